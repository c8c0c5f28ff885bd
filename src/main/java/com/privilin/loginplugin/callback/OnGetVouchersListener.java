/*
 * Receives one voucher page wrapped in VoucherListResult, or the error that stopped the query.
 */
package com.privilin.loginplugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherListResult;

/**
 * 代金券列表查询的结果。
 */
public interface OnGetVouchersListener {
	void onGetVouchersSuccess(VoucherListResult result);

	void onGetVouchersFailed(ZHErrorInfo errorInfo);
}
