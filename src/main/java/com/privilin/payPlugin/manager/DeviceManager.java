/*
 * Fetches the rebate offer through GetActivityRequest and broadcasts the answer to all registered
 * listeners on the main thread. Listeners stay registered until removeListener, so each one hears
 * every answer, including those of fetches started by later addListener calls.
 */
package com.privilin.payPlugin.manager;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.protocol.getactivity.GetActivityRequest;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The coin recharge rebate offer (get_preferential_activity) that the pay centre shows as its
 * notice bar. Adding a listener fetches the offer; every listener still added hears the answer on
 * the main thread.
 */
public final class DeviceManager {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<OnGetActivityListenerNew> listeners = new CopyOnWriteArrayList<OnGetActivityListenerNew>();

	public DeviceManager(Application application) {
		this.context = application;
	}

	public void addListener(OnGetActivityListenerNew listener) {
		// Each call starts its own request even when the listener was already present, so after
		// two listeners are added the first hears two answers.
		listeners.addIfAbsent(listener);
		GetActivityRequest request = new GetActivityRequest(context);
		request.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, final TaskResult result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The copy-on-write list is iterated as a snapshot, so a listener that
						// removes itself inside its callback does not stop the rest from running.
						for (OnGetActivityListenerNew l : listeners) {
							if (result.success) {
								l.onGetSuccess((ActivityInfo) result.data);
							} else {
								l.onGetFailed(new ZHErrorInfo(result.code, result.message));
							}
						}
					}
				});
			}
		});
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		request.execute(map);
	}

	public void removeListener(OnGetActivityListenerNew listener) {
		listeners.remove(listener);
	}
}
