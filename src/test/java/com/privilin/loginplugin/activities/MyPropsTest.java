package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.payPlugin.activities.ZHReChargeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** "My props" from the user centre lists the props a new account is given; a usable one goes to recharge. */
@RunWith(RobolectricTestRunner.class)
public class MyPropsTest {

    @Test
    public void myPropsListsTheNewAccountsPropAndUsesItInARecharge() throws Exception {
        Host host = userCentreOfNewAccount();
        host.run("click 我的道具");

        assertTrue(host.topActivity() instanceof ZHMyPropsActivity);
        String screen = screen(host);
        assertTrue(screen, screen.contains("充值返利卡\nbutton 10%返还\nbutton 充值时使用，按比例返还平台币"));

        host.run("click 确认使用");
        assertTrue(host.topActivity() instanceof ZHReChargeActivity);
        assertTrue(host.topActivity().getIntent().hasExtra("prop"));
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
