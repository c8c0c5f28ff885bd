/*
 * Builds a fixed-size prompt dialog: the setters store an optional title, an optional subtitle and
 * a button text with click listener, and build() turns them into a view tree on a new
 * PromptDialog. A full-screen RelativeLayout holds a white vertical panel, pinned near the bottom
 * and centred horizontally, that stacks the titles, a divider and the text button. Back presses
 * and outside taps do not close it, so it stays until the button's listener or dismiss() closes
 * it. Setters must be called before build(); later changes do not reach a dialog already built.
 */
package com.privilin.loginplugin.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * <p>
 * Description: 提示对话框的构建器
 * @ClassName: PromptDialogBuilder 
 */
public final class PromptDialogBuilder {
	
	/**
	 * Holds only the most recently built dialog; each build() replaces it, and dismiss() acts on
	 * that one alone.
	 */
	private PromptDialog dialog = null;
	private Context mContext;
	private RelativeLayout rootLayout ;
	private LinearLayout contentLayout;
	
	public PromptDialogBuilder(Context context) {
		mContext = context;
	}
	/**
	 * <p>
	 * Description: 提示内容的标题
	 * @param title
	 */
	private String title;
	public final PromptDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
	/**
	 * <p>
	 * Description: 提示内容的子标题
	 * @param subtitle
	 */
	private String subtitle;
	public final PromptDialogBuilder setSubtitle(String subtitle) {
		this.subtitle = subtitle;
		return this;
	}

	/**
	 * <p>
	 * Description: 按钮内容及按钮点击监听
	 * @param text
	 * @param listener
	 */
	private String buttonText;
	private View.OnClickListener buttonListener;
	public final PromptDialogBuilder setButton(String text, View.OnClickListener listener) {
		this.buttonText = text;
		this.buttonListener = listener;
		return this;
	}
	/**
	 * <p>
	 * Description: 创建提示对话框
	 * @return PromptDialog
	 */
	public final PromptDialog build() {
		dialog = new PromptDialog(mContext);
		rootLayout = new RelativeLayout(mContext);
		LayoutParams p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(p);
		
		contentLayout = new LinearLayout(mContext);
		int width = WeixinLogin.dip2px(240, mContext);//弹出框的宽度
		int height = WeixinLogin.dip2px(140, mContext);//弹出框的高度
		LayoutParams lp = new LayoutParams(width, height);
		Point point = WeixinLogin.getScreenSize(mContext);
		// The bottom margin lifts the panel by one fifth of the leftover screen height; e.g. a
		// 1920 px tall screen and a 420 px panel give (1920-420)/5 = 300 px.
		lp.setMargins(0, 0, 0, (point.y-height)/5);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout.setLayoutParams(lp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(contentLayout);
		
		//主标题
		if(!TextUtils.isEmpty(title)) {
			TextView title_top = new TextView(mContext);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp0.topMargin = WeixinLogin.dip2px(20, mContext);
			title_top.setLayoutParams(lp0);
			title_top.setGravity(Gravity.CENTER);
			title_top.setText(title);
			title_top.setTextSize(16);
			title_top.setTextColor(0xff222222);
			contentLayout.addView(title_top);
		}
		
		//次要标题
		if(!TextUtils.isEmpty(subtitle)) {
			TextView title_sub = new TextView(mContext);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp1.topMargin = 8;
			lp1.bottomMargin = WeixinLogin.dip2px(20, mContext);
			title_sub.setLayoutParams(lp1);
			title_sub.setText(subtitle);
			title_sub.setGravity(Gravity.CENTER);
			title_sub.setTextSize(16);
			title_sub.setTextColor(0xff010101);
			contentLayout.addView(title_sub);
		}
	
		// One-pixel-high grey view used as the divider above the button.
		ImageView line = new ImageView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(lp2);
		line.setBackgroundColor(0xffc8c8c8);
		contentLayout.addView(line);
		
		TextView textbtn = new TextView(mContext);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textbtn.setLayoutParams(lp3);
		int padding = WeixinLogin.dip2px(15, mContext);
		textbtn.setPadding(0, padding, 0, padding);
		textbtn.setGravity(Gravity.CENTER);
		textbtn.setText(buttonText);
		textbtn.setTextColor(0xffdb7a00);
		textbtn.setTextSize(14);
		// Clicking does not dismiss the dialog by itself; the listener must close it, e.g. via
		// dismiss(). With a null listener the button does nothing.
		textbtn.setOnClickListener(buttonListener);
		contentLayout.addView(textbtn);
		
		// requestWindowFeature has to run before setContentView, or Android rejects it; the
		// transparent window background leaves only the white panel visible.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(rootLayout);
		return dialog;
	}
	
	/**
	 * <p>
	 * Description: 取消掉正在显示的弹出框
	 */
	public final void dismiss() {
		// Does nothing before the first build(); cancel() also fires any cancel listener set on
		// the dialog before dismissing it.
		if(dialog != null) {
			dialog.cancel();
		}
	}
}
