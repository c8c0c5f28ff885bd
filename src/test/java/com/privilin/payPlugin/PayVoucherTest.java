package com.privilin.payPlugin;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pellalix.Host;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.views.voucher.UsableVoucherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A voucher picked in the pay centre lowers the amount; the coins pay the rest and the voucher is spent. */
@RunWith(RobolectricTestRunner.class)
public class PayVoucherTest {

    @Test
    public void aVoucherLowersTheAmountAndCoinsPayTheRest() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 voucher1", "type 1 secret01", "click 立即注册", "click #1050114");
        host.server.addCoins("voucher1", "1");
        run(host, "logout", "login", "type 1 secret01", "click 登录");

        run(host, "pay G1 6", "click 可用代金券 2 张", "click 新手代金券", "click 确认使用", "screen");
        assertTrue(host.log.contains("button 已选代金券：¥5"));
        assertTrue(host.log.contains("text 1币"));
        run(host, "click 平台币", "click 立即支付", "screen");
        assertTrue(host.log.contains("toast: 支付成功"));
        assertTrue(host.log.contains("text 本次将使用平台币支付 1.0币"));

        run(host, "click 我知道了", "pay G2 6", "screen");
        assertTrue(host.log.contains("button 可用代金券 1 张"));

        // The system brings the voucher page back from its saved state (as after the process was stopped).
        run(host, "click 可用代金券 1 张");
        Intent intent = host.topActivity().getIntent();
        host.run("back");
        ZHVoucherActivity again = Robolectric.buildActivity(ZHVoucherActivity.class, intent).setup().recreate().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(0x100010) instanceof UsableVoucherFragment);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
