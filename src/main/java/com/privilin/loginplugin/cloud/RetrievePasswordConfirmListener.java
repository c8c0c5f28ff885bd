/*
 * Forwards a click on the confirm button to RetrievePasswordActivity.submitNewPassword, passing
 * the activity this listener was built with.
 */
package com.privilin.loginplugin.cloud;

import android.view.View;

final class RetrievePasswordConfirmListener implements View.OnClickListener {

    private RetrievePasswordActivity activity;

    RetrievePasswordConfirmListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        RetrievePasswordActivity.submitNewPassword(activity);
    }
}
