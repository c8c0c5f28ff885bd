/*
 * Builds and drives a card-number-and-password form used either to pay for a product or to
 * recharge, chosen by the first string of the page data. createContentView hands two main-thread
 * handlers to the shared pay and recharge managers from PayController and reads the mode and
 * amounts from the data list. It then lays out the card-type picker, the amount selector, the
 * number and password fields, the confirm button and a popup list backed by MyCardTypeAdapter.
 * onClick checks the inputs and starts payByCard or recharge. Progress and results come back as
 * handler messages or OnPayListener callbacks, all shown in one LoadingDialog whose confirm button
 * ends the page.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.SelectionListener;
import com.privilin.loginplugin.views.ZHSingleSelectCheckBoxs;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.AlipayManager;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.utils.PayType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡支付
 */
public class ZHPayCardView extends Page implements OnClickListener, OnPayListener {

	/**
	 * Holds the type text and arrow; its measured width sets the popup width, and the popup drops
	 * down below it.
	 */
	private LinearLayout cardTypeContainer;
	/**
	 * Opens the popup; its drawable points up while the list is open and is reset to down by a row
	 * tap and by the popup's dismiss listener.
	 */
	ImageButton cardTypeArrow;
	/**
	 * Shows the chosen type; its tag holds the 1-based type index that onClick sends as the card
	 * type.
	 */
	TextView cardTypeText;
	private EditText cardNumberInput;
	private EditText cardPwdInput;
	/**
	 * Its getMoney() string is the amount sent to payByCard or recharge and the number shown in
	 * the hint.
	 */
	ZHSingleSelectCheckBoxs amountSelector;
	/**
	 * Red line under the selector, rewritten on each selection.
	 */
	TextView amountHint;
	/**
	 * Recharge manager from PayController; it reports through rechargeHandler.
	 */
	private AlipayManager payManager;
	/* call card controller */
	PayManager cardPayController;
	/**
	 * Root of the popup; the adapter checks isShown() on it before dismissing popupWindow.
	 */
	RelativeLayout popupLayout;
	PopupWindow popupWindow;
	/**
	 * Main-thread handler given to cardPayController; onClick also posts the 112 input-error toast
	 * to it.
	 */
	private Handler handler;
	ResourceManager resourceLoader;
	/** loading */
	LoadingDialog loadingDialog;
	/** 金额 */
	String ptbAmount;
	/**
	 * An empty bean created at the start of createContentView and passed as is to payByCard.
	 */
	private VoucherBean voucher;
	/**
	 * Mode name copied from data[0]; the two pay names and the two recharge names choose between
	 * the two branches throughout this class.
	 */
	String type;
	/**
	 * Result of the last attempt: 0 after success, the error's code after failure; the dialog's
	 * confirm listener reads it.
	 */
	int errorCode;
	/** 充值金额 */
	private String rechargeAmount;
	/** 游戏名称 */
	private String productName;

	public ZHPayCardView(PageNavigator pageNavigator, Context context, Object data) {
		super(pageNavigator, context, data);
	}

	/**
	 * Builds the form and returns its root RelativeLayout. It also sets up the state the other
	 * methods use: the two handlers, the manager bindings, the dialog, the mode fields taken from
	 * data, and the popup.
	 */
	@Override
	protected final View createContentView(PageNavigator pageNavigator, final Context context) {
		/** 声明 防止空指针 */
		voucher = new VoucherBean();
		// 点券处理
		handler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages that arrive once the activity is finishing are dropped, so nothing is
				// shown on a closing window.
				if (((Activity) context).isFinishing()) {
					return;
				}
				// 101 and 103 show the dialog with a progress text and no confirm button; 112 only
				// shows a toast; other codes are ignored.
				switch (msg.what) {
				case 101:
					loadingDialog.hideConfirmButton();
					loadingDialog.show();
					loadingDialog.setMessage(WeixinLogin.getString(context, "zh_card_pay_notice"));
					break;
				case 112:
					Toast.makeText(context, WeixinLogin.getString(context, "zh_card_error_toast"),
							Toast.LENGTH_SHORT).show();
					break;
				case 103:
					loadingDialog.hideConfirmButton();
					loadingDialog.show();
					loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_verify"));
					break;
				}
			}
		};
		// 充值处理
		Handler rechargeHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (((Activity) context).isFinishing()) {
					return;
				}
				super.handleMessage(msg);
				// 101 and 103 show progress as in the pay handler. 104 and 105 end the recharge
				// with the confirm button visible: 104 sets errorCode to 0, and 105 stores the
				// error's code and text and reports a cancel to PayController.
				switch (msg.what) {
				case 101:
					loadingDialog.hideConfirmButton();
					loadingDialog.show();
					loadingDialog.setMessage(WeixinLogin.getString(context, "zh_card_pay_notice"));
					break;
				case 103:
					loadingDialog.hideConfirmButton();
					loadingDialog.show();
					loadingDialog.setMessage(WeixinLogin.getString(context, "zh_recharge_verify"));
					break;
				case 104:
					errorCode = 0;
					loadingDialog.showConfirmButton();
					loadingDialog.show();
					loadingDialog.setMessage(WeixinLogin.getString(context, "zh_recharge_success"));
					break;
				case 105: {
					// 105 requires msg.obj to be a ZHErrorInfo; any other payload fails this cast.
					ZHErrorInfo error = (ZHErrorInfo) msg.obj;
					errorCode = error.code;
					loadingDialog.showConfirmButton();
					loadingDialog.hideLoading();
					loadingDialog.show();
					loadingDialog.setMessage(error.desc);
					PayController.getInstance().notifyPayCancel();
					break;
				}
				// 106 changes only the text, leaving the button state as the previous message set
				// it.
				case 106:
					loadingDialog.show();
					loadingDialog.setMessage(WeixinLogin.getString(context, "zh_recharge_refresh"));
					break;
				}
			}
		};
		// 点券初始化
		cardPayController = PayController.getInstance().getPayManager();
		cardPayController.setHandler(handler);
		cardPayController.setActivity((Activity) context);
		// 充值初始化
		payManager = PayController.getInstance().getAlipayManager();
		payManager.setHandler(rechargeHandler);
		payManager.setActivity((Activity) context);
		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_doing"));
		// Confirm always closes the dialog. It then either leaves the form open or clears the
		// whole navigator, based on the code stored by the last result.
		loadingDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				// With errorCode110 or -108 the listener returns before clearView, so the form
				// stays on screen with its inputs.
				if (errorCode == ErrorCodes.errorCode110 || errorCode == -108) {
					return;
				}
				// Only the pay path forwards errorCode, which is 0 unless the last result failed.
				// Both paths then clear the navigator.
				if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) {
					cardPayController.handlePayResult(errorCode);
				} else if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) {
				}
				getNavigator().clearView();
			}
		});

		// Keeps the dialog hidden until a handler message or pay callback calls show().
		loadingDialog.dismiss();
		resourceLoader = ResourceManager.getInstance(context);
		// Page data must be a list of strings. Index 0 is the mode name and index 1 the amount;
		// pay mode reads index 2 as the product name, and recharge mode reads indexes 2 to 4 in
		// onClick.
		@SuppressWarnings("unchecked")
		ArrayList<String> datalist = (ArrayList<String>) data;
		/** 调取返回时的全局变量 */
		if (datalist != null && datalist.size() > 0) {
			/** 判断进入本类是从点券界面还是充值界面 */
			if (datalist.get(0).equals("ZHPayOrientView")
					|| datalist.get(0).equals("ZHPayLandView")) { // 点券
				// Data such as [ZHPayOrientView, "12", name] gives ptbAmount "12" and productName
				// name.
				type = datalist.get(0);
				ptbAmount = datalist.get(1);
				productName = datalist.get(2);
				// 上传点券信息
				new DataAnalysisProtocol(context).report("3", "106", "", context);
			} else if (datalist.get(0).equals("ZHReChargeView")
					|| datalist.get(0).equals("ZHRechargeLandView")) { // 充值
				// Recharge mode keeps data[1] as rechargeAmount and leaves productName unset.
				type = datalist.get(0);
				rechargeAmount = datalist.get(1);
				// 上传充值卡信息
				new DataAnalysisProtocol(context).report("4", "103", "", context);
			}
		}
		LayoutParams fillFill = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams wrapWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		LayoutParams wrapFill = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LayoutParams fillWrap = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		RelativeLayout parent = new RelativeLayout(context);
		parent.setLayoutParams(fillFill);

		// The whole form sits in a ScrollView, so content taller than the page can be scrolled.
		ScrollView scrollView = new ScrollView(context);
		scrollView.setVerticalScrollBarEnabled(false);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setBackgroundDrawable(WeixinLogin.createShapeDrawable(Color.WHITE, Paint.Style.FILL, context));
		scrollView.setLayoutParams(fillFill);
		parent.addView(scrollView);

		LinearLayout wrapVertical = new LinearLayout(context);
		// FrameLayout params are used because the direct parent is a ScrollView, which extends
		// FrameLayout.
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wrapVertical.setPadding(0, 0, 0, WeixinLogin.dip2px(25, context));
		wrapVertical.setOrientation(LinearLayout.VERTICAL);
		wrapVertical.setLayoutParams(frameParams);
		scrollView.addView(wrapVertical);

		RelativeLayout titleView = new RelativeLayout(context);
		titleView.setId(0x101001);
		RelativeLayout.LayoutParams relatParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(50, context));
		titleView.setBackgroundColor(0xFFC5051B);
		titleView.setLayoutParams(relatParams);

		TextView title = new TextView(context);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setTextColor(0xffffffff);
		// A type outside the four names leaves the title text empty.
		if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) { // 点券
			title.setText(WeixinLogin.getString(context, "zh_card_title_pay"));
		} else if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) {
			title.setText(WeixinLogin.getString(context, "zh_card_title_recharge"));
		}
		title.setTextSize(WeixinLogin.scaleTextSize(10, context));
		title.setLayoutParams(rParams);

		ImageButton closeBtn = new ImageButton(context);
		// This id is how onClick recognizes the close button.
		closeBtn.setId(0x101002);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(15, context), WeixinLogin.dip2px(15, context));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.rightMargin = WeixinLogin.dip2px(30, context);
		closeBtn.setBackgroundDrawable(WeixinLogin.createStateDrawable(resourceLoader.getDrawable("zh_close_blue_normal.png"),
				resourceLoader.getDrawable("zh_close_blue_press.png"), null));
		closeBtn.setLayoutParams(layoutParams);
		// onClick turns a close tap into a pay-cancel notice followed by finish().
		closeBtn.setOnClickListener(this);

		titleView.addView(title);
		titleView.addView(closeBtn);
		wrapVertical.addView(titleView);

		/** 第一行显示选择充值卡类型 */
		LinearLayout layoutTop = new LinearLayout(context);
		layoutTop.setGravity(Gravity.CENTER_VERTICAL);
		layoutTop.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context));
		layoutTop.setLayoutParams(fillWrap);

		TextView cardTypeLabel = new TextView(context);
		cardTypeLabel.setText(WeixinLogin.getString(context, "zh_card_type"));
		cardTypeLabel.setTextColor(0xff333333);
		cardTypeLabel.setLayoutParams(wrapWrap);

		cardTypeContainer = new LinearLayout(context);
		cardTypeContainer.setGravity(Gravity.CENTER);
		cardTypeContainer.setBackgroundDrawable(WeixinLogin.createSimpleShapeDrawable(0xffafafaf,
				Paint.Style.STROKE));
		cardTypeContainer.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(5, context));
		cardTypeContainer.setLayoutParams(wrapWrap);

		cardTypeText = new TextView(context);
		cardTypeText.setTextColor(0xff333333);
		cardTypeText.setLayoutParams(wrapWrap);
		// Default tag 1 matches the first adapter row and the default text below, so paying
		// without opening the list sends type 1.
		cardTypeText.setTag(1);
		cardTypeText.setText(WeixinLogin.getString(context, "zh_card_type_yidong"));

		cardTypeArrow = new ImageButton(context);
		// This id is how onClick recognizes the arrow that opens the popup.
		cardTypeArrow.setId(0x101006);
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(24, context), WeixinLogin.dip2px(16, context));
		imageParams.leftMargin = WeixinLogin.dip2px(5, context);
		cardTypeArrow.setBackgroundColor(Color.TRANSPARENT);
		cardTypeArrow.setPadding(WeixinLogin.dip2px(4, context), WeixinLogin.dip2px(4, context), WeixinLogin.dip2px(4, context), WeixinLogin.dip2px(4, context));
		cardTypeArrow.setScaleType(ScaleType.FIT_CENTER);
		cardTypeArrow.setBackgroundDrawable(resourceLoader.getDrawable("zh_btn_arrow_down.png"));
		cardTypeArrow.setLayoutParams(imageParams);
		cardTypeArrow.setOnClickListener(this);
		cardTypeContainer.addView(cardTypeText);
		cardTypeContainer.addView(cardTypeArrow);

		layoutTop.addView(cardTypeLabel);
		layoutTop.addView(cardTypeContainer);

		/** 分割线 */
		ImageView divideLine1 = new ImageView(context);
		divideLine1.setBackgroundDrawable(resourceLoader.getDrawable("zh_hm_line.png"));
		divideLine1.setLayoutParams(fillWrap);

		/** 第二行显示充值金额 */
		LinearLayout layoutMoney = new LinearLayout(context);
		layoutMoney.setGravity(Gravity.CENTER_VERTICAL);
		layoutMoney.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context));
		layoutMoney.setOrientation(LinearLayout.VERTICAL);
		layoutMoney.setLayoutParams(fillWrap);

		TextView cardmoney = new TextView(context);
		cardmoney.setText(WeixinLogin.getString(context, "zh_card_string_money"));
		cardmoney.setTextColor(0xff333333);
		cardmoney.setLayoutParams(wrapWrap);

		/** 数据 */
		/********************************************充值处理***********************************************/
		LinearLayout checkBoxParent = new LinearLayout(context);
		checkBoxParent.setGravity(Gravity.CENTER);
		checkBoxParent.setLayoutParams(fillWrap);
		amountSelector = new ZHSingleSelectCheckBoxs(context);
		// In pay mode the hint shows the selected amount minus the price: selecting "50" with a
		// price of "12" gives 38.0, written twice in the text. In recharge mode it shows the
		// selected amount as an int.
		amountSelector.setOnSelectListener(new SelectionListener() {
			@Override
			public void onItemSelected() {
				if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) {
					float ptb = Float.parseFloat((amountSelector.getMoney()));
					float ptbAmount_f = Float.parseFloat(ptbAmount);
					float huanAmount = ptb - ptbAmount_f;
					amountHint.setText(WeixinLogin.getString(context, "zh_card_string_duo") + huanAmount + WeixinLogin.getString(context, "zh_card_string_exchange") + huanAmount + WeixinLogin.getString(context, "zh_card_string_cun"));
				} else if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) {
					// parseInt needs getMoney() to return a whole-number string here, or
					// NumberFormatException is thrown.
					int recharge_ptb = Integer.parseInt(amountSelector.getMoney());
					amountHint.setText(WeixinLogin.getString(context, "zh_card_string_recharge") + recharge_ptb + WeixinLogin.getString(context, "zh_card_string_recharge_ge"));
				}
			}
		});
		// Index-to-amount table for the selector: eight choices, "10" through "500".
		Map<Integer, String> chongzhi = new HashMap<Integer, String>();
		chongzhi.put(0, "10");
		chongzhi.put(1, "20");
		chongzhi.put(2, "30");
		chongzhi.put(3, "50");
		chongzhi.put(4, "100");
		chongzhi.put(5, "200");
		chongzhi.put(6, "300");
		chongzhi.put(7, "500");
        // setData gets the price on the pay path or the recharge amount on the recharge path,
        // along with the mode and the table.
        if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) { // 点券
			amountSelector.setData(Float.parseFloat(ptbAmount), type, chongzhi);

        } else if (type.equals("ZHReChargeView")|| type.equals("ZHRechargeLandView")) { // 充值
            amountSelector.setData(Float.parseFloat(rechargeAmount), type, chongzhi);
        }
		checkBoxParent.addView(amountSelector);
		
		amountHint = new TextView(context);
		amountHint.setTextColor(0xffe90101);
		amountHint.setLayoutParams(fillWrap);
		// Recharge mode fills the hint once from the selector's current amount; pay mode leaves it
		// empty until the first selection.
		if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) {
			int recharge_ptb = Integer.parseInt(amountSelector.getMoney());
			amountHint.setText(WeixinLogin.getString(context, "zh_card_string_recharge") + recharge_ptb + WeixinLogin.getString(context, "zh_card_string_recharge_ge"));
		}

		layoutMoney.addView(cardmoney);
		layoutMoney.addView(checkBoxParent);
		layoutMoney.addView(amountHint);

		/** 分割线2 */
		ImageView divideLine2 = new ImageView(context);
		divideLine2.setBackgroundDrawable(resourceLoader.getDrawable("zh_hm_line.png"));
		divideLine2.setLayoutParams(fillWrap);

		/** 第三行显示卡号 */
		LinearLayout layoutCardNumber = new LinearLayout(context);
		layoutCardNumber.setGravity(Gravity.CENTER_VERTICAL);
		layoutCardNumber.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context));
		layoutCardNumber.setLayoutParams(fillWrap);

		TextView cardNumber = new TextView(context);
		cardNumber.setText(WeixinLogin.getString(context, "zh_card_number"));
		cardNumber.setTextColor(0xff333333);
		cardNumber.setLayoutParams(wrapWrap);

		cardNumberInput = new EditText(context);
		cardNumberInput.setHint(WeixinLogin.getString(context, "zh_card_number_hint"));
		cardNumberInput.setTextSize(WeixinLogin.scaleTextSize(8, context));
		// Clearing the background removes the EditText's default underline; divider images
		// separate the rows instead.
		cardNumberInput.setBackgroundDrawable(null);
		cardNumberInput.setLayoutParams(fillWrap);
		cardNumberInput.setSingleLine(true);

		layoutCardNumber.addView(cardNumber);
		layoutCardNumber.addView(cardNumberInput);

		/** 分割线3 */
		ImageView divideLine3 = new ImageView(context);
		divideLine3.setBackgroundDrawable(resourceLoader.getDrawable("zh_hm_line.png"));
		divideLine3.setLayoutParams(fillWrap);

		/** 第四行显示卡密码 */
		LinearLayout layoutCardPwd = new LinearLayout(context);
		layoutCardPwd.setGravity(Gravity.CENTER_VERTICAL);
		layoutCardPwd.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context));
		layoutCardPwd.setLayoutParams(fillWrap);

		TextView cardPwd = new TextView(context);
		cardPwd.setText(WeixinLogin.getString(context, "zh_card_pwd"));
		cardPwd.setTextColor(0xff333333);
		cardPwd.setLayoutParams(wrapWrap);

		cardPwdInput = new EditText(context);
		cardPwdInput.setHint(WeixinLogin.getString(context, "zh_card_pwd_hint"));
		cardPwdInput.setTextSize(WeixinLogin.scaleTextSize(8, context));
		cardPwdInput.setBackgroundDrawable(null);
		cardPwdInput.setSingleLine(true);
		cardPwdInput.setLayoutParams(fillWrap);

		layoutCardPwd.addView(cardPwd);
		layoutCardPwd.addView(cardPwdInput);

		/** 分割线4 */
		ImageView divideLine4 = new ImageView(context);
		divideLine4.setBackgroundDrawable(resourceLoader.getDrawable("zh_hm_line.png"));
		divideLine4.setLayoutParams(fillWrap);
		/** 提示语 */
		TextView description = new TextView(context);
		// Any literal backslash-n pairs in the text become real line breaks.
		description.setText(WeixinLogin.getString(context, "zh_card_notice").replace("\\n", "\n"));
		description.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context));
		description.setTextColor(0xffe90101);
		description.setLayoutParams(wrapWrap);
		/** 确认按钮 */
		Button payBtn = new Button(context);
		payBtn.setId(0x101005);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(42, context));
		btnParams.bottomMargin = WeixinLogin.dip2px(10, context);
		btnParams.topMargin = WeixinLogin.dip2px(10, context);
		btnParams.leftMargin = WeixinLogin.dip2px(50, context);
		btnParams.rightMargin = WeixinLogin.dip2px(50, context);
		payBtn.setBackgroundDrawable(WeixinLogin.createColorStateDrawable(0xffC5051B, 0xfff8302b));
		payBtn.setText(WeixinLogin.getString(context, "zh_card_btnsure"));
		payBtn.setTextColor(0xffffffff);
		payBtn.setTextSize(WeixinLogin.scaleTextSize(9, context));
		payBtn.setLayoutParams(btnParams);
		// onClick handles the pay button by id: input checks first, then pay or recharge.
		payBtn.setOnClickListener(this);

		// Row order on screen: type, amount, card number, password, notice, confirm button, with
		// dividers between.
		wrapVertical.addView(layoutTop);
		wrapVertical.addView(divideLine1);
		wrapVertical.addView(layoutMoney);
		wrapVertical.addView(divideLine2);
		wrapVertical.addView(layoutCardNumber);
		wrapVertical.addView(divideLine3);
		wrapVertical.addView(layoutCardPwd);
		wrapVertical.addView(divideLine4);
		wrapVertical.addView(description);
		wrapVertical.addView(payBtn);

		/***************************************************************************************************/

		popupLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupLayout.setBackgroundColor(0xFFFFFFFF);
		popupLayout.setLayoutParams(layoutParams2);

		ListView serverList = new ListView(context);
		serverList.setId(0x100011);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		serverList.setCacheColorHint(0);
		serverList.setBackgroundColor(0xFFFFFFFF);
		serverList.setFadingEdgeLength(0);
		serverList.setScrollBarStyle(ListView.SCROLLBARS_INSIDE_OVERLAY);
		serverList.setDivider(new ColorDrawable(0xff333333));
		serverList.setLayoutParams(listParams);

		popupLayout.addView(serverList);
		// The adapter gets this page so a row tap can write the selection back into cardTypeText.
		serverList.setAdapter(new MyCardTypeAdapter(this, context));

		WindowManager windowManager = (WindowManager) layoutTop.getContext().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		// The starting width of 350 px is replaced by the container width in onClick before each
		// show.
		popupWindow = new PopupWindow(popupLayout, 350, LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Outside touches, together with the background drawable set above, let the popup close
		// when the user taps elsewhere.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.update();
		// Covers every way the popup closes, including outside taps, by turning the arrow back
		// down.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				cardTypeArrow.setBackgroundDrawable(resourceLoader.getDrawable("zh_btn_arrow_down.png"));
			}
		});

		return parent;
	}

	@Override
	public void onClick(View v) {
		// Branches on the ids set in createContentView: 0x101006 arrow, 0x101002 close, 0x101005
		// pay.
		if (v.getId() == 0x101006) {
			// This branch only opens the popup; it closes through a row tap or the popup's own
			// dismissal.
			if (!popupWindow.isShowing()) {
				// The width is read at click time, after layout, so the list is exactly as wide as
				// the box holding the type text and arrow.
				int width = cardTypeContainer.getWidth();
				popupWindow.setWidth(width);
				popupWindow.showAsDropDown(cardTypeContainer);
				cardTypeArrow.setBackgroundDrawable(resourceLoader.getDrawable("zh_btn_arrow_up.png"));
			}
		} else if (v.getId() == 0x101002) {
			PayController.getInstance().notifyPayCancel();
			finish();
		} else if (v.getId() == 0x101005) {
			/***********************************************充值处理**********************************************/
			if (cardNumberInput.getText().toString().length() > 26 || cardNumberInput.getText().toString().equals("") || cardPwdInput.getText().toString().length() > 26 || cardPwdInput.getText().toString().equals("")) {
				// Both fields must be non-empty and at most 26 characters; otherwise only the
				// error toast is posted and no request is sent.
				handler.sendEmptyMessage(112);
			} else {
				if (type.equals("ZHPayOrientView") || type.equals("ZHPayLandView")) { // 点券
					// Registers this page for onPayFailed/onPaySuccess before the request starts;
					// onDestroy removes it.
					cardPayController.addPayListener(this);
					// The card type is the tag as text, such as "2" for the second row; the amount
					// is the selector's string.
					cardPayController.payByCard(cardTypeText.getTag().toString(), cardNumberInput.getText().toString(), cardPwdInput.getText().toString(), amountSelector.getMoney(), voucher);
				} else if (type.equals("ZHReChargeView") || type.equals("ZHRechargeLandView")) { // 充值
	                // Recharge re-reads the page data and passes entries 2, 3 and 4 through, so
	                // the recharge data list needs at least five entries.
	                @SuppressWarnings("unchecked")
	                List<String> list = (List<String>)data;
	                payManager.recharge(Float.parseFloat(amountSelector.getMoney()), (Activity) context, PayType.CARD.getIndex(), cardTypeText.getTag().toString(), cardNumberInput.getText().toString(), cardPwdInput.getText().toString(), list.get(2), list.get(3), list.get(4));
				}
			}
		}
	}

	/**
	 * 点券
	 */
	@Override
	protected final void onDestroy() {
		/** 取消点券控制器 */
		if (cardPayController != null) {
			// Stops the shared pay manager from calling back into this page once it is destroyed.
			cardPayController.removePayListener(this);
		}
	}

	@Override
	public void onPayFailed(ZHPayOrderInfo payOrder, ZHErrorInfo error) {
		// Callbacks arriving while the activity is finishing are ignored.
		if (((Activity) context).isFinishing()) {
			return;
		}
		loadingDialog.show();
		loadingDialog.hideLoading();
		loadingDialog.showConfirmButton();
		// The stored code tells the confirm listener whether to keep the form open or to forward
		// the code and close.
		errorCode = error.code;
		// errorCode108 shows the error's desc alone; any other code wraps it between the product
		// name texts.
		if (errorCode == ErrorCodes.errorCode108) {
			loadingDialog.setMessage(error.desc);
		} else {
			loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_buy") + productName + WeixinLogin.getString(context, "zh_pay_fail") + error.desc);
		}
	}

	@Override
	public void onPaySuccess(ZHPayOrderInfo payOrder) {
		if (((Activity) context).isFinishing()) {
			return;
		}
		// Resetting to 0 means a later confirm forwards 0 to handlePayResult and then clears the
		// navigator.
		errorCode = 0;
		loadingDialog.show();
		loadingDialog.showConfirmButton();
		loadingDialog.hideLoading();
		// The success text is built as the buy prefix, then productName, then the success suffix.
		loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_buy") + productName + WeixinLogin.getString(context, "zh_pay_success"));
	}
}
