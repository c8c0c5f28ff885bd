/*
 * Registers player06, binds a phone with the code the host's server issued, logs out and opens
 * 忘记密码？. It then checks that an unbound number is refused, resets the password with a new code
 * sent to the bound phone, and shows that the old password fails while the new one logs in.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Forgot password on the login page: reset by the code texted to the bound phone, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class AccountForgotPasswordTest {

    private static final String PHONE = "13800001106";
    private Host host;

    /**
     * Runs the commands on the host and returns only the log lines they added, found from the
     * log's size before the first command.
     */
    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    /**
     * True if some line is an onLogin event ending with the given name. A refused login adds no
     * such line.
     */
    private static boolean loggedIn(List<String> lines, String name) {
        return lines.stream().anyMatch(l -> l.startsWith("event: onLogin(") && l.endsWith(", name=" + name + ")"));
    }

    @Test
    public void theBoundPhoneResetsThePassword() throws Exception {
        host = new Host();
        run("init", "back", "login", "click 注册新账号", "type 0 player06", "type 1 secret06", "click 立即注册",
                "click 绑定手机", "type 0 " + PHONE, "click 获取验证码");
        run("type 1 " + host.server.lastCode(PHONE), "click 立即绑定", "logout", "login", "click 忘记密码？");

        // A number bound to no account gets no code.
        assertTrue(run("type 0 13800009999", "click 获取验证码").contains("toast: 该手机号或邮箱未绑定账号"));

        run("type 0 " + PHONE, "click 重新获取");
        // Fields 2 and 3 take the new password and its repeat. The trailing screen prints the page
        // reached after the reset.
        List<String> reset = run("type 1 " + host.server.lastCode(PHONE), "type 2 reset0006", "type 3 reset0006",
                "click 重置密码", "screen");
        assertTrue(reset.toString(), reset.contains("toast: 找回密码成功"));
        // Back on the login page.
        assertTrue(reset.contains("button 忘记密码？"));

        // The old password no longer logs player06 in. The next line retypes only field 1, leaving
        // player06 in field 0.
        assertFalse(loggedIn(run("type 0 player06", "type 1 secret06", "click 登录"), "player06"));
        assertTrue(loggedIn(run("type 1 reset0006", "click 登录"), "player06"));
    }
}
