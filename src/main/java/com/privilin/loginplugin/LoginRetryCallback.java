/*
 * AuthListener that holds every argument ZHLoginSDK.performLogin needs. A failed authorization
 * falls back to that login path with the same user, nidDead, listener and flags. Received auth
 * info goes to ZHLoginSDK.handleAuthInfo with the captured context.
 */
package com.privilin.loginplugin;

import android.content.Context;

import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.qzone.AuthListener;

final class LoginRetryCallback implements AuthListener {
	private ZHLoginSDK loginSdk;

	private Context context;

	private ZHUserInfo userData;

	private String nidDead;

	private OnLoginListener listener;

	private boolean testMode;

	private boolean sendFlag;

	LoginRetryCallback(ZHLoginSDK loginSdk, Context context, ZHUserInfo userData, String nidDead,
			OnLoginListener listener, boolean testMode, boolean sendFlag) {
		this.loginSdk = loginSdk;
		this.context = context;
		this.userData = userData;
		this.nidDead = nidDead;
		this.listener = listener;
		this.testMode = testMode;
		this.sendFlag = sendFlag;
	}

	@Override
	public final void onFail() {
		// Reruns the ordinary login with the values captured at construction.
		ZHLoginSDK.performLogin(loginSdk, userData, nidDead, listener, testMode, context, sendFlag);
	}

	@Override
	public final void onAuthInfo(String token, String openId) {
		// token and openId are passed on unchanged.
		ZHLoginSDK.handleAuthInfo(context, token, openId);
	}

}
