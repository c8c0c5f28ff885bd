package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Context;

import com.privilin.loginplugin.views.c.PageNavigator;

/**
 * The page stack of the login, props and voucher activities: the activity closes when its last
 * page is gone.
 */
final class LoginActivityFinisher extends PageNavigator {
    private Activity loginActivity;

    LoginActivityFinisher(Activity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    protected final void onStackEmpty() {
        super.onStackEmpty();
        loginActivity.finish();
    }
}
