/*
 * Click handler for the notice bar that opens the recharge screen, but only when the user info
 * reports coin support.
 */
package com.privilin.payPlugin.view;

import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;

class BasePayView$3 implements View.OnClickListener {
    private BasePayView owner;

    BasePayView$3(BasePayView outter) {
        owner = outter;
    }

    @Override
    public void onClick(View view) {
        if (ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
            owner.gotoRecharge();
        }
    }
}
