package com.privilin.payPlugin.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.protocols.GetOneKeyRegIdProtocol;
import com.privilin.loginplugin.protocols.PhoneRegGetProtocol;

import java.util.HashMap;

/**
 * One-key phone registration on the login page. startUpdate gets a registration key (phone_reg_new),
 * opens the SMS app with the key addressed to the server's SMS number (init's sphone) for the user
 * to send, then asks phone_reg_get every few seconds until the server has the SMS. That request is
 * the SDK's own PhoneRegGetProtocol (createPhoneRegProtocol), so the SDK logs the new user in.
 * Progress goes to the login page's handler: 0x73 registering, 0x72 failed (obj the text).
 */
public final class UpdateManager implements AsyncTaskListener {

	private static final long POLL_MS = 5000;
	private static final int MAX_POLLS = 12;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private PhoneRegGetProtocol phoneRegProtocol;
	private GetOneKeyRegIdProtocol regIdProtocol;
	private Handler handler;
	private String mkey;
	private int polls;
	private volatile boolean running;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			if (running) {
				polls++;
				phoneRegProtocol.requestRegisterCode(mkey);
			}
		}
	};

	public UpdateManager(Application application) {
		this.context = application;
	}

	/** The SDK's phone_reg_get request; this manager also listens to it. */
	public PhoneRegGetProtocol createPhoneRegProtocol() {
		phoneRegProtocol = new PhoneRegGetProtocol(context);
		phoneRegProtocol.addListener(this);
		return phoneRegProtocol;
	}

	/** Starts a registration, unless one is running. */
	public void startUpdate(Handler handler, AppInfo appInfo) {
		if (running || phoneRegProtocol == null) {
			return;
		}
		running = true;
		polls = 0;
		this.handler = handler;
		handler.sendEmptyMessage(0x73);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("appInfo", appInfo);
		regIdProtocol = new GetOneKeyRegIdProtocol(context);
		regIdProtocol.setListener(this);
		regIdProtocol.request(map);
	}

	/** Back during a registration stops it; otherwise the page handles the key. */
	public boolean handleBackPressed() {
		if (!running) {
			return false;
		}
		fail(Messages.msgPhoneRegisterFailed);
		return true;
	}

	@Override
	public void onTaskResult(AsyncTask task, TaskResult result) {
		if (!running) {
			return;
		}
		if (task == regIdProtocol) {
			if (result.success && result.data != null) {
				mkey = (String) result.data;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						Intent sms = new Intent(Intent.ACTION_SENDTO,
								Uri.parse("smsto:" + ZHLoginSDK.getInstance().getRegPhone()));
						sms.putExtra("sms_body", mkey);
						sms.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(sms);
						mainHandler.postDelayed(poll, POLL_MS);
					}
				});
			} else {
				fail(result.message == null ? Messages.msgPhoneRegisterFailed : result.message);
			}
		} else if (task == phoneRegProtocol) {
			if (result.success) {
				running = false;
			} else if (polls < MAX_POLLS) {
				mainHandler.postDelayed(poll, POLL_MS);
			} else {
				fail(Messages.msgPhoneRegisterFailed);
			}
		}
	}

	private void fail(String text) {
		running = false;
		mainHandler.removeCallbacks(poll);
		handler.obtainMessage(0x72, text).sendToTarget();
	}
}
