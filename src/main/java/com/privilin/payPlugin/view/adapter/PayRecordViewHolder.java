/*
 * Caches one pay-record row's views for reuse by PayRecordAdapter's getView.
 */
package com.privilin.payPlugin.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class PayRecordViewHolder {

	ImageView divider;
	TextView amount;
	TextView date;
	TextView status;
	TextView subject;
	
}
