/*
 * Receives one page of props as a raw, untyped List, or the request's error.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.List;

/**
 * 我的道具列表（PropsManager.requestProps）的结果：一页 PropsInfo。
 */
public interface OnGetPropsListener {
	void onGetPropsSuccess(List props);

	void onGetPropsFailed(ZHErrorInfo errorInfo);
}
