/*
 * Logs out before any login and checks that only the toast 用户未登录 appears. It then registers
 * player03 and logs out, which sends onLogout(0), leaves the SDK logged out and clears the token.
 * After that, login opens the login page again, and a second logout once more just shows the
 * toast.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's logout: onLogout("0") when logged in; the toast 用户未登录 and no event otherwise. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    private Host host;

    /**
     * Returns only the log lines added by these commands, counted from the log's size before the
     * first one.
     */
    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    @Test
    public void logoutEndsTheSessionOnlyWhenThereIsOne() throws Exception {
        host = new Host();
        List<String> early = run("init", "back", "logout");
        assertTrue(early.contains("toast: 用户未登录"));
        assertFalse(early.stream().anyMatch(l -> l.startsWith("event: onLogout")));

        run("login", "click 注册新账号", "type 0 player03", "type 1 secret03", "click 立即注册", "click #1050114");
        List<String> out = run("logout");
        assertTrue(out.contains("event: onLogout(0)"));
        assertFalse(out.contains("toast: 用户未登录"));
        assertFalse(ZHLoginSDK.getInstance().isLogined());
        // Logging out also drops the saved token, which now reads back as null.
        assertEquals(null, ZHLoginSDK.getInstance().getUserRecordStore().getToken());

        // Logged out: the game's login opens the login page again, not the user centre.
        assertTrue(run("login", "screen").contains("input 1 [请输入密码] "));
        // With the session already ended, a second logout gives the toast again rather than a
        // second onLogout event.
        assertTrue(run("logout").contains("toast: 用户未登录"));
    }
}
