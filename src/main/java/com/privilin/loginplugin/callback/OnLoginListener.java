/*
 * Three outcomes reach the implementer: success with the user, failure with an error, and a later
 * logout that carries nothing.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHPayUserInfo;

/**
 * 登录结果监听（游戏与 SDK 自己的登录页都实现它）。登录成功时拿到的对象其实是当前用户 ZHUserInfo。
 */
public interface OnLoginListener {
	void onLoginSuccess(ZHPayUserInfo userInfo);

	void onLoginFailed(ZHErrorInfo errorInfo);

	/** 用户已注销。 */
	void onLogOut();
}
