/*
 * Feeds a list of RechargeOrderInfo records to an Android list view, building each row's views in
 * code. getView builds a row with a date line followed by two horizontal lines of two texts each,
 * and keeps the views in a RechargeRecordViewHolder set as the row's tag. A recycled row is
 * instead reused through that tag. Every text view is then rewritten from the record at that
 * position. The adapter shares the caller's list and keeps no other per-row state.
 */
package com.privilin.payPlugin.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.util.ContextHelper;
import com.privilin.payPlugin.protocol.recharge.RechargeOrderInfo;

import java.util.ArrayList;

public final class RechargeRecordAdapter extends BaseAdapter {
	
	/**
	 * The list is untyped, but getView casts each element to RechargeOrderInfo, so any other
	 * element type throws ClassCastException when its row is shown.
	 */
	private ArrayList records = new ArrayList();
	private Context context;
	public RechargeRecordAdapter(Context context, ArrayList records) {
		this.context = context;
		// Holds the caller's list itself rather than a copy of it, so edits to that list appear
		// when the list view next calls getCount and getView.
		this.records = records;
		ContextHelper.init(context);
	}
	
	public final int getCount() {
	return this.records.size();
	}

	public final Object getItem(int position) {
	return this.records.get(position);
	}

	public final long getItemId(int position) {
	// Ids equal positions and are not stable across insertions or removals.
	return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
	
		RechargeRecordViewHolder holder;
		// The cast relies on the tag set at the end of the build branch, so the list view must
		// only pass back rows this adapter built.
		if (convertView != null) {
			holder = (RechargeRecordViewHolder) convertView.getTag();
		} else {
			holder = new RechargeRecordViewHolder();
		
			LinearLayout container = new LinearLayout(context);
			// The row is dip2px(58) tall and holds the dip2px(53) group plus the dip2px(1)
			// divider. The group centers its three text lines vertically within that fixed height.
			container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(58, context)));
			container.setBackgroundDrawable(WeixinLogin.createBackground(Color.WHITE, Paint.Style.FILL, context));
			container.setOrientation(LinearLayout.VERTICAL);
			convertView = container;
		
			LinearLayout group = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
			   LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(53, context));
			   params.leftMargin = WeixinLogin.dip2px(28, context);
			   params.rightMargin = WeixinLogin.dip2px(28, context);
			group.setLayoutParams(params);
			group.setOrientation(LinearLayout.VERTICAL);
			group.setGravity(Gravity.CENTER_VERTICAL);
			container.addView(group);
			
			holder.date = new TextView(context);
			LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.date.setLayoutParams(dateParams);
			holder.date.setTextColor(-10855846);
			holder.date.setTextSize(WeixinLogin.getTextSize(8, context));
			// Build-time texts are placeholders; the bind step after this branch overwrites every
			// text view on each call.
			holder.date.setText("2012.03.03");
			group.addView(holder.date);
			
			LinearLayout sub2 = new LinearLayout(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			   LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			sub2.setLayoutParams(params2);
			sub2.setOrientation(LinearLayout.HORIZONTAL);
			group.addView(sub2);
			
			holder.rechargeAmount = new TextView(context);
			LinearLayout.LayoutParams rechargeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 makes the recharge amount take the spare width, pushing the payment method
			// view to the right edge of its line.
			rechargeParams.weight = 1.0f;
			holder.rechargeAmount.setLayoutParams(rechargeParams);
			holder.rechargeAmount.setTextColor(-10855846);
			holder.rechargeAmount.setTextSize(WeixinLogin.getTextSize(8, context));
			holder.rechargeAmount.setText("充值金额:"+"1"+" 元");
			sub2.addView(holder.rechargeAmount);	
			
			holder.paymentMethod = new TextView(context);
			LinearLayout.LayoutParams giftAmountParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.paymentMethod.setLayoutParams(giftAmountParmas);
			holder.paymentMethod.setTextColor(-10855846);
			holder.paymentMethod.setTextSize(WeixinLogin.getTextSize(8, context));		
			holder.paymentMethod.setText("支付方式:"+"支付宝");
			sub2.addView(holder.paymentMethod);		
			
			LinearLayout sub3 = new LinearLayout(context);
			
			// sub3 reuses the same params2 object as sub2, so editing params2 changes both lines
			// at once.
			sub3.setLayoutParams(params2);
			sub3.setOrientation(LinearLayout.HORIZONTAL);
			group.addView(sub3);
			
			
			holder.giftAmount = new TextView(context);
			LinearLayout.LayoutParams ma = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// As on the line above, the weighted gift amount takes the spare width and pushes the
			// status view to the right.
			ma.weight = 1.0f;
			holder.giftAmount.setLayoutParams(ma);
			holder.giftAmount.setTextColor(-10855846);
			holder.giftAmount.setTextSize(WeixinLogin.getTextSize(8, context));
			// A plain TextView shows "&#160;" as literal characters, but the bind step replaces
			// this text anyway.
			holder.giftAmount.setText("获赠金额:&#160;"+ "0.0"+" 元");
			sub3.addView(holder.giftAmount);
			
			holder.status = new TextView(context);
			// status shares the giftAmountParmas object with paymentMethod, so changing those
			// params moves both views.
			holder.status.setLayoutParams(giftAmountParmas);
			holder.status.setTextColor(-10855846);
			holder.status.setTextSize(WeixinLogin.getTextSize(8, context));
			holder.status.setText("支付方式:&#160;"+"支付宝");
			sub3.addView(holder.status);	
			
			
			
			holder.divider = new ImageView(context);
			LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(1, context));
			divParams.leftMargin = WeixinLogin.dip2px(28, context);
			divParams.rightMargin = WeixinLogin.dip2px(28, context);
			holder.divider.setLayoutParams(divParams);
			holder.divider.setBackgroundColor(-1118482);	
			container.addView(holder.divider);	
			
			// The tag is set only on first build, and each reuse of the row reads it back.
			convertView.setTag(holder);
		}	
		// The date view shows getExtra() from the record.
		holder.date.setText(((RechargeOrderInfo) this.records.get(position)).getExtra());
			
		String str = ((RechargeOrderInfo)this.records.get(position)).getProductName();
			// TextUtils.isEmpty is true for both null and "", so a missing product name leaves the
			// payment line blank instead of showing "支付方式: null".
			if (!TextUtils.isEmpty(str)) {
			holder.paymentMethod.setText("支付方式: " + str);
		} else {
			holder.paymentMethod.setText("");
		}
		// The gift line shows getProductId() and the recharge line shows getOrderId(), each after
		// its label.
		holder.giftAmount.setText("获赠金额: " + ((RechargeOrderInfo) this.records.get(position)).getProductId());
		holder.rechargeAmount.setText("充值金额: " + ((RechargeOrderInfo) this.records.get(position)).getOrderId());
		holder.status.setText(((RechargeOrderInfo) this.records.get(position)).getChannel());
			// 未支付状态使用不同的文字颜色
			if (((RechargeOrderInfo) this.records.get(position)).getChannel().equals("未支付")) {
			// Both branches set a color, so a reused row does not carry over the previous record's
			// status color.
			holder.status.setTextColor(-94464);
		} else {
			holder.status.setTextColor(-12142242);
		}
		return convertView;
	}
}
