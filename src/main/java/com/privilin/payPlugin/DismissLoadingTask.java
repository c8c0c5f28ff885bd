/*
 * Dismisses the shared PaySdk loading dialog if one is up and clears the field so that
 * ShowLoadingTask can create a new one.
 */
package com.privilin.payPlugin;

final class DismissLoadingTask implements Runnable {
	@Override
	public void run() {
		if (PaySdk.loadingDialog != null) {
			PaySdk.loadingDialog.dismiss();
			PaySdk.loadingDialog = null;
		}
	}
}
