/*
 * Reacts to the send-code request that SendCodeClickListener starts. onStart shows BindActivity's
 * loading indicator. Success and error both hide it and show a toast; on error the toast carries
 * the given error text.
 */
package com.privilin.loginplugin.cloud.local;

import com.privilin.loginplugin.cloud.widget.SecurityCodeListener;
import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * BindActivity 点击“发送验证码”后返回监听器
 */
final class SendCodeCallback implements SecurityCodeListener {

	private BindActivity activity;

	SendCodeCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(String error) {
		activity.hideLoading();
		WeixinLogin.showToast(activity.mContext, error);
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
