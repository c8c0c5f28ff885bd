/*
 * Runs on the main looper after a consume reply with code 1003. It logs the SDK out, sets status 1
 * and shows a non-cancelable dialog asking the user to log in again. The only listener is on the
 * right button, and it hands off to ReloginClickListener.
 */
package com.privilin.payPlugin.protocol;

import android.view.WindowManager;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.MessageDialog;

final class ReloginTask implements Runnable {
    final ConsumeProtocol protocol;

    ReloginTask(ConsumeProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public final void run() {
        // The dialog is built once per protocol as a system alert window and reused for later 1003
        // replies.
        if (protocol.reloginDialog == null) {
            protocol.reloginDialog = new MessageDialog(protocol.context);
            protocol.reloginDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        ZHLoginSDK.getInstance().logOut();
        ZHLoginSDK.getInstance().setStatus(1);
        protocol.reloginDialog.setCancelable(false);
        protocol.reloginDialog.show();

        protocol.reloginDialog.setLeftButtonText("");
        protocol.reloginDialog.setRightButtonText("确定");
        protocol.reloginDialog.setTitle("请重新登录");
        protocol.reloginDialog.setSubtitle("长时间未操作或已异地登录");
        protocol.reloginDialog.setHint("");
        protocol.reloginDialog.getRightButton().setOnClickListener(
                new ReloginClickListener(this));
    }
}
