/*
 * Shows the user's vouchers in one of two fragments under a title bar. onCreate reads the "from"
 * extra, registers a receiver for the app's logout broadcast, builds the layout, and puts
 * UsableVoucherFragment in the container when opened from "ZHPayActivity", otherwise
 * UnusedVoucherFragment. The receiver is unregistered in onDestroy. Back presses, results and
 * resume go through a page navigator that finishes the activity once its page stack is empty.
 */
package com.privilin.loginplugin.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.TextDialog;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.loginplugin.views.voucher.UnusedVoucherFragment;
import com.privilin.loginplugin.views.voucher.UsableVoucherFragment;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

/**
 * 我的代金券
 * 
 *
 */
public class ZHVoucherActivity extends FragmentActivity implements View.OnClickListener {
	private PayAndRechargeViewComponent payComponent;
	private PageNavigator presenter;
	private FrameLayout fragmentContainer;
	private UsableVoucherFragment voucherFragment;
	private UnusedVoucherFragment voucherListFragment;
	private int titleBarHeight = 50;
	private String source;
	private TextDialog helpDialog;
	private IntentFilter logoutFilter;
	private ZHVoucherActivity$LogoutBroadcastReceiver1 logoutReceiver;
	/**
	 * Set to this activity in onCreate; the logout receiver reads it to reach the application
	 * context for its dialog.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			source = extras.getString("from");
		}
		this.context = this;
		payComponent = new PayAndRechargeViewComponent(this);
		presenter = new LoginActivityFinisher(this, this);
		// logoutFilter is always null on a fresh instance, so the receiver is registered once per
		// onCreate, matching the single unregister in onDestroy.
		if (logoutFilter == null) {
			logoutFilter = new IntentFilter();
			// The action is the package name plus ".logout", so only this app's logout broadcast
			// matches.
			logoutFilter.addAction(context.getPackageName() + ".logout");
			logoutReceiver = new ZHVoucherActivity$LogoutBroadcastReceiver1(this);
			// From API 33 the receiver is registered as not exported; older versions instead
			// require the sender to hold the package's logout permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(logoutReceiver, logoutFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				// Only senders holding this app's signature permission (see BaseActivity).
				registerReceiver(logoutReceiver, logoutFilter, context.getPackageName() + ".permission.LOGOUT", null);
			}
		}
		helpDialog = new TextDialog(this, WeixinLogin.getString(this, "voucher_help"));
		helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout rootLayout = new LinearLayout(this);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		rootLayout.setBackgroundColor(0xffefefef);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		fragmentContainer = new FrameLayout(this);
		// The fragment transaction below targets this id.
		fragmentContainer.setId(0x100010);
		LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		fragmentContainer.setLayoutParams(fParams);
		rootLayout.addView(payComponent.createTitleBarByKey("zh_my_voucher_layout", titleBarHeight, this));
		rootLayout.addView(fragmentContainer);
		setContentView(rootLayout);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Opened from the pay screen: show the usable vouchers; any other or missing source shows
		// the unused voucher list.
		if ("ZHPayActivity".equals(source)) {
			voucherFragment = UsableVoucherFragment.getInstance();
			transaction.replace(0x100010, voucherFragment);
		} else {
			voucherListFragment = UnusedVoucherFragment.getInstance();
			transaction.replace(0x100010, voucherListFragment);
		}
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0x100001:
			finish();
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
		presenter.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(logoutReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity directly and still passes the event on to the superclass.
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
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
		// Does not call super; the navigator's onBack decides, and LoginActivityFinisher finishes
		// the activity when its stack is empty.
		presenter.onBack();
	}
}
