/*
 * Public fields with no checks; toString prints all five, wrapping each string in quotes, so a
 * null shows as 'null'.
 */
package com.privilin.payPlugin.infos;

/**
 * 游戏交给 SDK 的一笔订单：商品名、游戏名、价格（元）、游戏的订单号和透传参数。
 * 支付回调 OnPayListener 把它原样带回。
 */
public class ZHPayOrderInfo {
	public String goodName;
	public String gameName;
	/** 价格（元）。 */
	public float goodPrice;
	/** 游戏自己的订单号。 */
	public String orderNo;
	/** 透传参数，服务器通知游戏时原样带回。 */
	public String userParam;

	@Override
	public String toString() {
		return "ZHPayOrderInfo{goodName='" + goodName + "', gameName='" + gameName + "', goodPrice=" + goodPrice
				+ ", orderNo='" + orderNo + "', userParam='" + userParam + "'}";
	}
}
