/*
 * Holds the login SDK's single shared state and drives init, login, logout, registration and the
 * update check. init binds the Application, registers MessageBroadcast, builds the protocol
 * objects with this instance as their AsyncTaskListener and then posts the update check to
 * handler; attachActivity repeats that setup when no Application is bound yet, and otherwise
 * refreshes the float window. Each protocol answers through onTaskResult, which moves the int
 * state field, copies the user into ZHPayUserInfo and UserRecordStore, and posts numbered messages
 * to handler or messageHandler for the follow-up work. Listener lists are raw Vectors that
 * addToList keeps free of null and duplicates.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cloudplay.messagesdk.MessageSDK;
import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.activities.ZHLoginActivity;
import com.privilin.loginplugin.bean.PendingLogin;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginCancelListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.callback.OnRegistCancelListener;
import com.privilin.loginplugin.callback.OnTokenExpireListener;
import com.privilin.loginplugin.cloud.SignInActivity;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.data.LocalDataManager;
import com.privilin.loginplugin.db.DbHelper;
import com.privilin.loginplugin.device.DeviceInfo;
import com.privilin.loginplugin.encrypt.util.ZHEngyptor;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.AlipaySignProtocol;
import com.privilin.loginplugin.protocols.AppInitProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.EditPasswordProtocol;
import com.privilin.loginplugin.protocols.GetAlipaySignStatusProtocol;
import com.privilin.loginplugin.protocols.GuestLoginProtocol;
import com.privilin.loginplugin.protocols.LoginProtocol;
import com.privilin.loginplugin.protocols.LogoutProtocol;
import com.privilin.loginplugin.protocols.PhoneRegGetProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.protocols.WeixinLoginProtocol;
import com.privilin.loginplugin.qzone.QzoneActivity;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.qzone.QzoneApiHolder;
import com.privilin.loginplugin.qzone.QzoneLoginManager;
import com.privilin.loginplugin.qzone.util.DeviceChecker;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.LoginDialog;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.PaySdk;
import com.privilin.payPlugin.utils.CrashHandler;
import com.privilin.payPlugin.utils.PayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * SDK主体类，实现了登录SDK的各种对外接口
 * 
 */
public final class ZHLoginSDK implements AsyncTaskListener {

	/**
	 * Per-user stored values (recharge_red, voucher_num, prop_num, vip_red) read by
	 * loadUserAssets, refreshUserAssets and attachActivity; set by initSdk or attachActivity, so
	 * one of them must run first.
	 */
	static LocalDataManager localDataManager;
	/**
	 * Filled from the init answer's "app_webview_url" in onTaskResult.
	 */
	public static String appWebviewUrl;
	public static boolean showCloudPart;
	/**
	 * Forced false whenever WeixinLogin.isRestricted holds; otherwise taken from the init answer,
	 * or from the saved AppInfo on a restored start.
	 */
	public static boolean showTouristLogin;
	/**
	 * Copied into appInfo.hasOtherFlag after each successful init answer.
	 */
	private static boolean showWXLogin;
	private static ZHLoginSDK instance;
	/**
	 * Set by bindApplication; attachActivity reads null here as a sign that initSdk has not run in
	 * this process.
	 */
	static Application application;
	/**
	 * Either 0 or 1: initSdk sets 0 when its boolean is true, and a restored start copies
	 * appInfo.screenOrientation. MessageBroadcast and the orientation test in attachActivity read
	 * it.
	 */
	public static int screenMode = 1;

	/**
	 * 登录活动是否已经显示中
	 */
	public static boolean loginActivityShown = false;

	/**
	 * Last failure from a login, guest login or init answer; it is reset to null when doLogin
	 * starts a new LoginProtocol.
	 */
	ZHErrorInfo errorInfo;
	private RegisterProtocol registerProtocol;
	private AlipaySignProtocol alipaySignProtocol;
	private GetAlipaySignStatusProtocol alipaySignStatusProtocol;
	private EditPasswordProtocol editPasswordProtocol;
	private LoginProtocol loginProtocol;
	private VoucherTotalProtocol voucherTotalProtocol;
	private GuestLoginProtocol guestLoginProtocol;
	private UserInfoProtocol userInfoProtocol;
	AppInitProtocol appInitProtocol;
	private PhoneRegGetProtocol phoneRegGetProtocol;
	private LogoutProtocol logoutProtocol;
	LoginDialog updateDialog;
	LoadingDialog loadingDialog;
	ZHFloateWindow floatWindow;
	/**
	 * Context given to checkUpdate; it becomes loginContext when the init answer carries a notice.
	 */
	Context dialogContext;
	/**
	 * Context that startLoginActivity launches from; doLogin replaces it on every call outside
	 * loginMode 1.
	 */
	Context loginContext;
	/**
	 * Non-null once MessageBroadcast is registered, so initSdk registers the receiver at most once
	 * per instance.
	 */
	private IntentFilter messageFilter;
	/**
	 * Listener and context of a login held back while loginMode is 1; attachActivity replays them
	 * through PaySdk.login when loginMode is 2.
	 */
	private PendingLogin pendingLogin;
	private boolean extraFlag;
	ZHUserInfo currentUser;
	ZHPayUserInfo payUserInfo;
	AppInfo appInfo;
	private DeviceInfo deviceInfo;
	UserRecordStore userRecordStore;
	/**
	 * Set by setTouristPending; the next suitable attachActivity clears it, shows the loading
	 * dialog and requests the sign status again.
	 */
	private boolean touristPending;
	/**
	 * Counts extra sign-status requests while getAliNoPwdAuth is "0"; onTaskResult resets it to 0
	 * at the end of each round.
	 */
	private int aliAuthRetry;
	NoticeDialog noticeDialog;
	Activity activity;
	private boolean activityFlag;
	private Handler messageHandler;
	Handler handler;
	long time;
	public boolean isSupportPrivilinCoin = true;
	/**
	 * Raw Vectors of listeners; addToList and removeFromList change them under the instance lock.
	 */
	Vector sdkListeners = new Vector();
	Vector checkUpdateListeners = new Vector();
	Vector loginListeners = new Vector();
	private Vector loginCancelListeners = new Vector();
	private Vector registCancelListeners = new Vector();
	String channelId = "";
	private String initChannelId = "";
	public String assistPackage = "me.privilin.androidassist";
	public String sdkPackage = "com.haimayunwan";
	/**
	 * Session state as this class sets and tests it: -2 before initSdk, 2 when idle, 4 while a
	 * login or guest login runs, 5 when logged in, 6 after a failed login.
	 */
	int state = -2;
	private String phone = "";
	private String customServicePhone = "";
	private String regPhone = "";
	/**
	 * 0 normally. MessageBroadcast sets 1, which makes doLogin park requests in pendingLogin; with
	 * 2, attachActivity replays the parked login and resets the mode to 0.
	 */
	public int loginMode = 0;
	/**
	 * Copied from WeixinLogin.isCloudLogin() in initSdk; it switches on MessageSDK setup, the
	 * user-less LoginProtocol path and MessageBroadcast suppression.
	 */
	boolean weixinLoggedIn = false;
	/**
	 * Takes the value of weixinLoggedIn at initSdk time; the isLoggedIn-style aliases return it.
	 */
	private boolean weixinLoggedInSnapshot = false;
	boolean activityWeixinFlag = false;
	boolean loginCancelled = false;

	private ZHLoginSDK() {
	}

	/**
	 * Synchronized lazy creation, so concurrent first calls share one instance.
	 */
	public static synchronized ZHLoginSDK getInstance() {
		if (instance == null) {
			instance = new ZHLoginSDK();
		}
		return instance;
	}

	public static ZHUserInfo getUserInfo() {
		return ZHUserInfo.getInstance();
	}

	public final boolean getActivityFlag() {
		return activityFlag;
	}

	public final DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public final RegisterProtocol getRegisterProtocol() {
		return this.registerProtocol;
	}

	public final EditPasswordProtocol getEditPasswordProtocol() {
		return this.editPasswordProtocol;
	}

	/**
	 * 取消登录
	 */
	public final void notifyLoginCancel() {
		if (!loginCancelListeners.isEmpty()) {
			for (OnLoginCancelListener listener : (Vector<OnLoginCancelListener>) loginCancelListeners) {
				listener.onLoginCancel();
			}
		}
	}

	/**
	 * 取消注册
	 */
	public final void notifyRegistCancel() {
		if (!this.registCancelListeners.isEmpty()) {
			for (OnRegistCancelListener listener : (Vector<OnRegistCancelListener>) registCancelListeners) {
				listener.onRegistCancel();
			}
		}
	}

	public final String getChannelId() {
		return this.channelId;
	}

	public final String getInitChannelId() {
		return this.initChannelId;
	}

	public final ZHPayUserInfo getPayUserInfo() {
		return this.payUserInfo;
	}

	/**
	 * state returns to 2, so a later doLogin may start a new request, while a late answer from the
	 * stopped protocols fails the state == 4 test in onTaskResult and is ignored.
	 */
	public final void cancelLoginTasks() {
		this.loginCancelled = true;
		if (this.loginProtocol != null) {
			this.loginProtocol.stop();
		}

		if (this.guestLoginProtocol != null) {
			this.guestLoginProtocol.stop();
		}

		this.state = 2;
	}

	public final String getCustomServicePhone() {
		return this.customServicePhone;
	}

	public final String getRegPhone() {
		return this.regPhone;
	}

	public final void notifyUserChanged() {
		// Posts message -1 to the main-looper handler, the same message doLogin sends for login()
		// and switchAccount.
		this.handler.obtainMessage(-1).sendToTarget();
	}

	public final void showLoadingDialog() {
		this.loadingDialog.show();
	}

	/** Closes the loading dialog that preparePay showed; may be called off the main thread. */
	public final void dismissLoadingDialog() {
		// DismissRunnable needs the activity stored by attachActivity.
		this.activity.runOnUiThread(new DismissRunnable(this));
	}

	public final void notifyFloatRefresh() {
		Message localMessage = this.handler.obtainMessage();
		localMessage.what = 23;
		localMessage.sendToTarget();
	}

	/**
	 * 通知充值结果
	 */
	public final void notifyRecharge() {
		this.handler.sendEmptyMessage(24);
	}

	/**
	 * Only sets userId and appId on the protocol; the answer comes back in onTaskResult as message
	 * 20 on success or 21 with the error text.
	 */
	public final void requestAlipaySign() {
		AlipaySignProtocol localAlipaySignProtocol = this.alipaySignProtocol;
		String userId = ZHUserInfo.getInstance().getUserId();
		HashMap localHashMap = new HashMap();
		localHashMap.put("userId", userId);
		// appInfo is read through the singleton and must already be set by init or attachActivity.
		localHashMap.put("appId", getInstance().appInfo.appId);
		localAlipaySignProtocol.setParams(localHashMap);
	}

	public final void notifyLoginSuccess() {
		if (this.handler != null) {
			this.handler.obtainMessage(9).sendToTarget();
		}
	}

	/**
	 * A user without a stored record first gets the defaults "1","1","0","0"; then all four values
	 * are read back into the ZHUserInfo singleton. refreshUserAssets differs only in using "2","2"
	 * for its first two defaults.
	 */
	private static void loadUserAssets() {
		ZHUserInfo localZHUserInfo = ZHUserInfo.getInstance();
		if (!localDataManager.hasUserData(localZHUserInfo.userId)) {
			localDataManager
					.saveUserData(localZHUserInfo.getUserId(), "1", "1", "0",
							"0");
		}
		localZHUserInfo.setRechargeRed(localDataManager.getUserValue(
				localZHUserInfo.userId, "recharge_red"));
		localZHUserInfo.setVoucherNum(localDataManager.getUserValue(
				localZHUserInfo.userId, "voucher_num"));
		localZHUserInfo.setPropNum(localDataManager.getUserValue(
				localZHUserInfo.userId, "prop_num"));
		localZHUserInfo.setVipRedRound(localDataManager.getUserValue(
				localZHUserInfo.userId, "vip_red"));
	}

	public static void refreshUserAssets() {
		ZHUserInfo localZHUserInfo = ZHUserInfo.getInstance();
		if (!localDataManager.hasUserData(localZHUserInfo.userId)) {
			localDataManager
					.saveUserData(localZHUserInfo.getUserId(), "2", "2", "0",
							"0");
		}
		localZHUserInfo.setRechargeRed(localDataManager.getUserValue(
				localZHUserInfo.userId, "recharge_red"));
		localZHUserInfo.setVoucherNum(localDataManager.getUserValue(
				localZHUserInfo.userId, "voucher_num"));
		localZHUserInfo.setPropNum(localDataManager.getUserValue(
				localZHUserInfo.userId, "prop_num"));
		localZHUserInfo.setVipRedRound(localDataManager.getUserValue(
				localZHUserInfo.userId, "vip_red"));
	}

	/**
	 * loginActivityShown stops a second launch until a failure path in doLogin resets it.
	 * FLAG_ACTIVITY_NEW_TASK is added because loginContext may be the Application rather than an
	 * activity.
	 */
	private void startLoginActivity(int paramFlags, Bundle paramBundle) {
		if (!loginActivityShown) {
			loginActivityShown = true;
			ZHFloateWindow.getInstance().hide();
			Intent intent = new Intent();
			intent.setClass(this.loginContext, ZHLoginActivity.class);
			intent.setFlags(paramFlags);
			intent.putExtras(paramBundle);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.loginContext.startActivity(intent);
		}
	}

	/**
	 * Without an active, connected network it only shows a short toast. Otherwise it shows a
	 * loading dialog that DialogCallback receives, then opens QzoneActivity with the URL and
	 * target id.
	 */
	static void startQzoneLogin(Context paramContext, String paramTargetId, String paramUrl) {
		// "connectivity" is Context.CONNECTIVITY_SERVICE.
		ConnectivityManager connectivityManager = (ConnectivityManager) paramContext
				.getSystemService("connectivity");
		NetworkInfo activeNetworkInfo;
		int connected;
		// connected is 1 only when the manager exists, there is an active network, it reports
		// isConnected and its state is CONNECTED.
		if (connectivityManager != null
				&& (activeNetworkInfo = connectivityManager.getActiveNetworkInfo()) != null
				&& activeNetworkInfo.isConnected()
				&& activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
			connected = 1;
		} else {
			connected = 0;
		}
		if (connected == 0) {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(paramContext,
					"\u7f51\u7edc\u8bbf\u95ee\u4e0d\u6210\u529f\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01", 0).show();
		} else {
			LoadingDialog dialog = new LoadingDialog(paramContext);
			dialog.hideConfirmButton();
			dialog.show();
			dialog.hideMessage();
			QzoneLoginManager.getInstance().setLoginHandler(
					new DialogCallback(dialog, paramContext, paramTargetId));
			Intent intent = new Intent(paramContext, QzoneActivity.class);
			intent.putExtra("KEY_URL", paramUrl);
			intent.putExtra("KEY_TARGET_ID", paramTargetId);
			intent.putExtra("KEY_LOAD_TYPE", 1);
			paramContext.startActivity(intent);
		}
	}

	/**
	 * Outside a login and outside cloud login, a fast-login auth is requested through
	 * SdkEventCallback when b.b.g(loginContext) holds and DeviceChecker.isEligible() is false;
	 * otherwise action 1/201 is reported. The login activity is then started in every case, still
	 * guarded by loginActivityShown.
	 */
	static void checkAndStartLoginActivity(ZHLoginSDK sdk, int paramFlags, Bundle paramBundle) {
		if (!sdk.isLogined() && !WeixinLogin.isCloudLogin()) {
			if (com.alipay.android.app.b.b.g(sdk.loginContext) && !DeviceChecker.isEligible()) {
				QzoneApiHolder.instance.requestFastLoginAuth(sdk.loginContext,
						new SdkEventCallback(sdk, paramFlags, paramBundle));
			} else {
				DataReporter.getInstance().reportAction(sdk.loginContext, 1, 201);
			}
		}
		sdk.startLoginActivity(paramFlags, paramBundle);
	}

	/**
	 * Each check-update listener hears the failure once and the list is then emptied, so a
	 * listener must be added again through checkUpdate to hear the next result.
	 */
	static void notifyCheckUpdateFailed(ZHLoginSDK sdk, ZHErrorInfo paramErrorInfo, int paramCode) {
		for (int i = 0; i < sdk.checkUpdateListeners.size(); i++) {
			((OnCheckUpdateListener) sdk.checkUpdateListeners.get(i)).onCheckUpdateFailed(paramErrorInfo, paramCode);
		}
		sdk.checkUpdateListeners.removeAllElements();
	}

	static void performLogin(ZHLoginSDK sdk, ZHUserInfo paramZHUserInfo, String paramString,
			OnLoginListener paramOnLoginListener, boolean paramBoolean, Context paramContext,
			boolean paramBoolean2) {
		sdk.doLogin(paramZHUserInfo, paramString, paramOnLoginListener, paramBoolean, paramContext,
				paramBoolean2);
	}

	/**
	 * The three booleans reach every listener in the same order they arrive, and the list is then
	 * emptied as on failure.
	 */
	static void notifyCheckUpdateSuccess(ZHLoginSDK sdk, boolean paramBoolean1, boolean paramBoolean2,
			boolean paramBoolean3) {
		for (int i = 0; i < sdk.checkUpdateListeners.size(); i++) {
			((OnCheckUpdateListener) sdk.checkUpdateListeners.get(i)).onCheckUpdateSuccess(paramBoolean1,
					paramBoolean2, paramBoolean3);
		}
		sdk.checkUpdateListeners.removeAllElements();
	}

	static void openLoginActivity(ZHLoginSDK sdk, int paramFlags, Bundle paramBundle) {
		sdk.startLoginActivity(paramFlags, paramBundle);
	}

	static void applyChannelId(String paramString, Context paramContext) {
		saveChannelId(paramString, paramContext);
	}

	/**
	 * Saves the current state into appInfo, clears the stored token, drops currentUser,
	 * payUserInfo and the ZHUserInfo singleton, and then sends message 1. handler must exist, so
	 * initHandler must have run.
	 */
	static void onLogoutFinished(ZHLoginSDK sdk) {
		sdk.appInfo.state = sdk.state;
		sdk.appInfo.save();
		UserRecordStore.getInstance().setToken(null);
		UserRecordStore.getInstance().save();
		sdk.payUserInfo = null;
		sdk.currentUser = null;
		ZHUserInfo.clearInstance();
		Logger.debug("send handler : " + sdk.handler.hashCode());
		sdk.handler.sendEmptyMessage(1);
	}

	static OnInitListener[] getSdkListeners(ZHLoginSDK sdk) {
		// The array copy is sized from the Vector, so later changes to sdkListeners do not affect
		// the returned array.
		OnInitListener[] listeners = new OnInitListener[sdk.sdkListeners.size()];
		sdk.sdkListeners.toArray(listeners);
		return listeners;
	}

	static boolean resetLoginCancelled(ZHLoginSDK sdk) {
		// Clears loginCancelled; the returned false is constant.
		sdk.loginCancelled = false;
		return false;
	}

	/**
	 * Adds the listener, builds a new AppInitProtocol that reports to the singleton, and keeps the
	 * context for a possible notice. It then posts message 13 with arg1 = paramInt and obj = the
	 * boolean, so handler must already exist; init runs initSdk before this for that reason.
	 */
	public final void checkUpdate(Context paramContext,
			OnCheckUpdateListener paramOnCheckUpdateListener,
			boolean paramBoolean, int paramInt) {
		addToList(paramOnCheckUpdateListener, this.checkUpdateListeners);
		this.appInitProtocol = new AppInitProtocol(paramContext);
		this.appInitProtocol.setListener(getInstance());
		this.dialogContext = paramContext;
		Message localMessage = this.handler.obtainMessage();
		localMessage.what = 13;
		localMessage.arg1 = paramInt;
		localMessage.obj = paramBoolean;
		localMessage.sendToTarget();
	}

	public final void setPayUserInfo(ZHPayUserInfo paramZHPayUserInfo) {
		this.payUserInfo = paramZHPayUserInfo;
	}

	public final void setCurrentUser(ZHUserInfo paramZHUserInfo) {
		this.currentUser = paramZHUserInfo;
	}

	public final void loginWithUser(ZHUserInfo paramZHUserInfo,
			String paramString, OnLoginListener paramOnLoginListener,
			Context paramContext) {
		startLogin(paramZHUserInfo, paramString, paramOnLoginListener, false,
				paramContext);
	}

	/**
	 * Picks a direct doLogin or a fast-login auth. A logged-in state, cloud login or
	 * DeviceChecker.isEligible() each go straight to doLogin; when b.b.g(context) is false,
	 * doLogin runs and action 1/201 is reported; only otherwise does requestFastLoginAuth run,
	 * with LoginRetryCallback carrying the same arguments. Every direct call passes false for the
	 * guest flag.
	 */
	private void startLogin(ZHUserInfo paramZHUserInfo, String paramString,
			OnLoginListener paramOnLoginListener, boolean paramBoolean,
			Context paramContext) {
		if (paramOnLoginListener != null) {
			QzoneLoginManager.getInstance().setLoginListener(
					paramOnLoginListener);
		}
		if (isLogined()) {
			doLogin(paramZHUserInfo, paramString, paramOnLoginListener, paramBoolean,
					paramContext, false);
		} else if (WeixinLogin.isCloudLogin()) {
			doLogin(paramZHUserInfo, paramString, paramOnLoginListener,
					paramBoolean, paramContext, false);
		} else if (DeviceChecker.isEligible()) {
			doLogin(paramZHUserInfo, paramString, paramOnLoginListener,
					paramBoolean, paramContext, false);
		} else if (!com.alipay.android.app.b.b.g(paramContext)) {
			doLogin(paramZHUserInfo, paramString, paramOnLoginListener,
					paramBoolean, paramContext, false);
			DataReporter.getInstance().reportAction(paramContext, 1, 201);
		} else {
			QzoneApiHolder.instance.requestFastLoginAuth(
					paramContext,
					new LoginRetryCallback(this, paramContext,
							paramZHUserInfo, paramString,
							paramOnLoginListener, paramBoolean, false));
		}
	}

	/**
	 * With loginMode 1 the request is only parked. Otherwise a given user leads either to an error
	 * for every listener or to a new LoginProtocol, depending on state; without a user, only cloud
	 * login runs a LoginProtocol here. paramBoolean2 starts a guest login, and paramBoolean may
	 * send message -1.
	 */
	private void doLogin(ZHUserInfo paramZHUserInfo, String paramString,
			OnLoginListener paramOnLoginListener, boolean paramBoolean,
			Context paramContext1, boolean paramBoolean2) {
		if (loginMode == 1) {
			pendingLogin = new PendingLogin();
			pendingLogin.setLoginListener(paramOnLoginListener);
			pendingLogin.setContext(paramContext1);
		} else {
			// loginCancelled and loginContext change before any state check, so a refused call
			// still replaces loginContext.
			this.loginCancelled = false;
			this.loginContext = paramContext1;
			addToList(paramOnLoginListener, this.loginListeners);
			OnLoginListener[] listeners;
			// listeners is an array copy, so a callback that adds or removes listeners leaves the
			// loops below unaffected.
			if (!this.loginListeners.isEmpty()) {
				listeners = getLoginListeners();
			} else {
				listeners = null;
			}
			if (paramZHUserInfo != null) {
				// Holding the instance lock keeps the state tests and the switch to 4 together
				// against the other synchronized(this) blocks.
				synchronized (this) {
					// These error callbacks do not start a login. Only the other states reach the
					// block that sets state 4 and starts a new LoginProtocol.
					if ((state == -2) && (listeners != null)) {
						int i5 = listeners.length;
						for (int i6 = 0; i6 < i5; i6++) {
							OnLoginListener localOnLoginListener1 = listeners[i6];
							if (localOnLoginListener1 != null) {
								ZHErrorInfo localErrorInfo = new ZHErrorInfo();
								localErrorInfo.code = ErrorCodes.NOT_INITIALIZED;
								localErrorInfo.desc = Messages.msgNotInitialized;
								localOnLoginListener1.onLoginFailed(localErrorInfo);
								// Each refusal resets loginActivityShown so the login activity can
								// be opened again.
								loginActivityShown = false;
							}
						}
					}
					if ((state == 5) && (listeners != null)) {
						int i4 = listeners.length;
						for (int i5 = 0; i5 < i4; i5++) {
							OnLoginListener localOnLoginListener2 = listeners[i5];
							if (localOnLoginListener2 != null) {
								ZHErrorInfo localErrorInfo = new ZHErrorInfo();
								localErrorInfo.code = ErrorCodes.ALREADY_LOGGED_IN;
								localErrorInfo.desc = Messages.msgAlreadyLoggedIn;
								localOnLoginListener2.onLoginFailed(localErrorInfo);
								loginActivityShown = false;
							}
						}
					}

					if ((state == 4) && (listeners != null)) {
						int i3 = listeners.length;
						for (int i4 = 0; i4 < i3; i4++) {
							OnLoginListener localOnLoginListener3 = listeners[i4];
							if (localOnLoginListener3 != null) {
								ZHErrorInfo localErrorInfo = new ZHErrorInfo();
								localErrorInfo.code = ErrorCodes.LOGIN_IN_PROGRESS;
								localErrorInfo.desc = Messages.msgLoggingIn;
								localOnLoginListener3.onLoginFailed(localErrorInfo);
								loginActivityShown = false;
							}
						}
					}
					// For example, state 2 after init or 6 after a failed login reaches this
					// block; state becomes 4 before login() is called, so a second call while the
					// first is running gets LOGIN_IN_PROGRESS.
					if ((state != -2) && (state != 5) && (state != 4)) {
					errorInfo = null;
					state = 4;
					loginProtocol = new LoginProtocol(application);
					loginProtocol.setListener(this);
					loginProtocol.login(paramZHUserInfo, paramString);
					}
				}
			} else if (this.weixinLoggedIn) {
				// An existing LoginProtocol is reused, and nothing is sent once state is 5; the
				// second argument is an empty string.
				if (this.loginProtocol == null) {
					this.loginProtocol = new LoginProtocol(application);
					loginProtocol.setListener(this);
				}
				if (this.state != 5) {
					this.state = 4;
					this.loginProtocol.login(
							ZHUserInfo.getInstance(), "");
				}
			}
			// Guest login sets state 4 so onTaskResult accepts the GuestLoginProtocol answer. Its
			// parameters are appInfo, deviceInfo, channelId, the network type and the current time
			// in milliseconds as a string.
			if (paramBoolean2) {
				this.state = 4;
				this.guestLoginProtocol = new GuestLoginProtocol(
						application);
				this.guestLoginProtocol.setListener(this);
				GuestLoginProtocol localGuestLoginProtocol = this.guestLoginProtocol;
				Application localApplication = application;
				HashMap localHashMap = new HashMap();
				localHashMap.put("appInfo", getInstance().appInfo);
				localHashMap.put("devInfo", getInstance().deviceInfo);
				localHashMap.put("channelID", getInstance().channelId);
				localHashMap.put("netType", WeixinLogin
						.getNetType(localApplication));
				localHashMap.put("timeMillis", "" + System.currentTimeMillis());
				localGuestLoginProtocol.setParams(localHashMap);
			}

			// Applies to login() and switchAccount, which pass true, outside cloud login. With no
			// bound Application every listener gets NOT_INITIALIZED and the method returns before
			// pendingLogin is cleared; otherwise message -1 is sent.
			if ((!(this.weixinLoggedIn)) && (paramBoolean)) {
				if (application == null) {
					if (listeners != null) {
						int j = listeners.length;
						for (int i = 0; i < j; i++) {
							OnLoginListener localOnLoginListener = listeners[i];
							if (localOnLoginListener != null) {
								ZHErrorInfo localErrorInfo = new ZHErrorInfo();
								localErrorInfo.code = ErrorCodes.NOT_INITIALIZED;
								localErrorInfo.desc = Messages.msgNotInitialized;
								localOnLoginListener.onLoginFailed(localErrorInfo);
								loginActivityShown = false;
							}
						}
					}
					return;
				}
				this.handler.obtainMessage(-1).sendToTarget();
			}
			// Drops any login that was parked while loginMode was 1.
			this.pendingLogin = null;
		}
	}

	/**
	 * Synchronized; null and entries already present (by equals) are skipped, so a listener added
	 * twice is called once.
	 */
	private synchronized void addToList(Object paramObject, Vector paramVector) {
		if (paramObject == null) {
			return;
		}
		if (paramVector.contains(paramObject)) {
			return;
		}
		paramVector.add(paramObject);
	}

	/**
	 * On the first start the channel id is stored under "initChannelID" in the private "privilin_sdk"
	 * preferences. Later starts read it back, with "" when nothing is stored.
	 */
	private static void saveChannelId(String paramString, Context paramContext) {
		// isInitStartApp is asked of appInfo, so appInfo must be set first; attachActivity loads
		// it before calling here.
		if (getInstance().appInfo.isInitStartApp()) {
			getInstance().initChannelId = paramString;
			SharedPreferences.Editor localEditor = paramContext
					.getSharedPreferences("privilin_sdk", 0).edit();
			localEditor.putString("initChannelID", getInstance().initChannelId);
			// commit() writes the preference synchronously on the calling thread.
			localEditor.commit();
		} else {
			SharedPreferences localSharedPreferences = paramContext
					.getSharedPreferences("privilin_sdk", 0);
			getInstance().initChannelId = localSharedPreferences.getString(
					"initChannelID", "");
		}
	}

	/**
	 * Runs initSdk and then checkUpdate, which posts to the handler that initSdk creates. The
	 * return value is initSdk's.
	 */
	public final boolean init(Activity paramActivity, String paramString,
			boolean paramBoolean1, OnCheckUpdateListener paramOnCheckUpdateListener,
			boolean paramBoolean2, int paramInt) {
		boolean bool = initSdk(paramActivity, new AppInfo(paramActivity,
				paramString), paramBoolean1);
		checkUpdate(paramActivity, paramOnCheckUpdateListener, paramBoolean2,
				paramInt);
		return bool;
	}

	/**
	 * Returns true only when an activity is given and its Application is non-null. Saved auth
	 * parameters and the token are dropped first. Then the cloud flags, screen mode, receiver,
	 * protocols, handlers, channel id and database are set up; state becomes 2, message -2 is
	 * posted and SdkInitThread starts.
	 */
	private boolean initSdk(Activity paramActivity,
			AppInfo paramAppInfo, boolean paramBoolean) {
		boolean bool = false;
		QzoneApi localQzoneApi = QzoneApiHolder.instance;
		if (QzoneApi.hasAuthParams()) {
			UserRecordStore.getInstance().setToken(null);
			QzoneApi.setAuthParams(null);
		}
		if (paramActivity != null) {
			this.activityWeixinFlag = WeixinLogin.isCloudActivity(paramActivity);
			this.weixinLoggedIn = WeixinLogin.isCloudLogin();
			this.weixinLoggedInSnapshot = this.weixinLoggedIn;
			this.activityFlag = WeixinLogin.isCloudActivity(paramActivity);

			if (paramBoolean) {
				// true gives screenMode 0, which attachActivity's orientation test maps to
				// landscape; false gives 1, which it maps to portrait.
				screenMode = 0;
			} else {
				screenMode = 1;
			}

			bindApplication(paramActivity);
			if (application != null) {
				if (this.messageFilter == null) {
					this.messageFilter = new IntentFilter();
					// The action is the application package name followed by ".message", e.g.
					// "com.example.game.message".
					this.messageFilter.addAction(application.getPackageName()
							+ ".message");
					// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, which
					// admits only broadcasts from this app and the system.
					if (Build.VERSION.SDK_INT >= 33) {
						application.registerReceiver(new MessageBroadcast(this),
								this.messageFilter, Context.RECEIVER_NOT_EXPORTED);
					} else {
						application.registerReceiver(new MessageBroadcast(this),
								this.messageFilter);
					}
				}
				this.userInfoProtocol = new UserInfoProtocol(paramActivity);
				this.userInfoProtocol.setListener(getInstance());
				localDataManager = LocalDataManager.from(paramActivity);
				initFloatWindow(paramActivity);
				showTouristLogin = false;

				CrashHandler.getInstance().init(application);
				ZHEngyptor.init(application);

				// Both handlers run on the main looper, so their work runs on the UI thread
				// whichever thread posts to them.
				initHandler(application);
				getMessageHandler(application);

				this.channelId = PayUtils.readChannelId(application);
				DbHelper.getInstance(application).open();
				synchronized (this) {
					// Falls back to an AppInfo built from the Application; init always passes one.
					if (paramAppInfo == null) {
						this.appInfo = new AppInfo(application);
					} else {
						this.appInfo = paramAppInfo;
					}

					this.deviceInfo = new DeviceInfo(application);
					// Under cloud login, MessageSDK is initialised for this package and appId in
					// debug mode, and its messages go to AccountManager's handler.
					if (this.weixinLoggedIn) {
						MessageSDK.init(this.appInfo.packageName, "", this.appInfo.appId);
						MessageSDK.getInstance(this.appInfo.packageName, "", this.appInfo.appId)
								.setDebug(true);
						AccountManager.initialize(application);
						MessageSDK.getInstance(this.appInfo.packageName, "", this.appInfo.appId)
								.setMessageHandler(AccountManager.getMessageHandler());
						addToList(null, this.sdkListeners);
					}
					this.registerProtocol = new RegisterProtocol(application);
					this.registerProtocol.setListener(this);
					this.alipaySignProtocol = new AlipaySignProtocol(application);
					this.alipaySignProtocol.setListener(getInstance());
					this.alipaySignStatusProtocol = new GetAlipaySignStatusProtocol(
							application);
					this.alipaySignStatusProtocol.setListener(getInstance());
					this.editPasswordProtocol = new EditPasswordProtocol(
							application);
					this.editPasswordProtocol.setListener(this);

					this.voucherTotalProtocol = new VoucherTotalProtocol(
							application);
					this.voucherTotalProtocol.setListener(this);
					this.phoneRegGetProtocol = PayController.getInstance()
							.getUpdateManager().createPhoneRegProtocol();
					this.phoneRegGetProtocol.setListener(this);

					new DataAnalysisProtocol(application).report("0", "101", "",
							application);
				}

				// Moving from -2 to 2 is what lets doLogin start requests; before this, logins
				// with a user fail with NOT_INITIALIZED.
				this.state = 2;
				this.handler.obtainMessage(-2).sendToTarget();

				// The thread is started and not joined, so init returns true before SdkInitThread
				// finishes.
				SdkInitThread initThread = new SdkInitThread(this, paramActivity);
				initThread.start();
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * initSdk and attachActivity both call this, so PayController may be initialised more than
	 * once.
	 */
	private static void bindApplication(Activity paramActivity) {
		application = paramActivity.getApplication();
		PayController.getInstance().init(application);
	}

	/**
	 * Binds the float-window singleton to the given context and gives it a LoginActionListener for
	 * this SDK.
	 */
	private void initFloatWindow(Context paramContext) {
		this.floatWindow = ZHFloateWindow.getInstance();
		this.floatWindow.setContext(paramContext);
		this.floatWindow.init();
		this.floatWindow.setListener(new LoginActionListener(this,
				paramContext));
	}

	/**
	 * Each call builds a new SdkEventHandler on the main looper and replaces the old one; with a
	 * null context the old handler stays.
	 */
	private void initHandler(Context paramContext) {
		if (paramContext != null) {
			this.handler = new SdkEventHandler(this, paramContext
					.getMainLooper(), paramContext);
		}
	}

	/**
	 * onResume delegates here. It keeps the activity for dialogs and runOnUiThread and builds the
	 * loading dialog once. With no bound Application it rebuilds the SDK from saved AppInfo and
	 * UserRecordStore; with state 5 it refreshes the float window. A parked login is replayed last
	 * when loginMode is 2.
	 */
	public final void attachActivity(Activity paramActivity) {
		this.activity = paramActivity;
		if (this.loadingDialog == null) {
			// Built once: its confirm button and message are hidden between show() and dismiss(),
			// and later show() calls reuse this dialog.
			this.loadingDialog = new LoadingDialog(paramActivity);
			this.loadingDialog.hideConfirmButton();
			this.loadingDialog.show();
			this.loadingDialog.hideMessage();
			this.loadingDialog.dismiss();
		}
		if (this.weixinLoggedIn) {
			AccountManager.setContext(paramActivity);
		}
		if (application == null) {
			if (paramActivity != null) {
				bindApplication(paramActivity);
				initFloatWindow(paramActivity);

				// A pending tourist flow resumes at once here: the float window hides, the loading
				// dialog shows and the sign status is requested, with the answer handled in
				// onTaskResult.
				if ((this.touristPending) || (this.extraFlag)) {
					ZHFloateWindow.getInstance().hide();
					if (this.touristPending) {
						this.touristPending = false;
						this.loadingDialog.show();
						noticeDialog = new NoticeDialog(paramActivity);
						this.alipaySignStatusProtocol.requestSignStatus(ZHUserInfo.getInstance()
								.getUserId());
					}
				}

				CrashHandler.getInstance().init(application);
				// Screen mode, state and the tourist flag come from AppInfo.loadFromSdCard, so a
				// restored process keeps its last saved state, e.g. 5 after a login.
				this.appInfo = AppInfo.loadFromSdCard(paramActivity);
				this.userRecordStore = UserRecordStore.getInstance().loadUserRecords(paramActivity);
				screenMode = this.appInfo.screenOrientation;
				this.state = this.appInfo.state;
				// The tourist flag is kept only outside a cloud activity and when
				// WeixinLogin.isRestricted is false.
				if ((!this.activityWeixinFlag)
						&& (!WeixinLogin.isRestricted(application))) {
					showTouristLogin = this.appInfo.showTouristLogin;
				} else {
					showTouristLogin = false;
				}
				ZHEngyptor.init(application);

				initHandler(application);
				getMessageHandler(application);

				this.channelId = PayUtils.readChannelId(application);
				DbHelper.getInstance(application).open();
				localDataManager = LocalDataManager.from(paramActivity);
				synchronized (this) {
					this.deviceInfo = new DeviceInfo(application);
					// The same protocols initSdk creates: logins, onResume and the Alipay notice
					// use them.
					this.userInfoProtocol = new UserInfoProtocol(paramActivity);
					this.userInfoProtocol.setListener(this);
					this.voucherTotalProtocol = new VoucherTotalProtocol(application);
					this.voucherTotalProtocol.setListener(this);
					this.alipaySignProtocol = new AlipaySignProtocol(application);
					this.alipaySignProtocol.setListener(this);
					this.alipaySignStatusProtocol = new GetAlipaySignStatusProtocol(application);
					this.alipaySignStatusProtocol.setListener(this);
					this.registerProtocol = new RegisterProtocol(
							application);
					this.registerProtocol.setListener(this);
					this.editPasswordProtocol = new EditPasswordProtocol(
							application);
					this.editPasswordProtocol.setListener(this);
					this.phoneRegGetProtocol = PayController.getInstance()
							.getUpdateManager().createPhoneRegProtocol();
					this.phoneRegGetProtocol.setListener(this);
					// The first saved record becomes the current user and fills ZHPayUserInfo.
					if ((UserRecordStore.getInstance().getUserRecords() != null)
							&& (UserRecordStore.getInstance().getUserRecords().size() > 0)) {
						this.currentUser = ((ZHUserInfo) UserRecordStore.getInstance()
								.getUserRecords().get(0));
						this.payUserInfo = ZHPayUserInfo.getInstance();
						this.payUserInfo.setUserName(this.currentUser.userName);
						this.payUserInfo.setUserId(this.currentUser.userId);
						this.payUserInfo.setLoginToken(this.currentUser.loginToken);
					}
				}

				// channelId was read just above; on the first start it is stored as initChannelId,
				// and later starts read the stored value instead.
				saveChannelId(this.channelId, paramActivity);
			}

		} else if (this.state == 5) {
			// Logged-in resume: the float window is marked dirty, rebound to the new activity and
			// the app info is requested again.
			this.floatWindow.markDirty();
			this.floatWindow.setContext(paramActivity);
			if (this.userInfoProtocol != null) {
				this.userInfoProtocol.requestAppInfo();
			}

			paramActivity.getSharedPreferences("HMVIP", 0)
					.getBoolean("vipVisible", true);

			// The badge is off only when recharge_red and vip_red are not 1 and the voucher count
			// does not exceed the stored voucher_num. For example, values 0 and 0 with 3 vouchers
			// against 3 stored give no badge, while 4 vouchers would give one.
			if ((getUserInfo().getRechargeRed() != Integer.parseInt("1"))
					&& (getUserInfo().getVipRedRound() != Integer.parseInt("1"))
					&& (getUserInfo().getVoucherNum() <= localDataManager
							.getUserValue(getUserInfo().getUserId(),
									"voucher_num"))) {
				this.floatWindow.setForceBadge(false);
			} else {
				this.floatWindow.setForceBadge(true);
			}
			this.floatWindow.invalidate();

			// 屏幕方向与SDK设定方向一致时才处理
			if ((application.getResources().getConfiguration().orientation == (screenMode != 1 ? 2 : 1))
					&& ((this.touristPending) || (this.extraFlag))
					&& (!this.weixinLoggedIn)) {
				ZHFloateWindow.getInstance().hide();
				if (this.touristPending) {
					this.touristPending = false;
					this.loadingDialog.show();
					noticeDialog = new NoticeDialog(
							paramActivity);
					this.alipaySignStatusProtocol.requestSignStatus(ZHUserInfo.getInstance()
							.getUserId());
				}
			} else {
				this.floatWindow.show();
			}
		}

		// loginMode is reset to 0 before the replay, so the parked login runs only once.
		if (this.loginMode == 2) {
			PendingLogin localPendingLogin = getInstance().pendingLogin;
			getInstance().loginMode = 0;
			if (localPendingLogin != null) {
				PaySdk.login(localPendingLogin.getLoginListener(),
						localPendingLogin.getContext());
			}
		}
	}

	public final boolean isLogined() {
		return this.state == 5;
	}

	/**
	 * Synchronized lazy creation; the first context's main looper is used and later contexts are
	 * ignored.
	 */
	public final synchronized Handler getMessageHandler(Context paramContext) {
		if (this.messageHandler == null) {
			this.messageHandler = new SdkMessageHandler(this,
					paramContext.getMainLooper());
		}
		return this.messageHandler;
	}

	public final void setChannelId(String paramString) {
		this.channelId = paramString;
	}

	public final void setInitChannelId(String paramString) {
		this.initChannelId = paramString;
	}

	/**
	 * 注销登录
	 */
	public final boolean logOut() {
		// Under cloud login no logout happens and false is returned.
		return WeixinLogin.isCloudLogin() ? false : doLogout();
	}

	/**
	 * 暂停悬浮球
	 */
	public final void onPause() {
		if (this.floatWindow != null) {
			this.floatWindow.hide();
		}
		// loadingDialog is used without a null test, so attachActivity must have run before.
		if (this.loadingDialog.isShowing()) {
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Acts only from state 5, otherwise returning false. It cancels and drops both login
	 * protocols, sets logout parameters when a user id exists, moves to state 2 under the lock,
	 * and then hands over to LogoutThread.
	 */
	private boolean doLogout() {
		Logger.debug("logout state : " + this.state);
		boolean bool;
		if (this.state != 5) {
			bool = false;
		} else {
			synchronized (this) {
				if (this.loginProtocol != null) {
					this.loginProtocol.cancel();
					this.loginProtocol.stop();
					this.loginProtocol = null;
				}

				if (this.guestLoginProtocol != null) {
					this.guestLoginProtocol.cancel();
					this.guestLoginProtocol.stop();
					this.guestLoginProtocol = null;
				}

				if (ZHUserInfo.getInstance().getUserId() != null) {
					this.logoutProtocol = new LogoutProtocol(application);
					this.logoutProtocol.setListener(this);
					LogoutProtocol localLogoutProtocol = this.logoutProtocol;
					String userId = ZHUserInfo.getInstance().getUserId();
					// The token comes from the UserRecordStore singleton, which onLogoutFinished
					// clears later.
					String token = getInstance().getUserRecordStore().getToken();
					String appId = this.appInfo.appId;
					HashMap localHashMap = new HashMap();
					localHashMap.put("userId", userId);
					localHashMap.put("token", token);
					localHashMap.put("appId", appId);
					localLogoutProtocol.setParams(localHashMap);
				}

				this.state = 2;
			}
			LogoutThread localLogoutThread = new LogoutThread(this);
			localLogoutThread.start();
			bool = true;
		}
		return bool;
	}

	/**
	 * On success: voucher total is requested, state becomes 5, the user fills ZHPayUserInfo, the
	 * singleton and the saved records, assets refresh and message 9 is sent. On failure: state 6
	 * and errorInfo, then SignInActivity under cloud login or message 10 otherwise.
	 */
	private void handleLoginResult(TaskResult paramTaskResult) {
		if (paramTaskResult.success) {
			VoucherBean localVoucherBean = new VoucherBean();
			localVoucherBean.setSearch_type("1");
			localVoucherBean.setVoucher_type("0");
			// The voucher answer updates the voucher count and sends message 2 to messageHandler.
			this.voucherTotalProtocol.requestVoucherTotalNum(localVoucherBean);
			this.state = 5;

			this.currentUser = ((ZHUserInfo) paramTaskResult.data);
			ZHUserInfo.getInstance().isSupportPrivilinCoin = this.isSupportPrivilinCoin;
			this.payUserInfo = ZHPayUserInfo.getInstance();
			this.payUserInfo.setUserId(this.currentUser.userId);
			this.payUserInfo.setLoginToken(this.currentUser.loginToken);
			this.payUserInfo.setUserName(this.currentUser.userName);

			this.currentUser.setScanLogin(ApiUrls.cloudEnabled);
			ZHUserInfo.setInstance(this.currentUser);
			UserRecordStore.getInstance().addUserRecord(this.currentUser);
			UserRecordStore.getInstance().save();

			// refreshUserAssets stores the defaults "2","2","0","0" for a user new to this device,
			// unlike loadUserAssets on the guest, phone and register paths.
			refreshUserAssets();
			if (this.weixinLoggedIn) {
				MessageSDK.getInstance(this.appInfo.packageName, "", this.appInfo.appId).setUserID(
						ZHUserInfo.getInstance().getUserId());
			}

			this.handler.obtainMessage(9).sendToTarget();
		} else {
			this.state = 6;
			this.errorInfo = new ZHErrorInfo();
			this.errorInfo.code = paramTaskResult.errorCode;
			this.errorInfo.desc = paramTaskResult.errorDesc;
			if (WeixinLogin.isCloudLogin()) {
				startSignInActivity();
			} else {
				this.handler.obtainMessage(10).sendToTarget();
			}
		}
		// Saving the state lets a restored process start from it in attachActivity.
		this.appInfo.state = this.state;
		this.appInfo.save();
	}

	private void startSignInActivity() {
		// Uses the activity stored by attachActivity.
		Intent intent = new Intent(this.activity, SignInActivity.class);
		this.activity.startActivity(intent);
	}

	final OnLoginListener[] getLoginListeners() {
		// Returns an array copy, so listener changes during callbacks do not affect the caller's
		// loop.
		OnLoginListener[] arrayOfOnLoginListener = new OnLoginListener[this.loginListeners
				.size()];
		this.loginListeners.toArray(arrayOfOnLoginListener);
		return arrayOfOnLoginListener;
	}

	public static OnTokenExpireListener getTokenExpireListener() {
		// Always null.
		return null;
	}

	public final void setAppInfo(AppInfo paramAppInfo) {
		this.appInfo = paramAppInfo;
	}

	@Override
	public final void onTaskCancel() {
	}

	@Override
	public final void onTaskStart() {
	}

	/**
	 * Synchronized like addToList; null is ignored, and an absent entry leaves the list unchanged.
	 */
	private synchronized void removeFromList(Object paramObject,
			Vector paramVector) {
		if (paramObject != null) {
			paramVector.remove(paramObject);
		}
	}

	public final void addLoginCancelListener(OnLoginCancelListener paramOnLoginCancelListener) {
		addToList(paramOnLoginCancelListener, this.loginCancelListeners);
	}

	public final void addLoginListener(OnLoginListener paramOnLoginListener) {
		addToList(paramOnLoginListener, this.loginListeners);
	}

	public final void login(OnLoginListener paramOnLoginListener,
			Context paramContext) {
		// No user and true for paramBoolean: only the guest and message -1 parts of doLogin can
		// act, besides the cloud-login path.
		startLogin(null, "", paramOnLoginListener, true, paramContext);
	}

	public final void addRegistCancelListener(OnRegistCancelListener paramOnRegistCancelListener) {
		addToList(paramOnRegistCancelListener, this.registCancelListeners);
	}

	public final boolean isWeixinLoggedInSnapshot() {
		return this.weixinLoggedInSnapshot;
	}

	public final boolean isWeixinLoggedIn() {
		return this.weixinLoggedIn;
	}

	public final void removeLoginCancelListener(OnLoginCancelListener paramOnLoginCancelListener) {
		removeFromList(paramOnLoginCancelListener, this.loginCancelListeners);
	}

	public final void removeLoginListener(OnLoginListener paramOnLoginListener) {
		removeFromList(paramOnLoginListener, this.loginListeners);
	}

	public final void removeRegistCancelListener(OnRegistCancelListener paramOnRegistCancelListener) {
		removeFromList(paramOnRegistCancelListener, this.registCancelListeners);
	}

	public final boolean isExtraFlag() {
		return this.extraFlag;
	}

	public final void setExtraFlag(boolean paramBoolean) {
		this.extraFlag = paramBoolean;
	}

	public final void setStatus(int paramInt) {
		this.state = paramInt;
	}

	/**
	 * 切换登录
	 */
	public final void switchAccount(Context paramContext) {
		// Skipped under cloud login. doLogout returns false when nobody is logged in, and the new
		// login still starts.
		if (!WeixinLogin.isCloudLogin()) {
			doLogout();
			startLogin(null, "", null, true, paramContext);
		}
	}

	public final boolean isTouristPending() {
		return this.touristPending;
	}

	public final void setTouristPending() {
		this.touristPending = true;
	}

	public final UserRecordStore getUserRecordStore() {
		// Refreshes the field from the singleton on every call, so all the aliases below return
		// the singleton.
		this.userRecordStore = UserRecordStore.getInstance();
		return this.userRecordStore;
	}

	public final ZHErrorInfo getErrorInfo() {
		return this.errorInfo;
	}

	/**
	 * Dispatches by comparing task with each protocol field in turn, and the first match wins. The
	 * login, WeixinLogin and guest answers count only while state is 4, so answers that arrive
	 * after cancelLoginTasks or a logout are ignored.
	 */
	@Override
	public final void onTaskResult(AsyncTask task, TaskResult taskResult) {
		if ((task == this.loginProtocol) && (this.state == 4)) {
			handleLoginResult(taskResult);
		} else if ((task instanceof WeixinLoginProtocol) && (this.state == 4)) {
			handleLoginResult(taskResult);
		} else if ((task == this.guestLoginProtocol) && (this.state == 4)) {
			if (taskResult.success) {
				this.state = 5;
				this.currentUser = ((ZHUserInfo) taskResult.data);
				ZHUserInfo.getInstance().isSupportPrivilinCoin = this.isSupportPrivilinCoin;
				this.payUserInfo = ZHPayUserInfo.getInstance();
				this.payUserInfo.setUserId(this.currentUser.userId);
				this.payUserInfo.setLoginToken(this.currentUser.loginToken);
				this.payUserInfo.setUserName(this.currentUser.userName);
				// Uses loadUserAssets, with defaults "1","1","0","0", unlike the login path.
				loadUserAssets();
				if (this.weixinLoggedIn) {
					MessageSDK.getInstance(this.appInfo.packageName, "", this.appInfo.appId).setUserID(
							ZHUserInfo.getInstance().getUserId());
				}

				this.handler.obtainMessage(9).sendToTarget();
			} else {
				this.state = 6;
				this.errorInfo = new ZHErrorInfo();
				this.errorInfo.code = taskResult.errorCode;
				this.errorInfo.desc = taskResult.errorDesc;
				if (WeixinLogin.isCloudLogin()) {
					startSignInActivity();
				} else {
					this.handler.obtainMessage(10).sendToTarget();
				}
			}
			this.appInfo.state = this.state;
			this.appInfo.save();
		} else if (this.alipaySignProtocol == task) {
			if (taskResult.success) {
				Message localMessage2 = this.handler.obtainMessage();
				localMessage2.obj = taskResult.data;
				localMessage2.what = 20;
				localMessage2.sendToTarget();
			} else {
				Message localMessage1 = this.handler.obtainMessage();
				localMessage1.obj = taskResult.errorDesc;
				localMessage1.what = 21;
				localMessage1.sendToTarget();
			}
		} else if (this.alipaySignStatusProtocol == task) {
			if (taskResult.success) {
				// Worked round: the first answer "0" with aliAuthRetry 0 asks once more and sets
				// the counter to 1; a second "0" sends message 23 and resets it. Any other answer
				// sends message 22 and resets, so a round makes at most two requests.
				if (("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()))
						&& (this.aliAuthRetry <= 0)) {
					this.alipaySignStatusProtocol.requestSignStatus(ZHUserInfo.getInstance()
							.getUserId());
					this.aliAuthRetry = (1 + this.aliAuthRetry);
				} else if (("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()))
						&& (this.aliAuthRetry == 1)) {
					Message localMessage5 = this.handler.obtainMessage();
					localMessage5.what = 23;
					localMessage5.sendToTarget();
					this.aliAuthRetry = 0;
				} else {
					Message localMessage4 = this.handler.obtainMessage();
					localMessage4.what = 22;
					localMessage4.sendToTarget();
					this.aliAuthRetry = 0;
				}
			} else {
				Message localMessage3 = this.handler.obtainMessage();
				localMessage3.obj = taskResult.errorDesc;
				localMessage3.what = 21;
				localMessage3.sendToTarget();
				// On failure the loading dialog is closed on the activity's UI thread through
				// DismissRunnable.
				this.activity.runOnUiThread(new DismissRunnable(this));
			}
		} else if (this.phoneRegGetProtocol == task) {
			// Only success is handled, with no state check; the defaults come from loadUserAssets.
			if (taskResult.success) {
				this.state = 5;
				this.currentUser = ((ZHUserInfo) taskResult.data);
				this.payUserInfo = ZHPayUserInfo.getInstance();
				this.payUserInfo.setUserId(this.currentUser.userId);
				this.payUserInfo.setLoginToken(this.currentUser.loginToken);
				this.payUserInfo.setUserName(this.currentUser.userName);
				UserRecordStore.getInstance().addUserRecord(this.currentUser);
				UserRecordStore.getInstance().save();

				loadUserAssets();

				this.handler.obtainMessage(9).sendToTarget();
				this.appInfo.state = this.state;
				this.appInfo.save();
			}
		} else if (task == null) {
			// A null task: success takes the user and its coin flag, while failure records
			// errorInfo. State becomes 2 either way, appInitProtocol is cancelled and message -2
			// is posted.
			synchronized (this) {
				if (taskResult.success) {
					this.currentUser = ((ZHUserInfo) taskResult.data);
					this.isSupportPrivilinCoin = this.currentUser.isSupportPrivilinCoin;
					this.state = 2;
				} else {
					this.state = 2;
					this.errorInfo = new ZHErrorInfo();
					this.errorInfo.code = taskResult.errorCode;
					this.errorInfo.desc = taskResult.errorDesc;
				}
			}
			if (this.appInitProtocol != null) {
				this.appInitProtocol.cancel();
			}
			this.handler.obtainMessage(-2).sendToTarget();
		} else if (task == this.editPasswordProtocol) {
			if ((this.state == 5) && (taskResult.success)) {
				HashMap localHashMap = (HashMap) taskResult.data;
				if ((ZHUserInfo.getInstance().getUserName() != null)
						&& (localHashMap.get("userName") != null)
						&& (ZHUserInfo.getInstance().getUserName().equals(localHashMap
								.get("userName")))) {
					UserRecordStore.getInstance().addUserRecord(
							this.currentUser);
					UserRecordStore.getInstance().save();
				}
			}
		} else if ((task == this.registerProtocol) && ((this.state == 2) || (this.state == 6))
				&& (taskResult.success)) {
			// Only accepted from state 2 or 6 and on success. An exception in the block is
			// printed, and message 9 is then not sent.
			try {
				synchronized (this) {
					// currentUser takes the register result, while ZHPayUserInfo and the saved
					// record are filled from the ZHUserInfo singleton.
					this.currentUser = ((ZHUserInfo) taskResult.data);
					ZHUserInfo.getInstance().isSupportPrivilinCoin = this.isSupportPrivilinCoin;
					this.payUserInfo = ZHPayUserInfo.getInstance();
					this.payUserInfo.setUserName(ZHUserInfo.getInstance().userName);
					this.payUserInfo.setUserId(ZHUserInfo.getInstance().userId);
					this.payUserInfo.setLoginToken(ZHUserInfo.getInstance().loginToken);
					loadUserAssets();
					this.state = 5;
					UserRecordStore.getInstance().addUserRecord(ZHUserInfo.getInstance());
					UserRecordStore.getInstance().save();
				}
				this.handler.obtainMessage(9).sendToTarget();
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		} else if (task == this.appInitProtocol) {
			if (taskResult.success) {
				this.isSupportPrivilinCoin = ZHUserInfo.getInstance().isSupportPrivilinCoin;

				// The Boolean casts need isForceUpdate, isTestMode and isDataExsit in the answer;
				// isShowTouristLogin and isShowWXLogin are needed only when isRestricted is false.
				HashMap localHashMap = (HashMap) taskResult.data;
				boolean bool2 = ((Boolean) localHashMap.get("isForceUpdate"))
						.booleanValue();
				String str1 = (String) localHashMap.get("version");
				boolean bool3 = ((Boolean) localHashMap.get("isTestMode"))
						.booleanValue();
				boolean bool4 = ((Boolean) localHashMap.get("isDataExsit"))
						.booleanValue();

				appWebviewUrl = (String) localHashMap.get("app_webview_url");

				String str3 = (String) localHashMap.get("clientData");
				List localList = (List) localHashMap.get("messageInfos");

				HashMap localHashMap2 = new HashMap();
				localHashMap2.put("isForceUpdate", Boolean.valueOf(bool2));
				localHashMap2.put("isTestMode", Boolean.valueOf(bool3));
				localHashMap2.put("isDataExsit", Boolean.valueOf(bool4));
				// isNeedUpdate is true in test mode, or when data exists and
				// WeixinLogin.needUpdate holds for the answered version. For example, isTestMode
				// false with isDataExsit true needs needUpdate to be true.
				boolean bool1 = (bool3) || ((bool4) && (WeixinLogin.needUpdate(application, str1)));

				localHashMap2.put("clientData", str3);
				localHashMap2.put("app_webview_url", appWebviewUrl);
				localHashMap2.put("isNeedUpdate", Boolean.valueOf(bool1));
				localHashMap2.put("messageInfos", localList);

				this.phone = ((String) localHashMap.get("phone"));
				this.customServicePhone = ((String) localHashMap
						.get("pay_custom_service"));
				this.regPhone = ((String) localHashMap.get("regPhone"));
				TelephonyManager localTelephonyManager = (TelephonyManager) application
						.getSystemService("phone");
				if (localTelephonyManager.getSimState() == 5) {
					this.regPhone.equals("");
				}
				if (!com.alipay.android.app.b.b.getModel().equals("Droid4X")) {
					WeixinLogin.isRestricted(application);
				}
				// When restricted, both the tourist and WX flags are false and their map values
				// are not read.
				if (WeixinLogin.isRestricted(application)) {
					showTouristLogin = false;
				} else {
					showTouristLogin = ((Boolean) localHashMap
							.get("isShowTouristLogin")).booleanValue();
				}
				if (WeixinLogin.isRestricted(application)) {
					showWXLogin = false;
				} else {
					showWXLogin = ((Boolean) localHashMap
							.get("isShowWXLogin")).booleanValue();
				}

				// Both flags are saved in appInfo, which a restored start reads in attachActivity.
				this.appInfo.showTouristLogin = showTouristLogin;
				this.appInfo.hasOtherFlag = showWXLogin;
				this.appInfo.save();
				// Message 12 carries the derived map with isNeedUpdate rather than the raw answer.
				Message localMessage2 = this.handler.obtainMessage();
				localMessage2.what = 12;
				localMessage2.obj = localHashMap2;
				localMessage2.sendToTarget();
				// The init answer's activity notice opens over the game's activity; its button (type
				// "0") opens the notice's url.
				if (localHashMap.get("title") != null) {
					String noticeUrl = (String) localHashMap.get("url");
					// loginContext takes the checkUpdate context so the notice opens there.
					this.loginContext = this.dialogContext;
					// The button text is null when the url is empty, and otherwise the
					// take_part_in_activities string.
					this.handler.obtainMessage(14, new ZHNoticeBean((String) localHashMap.get("title"),
							(String) localHashMap.get("content"), noticeUrl, TextUtils.isEmpty(noticeUrl) ? null
									: WeixinLogin.getString(application, "take_part_in_activities"), "0")).sendToTarget();
				}
			} else {
				// On failure, message 11 carries the whole TaskResult.
				Message localMessage1 = this.handler.obtainMessage();
				localMessage1.what = 11;
				localMessage1.obj = taskResult;
				localMessage1.sendToTarget();
			}
		} else if (task == this.voucherTotalProtocol) {
			if (taskResult.success) {
				// The data is a decimal string, e.g. "3" sets the voucher count to 3;
				// messageHandler then gets message 2.
				String vouchInfo = (String) taskResult.data;
				ZHUserInfo.getInstance().setVoucherNum(
						Integer.parseInt(vouchInfo));
				this.currentUser = ZHUserInfo.getInstance();
				Message message = this.messageHandler
						.obtainMessage();
				message.what = 2;
				this.messageHandler.sendMessage(message);
			}
		} else if (task == this.userInfoProtocol) {
			if (taskResult.success) {
				// The invalidate work is posted to handler's main looper.
				this.handler.post(new InvalidateRunnable(this));
			}
		} else if ((task == this.logoutProtocol) && taskResult.success) {
			// Only a successful logout answer clears ApiUrls.cloudEnabled; a failure changes
			// nothing here.
			ApiUrls.cloudEnabled = false;
			Log.e("注销成功", "注销成功");
		}
	}

	public final String getPhone() {
		return this.phone;
	}

	public final int getStatus() {
		return this.state;
	}

	public final AppInfo getAppInfo() {
		return this.appInfo;
	}

	// ---- The names the split files, views and protocols call; each is the member named in it.

	static void handleAuthInfo(Context paramContext, String paramTargetId, String paramUrl) {
		startQzoneLogin(paramContext, paramTargetId, paramUrl);
	}

	final void notifyEvent(int paramFlags, Bundle paramBundle) {
		checkAndStartLoginActivity(this, paramFlags, paramBundle);
	}

	final void dispatchEvent(int paramFlags, Bundle paramBundle) {
		openLoginActivity(this, paramFlags, paramBundle);
	}

	/**
	 * needUpdate, forceUpdate and testMode reach onCheckUpdateSuccess in that order.
	 */
	final void finishUpdateCheck(boolean needUpdate, boolean forceUpdate, boolean testMode) {
		notifyCheckUpdateSuccess(this, needUpdate, forceUpdate, testMode);
	}

	final void handleInitError(ZHErrorInfo paramErrorInfo, int paramErrorType) {
		notifyCheckUpdateFailed(this, paramErrorInfo, paramErrorType);
	}

	final void retryInit(Context paramContext, OnCheckUpdateListener paramListener, boolean testMode,
			int paramErrorType) {
		checkUpdate(paramContext, paramListener, testMode, paramErrorType);
	}

	final void runInBackground() {
		// Runs onLogoutFinished on the caller's thread.
		onLogoutFinished(this);
	}

	final OnInitListener[] getInitListeners() {
		return getSdkListeners(this);
	}

	final void runDeferredLogin() {
		// Only clears loginCancelled.
		resetLoginCancelled(this);
	}

	public final void onResume(Activity paramActivity) {
		// All of attachActivity's work, including the restore path in a restarted process.
		attachActivity(paramActivity);
	}

	public final Handler getHandler(Context paramContext) {
		return getMessageHandler(paramContext);
	}

	public final void onLoginSuccess() {
		notifyLoginSuccess();
	}

	public final void setUserInfo(ZHUserInfo paramZHUserInfo) {
		setCurrentUser(paramZHUserInfo);
	}

	public final ZHErrorInfo getLastError() {
		return getErrorInfo();
	}

	public final void cancelLogin() {
		notifyLoginCancel();
	}

	public final void clearLoginState() {
		cancelLoginTasks();
	}

	public final void notifyLoginClosed() {
		notifyRegistCancel();
	}

	public final void openAlipay() {
		requestAlipaySign();
	}

	final void onExternalPageOpened() {
		setTouristPending();
	}

	public final void setDialogShowing(boolean paramBoolean) {
		setExtraFlag(paramBoolean);
	}

	final boolean isFloatHidden() {
		return isTouristPending();
	}

	final boolean isFloatDisabled() {
		return isExtraFlag();
	}

	public final void setLoginListener(OnLoginListener paramOnLoginListener) {
		addLoginListener(paramOnLoginListener);
	}

	public final void setLoginCancelListener(OnLoginCancelListener paramOnLoginCancelListener) {
		addLoginCancelListener(paramOnLoginCancelListener);
	}

	public final void setRegistCancelListener(OnRegistCancelListener paramOnRegistCancelListener) {
		addRegistCancelListener(paramOnRegistCancelListener);
	}

	public final void login(ZHUserInfo paramZHUserInfo, String paramString,
			OnLoginListener paramOnLoginListener, Context paramContext) {
		loginWithUser(paramZHUserInfo, paramString, paramOnLoginListener, paramContext);
	}

	public final String getServiceQQ() {
		return getCustomServicePhone();
	}

	public static void refresh() {
		refreshUserAssets();
	}

	public final void startRelogin() {
		// startRelogin and showLoginView both only send message -1.
		notifyUserChanged();
	}

	public final void showLoginView() {
		notifyUserChanged();
	}

	public final void preparePay() {
		// Needs the loading dialog built by attachActivity.
		showLoadingDialog();
	}

	public final void exitAccount() {
		// exitAccount and notifyLogout both run onLogoutFinished, which needs handler.
		onLogoutFinished(this);
	}

	public final void notifyLogout() {
		onLogoutFinished(this);
	}

	/**
	 * The user of the current session, or null when nobody is logged in.
	 */
	public static ZHUserInfo getCurrentUser() {
		return getInstance().currentUser;
	}

	public static ZHUserInfo getUser() {
		return getCurrentUser();
	}

	/**
	 * The saved accounts and the session token are one store, called by these names too.
	 */
	public final UserRecordStore getSession() {
		return getUserRecordStore();
	}

	public final UserRecordStore getLoginSession() {
		return getUserRecordStore();
	}

	public final UserRecordStore getTokenStore() {
		return getUserRecordStore();
	}

	public final UserRecordStore getTokenManager() {
		return getUserRecordStore();
	}

	public final UserRecordStore getAccountManager() {
		return getUserRecordStore();
	}

	public final UserRecordStore getLoginManager() {
		return getUserRecordStore();
	}

	public final UserRecordStore getUserManager() {
		return getUserRecordStore();
	}

	public final AppInfo getConfig() {
		return getAppInfo();
	}

	public final AppInfo getRequestInfo() {
		return getAppInfo();
	}

	public final Context getContext() {
		// The Application, null until bindApplication runs.
		return application;
	}

	/**
	 * The channel id sent as "cl" and "nea".
	 */
	public final String getClientType() {
		return getChannelId();
	}

	public final String getNea() {
		return getChannelId();
	}

	public final String getWkey() {
		return getChannelId();
	}

	public final String getAccount() {
		return getChannelId();
	}

	/**
	 * The channel id of the first start, sent as "oc".
	 */
	public final String getOc() {
		return getInitChannelId();
	}

	public final String getOcValue() {
		return getInitChannelId();
	}

	public final String getOperatorCode() {
		return getInitChannelId();
	}

	public final String getChannelCode() {
		return getInitChannelId();
	}

	public final String getOldClientId() {
		return getInitChannelId();
	}

	/**
	 * The platform (OS) version of this device, sent as "dps".
	 */
	public final String getPlatformInfo() {
		// deviceInfo is set by initSdk or attachActivity; before either runs it is null.
		return this.deviceInfo.platformVersion;
	}

	/**
	 * The cloud-host login flag taken at init; the requests then send the host's machine id.
	 */
	public final boolean isLoggedIn() {
		// These aliases all return the flag taken at initSdk time, so later changes to cloud login
		// are not seen.
		return isWeixinLoggedInSnapshot();
	}

	public final boolean isAccountLoggedIn() {
		return isWeixinLoggedInSnapshot();
	}

	public final boolean isAccountManagerEnabled() {
		return isWeixinLoggedInSnapshot();
	}

	public final boolean hasCloudSource() {
		return isWeixinLoggedInSnapshot();
	}

	public final boolean useCloudSource() {
		return isWeixinLoggedInSnapshot();
	}

	public final boolean useNewEmulator() {
		return isWeixinLoggedInSnapshot();
	}

	public final boolean isMidEnabled() {
		return isWeixinLoggedInSnapshot();
	}

	/**
	 * The game runs inside the cloud host; the requests then send yun=1.
	 */
	public final boolean isCloudMode() {
		// These aliases return the activityFlag set by initSdk from WeixinLogin.isCloudActivity.
		return getActivityFlag();
	}

	public final boolean isYunMode() {
		return getActivityFlag();
	}

	public final boolean isYunAccount() {
		return getActivityFlag();
	}

	public final boolean isMergeEnabled() {
		return getActivityFlag();
	}

	/**
	 * This app is the assistant (market) app, whose saved accounts go to the market file.
	 */
	public final boolean isMarketMode() {
		// Asks WeixinLogin on each call, with the Application as bound by bindApplication.
		return WeixinLogin.isMarketApp(application);
	}
}
