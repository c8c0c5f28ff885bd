/*
 * Handles the server response to creating a Qzone pay order. When the response parses and its
 * return_code is 1000, it builds the order URL, shows the loading dialog again and opens
 * QzoneActivity, with a PayFinishListener registered to verify the order later. Any other code, a
 * JSON error or onFail sets PaySdk.payState to 2 and falls back to PaySdk.payWithFallback.
 */
package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Intent;

import com.privilin.loginplugin.qzone.PayListener;
import com.privilin.loginplugin.qzone.QzoneActivity;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.qzone.QzoneApiHolder;
import com.privilin.loginplugin.qzone.QzoneLoginManager;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

final class PayResultCallback implements PayListener {
	private Activity activity;
	private ZHPayOrderInfo orderInfo;
	private OnPayListener listener;

	PayResultCallback(Activity activity, ZHPayOrderInfo orderInfo, OnPayListener listener) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.listener = listener;
	}

	@Override
	public void onSuccess(String paramsJson) {
		final int errorCode = 1000;
		// The loading dialog from payByQzone is dismissed first in every branch. The success
		// branch then reopens it, so it stays up while QzoneActivity runs until PayStatusCallback
		// dismisses it.
		activity.runOnUiThread(new DismissLoadingTask());
	
		JSONObject payResultJson;
		try {
			payResultJson = new JSONObject(paramsJson);
			if (payResultJson.optInt("return_code") == errorCode) {
				JSONObject result = payResultJson.optJSONObject("result");
				final String orderId = result.optString("order_id");
				final String payUrl = result.optString("pay_request_url");

				QzoneApi api = QzoneApiHolder.instance;
				final String orderUrl = api
						.createOrderQzoneUrl(payUrl, orderId);
				PaySdk.payState = 1;
				PaySdk.showLoading(activity);
				PayFinishListener payFinishListener = new PayFinishListener(activity, orderInfo, listener);
				// The finish listener is registered before the activity is started.
				QzoneLoginManager.getInstance().setFinishListener(payFinishListener);
				
				Intent intent = new Intent(activity, QzoneActivity.class);

				intent.putExtra("KEY_URL", orderUrl);
				intent.putExtra("KEY_LOAD_TYPE", 2);
				activity.startActivity(intent);

				DataReporter.getInstance().reportAction(
						activity,
						3,
						200);
			} else {
				// 生成订单失败
				PaySdk.payState = 2;
				PaySdk.payWithFallback(orderInfo, activity, listener);
			}
		} catch (JSONException e) {
			// Posting the dismiss again is harmless, because DismissLoadingTask does nothing when
			// the dialog is already null.
			activity.runOnUiThread(new DismissLoadingTask());
			PaySdk.payState = 2;
			PaySdk.payWithFallback(orderInfo, activity, listener);
		}
	}

	@Override
	public void onFail() {
		activity.runOnUiThread(new DismissLoadingTask());
		PaySdk.payState = 2;
		PaySdk.payWithFallback(orderInfo, activity, listener);

		DataReporter.getInstance().reportAction(
				activity,
				3,
				201);
	}

}
