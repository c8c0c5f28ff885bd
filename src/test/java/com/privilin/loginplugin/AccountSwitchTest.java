/*
 * Registers switch01, then runs the game's account switch. The session ends with onLogout(0) and
 * the login page opens with an empty password field. Registering switch02 on that page logs it in
 * and makes it the SDK's current user.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.loginplugin.activities.ZHLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The game's switch of account (HMPay.switchAccount): the player is logged out and logs in as another. */
@RunWith(RobolectricTestRunner.class)
public class AccountSwitchTest {

    private Host host;

    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    @Test
    public void switchingLogsOutAndTheLoginPageLogsInAnotherAccount() throws Exception {
        host = new Host();
        run("init", "back", "login", "click 注册新账号", "type 0 switch01", "type 1 secret01", "click 立即注册", "click #1050114");

        // The screen command prints the page that the switch left on top.
        List<String> out = run("hmpay switch", "screen");
        assertTrue(out.toString(), out.contains("event: onLogout(0)"));
        assertTrue(host.topActivity() instanceof ZHLoginActivity);
        // The password field prints only its hint, so nothing is carried over from switch01.
        assertTrue(out.contains("input 1 [请输入密码] "));

        List<String> in = run("click 注册新账号", "type 0 switch02", "type 1 secret02", "click 立即注册");
        assertTrue(in.toString(), in.stream().anyMatch(l -> l.startsWith("event: onLogin(") && l.endsWith(", name=switch02)")));
        // The SDK's stored user now holds the new account's name, not only the login event.
        assertEquals("switch02", ZHLoginSDK.getUserInfo().userName);
    }
}
