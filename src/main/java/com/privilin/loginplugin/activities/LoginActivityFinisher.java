package com.privilin.loginplugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.c.PageNavigator;

final class LoginActivityFinisher extends PageNavigator {
    private ZHLoginActivity loginActivity;

    LoginActivityFinisher(ZHLoginActivity loginActivity, Context context) {
        super(context);
        this.loginActivity = loginActivity;
    }

    @Override
    protected final void onStackEmpty() {
        super.onStackEmpty();
        loginActivity.finish();
    }
}
