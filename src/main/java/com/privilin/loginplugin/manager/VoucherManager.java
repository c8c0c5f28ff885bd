/*
 * Each call builds a new VoucherTotalProtocol, attaches a listener to it, and only then starts the
 * request with the caller's query. Whichever thread the protocol reports on, the result is
 * re-posted to the main looper. There, a success hands result.data, cast to String, to the
 * caller's listener. A failure wraps the code and message in a ZHErrorInfo instead.
 */
package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;

/**
 * Counts the user's vouchers that match query's kind and search type (get_voucher_total_num); the
 * listener hears the count as text on the main thread.
 */
public final class VoucherManager {

	private final Context context;
	/**
	 * Bound to the main looper when the manager is built, so listener callbacks run on the UI
	 * thread no matter which thread called queryVoucherNum.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public VoucherManager(Context context) {
		this.context = context;
	}

	public void queryVoucherNum(final OnGetVoucherTotalNumListener listener, VoucherBean query) {
		VoucherTotalProtocol protocol = new VoucherTotalProtocol(context);
		protocol.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, final TaskResult result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.success) {
							listener.onGetVoucherTotalNumSuccess((String) result.data);
						} else {
							listener.onGetVoucherTotalNumFailed(new ZHErrorInfo(result.code, result.message));
						}
					}
				});
			}
		});
		protocol.requestVoucherTotalNum(query);
	}
}
