/*
 * AuthListener that, on failure, replays the captured event code and bundle through dispatchEvent.
 * On success it hands token and openId to handleAuthInfo with the SDK's loginContext.
 */
package com.privilin.loginplugin;

import android.os.Bundle;

import com.privilin.loginplugin.qzone.AuthListener;

final class SdkEventCallback implements AuthListener {
	private ZHLoginSDK loginSdk;

	private int eventCode;

	private Bundle eventBundle;

	SdkEventCallback(ZHLoginSDK loginSdk, int eventCode, Bundle eventBundle) {
		this.loginSdk = loginSdk;
		this.eventCode = eventCode;
		this.eventBundle = eventBundle;
	}

	@Override
	public final void onFail() {
		loginSdk.dispatchEvent(eventCode, eventBundle);
	}

	@Override
	public final void onAuthInfo(String token, String openId) {
		ZHLoginSDK.handleAuthInfo(loginSdk.loginContext, token, openId);
	}

}
