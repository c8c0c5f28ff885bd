/*
 * Page that shows one ZHNoticeBean as a centred white card with a title, message text, an optional
 * action button and a close button. createContentView builds the whole tree in code. Fixed view
 * ids serve both the RelativeLayout positioning rules and onClick, which uses them to tell the
 * buttons apart. Depending on the notice type, the action button leads to account binding or
 * payment, or opens the notice's URL through an ACTION_VIEW intent. The close button finishes the
 * page.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;

public final class NoticeView extends Page implements OnClickListener{

	private ResourceManager resources;

	private Button actionButton;
	private ImageView closeButton;

	private ZHNoticeBean notice;

	public NoticeView(PageNavigator navigator, Context context, Object data) {
		super(navigator, context, data);

	}

	@Override
	protected View createContentView(PageNavigator navigator, Context context) {

		// The page data must be a ZHNoticeBean; any other type throws ClassCastException here.
		notice = (ZHNoticeBean) data;
		this.context = context;
		resources = ResourceManager.getInstance(this.context);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout layout = new RelativeLayout(this.context);
		layout.setPadding(WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context));
		layout.setLayoutParams(layoutParams);

		RelativeLayout.LayoutParams scrollParams;

		// Portrait lets the card fill the width, and any other mode caps it at 390dp; both keep it
		// centred in the padded root.
		if (ZHLoginSDK.screenMode == Configuration.ORIENTATION_PORTRAIT) {
			scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			scrollParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(390, this.context), RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ScrollView scroll = new ScrollView(this.context);
		scroll.setLayoutParams(scrollParams);
		scroll.setVerticalScrollBarEnabled(false);
		scroll.setHorizontalScrollBarEnabled(false);
		scroll.setBackgroundDrawable(WeixinLogin.createShapeDrawable(Color.WHITE, Paint.Style.FILL, this.context));
		// The bottom padding keeps 25dp of white card below the action button.
		scroll.setPadding(0, 0, 0, WeixinLogin.dip2px(25, this.context));

		layout.addView(scroll);

		// One params object is shared. childLayout keeps a reference to it, so the gravity set a
		// few lines below still applies to childLayout.
		final FrameLayout.LayoutParams mp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final RelativeLayout childLayout = new RelativeLayout(this.context);
		childLayout.setLayoutParams(mp);
		childLayout.setGravity(Gravity.CENTER);

		mp.gravity = Gravity.CENTER;

		scroll.addView(childLayout);

		/*-----content view-----*/
		RelativeLayout content = new RelativeLayout(context);
		content.setLayoutParams(mp);

		final TextView titleText = new TextView(this.context);
		// 0x100401 is the anchor for the message box's BELOW rule.
		titleText.setId(0x100401);
		RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		nameParams.topMargin = WeixinLogin.dip2px(25, this.context);
		nameParams.bottomMargin = WeixinLogin.dip2px(10, this.context);

		titleText.setTextColor(0xFF5A5A5A);
		titleText.setTextSize(WeixinLogin.scaleTextSize(12, this.context));
		titleText.setText(notice.getTitle());
		titleText.setLayoutParams(nameParams);

		LinearLayout boxes = new LinearLayout(context);
		// 0x100506 anchors the action button below the message box.
		boxes.setId(0x100506);
		RelativeLayout.LayoutParams noticeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		noticeParams.addRule(RelativeLayout.BELOW, 0x100401);
		noticeParams.bottomMargin = WeixinLogin.dip2px(20, this.context);
		noticeParams.leftMargin = WeixinLogin.dip2px(40, this.context);
		noticeParams.rightMargin = WeixinLogin.dip2px(40, this.context);

		boxes.setGravity(Gravity.CENTER);
		boxes.setOrientation(LinearLayout.VERTICAL);
		boxes.setLayoutParams(noticeParams);

		final TextView message = new TextView(context);
		RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		msgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		msgParams.topMargin = WeixinLogin.dip2px(25, this.context);
		msgParams.bottomMargin = WeixinLogin.dip2px(10, this.context);

		message.setTextColor(0xFF5A5A5A);
		message.setTextSize(WeixinLogin.scaleTextSize(9, this.context));
		message.setText(notice.getContent());
		message.setLayoutParams(nameParams);

		boxes.addView(message);

		actionButton = new Button(this.context);
		// onClick matches 0x100502 and 0x100505 to tell the action and close buttons apart.
		actionButton.setId(0x100502);
		RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, WeixinLogin.dip2px(40, this.context));
		loginParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginParams.addRule(RelativeLayout.BELOW, 0x100506);
		loginParams.leftMargin = WeixinLogin.dip2px(40, this.context);
		loginParams.rightMargin = WeixinLogin.dip2px(40, this.context);

		actionButton.setTextSize(WeixinLogin.scaleTextSize(9, this.context));
		actionButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xFFC5051B, 0xFFF8302B));
		actionButton.setTextColor(Color.WHITE);
		actionButton.setLayoutParams(loginParams);

		// With no button text the action button is GONE, and the close button is then the only
		// control on the card.
		if (notice.getButton() != null) {
			actionButton.setText(notice.getButton());
		} else {
			actionButton.setVisibility(View.GONE);
		}

		closeButton = new ImageButton(this.context);
		closeButton.setId(0x100505);
		RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(30, this.context));

		closeBtnParams.topMargin = WeixinLogin.dip2px(5, this.context);
		closeBtnParams.rightMargin = WeixinLogin.dip2px(5, this.context);
		// Pinned to the card's top-right corner, over the title area.
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setPadding(WeixinLogin.dip2px(2, this.context), WeixinLogin.dip2px(2, this.context), WeixinLogin.dip2px(2, this.context), WeixinLogin.dip2px(2, this.context));
		closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The selector swaps between the normal and pressed close images.
		closeButton.setImageDrawable(WeixinLogin.createSelector(resources.getDrawable("zh_close_normal.png"), resources.getDrawable("zh_close_press.png"), null));
		closeButton.setLayoutParams(closeBtnParams);

		childLayout.addView(titleText);
		childLayout.addView(boxes);
		childLayout.addView(actionButton);
		childLayout.addView(closeButton);

		actionButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		new DataAnalysisProtocol(context);
		return layout;
	}

	@Override
	protected void onDestroy() {

	}

	@Override
	public void onClick(View v) {

		// getType() must be non-null, since equals is called on it.
		if (v.getId() == 0x100502) {
			if (notice.getType().equals("1")) {
				// For type "1", a logged-in user with secureLevel 0 is sent to SafetyBindView
				// first. With no user or any other level, the pay controller is launched with this
				// context cast to an Activity, and the page finishes.
				if (ZHLoginSDK.getInstance().getUser() != null && ZHLoginSDK.getInstance().getUser().secureLevel == 0) {
					final Page page = new SafetyBindView(navigator, this.context);
					navigator.pushPage(page, true);
				} else {
					PayController.getInstance().getAlipayManager().launch((Activity) this.context);
					this.finish();
				}
			} else {
				// Any other type opens the notice URL with ACTION_VIEW, and the page stays open.
				// The URL must be non-null because Uri.parse rejects null. FLAG_ACTIVITY_NEW_TASK
				// lets the start work even from a non-Activity context.
				Uri uri = Uri.parse(notice.getUrl());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent); 
			}
		} else if (v.getId() == 0x100505) {
			this.finish();
		}
	}
}
