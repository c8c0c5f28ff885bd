/*
 * Click handler for the voucher row that opens ZHVoucherActivity for a result with request code
 * 101 and a "from" extra.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.activities.ZHVoucherActivity;

class BasePayView$2 implements View.OnClickListener {
    private BasePayView owner;

    BasePayView$2(BasePayView outter) {
        owner = outter;
    }

    @Override
    public void onClick(View v) {
        if (BasePayView.canNavigate) {
            Intent intent = new Intent(owner.context, ZHVoucherActivity.class);
            intent.putExtra("from", "ZHPayActivity");
            ((Activity) owner.context).startActivityForResult(intent, 101);
            // Clearing the shared static flag stops this handler and gotoRecharge from launching
            // anything more until the flag is set back to true.
            BasePayView.canNavigate = false;
        }
    }
}
