/*
 * getVouchers creates a new VoucherListProtocol for each call, attaches a one-off listener, and
 * starts it with a map that holds the app info and the caller's VoucherBean under "voucher". The
 * result is re-posted to the main looper, where success casts the payload to VoucherListResult and
 * failure becomes a ZHErrorInfo built from its code and message. The loader keeps no per-request
 * state, so overlapping calls each reach their own listener.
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
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.protocols.VoucherListProtocol;

import java.util.HashMap;

/**
 * Pages through the user's vouchers (get_vouchers). query gives the voucher kind, the search type
 * and the page; the listener hears the page on the main thread.
 */
public final class VoucherLoader {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public VoucherLoader(Context context) {
		this.context = context;
	}

	public void getVouchers(final OnGetVouchersListener listener, VoucherBean query) {
		VoucherListProtocol protocol = new VoucherListProtocol(context);
		protocol.setListener(new AsyncTaskListener() {
			@Override
			public void onTaskResult(AsyncTask task, final TaskResult result) {
				// Posting to the main handler lets listeners update views directly, whatever
				// thread the protocol reports on.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result.success) {
							listener.onGetVouchersSuccess((VoucherListResult) result.data);
						} else {
							listener.onGetVouchersFailed(new ZHErrorInfo(result.code, result.message));
						}
					}
				});
			}
		});
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		map.put("voucher", query);
		protocol.start(map);
	}
}
