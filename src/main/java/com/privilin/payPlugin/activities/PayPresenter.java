/*
 * Page navigator for the pay screen whose only added behaviour is finishing the host ZHPayActivity
 * once the navigator reports its page stack empty.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.c.PageNavigator;

final class PayPresenter extends PageNavigator {
	
    private ZHPayActivity hostActivity;

    protected final void onStackEmpty() {
        // The base handling runs before the activity is finished.
        super.onStackEmpty();
        this.hostActivity.finish();
    }

    PayPresenter(ZHPayActivity activity, Context context) {
        super(context);
        this.hostActivity = activity;
    }
}
