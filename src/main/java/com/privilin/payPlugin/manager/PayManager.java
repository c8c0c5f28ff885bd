package com.privilin.payPlugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHPayActivity;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.protocol.ConsumeOrderQueryProtocol;
import com.privilin.payPlugin.protocol.ConsumeProtocol;
import com.privilin.payPlugin.protocol.ConsumeProtocol2;
import com.privilin.payPlugin.protocol.DirectOrderQueryProtocol;
import com.privilin.payPlugin.protocol.DirectRechargeProtocol;
import com.privilin.payPlugin.request.PayInfo;
import com.privilin.payPlugin.utils.PayType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pays the game's order (ZHPayOrderInfo). pay(order, activity, listener) opens the pay centre
 * (ZHPayActivity), whose views pay through the members below; submitOrder pays with Alipay without
 * password and no screen.
 * <p>
 * Ways to pay and the server actions they use: coins and vouchers xorder_consume; Alipay, UnionPay,
 * WeChat, MO9, PP and card dorder, then the web pay page (PayWebControlActivity) or, for card and
 * Heepay WeChat, the server or the Heepay plugin; Alipay without password alipay_sign_order. A
 * created order is paid only when the server says so: gtdorder (gtorder for the password-free one)
 * is asked after the page closes, after Heepay returns and after a card is handed in.
 * <p>
 * Each result goes to the view listeners (addPayListener) and, once per order, to the game's
 * listener (setPayListener / pay), all on the main thread. Progress goes to the handler of the
 * view on top (setHandler): 101 working, 103 verifying, 104 paid by voucher, 116 start Heepay (obj
 * PayInfo).
 */
public final class PayManager implements AsyncTaskListener {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<OnPayListener> payListeners = new CopyOnWriteArrayList<OnPayListener>();

	private ZHPayOrderInfo payOrder;
	/** The game's listener; told once per order (resultSent). */
	private OnPayListener payListener;
	private boolean resultSent;
	private Activity activity;
	private Handler handler;
	/** Server id of the order made by dorder, asked by gtdorder. */
	private String directOrderId;
	private String payTypeIndex;
	/** A paid-outside order waits to be checked when the pay centre comes back. */
	private boolean pendingOrder;
	/** The running xorder_consume covers the whole price with a voucher. */
	private boolean voucherOnly;

	private ConsumeProtocol consumeProtocol;
	private ConsumeProtocol2 consumeProtocol2;
	private DirectRechargeProtocol directRechargeProtocol;
	private DirectOrderQueryProtocol directOrderQueryProtocol;
	private ConsumeOrderQueryProtocol consumeOrderQueryProtocol;

	public PayManager(Application application) {
		this.context = application;
	}

	/** Starts paying order: keeps it and the game's listener, and opens the pay centre. */
	public void pay(ZHPayOrderInfo order, Activity activity, OnPayListener listener) {
		startOrder(order);
		this.payListener = listener;
		this.activity = activity;
		Intent intent = new Intent(activity, ZHPayActivity.class);
		activity.startActivity(intent);
	}

	public void setPayListener(OnPayListener listener) {
		this.payListener = listener;
	}

	/** Alipay without password: the server takes the money under the user's signed agreement. */
	public void submitOrder(ZHPayOrderInfo order) {
		startOrder(order);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userName", ZHLoginSDK.getUserInfo().userName);
		map.put("consumeCoins", amountText(order.goodPrice));
		map.put("goodName", order.goodName);
		map.put("goodDes", order.gameName);
		map.put("other", "");
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("user_orderid", order.orderNo);
		map.put("devInfo", ZHLoginSDK.getInstance().getDeviceInfo());
		map.put("channelID", ZHLoginSDK.getInstance().getChannelId());
		map.put("userParam", order.userParam);
		map.put("token", UserRecordStore.getInstance().getToken());
		consumeProtocol = new ConsumeProtocol(context);
		consumeProtocol.setListener(this);
		consumeProtocol.execute(map);
	}

	public float getPayAmount() {
		return payOrder == null ? 0 : payOrder.goodPrice;
	}

	public String getProductName() {
		return payOrder == null ? "" : payOrder.goodName;
	}

	public void addPayListener(OnPayListener listener) {
		if (listener != null) {
			payListeners.addIfAbsent(listener);
		}
	}

	public void removePayListener(OnPayListener listener) {
		payListeners.remove(listener);
	}

	/** The activity that starts the pay pages and the Heepay plugin. */
	public void attachActivity(Activity activity) {
		this.activity = activity;
	}

	public void setActivity(Activity activity) {
		attachActivity(activity);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The pay centre ends with errorCode: 0 paid, anything else failed (1003: the user switched
	 * account). The game hears it unless it already heard this order's result.
	 */
	public void handlePayResult(int errorCode) {
		if (errorCode == 0) {
			tellGame(null);
		} else {
			tellGame(new ZHErrorInfo(errorCode, errorCode == 1003 ? Messages.msgSessionExpired : Messages.msgUnknownError));
		}
	}

	public void setErrorCode(int errorCode) {
		handlePayResult(errorCode);
	}

	/** Pays from the coin balance; voucher (may be empty) lowers the coins taken. */
	public void payWithVoucher(VoucherBean voucher) {
		consume(voucher, false);
	}

	/** The voucher covers the whole price. */
	public void selectVoucher(VoucherBean voucher) {
		consume(voucher, true);
	}

	/** Creates an order paid outside with this pay type (PayType index) and the voucher. */
	public void pay(String payTypeIndex, VoucherBean voucher) {
		sendToHandler(101, null);
		directOrder(payTypeIndex, "", null, null, null, voucher);
	}

	/** Pays with a phone card: card kind ("1".."3"), number, password and face value. */
	public void payByCard(String cardType, String cardNo, String cardPwd, String faceValue, VoucherBean voucher) {
		sendToHandler(101, null);
		directOrder(PayType.CARD.getIndex(), cardType, cardNo, cardPwd, faceValue, voucher);
	}

	/**
	 * A result from another app that paid through the pay centre's activity: the UnionPay plugin's
	 * "pay_result" ("success", "fail", "cancel").
	 */
	public void handleIntent(Intent data) {
		String result = data.getStringExtra("pay_result");
		if ("success".equalsIgnoreCase(result)) {
			verifyWxOrder();
		} else if ("fail".equalsIgnoreCase(result)) {
			fail(new ZHErrorInfo(-1, Messages.msgUnknownError));
		} else if ("cancel".equalsIgnoreCase(result)) {
			PayController.getInstance().notifyPayCancel();
		}
	}

	public boolean hasPendingWxOrder() {
		return pendingOrder;
	}

	public void clearPendingWxOrder() {
		pendingOrder = false;
	}

	/** Asks the server whether the order made by dorder is paid. */
	public void verifyWxOrder() {
		if (directOrderId == null) {
			fail(new ZHErrorInfo(-1, Messages.msgOrderIdEmpty));
			return;
		}
		sendToHandler(103, null);
		directOrderQueryProtocol = new DirectOrderQueryProtocol(context);
		directOrderQueryProtocol.setListener(this);
		directOrderQueryProtocol.queryOrder(directOrderId);
	}

	/**
	 * The web pay page closed. It tells nothing itself, so the order waits to be checked with the
	 * server when the pay centre is back on screen (its onResume).
	 */
	public void onPayPageClosed() {
		pendingOrder = true;
	}

	// ------------------------------------------------------------------ results

	@Override
	public void onTaskResult(AsyncTask task, TaskResult result) {
		if (task == consumeOrderQueryProtocol || (task == consumeProtocol && !result.success)) {
			// The password-free order is decided: close the loading dialog that preparePay showed.
			ZHLoginSDK.getInstance().dismissLoadingDialog();
		}
		if (task == consumeProtocol) {
			if (result.success) {
				// The server took the order; whether it is paid is its own order check.
				consumeOrderQueryProtocol = new ConsumeOrderQueryProtocol(context);
				consumeOrderQueryProtocol.setListener(this);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("orderid", payOrder.orderNo);
				map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
				consumeOrderQueryProtocol.execute(map);
			} else {
				fail(errorOf(result));
			}
		} else if (task == consumeProtocol2) {
			if (result.success) {
				if (result.data != null) {
					ZHLoginSDK.getUserInfo().setPrivilinMoney(Float.parseFloat((String) result.data));
				}
				if (voucherOnly) {
					sendToHandler(104, null);
					tellGame(null);
				} else {
					succeed();
				}
			} else {
				fail(errorOf(result));
			}
		} else if (task == directRechargeProtocol) {
			if (result.success) {
				final PayInfo info = (PayInfo) result.data;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						startPayment(info);
					}
				});
			} else {
				fail(errorOf(result));
			}
		} else if (task == directOrderQueryProtocol || task == consumeOrderQueryProtocol) {
			if (result.success && "1".equals(((Map) result.data).get("status"))) {
				succeed();
			} else if (result.success) {
				String text = result.message == null || result.message.length() == 0 ? Messages.msgOrderSubmitted
						: result.message;
				fail(new ZHErrorInfo(-1, text));
			} else {
				fail(errorOf(result));
			}
		}
	}

	/** dorder answered: hand the order to where it is paid. */
	private void startPayment(PayInfo info) {
		directOrderId = info.getOrderNo();
		if (PayType.CARD.getIndex().equals(payTypeIndex)) {
			verifyWxOrder();
		} else if (PayType.HUI_YUAN_WEIXIN.getIndex().equals(payTypeIndex)) {
			sendToHandler(116, info);
		} else {
			Context from = activity != null ? activity : context;
			Intent intent = new Intent(from, PayWebControlActivity.class);
			intent.putExtra("pay_url", info.getChannel());
			intent.putExtra("pay_type_name", nameOf(context, payTypeIndex));
			intent.putExtra("is_from_pay_view", true);
			if (activity == null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			from.startActivity(intent);
		}
	}

	private void consume(VoucherBean voucher, boolean coversAll) {
		voucherOnly = coversAll;
		consumeProtocol2 = new ConsumeProtocol2(context);
		consumeProtocol2.setListener(this);
		consumeProtocol2.submitOrder(payOrder.orderNo, amountText(payOrder.goodPrice), payOrder.goodName,
				payOrder.gameName, "", ZHLoginSDK.getInstance().getDeviceInfo(), payOrder.userParam, voucher);
	}

	private void directOrder(String payType, String type19, String cardNo, String cardPwd, String cardFee,
			VoucherBean voucher) {
		payTypeIndex = payType;
		directOrderId = null;
		directRechargeProtocol = new DirectRechargeProtocol(context);
		directRechargeProtocol.setListener(this);
		directRechargeProtocol.submitOrder(payOrder.orderNo, amountText(payOrder.goodPrice), payOrder.goodName,
				payOrder.gameName, "", ZHLoginSDK.getInstance().getDeviceInfo(), payType, payOrder.userParam, type19,
				cardNo, cardPwd, cardFee, voucher);
	}

	private void startOrder(ZHPayOrderInfo order) {
		payOrder = order;
		resultSent = false;
		directOrderId = null;
		pendingOrder = false;
	}

	private void succeed() {
		final ZHPayOrderInfo order = payOrder;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnPayListener l : payListeners) {
					l.onPaySuccess(order);
				}
			}
		});
		tellGame(null);
	}

	private void fail(final ZHErrorInfo error) {
		Logger.warn("支付失败: " + error);
		final ZHPayOrderInfo order = payOrder;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (OnPayListener l : payListeners) {
					l.onPayFailed(order, error);
				}
			}
		});
		tellGame(error);
	}

	/** The game's listener hears this order's result once: null error means paid. */
	private synchronized void tellGame(final ZHErrorInfo error) {
		final OnPayListener listener = payListener;
		final ZHPayOrderInfo order = payOrder;
		if (resultSent || listener == null || order == null) {
			return;
		}
		resultSent = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (error == null) {
					listener.onPaySuccess(order);
				} else {
					listener.onPayFailed(order, error);
				}
			}
		});
	}

	private void sendToHandler(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage(what, obj);
			h.sendMessage(msg);
		}
	}

	private static ZHErrorInfo errorOf(TaskResult result) {
		return new ZHErrorInfo(result.code, result.message);
	}

	static String nameOf(Context context, String index) {
		for (PayType type : PayType.values()) {
			if (type.getIndex().equals(index)) {
				return WeixinLogin.getString(context, type.getName());
			}
		}
		return "";
	}

	/** Yuan as text, without a trailing ".0" for whole amounts. */
	public static String amountText(float amount) {
		return amount == (long) amount ? String.valueOf((long) amount) : String.valueOf(amount);
	}
}
