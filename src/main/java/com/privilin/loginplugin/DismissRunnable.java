/*
 * Runnable that dismisses the loadingDialog held by the given ZHLoginSDK when it runs.
 */
package com.privilin.loginplugin;

final class DismissRunnable implements Runnable {
	private ZHLoginSDK loginSdk;

	DismissRunnable(ZHLoginSDK loginSdk) {
		this.loginSdk = loginSdk;
	}

	@Override
	public final void run() {
		loginSdk.loadingDialog.dismiss();
	}

}
