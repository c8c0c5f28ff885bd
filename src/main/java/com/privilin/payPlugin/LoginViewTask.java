/*
 * Runnable that shows NoticeDialog's pay dialog for the given order and listener, and makes the
 * dialog non-cancelable after showPayDialog is called. PaySdk.payWithFallback posts it to the main
 * thread.
 */
package com.privilin.payPlugin;

import android.app.Activity;

import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class LoginViewTask implements Runnable {
	private Activity activity;
	private ZHPayOrderInfo orderInfo;
	private OnPayListener listener;

	LoginViewTask(Activity activity, ZHPayOrderInfo orderInfo, OnPayListener listener) {
		this.activity = activity;
		this.orderInfo = orderInfo;
		this.listener = listener;
	}

	@Override
	public void run() {
		NoticeDialog noticeDialog = new NoticeDialog(activity);
		noticeDialog.showPayDialog(orderInfo, activity, listener);
		noticeDialog.setCancelable(false);
	}
}
