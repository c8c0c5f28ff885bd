/*
 * Drives the test host through registering an account and then taps the float ball, reading the
 * lines the host logs for each screen dump.
 */
package com.privilin.loginplugin.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** After login the float ball floats over the game; a tap opens its buttons, one opens the user centre. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void theFloatBallOpensTheUserCentre() throws Exception {
        Host host = new Host();
        // Registers player09 and backs out. The final dump must show the floating window with its
        // buttons closed, since #131074 is not yet listed.
        for (String c : new String[] {"init", "back", "login", "click 注册新账号", "type 0 player09", "type 1 secret09",
                "click 立即注册", "back", "screen"}) {
            host.run(c);
        }
        assertTrue(host.log.contains("floating window:"));
        assertFalse(host.log.contains("  button #131074"));

        // Tapping #131073 opens the ball's buttons, so #131074 shows up in the next dump.
        host.run("click #131073");
        host.run("screen");
        assertTrue(host.log.contains("  button #131074"));

        host.run("click #131074");
        // Only the lines written after this mark are checked, so the account text has to come from
        // the user centre's dump and not from an earlier one.
        int from = host.log.size();
        host.run("screen");
        List<String> screen = new ArrayList<>(host.log.subList(from, host.log.size()));
        assertTrue(screen.toString(), screen.contains("text 账号：player09"));
    }
}
