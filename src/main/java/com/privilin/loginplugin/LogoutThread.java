/*
 * Thread whose run only delegates to runInBackground on the given ZHLoginSDK.
 */
package com.privilin.loginplugin;

final class LogoutThread extends Thread {
	private ZHLoginSDK loginSdk;

	LogoutThread(ZHLoginSDK loginSdk) {
		this.loginSdk = loginSdk;
	}

	@Override
	public final void run() {
		loginSdk.runInBackground();
	}

}
