/*
 * Feeds a list of OrderInfo records to an Android list view, building each row's views in code
 * rather than from a layout resource. getView either builds a new row and stores its text and
 * divider views in a PayRecordViewHolder set as the row's tag, or reuses a recycled row through
 * that tag. It then writes the record's fields into the text views. The adapter shares the
 * caller's list and keeps no other per-row state.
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
import com.privilin.payPlugin.protocol.order.OrderInfo;

import java.util.ArrayList;

public final class PayRecordAdapter extends BaseAdapter {
	
	/**
	 * The list is untyped, but getView casts each element to OrderInfo, so every element must be
	 * an OrderInfo or showing its row throws ClassCastException.
	 */
	private ArrayList records = new ArrayList();
	private Context context;
	public PayRecordAdapter(Context context, ArrayList records) {
		this.context = context;
		// Keeps a reference to the caller's list in place of the empty list from the field
		// initializer, so later edits to that list show up once the list view re-queries, for
		// example after notifyDataSetChanged.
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
	// The position doubles as the id, so ids shift when records are inserted or removed ahead of a
	// row.
	return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
	
		PayRecordViewHolder holder;
		// A recycled row carries the holder set as its tag at the end of the build branch; the
		// cast assumes the list view only hands back rows this adapter built.
		if (convertView != null) {
			holder = (PayRecordViewHolder) convertView.getTag();
		} else {
			holder = new PayRecordViewHolder();
		
			LinearLayout container = new LinearLayout(context);
			// The row is dip2px(58) tall. Inside it the text group takes dip2px(53) and the
			// divider dip2px(1), which leaves a few units of empty space at the bottom.
			container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(58, context)));
			container.setBackgroundDrawable(WeixinLogin.createBackground(Color.WHITE, Paint.Style.FILL, context));
			container.setOrientation(LinearLayout.VERTICAL);
			// From here convertView is the new row, so the tag set and the value returned below
			// both refer to it.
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
			// Placeholder texts set while building are replaced by the bind step below before the
			// row is returned.
			holder.date.setText("2012.03.03");
			group.addView(holder.date);
			
			holder.subject = new TextView(context);
			LinearLayout.LayoutParams giftAmountParmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.subject.setLayoutParams(giftAmountParmas);
			holder.subject.setTextColor(-10855846);
			holder.subject.setTextSize(WeixinLogin.getTextSize(8, context));		
			holder.subject.setText("消费内容:"+"1"+" 元");
			// Fixed at 15 ems wide on a single line, so a long subject and body pair is cut off
			// with a trailing ellipsis.
			holder.subject.setMaxEms(15);
			holder.subject.setEms(15);
			holder.subject.setSingleLine();		
			holder.subject.setEllipsize(TextUtils.TruncateAt.END);
			group.addView(holder.subject);
			
			
			LinearLayout sub2 = new LinearLayout(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
			   LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);		
			sub2.setLayoutParams(params2);
			sub2.setOrientation(LinearLayout.HORIZONTAL);
			group.addView(sub2);
			
			holder.amount = new TextView(context);
			LinearLayout.LayoutParams rechargeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 hands all spare width in the horizontal line to the amount view, which
			// pushes the status view to the right edge.
			rechargeParams.weight = 1.0f;
			holder.amount.setLayoutParams(rechargeParams);
			holder.amount.setTextColor(-10855846);
			holder.amount.setTextSize(WeixinLogin.getTextSize(8, context));
			holder.amount.setText("获赠金额:"+ "0.0"+" 元");
			sub2.addView(holder.amount);	
			

			
			holder.status = new TextView(context);
			LinearLayout.LayoutParams orderNumberParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.status.setLayoutParams(orderNumberParams);
			holder.status.setTextColor(-10855846);
			holder.status.setTextSize(WeixinLogin.getTextSize(8, context));
			holder.status.setText("支付方式:"+"支付宝");
			sub2.addView(holder.status);	

			holder.divider = new ImageView(context);
			LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(1, context));
			divParams.leftMargin = WeixinLogin.dip2px(28, context);
			divParams.rightMargin = WeixinLogin.dip2px(28, context);
			holder.divider.setLayoutParams(divParams);
			holder.divider.setBackgroundColor(-1118482);	
			container.addView(holder.divider);	
			
			// The tag is set only when a row is first built, and every later reuse depends on it.
			convertView.setTag(holder);
		}	
		// The date view shows the trade number, and each field below re-reads and re-casts
		// records.get(position).
		holder.date.setText(((OrderInfo) this.records.get(position)).getTradeNo());
			
			// Subject and body are joined by two spaces, so subject "A" with body "B" gives "消费内容:
			// A  B".
			holder.subject.setText("消费内容: " + ((OrderInfo) this.records.get(position)).getSubject()+"  " + ((OrderInfo) this.records.get(position)).getBody());		
		
		// The amount line shows getProductId() after its label.
		holder.amount.setText("消费金额: " + ((OrderInfo) this.records.get(position)).getProductId());
		holder.status.setText(((OrderInfo) this.records.get(position)).getPartnerId());
			// 未支付状态使用不同的文字颜色
			if (((OrderInfo) this.records.get(position)).getPartnerId().equals("未支付")) {
			// Both branches set a color, so a recycled row never keeps the status color of the
			// record it showed before.
			holder.status.setTextColor(-94464);
		} else {
			holder.status.setTextColor(-12142242);
		}
		return convertView;
	}
}
