/*
 * Shows the user's props as a pull-to-refresh list and lets them pick one to use. onCreate builds
 * the whole layout in code, then loadProps asks PropsManager for a page. The answer comes back to
 * onGetPropsSuccess or onGetPropsFailed, which switch between the list panel and an empty-state
 * panel and either replace or append adapter items. The shared page and limit fields decide
 * whether a reply is a first page or a later one. The confirm button hands the selected prop back
 * to the caller as a result or on to the recharge activity, and back presses go through a page
 * navigator that closes the activity once its stack is empty.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.callback.OnGetPropsListener;
import com.privilin.loginplugin.manager.PropsManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.TextDialog;
import com.privilin.loginplugin.views.list.MessageListAdapter;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的道具
 */
public class ZHMyPropsActivity extends BaseActivity implements View.OnClickListener, OnGetPropsListener {
	private PayAndRechargeViewComponent payComponent;
	private PropsManager propsManager;
	private LinearLayout contentLayout, emptyLayout;
	/**
	 * Sizes in dp, turned into pixels with WeixinLogin.dip2px where they are used; titleBarHeight
	 * is passed to the title bar builder unconverted.
	 */
	private int titleBarHeight = 50;
	private int bottomBarHeight = 50;
	private int buttonHeight = 35;
	private int buttonPadding = 22;
	private PageNavigator presenter;
	/**
	 * Initial, empty item list given to the adapter in onCreate.
	 */
	private List props = new ArrayList();
	private PullToRefreshListView propsListView;
	private MessageListAdapter propsAdapter;
	/**
	 * Current page number, starting at 1; a value of 1 or less makes onGetPropsSuccess treat a
	 * reply as a fresh first page, anything higher as a page to append.
	 */
	int page = 1;
	/**
	 * Page size sent with each request; a later page shorter than this ends paging.
	 */
	int limit = 10;
	/**
	 * Value of the "from" extra; "BaseRechargeView" makes the confirm button return a result
	 * instead of opening the recharge screen.
	 */
	private String source;
	private View employLayout;
	private TextDialog helpDialog;
	/**
	 * Prop passed in under the "prop" extra and forwarded by the confirm button.
	 */
	PropsInfo selectedProp;

	/**
	 * 获取道具数据
	 * 
	 * @param page
	 *            页码
	 * @param limit
	 *            每页个数
	 */
	final void loadProps(int page, int limit) {
		// The manager reports back to this activity through onGetPropsSuccess or onGetPropsFailed.
		propsManager.requestProps(this,page,limit);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			source = extras.getString("from");
			// Both extras are optional; without a bundle, source and selectedProp stay null.
			selectedProp = (PropsInfo) extras.get("prop");
		}
		payComponent = new PayAndRechargeViewComponent(this);
		propsManager = new PropsManager(this);
		// The activity is both the owner to finish and the context; back presses and lifecycle
		// calls below are forwarded to this navigator.
		presenter = new LoginActivityFinisher(this,this);
		helpDialog = new TextDialog(this, WeixinLogin.getString(this, "prop_help"));
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rootLayout.setBackgroundColor(0xffefefef);
		rootLayout.setLayoutParams(rootParams);

		emptyLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams emptyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, WeixinLogin.dip2px(100, this));
		// Placed below the view with id 0x100003, as contentLayout is, so the two panels share one
		// spot and only one of them is shown at a time.
		emptyParams.addRule(RelativeLayout.BELOW, 0x100003);
		emptyParams.setMargins(WeixinLogin.dip2px(10,this), WeixinLogin.dip2px(10,this), WeixinLogin.dip2px(10,this), WeixinLogin.dip2px(10,this));
		emptyLayout.setPadding(WeixinLogin.dip2px(10, this), WeixinLogin.dip2px(0, this), WeixinLogin.dip2px(10, this), WeixinLogin.dip2px(0, this));
		emptyLayout.setLayoutParams(emptyParams);
		emptyLayout.setGravity(Gravity.CENTER);
		emptyLayout.setOrientation(LinearLayout.VERTICAL);
		emptyLayout.setBackgroundDrawable(WeixinLogin.createShapeDrawable(1, 0, -1, WeixinLogin.dip2px(6, this)));

		TextView emptyText = new TextView(this);
		emptyText.setTextSize(WeixinLogin.scaleTextSize(10, this));
		String url = WeixinLogin.getString(this, "zh_vip_privilege_layout");
		SpannableString pro = new SpannableString(url);
		// The link span and the red colour span cover the whole middle text so it looks like a
		// link; the click itself is handled by the listener on emptyLayout.
		pro.setSpan(new URLSpan(""), 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffc5051b);
		pro.setSpan(colorSpan, 0, url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		emptyText.setTextColor(0xff666666);
		emptyText.setText(WeixinLogin.getString(this, "upgrade_vip_get_props1"));
		emptyText.append(pro);
		emptyText.append(WeixinLogin.getString(this, "upgrade_vip_get_props2"));
		emptyLayout.addView(emptyText);
		emptyLayout.setOnClickListener(new KeyboardStateListener(this));
		contentLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, 0x100003);
		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(layoutParams);

		propsListView = new PullToRefreshListView(this);
		// Height 0 with weight 1 lets the list take all the vertical space the employ bar leaves
		// over.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		listParams.weight = 1;
		propsListView.setVerticalScrollBarEnabled(true);
		propsListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		propsListView.setBackgroundColor(Color.TRANSPARENT);
		propsListView.setLayoutParams(listParams);
		propsListView.setDivider(null);
		propsListView.setDividerHeight(30);
		LinearLayout employButtonLayout = new LinearLayout(this);
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(bottomBarHeight, this));
		buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		employButtonLayout.setOrientation(LinearLayout.VERTICAL);
		employButtonLayout.setGravity(Gravity.CENTER);
		employButtonLayout.setLayoutParams(buttonLayoutParams);
		employButtonLayout.setBackgroundDrawable(WeixinLogin.createShapeDrawable(1, 0xffeeeeee, 0xddfff3f3, 0));
		TextView employPropsButton = new TextView(this);
		// onClick matches this id to run the confirm action.
		employPropsButton.setId(0x100004);
		LinearLayout.LayoutParams employParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, WeixinLogin.dip2px(buttonHeight, this));
		employPropsButton.setLayoutParams(employParams);
		employPropsButton.setGravity(Gravity.CENTER);
		employPropsButton.setPadding(WeixinLogin.dip2px(buttonPadding, this), WeixinLogin.dip2px(0, this), WeixinLogin.dip2px(buttonPadding, this), WeixinLogin.dip2px(0, this));
		employPropsButton.setBackgroundDrawable(WeixinLogin.createColorSelector(0xffdb7a00, 0xfffe7200));
		employPropsButton.setTextColor(0xffffffff);
		employPropsButton.setTextSize(WeixinLogin.scaleTextSize(11, this));
		employPropsButton.setText(WeixinLogin.getString(this, "sure_employ"));
		employPropsButton.setOnClickListener(this);
		employButtonLayout.addView(employPropsButton);
		employLayout = (View) employButtonLayout;
		// The employ bar starts hidden and is shown only when a first-page reply holds a prop in
		// state "1".
		employLayout.setVisibility(View.GONE);
		contentLayout.addView(propsListView);
		contentLayout.addView(employLayout);
		rootLayout.addView(payComponent.createTitleBarByKey("zh_my_props_layout", titleBarHeight, this));
		rootLayout.addView(contentLayout);
		rootLayout.addView(emptyLayout);
		setContentView(rootLayout);
		// The list panel starts visible and the empty panel hidden until the first reply says
		// otherwise.
		contentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		propsAdapter = new MessageListAdapter(this,props);
		propsListView.setAdapter(propsAdapter);
		// Starts the first request with page 1 and limit 10.
		loadProps(page,limit);
		propsAdapter.setListener(new PropsAdapterListener(this));
		propsListView.setOnRefreshListener(new RefreshListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0x100001:
			finish();
			break;
		case 0x100004:
			// Opened from "BaseRechargeView": send the prop back with result code 999 and close;
			// otherwise open the recharge activity with the prop and keep this one open.
			if ("BaseRechargeView".equals(source)) {
				Intent intent = new Intent();
				selectedProp.setCount(selectedProp.getCount());
				intent.putExtra("prop", selectedProp);
				setResult(999, intent);
				finish();
			} else {
				Intent intent = new Intent(this, ZHReChargeActivity.class);
				intent.putExtra("prop", selectedProp);
				startActivity(intent);
			}
			break;
		case 0x100030:
			helpDialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the navigator tear down its pages after the activity's own teardown.
		presenter.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity at once, and the event still goes on to the superclass.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGetPropsSuccess(List response) {
		// First page: all items are replaced and the panels and employ bar are updated. Later
		// page: items are appended.
		if (page <= 1) {
			// An empty first page hides the list and shows the empty panel.
			if (response.size() == 0) {
				contentLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
			}
			// The loop stops at the first prop whose state is "1" and shows the bar; each earlier
			// prop hides it. States ["0","1"] leave the bar visible; ["0","0"] leave it hidden. An
			// empty reply skips the loop and leaves the bar as it was.
			for (PropsInfo p: (List<PropsInfo>)response) {
				if ("1".equals(p.getState())) {
					employLayout.setVisibility(View.VISIBLE);
					break;
				} else {
					employLayout.setVisibility(View.GONE);
				}
			}
			propsAdapter.replaceItems(response);
			propsListView.onRefreshFinish();
		} else {
			propsAdapter.appendItems(response);
			// With limit 10, a later page of 7 items tells the list there is nothing more; a full
			// page of 10 only ends the load-more spinner.
			if (response.size() < limit) {
				propsListView.noMore();
			} else {
				propsListView.onLoadmoreFinish();
			}
		}
	}

	@Override
	public void onGetPropsFailed(ZHErrorInfo error) {
		// A failed later page steps page back by one, never below 1. Both spinners are then
		// stopped because either a refresh or a load-more may be pending.
		if (page > 1) {
			page--;
		}
		propsListView.onRefreshFinish();
		propsListView.onLoadmoreFinish();
		Toast.makeText(this, error.desc, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		presenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		presenter.onResume();
	}

	@Override
	public void onBackPressed() {
		// Does not call super: the navigator pops its page stack, and LoginActivityFinisher
		// finishes the activity once the stack is empty.
		presenter.onBack();
	}
}
