package com.privilin.loginplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init through the game: MainAgent.onCreate starts the SDK (init_sdk), the game's Init gets onInit("0"). */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Test
    public void theGameStartsTheSdkWithTheBackendsSettings() throws Exception {
        Host host = new Host();
        host.run("init");
        assertTrue(host.log.contains("event: onInit(0)"));
        // Initialised, and the update check passed: no failure toast, no dialog left on the game.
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
