/*
 * Success carries nothing; failure carries the error from the send request.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 发送短信/邮件验证码的结果。
 */
public interface OnSendCodeListener {
	void onSendCodeSuccess();

	void onSendCodeFailed(ZHErrorInfo errorInfo);
}
