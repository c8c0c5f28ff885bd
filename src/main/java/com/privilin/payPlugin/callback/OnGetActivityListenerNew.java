/*
 * DeviceManager tells every listener still added, on the main thread, after each fetch any
 * addListener starts.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;

/**
 * 支付页的优惠活动（getactivity）查询结果。
 */
public interface OnGetActivityListenerNew {
	void onGetSuccess(ActivityInfo activityInfo);

	void onGetFailed(ZHErrorInfo errorInfo);
}
