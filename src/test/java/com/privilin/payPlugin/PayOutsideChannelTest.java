/*
 * Pays two orders through UnionPay. The first pay page is closed while the order is still unpaid,
 * and the second after the server has marked its order paid. The order id comes from the pay
 * page's intent, so the test marks exactly that order paid before pressing back.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * UnionPay: the order is made (dorder) and its pay page opens; closing the page has the server
 * checked (gtdorder): unpaid fails, paid succeeds.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOutsideChannelTest {

    @Test
    public void closingThePayPageFailsUnpaidAndSucceedsPaid() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 unionpay", "type 1 secret01", "click 立即注册", "click #1050114");

        run(host, "pay G1 6", "click 银联", "click 立即支付");
        // Only confirms that the pay page opened; the id is not needed for the unpaid case.
        payPageOrder(host);
        run(host, "back");
        assertTrue(host.log.contains("toast: 支付失败"));
        assertFalse(host.log.contains("toast: 支付成功"));
        assertFalse(host.topActivity() instanceof ZHPayActivity);

        // The second order is checked only from this mark, since the first order's failure toast
        // stays in the log.
        int mark = host.log.size();
        run(host, "pay G2 6", "click 银联", "click 立即支付");
        host.server.markPaid(payPageOrder(host));
        run(host, "back");
        List<String> seen = host.log.subList(mark, host.log.size());
        assertTrue(seen.contains("toast: 支付成功"));
        assertFalse(seen.contains("toast: 支付失败"));
    }

    /** The server's order id, from the open pay page's URL. */
    private static String payPageOrder(Host host) {
        Activity page = host.topActivity();
        assertTrue(page instanceof PayWebControlActivity);
        String url = page.getIntent().getStringExtra("pay_url");
        // pay_url must start with the test server's URL followed by /pay/, so the order id is the
        // segment after the last slash; for example, …/pay/abc gives abc.
        assertTrue(url, url.startsWith(host.server.url() + "/pay/"));
        // The page must carry the name of the pay method that was clicked.
        assertEquals("银联", page.getIntent().getStringExtra("pay_type_name"));
        return url.substring(url.lastIndexOf('/') + 1);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
