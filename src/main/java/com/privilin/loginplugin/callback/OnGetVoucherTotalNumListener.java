/*
 * Receives the usable voucher count as a String rather than a number, or an error.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;

/**
 * 可用代金券张数查询的结果（数字文本）。
 */
public interface OnGetVoucherTotalNumListener {
	void onGetVoucherTotalNumSuccess(String num);

	void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo);
}
