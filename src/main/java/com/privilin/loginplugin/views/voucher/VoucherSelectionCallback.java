/*
 * Copies the tapped voucher's amount, app_name, app_num, begin_time, end_time, id, title and type
 * into the owner's queryParams, which ConfirmClickListener returns once id and amount are set.
 */
package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.list.SelectionListener;

final class VoucherSelectionCallback implements SelectionListener {
    private UsableVoucherFragment owner;

    VoucherSelectionCallback(UsableVoucherFragment f) {
        owner = f;
    }

    @Override
    public final void onVoucherSelected(VoucherBean voucher) {
        owner.queryParams.setAmount(voucher.getAmount());
        owner.queryParams.setApp_name(voucher.getApp_name());
        owner.queryParams.setApp_num(voucher.getApp_num());
        owner.queryParams.setBegin_time(voucher.getBegin_time());
        owner.queryParams.setEnd_time(voucher.getEnd_time());
        owner.queryParams.setId(voucher.getId());
        owner.queryParams.setTitle(voucher.getTitle());
        owner.queryParams.setType(voucher.getType());
    }
}
