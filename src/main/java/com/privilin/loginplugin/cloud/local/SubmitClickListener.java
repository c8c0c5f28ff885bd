/*
 * Checks the bind form and sends the bind request, whose reply BindCallback handles. The phone and
 * code are checked by length, and the passwords only when the secure level is 5. The first failing
 * check shows a toast and stops. Action 102 is reported on every tap, before any check runs.
 */
package com.privilin.loginplugin.cloud.local;

import android.text.TextUtils;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.NetworkClient;
import com.privilin.loginplugin.qzone.net.NetworkConfig;
import com.privilin.loginplugin.qzone.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * BindActivity 提交按钮监听器
 */
final class SubmitClickListener implements View.OnClickListener {

	private BindActivity activity;

	SubmitClickListener(BindActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		activity.sendAction(102, null);

		String phone = activity.getTrimmedText(activity.phoneInput);
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			WeixinLogin.showToast(activity.mContext, "请输入正确的手机号");
			return;
		}
		String code = activity.getTrimmedText(activity.codeInput);
		// The code must be exactly 4 characters after trimming, the same as the input limit set in
		// BindActivity.
		if (TextUtils.isEmpty(code) || code.length() != 4) {
			WeixinLogin.showToast(activity.mContext, "请输入正确的验证码");
			return;
		}

		String password = null;
		// This must match the check in BindActivity.onCreate, since the password fields exist only
		// when that check passed there.
		if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() == 5) {
			password = activity.getTrimmedText(activity.passwordInput);
			if (TextUtils.isEmpty(password) || !WeixinLogin.isValidPassword(password)) {
				WeixinLogin.showToast(activity.mContext, "密码必须至少包含一个大写字母和一个小写字母，并且6~20位的字母或数字");
				return;
			}
			String password2 = activity.getTrimmedText(activity.confirmPasswordInput);
			if (TextUtils.isEmpty(password2) || !WeixinLogin.isValidPassword(password2)) {
				WeixinLogin.showToast(activity.mContext, "密码必须至少包含一个大写字母和一个小写字母，并且6~20位的字母或数字");
				return;
			}
			// Each entry has already passed the password rule on its own, so the mismatch toast
			// appears only when both passwords are valid.
			if (!TextUtils.equals(password, password2)) {
				WeixinLogin.showToast(activity.mContext, "两次输入的密码不一致");
				return;
			}
		}

		// The loading indicator appears only after every check passes; BindCallback hides it.
		activity.showLoading();

		Map<String, String> params = new HashMap<>();
		params.put("method", "bind");
		// The "" + prefix turns a null name or token into the text "null" rather than leaving out
		// the key.
		params.put("account", "" + ZHLoginSDK.getInstance().getUserInfo().getUserName());
		params.put("phone_or_email", phone);
		params.put("validation_code", code + "");
		// password stays null when the level is not 5, so this key is sent only from the
		// password-field form.
		if (!TextUtils.isEmpty(password)) {
			params.put("password", password + "");
		}
		params.put("token", "" + ZHLoginSDK.getInstance().getUserInfo().getLoginToken());
		params.put("app_id", "" + NetworkConfig.getAppId());
		// 密码和令牌不写入日志
		Map<String, String> logParams = new HashMap<>(params);
		logParams.remove("password");
		logParams.remove("token");
		LogUtil.log("BindActivity#bind#params", 116, 1, logParams.toString());

		NetworkClient.getInstance().request(activity.mContext, params, new BindCallback(activity));
	}

}
