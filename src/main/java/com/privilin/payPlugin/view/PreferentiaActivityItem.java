/*
 * One selectable row in a list of recharge promotions, built in code. A 270dp column holds a red
 * title and grey body text, followed by a 25dp check icon. The caller places getView, fills the
 * row with setTitle, setContent and appendContent, and toggles the icon image with setChecked.
 * Taps on the text column go to the listener's onClick, and taps on the icon or elsewhere on the
 * row go to onIconClick. The expanded flag is only stored and returned, never applied to the views
 * here.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * 充值活动向导项
 *
 */
public class PreferentiaActivityItem{
	/** 提示 */
	private TextView titleView;
	/** 内容 */
	private TextView contentView;
	private LinearLayout rootLayout;
	private LinearLayout contentLayout;
	/** 本View选中状态 */
	private boolean checked;
	/** 本View展开状态 */
	private boolean expanded = false;
	private ImageView iconView;
	private Context context;
	
	/**
	 * Read at tap time, so a listener set after construction still receives clicks; while it is
	 * null, taps do nothing.
	 */
	PreferentiaListener listener;
	/**
	 * 
	 * @param context 上下文
	 */
	public PreferentiaActivityItem(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Left, top and bottom margins are 10dp; the right margin is 0.
		rootLp.setMargins(WeixinLogin.dip2px(10, context),WeixinLogin.dip2px(10, context),WeixinLogin.dip2px(0, context),WeixinLogin.dip2px(10, context));
		rootLayout.setLayoutParams(rootLp);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		contentLayout = new LinearLayout(context);
		contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				WeixinLogin.dip2px(270, context), LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		titleView.setTextColor(0xffc5051b);
		titleView.setTextSize(SDKTextSize.getInstance(context)
				.getMediumSize());
		titleView.setPadding(0, 0, 0, WeixinLogin.dip2px(5, context));
		contentView = new TextView(context);
		contentView.setTextColor(0xff999999);
		contentView.setTextSize(SDKTextSize.getInstance(context)
				.getTinySize());
		contentLayout.addView(titleView);
		contentLayout.addView(contentView);
		
		iconView = new ImageView(context);
		LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(
				WeixinLogin.dip2px(25, context),
				WeixinLogin.dip2px(25, context));
		// The icon's left margin pushes it toward the right: screen width minus 335dp when
		// screenMode is 1, minus 550dp otherwise. If dip2px(335) came to 1005px on a 1080px-wide
		// screen, the margin would be 75px. A screen narrower than the subtracted width gives a
		// negative margin.
		if(ZHLoginSDK.screenMode == 1){
			iconViewLp.leftMargin = dm.widthPixels - WeixinLogin.dip2px(335, context);
		}else{
			iconViewLp.leftMargin = dm.widthPixels - WeixinLogin.dip2px(550, context);
		}
		iconView.setLayoutParams(iconViewLp);
		iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iconView.setImageDrawable(ResourceManager.getInstance(context).getDrawable(
				"zh_pay_type_unselect.png"));
		contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick();
				}
			}
		});
		iconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onIconClick();
				}
			}
		});
		// Catches taps on the row outside the text column and the icon, which consume their own
		// taps, and routes them to onIconClick too.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onIconClick();
				}
			}
		});
		rootLayout.addView(contentLayout);
		rootLayout.addView(iconView);
		rootLayout.setGravity(Gravity.CENTER_VERTICAL);
	}
	
	public final void setListener(PreferentiaListener listener) {
		this.listener = listener;
	}

	/** 追加内容 */
	public final void appendContent(String content) {
		// A newline goes before every appended piece, so appending to empty content leaves a
		// leading blank line.
		contentView.append("\n" + content);
	}
	
	/** 是否展开状态 */
	public final boolean isExpanded() {
		return expanded;
	}
	
	/** 获得View */
	public final View getView() {
		return rootLayout;
	}
	
	/** 设置是否展开状态 */
	public final void setExpanded(boolean expand) {
		this.expanded = expand;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * The image is loaded again through ResourceManager on every call, even when the state does
	 * not change.
	 */
	public final void setChecked(boolean checked) {
		this.checked = checked;
		if (checked) {
			iconView.setImageDrawable(ResourceManager.getInstance(context).getDrawable(
					"zh_pay_type_select.png"));
		} else {
			iconView.setImageDrawable(ResourceManager.getInstance(context).getDrawable(
					"zh_pay_type_unselect.png"));
		}
	}
	
	/** 设置内容 */
	public final void setContent(String content) {
		contentView.setText(content);
	}
	
	/** 设置标题 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}
	
	/**
	 * Hides or shows the whole row, text column and icon together.
	 */
	public final void setVisibility(int visibility){
		rootLayout.setVisibility(visibility);
	}

}
