/*
 * Handles the title bar back button on the registration screen by reporting the click action and
 * finishing the activity.
 */
package com.privilin.loginplugin.cloud;

import android.view.View;

import com.privilin.loginplugin.qzone.net.report.DataReporter;

final class SignUpBackListener implements View.OnClickListener {

    private SignUpActivity activity;

    SignUpBackListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DataReporter.getInstance().reportAction(activity.mContext, 7, 102);

        activity.finish();
    }
}
