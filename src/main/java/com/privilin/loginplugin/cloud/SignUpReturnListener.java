/*
 * Handles the back-to-login link under the registration form with the same report action and
 * finish() as the title bar back button in SignUpBackListener.
 */
package com.privilin.loginplugin.cloud;

import android.view.View;

import com.privilin.loginplugin.qzone.net.report.DataReporter;

final class SignUpReturnListener implements View.OnClickListener {

    private SignUpActivity activity;

    SignUpReturnListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DataReporter.getInstance().reportAction(activity.mContext, 7, 102);

        activity.finish();
    }
}
