/*
 * Builds a dialog's whole view tree in onCreate. A title, a horizontal cut-line image, a message,
 * an empty content frame and a button bar are stacked inside one vertical LinearLayout, which
 * becomes the content view. Once the tree is attached, the title, the message and each button are
 * shown or hidden depending on whether their text is empty. The count of shown buttons then
 * decides whether the button divider and the whole bar appear. The fields keep references to the
 * sections so these visibility rules can reach them after the layout is built.
 */
package com.alipay.android.app.b;

import android.view.View;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;

/**
 * Dialog built entirely in code: a title with a cut line, a message, a content frame and a bar of
 * up to two buttons. Each section is set GONE when it has nothing to show.
 */
public final class a extends Dialog implements DialogInterface
{
	/**
	 * Button bar: a 1 dp horizontal split line above a row that holds the two buttons and the
	 * vertical divider between them.
	 */
	private LinearLayout z;
	/**
	 * Empty frame between the message and the button bar, full width and wrap height.
	 */
	private FrameLayout y;
	private TextView v;
	private TextView w;
	/**
	 * Cut line under the title, hidden and shown together with the title.
	 */
	private ImageView x;
	/**
	 * Vertical divider that sits between the two buttons in the row.
	 */
	private ImageView u;
	/**
	 * Left button; it and t start GONE and are only shown when they have text.
	 */
	private Button s;
	private Button t;
	
	protected a()
	{
		super(null);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// One params object is shared by the content frame y and the bar z, since both are full
		// width and wrap content.
		LinearLayout.LayoutParams fullScreenContentLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout frameLayout = new LinearLayout(null);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A minimum width of 300 dp, converted to pixels by WeixinLogin.dipToPx, keeps the dialog
		// at least that wide even with short text.
		frameLayout.setMinimumWidth( WeixinLogin.dipToPx(300, null) );
		// Orientation 1 is LinearLayout.VERTICAL, so the children stack in the order they are
		// added further down.
		frameLayout.setOrientation(1);
		frameLayout.setLayoutParams(lp2);
		
		v = new TextView(null);
		LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, WeixinLogin.dipToPx(40, null));
		// Gravity 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 plus CENTER_VERTICAL 16), which
		// centres the title in its 40 dp high row.
		v.setGravity(17);
		v.setTextColor(0xff2277bb);
		v.setTextSize(WeixinLogin.toTextSize(9, null));
		v.setLayoutParams(titleLayoutParams);
		
		x = new ImageView(null);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, WeixinLogin.dipToPx(2, null));
		lp5.leftMargin = WeixinLogin.dipToPx(14, null);
		lp5.rightMargin = WeixinLogin.dipToPx(14, null);
		// FIT_XY stretches the cut-line image to the 2 dp high row, inset by 14 dp on each side.
		x.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		x.setImageDrawable( ((ResourceManager) null).getDrawable("dialog_cut_line.png") );
		x.setLayoutParams(lp5);

		w = new TextView(null);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp6.bottomMargin = WeixinLogin.dipToPx(10, null);
		lp6.leftMargin = WeixinLogin.dipToPx(14, null);
		lp6.rightMargin = WeixinLogin.dipToPx(14, null);
		lp6.topMargin = WeixinLogin.dipToPx(10, null);
		// Message width is capped at 225 dp and its height is at least 30 dp, with 10 dp top and
		// bottom margins and 14 dp side margins.
		w.setMaxWidth( WeixinLogin.dipToPx(225, null) );
		w.setMinHeight( WeixinLogin.dipToPx(30, null) );
		w.setTextColor(0xff666666);
		w.setTextSize(WeixinLogin.toTextSize(8, null));
		w.setLayoutParams(lp6);

		y = new FrameLayout(null);
		y.setLayoutParams(fullScreenContentLp);

		z = new LinearLayout(null);
		z.setOrientation(1);
		z.setLayoutParams(fullScreenContentLp);

		ImageView imageView = new ImageView(null);
		LinearLayout.LayoutParams lp11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, WeixinLogin.dipToPx(1, null));
		lp11.topMargin = WeixinLogin.dipToPx(22, null);
		imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		imageView.setImageDrawable( ((ResourceManager) null).getDrawable("dialog_split_h.png") );
		imageView.setLayoutParams(lp11);

		LinearLayout linearLayout = new LinearLayout(null);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, WeixinLogin.dipToPx(45, null)));

		s = new Button(null);
		// Width 0 with weight 1 makes the two buttons split the row's free width equally. lp13 is
		// also given to t, so changing it changes both buttons.
		LinearLayout.LayoutParams lp13 = new LinearLayout.LayoutParams(0, WeixinLogin.dipToPx(45, null));
		lp13.weight = 1;
		s.setGravity(17);
		s.setBackgroundDrawable(WeixinLogin.createStateDrawable( ((ResourceManager) null).getDrawable("btn_close_normal.png"), ((ResourceManager) null).getDrawable("btn_close_pressed.png"), null ));
		s.setTextColor( WeixinLogin.getButtonTextColor() );
		s.setTextSize( WeixinLogin.toTextSize(9, null) );
		s.setVisibility(View.GONE);
		s.setLayoutParams(lp13);

		u = new ImageView(null);
		// The divider is 1 dp wide and 45 dp high; gravity 1 is CENTER_HORIZONTAL.
		LinearLayout.LayoutParams lp15 = new LinearLayout.LayoutParams(WeixinLogin.dipToPx(1, null), WeixinLogin.dipToPx(45, null));
		lp15.gravity = 1;
		lp15.topMargin = WeixinLogin.dipToPx(22, null);
		u.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		u.setImageDrawable( ((ResourceManager) null).getDrawable("dialog_split_v.png") );
		u.setVisibility(View.GONE);
		u.setLayoutParams(lp15);

		t = new Button(null);
		t.setGravity(17);
		t.setBackgroundDrawable(WeixinLogin.createStateDrawable( ((ResourceManager) null).getDrawable("btn_close_normal.png"), ((ResourceManager) null).getDrawable("btn_close_pressed.png"), null ));
		t.setTextColor( WeixinLogin.getButtonTextColor() );
		t.setTextSize( WeixinLogin.toTextSize(9, null) );
		t.setVisibility(View.GONE);
		t.setLayoutParams(lp13);

		// Adding s, then u, then t places the divider between the two buttons.
		linearLayout.addView(s);
		linearLayout.addView(u);
		linearLayout.addView(t);

		z.addView(imageView);
		z.addView(linearLayout);

		frameLayout.addView(v);
		frameLayout.addView(x);
		frameLayout.addView(w);
		frameLayout.addView(y);
		frameLayout.addView(z);

		setContentView(frameLayout);

		// Both are null here, so TextUtils.isEmpty returns true and the title, its cut line and
		// the message all end up GONE.
		String strTitle = null;
		String strMessage = null;
		
		if ( TextUtils.isEmpty(strTitle) )
		{
			v.setVisibility(View.GONE);
			x.setVisibility(View.GONE);
		}
		
		else
		{	
			v.setVisibility(View.VISIBLE);
			x.setVisibility(View.VISIBLE);
			v.setText(strTitle);
		}
		
		if ( !TextUtils.isEmpty(strMessage) ? true : false)
		{
			w.setVisibility(View.VISIBLE);
			w.setText(strMessage);
		}
		
		else
		{
			w.setVisibility(View.GONE);
		}
		
		// hasButton counts the shown buttons. With 0 the whole bar z is hidden, with 1 the bar
		// shows without a divider, and with 2 the divider shows as well.
		Button left = s;
		Button right = t;
		int hasButton = 0;
		
		// TextUtils.isEmpty(null) is true, so each of these checks sets its button GONE and
		// hasButton stays 0.
		if ( TextUtils.isEmpty(null) )
		{
			left.setVisibility(View.GONE);
		}
		
		else
		{
			left.setVisibility(View.VISIBLE);
			left.setText(null);
			left.setOnClickListener(null);
			left.setTag(null);
			hasButton++;
		}
		
		if ( TextUtils.isEmpty(null) )
		{
			right.setVisibility(View.GONE);
		}
		
		else
		{
			right.setVisibility(View.VISIBLE);
			right.setText(null);
			right.setOnClickListener(null);
			right.setTag(null);
			hasButton++;
		}
		
		// the divider between the buttons only shows when both are visible
		u.setVisibility(hasButton > 1 ? 0 : 8);
		// Visibility 0 is View.VISIBLE and 8 is View.GONE. With hasButton at 0, the split line and
		// the button row disappear together.
		z.setVisibility(hasButton != 0 ? 0 : 8);
	}
}
