/*
 * Builds a non-cancelable dialog in code: a white card with a row holding a spinning progress bar
 * and a message, and a hidden confirm button below it. The constructor shows the dialog at once.
 * Callers then set the message, toggle the spinner and confirm button, and call dismiss() and
 * show() to cycle it. dismiss() discards the progress bar and show() recreates it through
 * ensureLoadingView(), so each showing starts a fresh animation.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;

public final class LoadingDialog {
	private AlertDialog dialog;
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	private TextView messageView;
	private ProgressBar loadingBar;
	private LinearLayout confirmLayout;
	private Button confirmButton;
	private Context mContext;
	private ResourceManager resourceLoader;

	public LoadingDialog(final Context context) {
		mContext = context;

		resourceLoader = ResourceManager.getInstance(context);
		
		//建Dialog
		dialog = new AlertDialog.Builder(context).create();
		// Neither the back key nor outside touches close it, so it closes through dismiss().
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Shown before the content is set because an AlertDialog installs its own layout when
		// first shown. Setting the window content afterwards keeps the custom layout in place.
		dialog.show();

		//根layout
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		rootParams.leftMargin = WeixinLogin.dip2px(10, context);
		rootParams.rightMargin = WeixinLogin.dip2px(10, context);

		rootLayout.setBackgroundDrawable(WeixinLogin.createShapeDrawable(Color.WHITE, Paint.Style.FILL, context));
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding(0, WeixinLogin.dip2px(10, context), 0, WeixinLogin.dip2px(10, context));
		rootLayout.setLayoutParams(rootParams);

		//内容layout
		contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = WeixinLogin.dip2px(10, context);
		contentParams.rightMargin = WeixinLogin.dip2px(10, context);

		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setPadding(WeixinLogin.dip2px(10, context), 0, WeixinLogin.dip2px(10, context), 0);
		contentLayout.setLayoutParams(contentParams);

		//Message
		messageView = new TextView(context);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT , LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParams.rightMargin = WeixinLogin.dip2px(5, context);

		messageView.setTextColor(0xFF333333);
		messageView.setTextSize(WeixinLogin.scaleTextSize(8, context));
		messageView.setPadding(WeixinLogin.dip2px(10, context), 0, 0, 0);
		messageView.setLayoutParams(messageParams);

		//Loading
		ensureLoadingView();

		// The bar was added first, so on first show it sits to the left of the message; the row is
		// horizontal by LinearLayout default.
		contentLayout.addView(messageView);

		//Confirm button layout
		confirmLayout = new LinearLayout(context);
		LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		confirmLayoutParams.topMargin = WeixinLogin.dip2px(10, context);

		confirmLayout.setGravity(Gravity.CENTER);
		// Hidden until showConfirmButton(); GONE also frees its space in the card.
		confirmLayout.setVisibility(View.GONE);
		confirmLayout.setLayoutParams(confirmLayoutParams);

		//Confirm button
		confirmButton = new Button(context);
		LinearLayout.LayoutParams confirmButParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(120, context), WeixinLogin.dip2px(42, context));

		confirmButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xFFC5051B, 0xFFF8302B));

		confirmButton.setText(WeixinLogin.getString(context, "ensure2"));
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(WeixinLogin.scaleTextSize(8, context));
		confirmButton.setLayoutParams(confirmButParams);

		confirmLayout.addView(confirmButton);

		rootLayout.addView(contentLayout);
		rootLayout.addView(confirmLayout);

		// Replaces the dialog window's content with the card built above.
		dialog.getWindow().setContentView(rootLayout);
	}

	/**
	 * Creates, styles and starts the spinner only when none exists, then appends it to the content
	 * row. After a dismiss, the new bar is appended after the message, so it lands to the right of
	 * the message.
	 */
	private void ensureLoadingView() {
		if (loadingBar == null) {
			loadingBar = new ProgressBar(mContext);
			LinearLayout.LayoutParams bar = new LinearLayout.LayoutParams(WeixinLogin.dip2px(30, mContext), WeixinLogin.dip2px(30, mContext));

			loadingBar.setBackgroundDrawable(resourceLoader.getDrawable("loading.png"));
			loadingBar.setLayoutParams(bar);

			WeixinLogin.startLoadingAnimation(mContext, loadingBar);

			contentLayout.addView(loadingBar);
		}
	}

	public void setConfirmListener(OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	public boolean isShowing() {
		return this.dialog.isShowing();
	}

	public void showConfirmButton() {
		this.confirmLayout.setVisibility(View.VISIBLE);
	}

	public void hideConfirmButton() {
		this.confirmLayout.setVisibility(View.GONE);
	}
	
	public void hideMessage() {
		this.messageView.setVisibility(View.GONE);
	}

	/**
	 * Stops the animation and hides the bar but keeps it. A later show() with no dismiss in
	 * between does not bring it back, since ensureLoadingView sees a bar already there.
	 */
	public void hideLoading() {
		if (this.loadingBar != null) {
			loadingBar.clearAnimation();
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Acts only while showing. It also drops the progress bar, so the next show() builds a new
	 * one.
	 */
	public void dismiss() {
		if (this.dialog.isShowing()) {
			this.dialog.dismiss();
			this.contentLayout.removeView(this.loadingBar);
			this.loadingBar = null;
		}
	}
	public Context getContext() {
		return mContext;
	}
	public void setMessage(final String msg) {
		this.messageView.setText(msg);
	}

	/**
	 * The context must be an Activity, or the cast throws once the dialog is hidden. A finishing
	 * activity is skipped, so no dialog is attached to a window that is going away.
	 */
	public void show() {

		if (!dialog.isShowing()) {

			Activity at = ((Activity) mContext);
			if (!at.isFinishing()) {

				dialog.show();
				ensureLoadingView();
			}
		}
	}

}
