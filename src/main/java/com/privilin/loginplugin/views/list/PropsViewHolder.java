/*
 * Builds one row of a props list in code, without a layout resource, and fills it for each
 * position. The constructor builds the view tree once through initView. bind then writes the
 * prop's texts, chooses the cell background and the status stamp from the prop's state and the
 * adapter's checked index, and attaches a new PropsClickListener. Selection lives in the
 * MessageListAdapter, not in the row: the holder reads the adapter's context, resources, items,
 * checked and listener fields, and its click listener writes checked.
 */
package com.privilin.loginplugin.views.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.DashedLineView;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.SDKTextSize;

final class PropsViewHolder {
	/**
	 * These sizes are passed through WeixinLogin.dip2px. height fixes the cell at 120 and the
	 * status stamp takes half of it, 60.
	 */
	private int padding = 10, margin = 3,height = 120;
	
	public View view;
	private RelativeLayout rootLayout;
	LinearLayout cellLayout;
	private TextView nameText;
	private TextView scaleText;
	private TextView timeText;
	private ImageView statusImage;
	private TextView ruleText;

	final MessageListAdapter adapter;

	public PropsViewHolder(MessageListAdapter adapter) {
		this.adapter = adapter;
		initView();
	}

	private void initView() {
		
		// The root carries AbsListView.LayoutParams, the params type a list row needs. It is a
		// RelativeLayout so the status stamp can be laid over the cell.
		rootLayout = new RelativeLayout(adapter.context);
		AbsListView.LayoutParams rootLayoutParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(rootLayoutParams);

		cellLayout = new LinearLayout(adapter.context);
		cellLayout.setOrientation(LinearLayout.VERTICAL);
		// The cell height is fixed at dip2px(120) rather than wrapping its content, with margins
		// of 15 at each side and 7 above and below, so every row has the same size whatever its
		// texts hold.
		RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(height,adapter.context));
		cellLayoutParams.setMargins(WeixinLogin.dip2px(15, adapter.context), WeixinLogin.dip2px(7, adapter.context), WeixinLogin.dip2px(15, adapter.context),
				WeixinLogin.dip2px(7, adapter.context));
		cellLayout.setLayoutParams(cellLayoutParams);
		cellLayout.setPadding(WeixinLogin.dip2px(padding, adapter.context), WeixinLogin.dip2px(5, adapter.context), WeixinLogin.dip2px(padding, adapter.context), WeixinLogin.dip2px(5, adapter.context));
		cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
		
		RelativeLayout titleLayout = new RelativeLayout(adapter.context);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.topMargin = WeixinLogin.dip2px(margin,adapter.context);
		titleLayoutParams.bottomMargin = WeixinLogin.dip2px(margin,adapter.context);
		titleLayout.setLayoutParams(titleLayoutParams);

		nameText = new TextView(adapter.context);
		RelativeLayout.LayoutParams nameTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		nameText.setLayoutParams(nameTextParams);
		nameText.setTextColor(0xff666666);
		nameText.setTextSize(SDKTextSize.getInstance(adapter.context).getNormalSize());

		scaleText = new TextView(adapter.context);
		RelativeLayout.LayoutParams scaleTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		scaleTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scaleTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		scaleText.setLayoutParams(scaleTextParams);
		scaleText.setTextColor(0xff666666);
		scaleText.setTextSize(SDKTextSize.getInstance(adapter.context).getSmallSize());

		titleLayout.addView(nameText);
		titleLayout.addView(scaleText);

		DashedLineView underline = new DashedLineView(adapter.context);
		LinearLayout.LayoutParams underlineParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(1,adapter.context));
		underlineParams.bottomMargin = WeixinLogin.dip2px(15,adapter.context);
		underlineParams.topMargin = WeixinLogin.dip2px(5,adapter.context);
		underline.setLayoutParams(underlineParams);

		LinearLayout ruleLayout = new LinearLayout(adapter.context);
		LinearLayout.LayoutParams ruleLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ruleLayoutParams.gravity = Gravity.TOP;
		ruleLayout.setLayoutParams(ruleLayoutParams);
		ruleLayout.setOrientation(0);
		ruleLayout.setPadding(0, 0, 0, WeixinLogin.dip2px(5,adapter.context));
		ImageView ruleLogo = new ImageView(adapter.context);
		LinearLayout.LayoutParams ruleLogoParams = new LinearLayout.LayoutParams(
				WeixinLogin.dip2px(10,adapter.context), WeixinLogin.dip2px(10,adapter.context));
		ruleLogo.setLayoutParams(ruleLogoParams);
		// The margins are set on the params object after setLayoutParams. It is the same object,
		// so they still apply when layout runs.
		ruleLogoParams.setMargins(WeixinLogin.dip2px(2,adapter.context), WeixinLogin.dip2px(2,adapter.context), 
				WeixinLogin.dip2px(4,adapter.context), WeixinLogin.dip2px(2,adapter.context));
		ruleLogo.setBackgroundDrawable(adapter.resources.getDrawable("ZHGameRule.png"));

		ruleText = new TextView(adapter.context);
		ruleText.setTextColor(0xff666666);
		ruleText.setTextSize(SDKTextSize.getInstance(adapter.context).getSmallSize());
		ruleText.setMaxLines(2);

		ruleLayout.addView(ruleLogo);
		ruleLayout.addView(ruleText);

		LinearLayout timeLayout = new LinearLayout(adapter.context);
		LinearLayout.LayoutParams timeLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timeLayout.setLayoutParams(timeLayoutParams);
		timeLayout.setGravity(Gravity.CENTER_VERTICAL);
		timeLayout.setOrientation(0);
		ImageView timeLogo = new ImageView(adapter.context);
		LinearLayout.LayoutParams timeLogoParams = new LinearLayout.LayoutParams(
				WeixinLogin.dip2px(10,adapter.context), WeixinLogin.dip2px(10,adapter.context));
		timeLogo.setLayoutParams(timeLogoParams);
		timeLogoParams.setMargins(WeixinLogin.dip2px(2,adapter.context), WeixinLogin.dip2px(2,adapter.context), 
				WeixinLogin.dip2px(4,adapter.context), WeixinLogin.dip2px(2,adapter.context));
		timeLogo.setBackgroundDrawable(adapter.resources.getDrawable("ZHTime.png"));

		timeText = new TextView(adapter.context);
		timeText.setTextColor(0xff666666);
		timeText.setTextSize(SDKTextSize.getInstance(adapter.context).getSmallSize());

		timeLayout.addView(timeLogo);
		timeLayout.addView(timeText);

		// stamp laid over the cell for used or invalid props
		statusImage = new ImageView(adapter.context);
		RelativeLayout.LayoutParams statusImageParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, WeixinLogin.dip2px(height/2,adapter.context));
		statusImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		statusImageParams.addRule(RelativeLayout.ALIGN_LEFT, 0x100001);
		// 0xffffffff is -1, the value of RelativeLayout.TRUE, so this only turns vertical centring
		// on.
		statusImageParams.addRule(RelativeLayout.CENTER_VERTICAL, 0xffffffff);
		statusImageParams.rightMargin = WeixinLogin.dip2px(padding,adapter.context);
		statusImage.setLayoutParams(statusImageParams);
		statusImage.setImageDrawable(ResourceManager.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
		// The stamp stays hidden until bind meets state "2" or "3", and bind replaces the drawable
		// set here.
		statusImage.setVisibility(View.GONE);
		
		cellLayout.addView(titleLayout);
		cellLayout.addView(underline);
		cellLayout.addView(ruleLayout);
		cellLayout.addView(timeLayout);
		rootLayout.addView(cellLayout);
		// The stamp is added after the cell, so RelativeLayout draws it on top of the cell.
		rootLayout.addView(statusImage);
		// The adapter's recycledView is overwritten each time a row is built, so it holds the last
		// one built.
		adapter.recycledView = rootLayout;
		view = rootLayout;
	}

	public final void bind(PropsInfo propsInfo,int position) {
		
		// Binding is skipped entirely when the adapter's first item has an empty or null id,
		// whatever prop is passed in, and the row keeps the text and background it last had.
		// Because this reads items.get(0), the adapter's list must not be empty.
		if ("".equals(((PropsInfo) adapter.items.get(0)).getId()) || ((PropsInfo) adapter.items.get(0)).getId() == null) {
			
			return;
		}
		
		if(nameText == null){
			
			initView();
		}
		
		nameText.setText(propsInfo.getName());
		// The texts are plain concatenations with localized strings from WeixinLogin.getString:
		// the scale followed by "back_scale", and the begin time, then "begin_to_end_time", then
		// getTime().
		scaleText.setText(propsInfo.getScale()+ WeixinLogin.getString(adapter.context,"back_scale"));
		ruleText.setText(propsInfo.getRule());
		timeText.setText(propsInfo.getBegin_time() + WeixinLogin.getString(adapter.context,"begin_to_end_time")+ propsInfo.getTime());
		// Rows in state "2" or "3" always show the unselected cell plus a used or invalid stamp.
		// They never report selection, even when their position equals checked.
		if("2".equals(propsInfo.getState())){
			
			cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageDrawable(ResourceManager.getInstance(adapter.context).getDrawable("ZHPropUsed.png"));
		}
		else if("3".equals(propsInfo.getState())){
			
			cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			statusImage.setVisibility(View.VISIBLE);
			statusImage.setImageDrawable(ResourceManager.getInstance(adapter.context).getDrawable("ZHPropInvalid.png"));
		}
		else{
			
			// Any other state lands here, not only "1". The stamp is hidden, and the row at the
			// checked position is painted as selected and reported to the listener. This runs on
			// every bind, so the listener can hear the same prop again after each refresh,
			// including one that follows a click. For example, with checked 2, binding position 2
			// in state "1" paints ZHSelectCell and calls onPropsSelected.
			statusImage.setVisibility(View.GONE);
			if (adapter.checked == position) {
				cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHSelectCell.png"));
				if (adapter.listener != null) {
					adapter.listener.onPropsSelected(propsInfo);
				}
			} else {
				cellLayout.setBackgroundDrawable(adapter.resources.getDrawable("ZHUnSelectCell.png"));
			}
		}
		
		// A new listener is attached on every bind because a recycled row can be rebound to
		// another position. The old listener would still carry the previous prop and position.
		rootLayout.setOnClickListener(
				new PropsClickListener(this,propsInfo,position));
	}
}
