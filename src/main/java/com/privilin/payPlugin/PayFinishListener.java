/*
 * Runs when the Qzone pay page finishes. It asks QzoneApiHolder.instance to verify the order and
 * hands the outcome to a PayStatusCallback, which reads this object's activity, orderInfo and
 * listener fields to complete the flow.
 */
package com.privilin.payPlugin;

import android.app.Activity;

import com.privilin.loginplugin.qzone.OnFinishListener;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.qzone.QzoneApiHolder;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayFinishListener implements OnFinishListener {
	final Activity activity;
	final ZHPayOrderInfo orderInfo;
	final OnPayListener listener;

	PayFinishListener(Activity activity, ZHPayOrderInfo orderInfo, OnPayListener listener) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		// 关闭toolbar，去查询服务器，校验这个订单
		final QzoneApi api = QzoneApiHolder.instance;
		api.verifyOrder(activity, orderInfo, new PayStatusCallback(this));
	}
}
