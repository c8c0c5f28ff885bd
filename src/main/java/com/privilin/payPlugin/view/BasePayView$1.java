/*
 * Confirm-button handler for the pay loading dialog: it dismisses the dialog, sets the pay
 * manager's error code to 0, and finishes the page.
 */
package com.privilin.payPlugin.view;

import android.view.View;

class BasePayView$1 implements View.OnClickListener {
    private BasePayView owner;

    BasePayView$1(BasePayView outter) {
        owner = outter;
    }

    @Override
    public void onClick(View v) {
        owner.loadingDialog.dismiss();
        owner.payManager.setErrorCode(0);
        owner.finish();
    }
}
