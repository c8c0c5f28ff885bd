/*
 * Checks one order with ConsumeOrderQueryProtocol and reports to a listener on the main thread.
 * checkOrder rejects an empty id at once; otherwise it sends the id with the app id and, on the
 * answer, either parses the returned fields or passes on the server's error code and message.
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
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.protocol.ConsumeOrderQueryProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server about one of the game's orders (HMPay.checkOrder, action gtorder) and tells the
 * listener its id, amount and status ("0" unpaid, "1" paid) on the main thread.
 */
public final class OrderManager {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public OrderManager(Application application) {
		this.context = application;
	}

	public void checkOrder(final String orderId, final OnCheckOrderListener listener) {
		// A null or empty id never reaches the server; the failure is still posted, so the
		// listener hears it after this call returns, not inside it.
		if (orderId == null || orderId.length() == 0) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onCheckOrderFailed(orderId, new ZHErrorInfo(-1, Messages.msgOrderIdEmpty));
				}
			});
			return;
		}
		ConsumeOrderQueryProtocol protocol = new ConsumeOrderQueryProtocol(context);
		protocol.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, final TaskResult result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.success) {
							Map data = (Map) result.data;
							// The reported id is the server's "orderid", not the argument; money
							// and status arrive as strings, so "12.5" gives 12.5f and "1" gives 1,
							// while a missing or non-numeric field throws here on the main thread
							// and no callback runs.
							listener.onCheckOrderSuccess((String) data.get("orderid"),
									Float.parseFloat((String) data.get("money")),
									Integer.parseInt((String) data.get("status")));
						} else {
							listener.onCheckOrderFailed(orderId, new ZHErrorInfo(result.code, result.message));
						}
					}
				});
			}
		});
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the order id and the app id are sent; no user name or token goes with this query.
		map.put("orderid", orderId);
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		protocol.execute(map);
	}
}
