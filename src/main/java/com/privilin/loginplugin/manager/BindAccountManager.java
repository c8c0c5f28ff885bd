package com.privilin.loginplugin.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.protocols.BindContactProtocol;

import java.util.HashMap;

/**
 * Binds a phone or e-mail to the logged-in account with the code sent to it (safe_up), and sets a
 * password when the account has none. The listener hears the result, with the updated user, on
 * the main thread unless it was removed first.
 */
public final class BindAccountManager implements AsyncTaskListener {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile OnSafeUpListener listener;

	public BindAccountManager(Context context) {
		this.context = context;
	}

	/**
	 * pwd and pwd2 are the new password and its confirmation, both null when no password is set;
	 * type is the code's purpose ("1" binding), which the code was sent for.
	 */
	public void bind(OnSafeUpListener listener, String pwd, String pwd2, String code, String account, String type) {
		this.listener = listener;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("pwd", pwd);
		map.put("pwd2", pwd2);
		map.put("code", code);
		map.put("phoneOrEmail", account);
		map.put("dev", ZHLoginSDK.getInstance().getDeviceInfo());
		BindContactProtocol protocol = new BindContactProtocol(context);
		protocol.setListener(this);
		protocol.start(map);
	}

	public void removeListener(OnSafeUpListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	@Override
	public void onTaskResult(AsyncTask task, final TaskResult result) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				OnSafeUpListener l = listener;
				if (l == null) {
					return;
				}
				if (result.success) {
					l.onSafeUpSuccess((ZHUserInfo) result.data);
				} else {
					l.onSafeUpFailed(new ZHErrorInfo(result.code, result.message));
				}
			}
		});
	}
}
