/*
 * Turns on cloud mode, registers a phone account straight on the backend, and opens the login,
 * which must be the cloud sign-in screen. A wrong password shows its toast and logs nobody in; the
 * right one logs the player in and returns to the game's MainActivity.
 */
package com.privilin.loginplugin.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.pellalix.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** Cloud mode: a player who has an account signs in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class CloudSignInTest {

    @Test
    public void signInWithPhoneAndPasswordLogsThePlayerIn() throws Exception {
        // Set before the Host is built, so this run uses the cloud screens.
        System.setProperty("privilin.cloud", "true");
        Host host = new Host();
        registerOnThePlatform(host, "13800000002", "Secret2");
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        assertTrue(host.topActivity() instanceof SignInActivity);
        host.run("type 请输入手机号 13800000002");
        host.run("type 请输入密码 Wrong2");
        host.run("click 登录");
        assertTrue(host.log.contains("toast: 密码错误"));
        // The whole log is searched, so no onLogin may have come from init or the screens opened
        // before either.
        assertFalse(host.log.stream().anyMatch(l -> l.startsWith("event: onLogin(")));

        // The phone typed earlier stays in its field; only the password is retyped.
        host.run("type 请输入密码 Secret2");
        host.run("click 登录");
        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("event: onLogin(account=1")));
        assertTrue(host.topActivity() instanceof MainActivity);
    }

    /** The player registered on the platform's web site beforehand (phone, its code, password). */
    private static void registerOnThePlatform(Host host, String phone, String password) throws Exception {
        post(host, "method=send_code&type=3&phone_or_email=" + phone);
        // The code is requested first so that lastCode has one for this phone; the password is
        // URL-encoded for the form body.
        post(host, "method=phone_register&mobile=" + phone + "&code=" + host.server.lastCode(phone)
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
    }

    private static void post(Host host, String form) throws Exception {
        JSONObject answer = host.web(form);
        // Any return_code other than 1000 fails the test, with the whole answer as the message.
        assertTrue(answer.toString(), answer.getInt("return_code") == 1000);
    }
}
