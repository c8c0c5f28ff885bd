/*
 * Registers player07, then logs the same account in by posting straight to the /ac endpoint of the
 * host's server, as a second device would. The app's next user-centre request then ends its own
 * session. The test checks the onLogout event and the 请重新登录 dialog, and that 确定 opens the login
 * page with the account filled in, so only the password has to be typed.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Forced re-login: a login on another device kills this session; the next request gets 1003, the app
 * logs out, asks to log in again and opens the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountReloginTest {

    private Host host;

    private List<String> run(String... commands) throws Exception {
        int from = host.log.size();
        for (String c : commands) host.run(c);
        return new ArrayList<>(host.log.subList(from, host.log.size()));
    }

    /** Another device logs in to the account (the signed loginin request of the backend's wire). */
    private void loginElsewhere(String name, String password) throws Exception {
        // The fields to be signed, as key=value pairs in ascending key order: 3h, e2, sk, tt, with
        // digits sorting before letters. tt is left empty.
        String signed = "3h=" + password + "&e2=" + name + "&sk=skm&tt=";
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        StringBuilder sign = new StringBuilder();
        // The sign is the MD5 of the signed string with "&key=" and the key appended. It is
        // written as lower-case hex, two digits per byte, so a byte 0x0a becomes "0a" and the sign
        // is always 32 characters long.
        for (byte b : md5.digest((signed + "&key=standin-skm").getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b));
        }
        // The body sends the same fields in a different order, plus the sign and a=loginin, which
        // names the action.
        String body = "e2=" + name + "&3h=" + password + "&tt=&sk=skm&sign=" + sign + "&a=loginin";
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.url() + "/ac").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream waits for the reply. A resultcode of 1000 in its JSON is taken as the
        // other device's successful login.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"resultcode\":1000"));
    }

    @Test
    public void aDeadSessionLogsOutAndAsksToLogInAgain() throws Exception {
        host = new Host();
        run("init", "back", "login", "click 注册新账号", "type 0 player07", "type 1 secret07", "click 立即注册", "click #1050114");
        loginElsewhere("player07", "secret07");

        // The user centre's requests now get 1003.
        List<String> dead = run("hmpay usercentre", "screen");
        assertTrue(dead.toString(), dead.contains("event: onLogout(0)"));
        assertTrue(dead.contains("text 请重新登录"));
        assertTrue(dead.contains("text 长时间未操作或已异地登录"));
        assertFalse(ZHLoginSDK.getInstance().isLogined());

        List<String> again = run("click 确定", "screen");
        // The reopened login page shows player07 already in field 0.
        assertTrue(again.toString(), again.contains("input 0 [请输入账号/手机号/邮箱] player07"));
        List<String> in = run("type 1 secret07", "click 登录");
        assertTrue(in.toString(), in.stream().anyMatch(l -> l.startsWith("event: onLogin(") && l.endsWith(", name=player07)")));
    }
}
