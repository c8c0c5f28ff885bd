/*
 * A Handler that applies updates to an AccountInfoView by message code. Code 0 refreshes user
 * info, code 1 shows or hides the prop badge from a count, and code 2 compares a new voucher count
 * with the stored one to toggle the voucher dot. Each message is handled on the thread of the
 * Looper passed in.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.data.LocalDataManager;

final class UpdateHandler extends Handler {
    private AccountInfoView owner;
    private Context context;

    UpdateHandler(AccountInfoView owner, Looper looper, Context context) {
        super(looper);
        this.owner = owner;
        this.context = context;
    }

    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Any other what value is ignored.
        switch (message.what) {
            case 0:
                owner.refreshUserInfo();
                break;
            case 1:
                if (this.owner.propRedTag != null) {
                    // obj must be an Integer here. A positive count shows the badge and stores the
                    // count; zero or less hides it without storing.
                    int num = ((Integer) message.obj).intValue();
                    if (num > 0) {
                        this.owner.propRedTag.setVisibility(View.VISIBLE);
                        ZHUserInfo.getInstance().setPropNum(num);
                    } else {
                        this.owner.propRedTag.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (this.owner.voucherRedDot != null && message.obj != null) {
                    // obj must be a numeric String, or parseInt throws. Example: obj "5" with a
                    // stored voucher_num of 3 shows the dot and saves 5 in ZHUserInfo; "3" or
                    // lower hides it.
                    int lastViewVoucherNum = Integer.parseInt((String) message.obj);
                    // The stored count is read per user, keyed by the current user id.
                    int voucherNum = LocalDataManager.getInstance(this.context)
                            .getInt(ZHUserInfo.getInstance().getUserId(), "voucher_num");
                    if (lastViewVoucherNum > voucherNum) {
                        this.owner.voucherRedDot.setVisibility(View.VISIBLE);
                        ZHUserInfo.getInstance().setVoucherNum(lastViewVoucherNum);
                    } else {
                        this.owner.voucherRedDot.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }
}
