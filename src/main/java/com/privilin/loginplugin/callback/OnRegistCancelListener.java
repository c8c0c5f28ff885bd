/*
 * One callback with no arguments; cancelling registration passes neither an error nor user data.
 */
package com.privilin.loginplugin.callback;

/**
 * 用户关闭注册页、取消注册时通知。
 */
public interface OnRegistCancelListener {
	void onRegistCancel();
}
