/*
 * Shows a web page in a WebView under a title bar, taking the address and title from the "url" and
 * "title" intent extras. onCreate builds the title bar, the WebView and a hidden placeholder panel
 * of the same size. Page events go to VipPrivilegeWebViewClient, and title bar clicks go to
 * VipTitleBarListener.
 */
package com.privilin.loginplugin.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

/**
 * VIP特权
 *
 */
public class ZHVipPrivilegeActivity extends BaseActivity {
	private PayAndRechargeViewComponent payComponent;
	WebView webView;
	private int titleBarHeight = 50;
	private String url;
	private String title;
	LinearLayout placeholderLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read and the view component is built before super.onCreate; without extras,
		// url and title stay null.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			url = extras.getString("url");
			title = extras.getString("title");
		}
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		payComponent = new PayAndRechargeViewComponent(this);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ZHLoginSDK.screenMode);
		RelativeLayout rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setBackgroundColor(0xffffffff);
		rootLayout.setGravity(Gravity.FILL_VERTICAL);
		webView = new WebView(this);
		// Height is the full screen height in pixels minus 50dp converted to pixels, the same
		// height as the title bar.
		RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - WeixinLogin.dip2px(50, this));
		wParams.addRule(RelativeLayout.BELOW, 0x100003);
		webView.setLayoutParams(wParams);
		placeholderLayout = new LinearLayout(this);
		// Same size and position as the WebView and added after it, so it sits on top when shown;
		// it starts hidden.
		RelativeLayout.LayoutParams poLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - WeixinLogin.dip2px(50, this));
		poLayoutParams.addRule(RelativeLayout.BELOW, 0x100003);
		placeholderLayout.setLayoutParams(poLayoutParams);
		placeholderLayout.setVisibility(View.GONE);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setWebViewClient(new VipPrivilegeWebViewClient(this));
		rootLayout.addView(payComponent.createTitleBar(title,titleBarHeight,new VipTitleBarListener(this)));
		rootLayout.addView(webView);
		rootLayout.addView(placeholderLayout);
		setContentView(rootLayout);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		default:
			break;
		}
		// Returns false for every key without calling the superclass, so no key press is reported
		// as handled here; back also finishes the activity.
		return false;
	}
}
