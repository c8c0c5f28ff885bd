/*
 * Forwards a click on the send-code button to RetrievePasswordActivity.sendSecurityCode. It passes
 * the SecurityCodeButton stored at construction rather than the clicked view v.
 */
package com.privilin.loginplugin.cloud;

import android.view.View;

import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;

final class RetrievePasswordSendCodeListener implements View.OnClickListener {

    private RetrievePasswordActivity activity;

    private SecurityCodeButton button;

    RetrievePasswordSendCodeListener(RetrievePasswordActivity activity, SecurityCodeButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        RetrievePasswordActivity.sendSecurityCode(activity, button);
    }
}
