/*
 * Checks the phone field and asks the code button to send a verification code, reporting action
 * 105 just before the request starts.
 */
package com.privilin.loginplugin.cloud.local;

import android.text.TextUtils;
import android.view.View;

import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;
import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * BindActivity 发送验证码点击监听器
 */
final class SendCodeClickListener implements View.OnClickListener {

	private BindActivity activity;
	private SecurityCodeButton codeButton;

	SendCodeClickListener(BindActivity activity, SecurityCodeButton codeButton) {
		this.activity = activity;
		this.codeButton = codeButton;
	}

	@Override
	public final void onClick(View v) {
		String phone = activity.getTrimmedText(activity.phoneInput);
		// Only the length is checked, so any 11 characters after trimming pass, such as
		// "1380013800a". Ten characters show the toast, and nothing is reported or sent.
		if (TextUtils.isEmpty(phone) || phone.length() != 11) {
			WeixinLogin.showToast(activity.mContext, "请输入正确的手机号");
			return;
		}
		activity.sendAction(105, null);
		codeButton.setPhoneNum(phone).setCodeType(1)
				.sendSecurityCode(new SendCodeCallback(activity));
	}

}
