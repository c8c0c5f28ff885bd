/*
 * Builds the landscape recharge-center screen. Under a 44-unit title bar, it puts a fixed-width
 * left panel (user name, balance and VIP rows with icons, and a customer-service line pinned to
 * the bottom) beside a scrolling right column. The right column holds the hidden preferential
 * block, the amount section and the pay-type list, and a pay bar follows the whole area.
 * initContentLayout fills the inherited keyboardLayout, amountContainer, propContainer and
 * contentLayout. It also sets leftPanelWidth, which getPreferentialItemCount subtracts together
 * with two 20-unit margins from the screen width.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.c.PageNavigator;

/**
 * 充值中心横屏界面
 */
public class ZHRechargeLandView extends BaseRechargeView{

	// 左侧用户信息栏宽度(dp)
	private int leftPanelWidth;

	public ZHRechargeLandView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}
	
	   private LinearLayout buildInfoRow(String key, String value, LinearLayout.LayoutParams param) {
		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		// The gravity is written into the caller's params object; the three rows share one object,
		// so every call sets it on all of them.
		param.gravity = Gravity.CENTER_VERTICAL;
		linear.setLayoutParams(param);
		//imageView
		ImageView imageView = new ImageView(context);
		LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(
					WeixinLogin.dip2px(14,context),
					WeixinLogin.dip2px(14,context));
		imageViewParam.rightMargin = WeixinLogin.dip2px(3,context);
		imageView.setLayoutParams(imageViewParam);
		
		
		TextView keyView = new TextView(context);
		
		keyView.setTextColor(0xff5a5a5a);
		keyView.setTextSize(textSize.getInfoTextSize());
		keyView.setText(key);
		
		TextView valueView = new TextView(context);
		LinearLayout.LayoutParams info = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		valueView.setLayoutParams(info);
		valueView.setTextColor(0xffc5051b);
		valueView.setTextSize(textSize.getInfoTextSize());
		valueView.setText(value);
		linear.addView(imageView);
		linear.addView(keyView);
		linear.addView(valueView);
		
		// The key picks the icon and, for money and VIP, the inherited field that keeps the value
		// view; the user-id row only gets an icon, and any other key leaves a 14-unit blank image
		// view.
		if (key.equals(WeixinLogin.getString(context, "zh_privilin_money_no"))) {
			privilinMoneyText = valueView;
			Drawable d =  ResourceManager.getInstance(context).getDrawable("ZHPayMoney.png");
		    imageView.setImageDrawable(d);
		} else if (key.equals(WeixinLogin.getString(context, "zh_user_id"))){
			Drawable d =  ResourceManager.getInstance(context).getDrawable("ZHPayAccount.png");
		    imageView.setImageDrawable(d);
		} else if (key.equals(WeixinLogin.getString(context, "vip_level"))) {
			vipLevelText = valueView;
			Drawable d =  ResourceManager.getInstance(context).getDrawable("ZHVip.png");
		    imageView.setImageDrawable(d);
		}
		return linear;
	}
	@Override
	protected final void initContentLayout() {
		// Set here rather than at declaration, so getPreferentialItemCount sees 0 if it runs
		// before this method.
		leftPanelWidth = 210;
		//布局需要减去标题区域
		int contentHeight = screenHeight - WeixinLogin.dip2px(44, context) * 2;
		keyboardLayout = payComponent.createKeyboardLayout();
		keyboardLayout.addView(payComponent.createTitleBar(WeixinLogin.getString(context, "zh_recharge_center"),
				44 , this));
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		// Places the two-column area below the sibling whose id is 0x00100003.
		relParams.addRule(RelativeLayout.BELOW, 0x00100003);
		relativeLayout.setLayoutParams(relParams); 
		relativeLayout.setBackgroundColor(0xffffffff);
		relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout payLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams payLeftLayoutParam = new RelativeLayout.LayoutParams(
				WeixinLogin.dip2px(leftPanelWidth,context),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		payLayout.setLayoutParams(payLeftLayoutParam);
		payLayout.setOrientation(LinearLayout.VERTICAL);
		// Adding the rule after setLayoutParams still works because payLayout holds this same
		// params object.
		payLeftLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The scroll column below uses this id in its RIGHT_OF rule.
		payLayout.setId(0x00100010);//选择用户数据布局id
		
		payLayout.setPadding(WeixinLogin.dip2px(14,context),
				WeixinLogin.dip2px(8,context),
				WeixinLogin.dip2px(8,context),
				WeixinLogin.dip2px(8,context));
		payLayout.setGravity(Gravity.FILL_VERTICAL);
		
		payLayout.setBackgroundColor(0xffefefef);
		
		//用户信息
		ZHUserInfo data=ZHLoginSDK.getInstance().getUserInfo();
		LinearLayout userDataLayout = new LinearLayout(context);
		// Zero height with weight 1 lets the info block take whatever height the service line
		// leaves, which pushes that line to the bottom of the panel.
		LinearLayout.LayoutParams infoParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		infoParam.weight = 1;
		userDataLayout.setLayoutParams(infoParam);
		userDataLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rieghtPadding2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rieghtPadding2.topMargin = WeixinLogin.dip2px(10, context);	
		rieghtPadding2.bottomMargin = WeixinLogin.dip2px(10, context);	
		// Same name priority as the portrait screen: non-empty localUserName, else a non-empty
		// bound mobile, else getUserName().
		String userName = "";
		if (data.localUserName != null && !"".equals(data.localUserName)) {
			userName = data.localUserName;
		} else if(data.isBindMobile() && data.getMobile() != null && !"".equals(data.getMobile())) {
			userName = data.getMobile();
		} else {
			userName = data.getUserName();
		}
		userDataLayout.addView(buildInfoRow(WeixinLogin.getString(context, "zh_user_id"), userName, rieghtPadding2));
		
		userDataLayout.addView(buildInfoRow(WeixinLogin.getString(context, "zh_privilin_money_no"),
				String.valueOf(privilinMoney), rieghtPadding2));
		userDataLayout.addView(buildInfoRow(WeixinLogin.getString(context, "vip_level"), data.getViplevel(),
				rieghtPadding2));
		
		payLayout.addView(userDataLayout);
		
		//qq客服
		TextView qq = new TextView(context);

		LinearLayout.LayoutParams qqParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		qqParam.setMargins(WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(15, context), WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(0, context));
		qq.setLayoutParams(qqParam);
		// Set after setLayoutParams, but it still applies because qq holds this same params
		// object.
		qqParam.gravity = Gravity.BOTTOM;
		qq.setTextColor(0xff666666);
		qq.setTextSize(textSize.getInfoTextSize());
		String customerQQ = WeixinLogin.getString(context, "zh_qq2") + ZHLoginSDK.getInstance().getServiceQQ();
		qq.setText(customerQQ);
        
		payLayout.addView(qq);

		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(0xffefefef);
		RelativeLayout.LayoutParams scrollLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight);
		// Sits to the right of the fixed-width panel, so the scroll column spans the rest of the
		// width.
		scrollLayoutParam.addRule(RelativeLayout.RIGHT_OF, 0x00100010);
		scrollView.setLayoutParams(scrollLayoutParam);	
		//竖向线性布局
		LinearLayout scrollLayout = new LinearLayout(context);
		scrollLayout.setLayoutParams(new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		scrollLayout.setBackgroundColor(0xffefefef);
		scrollLayout.setPadding(WeixinLogin.dip2px(0,context),
				WeixinLogin.dip2px(0,context),
				WeixinLogin.dip2px(8,context),
				WeixinLogin.dip2px(8,context));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		
        scrollView.addView(scrollLayout);
		
		//用户数据与优惠
		propContainer = this.createPreferentialLayout();
		propContainer.setVisibility(View.GONE);
		amountContainer = this.createPreferentialContainer();
		
		scrollLayout.addView(propContainer);
		//充值流程，标题
		scrollLayout.addView(createPayMoneyTitle());
		//充值金额
		scrollLayout.addView(amountContainer);
		//选择充值方式
		scrollLayout.addView(payComponent.createSectionTitle("zh_choice_paytype"));
		
		//赋值支付、手机卡类别
		
		scrollLayout.addView(createPayTypeList());
		
		
		
		relativeLayout.addView(payLayout);
		relativeLayout.addView(scrollView);

		keyboardLayout.addView(relativeLayout);
		
		// The pay bar follows relativeLayout, and selectFirstType and findPayTypeIcons run only
		// once the whole tree is inside keyboardLayout.
		contentLayout = payComponent.createPayBar(44, selectedAmount, false, this);
		keyboardLayout.addView(contentLayout);
		keyboardLayout.setBackgroundColor(0xffefefef);	
		selectFirstType(payTypes,keyboardLayout);
		findPayTypeIcons(keyboardLayout);
	}

	@Override
	protected final int getPreferentialItemCount() {
		// Returns a pixel width; if dip2px(210) is 630 and dip2px(20) is 60, a 1920-pixel-wide
		// screen gives 1920 - (630 + 120) = 1170.
		int leftWidth = WeixinLogin.dip2px(leftPanelWidth, context);
		int increment = leftWidth + WeixinLogin.dip2px(20, context) * 2;		
		int itemCount = screenWidth - increment;
		return itemCount;
	}
	

}
