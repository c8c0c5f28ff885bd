/*
 * Receives the outcome of an update check, either as three flags for update, force and test mode
 * or as an error.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 初始化时检查更新的结果。
 */
public interface OnCheckUpdateListener {
	void onCheckUpdateSuccess(boolean isNeedUpdate, boolean isForceUpdate, boolean isTestMode);

	/** errorType 为发起检查时给的失败处理方式（ifErrorType）。 */
	void onCheckUpdateFailed(ZHErrorInfo errorInfo, int errorType);
}
