package com.privilin.loginplugin.qzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Qzone channel (manifest HM_GAME_CHANNEL 000002944): the player logs in on the QQ page instead of
 * the SDK's login page, and the game's orders are paid on the Qzone pay page. The host's `page` plays
 * the pages' part (they do not load here): the QQ page's resource carrying the open id, the pay page's
 * end address.
 */
@RunWith(RobolectricTestRunner.class)
public class QzoneChannelTest {

    @Test
    public void qzoneChannelLogsInThroughTheQqPageAndPaysOnTheQzonePayPage() throws Exception {
        System.setProperty("privilin.channel", "000002944");
        Host host = new Host();
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        assertEquals(1, qqPage(host).loadType);
        host.run("back");
        assertTrue(host.log.contains("toast: 取消登录"));

        host.run("login");
        QzoneActivity page = qqPage(host);
        host.run("page https://app1.openwebgame.qq.com/qzone/index?openid=OPEN1&openkey=KEY1&pf=wanba_ts&pfkey=PFK1");
        assertTrue(page.isFinishing());
        assertEquals(1, host.log.stream().filter(l -> l.startsWith("event: onLogin(")).count());

        // Unpaid: the order check is retried a second apart, then the pay fails.
        host.run("pay G6 6");
        host.run("page http://wanba_success");
        assertTrue(host.log.contains("toast: 支付失败"));

        host.run("pay G7 6");
        page = qqPage(host);
        assertEquals(2, page.loadType);
        Uri payUrl = Uri.parse(page.targetUrl);
        assertEquals(host.server.url(), payUrl.getScheme() + "://" + payUrl.getAuthority());
        assertEquals("OPEN1", payUrl.getQueryParameter("openid"));
        host.server.markPaid(payUrl.getQueryParameter("order_id"));
        host.run("page http://wanba_success");
        assertTrue(host.log.contains("toast: 支付成功"));
    }

    private static QzoneActivity qqPage(Host host) {
        return (QzoneActivity) host.topActivity();
    }
}
