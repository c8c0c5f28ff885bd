package com.privilin.loginplugin.views.voucher;

import com.privilin.loginplugin.views.PullRefreshListener;

final class UnusedVoucherRefreshListener implements PullRefreshListener {
    private UnusedVoucherFragment owner;

    UnusedVoucherRefreshListener(UnusedVoucherFragment f) {
        owner = f;
    }

    @Override
    public final void onLoadMore() {
        // Only the page changes, for example "2" to "3". Search type and voucher type keep what
        // onCreateView set; a failed request steps the page back.
        int nextPage = Integer.parseInt(owner.queryParams.getPagenum());
        nextPage++;
        owner.queryParams.setPagenum(nextPage + "");
        owner.voucherManager.getVouchers(owner, owner.queryParams);
    }


    @Override
    public final void onRefresh() {
        // Back to page "0", so the result replaces the list.
        owner.queryParams.setPagenum("0");
        owner.voucherManager.getVouchers(owner, owner.queryParams);
    }
}
