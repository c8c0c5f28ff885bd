/*
 * OrderManager posts one of these to the main thread per checkOrder; status 0 means unpaid, 1
 * paid.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 订单查询（HMPay.checkOrder）的结果：订单号、金额（元）和订单状态。
 */
public interface OnCheckOrderListener {
	void onCheckOrderSuccess(String orderId, float money, int status);

	void onCheckOrderFailed(String orderId, ZHErrorInfo errorInfo);
}
