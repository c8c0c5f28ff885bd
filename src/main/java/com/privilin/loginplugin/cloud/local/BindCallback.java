/*
 * Handles the server reply to the bind request that SubmitClickListener sends. On return_code 1000
 * it stores the returned safe_level in the shared user info, reports action 103 and shows a
 * success dialog; that dialog's button sends the finish-all broadcast. A transport error, any
 * other return code or unparsable JSON shows a toast and reports action 104 with a reason. Every
 * path hides the loading indicator before doing anything else.
 */
package com.privilin.loginplugin.cloud.local;

import android.text.TextUtils;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.cloud.widget.SuccessDialogBuilder;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.NetworkCallback;
import com.privilin.loginplugin.qzone.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BindActivity 点击“提交”后返回监听器
 */
final class BindCallback implements NetworkCallback {

	private BindActivity activity;

	BindCallback(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int i, String s) {
		activity.hideLoading();
		WeixinLogin.showToast(activity.mContext, s);
		activity.sendAction(104, s);
	}

	@Override
	public final void onSuccess(String s) {
		LogUtil.log("BindActivity#bind#onSuccess", 157, 1, s);
		activity.hideLoading();
		try {
			JSONObject json = new JSONObject(s);
			if (json.optInt("return_code") == 1000) {
				// 绑定成功，刷新本地用户信息
				JSONObject result = json.optJSONObject("result");
				int level = result.optInt("safe_level");
				// BindActivity and SubmitClickListener both decide whether to use password fields
				// from this level, so a reopened bind page uses the new value.
				ZHLoginSDK.getInstance().getUserInfo().setSecureLevel(level);
				activity.sendAction(103, null);
				SuccessDialogBuilder builder = new SuccessDialogBuilder(activity);
				builder.setTitle("绑定成功");
				builder.setSubtitle("请使用此手机号登录游戏");
				builder.setButton("确定", new DialogCloseListener(activity));
				builder.build().show();
			} else {
				String msg = json.optString("error_message");
				if (!TextUtils.isEmpty(msg)) {
					WeixinLogin.showToast(activity.mContext, msg);
				}
				// msg may be empty here. In that case no toast appears and sendAction reports
				// without a reason.
				activity.sendAction(104, msg);
			}
		} catch (JSONException e) {
			activity.hideLoading();
			WeixinLogin.showToast(activity.mContext, "网络请求异常，请稍后再试");
			activity.sendAction(104, "JSONException");
		}
	}

}
