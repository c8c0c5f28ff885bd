/*
 * Dispatches SDK messages by their what code on the given Looper. Init results go to init
 * listeners, and logout, login success and login failure go to login listeners. Several codes
 * become event bundles passed to notifyEvent. For updates, 13 prepares dialogs and sends an app
 * init request, 12 builds update prompts from a data map, and 11 builds error or retry prompts
 * from a TaskResult. The float window and the loading, update and notice dialogs live on loginSdk
 * and are shared with the other handlers and the listeners created here.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.AppInitProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.LoginDialog;
import com.privilin.loginplugin.views.NoticeDialog;
import com.privilin.loginplugin.views.ZHFloateWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

final class SdkEventHandler extends Handler {
	/**
	 * Read directly by the dialog listeners this class creates.
	 */
	final ZHLoginSDK loginSdk;

	/**
	 * Used for string lookups, reports, the package name and broadcasts; the dialogs themselves
	 * are built on loginSdk.dialogContext.
	 */
	final Context context;

	SdkEventHandler(ZHLoginSDK loginSdk, Looper looper, Context context) {
		super(looper);
		this.loginSdk = loginSdk;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message message) {
		// Nothing is sent when sdkListeners is empty. Otherwise only state 2 counts as success,
		// and every other state gives listeners loginSdk.errorInfo.
		if (message.what == -2) {
			if (!loginSdk.sdkListeners.isEmpty()) {
				OnInitListener[] initListener = loginSdk.getInitListeners();
				if (loginSdk.state == 2) {
					for (OnInitListener listener : initListener) {
						if (listener != null) {
							ZHUserInfo loginInfo = loginSdk.currentUser;
							listener.onInitSuccess(loginInfo);
						}
					}
				} else {
					for (OnInitListener listener : initListener) {
						if (listener != null) {
							ZHErrorInfo errorInfo = loginSdk.errorInfo;
							listener.onInitFailed(errorInfo);
						}
					}
				}
			}
		} else if (message.what == 20) {
			// message.obj is parsed as a URI and opened with ACTION_VIEW from the float window's
			// activity. The loading dialog is then shown and onExternalPageOpened is called.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.obj.toString()));
			loginSdk.floatWindow.getActivity().startActivity(intent);
			loginSdk.loadingDialog.show();
			loginSdk.onExternalPageOpened();
		} else if (message.what == 1) {
			// 退出登录成功，通知监听
			int size = loginSdk.loginListeners.size();
			Logger.d("loginListeners.size() : " + size);
			// With no login listeners, only the size is logged. The float window stays visible and
			// the QzoneApi auth params are kept.
			if (size > 0) {
				OnLoginListener listeners[] = loginSdk.getLoginListeners();
				for (OnLoginListener listener : listeners) {
					Logger.d("loginListeners.item() : " + listener);
					if (listener != null) {
						listener.onLogOut();
					}
				}
				loginSdk.floatWindow.hide();
				QzoneApi.setAuthParams(null);
			}
		} else if (message.what == -1) {
			// Event 240 is sent under 536870912 only when the SDK state is 5 or the UI is not
			// ready. Otherwise the message has no effect.
			if (loginSdk.getStatus() == 5 || !WeixinLogin.isUiReady(context)) {
				Bundle bundle = new Bundle();
				bundle.putInt("event_code", 240);
				loginSdk.notifyEvent(536870912, bundle);
			}
		} else if (message.what == 3) {
			// Always sends event 240, but under 268435456 instead of the 536870912 used by message
			// -1.
			Bundle bundle = new Bundle();
			bundle.putInt("event_code", 240);
			loginSdk.notifyEvent(268435456, bundle);
		} else if (message.what == 14) {
			Bundle bundle = new Bundle();
			bundle.putInt("event_code", 246);
			// obj must be a ZHNoticeBean; the cast fails for any other type.
			bundle.putSerializable("ZHNoticeBean", (ZHNoticeBean) message.obj);
			loginSdk.notifyEvent(268435456, bundle);
		} else if (message.what == 4) {
			// Posted by LoginActionListener when the user's secure level is 0.
			Bundle bundle = new Bundle();
			bundle.putInt("event_code", 245);
			loginSdk.notifyEvent(536870912, bundle);
		} else if (message.what == 9) {
			// When loginCancelled is set, no success listener is called and runDeferredLogin runs
			// instead.
			if (loginSdk.loginCancelled) {
				loginSdk.runDeferredLogin();
			} else {
				// Copied to the user singleton before listeners receive the user.
				ZHUserInfo.getInstance().isSupportPrivilinCoin = loginSdk.isSupportPrivilinCoin;
				OnLoginListener listeners[] = loginSdk.getLoginListeners();
				for (OnLoginListener listener : listeners) {
					if (listener != null) {
						listener.onLoginSuccess(loginSdk.currentUser);
					}
				}
				// The float window always gets the new login context but is shown only in
				// embedded-UI mode.
				loginSdk.floatWindow.setContext(loginSdk.loginContext);
				if (WeixinLogin.isEmbeddedUi()) {
					loginSdk.floatWindow.show();
				}
				// Same badge rule as message 2 of SdkMessageHandler. A voucher count of 3 against
				// a stored "voucher_num" of 2 forces the badge. A count of 2 against 2 leaves it
				// off unless a red flag is 1.
				if ((ZHUserInfo.getInstance().getRechargeRed() == Integer
						.parseInt("1"))
						|| (ZHUserInfo.getInstance().getVipRedRound() == Integer
								.parseInt("1"))
						|| (ZHUserInfo.getInstance().getVoucherNum() > ZHLoginSDK.localDataManager.getIntValue(ZHUserInfo
								.getInstance().getUserId(), "voucher_num"))) {
					loginSdk.floatWindow.setForceBadge(true);
				} else {
					loginSdk.floatWindow.setForceBadge(false);
				}
				loginSdk.floatWindow.invalidate();
			}
		}

		else if (message.what == 10) {
			// Failure listeners are skipped in embedded-UI mode. cloudEnabled is cleared in both
			// cases.
			if (!WeixinLogin.isEmbeddedUi()) {
				OnLoginListener listeners[] = loginSdk.getLoginListeners();
				for (OnLoginListener listener : listeners) {
					if (listener != null) {
						listener.onLoginFailed(loginSdk.errorInfo);
					}
				}
			}
			ApiUrls.cloudEnabled = false;

		} else if (message.what == 12) {
			if (loginSdk.loadingDialog != null) {
				loginSdk.loadingDialog.dismiss();
			}
			// obj must be a HashMap holding all four Boolean keys, including the "isDataExsit"
			// spelling; a missing key throws when unboxed.
			HashMap<String, Object> dataMap = (HashMap<String, Object>) message.obj;

			List msgInfos = (List) dataMap.get("messageInfos");

			boolean isNeedUpdate = (Boolean) dataMap.get("isNeedUpdate");
			boolean isForceUpdate = (Boolean) dataMap.get("isForceUpdate");
			boolean isTestMode = (Boolean) dataMap.get("isTestMode");
			boolean isDataExist = (Boolean) dataMap.get("isDataExsit");// 是否存在更新与消息

			// In embedded-UI mode a non-forced update only finishes the check and returns, before
			// the URL and the cancel listener are set. A forced update continues without calling
			// show here.
			if (WeixinLogin.isEmbeddedUi()) {
				if (!isForceUpdate) {
					loginSdk.finishUpdateCheck(isNeedUpdate, isForceUpdate, isTestMode);
					return;
				}
			} else {
				loginSdk.updateDialog.show();
			}

			// Stored statically so the confirm listeners can open it after this message is
			// handled.
			ZHLoginSDK.appWebviewUrl = (String) dataMap.get("app_webview_url");
			final String clientData = (String) dataMap.get("clientData");
			// In test mode, the confirm action depends only on isDataExist, while the message and
			// cancel button depend only on isForceUpdate.
			if (isTestMode) {
				if (isDataExist) {
					// 点击确认按钮下载App
					loginSdk.updateDialog.setConfirmListener(new ForcedUpdateConfirmListener(this, isForceUpdate, isNeedUpdate,
							isTestMode, clientData));
				} else {
					// 点击确认按钮下载App
					loginSdk.updateDialog.setConfirmListener(new ForcedUpdateOpenListener(this, isForceUpdate, isNeedUpdate,
							isTestMode));
				}
				if (isForceUpdate) {
					loginSdk.updateDialog.setMessage(WeixinLogin.getString(context, "zh_update_forced_test"));
					// 强制自动更新、点击确定按钮
					loginSdk.updateDialog.hideCancelButton();
				} else {
					loginSdk.updateDialog.setMessage(WeixinLogin.getString(context, "zh_update_not_froced_test"));
					// 非强制更新，提示是否更新
					loginSdk.updateDialog.showCancelButton();
				}
			} else {
				if (isDataExist) {
					// Without a needed update, the dialog is dismissed, the check is finished and
					// the messages are broadcast at once. The message and button settings below
					// run in either case.
					if (isNeedUpdate) {
						// 点击确认按钮下载App
						loginSdk.updateDialog.setConfirmListener(new OptionalUpdateConfirmListener(this, isForceUpdate,
								isNeedUpdate, isTestMode, clientData));
					} else {
						loginSdk.updateDialog.dismiss();
						loginSdk.finishUpdateCheck(isNeedUpdate, isForceUpdate, isTestMode);
						// Same broadcast that MessageBroadcastClickListener sends on cancel.
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(context.getPackageName() + ".message");
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("messageInfos", (Serializable) msgInfos);
						broadcastIntent.putExtras(mBundle);
						context.sendBroadcast(broadcastIntent);
					}
					if (isForceUpdate) {
						loginSdk.updateDialog.setMessage(WeixinLogin.getString(context, "zh_update_click_confirm"));
						// 强制自动更新、点击确定按钮
						loginSdk.updateDialog.hideCancelButton();
					} else {
						loginSdk.updateDialog.setMessage(WeixinLogin.getString(context, "zh_need_to_update"));
						// 非强制更新，提示是否更新
						loginSdk.updateDialog.showCancelButton();
					}
				} else {
					// Without data, the check is finished and nothing is broadcast.
					loginSdk.updateDialog.dismiss();
					loginSdk.finishUpdateCheck(isNeedUpdate, isForceUpdate, isTestMode);
				}
			}
			// 点击取消按钮，发广播
			loginSdk.updateDialog.setCancelListener(new MessageBroadcastClickListener(this, isNeedUpdate, isForceUpdate,
					isTestMode, msgInfos));

		} else if (message.what == 11) {
			if (loginSdk.loadingDialog != null) {
				loginSdk.loadingDialog.dismiss();
			}
			// obj must be a TaskResult whose data map holds an Integer "ifErrorType" and a Boolean
			// "isTestMode".
			TaskResult taskResult = (TaskResult) message.obj;
			HashMap<String, Object> dataMap = (HashMap<String, Object>) taskResult.data;
			int errCount = (Integer) dataMap.get("ifErrorType");
			boolean isTestMode = (Boolean) dataMap.get("isTestMode");
			// Type 1 goes straight to handleInitError with no dialog. Type 2 shows a retry-only
			// prompt. Any other value, such as 0 or 3, offers both retry and a cancel that reports
			// the error.
			if (errCount == 1) {
				ZHErrorInfo cError = new ZHErrorInfo();
				cError.code = taskResult.resultCode;
				cError.desc = taskResult.resultMessage;
				loginSdk.handleInitError(cError, errCount);
			} else if (errCount == 2) {
				loginSdk.updateDialog.show();
				loginSdk.updateDialog.setMessage(WeixinLogin.getString(context, "zh_update_fail_click_retry"));
				loginSdk.updateDialog.hideCancelButton();
				loginSdk.updateDialog.setConfirmListener(new UpdateFailRetryListener(this, isTestMode, errCount));
			} else {
				// 初始化信息，点击确定，重试
				loginSdk.updateDialog.show();
				loginSdk.updateDialog.showCancelButton();
				loginSdk.updateDialog.setMessage(WeixinLogin.getString(context, "zh_update_fail_retry"));// 获取更新信息失败，点击确定将重试
				loginSdk.updateDialog.setConfirmListener(new UpdateFailRetryLaterListener(this, isTestMode, errCount));
				loginSdk.updateDialog.setCancelListener(new UpdateFailErrorClickListener(this, taskResult, errCount));
			}
		} else if (message.what == 13) {
			// Dialogs are rebuilt when they are missing or bound to a context other than
			// dialogContext, so a new dialogContext gets fresh dialogs.
			if (loginSdk.updateDialog == null) {
				loginSdk.updateDialog = new LoginDialog(loginSdk.dialogContext);
			} else if ((loginSdk.updateDialog.getContext() == null) || (loginSdk.updateDialog.getContext() != loginSdk.dialogContext)) {
				loginSdk.updateDialog = new LoginDialog(loginSdk.dialogContext);
			}
			loginSdk.updateDialog.hidePasswordInput();
			loginSdk.updateDialog.dismiss();
			// The loading dialog appears only when neither Weixin flag is set and quiet start is
			// off.
			if (!loginSdk.activityWeixinFlag && !loginSdk.weixinLoggedIn && !WeixinLogin.isQuietStart(context)) {
				if (loginSdk.loadingDialog == null) {
					loginSdk.loadingDialog = new LoadingDialog(loginSdk.dialogContext);
				} else if ((loginSdk.loadingDialog.getContext() == null) || (loginSdk.loadingDialog.getContext() != loginSdk.dialogContext)) {
					loginSdk.loadingDialog = new LoadingDialog(loginSdk.dialogContext);
				}
				loginSdk.loadingDialog.hideConfirmButton();
				loginSdk.loadingDialog.show();
				Logger.e("loading Dialog show!");
				loginSdk.loadingDialog.hideMessage();
			}
			// obj must be a Boolean and arg1 the previous error type. Both go into the request
			// under "isTestMode" and "ifErrorType", the keys that branch 11 reads.
			boolean isTestMode = (Boolean) message.obj;
			int erroCount = message.arg1;
			AppInitProtocol appInitProtocol = loginSdk.appInitProtocol;
			HashMap<String, Object> appInitParams = new HashMap<String, Object>();
			appInitParams.put("isTestMode", isTestMode);
			appInitParams.put("ifErrorType", erroCount);
			appInitProtocol.request(appInitParams);
		} else if (message.what == 21) {
			// The float window reappears unless it is hidden or disabled, and obj's text is then
			// toasted.
			if (!(loginSdk.isFloatHidden() || loginSdk.isFloatDisabled())) {
				ZHFloateWindow.getInstance().show();
			}
			Toast.makeText(ZHLoginSDK.application, message.obj.toString(), Toast.LENGTH_SHORT).show();
		} else if (message.what == 22) {
			// loadingDialog is dismissed without a null check, so it must already exist.
			loginSdk.loadingDialog.dismiss();
			loginSdk.noticeDialog.showNotice(ZHUserInfo.getInstance().getAuthMessage());
		} else if (message.what == 23) {
			loginSdk.loadingDialog.dismiss();
			if (!(loginSdk.isFloatHidden() || loginSdk.isFloatDisabled())) {
				ZHFloateWindow.getInstance().show();
			}

		} else if (message.what == 24) {
			// 隐藏悬浮窗
			ZHFloateWindow.getInstance().hide();

			// Built on the attached activity, not on the handler's context.
			NoticeDialog dialog = new NoticeDialog(loginSdk.activity);
			// Shows the user's auth message with "302"; the click listener receives both this
			// handler and the dialog.
			dialog.showActivityNotice(ZHUserInfo.getInstance().getAuthMessage(), "302",
					new AlipayDialogClickListener(this, dialog));
			// Each time the notice is shown, it is reported as "10" / "301" through the handler's
			// context.
			new DataAnalysisProtocol(context).report("10", "301",
					"", context);
		}
	}

}
