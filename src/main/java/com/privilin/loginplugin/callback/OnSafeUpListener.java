/*
 * Success hands back the updated ZHUserInfo and failure an error; neither carries the bound phone
 * or e-mail itself.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHUserInfo;

/**
 * 绑定手机或邮箱（提升账号安全等级）的结果；成功时带回更新后的用户。
 */
public interface OnSafeUpListener {
	void onSafeUpSuccess(ZHUserInfo userInfo);

	void onSafeUpFailed(ZHErrorInfo errorInfo);
}
