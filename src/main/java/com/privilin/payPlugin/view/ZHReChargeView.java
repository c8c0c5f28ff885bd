/*
 * Builds the portrait recharge-center screen: a title bar, a scrolling column (user name, balance
 * and VIP level, a hidden preferential block, the amount section, the pay-type list and a
 * customer-service line), and a pay bar. initContentLayout assembles everything into the inherited
 * keyboardLayout and fills the inherited amountContainer, propContainer and contentLayout. Along
 * the way, buildInfoRow stores the balance and VIP value views in inherited fields.
 * getPreferentialItemCount returns a pixel width: the screen width less two 20-unit margins.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.c.PageNavigator;

/**
 * 充值中心界面
 */
public class ZHReChargeView extends BaseRechargeView{

	public ZHReChargeView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

   /**
    * Builds a horizontal key/value row. The key must be non-null and must equal the exact
    * localized label for the money or VIP row to be captured into privilinMoneyText or vipLevelText.
    */
   private LinearLayout buildInfoRow(String key, String value, LinearLayout.LayoutParams param) {
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setLayoutParams(param);
		TextView keyView = new TextView(context);
		keyView.setTextColor(0xffc5051b);
		keyView.setTextSize(textSize.getInfoTextSize());
		keyView.setText(key);
		TextView valueView = new TextView(context);
		LinearLayout.LayoutParams info = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		valueView.setLayoutParams(info);
		valueView.setTextColor(0xff5a5a5a);
		valueView.setTextSize(textSize.getInfoTextSize());
		valueView.setText(value);
		linear.addView(keyView);
		linear.addView(valueView);
		// Both checks compare against freshly resolved labels, so a key with any other text, such
		// as the user-id label, returns a row with no field captured.
		if (key.equals(WeixinLogin.getString(context, "zh_privilin_money_no"))) {
			privilinMoneyText = valueView;
		}
		if (key.equals(WeixinLogin.getString(context, "vip_level"))) {
			vipLevelText = valueView;
		}
		return linear;
	}
	@Override
	protected final void initContentLayout() {
		// Leaves room for two 50-unit bands, the same 50 handed to createTitleBar and createPayBar
		// below; if dip2px(50) returns 150 on a 1920-pixel-high screen, the scroll view gets 1920
		// - 300 = 1620 pixels.
		int contentHeight = screenHeight - WeixinLogin.dip2px(50, context)*2;
		keyboardLayout = payComponent.createKeyboardLayout();
		keyboardLayout.addView(payComponent.createTitleBar(WeixinLogin.getString(context, "zh_recharge_center"), 50, this));
		ScrollView scrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		// Anchors the scroll view below the view whose id is 0x00100003 among its RelativeLayout
		// siblings.
		scrollLayoutParam.addRule(RelativeLayout.BELOW, 0x00100003);
		scrollView.setLayoutParams(scrollLayoutParam);

		//竖向线性布局
		LinearLayout payLayout = new LinearLayout(context);
		payLayout.setLayoutParams(new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		payLayout.setOrientation(LinearLayout.VERTICAL);
		ZHUserInfo data=ZHLoginSDK.getInstance().getUserInfo();
		//数据资料和vip等级
		LinearLayout userDataLayout = new LinearLayout(context);
		LinearLayout.LayoutParams infoParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		infoParam.topMargin = WeixinLogin.dip2px(15, context);
		userDataLayout.setLayoutParams(infoParam);
		userDataLayout.setOrientation(LinearLayout.VERTICAL);
		Drawable infoBg = WeixinLogin.createColorDrawable(0xffffffff, Paint.Style.FILL, context);
		userDataLayout.setBackgroundDrawable(infoBg);
		
		LinearLayout userInfo = new LinearLayout(context);
		LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		infoParams.setMargins(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(10, context));
		userInfo.setLayoutParams(infoParams);
		userInfo.setOrientation(LinearLayout.HORIZONTAL);	
		LinearLayout.LayoutParams rieghtPadding = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rieghtPadding.rightMargin = WeixinLogin.dip2px(20, context);
		// Picks the shown name by priority: a non-empty localUserName, else a non-empty mobile
		// when isBindMobile() is true, else getUserName(); a null localUserName with a bound but
		// empty mobile falls through to getUserName().
		String userName = "";
		if (data.localUserName != null && !"".equals(data.localUserName)) {
			userName = data.localUserName;
		} else if(data.isBindMobile() && data.getMobile() != null && !"".equals(data.getMobile())) {
			userName = data.getMobile();
		} else {
			userName = data.getUserName();
		}
		// rieghtPadding gives this row a 20-unit right margin that keeps it apart from the balance
		// row on the same line; the same params object is reused for the VIP row.
		userInfo.addView(buildInfoRow(WeixinLogin.getString(context, "zh_user_id"), userName, rieghtPadding));
		LinearLayout.LayoutParams rieghtPadding2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Passing the money label here is what makes privilinMoneyText point at this row's value
		// view.
		userInfo.addView(buildInfoRow(WeixinLogin.getString(context, "zh_privilin_money_no"), String.valueOf(privilinMoney),
				rieghtPadding2));
		//VIP等级
		LinearLayout vipInfo = new LinearLayout(context);
		LinearLayout.LayoutParams vipInfoParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		vipInfoParams.setMargins(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(10, context));
		vipInfo.setLayoutParams(vipInfoParams);
		vipInfo.setOrientation(LinearLayout.HORIZONTAL);
		vipInfo.addView(buildInfoRow(WeixinLogin.getString(context, "vip_level"), data.getViplevel(),
				rieghtPadding));
		
		userDataLayout.addView(userInfo);
		userDataLayout.addView(vipInfo);
		
		//用户数据与优惠
		amountContainer = this.createPreferentialContainer();
		propContainer = this.createPreferentialLayout();
		// The preferential layout starts hidden and sits above the amount title; nothing in this
		// method makes it visible.
		propContainer.setVisibility(View.GONE);
		
		payLayout.addView(userDataLayout);
		payLayout.addView(propContainer);
		
		//充值流程，标题
		payLayout.addView(createPayMoneyTitle());
		//充值金额
		payLayout.addView(amountContainer);
		//选择充值方式
		payLayout.addView(payComponent.createSectionTitle("zh_choice_paytype"));
		
		//赋值支付、手机卡类别
		payLayout.addView(createPayTypeList());
		
		//添加QQ客服明细
		TextView qqText = new TextView(context);
		LinearLayout.LayoutParams qqParams = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(30, context));
		qqText.setLayoutParams(qqParams);
		qqText.setGravity(Gravity.CENTER);
		Drawable backg = WeixinLogin.createColorDrawable(0xffefefef, Paint.Style.FILL, context);
		qqText.setBackgroundDrawable(backg);
		qqText.setTextColor(0xff666666);
		qqText.setTextSize(textSize.getHintTextSize());
		// The service line is the localized prefix with getServiceQQ() appended as-is.
		String customerQQ = WeixinLogin.getString(context, "zh_qq2") + ZHLoginSDK.getInstance().getServiceQQ();
		qqText.setText(customerQQ);
		
		payLayout.addView(qqText);
		
		scrollView.addView(payLayout);
		keyboardLayout.addView(scrollView);
		// The pay bar is built from the current selectedAmount and added after the scroll view, so
		// it is the last child of keyboardLayout.
		contentLayout = payComponent.createPayBar(50, selectedAmount, false, this);
		keyboardLayout.addView(contentLayout);
		// Both calls are handed the finished keyboardLayout; moving them earlier would give them a
		// tree without the pay-type list or the pay bar.
		selectFirstType(payTypes,keyboardLayout);
		findPayTypeIcons(keyboardLayout);
		keyboardLayout.setBackgroundColor(0xffefefef);
	}
	
	@Override
	protected final int getPreferentialItemCount() {
		// Despite the name, the result is a pixel width; if screenWidth is 1080 and dip2px(20) is
		// 60, it returns 1080 - 120 = 960.
		int itemCount = screenWidth - WeixinLogin.dip2px(20, context) * 2;
		return itemCount;
	}
	
}
