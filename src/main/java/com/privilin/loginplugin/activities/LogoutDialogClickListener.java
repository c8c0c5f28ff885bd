package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class LogoutDialogClickListener implements View.OnClickListener {
    private BaseActivity$LogoutBroadcastReceiver receiver;

    LogoutDialogClickListener(BaseActivity$LogoutBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View v) {
        receiver.dialog.dismiss();
        ZHLoginSDK.getInstance().startRelogin();
    }
}
