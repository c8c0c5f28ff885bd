package com.privilin.payPlugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellalix.Host;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.payPlugin.activities.ZHPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A user who signed the Alipay password-free agreement pays from a confirm dialog instead of the pay
 * centre. Alipay's money never arrives here, so the order stays unpaid; "other pay type" opens the
 * pay centre.
 */
@RunWith(RobolectricTestRunner.class)
public class PayNoPasswordTest {

    @Test
    public void theAgreementUserPaysFromTheConfirmDialog() throws Exception {
        Host host = new Host();
        run(host, "init", "back", "login", "click 注册新账号", "type 0 signer01", "type 1 secret01", "click 立即注册", "click #1050114");
        host.server.setAlipaySigned("signer01", true);
        run(host, "logout", "login", "type 1 secret01", "click 登录");

        run(host, "pay G1 6", "screen");
        assertTrue(host.log.contains("text 免密支付"));
        run(host, "click 支付宝免密");
        assertTrue(host.log.contains("toast: 支付失败"));
        LoadingDialog loading = ReflectionHelpers.getField(ZHLoginSDK.getInstance(), "loadingDialog");
        assertFalse(loading.isShowing());

        run(host, "pay G2 6", "click 其他支付方式");
        assertTrue(host.topActivity() instanceof ZHPayActivity);
    }

    private static void run(Host host, String... lines) throws Exception {
        for (String line : lines) host.run(line);
    }
}
