/*
 * Page navigator for the recharge screen; when its page stack empties, it runs the base handling
 * and then finishes the host ZHReChargeActivity.
 */
package com.privilin.payPlugin.activities;

import android.content.Context;

import com.privilin.loginplugin.views.c.PageNavigator;

final class RechargePresenter extends PageNavigator {
	
    private ZHReChargeActivity hostActivity;

    protected final void onStackEmpty() {
        super.onStackEmpty();
        this.hostActivity.finish();
    }

    RechargePresenter(ZHReChargeActivity activity, Context paramContext) {
        super(paramContext);
        this.hostActivity = activity;
    }
}
