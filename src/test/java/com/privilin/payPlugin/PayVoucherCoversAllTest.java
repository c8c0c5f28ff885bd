/*
 * Picks the new-user voucher on a 5-coin order. The screen must show 0 coins left to pay, and
 * paying must raise both the voucher toast and the general success toast before the pay activity
 * closes.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A voucher worth the whole price pays the order alone, with no coins. */
@RunWith(RobolectricTestRunner.class)
public class PayVoucherCoversAllTest {

    @Test
    public void aVoucherWorthThePricePaysTheOrder() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 voucher2", "type 1 secret01", "click 立即注册", "click #1050114");

        // The price of 5 is fully covered by the voucher, so nothing is left for coins, and no
        // coins are added to this account.
        run(host, "pay G1 5", "click 可用代金券 2 张", "click 新手代金券", "click 确认使用", "screen");
        assertTrue(host.log.contains("text 0币"));
        run(host, "click 立即支付");
        assertTrue(host.log.contains("toast: 代金券支付成功"));
        assertTrue(host.log.contains("toast: 支付成功"));
        assertFalse(host.topActivity() instanceof ZHPayActivity);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
