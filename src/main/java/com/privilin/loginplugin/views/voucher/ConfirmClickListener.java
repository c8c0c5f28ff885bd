/*
 * Closes the host activity with the chosen voucher: a tap returns queryParams under the "voucher"
 * extra with result code 1101, but only after a selection has set both id and amount.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Intent;
import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    private UsableVoucherFragment owner;

    ConfirmClickListener(UsableVoucherFragment f) {
        owner = f;
    }

    @Override
    public final void onClick(View v) {
        if (owner.queryParams.getId() != null && owner.queryParams.getAmount() != null) {
            Intent intent = new Intent();
            intent.putExtra("voucher", owner.queryParams);
            owner.getActivity().setResult(1101, intent);
            owner.getActivity().finish();
        }
    }
}
