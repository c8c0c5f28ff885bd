/*
 * Registers coiner, gives the account 10 coins on the server, and logs in again before paying. A
 * 6-coin order succeeds and leaves 4 coins. A second 6-coin order then shows a short balance and
 * stays in the pay centre, with neither success nor failure reported.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The game's order paid from the SDK coin balance (xorder_consume); too few coins pay nothing. */
@RunWith(RobolectricTestRunner.class)
public class PayCoinTest {

    @Test
    public void coinsPayTheOrderAndTooFewCoinsPayNothing() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 coiner", "type 1 secret01", "click 立即注册", "click #1050114");
        host.server.addCoins("coiner", "10");
        // The coins are added on the server after registration, so the session is renewed before
        // paying.
        run(host, "logout", "login", "type 1 secret01", "click 登录");

        run(host, "pay G1 6", "click 平台币", "click 立即支付", "screen");
        assertTrue(host.log.contains("toast: 支付成功"));
        assertTrue(host.log.contains("text 本次将使用平台币支付 6.0币"));
        run(host, "click 我知道了");
        assertFalse(host.topActivity() instanceof ZHPayActivity);

        // From here only the second order's lines are checked: 10 minus 6 leaves 4, which is below
        // the 6 needed.
        int mark = host.log.size();
        // The screen dump runs before 立即支付, so the short-balance label is captured; the click then
        // only raises the not-enough-coins toast.
        run(host, "pay G2 6", "click 平台币", "screen", "click 立即支付");
        List<String> seen = host.log.subList(mark, host.log.size());
        assertTrue(seen.contains("button 余额：4币（余额不足）"));
        assertTrue(seen.contains("toast: 平台币余额不足，请先充值或选择其他支付方式"));
        assertFalse(seen.contains("toast: 支付成功"));
        assertFalse(seen.contains("toast: 支付失败"));
        assertTrue(host.topActivity() instanceof ZHPayActivity);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
