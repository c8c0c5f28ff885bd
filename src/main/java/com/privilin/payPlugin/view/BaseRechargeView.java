/*
 * Holds the recharge page's state and wiring, while a subclass only arranges the pieces.
 * createContentView sets up the fields, the loading dialog and uiHandler, then calls
 * initContentLayout, which is expected to call the create* builders, and then registers with
 * DeviceManager for preset amounts and a recommended card. The amount cells, the card row and the
 * pay-type rows all feed shared state: selectedAmount, customSelected, selectedItem, selectedProp
 * and lineId. Each change of amount or card calls refreshBonus, whose server reply returns through
 * BonusListener and uiHandler. submitRecharge reads that state to open the card page or call
 * AlipayManager.recharge, and the recharge progress comes back to onRechargeMessage through
 * uiHandler.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.ZHKeyboardLayout;
import com.privilin.loginplugin.views.ZHRechargePreferentialView;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.infos.RechargeInfo;
import com.privilin.payPlugin.manager.AlipayManager;
import com.privilin.payPlugin.manager.DeviceManager;
import com.privilin.payPlugin.protocol.BackMoneyProtocol;
import com.privilin.payPlugin.protocol.CustomCalculateProtocol;
import com.privilin.payPlugin.protocol.getactivity.ActivityInfo;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;
import com.privilin.payPlugin.utils.PayType;
import com.privilin.payPlugin.utils.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 充值中心（平台币充值）的公共部分：子类 initContentLayout 只负责摆放，这里给出各部分
 * （金额格子、返利卡一行、金额标题、支付方式列表）、共用字段和全部操作：
 * <ul>
 * <li>选金额：服务器下发的预设金额（get_preferential_activity）加一个自定义金额输入格；
 * 选中的金额按当前返利卡向服务器换算赠送额（get_back_money / custom_calculate）并写到格子的角标上。</li>
 * <li>返利卡：服务器推荐的卡或从“我的道具”选来的卡（请求码 999，结果码 999，附加数据 "prop"），
 * 勾选后充值时一起提交。</li>
 * <li>充值：充值卡进入 ZHPayCardView；其余方式交给 AlipayManager.recharge，其进度由 uiHandler 显示。</li>
 * <li>从支付页打开（附加数据 fromMothed = gotoRechargeActivity）时，以结果码 90 把最新余额
 * （privilinCoin）带回支付页；充值成功并确认后直接回到支付页。</li>
 * </ul>
 * 注意：Page 的构造函数里就会调用 createContentView，所以本类字段都不在声明处赋初值。
 */
public abstract class BaseRechargeView extends AbstractPayAndRechageView implements
		View.OnClickListener, OnGetActivityListenerNew {

	/** 防止连点重复打开其他页面；ZHReChargeActivity.onResume 时重新置为 true。 */
	public static boolean canNavigate = true;

	/**
	 * The props page is started with this code. onActivityResult checks only for result code 999
	 * together with non-null data.
	 */
	private static final int REQUEST_PROP = 999;
	private static final int RESULT_PROP = 999;
	/**
	 * Set by reportBalance only when the page was opened from the pay page.
	 */
	private static final int RESULT_RECHARGE = 90;

	/** 整页的根布局（createKeyboardLayout） */
	protected ZHKeyboardLayout keyboardLayout;
	/** 金额格子所在的容器（createPreferentialContainer） */
	protected View amountContainer;
	/** 返利卡一行（createPreferentialLayout），有卡时才显示 */
	protected View propContainer;
	/** 底部支付栏（createPayBar） */
	protected RelativeLayout contentLayout;
	/**
	 * Builds the section title and the pay-type list, and is told the selected amount and pay type
	 * through updateAmount and selectPayType.
	 */
	protected PayAndRechargeViewComponent payComponent;
	/** 可用的充值方式（没有平台币一项） */
	protected List payTypes;
	/** 打开本页时的平台币余额 */
	protected float privilinMoney;
	/** 显示余额、VIP 等级的文字，充值成功后刷新 */
	protected TextView privilinMoneyText;
	protected TextView vipLevelText;
	protected int screenWidth;
	protected int screenHeight;
	/** 当前选中的充值金额（元），0 表示还没选 */
	protected float selectedAmount;
	protected SDKTextSize textSize;

	private AlipayManager rechargeManager;
	private DeviceManager activityManager;
	private Handler uiHandler;
	private LoadingDialog loadingDialog;
	/** 最近一条充值消息是否为成功（确认后据此回到支付页） */
	private boolean rechargeSucceeded;
	/** 是否从支付页打开 */
	private boolean fromPayView;

	private LinearLayout amountLayout;
	private ZHRechargePreferentialView amountView;
	/** 预设金额，每项 String[]{按钮文字, 赠送角标, 金额} */
	private ArrayList amountOptions;
	/** 当前选中的格子 */
	private View selectedItem;
	/** 当前选中的是自定义金额输入格 */
	private boolean customSelected;

	private PreferentiaActivityItem propItem;
	/** 显示在返利卡一行的卡，null 表示没有 */
	private PropsInfo selectedProp;

	public BaseRechargeView(PageNavigator navigator, Context context) {
		super(navigator, context);
	}

	/** 子类在此搭出 keyboardLayout（含标题栏、各部分和支付栏）。 */
	protected abstract void initContentLayout();

	/** 金额格子可用的宽度（像素）。 */
	protected abstract int getPreferentialItemCount();

	@Override
	protected final View createContentView(PageNavigator navigator, Context context) {
		textSize = SDKTextSize.getInstance(context);
		payComponent = new PayAndRechargeViewComponent(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The context is cast to Activity here and in many places below, so the page must be
		// hosted by an Activity. fromPayView decides the result-90 reporting, the scene "3" or
		// "4", and whether confirming a success closes the page.
		fromPayView = "gotoRechargeActivity".equals(((Activity) context).getIntent().getStringExtra("fromMothed"));

		ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();
		privilinMoney = userInfo.getPrivilinMoney();
		// 充值买的就是平台币，所以列表里不要平台币一项。
		payTypes = PayType.getSortedPayTypeList(userInfo.secureLevel == 0, false,
				WeixinLogin.getPayTypeConfig(context));
		// No pay type is selected at first. A pay type is chosen only by a row click or by
		// initContentLayout setting lineId.
		lineId = -1;
		selectedAmount = 0;

		loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_doing"));
		loadingDialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
				if (rechargeSucceeded && fromPayView) {
					finish();
				}
			}
		});
		// Keeps the dialog hidden until a recharge message calls show.
		loadingDialog.dismiss();
		// Bound to the main looper, so recharge progress and bonus replies from other threads
		// touch views only on the UI thread.
		uiHandler = new Handler(context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onRechargeMessage(msg);
			}
		};
		rechargeManager = PayController.getInstance().getAlipayManager();

		initContentLayout();
		// lineId was set to -1 just above, so this runs only when initContentLayout picked a pay
		// type. The amount passed is whatever the amount grid selected, if the grid was built.
		if (lineId != -1) {
			payComponent.selectPayType(PayType.getSelectPayType(lineId), selectedAmount);
		}
		// Sets result 90 at once, so even leaving without a recharge hands the pay page the
		// current balance.
		reportBalance();

		// 预设金额和推荐的返利卡随后由 onGetSuccess 送来。
		activityManager = PayController.getInstance().getDeviceManager();
		// Registered only after the layout exists, because onGetSuccess rebuilds amountLayout and
		// fills the card row. It posts to uiHandler before it touches either.
		activityManager.addListener(this);
		return keyboardLayout;
	}

	@Override
	protected final boolean hasFirstIcon() {
		return false;
	}

	/** 金额区的标题。 */
	protected final View createPayMoneyTitle() {
		return payComponent.createSectionTitle("zh_choice_amount");
	}

	/** 充值方式列表（行点击交给 onClick）。 */
	protected final LinearLayout createPayTypeList() {
		// Row clicks arrive in onClick with the row's id, which getSelectPayType maps back to a
		// PayType.
		return payComponent.buildPayTypeList(payTypes, true, privilinMoney, this);
	}

	/** 金额格子的容器；预设金额到达前只有自定义金额一格。 */
	protected final View createPreferentialContainer() {
		amountLayout = new LinearLayout(context);
		amountLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		amountLayout.setOrientation(LinearLayout.VERTICAL);
		amountLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		amountOptions = new ArrayList();
		// amountOptions is still empty here, so the grid holds only the custom-input cell, and
		// buildAmountGrid selects it as item 0.
		buildAmountGrid(false);
		return amountLayout;
	}

	/** 返利卡一行：点文字去“我的道具”另选，点右边图标勾选/取消使用。 */
	protected final View createPreferentialLayout() {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutLp.topMargin = WeixinLogin.dip2px(10, context);
		layout.setLayoutParams(layoutLp);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(0xffffffff);
		propItem = new PreferentiaActivityItem(context);
		propItem.setListener(new PreferentiaListener() {
			@Override
			public void onIconClick() {
				// Ticking does nothing until a card is shown. Each toggle asks the server for the
				// bonus again, because getRechargeType and getReturnCardId follow the tick.
				if (selectedProp != null) {
					propItem.setChecked(!propItem.isChecked());
					refreshBonus();
				}
			}

			@Override
			public void onClick() {
				choosePropFromList();
			}
		});
		layout.addView(propItem.getView());
		return layout;
	}

	/**
	 * 把返利卡显示在返利卡一行并勾选使用；prop 为 null 或没有 id 时不变。
	 */
	public final void updatePropView(PropsInfo prop) {
		if (prop == null || prop.getId() == null || "".equals(prop.getId())) {
			return;
		}
		selectedProp = prop;
		propItem.setTitle(prop.getName());
		propItem.setContent(WeixinLogin.getString(context, "prop_charge_scale") + prop.getScale()
				+ WeixinLogin.getString(context, "back_scale"));
		propItem.appendContent(WeixinLogin.getString(context, "zh_prop_change"));
		propItem.setChecked(true);
		// propContainer is dereferenced here, so the subclass must have set it before a card
		// arrives. The row is hidden again after a successful recharge that used the card.
		propContainer.setVisibility(View.VISIBLE);
		refreshBonus();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == 0x100001) {
			WeixinLogin.hideSoftInput(v);
			finish();
		} else if (id == 0x100002) {
			submitRecharge();
		} else {
			// Ids that match no row give null and are ignored, so stray clicks change nothing.
			PayType payType = PayType.getSelectPayType(id);
			if (payType != null) {
				resetIcons(id);
				lineId = id;
				((ImageView) keyboardLayout.findViewById(payType.getBtnId())).setImageDrawable(
						ResourceManager.getInstance(context).getDrawable("zh_pay_type_select.png"));
				payComponent.selectPayType(payType, selectedAmount);
			}
		}
	}

	private void submitRecharge() {
		// The pay type is checked before the amount, so with neither chosen the user sees only the
		// pay-type message.
		if (lineId == -1) {
			CustomToast.createToast(context, Gravity.BOTTOM,
					WeixinLogin.getString(context, "please_select_pay_type"), Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedAmount <= 0) {
			CustomToast.createToast(context, Gravity.BOTTOM,
					WeixinLogin.getString(context, "zh_recharge_amount_empty"), Toast.LENGTH_SHORT).show();
			return;
		}
		WeixinLogin.hideSoftInput(keyboardLayout);
		PayType payType = PayType.getSelectPayType(lineId);
		if (payType == PayType.CARD) {
			// 充值卡另有一页：[来源页, 金额, 充值类型, 返利卡 id, 场景]。
			ArrayList datas = new ArrayList();
			datas.add(getClass().getSimpleName());
			datas.add(String.valueOf(selectedAmount));
			datas.add(getRechargeType());
			datas.add(getReturnCardId());
			datas.add(getClientScene());
			navigator.addPage(new ZHPayCardView(navigator, context, datas));
		} else {
			// Cleared before each recharge, so confirming a later failure never closes the page
			// because of an earlier success.
			rechargeSucceeded = false;
			rechargeManager.recharge(selectedAmount, (Activity) context, payType.getIndex(), null, null, null,
					getRechargeType(), getReturnCardId(), getClientScene());
		}
	}

	/** "2"：带返利卡充值；"1"：普通充值。 */
	private String getRechargeType() {
		return isPropUsed() ? "2" : "1";
	}

	private String getReturnCardId() {
		return isPropUsed() ? selectedProp.getId() : "";
	}

	/** 充值发起的场景，与统计上报的场景号一致：3 支付页，4 充值中心。 */
	private String getClientScene() {
		return fromPayView ? "3" : "4";
	}

	private boolean isPropUsed() {
		// Both a shown card and the tick are needed. For example, a card shown but unticked gives
		// type "1" and an empty card id.
		return selectedProp != null && propItem.isChecked();
	}

	private void choosePropFromList() {
		// The flag is cleared right after the props page is started, so further taps do nothing
		// until it is set to true again.
		if (canNavigate) {
			Intent intent = new Intent(context, ZHMyPropsActivity.class);
			intent.putExtra("from", "BaseRechargeView");
			if (selectedProp != null) {
				// The current card goes along as "prop" only when one is shown.
				intent.putExtra("prop", selectedProp);
			}
			((Activity) context).startActivityForResult(intent, REQUEST_PROP);
			canNavigate = false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_PROP && data != null) {
			updatePropView((PropsInfo) data.getSerializableExtra("prop"));
		}
	}

	/** AlipayManager 的充值进度：101 提交中，103 确认中，104 成功，105 失败（obj 为 ZHErrorInfo）。 */
	private void onRechargeMessage(Message msg) {
		// Messages can still arrive while the activity is finishing, and then no dialog is shown.
		if (((Activity) context).isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 101:
			loadingDialog.hideConfirmButton();
			loadingDialog.show();
			loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_doing"));
			break;
		case 103:
			loadingDialog.hideConfirmButton();
			loadingDialog.show();
			loadingDialog.setMessage(WeixinLogin.getString(context, "zh_recharge_verify"));
			break;
		case 104:
			rechargeSucceeded = true;
			// The balance is read again from the user info rather than from privilinMoney, which
			// keeps the value from when the page opened.
			ZHUserInfo userInfo = ZHLoginSDK.getUserInfo();
			if (privilinMoneyText != null) {
				privilinMoneyText.setText(String.valueOf(userInfo.getPrivilinMoney()));
			}
			if (vipLevelText != null) {
				vipLevelText.setText(userInfo.getViplevel());
			}
			reportBalance();
			if (isPropUsed()) {
				// 这次充值用掉了返利卡：不再提交它，重新取推荐的卡。
				selectedProp = null;
				propContainer.setVisibility(View.GONE);
				// selectedProp is now null, so the next onGetSuccess may show a recommended card
				// again.
				activityManager.addListener(this);
			}
			loadingDialog.show();
			loadingDialog.hideLoading();
			loadingDialog.showConfirmButton();
			loadingDialog.setMessage(WeixinLogin.getString(context, "zh_recharge_success"));
			break;
		case 105:
			rechargeSucceeded = false;
			// For 105, obj must be a ZHErrorInfo, and its desc is shown as the dialog message.
			ZHErrorInfo error = (ZHErrorInfo) msg.obj;
			loadingDialog.show();
			loadingDialog.hideLoading();
			loadingDialog.showConfirmButton();
			loadingDialog.setMessage(error.desc);
			break;
		default:
			break;
		}
	}

	/** 从支付页打开时，把当前余额以结果码 90 交给支付页（每次余额可能变化时都更新）。 */
	private void reportBalance() {
		if (fromPayView) {
			Intent result = new Intent();
			// Reads the live balance each time, so every call overwrites the previous result with
			// the latest value.
			result.putExtra("privilinCoin", ZHLoginSDK.getUserInfo().getPrivilinMoney());
			((Activity) context).setResult(RESULT_RECHARGE, result);
		}
	}

	// ------------------------------------------------------------------ 金额格子

	/** 按 amountOptions 重建金额格子，默认选中第一格。 */
	private void buildAmountGrid(boolean showBonus) {
		// The grid is rebuilt from scratch, so the cell listeners, selectedItem and customSelected
		// are all set again below.
		amountLayout.removeAllViews();
		amountView = new ZHRechargePreferentialView(context, getPreferentialItemCount(), showBonus);
		amountView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		amountView.setData(amountOptions);
		amountLayout.addView(amountView);
		List items = amountView.getItemViewList();
		View.OnClickListener itemListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAmountItem(v);
			}
		};
		for (int i = 0; i < items.size(); i++) {
			((View) items.get(i)).setOnClickListener(itemListener);
		}
		final EditText editText = amountView.getEditText();
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the input selects the custom cell. The customSelected check stops this
				// from repeating on every focus change.
				if (hasFocus && !customSelected) {
					selectAmountItem(getInputItem());
				}
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// While the custom cell is selected, each edit updates the amount and asks for the
				// bonus again. For example, "50" gives 50.0 and "abc" gives 0. Typing while a
				// preset is selected first switches to the custom cell, which then reads the text.
				if (customSelected) {
					selectedAmount = parseAmount(s.toString());
					payComponent.updateAmount(selectedAmount);
					refreshBonus();
				} else if (s.length() > 0) {
					selectAmountItem(getInputItem());
				}
			}
		});
		customSelected = false;
		// Item 0 must exist. With presets it is the first preset; otherwise it is the custom cell.
		selectAmountItem((View) items.get(0));
	}

	private View getInputItem() {
		List items = amountView.getItemViewList();
		// The custom-input cell is always taken as the last cell of the grid.
		return (View) items.get(items.size() - 1);
	}

	/** 选中一格：只有它显示选中标记；预设格取其金额，输入格取输入的金额。 */
	private void selectAmountItem(View item) {
		List items = amountView.getItemViewList();
		for (int i = 0; i < items.size(); i++) {
			View each = (View) items.get(i);
			// Input and preset cells keep their select mark under different ids, so the lookup
			// depends on the cell's own id.
			View mark = each.findViewById(each.getId() == ViewIds.inputItemId ? ViewIds.inputSelectId
					: ViewIds.normalSelectId);
			mark.setVisibility(each == item ? View.VISIBLE : View.INVISIBLE);
		}
		selectedItem = item;
		EditText editText = amountView.getEditText();
		if (item.getId() == ViewIds.inputItemId) {
			customSelected = true;
			selectedAmount = parseAmount(editText.getText().toString());
		} else {
			customSelected = false;
			// The cell's tag is its index into amountOptions, and element 2 holds the amount. For
			// example, a tag of 1 with option {…, …, "100"} gives 100.0.
			String[] option = (String[]) amountOptions.get(((Integer) item.getTag()).intValue());
			selectedAmount = parseAmount(option[2]);
			editText.clearFocus();
			WeixinLogin.hideSoftInput(editText);
		}
		payComponent.updateAmount(selectedAmount);
		refreshBonus();
	}

	private static float parseAmount(String text) {
		try {
			// Surrounding spaces are trimmed, so " 20 " gives 20.0. Empty or non-numeric text
			// gives 0, which submitRecharge treats as no amount and refreshBonus treats as nothing
			// to ask for.
			return Float.parseFloat(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 向服务器换算选中金额在当前返利卡下的赠送额：预设金额写到该格的角标，自定义金额写到输入格上方的提示。
	 */
	private void refreshBonus() {
		// With no positive amount no request is made. The custom cell only gets its default hint
		// back.
		if (amountView == null || selectedAmount <= 0) {
			if (amountView != null && customSelected) {
				amountView.getIpreText().setText(WeixinLogin.getString(context, "zh_other_pay_pre"));
			}
			return;
		}
		HashMap args = new HashMap();
		args.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
		if (customSelected) {
			final TextView preText = amountView.getIpreText();
			final EditText editText = amountView.getEditText();
			final String typed = editText.getText().toString();
			// The custom amount is sent as the raw typed text in the second field, with the first
			// field empty. The preset branch does the reverse with option[2].
			args.put("info", new RechargeInfo("", typed, getRechargeType(), getReturnCardId()));
			CustomCalculateProtocol protocol = new CustomCalculateProtocol(context);
			protocol.setListener(new BonusListener() {
				@Override
				void showBonus(String bonus) {
					// 结果回来时输入可能已改，只显示仍对应当前输入的结果。
					if (typed.equals(editText.getText().toString())) {
						preText.setText(bonus);
					}
				}
			});
			protocol.execute(args);
		} else {
			final TextView badge = (TextView) selectedItem.findViewById(ViewIds.normalSubtitleId);
			String[] option = (String[]) amountOptions.get(((Integer) selectedItem.getTag()).intValue());
			args.put("info", new RechargeInfo(option[2], "", getRechargeType(), getReturnCardId()));
			BackMoneyProtocol protocol = new BackMoneyProtocol(context);
			protocol.setListener(new BonusListener() {
				@Override
				void showBonus(String bonus) {
					String zero = WeixinLogin.getString(context, "zh_fan") + "0"
							+ WeixinLogin.getString(context, "zh_yuan");
					badge.setText(bonus);
					// The badge is hidden when the bonus is empty or equals the "zh_fan" + "0" +
					// "zh_yuan" text, so a zero bonus shows nothing.
					badge.setVisibility("".equals(bonus) || zero.equals(bonus) ? View.INVISIBLE : View.VISIBLE);
				}
			});
			protocol.execute(args);
		}
	}

	/** 换算结果（在工作线程回来）转到界面线程显示；失败时保持原样。 */
	private abstract class BonusListener implements AsyncTaskListener {
		@Override
		public void onTaskResult(AsyncTask task, final TaskResult result) {
			// On failure the reply is only logged, so the badge or hint keeps its previous text.
			if (!result.success || result.data == null) {
				Logger.d("赠送额换算失败: " + result.message);
				return;
			}
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					showBonus(String.valueOf(result.data));
				}
			});
		}

		abstract void showBonus(String bonus);
	}

	// ------------------------------------------------------------------ 充返活动

	@Override
	public void onGetSuccess(final ActivityInfo info) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null info changes neither the grid nor the card row.
				if (info == null) {
					return;
				}
				// 有充返活动时用带赠送额的 actprice，否则用只有金额的 defprice。
				boolean hasBonus = info.getActPrices() != null && !info.getActPrices().isEmpty();
				ArrayList options = hasBonus ? info.getActPrices() : info.getPriceOptions();
				// An empty or absent list keeps the current grid, so a reply without prices does
				// not remove the custom cell.
				if (options != null && !options.isEmpty()) {
					amountOptions = options;
					buildAmountGrid(hasBonus);
				}
				// A card that is already shown or was picked by the user stays. Only when there is
				// none does the recommended card appear.
				if (selectedProp == null) {
					updatePropView(info.getProps());
				}
			}
		});
	}

	@Override
	public void onGetFailed(ZHErrorInfo errorInfo) {
		// A failure is only logged, and the grid stays as it was, with just the custom cell until
		// presets arrive.
		Logger.warn("获取充值金额失败: " + (errorInfo == null ? "" : errorInfo.desc));
	}

	// ------------------------------------------------------------------ 生命周期

	@Override
	public void onShown() {
		super.onShown();
		// 充值卡页会把进度消息改交给自己，回到本页时再要回来。
		rechargeManager.setHandler(uiHandler);
		// The Activity is handed over again together with the handler on each showing.
		rechargeManager.setActivity((Activity) context);
	}

	@Override
	protected void onDestroy() {
		if (activityManager != null) {
			// Stops DeviceManager from calling back into this page's views after it is gone.
			activityManager.removeListener(this);
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// Reports the balance one last time, so the pay page gets the latest value as the page
		// closes.
		reportBalance();
	}
}
