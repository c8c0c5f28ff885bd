package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.protocols.SendCodeProtocol;

import java.util.HashMap;

/**
 * Asks the server to send a verification code to a phone or e-mail (send_code). The listener
 * hears the result on the main thread unless it was removed first.
 */
public final class SendCodeManager implements AsyncTaskListener {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnSendCodeListener listener;

	public SendCodeManager(Context context) {
		this.context = context;
	}

	/**
	 * userId is the logged-in user's id when binding (type 1) and null when resetting a password
	 * (type 2); account is the phone or e-mail the code goes to.
	 */
	public void sendCode(OnSendCodeListener listener, String userId, int type, String account) {
		this.listener = listener;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("id", userId);
		map.put("type", String.valueOf(type));
		map.put("phoneOrEmail", account);
		map.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
		SendCodeProtocol protocol = new SendCodeProtocol(context);
		protocol.setListener(this);
		protocol.start(map);
	}

	public void removeListener(OnSendCodeListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	@Override
	public void onTaskResult(AsyncTask task, final TaskResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnSendCodeListener l = listener;
				if (l == null) {
					return;
				}
				if (result.success) {
					l.onSendCodeSuccess();
				} else {
					l.onSendCodeFailed(new ZHErrorInfo(result.code, result.message));
				}
			}
		});
	}
}
