/*
 * Ties a registration security code request to the screen. onStart shows the loading indicator,
 * onError hides it and toasts the error text, and onSuccess toasts that the code was sent before
 * hiding it.
 */
package com.privilin.loginplugin.cloud;

import com.privilin.loginplugin.cloud.widget.SecurityCodeListener;
import com.privilin.loginplugin.manager.WeixinLogin;

final class SignUpCodeCallback implements SecurityCodeListener {

    private SignUpActivity activity;

    SignUpCodeCallback(SignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(String msg) {
        activity.hideLoading();
        WeixinLogin.showToast(activity.mContext, msg);
    }

    @Override
    public final void onStart() {
        activity.showLoading();
    }

    @Override
    public final void onSuccess() {
        WeixinLogin.showToast(activity.mContext, "验证码发送成功");
        activity.hideLoading();
    }
}
