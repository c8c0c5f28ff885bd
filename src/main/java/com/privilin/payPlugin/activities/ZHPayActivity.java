/*
 * Hosts the payment page stack. onCreate builds a PayPresenter, adds the landscape or portrait pay
 * view according to the screen mode and shows the navigator's container. Activity results, resume,
 * destroy and back presses are forwarded to the presenter, which finishes the activity when its
 * stack empties.
 */
package com.privilin.payPlugin.activities;

import android.content.Intent;
import android.os.Bundle;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.view.BasePayView;
import com.privilin.payPlugin.view.ZHPayLandView;
import com.privilin.payPlugin.view.ZHPayOrientView;

public class ZHPayActivity extends BaseActivity {
	private PageNavigator presenter;

	protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		super.onActivityResult(paramInt1, paramInt2, paramIntent);
		presenter.onActivityResult(paramInt1, paramInt2, paramIntent);
	}

	public void onBackPressed() {
		// super.onBackPressed is not called, so the default finish does not happen here; back
		// handling is left to the presenter.
		presenter.onBack();
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// screenMode is passed straight to setRequestedOrientation, where 0 means landscape, hence
		// the ZHPayLandView branch below.
		setRequestedOrientation(ZHLoginSDK.screenMode);
		presenter = new PayPresenter(this, this);
		if (ZHLoginSDK.screenMode == 0) {
			ZHPayLandView payLandView = new ZHPayLandView(presenter, this);
			presenter.addPage(payLandView);
			setContentView(presenter.container);
		}
		else {
			ZHPayOrientView payView = new ZHPayOrientView(presenter, this);
			presenter.addPage(payView);
			setContentView(presenter.container);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		presenter.onResume();
		// Reset on every resume; the static flag is shared by all BasePayView instances.
		BasePayView.canNavigate = true;
	}
}
