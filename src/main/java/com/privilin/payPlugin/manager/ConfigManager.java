/*
 * Loads a user's recharge history through RechargeRecordRequest and hands it to a listener on the
 * main thread. getRechargeRecords puts the listener in the shared listeners set and starts the
 * request; the answer is turned into a record list or an error on the callback's thread and then
 * posted. The posted step delivers only if it can still remove the listener from the set, so
 * removeRecorderListener called first drops the answer silently.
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
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.payPlugin.callback.OnGetRechargeRecorderListener;
import com.privilin.payPlugin.protocol.recharge.RechargeOrderInfo;
import com.privilin.payPlugin.protocol.recharge.RechargeRecordRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's recharge records (czlog) for the history page. Each record {time, pay_type_name,
 * gift, amount, status_text} becomes a RechargeOrderInfo in the slots the list shows: extra the
 * time, productName the pay method, productId the gift, orderId the amount, channel the status
 * text.
 */
public final class ConfigManager {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<OnGetRechargeRecorderListener> listeners = new CopyOnWriteArrayList<OnGetRechargeRecorderListener>();

	public ConfigManager(Application application) {
		this.context = application;
	}

	/** Fetches userInfo's records; listener hears the result on the main thread unless removed first. */
	public void getRechargeRecords(final OnGetRechargeRecorderListener listener, ZHUserInfo userInfo) {
		// addIfAbsent keeps one entry per listener, so with two overlapping fetches for one
		// listener only the first answer is delivered.
		listeners.addIfAbsent(listener);
		RechargeRecordRequest request = new RechargeRecordRequest(context);
		request.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, TaskResult result) {
				ArrayList records = null;
				ZHErrorInfo error = null;
				if (result.success) {
					try {
						// A payload that is not a JSONObject, or a list item that is not an
						// object, throws here and becomes error -2 with the exception text.
						records = toRecords((JSONObject) result.data);
					} catch (Exception e) {
						error = new ZHErrorInfo(-2, e.toString());
					}
				} else {
					error = new ZHErrorInfo(result.code, result.message);
				}
				final ArrayList list = records;
				final ZHErrorInfo failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// False when the listener was removed earlier or a previous answer already
						// took it; then neither callback runs.
						if (!listeners.remove(listener)) {
							return;
						}
						if (failure == null) {
							listener.onGetRecorderSuccess(list);
						} else {
							listener.onGetRecorderFailed(failure);
						}
					}
				});
			}
		});
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		map.put("userInfo", userInfo);
		request.execute(map);
	}

	public void removeRecorderListener(OnGetRechargeRecorderListener listener) {
		listeners.remove(listener);
	}

	private static ArrayList toRecords(JSONObject result) throws Exception {
		ArrayList records = new ArrayList();
		JSONArray list = result.optJSONArray("list");
		// A missing or non-array "list" ends the loop at once and gives an empty list, not an
		// error.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			RechargeOrderInfo info = new RechargeOrderInfo();
			info.setExtra(item.optString("time"));
			info.setProductName(item.optString("pay_type_name"));
			info.setProductId(item.optString("gift"));
			info.setOrderId(item.optString("amount"));
			info.setChannel(item.optString("status_text"));
			records.add(info);
		}
		return records;
	}
}
