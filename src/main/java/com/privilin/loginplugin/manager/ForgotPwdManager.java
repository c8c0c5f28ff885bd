package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.protocols.ForgotPasswordProtocol;

import java.util.HashMap;

/**
 * Sets a new password for the account bound to a phone or e-mail, with the code sent to it
 * (lost_pass). The listener hears the result on the main thread unless it was removed first.
 */
public final class ForgotPwdManager implements AsyncTaskListener {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnPasswordForgotListener listener;

	public ForgotPwdManager(Context context) {
		this.context = context;
	}

	/** pwd and pwd2 are the new password and its confirmation; account is the phone or e-mail. */
	public void resetPassword(OnPasswordForgotListener listener, String pwd, String pwd2, String code, String account) {
		this.listener = listener;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", account);
		map.put("pwd", pwd);
		map.put("pwd2", pwd2);
		map.put("code", code);
		map.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
		ForgotPasswordProtocol protocol = new ForgotPasswordProtocol(context);
		protocol.setListener(this);
		protocol.start(map);
	}

	public void removeListener(OnPasswordForgotListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	@Override
	public void onTaskResult(AsyncTask task, final TaskResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnPasswordForgotListener l = listener;
				if (l == null) {
					return;
				}
				if (result.success) {
					l.onPwdForgotSuccess();
				} else {
					l.onPwdForgotFailed(new ZHErrorInfo(result.code, result.message));
				}
			}
		});
	}
}
