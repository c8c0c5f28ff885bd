/*
 * Builds, in code, the Android views that the pay and recharge pages share: a red title bar, a
 * white bottom pay bar, rows of payment methods and grey section titles. Each builder returns a
 * fresh view with fixed ids and passes clicks to the caller's listener, so one listener tells the
 * buttons apart by getId(). createPayBar and buildPayTypeList keep the amount text and the
 * coin-balance text in fields. selectPayType, updateAmount and updateBalance later rewrite those
 * fields, and they do nothing until the matching builder has run.
 */
package com.privilin.payPlugin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.ZHKeyboardLayout;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.utils.PayType;

import java.util.List;

/**
 * 支付中心、充值中心（以及道具、代金券、VIP 页）共用的界面零件：标题栏、底部支付栏、
 * 支付方式列表和小标题。支付栏与平台币一行在建好后由 selectPayType / updateAmount /
 * updateBalance 刷新，所以一个页面用一个本类实例。
 * <p>
 * 固定 id：标题栏 0x100003、关闭 0x100001、帮助 0x100030、支付栏 0x100008、支付按钮 0x100002；
 * 支付方式行用 PayType.getLineId()，其选中图标用 PayType.getBtnId()。
 */
public class PayAndRechargeViewComponent {

	/**
	 * Shared by the title bar background, the amount text, one of the pay button's two selector
	 * colours and the short-of-coins balance text.
	 */
	private static final int RED = 0xffc5051b;

	private final Context context;
	private final SDKTextSize textSize;
	private final ResourceManager resourceManager;

	/** 支付栏里显示金额的文字（最近一次 createPayBar 建的） */
	private TextView amountText;
	/** 平台币一行里的余额文字（最近一次 buildPayTypeList 建的，没有平台币一行时为 null） */
	private TextView balanceText;
	/** 当前选中的支付方式，决定金额的单位（平台币用“币”，其余用“¥”） */
	private PayType selectedType;

	/**
	 * Text sizes and drawables come from instances fetched once here and reused by every builder;
	 * the context is kept because each view is created with it.
	 */
	public PayAndRechargeViewComponent(Context context) {
		this.context = context;
		this.textSize = SDKTextSize.getInstance(context);
		this.resourceManager = ResourceManager.getInstance(context);
	}

	/** 支付页的根布局：铺满的 RelativeLayout，各部分按 id 上下排。 */
	public final RelativeLayout createRootLayout() {
		RelativeLayout root = new RelativeLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	/** 充值页的根布局：能感知软键盘的 RelativeLayout（充值页有自定义金额输入框）。 */
	public final ZHKeyboardLayout createKeyboardLayout() {
		ZHKeyboardLayout root = new ZHKeyboardLayout(context);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	/**
	 * 顶部红色标题栏（id 0x100003，高 heightDp）：居中标题，右侧关闭按钮（id 0x100001），
	 * 关闭按钮的点击交给 listener。
	 */
	public final RelativeLayout createTitleBar(String title, int heightDp, View.OnClickListener listener) {
		RelativeLayout bar = new RelativeLayout(context);
		RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(heightDp, context));
		// Rules such as ALIGN_PARENT_TOP only act when the bar is placed in a RelativeLayout, such
		// as the one from createRootLayout or createKeyboardLayout.
		barLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		bar.setLayoutParams(barLp);
		bar.setBackgroundColor(RED);
		// Page content can be placed under the bar with RelativeLayout.BELOW and this id.
		bar.setId(0x100003);

		TextView titleText = new TextView(context);
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleText.setLayoutParams(titleLp);
		titleText.setTextColor(0xffffffff);
		titleText.setTextSize(WeixinLogin.scaleTextSize(11, context));
		titleText.setSingleLine(true);
		titleText.setText(title);
		bar.addView(titleText);

		ImageView close = new ImageView(context);
		RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(
				WeixinLogin.dip2px(30, context), WeixinLogin.dip2px(30, context));
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLp.addRule(RelativeLayout.CENTER_VERTICAL);
		closeLp.rightMargin = WeixinLogin.dip2px(15, context);
		close.setLayoutParams(closeLp);
		close.setId(0x100001);
		close.setImageDrawable(WeixinLogin.createSelector(resourceManager.getDrawable("zh_close_normal.png"),
				resourceManager.getDrawable("zh_close_press.png"), null));
		// Only the close icon is clickable, not the bar. createTitleBarByKey gives the same
		// listener to its help text, so the listener must check the view id.
		close.setOnClickListener(listener);
		bar.addView(close);
		return bar;
	}

	/**
	 * 同 createTitleBar，标题取文字资源 titleKey；左侧另有“帮助”按钮（id 0x100030），
	 * 点击也交给 listener（道具、代金券页据此弹出说明）。
	 */
	public final RelativeLayout createTitleBarByKey(String titleKey, int heightDp, View.OnClickListener listener) {
		// The returned bar is the one createTitleBar built, so it keeps id 0x100003 and its close
		// button.
		RelativeLayout bar = createTitleBar(WeixinLogin.getString(context, titleKey), heightDp, listener);
		TextView help = new TextView(context);
		RelativeLayout.LayoutParams helpLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		helpLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		help.setLayoutParams(helpLp);
		// The text fills the bar's height and has 15 dp of padding on each side, which gives it a
		// full-height touch area.
		help.setPadding(WeixinLogin.dip2px(15, context), 0, WeixinLogin.dip2px(15, context), 0);
		help.setGravity(Gravity.CENTER_VERTICAL);
		help.setTextColor(0xffffffff);
		help.setTextSize(WeixinLogin.scaleTextSize(9, context));
		help.setText(WeixinLogin.getString(context, "zh_help"));
		help.setId(0x100030);
		help.setOnClickListener(listener);
		bar.addView(help);
		return bar;
	}

	/**
	 * 底部支付栏（id 0x100008，贴底，高 heightDp）：左边“支付金额/充值金额”和金额，右边
	 * “立即支付/立即充值”按钮（id 0x100002，点击交给 listener）。
	 */
	public final RelativeLayout createPayBar(int heightDp, float amount, boolean isPayView,
			View.OnClickListener listener) {
		RelativeLayout bar = new RelativeLayout(context);
		RelativeLayout.LayoutParams barLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(heightDp, context));
		// Pinned to the bottom; scrolling content should sit above id 0x100008 so the bar does not
		// cover it.
		barLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bar.setLayoutParams(barLp);
		bar.setBackgroundColor(0xffffffff);
		bar.setId(0x100008);

		View line = new View(context);
		RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		lineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		line.setLayoutParams(lineLp);
		line.setBackgroundColor(0xffdddddd);
		bar.addView(line);

		LinearLayout amountLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams amountLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		amountLp.addRule(RelativeLayout.CENTER_VERTICAL);
		amountLp.leftMargin = WeixinLogin.dip2px(15, context);
		amountLayout.setLayoutParams(amountLp);
		amountLayout.setOrientation(LinearLayout.HORIZONTAL);
		amountLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView label = new TextView(context);
		label.setTextColor(0xff5a5a5a);
		label.setTextSize(textSize.getNormalSize());
		label.setText(WeixinLogin.getString(context, isPayView ? "zh_pay_money_no" : "zh_recharge_money_no"));
		// Each call replaces the field. If createPayBar runs twice on one instance, later updates
		// reach only the newest bar.
		amountText = new TextView(context);
		amountText.setTextColor(RED);
		amountText.setTextSize(WeixinLogin.scaleTextSize(11, context));
		amountLayout.addView(label);
		amountLayout.addView(amountText);
		bar.addView(amountLayout);

		TextView payButton = new TextView(context);
		RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(
				WeixinLogin.dip2px(110, context), WeixinLogin.dip2px(heightDp - 14, context));
		buttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLp.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLp.rightMargin = WeixinLogin.dip2px(15, context);
		payButton.setLayoutParams(buttonLp);
		payButton.setGravity(Gravity.CENTER);
		payButton.setTextColor(0xffffffff);
		payButton.setTextSize(textSize.getNormalSize());
		payButton.setBackgroundDrawable(WeixinLogin.createColorSelector(0xff9e0416, RED));
		payButton.setText(WeixinLogin.getString(context, isPayView ? "zh_pay_confirm" : "zh_recharge_confirm"));
		payButton.setId(0x100002);
		payButton.setOnClickListener(listener);
		bar.addView(payButton);

		// Uses whatever selectedType is already set. Before any selectPayType call it is null, so
		// the amount shows in the yuan form.
		updateAmount(amount);
		return bar;
	}

	/**
	 * 支付方式列表：每种方式一行（id getLineId()，点击交给 listener），左边名称，右边未选中图标
	 * （id getBtnId()）。平台币一行另有余额，余额不足时用红字注明。
	 */
	public final LinearLayout buildPayTypeList(List payTypes, boolean hasEnoughCoin, float coinBalance,
			View.OnClickListener listener) {
		LinearLayout list = new LinearLayout(context);
		list.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(0xffffffff);
		// Reset first so the field refers only to this list's coin row; with no coin row,
		// updateBalance becomes a no-op. A null list gives an empty white container.
		balanceText = null;
		if (payTypes == null) {
			return list;
		}
		for (int i = 0; i < payTypes.size(); i++) {
			// The list is raw, so each element must be a PayType, or the cast throws
			// ClassCastException.
			PayType payType = (PayType) payTypes.get(i);
			// Dividers go only between rows, so n rows get n−1 one-pixel lines, each indented 15
			// dp from the left.
			if (i > 0) {
				View divider = new View(context);
				LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1);
				dividerLp.leftMargin = WeixinLogin.dip2px(15, context);
				divider.setLayoutParams(dividerLp);
				divider.setBackgroundColor(0xffe5e5e5);
				list.addView(divider);
			}
			RelativeLayout row = new RelativeLayout(context);
			row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					WeixinLogin.dip2px(50, context)));
			row.setPadding(WeixinLogin.dip2px(15, context), 0, WeixinLogin.dip2px(15, context), 0);
			// The empty state set matches every state, so it must be added after the pressed
			// state; otherwise the pressed colour would never show.
			StateListDrawable rowBg = new StateListDrawable();
			rowBg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xffeeeeee));
			rowBg.addState(new int[0], new ColorDrawable(0xffffffff));
			row.setBackgroundDrawable(rowBg);
			// Row and icon get different ids: the listener identifies the method by the row id,
			// and the icon can be found by getBtnId() to change its picture.
			row.setId(payType.getLineId());
			row.setOnClickListener(listener);

			LinearLayout texts = new LinearLayout(context);
			RelativeLayout.LayoutParams textsLp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textsLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textsLp.addRule(RelativeLayout.CENTER_VERTICAL);
			texts.setLayoutParams(textsLp);
			texts.setOrientation(LinearLayout.VERTICAL);
			TextView name = new TextView(context);
			name.setTextColor(0xff333333);
			name.setTextSize(textSize.getNormalSize());
			name.setText(WeixinLogin.getString(context, payType.getName()));
			texts.addView(name);
			// Compared by reference. If the coin type appears twice, balanceText ends up pointing
			// at the last coin row.
			if (payType == PayType.PRIVILIN_COIN) {
				balanceText = new TextView(context);
				balanceText.setTextSize(textSize.getSmallSize());
				texts.addView(balanceText);
				// Called only after balanceText is set, because updateBalance returns early while
				// the field is null.
				updateBalance(coinBalance, hasEnoughCoin);
			}
			row.addView(texts);

			ImageView icon = new ImageView(context);
			RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
					WeixinLogin.dip2px(20, context), WeixinLogin.dip2px(20, context));
			iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
			icon.setLayoutParams(iconLp);
			icon.setId(payType.getBtnId());
			// Every row starts unselected. selectPayType only changes the amount text, so the
			// caller must swap the icon of the chosen row.
			icon.setImageDrawable(resourceManager.getDrawable("zh_pay_type_unselect.png"));
			row.addView(icon);
			list.addView(row);
		}
		return list;
	}

	/** 列表上方的灰色小标题，文字取资源 key。 */
	public final View createSectionTitle(String key) {
		TextView title = new TextView(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		title.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(12, context),
				WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(8, context));
		title.setTextColor(0xff666666);
		title.setTextSize(textSize.getMediumSize());
		title.setText(WeixinLogin.getString(context, key));
		return title;
	}

	/**
	 * Gives exactly the same grey title view; tips differ from section titles only in their text
	 * key.
	 */
	public final View createTipView(String key) {
		return createSectionTitle(key);
	}

	/** 记下选中的支付方式（可为 null），按它的单位重新显示金额。 */
	public final void selectPayType(PayType payType, float amount) {
		// Passing null returns the amount to the yuan form on the next update.
		selectedType = payType;
		updateAmount(amount);
	}

	/** 支付栏显示新的金额：平台币支付为“X币”，其余为“¥X”。 */
	public final void updateAmount(float amount) {
		// Returns early when createPayBar has not run yet, so a page can call this before its pay
		// bar exists.
		if (amountText == null) {
			return;
		}
		// For an amount of 6, the coin method shows PayManager.amountText(6) followed by the coin
		// unit text; any other method shows the yuan symbol before it.
		if (selectedType != null && selectedType == PayType.PRIVILIN_COIN) {
			amountText.setText(PayManager.amountText(amount) + WeixinLogin.getString(context, "zh_pay_hmicon"));
		} else {
			amountText.setText(WeixinLogin.getString(context, "symbol_yuan") + PayManager.amountText(amount));
		}
	}

	/** 平台币一行显示新的余额；不够支付时改用红字并注明余额不足。 */
	public final void updateBalance(float balance, boolean enough) {
		if (balanceText == null) {
			return;
		}
		// Label, then the formatted balance, then the coin unit. In the short case the warning
		// text is appended after all three.
		String text = WeixinLogin.getString(context, "privilin_coins") + PayManager.amountText(balance)
				+ WeixinLogin.getString(context, "zh_pay_hmicon");
		// The caller decides enough; this method does not compare the balance with any amount.
		if (enough) {
			balanceText.setTextColor(0xff999999);
			balanceText.setText(text);
		} else {
			balanceText.setTextColor(RED);
			balanceText.setText(text + WeixinLogin.getString(context, "zh_pay_coin_not_enough"));
		}
	}
}
