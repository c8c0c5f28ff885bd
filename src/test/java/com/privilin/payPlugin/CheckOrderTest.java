/*
 * Registers a user, then calls the adapter's Pay directly with an order id the server does not
 * know, and checks that nothing starts and no toast appears. A later "pay G1 6" shows that the pay
 * centre still opens for an order the server knows.
 */
package com.privilin.payPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.pellalix.channelagent.PayRequest;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The adapter's Pay checks the order first (gtorder): an order the backend does not know opens nothing. */
@RunWith(RobolectricTestRunner.class)
public class CheckOrderTest {

    @Test
    public void anUnknownOrderOpensNoPayCentre() throws Exception {
        Host host = new Host();
        for (String line : new String[] {"init", "back", "login", "click 注册新账号", "type 0 checker", "type 1 secret01",
                "click 立即注册", "click #1050114"}) {
            host.run(line);
        }
        // The mark is taken after registration, so the check covers only what Pay and the
        // following screen dump log.
        int mark = host.log.size();
        host.adapter.Pay(new PayRequest("NO-SUCH-ORDER", 6f));
        host.run("screen");
        // Any started: or toast: line after the mark fails the test, with that line as the
        // message.
        for (String line : host.log.subList(mark, host.log.size())) {
            assertFalse(line, line.startsWith("started:") || line.startsWith("toast:"));
        }

        host.run("pay G1 6");
        assertTrue(host.topActivity() instanceof ZHPayActivity);
    }
}
