package com.privilin.loginplugin.qzone.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.config.request.HttpRequestTask;
import com.privilin.loginplugin.qzone.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Client of the Qzone / cloud API. A call is a form POST to ApiEndpoints.qzoneUrl of the call's
 * parameters (with "method" naming the call) plus the common fields of ParamUtils; every value is
 * sent as text (a JSONObject as its JSON text). It runs on a worker thread; the callback is called
 * on the main thread, with the raw body or with a network error.
 */
public class NetworkClient {
	/** Shown to the user when a call gets no reply. */
	static final String MSG_NETWORK_ERROR = "网络请求失败，请稍后再试";

	private static final NetworkClient INSTANCE = new NetworkClient();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	NetworkClient() {
	}

	public static NetworkClient getInstance() {
		return INSTANCE;
	}

	/** Sends the call params (values of any type) and reports the reply to callback. */
	public void request(Context context, Map params, final RequestCallback callback) {
		Map all = ParamUtils.getParams(context, params);
		final List pairs = new ArrayList();
		for (Iterator it = all.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object v = e.getValue();
			pairs.add(new BasicNameValuePair(String.valueOf(e.getKey()), v == null ? "" : String.valueOf(v)));
		}
		final String method = String.valueOf(all.get("method"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				try {
					body = HttpRequestTask.post(ApiEndpoints.qzoneUrl, pairs, null);
				} catch (IOException e) {
					LogUtil.logError("NetworkClient#request#" + method, 0, 2, e);
				}
				final String reply = body;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (reply != null) {
							callback.onSuccess(reply);
						} else {
							callback.onError(-1, MSG_NETWORK_ERROR);
						}
					}
				});
			}
		}, "NetworkClient").start();
	}

	public void requestLogin(Context context, Map params, RequestCallback callback) {
		request(context, params, callback);
	}

	public void requestPay(Context context, Map params, RequestCallback callback) {
		request(context, params, callback);
	}
}
