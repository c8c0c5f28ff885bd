/*
 * Lays out the landscape pay page on top of BasePayView. updateContentHeight stacks four parts
 * into a root: the title bar, the main section, the notice bar and the pay bar. createLandLayout
 * splits the main section into a fixed-width grey side column and a scroll area to its right. The
 * side column holds the account, product and amount rows plus a service QQ line; the scroll area
 * holds the voucher row, the pay-type tip and the pay-type list. The first call builds every part,
 * and later calls rebuild only the main section for the new height and reuse the stored top,
 * notice and bottom layouts.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.PageNavigator;

public class ZHPayLandView extends BasePayView {

	public ZHPayLandView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}
	
	/** 创建信息行 */
	private LinearLayout createInfoRow(String title, String content, LayoutParams rowLp) {
		// Builds an icon, a grey title and a red content text in one horizontal row. The title
		// string then decides the extra styling at the end of the method.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		((LayoutParams)rowLp).gravity = Gravity.CENTER_VERTICAL;
		row.setLayoutParams(rowLp);
		
		// The icon is 14dp square with a 3dp gap after it. Only the product-name and user-id
		// titles get an image; the money row keeps an empty placeholder of the same size, so its
		// texts line up with the others.
		ImageView infoImg = new ImageView(context);
		LayoutParams infoImgLp = new LayoutParams(WeixinLogin.dip2px(14, context), WeixinLogin.dip2px(14, context));
		infoImgLp.rightMargin = WeixinLogin.dip2px(3, context);
		infoImg.setLayoutParams(infoImgLp);
		TextView titleText = new TextView(context);
		titleText.setTextColor(0xff5a5a5a);
		titleText.setTextSize(textSizes.getInfoTextSize());
		titleText.setText(title);
		
		TextView contentText = new TextView(context);
		contentText.setLayoutParams(new LayoutParams(-2, -2));
		contentText.setTextColor(0xffc5051b);
		contentText.setTextSize(textSizes.getInfoTextSize());
		contentText.setText(content);
		
		row.addView(infoImg);
		row.addView(titleText);
		row.addView(contentText);
		
		// Titles are compared with localized strings, so a title that matches none of them keeps
		// the default styling. In the money row, content "6" is shown as the symbol_yuan string
		// followed by "6", at scaled size 11.
		if(title.equals(WeixinLogin.getString(context, "zh_good_name"))) {
			infoImg.setImageDrawable(ResourceManager.getInstance(context).getDrawable("ZHPayMoney.png"));
		}else if(title.equals(WeixinLogin.getString(context, "zh_user_id"))) {
			infoImg.setImageDrawable(ResourceManager.getInstance(context).getDrawable("ZHPayAccount.png"));
		}else if(title.equals(WeixinLogin.getString(context, "zh_pay_money"))) {
			contentText.setTextSize(WeixinLogin.scaleTextSize(11, context));
			contentText.setText(WeixinLogin.getString(context, "symbol_yuan")+content);
		}
		return row;
	}
	/** 横屏布局main */
	private RelativeLayout createLandLayout(int contentMaxHeight) {
		RelativeLayout mainlayout = new RelativeLayout(context);
		// The height comes from the contentHeight given to updateContentHeight. BELOW 1048579
		// places this section under the view with that id in the root RelativeLayout.
		RelativeLayout.LayoutParams mainlayoutLp = new RelativeLayout.LayoutParams(-1, contentMaxHeight);
		mainlayoutLp.addRule(RelativeLayout.BELOW, 1048579);
		mainlayout.setLayoutParams(mainlayoutLp);
		
		mainlayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout sidelayout = new LinearLayout(context);
		RelativeLayout.LayoutParams  sidelayoutLp = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(210, context), -1);
		sidelayout.setLayoutParams(sidelayoutLp);
		sidelayout.setOrientation(LinearLayout.VERTICAL);
		sidelayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The id is set here because contentScroll reads it below for its RIGHT_OF rule.
		sidelayout.setId(1048592);
		sidelayout.setPadding(WeixinLogin.dip2px(14, context), WeixinLogin.dip2px(8, context), WeixinLogin.dip2px(8, context), WeixinLogin.dip2px(8, context));
		sidelayout.setGravity(Gravity.FILL_VERTICAL);
		sidelayout.setBackgroundColor(0xffefefef);

		ZHUserInfo userInfo = ZHLoginSDK.getInstance().getUserInfo();
		/** 支付信息 weight=1*/
		LinearLayout row = new LinearLayout(context);
		// A height of 0 with weight 1 makes the info block take all the vertical space the QQ text
		// leaves free, which pushes that text to the bottom of the 210dp column.
		LayoutParams rowLp = new LayoutParams(-1, 0);
		rowLp.weight = 1;
		row.setLayoutParams(rowLp);
		row.setOrientation(LinearLayout.VERTICAL);
		
		// One params object is shared by all three info rows, giving each row 10dp above and
		// below.
		LayoutParams infoRawLp = new LayoutParams(-2, -2);
		infoRawLp.topMargin = WeixinLogin.dip2px(10, context);
		infoRawLp.bottomMargin = WeixinLogin.dip2px(10, context);
		String account = null;
		// The account shown is localUserName if it is non-empty; otherwise the mobile number if it
		// is bound and non-empty; otherwise getUserName(). For example, an empty localUserName
		// with a bound mobile shows the mobile.
		if(userInfo.localUserName != null && !"".equals(userInfo.localUserName)) {
			account = userInfo.localUserName; 
		}else if(userInfo.isBindMobile() && userInfo.getMobile() != null && !"".equals(userInfo.getMobile())) {
			account = userInfo.getMobile();
		}else {
			account = userInfo.getUserName();
		}
		row.addView(createInfoRow(WeixinLogin.getString(context, "zh_user_id"), account, infoRawLp));
		row.addView(createInfoRow(WeixinLogin.getString(context, "zh_good_name"), payManager.getProductName(), infoRawLp));
		
		// payAmount is turned into a plain string here; createInfoRow adds the currency symbol in
		// front of it.
		row.addView(createInfoRow(WeixinLogin.getString(context, "zh_pay_money"), ""+payAmount, infoRawLp));
		sidelayout.addView(row);
		/** Q群 */
		TextView qqText = new TextView(context);
		LayoutParams qqTextLp = new LayoutParams(-2, -2);
		qqTextLp.setMargins(
				WeixinLogin.dip2px(0, context), 
				WeixinLogin.dip2px(15, context),
				WeixinLogin.dip2px(0, context),
				WeixinLogin.dip2px(0, context)
		);
		qqText.setLayoutParams(qqTextLp);
		qqTextLp.gravity = Gravity.BOTTOM;
		qqText.setTextColor(0xff666666);
		qqText.setTextSize(textSizes.getInfoTextSize());
		qqText.setText(WeixinLogin.getString(context, "zh_qq2")+ZHLoginSDK.getInstance().getServiceQQ());
		sidelayout.addView(qqText);
		
		ScrollView contentScroll = new ScrollView(context);
		// The scroll area takes the width to the right of the side column and the full section
		// height, so the pay-type list scrolls when it is taller than that.
		RelativeLayout.LayoutParams scrollLp = new RelativeLayout.LayoutParams(-1, contentMaxHeight); 
		scrollLp.addRule(RelativeLayout.RIGHT_OF, sidelayout.getId());
		contentScroll.setLayoutParams(scrollLp);
		
		LinearLayout contentLayout = new LinearLayout(context);
		LayoutParams contentParams = new LayoutParams(-1, contentMaxHeight);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setLayoutParams(contentParams);
		
		
		contentLayout.addView(createVoucherRow());
		/** 选择支付方式TIP */
		contentLayout.addView(payComponent.createTipView("zh_choice_paytype"));
		/** 列出支付方式 */
		contentLayout.addView(createPayTypeList());
		contentScroll.addView(contentLayout);
		
		mainlayout.addView(sidelayout);
		mainlayout.addView(contentScroll);
		
		return mainlayout;
	}

	@Override
	protected final void updateContentHeight(int contentHeight, boolean firstTime) {
		RelativeLayout topLayout;
		RelativeLayout mainLayout;
		RelativeLayout noticeLayout;
		RelativeLayout bottomLayout;
		// The first call creates all four parts; the title bar and pay bar are both 44dp.
		if (firstTime) {
			rootLayout = payComponent.createRootLayout();
			topLayout = payComponent.createTitleBar(WeixinLogin.getString(context, "zh_pay_center"), 
					44, this);
			mainLayout = createLandLayout(contentHeight);
			noticeLayout = createNoticeBar();
			bottomLayout = payComponent.createPayBar(44, payAmount, true, this);
			
			
		}else {
			// Children are removed first because the reused bars are still attached to this root,
			// and adding a view that already has a parent throws IllegalStateException.
			rootLayout.removeAllViews();
			topLayout = this.topLayout;
			
			mainLayout = createLandLayout(contentHeight);
			
			noticeLayout = this.noticeLayout;
			bottomLayout = this.bottomLayout;
		}
		
		rootLayout.addView(topLayout);
		rootLayout.addView(mainLayout);
		rootLayout.addView(noticeLayout);
		rootLayout.addView(bottomLayout);
		rootLayout.setBackgroundColor(0xffefefef);
		
		// Both calls search rootLayout for the pay-type views just created, so they run only after
		// the whole tree is attached.
		selectFirstType(payTypes, rootLayout);
		findPayTypeIcons(rootLayout);
		setLayouts(topLayout, noticeLayout, bottomLayout);
	}
	
	@Override
	protected final int getHeightReserve() {
		return 44;
	}
}
