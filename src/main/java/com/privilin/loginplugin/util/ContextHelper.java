package com.privilin.loginplugin.util;

import android.content.Context;

import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * 记下应用的 Context，供传入 null Context 的 WeixinLogin 帮助方法使用（即 WeixinLogin.appContext）。
 */
public class ContextHelper {

	public static void init(Context context) {
		WeixinLogin.appContext = context.getApplicationContext();
	}
}
