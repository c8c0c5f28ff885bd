/*
 * Success carries no data; failure carries the error that explains why the reset failed.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 找回（重设）密码的结果。
 */
public interface OnPasswordForgotListener {
	void onPwdForgotSuccess();

	void onPwdForgotFailed(ZHErrorInfo errorInfo);
}
