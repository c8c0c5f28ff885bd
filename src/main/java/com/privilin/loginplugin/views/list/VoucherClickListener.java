/*
 * Handles a tap on a voucher row. When the adapter is selectable, it marks the tapped position as
 * checked through VoucherViewHolder.select and passes the voucher to the listener if one is set.
 * Otherwise the tap does nothing.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;

final class VoucherClickListener implements View.OnClickListener{

	private VoucherViewHolder holder;
	private VoucherBean voucherBean;
	private int position;
	
	VoucherClickListener(VoucherViewHolder holder,int position,VoucherBean voucherBean) {
		
		this.holder = holder;
		this.position = position;
		this.voucherBean = voucherBean;
	}
	
	@Override
	public void onClick(View v) {
		
		if (holder.adapter.selectable) {
			VoucherViewHolder.select(holder,position);
			if (holder.adapter.listener != null) {
				
				holder.adapter.listener.onVoucherSelected(voucherBean);
			}
		}
	}
}
