package com.privilin.loginplugin.views.list;

import com.privilin.loginplugin.bean.VoucherBean;

/**
 * Told which voucher row is selected (VoucherAdapter); called again when the selected row is
 * bound anew.
 */
public interface SelectionListener {

	void onVoucherSelected(VoucherBean voucher);
}
