/*
 * Opens the card page from the pay centre and closes it, then closes the pay centre itself,
 * counting the cancel toasts after each step. Each close must add exactly one 支付取消 toast, and no
 * failure or success toast may appear.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Closing the card page or the pay centre tells the game's pay-cancel listener, and nothing else. */
@RunWith(RobolectricTestRunner.class)
public class PayCancelTest {

    @Test
    public void closingThePayPagesCancelsThePayment() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 canceler", "type 1 secret01", "click 立即注册", "click #1050114");

        // After the card page is closed through #1052674, the pay centre must still be showing,
        // with one cancel so far.
        run(host, "pay G1 6", "click 充值卡", "click 立即支付", "click #1052674", "screen");
        assertEquals(1, Collections.frequency(host.log, "toast: 支付取消"));
        assertTrue(host.log.contains("text 支付中心"));

        // #1048577 closes the pay centre, so the cancel count goes to two and ZHPayActivity is no
        // longer on top.
        run(host, "click #1048577");
        assertEquals(2, Collections.frequency(host.log, "toast: 支付取消"));
        assertFalse(host.topActivity() instanceof ZHPayActivity);
        assertFalse(host.log.contains("toast: 支付失败"));
        assertFalse(host.log.contains("toast: 支付成功"));
    }

    /**
     * Runs each command in order; the first one that throws stops the rest.
     */
    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
