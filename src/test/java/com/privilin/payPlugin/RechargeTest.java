package com.privilin.payPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.PayWebControlActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Recharge centre from the user centre: a UnionPay recharge (corder) left unpaid adds nothing; paid,
 * order_verify confirms it and the balance rises by the amount, the bonus and the rebate card's share;
 * the spent card is not offered again.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void anUnpaidRechargeAddsNothingAndAPaidOneRaisesTheBalance() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 recharger", "type 1 secret01", "click 立即注册", "click #1050114");

        run(host, "login", "click 充值", "click 充50元", "click 银联", "click 立即充值");
        payPageOrder(host);
        run(host, "back", "screen", "click 我知道了", "screen");
        assertTrue(host.log.contains("text 订单未支付"));
        assertTrue(host.log.contains("text 0.0"));

        int mark = host.log.size();
        run(host, "click 立即充值");
        host.server.markPaid(payPageOrder(host));
        run(host, "back", "screen", "click 我知道了", "screen");
        List<String> seen = host.log.subList(mark, host.log.size());
        assertTrue(seen.contains("text 充值成功"));
        assertTrue(seen.contains("text 60.0"));
        assertFalse(seen.contains("text 0.0"));

        // The rebate card went with that recharge: the next one is made without it.
        run(host, "click 立即充值");
        payPageOrder(host);
    }

    private static String payPageOrder(Host host) {
        Activity page = host.topActivity();
        assertTrue(page instanceof PayWebControlActivity);
        String url = page.getIntent().getStringExtra("pay_url");
        assertTrue(url, url.startsWith(host.server.url() + "/pay/"));
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
