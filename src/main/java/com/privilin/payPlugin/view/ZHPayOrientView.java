/*
 * Lays out the portrait pay page on BasePayView, using the landscape page's rebuild scheme but
 * with a single scrolling column. On the first call, updateContentHeight builds the title bar, the
 * scroll section, the notice bar and the pay bar, with 50dp bars. Later calls rebuild only the
 * scroll section for a new height. createOrientLayout stacks several parts inside one ScrollView:
 * a white info card with account and product name on one line and the amount on the next, then the
 * voucher row, the pay-type tip, the pay-type list and a service QQ line.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Paint.Style;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.c.PageNavigator;

public class ZHPayOrientView extends BasePayView {

	public ZHPayOrientView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}
	
	/** 创建信息行 */
	private LinearLayout createInfoRow(String title, String content, LayoutParams rowLp) {
		LayoutParams infoLp = new LayoutParams(-1, -2);
		infoLp.weight = 1;
		LinearLayout row = new LinearLayout(context);
		/** 消息行 */
		row.setOrientation(LinearLayout.HORIZONTAL);
		// The caller's params decide the margins. The account row and the amount row share infoLp,
		// so both get a 20dp right margin.
		row.setLayoutParams(rowLp);
		
		TextView titleText = new TextView(context);
		titleText.setTextColor(0xff5a5a5a);
		titleText.setTextSize(textSizes.getInfoTextSize());
		titleText.setText(title);
		
		TextView contentText = new TextView(context);
		contentText.setLayoutParams(new LayoutParams(-2, -2));
		contentText.setTextColor(0xffc5051b);
		contentText.setTextSize(textSizes.getInfoTextSize());
		contentText.setText(content);
		
		// The title comes first, followed directly by the red content text, with no icon, unlike
		// the landscape row.
		row.addView(titleText);
		row.addView(contentText);
		return row;
	}
	
	@Override
	protected final void updateContentHeight(int contentHeight, boolean firstTime) {
		RelativeLayout topLayout;
		ScrollView mainLayout;
		RelativeLayout noticeLayout;
		RelativeLayout bottomLayout;
		if (firstTime) {
			rootLayout = payComponent.createRootLayout();
			topLayout = payComponent.createTitleBar(WeixinLogin.getString(context, "zh_pay_center"), 
					50, this);
			mainLayout = createOrientLayout(contentHeight);
			noticeLayout = createNoticeBar();
			bottomLayout = payComponent.createPayBar(50, payAmount, true, this);
			
			
		}else {
			// The reused bars are still children of this root and must be detached before they are
			// added again, or addView throws IllegalStateException.
			rootLayout.removeAllViews();
			topLayout = this.topLayout;
			
			mainLayout = createOrientLayout(contentHeight);
			
			noticeLayout = this.noticeLayout;
			bottomLayout = this.bottomLayout;
		}
		
		rootLayout.addView(topLayout);
		rootLayout.addView(mainLayout);
		rootLayout.addView(noticeLayout);
		rootLayout.addView(bottomLayout);
		rootLayout.setBackgroundColor(0xffefefef);
		
		// Runs after all four parts are attached, because both calls search rootLayout for the
		// pay-type views built by createOrientLayout.
		selectFirstType(payTypes, rootLayout);
		findPayTypeIcons(rootLayout);
		setLayouts(topLayout, noticeLayout, bottomLayout);
	}
	
	@Override
	protected final int getHeightReserve() {
		// 50 is the same value used for the title bar and pay bar heights above.
		return 50;
	}
	
	private ScrollView createOrientLayout(int contentMaxHeight) {
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(-1, contentMaxHeight);
		// Same placement rule as the landscape section: below the view with id 1048579, with the
		// height given by updateContentHeight.
		scrollViewLp.addRule(RelativeLayout.BELOW, 1048579);
		scrollView.setLayoutParams(scrollViewLp);
		
		/** view parent */
		LayoutParams p_Lp = new LayoutParams(-1, -1);
		LinearLayout parentLay = new LinearLayout(context);
		parentLay.setLayoutParams(p_Lp);
		parentLay.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(parentLay);
		
		
		// half is the 10dp left margin applied to both info lines.
		int half = WeixinLogin.dip2px(10, context);
		/** 支付信息 */
		LinearLayout payInfoLayout = new LinearLayout(context);
		LayoutParams layParams = new LayoutParams(-1, -2);
		layParams.topMargin = WeixinLogin.dip2px(15, context);
		payInfoLayout.setLayoutParams(layParams);
		payInfoLayout.setOrientation(LinearLayout.VERTICAL);
		payInfoLayout.setBackgroundDrawable(WeixinLogin.createShapeDrawable(0xffffffff, Style.FILL, context));
		/** 信息行 */
		LinearLayout row_1 = new LinearLayout(context);
		LayoutParams row_1Lp = new LayoutParams(-1, -2);
		row_1Lp.setMargins(half, 
						WeixinLogin.dip2px(10, context), 
						WeixinLogin.dip2px(0, context), 
						WeixinLogin.dip2px(0, context));
		row_1.setLayoutParams(row_1Lp);
		row_1.setOrientation(LinearLayout.HORIZONTAL);
		payInfoLayout.addView(row_1);
		
		LayoutParams infoLp = new LayoutParams(-2, -2);
		infoLp.rightMargin = WeixinLogin.dip2px(20, context);
		/** 第一列：用户信息 */
		String account = null;
		// Same account choice as the landscape page, but read from the inherited userInfo field: a
		// non-empty localUserName first, then a bound non-empty mobile, then getUserName().
		if(userInfo.localUserName != null && !"".equals(userInfo.localUserName)) {
			account = userInfo.localUserName; 
		}else if(userInfo.isBindMobile() && userInfo.getMobile() != null && !"".equals(userInfo.getMobile())) {
			account = userInfo.getMobile();
		}else {
			account = userInfo.getUserName();
		}
		row_1.addView(createInfoRow(
					WeixinLogin.getString(context, "zh_user_id"),
					account,
					infoLp));
		/** 商品名 */
		LayoutParams nameLp = new LayoutParams(-2, -2);
		row_1.addView(createInfoRow(
				WeixinLogin.getString(context, "zh_good_name_no"), 
						payManager.getProductName(), 
							nameLp));
		/** 信息行 */
		LinearLayout row_2 = new LinearLayout(context);
		LayoutParams row_2Lp = new LayoutParams(-1, -2);
		row_2Lp.setMargins(half, 
						WeixinLogin.dip2px(10, context), 
						WeixinLogin.dip2px(0, context), 
						WeixinLogin.dip2px(10, context));
		row_2.setLayoutParams(row_2Lp);
		row_2.setOrientation(LinearLayout.HORIZONTAL);
		payInfoLayout.addView(row_2);
		// The unit string is appended after the number, so a payAmount of 6 shows "6" followed by
		// the zh_pay_yuan string.
		row_2.addView(createInfoRow(
				WeixinLogin.getString(context, "zh_pay_money_no"), 
				"" + payAmount + WeixinLogin.getString(context, "zh_pay_yuan"),
				infoLp));
		
		
		/** 创建"使用抵用券"行 */
		LinearLayout voucherRow = createVoucherRow();
		/** 创建"选择支付方式" */
		LinearLayout payType = createPayTypeList();
		// The add order sets the scroll order: info card, voucher row, tip, pay-type list, and the
		// QQ line last so it sits at the bottom of the scrolled content.
		parentLay.addView(payInfoLayout);
		parentLay.addView(voucherRow);
		parentLay.addView(payComponent.createTipView("zh_choice_paytype"));
		parentLay.addView(payType);
		//notice bar
		TextView notice = new TextView(context);
		notice.setLayoutParams(new LayoutParams(-1, WeixinLogin.dip2px(30, context)));
		notice.setGravity(Gravity.CENTER);
		notice.setBackgroundDrawable(WeixinLogin.createShapeDrawable(0xffefefef, Style.FILL, context));
		notice.setTextSize(textSizes.getNoticeTextSize());
		notice.setText(WeixinLogin.getString(
				context, "zh_qq2") + ZHLoginSDK.getInstance().getServiceQQ());
		parentLay.addView(notice);
		return scrollView;
	}

}
