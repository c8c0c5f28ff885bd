package com.privilin.loginplugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.cloud.SignInActivity;

/**
 * The account side of the cloud-host mode (WeixinLogin.isCloudLogin()): there the host hands the
 * game its account, and sign-in, session expiry and errors end on the cloud sign-in page
 * (SignInActivity) instead of the SDK's own login page. ZHLoginSDK sets it up at init and gives it
 * the current activity on every resume.
 */
public final class AccountManager {
	private static AccountManager instance;

	private Application application;
	private Activity activity;
	private Handler messageHandler;

	private AccountManager() {
	}

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	public static void initialize(Application application) {
		AccountManager manager = getInstance();
		manager.application = application;
		if (manager.messageHandler == null) {
			manager.messageHandler = new HostMessageHandler(application.getMainLooper());
		}
	}

	/**
	 * Receives what the cloud platform's message SDK passes to the game.
	 */
	public static Handler getMessageHandler() {
		return getInstance().messageHandler;
	}

	public static void setContext(Activity activity) {
		getInstance().activity = activity;
	}

	/**
	 * The machine id the requests send as yun_source: the id of the account of this session, null
	 * while none is known.
	 */
	public String getMid() {
		return ZHUserInfo.getInstance().getUserId();
	}

	/**
	 * The session ended (expired or signed in elsewhere): the SDK drops it, its login listeners hear
	 * onLogOut(), and the cloud sign-in page opens.
	 */
	public void exitAccount() {
		ZHLoginSDK.getInstance().exitAccount();
		openSignIn();
	}

	public void handleLogout() {
		exitAccount();
	}

	/**
	 * An error in the account the host handed over (for example its file is missing): the user sees
	 * the error; the game's login then fails and ZHLoginSDK opens the cloud sign-in page (once). May
	 * be called off the main thread.
	 */
	public void handleError(final ZHErrorInfo errorInfo) {
		Logger.e("cloud account error " + errorInfo.code + ": " + errorInfo.desc);
		final Context context = activity != null ? activity : application;
		if (context == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, errorInfo.desc, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void openSignIn() {
		Context context = activity != null ? activity : application;
		if (context == null) {
			return;
		}
		Intent intent = new Intent(context, SignInActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The platform's messages carry nothing the SDK acts on; they are logged.
	 */
	private static final class HostMessageHandler extends Handler {
		HostMessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Logger.d("cloud host message " + msg.what + ": " + msg.obj);
		}
	}
}
