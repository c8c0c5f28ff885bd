/*
 * A rounded alert dialog with a title, an optional subtitle and hint, and a row of up to two text
 * buttons, all built in code. The views are created in onCreate, which AlertDialog runs when the
 * dialog is first created or shown. Every setter and getter therefore needs show() or create() to
 * have run first; before that the view fields are null. Passing null or "" to a text setter hides
 * that element instead of showing empty text. Callers attach click handling through getLeftButton
 * and getRightButton.
 */
package com.privilin.loginplugin.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;

public final class MessageDialog extends AlertDialog{
	/**
	 * Kept so that onCreate can build views and convert dip sizes with the context passed in.
	 */
	private Context context;
	private TextView titleView;
	private TextView subtitleView;
	private TextView hintView;
	private TextView leftButton;
	private View buttonDivider;
	private TextView rightButton;
	public MessageDialog(Context context1){
		super(context1);
		context = context1;
	}
	/**
	 * Needs onCreate to have run; titleView is assigned there.
	 */
	public void setTitle(String title){
		titleView.setText(title);
	}
	public void setSubtitle(String subtitle){
		// "".equals(null) is false, so a null subtitle reaches the null test without throwing, and
		// both null and "" hide the view.
		if ("".equals(subtitle) || subtitle == null)
		{
			subtitleView.setVisibility(View.GONE);
		}
		else
		{
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(subtitle);
		}
	}
	public void setHint(String hint){
		if ("".equals(hint) || hint == null)
		{
			hintView.setVisibility(View.GONE);
		}
		else
		{
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(hint);
		}
	}
	/**
	 * The left button and the divider share visibility. Hiding the left button also removes the
	 * divider, so the right button then takes the whole row.
	 */
	public void setLeftButtonText(String text){
		if ("".equals(text) || text == null)
		{
			leftButton.setVisibility(View.GONE);
			buttonDivider.setVisibility(View.GONE);
		}
		else
		{
			leftButton.setVisibility(View.VISIBLE);
			buttonDivider.setVisibility(View.VISIBLE);
			leftButton.setText(text);
		}
	}
	public void setRightButtonText(String text){
		if ("".equals(text) || text == null)
		{
			rightButton.setVisibility(View.GONE);
		}
		else
		{
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(text);
		}
	}
	/**
	 * Returned so that callers can set click listeners; the dialog itself attaches none.
	 */
	public TextView getLeftButton(){
		return leftButton;
	}
	public TextView getRightButton(){
		return rightButton;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WeixinLogin.px2dip(context,this.getWindow().getWindowManager().getDefaultDisplay().getWidth());
		WeixinLogin.px2dip(context,this.getWindow().getWindowManager().getDefaultDisplay().getHeight());
		// The root has minimum sizes of 200dip by 100dip, so a dialog with only a short title
		// still has a fixed footprint.
		LinearLayout rootLayout= new LinearLayout(context);
		LinearLayout.LayoutParams lytp1=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(lytp1);
		rootLayout.setMinimumHeight(WeixinLogin.dip2px(100, context));
		rootLayout.setMinimumWidth(WeixinLogin.dip2px(200, context));
		rootLayout.setBackgroundColor(-1);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Rounded white background with a 1-width light grey border and corner value 10, from
		// WeixinLogin.
		rootLayout.setBackground(WeixinLogin.createRoundRectDrawable(1, 0xffdbdbdb, Color.WHITE, 10));
		
		titleView=new TextView(context);
		LinearLayout.LayoutParams lytp2=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lytp2.topMargin=WeixinLogin.dip2px(10, context);
		lytp2.bottomMargin=WeixinLogin.dip2px(10, context);
		titleView.setLayoutParams(lytp2);
		titleView.setTextColor(0xff666666);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTextSize(WeixinLogin.scaleTextSize(15, context));
		
		subtitleView=new TextView(context);
		LinearLayout.LayoutParams lytp3=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lytp3.topMargin=WeixinLogin.dip2px(5, context);
		lytp3.bottomMargin=WeixinLogin.dip2px(5, context);
		subtitleView.setLayoutParams(lytp3);
		subtitleView.setTextColor(0xff666666);
		subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
		// Subtitle and hint are single-line, so long text is cut to one line rather than wrapping.
		subtitleView.setSingleLine(true);
		subtitleView.setTextSize(WeixinLogin.scaleTextSize(13, context));
		
		hintView=new TextView(context);
		LinearLayout.LayoutParams lytp4=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lytp4.topMargin=WeixinLogin.dip2px(5, context);
		lytp4.bottomMargin=WeixinLogin.dip2px(10, context);
		hintView.setLayoutParams(lytp4);
		hintView.setTextColor(0xff666666);
		hintView.setGravity(Gravity.CENTER_HORIZONTAL);
		hintView.setSingleLine(true);
		hintView.setTextSize(WeixinLogin.scaleTextSize(13, context));
		
		View dividerView=new View(context);
		// The divider height is 1 raw pixel, not dip, so it stays one pixel thick at every
		// density.
		dividerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
		dividerView.setBackgroundColor(0xffdbdbdb);
		
		LinearLayout buttons = new LinearLayout(context);
		LinearLayout.LayoutParams lytp5= new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(50, context));
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setLayoutParams(lytp5);
		
		leftButton=new TextView(context);
		// Width 0 with weight 1 on both buttons splits the row width left after the divider
		// equally. For example, in a 301px row each button gets 150px beside the 1px divider.
		LinearLayout.LayoutParams lytp6= new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		leftButton.setLayoutParams(lytp6);
		// The weight is set after setLayoutParams, which still works because the view holds this
		// same params object and layout has not happened yet.
		lytp6.weight=1;
		leftButton.setTextColor(0xff666666);
		leftButton.setGravity(Gravity.CENTER);
		leftButton.setSingleLine(true);
		leftButton.setBackground(WeixinLogin.createColorSelector(0xffefefef, Color.WHITE));
		leftButton.setTextSize(WeixinLogin.scaleTextSize(12, context));
		
		buttonDivider=new View(context);
		// A 1px-wide vertical line between the two buttons; setLeftButtonText hides it together
		// with the left button.
		LinearLayout.LayoutParams lytp7= new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT);
		buttonDivider.setLayoutParams(lytp7);
		buttonDivider.setBackgroundColor(0xffdbdbdb);
		
		rightButton=new TextView(context);
		LinearLayout.LayoutParams lytp8= new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		rightButton.setLayoutParams(lytp8);
		lytp8.weight=1;
		rightButton.setTextColor(0xff666666);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setSingleLine(true);
		rightButton.setBackground(WeixinLogin.createColorSelector(0xffefefef, Color.WHITE));
		rightButton.setTextSize(WeixinLogin.scaleTextSize(12, context));
		
		// The order is left, divider, right; with the left pair gone, the right button's weight
		// gives it the full row.
		buttons.addView(leftButton);
		buttons.addView(buttonDivider);
		buttons.addView(rightButton);
		
		rootLayout.addView(titleView);
		rootLayout.addView(subtitleView);
		rootLayout.addView(hintView);
		rootLayout.addView(dividerView);
		rootLayout.addView(buttons);
		// Replaces the alert's default content with this layout; the standard title and button
		// areas of AlertDialog are not used.
		setContentView(rootLayout);
	}

}
