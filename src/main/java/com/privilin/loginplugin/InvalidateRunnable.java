package com.privilin.loginplugin;

/**
 * Runnable that redraws the float window of the given ZHLoginSDK by calling invalidate.
 */
final class InvalidateRunnable implements Runnable {
	private ZHLoginSDK loginSdk;

	InvalidateRunnable(ZHLoginSDK loginSdk) {
		this.loginSdk = loginSdk;
	}

	@Override
	public final void run() {
		loginSdk.floatWindow.invalidate();
	}

}
