/*
 * Handles a tap on a voucher's check-all button. It builds a new TextDialog whose text is the
 * "voucher_apply_the_following_games" string followed by the voucher's app name, stores it in the
 * adapter's tipDialog field in place of any earlier dialog, and shows it.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.TextDialog;

final class VoucherRuleClickListener implements View.OnClickListener{

	private VoucherViewHolder holder;
	private VoucherBean voucherBean;
	
	VoucherRuleClickListener(VoucherViewHolder holder,VoucherBean voucherBean) {
		
		this.holder = holder;
		this.voucherBean = voucherBean;
	}
	
	@Override
	public void onClick(View v) {
		
		holder.adapter.tipDialog = new TextDialog(holder.adapter.context, WeixinLogin.getString(holder.adapter.context,"voucher_apply_the_following_games") + voucherBean.getApp_name());
		holder.adapter.tipDialog.show();
	}
}
