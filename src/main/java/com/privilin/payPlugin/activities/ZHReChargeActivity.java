/*
 * Hosts the recharge page stack for a prop passed in the intent, and hides the soft keyboard when
 * the user touches outside the focused text field. onCreate saves the SDK's current AppInfo, swaps
 * in the one returned by AppInfo.loadFromSdCard, and builds the landscape or portrait recharge
 * view. onDestroy restores the saved AppInfo, so the swap lasts only for this activity's lifetime.
 * Activity results, resume, destroy and back presses are forwarded to the RechargePresenter.
 */
package com.privilin.payPlugin.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privilin.loginplugin.AppInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.view.BaseRechargeView;
import com.privilin.payPlugin.view.ZHReChargeView;
import com.privilin.payPlugin.view.ZHRechargeLandView;

public class ZHReChargeActivity extends BaseActivity {
	private PageNavigator presenter;
	/**
	 * Read from the prop extra; stays null when the intent has no extras.
	 */
	private PropsInfo propsInfo;
	/**
	 * The AppInfo that was active before onCreate, put back in onDestroy.
	 */
	private AppInfo sdkSession;

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 0 is ACTION_DOWN; only the start of a touch can hide the keyboard.
		if (ev.getAction() == 0) {
			View view = getCurrentFocus();
			// hide the soft keyboard when touching outside the focused EditText
			boolean isShould = true;
			// A touch strictly inside the field's bounds keeps the keyboard. With no focus or a
			// non-EditText focus, nothing is hidden, so view is never null at
			// hideSoftInputFromWindow. For example, a field at (40,300) sized 600x100 keeps the
			// keyboard for a touch at (100,350) but hides it for one at (100,420).
			if (view != null && view instanceof EditText) {
				int[] location = {0, 0};
				view.getLocationInWindow(location);
				int left = location[0];
				int top = location[1];
				int bottom = view.getHeight() + top;
				int right = view.getWidth() + left;
				if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
					isShould = false;
				}
			} else {
				isShould = false;
			}
			if (isShould) {
				// "input_method" is Context.INPUT_METHOD_SERVICE.
				InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
				if (manager != null) {
					manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			// Down events still go through normal dispatch after any hiding.
			return super.dispatchTouchEvent(ev);
		}
		// Other events go to the window first and fall back to onTouchEvent when nothing in it
		// consumed them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		presenter.onActivityResult(paramInt1, paramInt2, paramIntent);
	}

	public void onBackPressed() {
		presenter.onBack();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setRequestedOrientation(ZHLoginSDK.screenMode);
		sdkSession = ZHLoginSDK.getInstance().getAppInfo();
		// Must run after the previous AppInfo is saved above, or onDestroy would have nothing to
		// restore.
		ZHLoginSDK.getInstance().setAppInfo(AppInfo.loadFromSdCard(this));
		presenter = new RechargePresenter(this, this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			propsInfo = ((PropsInfo) bundle.get("prop"));
		}
		// screenMode 0 is landscape for setRequestedOrientation, so the landscape view is chosen.
		if (ZHLoginSDK.screenMode == 0) {
			ZHRechargeLandView rechargeLandView = new ZHRechargeLandView(presenter, this);
			presenter.addPage(rechargeLandView);
			// The view receives the prop after being added to the stack; propsInfo may be null
			// here.
			rechargeLandView.updatePropView(propsInfo);
			setContentView(presenter.container);
		} else {
			ZHReChargeView localZHReChargeView = new ZHReChargeView(presenter, this);
			presenter.addPage(localZHReChargeView);
			localZHReChargeView.updatePropView(propsInfo);
			setContentView(presenter.container);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
		// Restores the AppInfo saved in onCreate once the presenter has been destroyed.
		ZHLoginSDK.getInstance().setAppInfo(sdkSession);
	}

	protected void onResume() {
		super.onResume();
		presenter.onResume();
		BaseRechargeView.canNavigate = true;
	}

}
