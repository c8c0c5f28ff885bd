/*
 * ConfigManager calls one of these on the main thread unless removeRecorderListener ran before the
 * answer arrived.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.ArrayList;

/**
 * 充值记录查询的结果：一页 RechargeOrderInfo。
 */
public interface OnGetRechargeRecorderListener {
	void onGetRecorderSuccess(ArrayList records);

	void onGetRecorderFailed(ZHErrorInfo errorInfo);
}
