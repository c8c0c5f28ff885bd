/*
 * Registers a user and opens the card page for order G1, then submits first with empty fields and
 * then with filled ones. The empty submit must only raise the length toast and report no failure.
 * The filled submit must report failure because the order stays unpaid, and the result dialog's
 * 我知道了 closes the pay activity.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phone-card page checks its inputs; a handed-in card leaves the order unpaid and the game hears the failure. */
@RunWith(RobolectricTestRunner.class)
public class PayCardTest {

    @Test
    public void anEmptyCardIsRefusedAndAnUnpaidCardFails() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 cardpay", "type 1 secret01", "click 立即注册", "click #1050114");

        run(host, "pay G1 6", "click 充值卡", "click 立即支付", "click 确认提交");
        assertTrue(host.log.contains("toast: 卡号或密码长度不正确，请检查后重新输入"));
        assertFalse(host.log.contains("toast: 支付失败"));

        // A 17-digit card number and a 10-digit password get past the length check, so this submit
        // ends in the unpaid-order failure and not the length toast.
        run(host, "type 0 12345678901234567", "type 1 1234567890", "click 确认提交", "screen");
        assertTrue(host.log.contains("toast: 支付失败"));
        assertTrue(host.log.contains("text 购买元宝 支付失败：订单未支付"));
        run(host, "click 我知道了");
        assertFalse(host.topActivity() instanceof ZHPayActivity);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
