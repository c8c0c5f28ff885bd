/*
 * Turns on cloud mode and signs up a new phone from the login's register button. A wrong code is
 * refused with its toast and logs nobody in; the code the local server sent then registers the
 * player and logs them in.
 */
package com.privilin.loginplugin.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.pellalix.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cloud mode: a new player signs up with a phone and its code, and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignUpTest {

    @Test
    public void signUpWithThePhonesCodeLogsTheNewPlayerIn() throws Exception {
        System.setProperty("privilin.cloud", "true");
        Host host = new Host();
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        host.run("click 立即注册");
        assertTrue(host.topActivity() instanceof SignUpActivity);
        host.run("type 请输入手机号 13800000001");
        host.run("click 发送验证码");
        assertTrue(host.log.contains("toast: 验证码发送成功"));
        // The code is read after sending, from what the local server recorded for this phone.
        String code = host.server.lastCode("13800000001");
        host.run("type 请输入密码 Secret1");
        host.run("type 请再次输入密码 Secret1");

        // The wrong code is built to differ from the real one: a sent "0000" gives "1111", any
        // other code gives "0000".
        host.run("type 请输入验证码 " + (code.equals("0000") ? "1111" : "0000"));
        host.run("click 注册");
        assertTrue(host.log.contains("toast: 验证码错误或已过期"));
        assertFalse(host.log.stream().anyMatch(l -> l.startsWith("event: onLogin(")));
        // Phone and both passwords stay typed; only the code field is replaced before the second
        // try.
        host.run("type 请输入验证码 " + code);
        host.run("click 注册");

        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("event: onLogin(account=1")));
        assertTrue(host.topActivity() instanceof MainActivity); // every cloud screen closed
    }
}
