package com.privilin.loginplugin.qzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.pellalix.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Qzone channel (manifest HM_GAME_CHANNEL 000002944): the player logs in on the QQ page instead of
 * the SDK's login page, and the game's orders are paid on the Qzone pay page. The test plays the pages'
 * part (they do not load here): the QQ page's resource carrying the open id, the pay page's end address.
 */
@RunWith(RobolectricTestRunner.class)
public class QzoneChannelTest {

    @Test
    public void qzoneChannelLogsInThroughTheQqPageAndPaysOnTheQzonePayPage() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).applicationInfo.metaData.putString("HM_GAME_CHANNEL", "000002944");
        Host host = new Host();
        host.run("init");
        host.run("back"); // closes the notice
        host.run("login");
        assertEquals(1, qqPage(host).loadType);
        host.run("back");
        assertTrue(host.log.contains("toast: 取消登录"));

        host.run("login");
        QzoneActivity page = qqPage(host);
        shadowOf(page.webView).getWebViewClient().onLoadResource(page.webView,
                "https://app1.openwebgame.qq.com/qzone/index?openid=OPEN1&openkey=KEY1&pf=wanba_ts&pfkey=PFK1");
        host.run("screen");
        assertTrue(page.isFinishing());
        assertEquals(1, host.log.stream().filter(l -> l.startsWith("event: onLogin(")).count());

        host.run("pay G7 6");
        page = qqPage(host);
        assertEquals(2, page.loadType);
        Uri payUrl = Uri.parse(page.targetUrl);
        assertEquals(host.server.url(), payUrl.getScheme() + "://" + payUrl.getAuthority());
        assertEquals("OPEN1", payUrl.getQueryParameter("openid"));
        host.server.markPaid(payUrl.getQueryParameter("order_id"));
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "http://wanba_success");
        host.run("screen");
        assertTrue(host.log.contains("toast: 支付成功"));
        assertFalse(host.log.contains("toast: 支付失败"));
    }

    private static QzoneActivity qqPage(Host host) {
        return (QzoneActivity) host.topActivity();
    }
}
