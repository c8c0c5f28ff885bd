/*
 * One callback with no arguments; a cancel passes no error and no user.
 */
package com.privilin.loginplugin.callback;

/**
 * 用户关闭登录页、取消登录时通知。
 */
public interface OnLoginCancelListener {
	void onLoginCancel();
}
