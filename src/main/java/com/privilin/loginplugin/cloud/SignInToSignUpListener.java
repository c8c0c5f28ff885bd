/*
 * Reports the click action to DataReporter and opens SignUpActivity on top of the sign-in screen,
 * which is left running rather than finished.
 */
package com.privilin.loginplugin.cloud;

import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.qzone.net.report.DataReporter;

final class SignInToSignUpListener implements View.OnClickListener {

    private SignInActivity activity;

    SignInToSignUpListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DataReporter.getInstance().reportAction(activity.mContext, 1, 106);
        activity.startActivity(new Intent(activity, SignUpActivity.class));
    }
}
