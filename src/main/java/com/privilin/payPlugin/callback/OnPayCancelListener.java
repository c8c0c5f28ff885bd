/*
 * A bare signal with no data, so nothing identifies the cancelled order.
 */
package com.privilin.payPlugin.callback;

/**
 * 用户关闭支付页、取消支付时通知。
 */
public interface OnPayCancelListener {
	void onPayCancel();
}
