/*
 * Loads a user's consume history through ConsumeRecordProtocol and passes it to a listener on the
 * main thread. getConsumeRecords registers the listener in the shared set and starts the protocol;
 * its answer becomes a list of OrderInfo or an error, which is then posted. Delivery first removes
 * the listener from the set and skips both callbacks if it was no longer there, so removeListener
 * called before the answer cancels it.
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
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.protocol.order.ConsumeRecordProtocol;
import com.privilin.payPlugin.protocol.order.OrderInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's consume records (xflog) for the history page. Each record {time, goods_name,
 * goods_desc, amount, status_text} becomes an OrderInfo in the slots the list shows: tradeNo the
 * time, subject and body the goods, productId the amount, partnerId the status text.
 */
public final class ConsumeRecordManager {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<OnGetConsumeRecorderListener> listeners = new CopyOnWriteArrayList<OnGetConsumeRecorderListener>();

	public ConsumeRecordManager(Application application) {
		this.context = application;
	}

	/** Fetches userInfo's records; listener hears the result on the main thread unless removed first. */
	public void getConsumeRecords(final OnGetConsumeRecorderListener listener, ZHUserInfo userInfo) {
		// The set holds a listener once, so if it starts two fetches before either answers, the
		// second answer finds it gone and is dropped.
		listeners.addIfAbsent(listener);
		ConsumeRecordProtocol protocol = new ConsumeRecordProtocol(context);
		protocol.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, TaskResult result) {
				ArrayList records = null;
				ZHErrorInfo error = null;
				if (result.success) {
					try {
						// A non-JSONObject payload or a non-object entry in "list" throws, and the
						// catch turns it into error -2 carrying the exception text.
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
						if (!listeners.remove(listener)) {
							return;
						}
						if (failure == null) {
							listener.onGetConsumeRecorderSuccess(list);
						} else {
							listener.onGetConsumeRecorderFailed(failure);
						}
					}
				});
			}
		});
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		map.put("userInfo", userInfo);
		protocol.execute(map);
	}

	public void removeListener(OnGetConsumeRecorderListener listener) {
		listeners.remove(listener);
	}

	private static ArrayList toRecords(JSONObject result) throws Exception {
		ArrayList records = new ArrayList();
		JSONArray list = result.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.getJSONObject(i);
			OrderInfo info = new OrderInfo();
			// optString gives blank text for an absent key, so a partial item still becomes a
			// record; for example {"amount":"30"} fills productId with "30" and leaves the other
			// slots blank.
			info.setTradeNo(item.optString("time"));
			info.setSubject(item.optString("goods_name"));
			info.setBody(item.optString("goods_desc"));
			info.setProductId(item.optString("amount"));
			info.setPartnerId(item.optString("status_text"));
			records.add(info);
		}
		return records;
	}
}
