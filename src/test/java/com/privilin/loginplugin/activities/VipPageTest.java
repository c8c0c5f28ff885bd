/*
 * Registers a new account and takes its user id from the first onLogin line in the log. It then
 * opens the VIP row and checks that the VIP page's WebView last loaded the local server's /vip
 * address with that id as mid, that the page shows its title, and that back finishes it. The two
 * helpers repeat the ones in MessageCentreTest.
 */
package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre's VIP row opens the VIP page on the user's own VIP address. */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest {

    @Test
    public void vipRowOpensTheVipPageOfTheUser() throws Exception {
        Host host = userCentreOfNewAccount();
        // get() throws if registration logged no onLogin line, which fails the test before any
        // click.
        String login = host.log.stream().filter(l -> l.startsWith("event: onLogin(account=")).findFirst().get();
        // The id runs from just after "account=" to the first comma: "event: onLogin(account=42,
        // token=…" gives "42".
        String userId = login.substring("event: onLogin(account=".length(), login.indexOf(','));
        host.run("click VIP特权");

        ZHVipPrivilegeActivity page = (ZHVipPrivilegeActivity) host.topActivity();
        // Robolectric's shadow reports the URL last handed to loadUrl without fetching a page. The
        // activity's webView field is read directly, so it must stay visible to this package.
        assertEquals(host.server.url() + "/vip?mid=" + userId, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(screen(host).contains("text VIP特权"));
        host.run("back");
        assertTrue(host.log.contains("finished: " + ZHVipPrivilegeActivity.class.getName()));
    }

    /** Registers a new account through the login page, closes the bind prompt and opens the user centre. */
    private static Host userCentreOfNewAccount() throws Exception {
        Host host = new Host();
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        host.run("click 注册新账号");
        host.run("type 0 player01");
        host.run("type 1 secret01");
        host.run("click 立即注册");
        host.run("back");
        host.run("login");
        return host;
    }

    private static String screen(Host host) throws Exception {
        int from = host.log.size();
        host.run("screen");
        return String.join("\n", host.log.subList(from, host.log.size()));
    }
}
