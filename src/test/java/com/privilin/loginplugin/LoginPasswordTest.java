package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Log in with account + password on the login page; a wrong password shows the error and logs nobody in. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

    private Host host;

    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    private static String onLogin(List<String> lines) {
        for (String l : lines) if (l.startsWith("event: onLogin(")) return l;
        return null;
    }

    @Test
    public void theSavedAccountLogsInWithItsPasswordOnly() throws Exception {
        host = new Host();
        String registered = onLogin(run("init", "back", "login", "click 注册新账号", "type 0 player01",
                "type 1 secret01", "click 立即注册", "click #1050114", "logout"));
        assertTrue(registered, registered.endsWith(", name=player01)"));

        // The login page offers the saved account with an empty password.
        assertTrue(run("login", "screen").contains("input 0 [请输入账号/手机号/邮箱] player01"));

        List<String> wrong = run("type 1 wrongpw", "click 登录");
        assertTrue(wrong.toString(), wrong.contains("toast: 登录失败：密码错误"));
        assertEquals(null, onLogin(wrong));
        assertFalse(ZHLoginSDK.getInstance().isLogined());

        List<String> right = run("type 1 secret01", "click 登录");
        String login = onLogin(right);
        // Same account and name as registered, with the token of the new session.
        String account = registered.substring(0, registered.indexOf(", token="));
        assertTrue(login, login.startsWith(account + ", token="));
        assertTrue(login, login.endsWith(", name=player01)"));
        assertNotEquals(registered, login);
        assertTrue(right.contains("toast: player01，欢迎回来！"));
        // The game hears it once, however often it asked for a login.
        assertEquals(right.toString(), 1, right.stream().filter(l -> l.startsWith("event: onLogin(")).count());
        assertTrue(right.contains("finished: com.privilin.loginplugin.activities.ZHLoginActivity"));
        assertTrue(ZHLoginSDK.getInstance().isLogined());
    }
}
