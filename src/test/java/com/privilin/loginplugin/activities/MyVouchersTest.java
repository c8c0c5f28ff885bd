package com.privilin.loginplugin.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pellalix.Host;
import com.privilin.loginplugin.views.voucher.UnusedVoucherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "My vouchers" from the user centre lists the vouchers a new account is given. */
@RunWith(RobolectricTestRunner.class)
public class MyVouchersTest {

    @Test
    public void myVouchersListsTheNewAccountsVouchers() throws Exception {
        Host host = userCentreOfNewAccount();
        host.run("click 我的代金券");

        assertTrue(host.topActivity() instanceof ZHVoucherActivity);
        String screen = screen(host);
        assertTrue(screen, screen.contains("新手代金券\nbutton ¥5\nbutton 适用于全部游戏"));
        assertTrue(screen, screen.contains("充值代金券\nbutton ¥10\nbutton 适用于全部游戏"));

        // The system brings the page back from its saved state (as after the process was stopped).
        Intent intent = host.topActivity().getIntent();
        host.run("back");
        ZHVoucherActivity again = Robolectric.buildActivity(ZHVoucherActivity.class, intent).setup().recreate().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(0x100010) instanceof UnusedVoucherFragment);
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
