package com.privilin.loginplugin.qzone.net;

import android.content.Context;

import java.util.Map;

/**
 * {@link NetworkClient} under the name the sign-in and password screens use; post is request.
 */
public class HttpRequestManager extends NetworkClient {
	private static final HttpRequestManager INSTANCE = new HttpRequestManager();

	HttpRequestManager() {
	}

	public static HttpRequestManager getInstance() {
		return INSTANCE;
	}

	public void post(Context context, Map params, RequestCallback callback) {
		request(context, params, callback);
	}
}
