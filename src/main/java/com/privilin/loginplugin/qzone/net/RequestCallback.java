package com.privilin.loginplugin.qzone.net;

/**
 * Callback of a Qzone API request, called on the main thread.
 */
public interface RequestCallback {
	/** The raw reply body, whatever its return_code. */
	void onSuccess(String body);

	/** The request did not get a reply (network or HTTP failure); message can be shown as is. */
	void onError(int code, String message);
}
