/*
 * Validates the registration form and, only when every check passes, sends a phone_register
 * request whose reply goes to SignUpResponseCallback. The checks run in order, and the first
 * failure shows a toast and returns, so at most one message appears per click. The click is
 * reported before any validation, so failed attempts are reported too.
 */
package com.privilin.loginplugin.cloud;

import android.text.TextUtils;
import android.view.View;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.NetworkClient;
import com.privilin.loginplugin.qzone.net.report.DataReporter;

import java.util.HashMap;
import java.util.Map;

final class SignUpRegisterListener implements View.OnClickListener {

    private SignUpActivity activity;

    SignUpRegisterListener(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        DataReporter.getInstance().reportAction(activity.mContext, 7, 101);

        String mobile = activity.getTrimmedText(activity.phoneField);
        // Only the length is checked here, so any trimmed text of exactly 11 characters passes.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            WeixinLogin.showToast(activity.mContext, "请输入正确的手机号");
            return;
        }

        String code = activity.getTrimmedText(activity.codeField);
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            WeixinLogin.showToast(activity.mContext, "请输入正确的验证码");
            return;
        }

        String password = activity.getTrimmedText(activity.passwordField);
        // Both password fields must pass isValidPassword before they are compared, so the mismatch
        // message appears only when both are individually valid.
        if (TextUtils.isEmpty(password) || !WeixinLogin.isValidPassword(password)) {
            WeixinLogin.showToast(activity.mContext, "密码必须至少包含一个大写字母和一个小写字母，并且6~20位的字母或数字");
            return;
        }

        String confirmPassord = activity.getTrimmedText(activity.confirmPasswordField);
        if (TextUtils.isEmpty(confirmPassord) || !WeixinLogin.isValidPassword(confirmPassord)) {
            WeixinLogin.showToast(activity.mContext, "密码必须至少包含一个大写字母和一个小写字母，并且6~20位的字母或数字");
            return;
        }

        if (!TextUtils.equals(password, confirmPassord)) {
            WeixinLogin.showToast(activity.mContext, "两次输入的密码不一致");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "phone_register");
        params.put("mobile", mobile);
        // Appending an empty string leaves these values unchanged, since both were already checked
        // to be non-empty.
        params.put("code", code + "");
        params.put("password", password + "");
        NetworkClient.getInstance().request(activity.mContext, params, new SignUpResponseCallback(activity));
    }
}
