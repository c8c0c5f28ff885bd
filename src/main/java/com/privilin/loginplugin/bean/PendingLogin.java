/*
 * A mutable holder for a login listener and a Context; both start null and change only through the
 * setters.
 */
package com.privilin.loginplugin.bean;

import android.content.Context;

import com.privilin.loginplugin.callback.OnLoginListener;

/**
 * 图文消息弹窗显示期间被推迟的一次登录请求（监听器与上下文），弹窗关闭后 ZHLoginSDK 再补做。
 */
public class PendingLogin {
	private OnLoginListener loginListener;
	private Context context;

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}
