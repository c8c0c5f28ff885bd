/*
 * Drives a fresh Host through init and checks that the notice from the init answer is drawn over
 * the game. Its action button then sends a VIEW intent for a page on the local server while the
 * login activity stays on top, and its close control finishes that activity so the game's
 * MainActivity is on top again. Each check reads only the log lines added after the size recorded
 * just before the command.
 */
package com.privilin.loginplugin;

import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.pellalix.MainActivity;
import com.privilin.loginplugin.activities.ZHLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The notice in the init answer opens over the game; its button opens the notice's page, its X closes it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Test
    public void theInitNoticeShowsAndItsButtonOpensItsPage() throws Exception {
        Host host = new Host();
        host.run("init");
        // Taking the log size first keeps init's own lines out of the screen dump checked below.
        int from = host.log.size();
        host.run("screen");
        List<String> screen = new ArrayList<>(host.log.subList(from, host.log.size()));
        assertTrue(screen.toString(), screen.contains("text 欢迎来到游戏"));
        assertTrue(screen.contains("text 本服务器为本地替身服务，所有数据只保存在内存中。"));

        from = host.log.size();
        host.run("click 参加活动");
        // The intent's data must start with the local server's URL and a slash, so a link to any
        // other host fails here.
        assertTrue(host.log.subList(from, host.log.size()).stream().anyMatch(l ->
                l.startsWith("started: Intent { act=android.intent.action.VIEW dat=" + host.server.url() + "/")));
        assertTrue(host.topActivity() instanceof ZHLoginActivity);

        host.run("click #1049861"); // the X
        assertTrue(host.log.contains("finished: " + ZHLoginActivity.class.getName()));
        assertTrue(host.topActivity() instanceof MainActivity);
    }
}
