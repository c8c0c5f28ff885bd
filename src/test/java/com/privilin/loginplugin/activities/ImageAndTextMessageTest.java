package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pellalix.Host;
import com.privilin.loginplugin.views.ImageAndTextDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A picture message from the backend pops up after init; tapping it opens the page it points to. */
@RunWith(RobolectricTestRunner.class)
public class ImageAndTextMessageTest {

    @Test
    public void pictureMessagePopsUpAndItsTapOpensTheVipPage() throws Exception {
        // The backend offers a new version, and its broadcast message gets a picture and a "VIP page" click.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()),
                StandardCharsets.UTF_8));
        seed.getJSONObject("app").put("latest_version", "9.0").put("webview_url", "file:/none/app").remove("notice");
        seed.getJSONArray("broadcast_messages").getJSONObject(0).put("horizontal_picture_url", "file:/none/h.png")
                .put("vertical_picture_url", "file:/none/v.png").put("click_type", "1").put("click_url", "file:/none/vip");
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("privilin.seed", file.getPath());

        Host host = new Host();
        host.run("init");
        host.run("click 取消"); // no update now: the messages come
        Activity dialog = host.topActivity();
        assertTrue(dialog instanceof ImageAndTextDialog);
        host.run("login"); // waits while the picture is up
        host.run("click #1114115"); // the picture

        Activity page = host.topActivity();
        assertTrue(page instanceof ZHVipPrivilegeActivity);
        assertEquals("file:/none/vip", page.getIntent().getStringExtra("url"));
        assertEquals("系统公告", page.getIntent().getStringExtra("title"));
        assertTrue(dialog.isFinishing());
        assertFalse(String.join("\n", host.log), String.join("\n", host.log).contains("ZHLoginActivity"));

        host.run("resume"); // back in the game: the login it asked for
        assertTrue(host.topActivity() instanceof ZHLoginActivity);
    }
}
