/*
 * Uses the pay centre's recharge link to try a 50 recharge, first with Alipay and then with
 * UnionPay. The Alipay attempt ends cancelled, so the balance stays at 0.0. The UnionPay order is
 * marked paid using the id from its pay page's URL. After the result dialog, the pay centre shows
 * a balance of 60 coins, which then pays the 6-coin order.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Recharge centre opened from the pay centre's recharge link: Alipay (PayTask) cancelled pays
 * nothing; a paid recharge goes back to the pay centre with the new balance, which then pays.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeFromPayCentreTest {

    @Test
    public void aCancelledAlipayPaysNothingAndAPaidRechargeFundsThePayment() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 topup01", "type 1 secret01", "click 立即注册", "click #1050114");

        // The Alipay attempt ends with the cancel memo, and the balance on the following screen
        // must still read 0.0.
        run(host, "pay G1 6", "click 单笔充值满50元即送平台币点击查看", "click 充50元", "click 支付宝", "click 立即充值", "screen");
        assertTrue(host.log.contains("text 用户中途取消"));
        run(host, "click 我知道了", "screen");
        assertTrue(host.log.contains("text 0.0"));

        run(host, "click 银联", "click 立即充值");
        Activity page = host.topActivity();
        assertTrue(page instanceof PayWebControlActivity);
        String url = page.getIntent().getStringExtra("pay_url");
        // The order id is the last path segment of pay_url. Marking it paid before pressing back
        // means the check made when the page closes finds it paid.
        host.server.markPaid(url.substring(url.lastIndexOf('/') + 1));
        run(host, "back", "click 我知道了", "screen");
        assertTrue(host.topActivity() instanceof ZHPayActivity);
        // A paid recharge of 50 must show a balance of 60, the extra 10 matching the bonus that
        // the link text offers for a single recharge of 50 or more.
        assertTrue(host.log.contains("button 余额：60币"));

        run(host, "click 平台币", "click 立即支付");
        assertTrue(host.log.contains("toast: 支付成功"));
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
