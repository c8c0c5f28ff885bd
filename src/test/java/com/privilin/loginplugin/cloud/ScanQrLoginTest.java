package com.privilin.loginplugin.cloud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.pellalix.MainActivity;
import com.privilin.loginplugin.cloud.local.BindActivity;
import com.privilin.loginplugin.cloud.local.ScanQrCodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Scan to log in: the platform's web page, where the player is signed in, shows a QR code of the
 * account and its session token; the login page's scanner reads it and logs the player in.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrLoginTest {

    @Test
    public void scanningTheWebPagesCodeLogsInAndAForeignCodeIsRefused() throws Exception {
        Host host = new Host();
        platform(host, "method=send_code&type=3&phone_or_email=13800000005");
        platform(host, "method=phone_register&mobile=13800000005&code=" + host.server.lastCode("13800000005")
                + "&password=Secret5");
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        host.run("click 一键扫码登录");
        assertTrue(host.topActivity() instanceof ScanQrCodeActivity);
        host.run("scan not-our-code");
        assertTrue(screen(host).contains("text 账号登录失效"));
        host.run("click 确定");
        assertFalse(host.topActivity() instanceof ScanQrCodeActivity);

        host.run("click 一键扫码登录");
        host.run("webqr 13800000005 Secret5");

        assertTrue(host.log.stream().anyMatch(l -> l.startsWith("event: onLogin(account=1")));
        assertTrue(host.topActivity() instanceof MainActivity); // the phone is bound already: no bind page
        assertFalse(String.join("\n", host.log).contains(BindActivity.class.getName()));
    }

    private static String screen(Host host) throws Exception {
        int from = host.log.size();
        host.run("screen");
        return String.join("\n", host.log.subList(from, host.log.size()));
    }

    /** The platform's web site at work: one call to the backend, which it takes. */
    private static void platform(Host host, String form) throws Exception {
        JSONObject answer = host.web(form);
        assertTrue(answer.toString(), answer.getInt("return_code") == 1000);
    }
}
