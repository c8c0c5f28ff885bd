/*
 * Builds one row of a message list and fills it from a message. The constructor makes an empty
 * vertical container that becomes the row's view. bind must run after that, because it casts the
 * view to LinearLayout, clears it and adds one card chosen by the message type. Each card ends
 * with a bottom row holding the push time and an action button kept in a field. After the card is
 * built, bind either hides that button or labels it and attaches a MessageClickListener, which
 * reports the message to the adapter's listener.
 */
package com.privilin.loginplugin.views.list;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.MessageInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.CollapsibleTextView;
import com.privilin.payPlugin.view.SDKTextSize;

import java.text.SimpleDateFormat;
import java.util.Date;

final class MessageItemView {

	/**
	 * Adapter that owns this row. bind reads its context, resources and status through this field,
	 * and MessageClickListener reads its listener through it.
	 */
	final MessageAdapter panel; // 容器
	/**
	 * Root of the row. The constructor sets it to the LinearLayout it builds, and bind clears and
	 * refills that layout.
	 */
	public View view;
	/**
	 * Minimum row height in dp, fixed at 100 and converted to pixels with WeixinLogin.dip2px in
	 * the constructor.
	 */
	private int height; // 高度dp值
	/**
	 * Reassigned by every bind that reaches a card case, so they point at the current card's
	 * views. The button code after the card switch relies on actionButton having been set there.
	 */
	private TextView titleView,actionButton;
	/**
	 * Only image-and-text cards assign this, so for other types it still refers to a view from an
	 * earlier bind.
	 */
	private CollapsibleTextView contentView; // 描述

	/**
	 * The root argument is stored and then replaced by the new container, so callers must read the
	 * view field after construction.
	 */
	public MessageItemView(MessageAdapter panel, View root) {
		this.panel = panel;
		this.height = 100;

		// 创建视图
		this.view = root;
		LinearLayout container = new LinearLayout(panel.context);
		// These list-item layout params give the row full width and wrap-content height. The
		// minimum height set next keeps short cards at least 100 dp tall.
		AbsListView.LayoutParams absParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(absParams);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setMinimumHeight(WeixinLogin.dip2px(height, panel.context));

		// 将当前视图设置为根布局
		this.view = container;
	}
	/** 秒级时间戳格式化为日期时间文本 */
	private static String formatTime(long timestamp) {
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared between
		// rows or threads. It uses the default locale and time zone.
		SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The timestamp is in seconds and Date takes milliseconds, so it is multiplied by 1000;
		// for example 90 becomes 90000 ms.
		return simpleFormatter.format(new Date((long)timestamp*1000));
	}
	/** 绑定数据 */
	public final void bind(MessageInfo message) {
		((LinearLayout)view).removeAllViews();
		// The row was emptied just above so a reused row does not keep its previous card. Types 0
		// and 1 share the image-and-text card, 2 is a voucher, 3 a privilin voucher and 4 a prop. Any
		// other type leaves the row empty and has no button. Each card assigns actionButton a new
		// button, which the code after this switch labels and wires up.
		switch (message.getType()) {
			case 0:
			case 1:
				// 图文
				LinearLayout newActivity = new LinearLayout(panel.context);
				// The card fills the row and is inset 10 dp on every side. It has 15 dp padding
				// left and right, 10 dp on top and 20 dp below. Cases 2, 3 and 4 build their cards
				// with the same values and background.
				LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				newActivity.setBackgroundDrawable(panel.resources.getDrawable("ZHUnSelectCell.png"));
				newParams.setMargins(WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10,
						panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10, panel.context));
				newActivity.setLayoutParams(newParams);
				newActivity.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(15, panel.context),
						WeixinLogin.dip2px(20, panel.context));
				newActivity.setOrientation(LinearLayout.VERTICAL);

				// Title at the top of the card in the large text size from SDKTextSize.
				titleView = new TextView(panel.context);
				LinearLayout.LayoutParams newTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				titleView.setGravity(Gravity.TOP);
				titleView.setLayoutParams(newTitleParams);
				titleView.setTextColor(0xff666666);
				titleView.setTextSize(SDKTextSize.getInstance(panel.context).getLargeSize());
				titleView.setText(message.getImageAndTextMessage().getTitle());

				contentView = new CollapsibleTextView(panel.context);
				// A height of 0 with weight 1 lets the collapsible content take whatever height
				// the card has left after the title and the bottom row.
				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						0);
				contentParams.weight = 1;
				contentView.setLayoutParams(contentParams);

				contentView.setDesc(message.getImageAndTextMessage().getContent(), BufferType.EDITABLE);
				LinearLayout newBottomlayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams newBottomlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				newBottomlayoutParams.gravity = Gravity.BOTTOM;
				newBottomlayout.setLayoutParams(newBottomlayoutParams);
				newBottomlayout.setOrientation(LinearLayout.HORIZONTAL);
				newBottomlayout.setGravity(Gravity.BOTTOM);
				TextView newStimeView = new TextView(panel.context);
				// A width of 0 with weight 1 makes the time text take all horizontal space the
				// button does not use, which pushes the button to the right edge. setMaxLines(1)
				// keeps the time to a single line.
				LinearLayout.LayoutParams newtimeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				newtimeParams.gravity = Gravity.CENTER_VERTICAL;
				newtimeParams.weight = 1;
				newStimeView.setMaxLines(1);
				newStimeView.setGravity(Gravity.CENTER_VERTICAL);
				newStimeView.setTextColor(0xff666666);
				newStimeView.setLayoutParams(newtimeParams);

				newStimeView.setText(formatTime(message.getPushTime()));
				newBottomlayout.addView(newStimeView);
				actionButton = new TextView(panel.context);
				// Every card gives its button this same id.
				actionButton.setId(0x100002);
				LinearLayout.LayoutParams newlinkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				newlinkParams.gravity = Gravity.RIGHT;
				actionButton.setLayoutParams(newlinkParams);
				actionButton.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context), WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context));
				actionButton.setTextColor(0xFFF8302B);
				// Enabled look of the button. The branches for unsupported privilin coin replace
				// it with a grey drawable and white text.
				GradientDrawable gd = WeixinLogin.createRoundedDrawable(2, 0xFFF8302B, 0xFFFFFFFF, 15);
				actionButton.setBackgroundDrawable(gd);
				newBottomlayout.addView(actionButton);
				// Children are added top to bottom: the title, the weighted content, then the
				// bottom row.
				newActivity.addView(titleView);
				newActivity.addView(contentView);
				newActivity.addView(newBottomlayout);

				((LinearLayout) view).addView(newActivity);

				break;
			case 2:
				// 代金券
				LinearLayout voucharLayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams voucherParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				voucharLayout.setBackgroundDrawable(panel.resources.getDrawable("ZHUnSelectCell.png"));
				voucherParams.setMargins(WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10,
						panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10, panel.context));
				voucharLayout.setLayoutParams(voucherParams);
				voucharLayout.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(15, panel.context),
						WeixinLogin.dip2px(20, panel.context));
				voucharLayout.setOrientation(LinearLayout.VERTICAL);

				titleView = new TextView(panel.context);
				LinearLayout.LayoutParams titleVerticalParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				titleView.setGravity(Gravity.TOP);

				titleView.setLayoutParams(titleVerticalParams);
				titleView.setTextColor(0xff666666);
				titleView.setTextSize(SDKTextSize.getInstance(panel.context).getLargeSize());
				titleView.setText(message.getVoucherMessage().getTitle());

				TextView vMountView = new TextView(panel.context);
				LinearLayout.LayoutParams vMountParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				vMountView.setGravity(Gravity.CENTER_VERTICAL);
				vMountView.setLayoutParams(vMountParams);
				vMountView.setTextColor(0xff666666);
				vMountView.setTextSize(SDKTextSize.getInstance(panel.context).getNormalSize());
				// The amount line is the label, " : ", the currency-symbol string and the raw
				// amount. For example, amount 50 gives label + " : " + symbol + "50".
				vMountView.setText(WeixinLogin.getString(panel.context, "message_voucher_money") + " : " +
						(WeixinLogin.getString(panel.context, "symbol_yuan") + message.getVoucherMessage().getAmount()));

				TextView vTimeView = new TextView(panel.context);
				vTimeView.setGravity(Gravity.CENTER_VERTICAL);
				// Shares vMountParams with the amount view. Both are plain wrap-content, so
				// sharing the params changes no sizing.
				vTimeView.setLayoutParams(vMountParams);
				vTimeView.setTextColor(0xff666666);
				vTimeView.setTextSize(SDKTextSize.getInstance(panel.context).getNormalSize());
				// Begin and end times are shown as the message holds them; they do not go through
				// formatTime.
				vTimeView.setText(WeixinLogin.getString(panel.context, "term_of_validity") + " : " + message.getVoucherMessage().getBegin_time() + " 至 " + message
						.getVoucherMessage().getEnd_time());
				CollapsibleTextView apName = new CollapsibleTextView(panel.context);
				LinearLayout.LayoutParams appParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						0);
				// In this card the scope text is the weighted child, so it takes the leftover card
				// height, as the content view does in image-and-text cards.
				appParams.weight = 1;
				apName.setLayoutParams(appParams);

				apName.setDesc(WeixinLogin.getString(panel.context, "applicable_scope_of_game") + " : " + message.getVoucherMessage().getApp_name(), BufferType
						.EDITABLE);

				// The bottom row repeats the image-and-text layout: weighted time text on the left
				// and the button on the right.
				LinearLayout buttomlayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams buttomlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				buttomlayoutParams.gravity = Gravity.BOTTOM;
				buttomlayout.setLayoutParams(buttomlayoutParams);
				buttomlayout.setOrientation(LinearLayout.HORIZONTAL);
				buttomlayout.setGravity(Gravity.BOTTOM);
				TextView StimeView = new TextView(panel.context);
				LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				timeParams.gravity = Gravity.CENTER_VERTICAL;
				timeParams.weight = 1;
				StimeView.setMaxLines(1);
				StimeView.setGravity(Gravity.CENTER_VERTICAL);
				StimeView.setTextColor(0xff666666);
				StimeView.setLayoutParams(timeParams);

				StimeView.setText(formatTime(message.getPushTime()));
				buttomlayout.addView(StimeView);
				actionButton = new TextView(panel.context);
				actionButton.setId(0x100002);
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				linkParams.gravity = Gravity.RIGHT;
				actionButton.setLayoutParams(linkParams);
				actionButton.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context), WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context));
				actionButton.setTextColor(0xFFF8302B);
				GradientDrawable gd2 = WeixinLogin.createRoundedDrawable(2, 0xFFF8302B, 0xFFFFFFFF, 15);
				actionButton.setBackgroundDrawable(gd2);
				buttomlayout.addView(actionButton);
				// Without privilin coin support the button is disabled and greyed here. Card types 2,
				// 3 and 4 all do this, and image-and-text cards with click type 2 do it below.
				if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
					actionButton.setEnabled(false);
					actionButton.setTextColor(0xFFFFFFFF);
					// The enabled drawable is swapped for a new grey one rather than changed. Text
					// colour and background are set by hand because both were given fixed values
					// above.
					gd2 = WeixinLogin.createRoundedDrawable(2, 0xFF878787, 0xFF878787, 15);
					actionButton.setBackgroundDrawable(gd2);
				}
				voucharLayout.addView(titleView);
				voucharLayout.addView(vMountView);
				voucharLayout.addView(vTimeView);
				voucharLayout.addView(apName);
				voucharLayout.addView(buttomlayout);

				((LinearLayout) view).addView(voucharLayout);
				break;
			case 3:
				// 嗨码代金券
				LinearLayout priviLinVauLayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams privilinVParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				priviLinVauLayout.setBackgroundDrawable(panel.resources.getDrawable("ZHUnSelectCell.png"));
				privilinVParams.setMargins(WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10,
						panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10, panel.context));
				priviLinVauLayout.setLayoutParams(privilinVParams);
				priviLinVauLayout.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(15, panel.context),
						WeixinLogin.dip2px(20, panel.context));
				priviLinVauLayout.setOrientation(LinearLayout.VERTICAL);
				// 标题
				titleView = new TextView(panel.context);
				LinearLayout.LayoutParams privilinTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				titleView.setGravity(Gravity.TOP);
				titleView.setLayoutParams(privilinTitleParams);
				titleView.setTextColor(0xff666666);
				titleView.setTextSize(SDKTextSize.getInstance(panel.context).getLargeSize());
				titleView.setText(message.getVoucherMessage().getTitle());

				// 价格
				TextView tilePriceView = new TextView(panel.context);
				// A height of 0 with weight 1. The period view below reuses these params, so the
				// two lines split the height left between the title and the bottom row equally.
				LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
				priceParams.weight = 1;
				tilePriceView.setGravity(Gravity.CENTER_VERTICAL);
				tilePriceView.setLayoutParams(priceParams);
				tilePriceView.setTextColor(0xff666666);
				tilePriceView.setTextSize(SDKTextSize.getInstance(panel.context).getNormalSize());
				// The unit string zh_pay_hmicon comes after the amount, where the voucher card
				// puts the currency symbol before it.
				tilePriceView.setText(WeixinLogin.getString(panel.context, "voucher_exchange_amount") + " : " +
						message.getVoucherMessage().getAmount() +
						WeixinLogin
								.getString
										(panel.context,
												"zh_pay_hmicon"));

				// 兑换时间
				TextView tileStListTimeView = new TextView(panel.context);
				tileStListTimeView.setGravity(Gravity.CENTER_VERTICAL);
				tileStListTimeView.setLayoutParams(priceParams);
				tileStListTimeView.setTextColor(0xff666666);
				tileStListTimeView.setTextSize(SDKTextSize.getInstance(panel.context).getNormalSize());
				// The exchange period shows the begin and end times as stored, joined by a literal
				// separator.
				tileStListTimeView.setText(WeixinLogin.getString(panel.context, "voucher_exchange_period") + " : " + message.getVoucherMessage().getBegin_time()
						+
						" 至 " + message.getVoucherMessage().getEnd_time());

				LinearLayout privilinBottomLayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams privilinBottomlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				privilinBottomlayoutParams.gravity = Gravity.BOTTOM;
				privilinBottomLayout.setLayoutParams(privilinBottomlayoutParams);
				privilinBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
				privilinBottomLayout.setGravity(Gravity.BOTTOM);
				TextView hStimeView = new TextView(panel.context);
				LinearLayout.LayoutParams haimatimeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				haimatimeParams.gravity = Gravity.CENTER_VERTICAL;
				haimatimeParams.weight = 1;
				hStimeView.setMaxLines(1);
				hStimeView.setGravity(Gravity.CENTER_VERTICAL);
				hStimeView.setTextColor(0xff666666);
				hStimeView.setLayoutParams(haimatimeParams);

				hStimeView.setText(formatTime(message.getPushTime()));
				privilinBottomLayout.addView(hStimeView);
				actionButton = new TextView(panel.context);
				actionButton.setId(0x100002);
				LinearLayout.LayoutParams hlinkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				hlinkParams.gravity = Gravity.RIGHT;
				actionButton.setLayoutParams(hlinkParams);
				actionButton.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context), WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context));
				actionButton.setTextColor(0xFFF8302B);

				GradientDrawable gd1 = WeixinLogin.createRoundedDrawable(2, 0xFFF8302B, 0xFFFFFFFF, 15);
				actionButton.setBackgroundDrawable(gd1);
				privilinBottomLayout.addView(actionButton);
				if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
					actionButton.setEnabled(false);
					actionButton.setTextColor(0xFFFFFFFF);
					gd1 = WeixinLogin.createRoundedDrawable(2, 0xFF878787, 0xFF878787, 15);
					actionButton.setBackgroundDrawable(gd1);
				}
				priviLinVauLayout.addView(titleView);
				priviLinVauLayout.addView(tilePriceView);
				priviLinVauLayout.addView(tileStListTimeView);
				priviLinVauLayout.addView(privilinBottomLayout);


				((LinearLayout) view).addView(priviLinVauLayout);
				break;
			case 4:
				// 道具
				LinearLayout propLayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams propParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				propLayout.setBackgroundDrawable(panel.resources.getDrawable("ZHUnSelectCell.png"));
				propParams.setMargins(WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10,
						panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(10, panel.context));
				propLayout.setLayoutParams(propParams);
				propLayout.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(10, panel.context), WeixinLogin.dip2px(15, panel.context),
						WeixinLogin.dip2px(20, panel.context));
				propLayout.setOrientation(LinearLayout.VERTICAL);

				titleView = new TextView(panel.context);

				LinearLayout.LayoutParams titlePParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				titleView.setGravity(Gravity.TOP);
				titleView.setLayoutParams(titlePParams);
				titleView.setTextColor(0xff666666);
				titleView.setTextSize(SDKTextSize.getInstance(panel.context).getLargeSize());
				titleView.setText(message.getPropMessage().getName());

				TextView pScaleView = new TextView(panel.context);
				// Shared by the scale view and the period view, which split the spare card height
				// equally, as in case 3.
				LinearLayout.LayoutParams propParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
				propParams1.weight = 1;

				pScaleView.setGravity(Gravity.CENTER_VERTICAL);
				pScaleView.setLayoutParams(propParams1);
				pScaleView.setTextColor(0xff666666);
				pScaleView.setTextSize(SDKTextSize.getInstance(panel.context).getNormalSize());
				// The scale text is the label, " : ", the scale value, then the back_scale string.
				// For example, scale 2 gives label + " : 2" + that string.
				pScaleView.setText(WeixinLogin.getString(panel.context, "prop_charge_scale") + " : " + message.getPropMessage().getScale() + WeixinLogin.getString
						(panel
								.context, "back_scale"));

				TextView PUseETimeView = new TextView(panel.context);
				PUseETimeView.setGravity(Gravity.CENTER_VERTICAL);
				PUseETimeView.setLayoutParams(propParams1);
				PUseETimeView.setTextColor(0xff666666);
				PUseETimeView.setTextSize(SDKTextSize.getInstance(panel.context).getNormalSize());
				// The period runs from getBegin_time to getTime, and both are shown as stored.
				PUseETimeView.setText(WeixinLogin.getString(panel.context, "prop_use_period") + " : " + message.getPropMessage().getBegin_time() +
						" 至 " + message
						.getPropMessage().getTime());

				LinearLayout propBottomLayout = new LinearLayout(panel.context);
				LinearLayout.LayoutParams propBottomlayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				propBottomlayoutParams.gravity = Gravity.BOTTOM;
				propBottomLayout.setLayoutParams(propBottomlayoutParams);
				propBottomLayout.setOrientation(LinearLayout.HORIZONTAL);
				propBottomLayout.setGravity(Gravity.BOTTOM);
				TextView PsStimeView = new TextView(panel.context);
				LinearLayout.LayoutParams PtimeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
				PtimeParams.gravity = Gravity.CENTER_VERTICAL;
				PtimeParams.weight = 1;
				PsStimeView.setMaxLines(1);
				PsStimeView.setGravity(Gravity.CENTER_VERTICAL);
				PsStimeView.setTextColor(0xff666666);
				PsStimeView.setLayoutParams(PtimeParams);

				PsStimeView.setText(formatTime(message.getPushTime()));
				propBottomLayout.addView(PsStimeView);
				actionButton = new TextView(panel.context);
				actionButton.setId(0x100002);
				LinearLayout.LayoutParams proplinkParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				proplinkParams.gravity = Gravity.RIGHT;
				actionButton.setLayoutParams(proplinkParams);
				actionButton.setPadding(WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context), WeixinLogin.dip2px(15, panel.context), WeixinLogin.dip2px(5, panel.context));
				actionButton.setTextColor(0xFFF8302B);
				GradientDrawable gd3 = WeixinLogin.createRoundedDrawable(2, 0xFFF8302B, 0xFFFFFFFF, 15);
				actionButton.setBackgroundDrawable(gd3);
				propBottomLayout.addView(actionButton);
				if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
					actionButton.setEnabled(false);
					actionButton.setTextColor(0xFFFFFFFF);
					gd3 = WeixinLogin.createRoundedDrawable(2, 0xFF878787, 0xFF878787, 15);
					actionButton.setBackgroundDrawable(gd3);
				}
				propLayout.addView(titleView);
				propLayout.addView(pScaleView);
				propLayout.addView(PUseETimeView);
				propLayout.addView(propBottomLayout);
				((LinearLayout) view).addView(propLayout);
				break;
			// Returning here skips the button code below, which would otherwise act on a button
			// left from an earlier bind.
			default:
				return;
		}
		// Status 1 hides the button and attaches no listener. Any other status labels the button
		// and wires its click.
		if(panel.status==1){
			actionButton.setVisibility(View.GONE);
		}else {
			// Labels come from string resources. Message types 2, 3 and 4 each have one fixed
			// label, and image-and-text labels depend on the click type.
			switch (message.getType()) {
				case 0:
				case 1:
					// The click type is a numeric string; null or empty counts as 0. Other
					// non-numeric text throws NumberFormatException and aborts the bind. Click types
					// outside 0–3 leave the button without text, but it is still clickable.
					switch (TextUtils.isEmpty(message.getImageAndTextMessage().getClickType()) ? 0 : Integer.parseInt(message.getImageAndTextMessage().getClickType())) {
						case 0:
							actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_0"));
							break;
						case 1:
							actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_1"));
							break;
						// Click types 1 and 2 share a label. Only type 2 is greyed out when privilin
						// coin is unsupported.
						case 2:
							actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_1"));
							if (!ZHUserInfo.getInstance().isSupportPrivilinCoin()) {
								actionButton.setEnabled(false);
								actionButton.setTextColor(0xFFFFFFFF);
								GradientDrawable gd = WeixinLogin.createRoundedDrawable(2, 0xFF878787, 0xFF878787, 15);
								actionButton.setBackgroundDrawable(gd);
							}
							break;
						case 3:
							// Click type 3 uses the message_type_btn_5 label.
							actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_5"));
							break;
						default:
							break;
					}
					break;
				case 2:
					// 代金券
					actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_2"));
					break;
				case 3:
					// 嗨码代金券
					actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_3"));
					break;
				case 4:
					// 道具
					actionButton.setText(WeixinLogin.getString(panel.context, "message_type_btn_4"));
					break;
				default:
					break;
			}
			// A new listener is made on every bind, so a reused row reports the message it
			// currently shows. It is attached even when the button was disabled above.
			actionButton.setOnClickListener(new MessageClickListener(this, message));
		}


	}
}
