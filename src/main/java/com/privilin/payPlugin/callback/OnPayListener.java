/*
 * PayManager calls these for view listeners and, once per order, for the game's listener, on the
 * main thread.
 */
package com.privilin.payPlugin.callback;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

/**
 * 支付结果，带回游戏下单时的订单。
 */
public interface OnPayListener {
	void onPaySuccess(ZHPayOrderInfo orderInfo);

	void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo);
}
