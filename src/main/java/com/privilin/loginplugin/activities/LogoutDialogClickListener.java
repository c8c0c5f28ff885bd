/*
 * Dismisses the given message dialog on click, then asks the SDK singleton to start a relogin, so
 * the dialog is gone before relogin begins.
 */
package com.privilin.loginplugin.activities;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.views.MessageDialog;

final class LogoutDialogClickListener implements View.OnClickListener {
    private MessageDialog dialog;

    LogoutDialogClickListener(MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        ZHLoginSDK.getInstance().startRelogin();
    }
}
