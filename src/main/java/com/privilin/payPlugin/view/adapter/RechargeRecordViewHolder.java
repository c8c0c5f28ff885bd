/*
 * Caches one recharge-record row's views so RechargeRecordAdapter's getView can rebind a recycled
 * row.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RechargeRecordViewHolder {

		ImageView divider;
		TextView giftAmount;
		TextView date;
		TextView status;
		TextView paymentMethod;
		TextView rechargeAmount;
		
	
}
