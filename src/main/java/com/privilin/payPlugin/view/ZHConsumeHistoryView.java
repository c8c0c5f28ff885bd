/*
 * Builds a dialog-style page that lists the current user's consume records and fills the list
 * asynchronously. createContentView builds a centered white 340x334dp panel. The panel holds a
 * title bar with back and close images, a divider, and a list area that stacks an empty-state text
 * above a ListView. It then asks the ConsumeRecordManager for the records, with this page as the
 * listener. The success and failure callbacks switch between the list and the empty-state text,
 * onClick sends the two title-bar images to the navigator, and onDestroy unregisters the listener.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Paint.Style;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.callback.OnGetConsumeRecorderListener;
import com.privilin.payPlugin.manager.ConsumeRecordManager;
import com.privilin.payPlugin.view.adapter.PayRecordAdapter;

import java.util.ArrayList;

public class ZHConsumeHistoryView extends Page implements View.OnClickListener,OnGetConsumeRecorderListener{
	private LinearLayout rootLayout;
	private ListView listView;
	private TextView emptyTipView;
	private PayRecordAdapter adapter;
	/**
	 * Backing list shared with the adapter. The success callback appends to it and then notifies
	 * the adapter, so this instance must not be replaced once the adapter has been built.
	 */
	private ArrayList records;
	private ConsumeRecordManager consumeManager;
	/**
	 * Keeps a reference to this page so the click handler can hand it to the navigator.
	 */
	private ZHConsumeHistoryView self = this;
	
	public ZHConsumeHistoryView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}
	@Override
	protected final View createContentView(PageNavigator navigator, Context context) {
		// records must exist before the adapter is created further down, because the adapter is
		// given this same list object.
		records = new ArrayList();
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_doing"));
		// The confirm action dismisses the dialog first and then finishes the page.
		loadingDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				finish();
			}
		});
		loadingDialog.dismiss();
		rootLayout = new LinearLayout(context);
		// -1 is MATCH_PARENT for both sizes, so the root fills the page and its gravity centers
		// the fixed-size panel inside it.
		LayoutParams rootP = new LayoutParams(-1, -1);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setLayoutParams(rootP);
		
		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setLayoutParams(new LayoutParams(WeixinLogin.dip2px(340, context), WeixinLogin.dip2px(334, context)));
		Drawable drawable = WeixinLogin.createShapeDrawable(0xffffffff, Style.FILL, context);
		
		mainLayout.setBackgroundDrawable(drawable);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.addView(mainLayout);
		
		RelativeLayout topLayout = new RelativeLayout(context);
		topLayout.setLayoutParams(new LayoutParams(-1, WeixinLogin.dip2px(41, context)));
		
		TextView titleView = new TextView(context);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-2, -2);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(p);
		titleView.setTextColor(0xff5a5a5a);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextSize(WeixinLogin.scaleTextSize(13, context));
		titleView.setText(WeixinLogin.getString(context, "zh_pay_history_title"));
		topLayout.addView(titleView);
		
		ImageView closeButton = new ImageView(context);
		p = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, context), WeixinLogin.dip2px(30, context));
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.leftMargin = WeixinLogin.dip2px(5, context);
		p.topMargin = WeixinLogin.dip2px(5, context);
		closeButton.setLayoutParams(p);
		ResourceManager res = ResourceManager.getInstance(context);
		drawable = WeixinLogin.createStateDrawable(res.getDrawable("back_w_normal.png"), res.getDrawable("back_w_press.png"), null);
		closeButton.setImageDrawable(drawable);
		closeButton.setPadding(WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context));
		// onClick switches only on the ids set here: 1048577 (this left image) detaches the page,
		// and 1048578 (the right image) hides the top page.
		closeButton.setId(1048577);
		closeButton.setOnClickListener(this);
		topLayout.addView(closeButton);
		
		ImageView closeButton2 = new ImageView(context);
		p = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, context), WeixinLogin.dip2px(30, context));
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		p.addRule(RelativeLayout.CENTER_VERTICAL);
		p.rightMargin = WeixinLogin.dip2px(5, context);
		p.topMargin = WeixinLogin.dip2px(5, context);
		closeButton2.setLayoutParams(p);
		drawable = WeixinLogin.createStateDrawable(res.getDrawable("close_w_normal.png"), res.getDrawable("close_w_press.png"), null);
		closeButton2.setImageDrawable(drawable);
		closeButton2.setPadding(WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context));
		closeButton2.setId(1048578);
		closeButton2.setOnClickListener(this);
		topLayout.addView(closeButton2);
		
		ImageView lineView = new ImageView(context);
		LayoutParams lineP = new LayoutParams(-1, WeixinLogin.dip2px(1, context));
		lineView.setLayoutParams(lineP);
		lineView.setBackgroundColor(0xffdddddd);
		
		mainLayout.addView(topLayout);
		mainLayout.addView(lineView);
		
		LinearLayout listLayout = new LinearLayout(context);
		listLayout.setLayoutParams(new LayoutParams(-1, -1));
		listLayout.setGravity(Gravity.CENTER);
		listLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Starts hidden. The callbacks show it with either the no-records text or the failure
		// text, and listView is hidden whenever it is shown, since both share listLayout.
		emptyTipView = new TextView(context);
		emptyTipView.setText("暂无记录");
		emptyTipView.setTextSize(WeixinLogin.scaleTextSize(13, context));
		emptyTipView.setTextColor(0xff5a5a5a);
		emptyTipView.setGravity(Gravity.CENTER);
		emptyTipView.setVisibility(View.GONE);
		listLayout.addView(emptyTipView);
		
		listView = new ListView(context);
		listView.setLayoutParams(new LayoutParams(-1, -1));
		listView.setBackgroundColor(0xffffffff);
		// A cache color hint of 0 is transparent, which keeps Android from drawing a solid
		// background behind the rows while the list scrolls.
		listView.setCacheColorHint(0);
		listView.setDividerHeight(WeixinLogin.dip2px(0, context));
		listLayout.addView(listView);
		
		mainLayout.addView(listLayout);
		
		adapter = new PayRecordAdapter(context, records);
		listView.setAdapter(adapter);
		
		// The request is made while the content is still being created, so the callbacks may
		// arrive at any time afterwards. Every view they touch is assigned above this line.
		consumeManager = PayController.getInstance().getUserManager();
		consumeManager.getConsumeRecords(this, ZHLoginSDK.getInstance().getUserInfo());
		
		return rootLayout;
	}
	
	@Override
	protected final void onDestroy() {
		// consumeManager is still null if createContentView never ran. Removing the listener keeps
		// a late response from changing the views of a destroyed page.
		if(consumeManager != null){
			consumeManager.removeListener(this);
		}
	}
	@Override
	public final void onShown() {
		super.onShown();
	}
	@Override
	public final void onResume() {
		super.onResume();
	}
	LoadingDialog loadingDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 1048577:
			navigator.detachPage(self);
			break;
		case 1048578:
			navigator.hideTopPage();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onGetConsumeRecorderFailed(ZHErrorInfo info) {
		// Any error code other than 1003 replaces the list with the failure text and a short
		// toast. With 1003, nothing changes: the empty list stays visible and the empty-state text
		// stays hidden.
		if(info.code != 1003){
			emptyTipView.setVisibility(View.VISIBLE);
			emptyTipView.setText("获取消费记录失败！");
			listView.setVisibility(View.GONE);
			CustomToast.makeText(context, "获取消费记录失败！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onGetConsumeRecorderSuccess(ArrayList list) {
		// Records are appended rather than replaced, so repeated callbacks add up. For example, 3
		// records followed by an empty list gives a size of 3, and the list stays visible.
		records.addAll(list);
		if(records.size()!=0){
			adapter.notifyDataSetChanged();
			emptyTipView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}else{
			emptyTipView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyTipView.setText("暂无记录");
			CustomToast.makeText(context, "暂无消费记录", Toast.LENGTH_SHORT).show();
		}
	}
}
