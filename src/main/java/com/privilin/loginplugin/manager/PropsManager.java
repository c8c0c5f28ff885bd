/*
 * Each requestProps call builds a fresh GetPropsListProtocol with its own listener, fills the
 * request map with the app info and the paging values as strings, and starts it. The result is
 * posted to the main looper before the caller's listener runs. No state is kept between calls, so
 * overlapping requests each report to the listener they were given.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.protocols.GetPropsListProtocol;

import java.util.HashMap;
import java.util.List;

/**
 * Pages through the user's props (getprops). The listener hears each page, a List of PropsInfo,
 * on the main thread.
 */
public final class PropsManager {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public PropsManager(Context context) {
		this.context = context;
	}

	/** page counts from 1; limit is the page size. */
	public void requestProps(final OnGetPropsListener listener, int page, int limit) {
		GetPropsListProtocol protocol = new GetPropsListProtocol(context);
		protocol.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, final TaskResult result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The success payload is cast to a raw List; a failure is rebuilt as a
						// ZHErrorInfo from the result's code and message.
						if (result.success) {
							listener.onGetPropsSuccess((List) result.data);
						} else {
							listener.onGetPropsFailed(new ZHErrorInfo(result.code, result.message));
						}
					}
				});
			}
		});
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		// Paging values go as text: page 2 with limit 20 is sent as "2" and "20".
		map.put("pagenum", String.valueOf(page));
		map.put("limit", String.valueOf(limit));
		protocol.start(map);
	}
}
