/*
 * Handles a tap on a notice dialog. If Alipay is installed, it opens Alipay through the SDK
 * singleton and reports event 303. Otherwise it shows the floating window and a toast asking the
 * user to install Alipay, then reports event 304.
 */
package com.privilin.loginplugin;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;

final class AlipayDialogClickListener implements View.OnClickListener {
    private SdkEventHandler config;
    private NoticeDialog dialog;

    AlipayDialogClickListener(SdkEventHandler config, NoticeDialog dialog) {
        this.config = config;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (WeixinLogin.isAppInstalled(ZHLoginSDK.application, "com.eg.android.AlipayGphone")) {
            ZHLoginSDK.getInstance().openAlipay();
            new DataAnalysisProtocol(this.config.context).report("10", "303", "", this.config.context);
        } else {
            ZHFloateWindow.getInstance().show();
            Toast.makeText(ZHLoginSDK.application, "参加该活动需安装支付宝，请确认安装", Toast.LENGTH_SHORT).show();
            new DataAnalysisProtocol(this.config.context).report("10", "304", "", this.config.context);
        }
        // Reached on both branches after the report, so the dialog closes whether or not Alipay
        // was found.
        this.dialog.dismiss();
    }
}
