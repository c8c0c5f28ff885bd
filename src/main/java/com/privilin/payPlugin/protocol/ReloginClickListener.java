/*
 * Handles the relogin dialog's confirm button by dismissing the dialog held on the task's
 * ConsumeProtocol and then opening the SDK login view.
 */
package com.privilin.payPlugin.protocol;

import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;

final class ReloginClickListener implements View.OnClickListener {
    private ReloginTask task;

    ReloginClickListener(ReloginTask reloginTask) {
        task = reloginTask;
    }

    @Override
    public final void onClick(View v) {
        task.protocol.reloginDialog.dismiss();
        ZHLoginSDK.getInstance().showLoginView();
    }
}
