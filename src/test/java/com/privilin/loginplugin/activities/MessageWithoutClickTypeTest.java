/*
 * Blanks the click_type of the new account's first message in a copy of the seed, registers an
 * account and opens its message centre. It then checks that the message still lists with its "知道了"
 * button, and that handling it drops the user centre's unread count to four.
 */
package com.privilin.loginplugin.activities;

import static com.privilin.loginplugin.activities.MessageCentreTest.screen;
import static com.privilin.loginplugin.activities.MessageCentreTest.userCentreOfNewAccount;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A message whose backend data has an empty click type lists like one of type 0 and is marked read when handled. */
@RunWith(RobolectricTestRunner.class)
public class MessageWithoutClickTypeTest {

    @Test
    public void anEmptyClickTypeOnlyMarksTheMessageRead() throws Exception {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()),
                StandardCharsets.UTF_8));
        // Only this one field changes. The rest of stubs/seed.json is written back unchanged, so
        // the other messages and the starting count stay the seed's own.
        seed.getJSONObject("new_account").getJSONArray("messages").getJSONObject(0).put("click_type", "");
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before userCentreOfNewAccount builds the Host below.
        System.setProperty("privilin.seed", file.getPath());

        Host host = userCentreOfNewAccount();
        host.run("click 我的消息");
        assertTrue(host.topActivity() instanceof ZHMessageCenterActivity);
        String screen = screen(host);
        assertTrue(screen, screen.contains("button 新手礼包已到账\nbutton 代金券和返利卡已放入你的账户，请到个人中心查看。"));
        // Only the "知道了" button is required; unlike the centre test, no recharge-card button is
        // checked after it.
        assertTrue(screen, screen.contains("button 知道了\n"));
        host.run("click 知道了");

        // Two backs close the message centre and the user centre; login opens the user centre
        // again, so four shows the server kept the message as read even with an empty click type.
        host.run("back");
        host.run("back");
        host.run("login");
        assertTrue(screen(host).contains("button 我的消息\nbutton 4\n"));
    }
}
