package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.views.PullRefreshListener;

/**
 * Pull-to-refresh handler for UsableVoucherFragment. It drives paging by editing the fragment's
 * queryParams in place.
 */
final class UsableVoucherRefreshListener implements PullRefreshListener {
    private UsableVoucherFragment owner;

    UsableVoucherRefreshListener(UsableVoucherFragment f) {
        owner = f;
    }

    @Override
    public final void onLoadMore() {
        // The page is advanced before the request, so "1" becomes "2"; a failed request steps it
        // back. Search type and voucher type are set again on every request.
        int nextPage = Integer.parseInt(owner.queryParams.getPagenum());
        nextPage++;
        owner.queryParams.setPagenum(nextPage + "");
        owner.queryParams.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        owner.queryParams.setVoucher_type("0");
        owner.voucherManager.getVouchers(owner, owner.queryParams);
    }


    @Override
    public final void onRefresh() {
        owner.queryParams.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        owner.queryParams.setVoucher_type("0");
        owner.queryParams.setPagenum("0");
        owner.voucherManager.getVouchers(owner, owner.queryParams);
    }
}
