package com.privilin.loginplugin;

/**
 * Told the outcome of SDK init by message -2: success with the current user (null before any
 * login), or failure with the error.
 */
interface OnInitListener {
	void onInitSuccess(ZHUserInfo userInfo);

	void onInitFailed(ZHErrorInfo errorInfo);
}
