/*
 * Fluent builder for a modal pay-waiting dialog laid out in code. The setters only record the
 * title, the message, the button texts and the listeners. create builds a WaitingPayDialog whose
 * white panel stacks an optional title, an optional message and a row with a confirm button and an
 * optional cancel button, with a close image at the top right. The back key and outside touches do
 * not cancel it, so the close image, whose default action is dismiss, and the supplied listeners
 * are the only ways to close it.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.manager.WeixinLogin;

public class WaitingPayDialogBuilder {

	/**
	 * Replaced on every create call; dismiss acts only on the most recently created dialog.
	 */
	private WaitingPayDialog dialog = null;
	private Context mContext;
	private String title;
	private String message;
	private String confirmText;
	private String cancelText;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	private RelativeLayout rootLayout;
	private LinearLayout contentLayout;
	private View.OnClickListener closeListener;

	public WaitingPayDialogBuilder(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Does nothing before create has run. It calls cancel, which also fires any cancel listener
	 * set on the dialog before dismissing it.
	 */
	public final void dismiss()
	{
		if(dialog != null)
			dialog.cancel();
	}

	private static LinearLayout.LayoutParams createMatchParams()
	{
		return new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Weight 1 with wrap-content width splits the row's leftover space equally between the
	 * buttons, and the 4dp right margin keeps them apart.
	 */
	private ViewGroup.LayoutParams createButtonParams() {
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		buttonParams.setMargins(0, 0, WeixinLogin.dip2px(4, mContext), 0);
		return buttonParams;
	}
	
	public final WaitingPayDialogBuilder setTitle(String title){
		this.title = title;
		return this;
	}
	
	public final WaitingPayDialogBuilder setMessage(String message){
		this.message = message;
		return this;
	}
	
	/**
	 * create adds the confirm button even if this was never called; the button then has no text
	 * and no listener.
	 */
	public final WaitingPayDialogBuilder setConfirmButton(String text, View.OnClickListener listener){
		confirmText = text;
		confirmListener = listener;
		return this;
	}

	public final WaitingPayDialogBuilder setCloseListener(View.OnClickListener onClickListener){
		closeListener = onClickListener;
		return this;
	}
	
	public final WaitingPayDialogBuilder setCancelButton(String text, View.OnClickListener listener){
		cancelText = text;
		cancelListener = listener;
		return this;
	}
	
	/**
	 * Setters called after this do not change the returned dialog; call create again to rebuild
	 * it.
	 */
	public final WaitingPayDialog create(){
		dialog = new WaitingPayDialog(mContext);
		rootLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		// The panel sits inside an 18dp padding. The 36dp close image is aligned to the root's
		// top-right corner and added later, so it draws on top and extends 18dp past the panel on
		// both axes, straddling its corner.
		RelativeLayout clickLayout = new RelativeLayout(mContext);
		clickLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = WeixinLogin.dip2px(18, mContext);
		clickLayout.setPadding(padding, padding, padding, padding);
		rootLayout.addView(clickLayout);
		contentLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams contentParams = createMatchParams();
		contentParams.gravity = Gravity.CENTER;
		contentLayout.setLayoutParams(contentParams);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		// The same params object is passed again here, so the full-width, centred settings are
		// kept when the panel is added.
		clickLayout.addView(contentLayout, contentParams);
		// TextUtils.isEmpty treats null and "" alike, so an unset title or message adds no view;
		// with neither, the button row is the only child of the panel.
		if(!TextUtils.isEmpty(title)){
			TextView textView;
			textView = new TextView(mContext);
			LinearLayout.LayoutParams titleParams = createMatchParams();
			titleParams.topMargin = WeixinLogin.dip2px(20, mContext);
			textView.setLayoutParams(titleParams);
			textView.setGravity(Gravity.CENTER);
			textView.setText(title);
			textView.setTextSize(WeixinLogin.scaleTextSize(13, mContext));
			textView.setTextColor(0xff868686);
			contentLayout.addView(textView);
		}
		if(!TextUtils.isEmpty(message)){
			TextView textView;
			textView = new TextView(mContext);
			LinearLayout.LayoutParams msgParams = createMatchParams();
			msgParams.topMargin = WeixinLogin.dip2px(35, mContext);
			msgParams.bottomMargin = WeixinLogin.dip2px(35, mContext);
			textView.setLayoutParams(msgParams);
			textView.setText(message);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(WeixinLogin.scaleTextSize(14, mContext));
			textView.setTextColor(0xff010101);
			contentLayout.addView(textView);
		}
		LinearLayout buttonLayout = new LinearLayout(mContext);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams buttonParams = createMatchParams();
		int bottom = WeixinLogin.dip2px(15, mContext);
		int left = WeixinLogin.dip2px(20, mContext);
		buttonParams.setMargins(left, 0, left, bottom);
		buttonLayout.setLayoutParams(buttonParams);
		Button confirmButton = new Button(mContext);
		confirmButton.setLayoutParams(createButtonParams());
		confirmButton.setText(confirmText);
		confirmButton.setTextColor(Color.WHITE);
		confirmButton.setTextSize(WeixinLogin.scaleTextSize(12, mContext));
		confirmButton.setBackgroundColor(0xfffa3347);
		buttonLayout.addView(confirmButton);
		confirmButton.setOnClickListener(confirmListener);
		// Without cancel text, the cancel button and its listener are skipped even if a listener
		// was given, and the confirm button fills the row alone.
		if(!TextUtils.isEmpty(cancelText)){
			Button cancelButton = new Button(mContext);
			cancelButton.setLayoutParams(createButtonParams());
			cancelButton.setText(cancelText);
			cancelButton.setTextColor(0xfffa3347);
			cancelButton.setTextSize(WeixinLogin.scaleTextSize(12, mContext));
			cancelButton.setBackgroundDrawable(WeixinLogin.createStyleDrawable(0xfffa3347, Paint.Style.STROKE));
			buttonLayout.addView(cancelButton);
			cancelButton.setOnClickListener(cancelListener);
		}
		contentLayout.addView(buttonLayout);
		//关闭按钮
		ImageView closeImageView = new ImageView(mContext);
		closeImageView.setBackgroundDrawable(ResourceManager.getInstance(mContext).getDrawable(
				"close_waitingpay_dialog.png"));
		RelativeLayout.LayoutParams closeViewParam = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(36, mContext), WeixinLogin.dip2px(36, mContext));
		closeViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeImageView.setLayoutParams(closeViewParam);
		rootLayout.addView(closeImageView);
		// When no close listener was given, the close image cancels the dialog through dismiss.
		if(closeListener != null){
			closeImageView.setOnClickListener(closeListener);
		}else{
			closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dismiss();
				}
			});
		}
		// requestWindowFeature has to come before setContentView, or Android throws; that order is
		// kept here.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		// ColorDrawable(0) is fully transparent, so only the white panel and the close image show,
		// not a dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(rootLayout);

		return dialog;
	}
}
