package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Register a new account on the register page: the input check, the new account logged in, a taken name refused. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    private Host host;

    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    private static long logins(List<String> lines) {
        return lines.stream().filter(l -> l.startsWith("event: onLogin(")).count();
    }

    @Test
    public void aNewAccountIsRegisteredAndLoggedIn() throws Exception {
        host = new Host();
        run("init", "back", "login", "click 注册新账号");

        // Too short a name: the page says why and sends nothing.
        List<String> shortName = run("type 0 ab", "type 1 secret02", "click 立即注册", "screen");
        assertTrue(shortName.contains("toast: 用户名为6-16位字母或数字"));
        assertEquals(0, logins(shortName));
        assertTrue(shortName.contains("text 注册账号"));

        List<String> done = run("type 0 player02", "click 立即注册", "screen");
        assertTrue(done.toString(), logins(done) > 0);
        for (String l : done) if (l.startsWith("event: onLogin(")) assertTrue(l, l.endsWith(", name=player02)"));
        assertTrue(ZHLoginSDK.getInstance().isLogined());
        // The new account is asked to secure itself.
        assertTrue(done.contains("text 为了您的账号安全，请绑定手机或邮箱"));

        // The name is taken now: the backend refuses it and nobody is logged in.
        List<String> again = run("click #1050114", "logout", "login", "click 注册新账号", "type 0 player02",
                "type 1 secret02", "click 立即注册");
        assertTrue(again.toString(), again.stream().anyMatch(l -> l.startsWith("toast: player02") && l.endsWith("用户名已存在")));
        assertEquals(0, logins(again));
    }
}
