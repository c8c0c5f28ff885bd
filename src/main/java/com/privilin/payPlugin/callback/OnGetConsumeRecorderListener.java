/*
 * ConsumeRecordManager calls one of these on the main thread unless the listener was removed
 * before the answer.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

import java.util.ArrayList;

/**
 * 消费记录查询的结果：一页 OrderInfo。
 */
public interface OnGetConsumeRecorderListener {
	void onGetConsumeRecorderSuccess(ArrayList records);

	void onGetConsumeRecorderFailed(ZHErrorInfo errorInfo);
}
