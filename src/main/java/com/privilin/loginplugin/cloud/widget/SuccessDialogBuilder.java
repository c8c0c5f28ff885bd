/*
 * Builds a success dialog much like PromptDialogBuilder but with a different layout. The setters
 * store the title, the subtitle and a button text with listener; build() creates a new
 * SuccessDialog whose full-screen RelativeLayout holds a white vertical panel of fixed width and
 * content height. A non-empty title is shown as a row with a success icon, loaded through
 * ResourceManager, beside the text, followed by the subtitle, a divider and the text button. Back
 * presses and outside taps do not close it, and this builder has no dismiss(), so the button's
 * listener or the caller must close the returned dialog.
 */
package com.privilin.loginplugin.cloud.widget;

import android.content.Context;
import android.graphics.Color;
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
import com.privilin.loginplugin.resource.ResourceManager;

/**
 * <p>
 * Description: 成功提示对话框的构建器
 * @ClassName: SuccessDialogBuilder 
 */
public final class SuccessDialogBuilder {
	
	/**
	 * Set on each build() to the newly created dialog; nothing else in this class reads it.
	 */
	private SuccessDialog dialog = null;
	private Context mContext;
	private RelativeLayout rootLayout ;
	private LinearLayout contentLayout;
	
	public SuccessDialogBuilder(Context context) {
		mContext = context;
	}
	/**
	 * <p>
	 * Description: 提示内容的标题
	 * @param title
	 */
	private String title;
	public final SuccessDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
	/**
	 * <p>
	 * Description: 提示内容的子标题
	 * @param subtitle
	 */
	private String subtitle;
	public final SuccessDialogBuilder setSubtitle(String subtitle) {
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
	public final SuccessDialogBuilder setButton(String text, View.OnClickListener listener) {
		this.buttonText = text;
		this.buttonListener = listener;
		return this;
	}
	/**
	 * <p>
	 * Description: 创建成功提示对话框
	 * @return SuccessDialog
	 */
	public final SuccessDialog build() {
		dialog = new SuccessDialog(mContext);
		rootLayout = new RelativeLayout(mContext);
		LayoutParams p = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(p);
		
		contentLayout = new LinearLayout(mContext);
		int width = WeixinLogin.dip2px(240, mContext);//弹出框的宽度
		// The height follows the content, so the panel grows with whichever titles are present.
		LayoutParams lp = new LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		// A fixed 500-pixel bottom margin; unlike the prompt dialog, no alignment rules are added,
		// so the panel keeps RelativeLayout's default position for a child without rules.
		lp.setMargins(0, 0, 0, 500);
		contentLayout.setLayoutParams(lp);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		rootLayout.addView(contentLayout);
		
		//主标题
		if(!TextUtils.isEmpty(title)) {
			// Icon and title share one horizontal row centred in the panel, so the icon only
			// appears when a title is set.
			LinearLayout title_top_layout = new LinearLayout(mContext);
			LinearLayout.LayoutParams lp00 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			title_top_layout.setLayoutParams(lp00);
			// The params object is already attached, so changing its margin after setLayoutParams
			// still takes effect when the row is laid out.
			lp00.topMargin = WeixinLogin.dip2px(20, mContext);
			title_top_layout.setOrientation(LinearLayout.HORIZONTAL);
			title_top_layout.setGravity(Gravity.CENTER);
			
			ImageView title_img = new ImageView(mContext);
			// The same dip2px(20) value serves as both the icon's width and its height.
			int margin = WeixinLogin.dip2px(20, mContext);
			LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(margin, margin);
			title_img.setLayoutParams(lp0);
			// A dip2px(10) right margin separates the icon from the title text.
			lp0.setMargins(0, 0, WeixinLogin.dip2px(10, mContext), 0);
			title_img.setImageDrawable(ResourceManager.getInstance(mContext).getDrawable("icon_success.png"));
			title_top_layout.addView(title_img);
			
			TextView title_top = new TextView(mContext);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			title_top.setLayoutParams(lp1);
			title_top.setGravity(Gravity.CENTER);
			title_top.setText(title);
			title_top.setTextSize(16);
			title_top.setTextColor(0xff222222);
			title_top_layout.addView(title_top);
			
			contentLayout.addView(title_top_layout);
		}
		
		//次要标题
		if(!TextUtils.isEmpty(subtitle)) {
			TextView title_sub = new TextView(mContext);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// This subtitle is smaller (13) and has a scaled top margin, where the prompt dialog
			// uses 16 and a raw 8 pixels.
			lp1.topMargin = WeixinLogin.dip2px(12, mContext);
			lp1.bottomMargin = WeixinLogin.dip2px(20, mContext);
			title_sub.setLayoutParams(lp1);
			title_sub.setText(subtitle);
			title_sub.setGravity(Gravity.CENTER);
			title_sub.setTextSize(13);
			title_sub.setTextColor(0xff222222);
			contentLayout.addView(title_sub);
		}
	
		ImageView line = new ImageView(mContext);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		line.setLayoutParams(lp2);
		line.setBackgroundColor(0xffc8c8c8);
		contentLayout.addView(line);
		
		TextView textbtn = new TextView(mContext);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		textbtn.setLayoutParams(lp3);
		int padding = WeixinLogin.dip2px(15, mContext);
		textbtn.setPadding(0, padding, 0, padding);
		textbtn.setGravity(Gravity.CENTER);
		textbtn.setText(buttonText);
		textbtn.setTextColor(0xffdb7a00);
		textbtn.setTextSize(14);
		// The click does not close the dialog on its own; the listener decides.
		textbtn.setOnClickListener(buttonListener);
		contentLayout.addView(textbtn);
		
		// requestWindowFeature must come before setContentView; the transparent window background
		// leaves only the white panel visible.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(rootLayout);
		return dialog;
	}
}
