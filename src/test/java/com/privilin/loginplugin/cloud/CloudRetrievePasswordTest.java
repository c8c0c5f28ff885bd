/*
 * Turns on cloud mode, registers a phone account straight on the backend, then walks the
 * forgot-password screen. A mismatched confirmation is refused; a matching one sets the new
 * password and leaves the sign-in screen on top. Signing in then refuses the old password and
 * accepts the new one, returning to the game's MainActivity. Each verification code is read from
 * the local server after it is sent, so the test never has to know it.
 */
package com.privilin.loginplugin.cloud;

import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.pellalix.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Cloud mode: a player who forgot the password sets a new one with the phone's code, then signs in with it. */
@RunWith(RobolectricTestRunner.class)
public class CloudRetrievePasswordTest {

    @Test
    public void newPasswordSetWithThePhonesCodeSignsIn() throws Exception {
        // Set before the Host is built, so this run uses the cloud screens.
        System.setProperty("privilin.cloud", "true");
        Host host = new Host();
        registerOnThePlatform(host, "13800000003", "Secret3");
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        host.run("click 忘记密码？");
        assertTrue(host.topActivity() instanceof RetrievePasswordActivity);
        host.run("type 请输入手机号 13800000003");
        host.run("click 发送验证码");
        host.run("type 请输入验证码 " + host.server.lastCode("13800000003"));
        host.run("type 请输入密码 Newpass3");
        host.run("type 请再次输入密码 Newpass4");
        host.run("click 确定");
        assertTrue(host.log.contains("toast: 两次输入的密码不一致"));
        // Only the confirmation is retyped; the phone, code and new password stay in their fields
        // from before.
        host.run("type 请再次输入密码 Newpass3");
        host.run("click 确定");
        assertTrue(host.log.contains("toast: 密码找回成功,请手动登录"));
        assertTrue(host.topActivity() instanceof SignInActivity);

        host.run("type 请输入手机号 13800000003");
        host.run("type 请输入密码 Secret3");
        host.run("click 登录");
        // Secret3 is the registration password, so its refusal shows the reset replaced it.
        assertTrue(host.log.contains("toast: 密码错误"));
        host.run("type 请输入密码 Newpass3");
        host.run("click 登录");
        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("event: onLogin(account=1")));
        assertTrue(host.topActivity() instanceof MainActivity);
    }

    /** The player registered on the platform's web site beforehand (phone, its code, password). */
    private static void registerOnThePlatform(Host host, String phone, String password) throws Exception {
        // The code is requested first so that lastCode has one for this phone when the register
        // call is built.
        post(host, "method=send_code&type=3&phone_or_email=" + phone);
        // The password is URL-encoded because it goes into the form body; the phone and code are
        // sent as they are.
        post(host, "method=phone_register&mobile=" + phone + "&code=" + host.server.lastCode(phone)
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    private static void post(Host host, String form) throws Exception {
        JSONObject answer = host.web(form);
        // Any return_code other than 1000 fails the test, with the whole answer as the message.
        assertTrue(answer.toString(), answer.getInt("return_code") == 1000);
    }
}
