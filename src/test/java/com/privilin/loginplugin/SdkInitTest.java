package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Init through the game: MainAgent.onCreate starts the SDK (init_sdk), the game's Init gets onInit("0"). */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void theGameStartsTheSdkWithTheBackendsSettings() throws Exception {
        // A backend whose init answer holds no notice.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()),
                StandardCharsets.UTF_8));
        seed.getJSONObject("app").remove("notice");
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("privilin.seed", file.getPath());

        Host host = new Host();
        host.run("init");
        assertTrue(host.log.contains("event: onInit(0)"));
        // Initialised, and the update check passed: no failure toast, no dialog or notice left on the game.
        assertEquals(2, ZHLoginSDK.getInstance().getStatus());
        assertFalse(host.log.contains("toast: 检查更新失败"));
        int from = host.log.size();
        host.run("screen");
        assertEquals(1, host.log.size() - from);

        // The login page shows the service phone that init_sdk answered.
        host.run("login");
        from = host.log.size();
        host.run("screen");
        assertTrue(host.log.subList(from, host.log.size()).contains("text 客服400-000-0000"));
    }
}
