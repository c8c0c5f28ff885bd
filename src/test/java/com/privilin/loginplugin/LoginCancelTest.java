/*
 * Opens the login page after init and clicks the view #1048585. The toast 取消登录 shows, the old
 * ZHLoginActivity finishes while a new one starts and ends up on top with its 登录 button, and no
 * login happens.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.loginplugin.activities.ZHLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Closing the login page: the toast 取消登录, and MainAgent's cancel listener opens the page again. */
@RunWith(RobolectricTestRunner.class)
public class LoginCancelTest {

    @Test
    public void closingTheLoginPageOpensItAgain() throws Exception {
        Host host = new Host();
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        // Lines logged before the click are skipped, so the checks cover only the click and the
        // screen printed after it.
        int from = host.log.size();
        host.run("click #1048585");
        host.run("screen");
        List<String> out = new ArrayList<>(host.log.subList(from, host.log.size()));

        assertTrue(out.toString(), out.contains("toast: 取消登录"));
        // The reopening shows only in the log: a start of ZHLoginActivity next to the finish of
        // the page that was closed.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("started: ") && l.contains("ZHLoginActivity")));
        assertTrue(out.contains("finished: " + ZHLoginActivity.class.getName()));
        assertTrue(host.topActivity() instanceof ZHLoginActivity);
        assertTrue(out.contains("button 登录"));
        assertFalse(out.stream().anyMatch(l -> l.startsWith("event: onLogin(")));
        assertFalse(ZHLoginSDK.getInstance().isLogined());
    }
}
