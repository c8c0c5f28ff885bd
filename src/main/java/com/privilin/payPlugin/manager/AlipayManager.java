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
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.Messages;
import com.privilin.payPlugin.activities.PayWebControlActivity;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.protocol.RechargeOrderVerifyProtocol;
import com.privilin.payPlugin.protocol.RechargeProtocol;
import com.privilin.payPlugin.request.PayInfo;
import com.privilin.payPlugin.utils.PayType;

import java.util.HashMap;
import java.util.Map;

/**
 * Buys platform coins (the recharge centre, ZHReChargeActivity). recharge creates the order
 * (corder); Alipay pays it in AliPayTask, a card is handed to the server with the order, the other
 * pay types pay on the web pay page (PayWebControlActivity). Then order_verify asks the server
 * whether the order is paid; coins arrive only then.
 * <p>
 * Progress goes to the handler of the view on top (setHandler): 101 working, 103 verifying,
 * 104 recharged, 105 failed (obj ZHErrorInfo).
 */
public final class AlipayManager implements AsyncTaskListener {

	private final Context context;
	/** The activity that starts the payment; AliPayTask reads it. */
	Activity activity;
	/** AliPayTask reports failures here too. */
	Handler handler;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RechargeProtocol rechargeProtocol;
	private RechargeOrderVerifyProtocol verifyProtocol;
	private PayInfo payInfo;
	private String payType;

	public AlipayManager(Application application) {
		this.context = application;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/** Opens the recharge centre. */
	public void openRecharge(Activity activity) {
		activity.startActivity(new Intent(activity, ZHReChargeActivity.class));
	}

	public void launch(Activity activity) {
		openRecharge(activity);
	}

	/**
	 * Creates a recharge order of amount yuan paid with payType (PayType index). cardType, cardNo
	 * and cardPwd are for card payments (else null); rechargeType "2" spends the rebate card
	 * returnCardId; clientScene tells where the recharge was started.
	 */
	public void recharge(float amount, Activity activity, String payType, String cardType, String cardNo,
			String cardPwd, String rechargeType, String returnCardId, String clientScene) {
		this.activity = activity;
		this.payType = payType;
		this.payInfo = null;
		sendToHandler(101, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", ZHLoginSDK.getUserInfo().userName);
		map.put("token", UserRecordStore.getInstance().getToken());
		map.put("payCoins", PayManager.amountText(amount));
		map.put("payType", payType);
		map.put("other", "");
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("type_19", cardType);
		map.put("cardNum", cardNo);
		map.put("cardPwd", cardPwd);
		map.put("rechargeType", rechargeType);
		map.put("rechargeReturnCardId", returnCardId);
		map.put("clientscene", clientScene);
		rechargeProtocol = new RechargeProtocol(context);
		rechargeProtocol.setListener(this);
		rechargeProtocol.execute(map);
	}

	/** Alipay says the order is paid: the server confirms it. */
	public void onPaySuccess() {
		verify("1");
	}

	/** The web pay page closed without a word on the payment: the server decides. */
	public void onPayPageClosed() {
		verify("0");
	}

	private void verify(String status) {
		PayInfo info = payInfo;
		if (info == null) {
			sendToHandler(105, new ZHErrorInfo(-1, Messages.msgOrderIdEmpty));
			return;
		}
		sendToHandler(103, null);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", ZHLoginSDK.getUserInfo().userName);
		map.put("token", UserRecordStore.getInstance().getToken());
		map.put("orderid", info.getOrderNo());
		map.put("status", status);
		map.put("payMoney", PayManager.amountText((float) info.getAmount()));
		map.put("other", "");
		map.put("appId", ZHLoginSDK.getInstance().getAppInfo().appId);
		map.put("type", payType);
		verifyProtocol = new RechargeOrderVerifyProtocol(context);
		verifyProtocol.setListener(this);
		verifyProtocol.execute(map);
	}

	@Override
	public void onTaskResult(AsyncTask task, TaskResult result) {
		if (task == rechargeProtocol) {
			if (!result.success) {
				sendToHandler(105, new ZHErrorInfo(result.code, result.message));
				return;
			}
			payInfo = (PayInfo) result.data;
			final PayInfo info = payInfo;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					startPayment(info);
				}
			});
		} else if (task == verifyProtocol) {
			Map data = (Map) result.data;
			if (result.success && "1".equals(data.get("verifyCode"))) {
				if (data.get("money") != null) {
					ZHLoginSDK.getUserInfo().setPrivilinMoney(((Number) data.get("money")).floatValue());
				}
				sendToHandler(104, null);
			} else {
				String text = result.message == null || result.message.length() == 0 ? Messages.msgOrderSubmitted
						: result.message;
				sendToHandler(105, new ZHErrorInfo(result.success ? -1 : result.code, text));
			}
		}
	}

	private void startPayment(PayInfo info) {
		if (PayType.ALI.getIndex().equals(payType)) {
			AliPayTask task = new AliPayTask(this, (byte) 0);
			task.payInfo = info;
			task.tryStart();
		} else if (PayType.CARD.getIndex().equals(payType)) {
			verify("1");
		} else {
			Context from = activity != null ? activity : context;
			Intent intent = new Intent(from, PayWebControlActivity.class);
			intent.putExtra("pay_url", info.getChannel());
			intent.putExtra("pay_type_name", PayManager.nameOf(context, payType));
			intent.putExtra("is_from_pay_view", false);
			if (activity == null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			from.startActivity(intent);
		}
	}

	private void sendToHandler(int what, Object obj) {
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage(what, obj);
			h.sendMessage(msg);
		}
	}
}
