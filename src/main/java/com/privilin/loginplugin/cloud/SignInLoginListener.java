/*
 * Handles the login button on the sign-in screen. It sends a report whose auto-login flag is reset
 * through resetIsAutoLogin, and then starts the login through SignInActivity.login.
 */
package com.privilin.loginplugin.cloud;

import android.view.View;

import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.qzone.net.report.ReportData;

final class SignInLoginListener implements View.OnClickListener {

    private SignInActivity activity;

    SignInLoginListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ReportData reportData = new ReportData();
        reportData.resetIsAutoLogin();
        DataReporter.getInstance().report(activity.mContext, reportData);

        SignInActivity.login(activity);
    }
}
