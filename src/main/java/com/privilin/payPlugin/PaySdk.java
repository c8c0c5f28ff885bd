/*
 * Static entry points for the host app; most pass straight to ZHLoginSDK or to PayController's
 * managers. pay picks a route: with Qzone auth params it shows a loading dialog and creates a
 * Qzone order, and PayResultCallback, PayFinishListener and PayStatusCallback carry the rest of
 * that flow. Without those params, or when the Qzone route fails, it goes to payWithFallback.
 * payState and loadingDialog are shared static state: payState becomes 1 when the Qzone page opens
 * and 2 on fallback, and loadingDialog holds the single dialog that ShowLoadingTask creates and
 * DismissLoadingTask clears.
 */
package com.privilin.payPlugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnCheckTokenListener;
import com.privilin.loginplugin.callback.OnCheckUpdateListener;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.qzone.QzoneApiHolder;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.payPlugin.callback.OnCheckOrderListener;
import com.privilin.payPlugin.callback.OnPayCancelListener;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;

public final class PaySdk {
	public static int payState = 0;
	public static LoadingDialog loadingDialog = null;

	public static void setCheckTokenListener(OnCheckTokenListener listener) {
		// Needs PayController.init to have run first, because the token manager is null before it.
		PayController.getInstance().getTokenManager().checkToken(listener);
	}

	public static void login(final OnLoginListener listener,
			final Context context) {
		ZHLoginSDK.getInstance().login(listener, context);
	}

	/**
	 * 调起sdk支付界面
	 * 
	 */
	static void payWithFallback(final ZHPayOrderInfo orderInfo,
			final Activity activity, final OnPayListener listener) {
		// The Handler is bound to the activity's main looper, so the dialog and float-window tasks
		// run on the UI thread whatever thread calls this.
		Handler handler = new Handler(activity.getMainLooper());
		// The notice dialog is chosen only when all four conditions hold: getAliNoPwdAuth returns
		// "1", goodPrice is within ALI_MM's limit, ALI_MM is in the hide list, and the user is not
		// a WeixinLogin login. If any one fails, the order goes to PayManager.pay.
		if ("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())
				&& orderInfo.goodPrice <= PayType.ALI_MM.getLimit()
				&& PayType.getHideList().contains(PayType.ALI_MM)
				&& !WeixinLogin.isWeixinLogin()) {

			handler.post(new LoginViewTask(activity, orderInfo, listener));
		} else {
			PayController.getInstance().getPayManager()
					.pay(orderInfo, activity, listener);

		}
		// Posted on both routes, so the float window is hidden after either payment path starts.
		handler.post(new DismissFloatWindowTask());

	}

	/**
	 * 进行回调，开启了qzone页面
	 * 
	 */
	public static void payByQzone(final ZHPayOrderInfo orderInfo,
			final Activity activity, final OnPayListener listener) {
		// The listener is also handed to PayManager before the Qzone order is created.
		PayController.getInstance().getPayManager().setPayListener(listener);
		showLoading(activity);
		final QzoneApi api = QzoneApiHolder.instance;
		api.createPayOrder(
				activity,
				orderInfo,
				new PayResultCallback(activity, orderInfo, listener));
	}

	public static void setLoginListener(OnLoginListener listener) {
		ZHLoginSDK.getInstance().setLoginListener(listener);
	}

	public static void setLogEnable(boolean isEnable) {
		Logger.logEnabled = isEnable;
	}

	public static boolean init(Activity activity, boolean isPublisherChannel,
			String channelId, OnCheckUpdateListener listener, boolean isForced,
			int dialogOption) {
		return ZHLoginSDK.getInstance().init(activity, channelId, isPublisherChannel,
				listener, isForced, dialogOption);
	}

	public static boolean isLogined() {
		return ZHLoginSDK.getInstance().isLogined();
	}

	public static ZHPayUserInfo getUserInfo() {
		return ZHLoginSDK.getInstance().getPayUserInfo();
	}

	public static void pay(ZHPayOrderInfo orderInfo, Activity activity,
			OnPayListener listener) {
		final QzoneApi api = QzoneApiHolder.instance;
		// Choosing the route depends only on QzoneApi.hasAuthParams; the api local is not
		// consulted.
		if (QzoneApi.hasAuthParams()) {
			payByQzone(orderInfo, activity, listener);
		} else {
			payWithFallback(orderInfo, activity, listener);
		}
	}

	static void showLoading(final Activity activity) {
		activity.runOnUiThread(new ShowLoadingTask(activity));
	}

	public static void removeLoginListener(OnLoginListener listener) {
		ZHLoginSDK.getInstance().removeLoginListener(listener);
	}

	/**
	 * 在onresume方法里面调用
	 * 
	 */
	public static void onResume(Activity activity) {
		ZHLoginSDK.getInstance().onResume(activity);
	}

	public static void switchAccount(Context context) {
		ZHLoginSDK.getInstance().switchAccount(context);
	}

	public static boolean startUserCenter(Context context) {
		// Returns true and reopens the login flow with a null listener only for a logged-in user
		// who did not log in through WeixinLogin; otherwise it returns false.
		if (ZHLoginSDK.getInstance().isLogined() && !WeixinLogin.isWeixinLogin()) {
			ZHLoginSDK.getInstance().login(null, context);
			return true;
		}
		return false;
	}

	public static void checkOrder(final String transactionId,
			final OnCheckOrderListener listener) {
		// Like the token check, this needs PayController.init first, because the order manager is
		// null before it.
		PayController.getInstance().getOrderManager()
				.checkOrder(transactionId, listener);
	}

	public static boolean logOut() {
		return ZHLoginSDK.getInstance().logOut();
	}

	public static void checkUpdate(Context context,
			OnCheckUpdateListener listener, boolean isEnable, int showType) {
		ZHLoginSDK.getInstance().checkUpdate(context, listener, isEnable, showType);
	}

	public static void setPayCancelListener(OnPayCancelListener listener) {
		PayController.getInstance().addPayCancelListener(listener);
	}

	public static void removePayCancelListener(OnPayCancelListener listener) {
		PayController.getInstance().removePayCancelListener(listener);
	}

}
