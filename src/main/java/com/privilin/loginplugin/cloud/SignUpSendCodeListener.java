/*
 * Requests a registration security code for the entered phone number. After the same 11-character
 * check used at registration, it sets the number and code type 3 on the stored SecurityCodeButton
 * and starts the send. SignUpCodeCallback handles the progress and results.
 */
package com.privilin.loginplugin.cloud;

import android.text.TextUtils;
import android.view.View;

import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;
import com.privilin.loginplugin.manager.WeixinLogin;

final class SignUpSendCodeListener implements View.OnClickListener {

    private SignUpActivity activity;

    private SecurityCodeButton button;

    SignUpSendCodeListener(SignUpActivity activity, SecurityCodeButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        String mobile = activity.getTrimmedText(activity.phoneField);
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            WeixinLogin.showToast(activity.mContext, "请输入正确的手机号");
            return;
        }

        button.setPhoneNum(mobile).setCodeType(3).sendSecurityCode(new SignUpCodeCallback(activity));
    }
}
