package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message centre lists the account's messages; handling one marks it read on the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    @Test
    public void readingAMessageLowersTheUnreadCount() throws Exception {
        Host host = userCentreOfNewAccount();
        String centre = screen(host);
        assertTrue(centre, centre.contains("button 我的消息\nbutton 5\n"));
        host.run("click 我的消息");

        assertTrue(host.topActivity() instanceof ZHMessageCenterActivity);
        String screen = screen(host);
        assertTrue(screen, screen.contains("button 新手礼包已到账\nbutton 代金券和返利卡已放入你的账户，请到个人中心查看。"));
        assertTrue(screen, screen.contains("button 知道了\nbutton 充值返利卡\n"));
        host.run("click 知道了");

        host.run("back");
        host.run("back");
        host.run("login"); // the user centre again, counting from the server's answer
        centre = screen(host);
        assertTrue(centre, centre.contains("button 我的消息\nbutton 4\n"));
    }

    /** Registers a new account through the login page, closes the bind prompt and opens the user centre. */
    static Host userCentreOfNewAccount() throws Exception {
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

    static String screen(Host host) throws Exception {
        int from = host.log.size();
        host.run("screen");
        return String.join("\n", host.log.subList(from, host.log.size()));
    }
}
