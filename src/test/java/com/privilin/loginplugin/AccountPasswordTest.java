/*
 * Opens the user centre with HMPay.startUserCenter after a registration and checks that its page
 * shows the account. The change-password form rejects a mismatched repeat on the page and a wrong
 * old password from the backend. A correct change succeeds, 注销登录 logs the user out, and the new
 * password then logs in.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.plugin.privilin.HMPay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The user centre shows the user; change password there, log out there, log in with the new password. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordTest {

    private Host host;

    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    /**
     * Matches a toast by its ending alone, so any text ahead of the given words still counts.
     */
    private static boolean toastEnding(List<String> lines, String text) {
        return lines.stream().anyMatch(l -> l.startsWith("toast: ") && l.endsWith(text));
    }

    @Test
    public void theUserChangesThePasswordInTheUserCentre() throws Exception {
        host = new Host();
        run("init", "back", "login", "click 注册新账号", "type 0 player04", "type 1 secret04", "click 立即注册", "click #1050114");

        // Called directly with the top activity rather than through a command; the test needs it
        // to return true.
        assertTrue(HMPay.startUserCenter(host.topActivity()));
        // The command settles the app after printing: the second screen shows the page.
        assertTrue(run("screen", "screen").contains("text 账号：player04"));
        run("click 修改密码");

        // The page checks the repeat, the backend checks the old password.
        assertTrue(run("type 0 secret04", "type 1 newpass04", "type 2 newpass05", "click 修改密码")
                .contains("toast: 两次输入的新密码不一致"));
        List<String> wrongOld = run("type 0 nosuch04", "type 1 newpass04", "type 2 newpass04", "click 修改密码", "screen");
        assertTrue(wrongOld.toString(), toastEnding(wrongOld, "密码修改失败：原密码错误"));
        // After the refusal, field 0 prints with only its hint and no text, so the old password
        // must be typed again.
        assertTrue(wrongOld.contains("input 0 [请输入原密码] "));

        List<String> changed = run("type 0 secret04", "type 1 newpass04", "type 2 newpass04", "click 修改密码", "screen");
        assertTrue(changed.contains("toast: 密码修改成功"));
        // After a successful change, the user centre with its 注销登录 button is back on screen.
        assertTrue(changed.contains("button 注销登录"));

        List<String> out = run("click 注销登录");
        assertTrue(out.contains("event: onLogout(0)"));
        assertFalse(ZHLoginSDK.getInstance().isLogined());

        // Field 0 is not typed: the login page already holds player04 there, so the password alone
        // logs that account in.
        List<String> in = run("login", "type 1 newpass04", "click 登录");
        assertTrue(in.toString(), in.stream().anyMatch(l -> l.startsWith("event: onLogin(") && l.endsWith(", name=player04)")));
    }
}
