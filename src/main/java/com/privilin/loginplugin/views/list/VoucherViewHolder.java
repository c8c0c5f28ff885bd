/*
 * Builds one voucher row in code and fills it for each position. The constructor builds the whole
 * view tree once: a fixed-height cell holding a title row (logo, title, amount), a rule row, a
 * validity row and a check-all button. bind fills the texts for one VoucherBean, sets the
 * selection background from the adapter's checked index when the adapter is selectable, and
 * attaches new click listeners for the row and the button. select, called from
 * VoucherClickListener, moves the adapter's checked index and refreshes the adapter.
 */
package com.privilin.loginplugin.views.list;

import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.payPlugin.view.SDKTextSize;

final class VoucherViewHolder {

	/**
	 * These values are passed through WeixinLogin.dip2px. height 172 fixes the whole cell, and
	 * rowHeight 60 fixes the title row inside it.
	 */
	private int padding = 10, margin = 3,height = 172,rowHeight = 60;

	final VoucherAdapter adapter;

	public RelativeLayout rootLayout;

	LinearLayout cellLayout;

	private TextView titleText;

	private TextView amountText;

	private TextView ruleText;
	
	private TextView timeText;

	private TextView checkAllButton;

	public VoucherViewHolder(VoucherAdapter voucherAdapter) {

		this.adapter = voucherAdapter;

		this.rootLayout = new RelativeLayout(adapter.context);
		AbsListView.LayoutParams rootLayoutParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.rootLayout.setLayoutParams(rootLayoutParams);

		cellLayout = new LinearLayout(adapter.context);
		cellLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(height,adapter.context));
		cellLayoutParams.setMargins(WeixinLogin.dip2px(15, adapter.context), WeixinLogin.dip2px(7, adapter.context), WeixinLogin.dip2px(15, adapter.context),
				WeixinLogin.dip2px(7, adapter.context));
		cellLayout.setPadding(WeixinLogin.dip2px(padding, adapter.context), WeixinLogin.dip2px(5, adapter.context), WeixinLogin.dip2px(padding, adapter.context), WeixinLogin.dip2px(5, adapter.context));
		cellLayout.setLayoutParams(cellLayoutParams);
		cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
		
		
		RelativeLayout titleLayout = new RelativeLayout(adapter.context);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(rowHeight,adapter.context));
		titleLayoutParams.topMargin = WeixinLogin.dip2px(margin,adapter.context);
		titleLayoutParams.bottomMargin = WeixinLogin.dip2px(margin,adapter.context);
		titleLayout.setLayoutParams(titleLayoutParams);
		
		ImageView logoImage = new ImageView(adapter.context);
		RelativeLayout.LayoutParams logoImageParams = new RelativeLayout.LayoutParams(
				WeixinLogin.dip2px(35,adapter.context), WeixinLogin.dip2px(30,adapter.context));
		logoImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoImageParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoImageParams.setMargins(0, 0, WeixinLogin.dip2px(padding,adapter.context), 0);
		logoImage.setBackgroundDrawable(adapter.resources.getDrawable("ZHPrivilinLogo.png"));
		logoImage.setLayoutParams(logoImageParams);
		// The id 0x100001 is what the RIGHT_OF rule on titleText and the ALIGN_TOP rule on
		// amountText refer to, so it must be set and stay unique inside titleLayout.
		logoImage.setId(0x100001);
		
		titleText = new TextView(adapter.context);
		RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextParams.addRule(RelativeLayout.RIGHT_OF, 0x100001);
		titleText.setLayoutParams(titleTextParams);
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());

		amountText = new TextView(adapter.context);
		RelativeLayout.LayoutParams amountTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		amountTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		amountTextParams.addRule(RelativeLayout.ALIGN_TOP, 0x100001);
		amountTextParams.rightMargin = padding;
		amountText.setLayoutParams(amountTextParams);
		amountText.setTextColor(0xffffffff);
		amountText.setTextSize(SDKTextSize.getInstance(adapter.context).getLargeSize());
		
		titleLayout.addView(logoImage);
		titleLayout.addView(titleText);
		titleLayout.addView(amountText);
		
		
		LinearLayout ruleLayout = new LinearLayout(adapter.context);
		LinearLayout.LayoutParams ruleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ruleLayoutParams.gravity = Gravity.TOP;
		ruleLayoutParams.topMargin = WeixinLogin.dip2px(15,adapter.context);
		ruleLayoutParams.bottomMargin = WeixinLogin.dip2px(margin,adapter.context);
		ruleLayout.setLayoutParams(ruleLayoutParams);
		ruleLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView ruleLogo = new ImageView(adapter.context);
		LinearLayout.LayoutParams ruleLogoParams = new LinearLayout.LayoutParams(
				WeixinLogin.dip2px(10,adapter.context), WeixinLogin.dip2px(10,adapter.context));
		// CENTER_VERTICAL on the icon's params centres the icon against the rule text within the
		// horizontal row.
		ruleLogoParams.gravity = Gravity.CENTER_VERTICAL;
		ruleLogo.setLayoutParams(ruleLogoParams);
		ruleLogoParams.setMargins(WeixinLogin.dip2px(2,adapter.context), WeixinLogin.dip2px(2,adapter.context), 
				WeixinLogin.dip2px(4,adapter.context), WeixinLogin.dip2px(2,adapter.context));
		ruleLogo.setBackgroundDrawable(adapter.resources.getDrawable("ZHGameRule.png"));
		
		ruleText = new TextView(adapter.context);
		ruleText.setTextColor(0xff666666);
		ruleText.setTextSize(SDKTextSize.getInstance(adapter.context).getNormalSize());
		ruleText.setMaxLines(2);
		
		ruleLayout.addView(ruleLogo);
		ruleLayout.addView(ruleText);
		
		
		LinearLayout timeLayout = new LinearLayout(adapter.context);
		LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timeLayout.setLayoutParams(timeLayoutParams);
		timeLayout.setGravity(Gravity.CENTER_VERTICAL);
		timeLayout.setOrientation(LinearLayout.HORIZONTAL);
		ImageView timeLogo = new ImageView(adapter.context);
		LinearLayout.LayoutParams timeLogoParams = new LinearLayout.LayoutParams(
				WeixinLogin.dip2px(10,adapter.context), WeixinLogin.dip2px(10,adapter.context));
		timeLogoParams.gravity = Gravity.CENTER_VERTICAL;
		timeLogo.setLayoutParams(timeLogoParams);
		timeLogoParams.setMargins(WeixinLogin.dip2px(2,adapter.context), WeixinLogin.dip2px(2,adapter.context), 
				WeixinLogin.dip2px(4,adapter.context), WeixinLogin.dip2px(2,adapter.context));
		timeLogo.setBackgroundDrawable(adapter.resources.getDrawable("ZHTime.png"));
		
		timeText = new TextView(adapter.context);
		timeText.setTextColor(0xff666666);
		timeText.setTextSize(SDKTextSize.getInstance(adapter.context).getNormalSize());
		
		timeLayout.addView(timeLogo);
		timeLayout.addView(timeText);
		
		
		checkAllButton = new TextView(adapter.context);
		checkAllButton.setId(0x100002);
		LinearLayout.LayoutParams checkAllButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		checkAllButtonParams.gravity = Gravity.RIGHT;
		checkAllButton.setLayoutParams(checkAllButtonParams);
		checkAllButton.setPadding(WeixinLogin.dip2px(15,adapter.context),WeixinLogin.dip2px(5,adapter.context),
				WeixinLogin.dip2px(15,adapter.context),WeixinLogin.dip2px(5,adapter.context));
		checkAllButton.setText(WeixinLogin.getString(adapter.context,"voucher_check_all"));
		checkAllButton.setTextColor(0xfff8302b);
		checkAllButton.setBackgroundDrawable(WeixinLogin.createStrokeDrawable(2, 0xfff8302b,0xffffffff,15));
		
		cellLayout.addView(titleLayout);
		cellLayout.addView(ruleLayout);
		cellLayout.addView(timeLayout);
		// The button is the last child of the vertical cell, and its own RIGHT gravity pushes it
		// to the right edge.
		cellLayout.addView(checkAllButton);
		rootLayout.addView(cellLayout);
	}

	// marks the cell as selected and redraws the list
	static void select(VoucherViewHolder holder, int paramInt) {
		// Painting the cell before notifyDataSetChanged gives the tapped row its selected look at
		// once. The refresh then rebinds the rows, so the previously checked row returns to the
		// unselected background.
		holder.cellLayout.setBackgroundDrawable(holder.adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
		holder.adapter.checked = paramInt;
		holder.adapter.notifyDataSetChanged();
	}

	public final void bind(VoucherBean paramVoucherBean, int paramInt) {
		titleText.setText(paramVoucherBean.getTitle());
		amountText.setText(WeixinLogin.getString(adapter.context,"symbol_yuan")+paramVoucherBean.getAmount());
		// app_num is parsed with Integer.parseInt, so it must be a decimal integer string; a null
		// or non-numeric value throws NumberFormatException. Above 0, the rule reads
		// "voucher_apply", then the count, then "voucher_everal_game"; with "3", the 3 sits
		// between the two strings. At 0 or below, the rule shows "voucher_all_game".
		if (Integer.parseInt(paramVoucherBean.getApp_num()) > 0) {
			ruleText.setText(WeixinLogin.getString(adapter.context,"voucher_apply")+paramVoucherBean.getApp_num()+ WeixinLogin.getString(adapter.context,"voucher_everal_game"));
		} else {
			ruleText.setText(WeixinLogin.getString(adapter.context,"voucher_all_game"));
		}
		// The end time comes first, followed by the "voucher_valid_period_use" string.
		timeText.setText(paramVoucherBean.getEnd_time()+WeixinLogin.getString(adapter.context,"voucher_valid_period_use"));
		// When selectable is false, the background is never touched here, so every row keeps the
		// unselected cell set in the constructor.
		if (adapter.selectable) {
			// The checked row reports its voucher to the listener on every bind. After a tap, the
			// listener can therefore be called once from VoucherClickListener and again when the
			// refresh rebinds that row. With the initial checked of 0, the first row is reported
			// as soon as it is bound.
			if (adapter.checked == paramInt) {
				cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherSelectCell.png"));
				if (adapter.listener != null) {
					adapter.listener.onVoucherSelected(paramVoucherBean);
				}
			}else{
				cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHVoucherUnselectCell.png"));
			}
		}
		// Both listeners are replaced on every bind because a recycled holder may now show another
		// position and voucher. The old listeners would report the wrong voucher.
		checkAllButton.setOnClickListener(
				new VoucherRuleClickListener(this,paramVoucherBean));
		rootLayout.setOnClickListener(
				new VoucherClickListener(this,paramInt,paramVoucherBean));
	}
}
