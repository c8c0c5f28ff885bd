/*
 * Full-screen activity that shows a payment web page under a coloured title bar with a close icon.
 * onCreate reads the URL, title and origin flag from the intent, builds the whole layout in code
 * and hands link navigation to PayWebViewClient. The close icon, the back key and the web client's
 * end-of-flow check each go through closePage, which notifies the pay manager or the Alipay
 * manager, chosen by the origin flag, before finishing.
 */
package com.privilin.payPlugin.activities;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.payPlugin.PayController;

public class PayWebControlActivity extends BaseActivity {
	/**
	 * Set from the is_from_pay_view extra; picks which manager closePage notifies.
	 */
	private boolean fromPayView;

    /**
     * Notifies exactly one manager that the page closed, then finishes the activity.
     */
    final void closePage() {
        if (this.fromPayView) {
            PayController.getInstance().getPayManager().onPayPageClosed();
        } else {
            PayController.getInstance().getAlipayManager().onPayPageClosed();
        }
        finish();
    }

	protected void onCreate(Bundle paramBundle) {
		DisplayMetrics dMetrics = getResources().getDisplayMetrics();
		super.onCreate(paramBundle);
		setRequestedOrientation(ZHLoginSDK.screenMode);
		RelativeLayout layout = new RelativeLayout(this);
		// -1 is MATCH_PARENT, so the root fills the window; the background -1 is opaque white as
		// an ARGB colour.
		layout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		layout.setBackgroundColor(-1);
		// 112 is Gravity.FILL_VERTICAL.
		layout.setGravity(112);
		WebView webView = new WebView(this);
		// Web view height is the screen height minus the title bar height (dpToPx(50)); for
		// example, a 1920 px screen with a 150 px bar gives 1770 px.
		RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1,
				dMetrics.heightPixels - WeixinLogin.dpToPx(50, this));
		// place the web view below the title bar (id 1048577)
		localLayoutParams2.addRule(3, 1048577);
		webView.setLayoutParams(localLayoutParams2);
		String payUrl = getIntent().getStringExtra("pay_url");
		String payTypeName = getIntent().getStringExtra("pay_type_name");
		// Defaults to false when the extra is absent, which routes closePage to the Alipay
		// manager.
		fromPayView = getIntent().getBooleanExtra("is_from_pay_view", false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(payUrl);
		// Link navigation inside the page now passes through PayWebViewClient, which can close
		// this activity.
		webView.setWebViewClient(new PayWebViewClient(this));
		boolean bool = fromPayView;
		ResourceManager resourceManager = ResourceManager.getInstance(this);
		RelativeLayout relativeLayout = new RelativeLayout(this);
		// Title bar: full width and dpToPx(50) high; rule 10 (ALIGN_PARENT_TOP) pins it to the
		// top.
		RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, WeixinLogin.dpToPx(50, this));
		localLayoutParams3.addRule(10);
		relativeLayout.setLayoutParams(localLayoutParams3);
		relativeLayout.setBackgroundColor(-3865317);
		// The web view's BELOW rule refers to this id.
		relativeLayout.setId(1048577);
		TextView titleTex = new TextView(this);
		RelativeLayout.LayoutParams localLayoutParams4 = new RelativeLayout.LayoutParams(-2, -2);
		// 13 is CENTER_IN_PARENT, and -2 is WRAP_CONTENT, so the title text sits centred in the
		// bar at its natural size.
		localLayoutParams4.addRule(13);
		titleTex.setLayoutParams(localLayoutParams4);
		titleTex.setTextSize(11);
		titleTex.setTextColor(-1);
		titleTex.setText(payTypeName);
		relativeLayout.addView(titleTex);
		ImageView closeImg = new ImageView(this);
		RelativeLayout.LayoutParams localLayoutParams5 = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(30, this),
				WeixinLogin.dpToPx(30, this));
		closeImg.setId(1048577);
		// 11 and 15 are ALIGN_PARENT_RIGHT and CENTER_VERTICAL: the icon sits at the bar's right
		// edge, inset by a right margin of dpToPx(15).
		localLayoutParams5.addRule(11);
		localLayoutParams5.addRule(15);
		localLayoutParams5.setMargins(WeixinLogin.dpToPx(0, this), WeixinLogin.dpToPx(0, this),
				WeixinLogin.dpToPx(15, this), WeixinLogin.dpToPx(0, this));
		closeImg.setLayoutParams(localLayoutParams5);
		closeImg.setImageDrawable(WeixinLogin.createSelector(resourceManager.getDrawable("zh_close_normal.png"),
				resourceManager.getDrawable("zh_close_press.png"), null));
		closeImg.setOnClickListener(new CloseClickListener(this, closeImg));
		relativeLayout.addView(closeImg);
		layout.addView(relativeLayout);
		layout.addView(webView);
		setContentView(layout);
	}

	/**
	 * Key code 4 is KEYCODE_BACK; other keys do nothing here, and the method returns false in
	 * every case.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            closePage();
        }
        return false;
    }
}
