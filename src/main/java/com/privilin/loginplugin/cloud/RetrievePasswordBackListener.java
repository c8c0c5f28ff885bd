/*
 * Handles the back button on the password retrieval screen by reporting the click action to
 * DataReporter and then finishing the activity.
 */
package com.privilin.loginplugin.cloud;

import android.view.View;

import com.privilin.loginplugin.qzone.net.report.DataReporter;

final class RetrievePasswordBackListener implements View.OnClickListener {

    private RetrievePasswordActivity activity;

    RetrievePasswordBackListener(RetrievePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The report is sent first, using the activity's mContext, and only then is the screen
        // closed.
        DataReporter.getInstance().reportAction(activity.mContext, 12, 103);

        activity.finish();
    }
}
