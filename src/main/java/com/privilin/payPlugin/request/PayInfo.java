/*
 * Mutable holder for one payment order's details, with an optional nested PayRequest2 carrying the
 * client-side request fields. It only stores values and does not validate or derive any of them,
 * so callers fill it through setters and read it back through getters.
 */
package com.privilin.payPlugin.request;

public final class PayInfo {
	/**
	 * A primitive double, so it reads 0.0 until set, unlike the boxed fee.
	 */
	private double amount;
	private String orderNo;
	/**
	 * Boxed Float: null until setFee is called, so unboxing getFee() before then throws a
	 * NullPointerException.
	 */
	private Float fee;
	private String returnUrl;
	private String channel;
	/**
	 * Stays null unless setPayRequest is called.
	 */
	private PayRequest2 payRequest;
	/**
	 * Kept separately from the prepayId inside PayRequest2; setting one does not update the other.
	 */
	private String prepayId;

	public PayInfo() {
	}

	public final void setAmount(double paramDouble) {
		this.amount = paramDouble;
	}

	public final void setPayRequest(PayRequest2 paramWeixinTradeOrder) {
		this.payRequest = paramWeixinTradeOrder;
	}

	public final void setFee(Float paramFloat) {
		this.fee = paramFloat;
	}

	public final void setPrepayId(String paramString) {
		this.prepayId = paramString;
	}

	public final void setReturnUrl(String paramString) {
		this.returnUrl = paramString;
	}

	public final void setOrderNo(String paramString) {
		this.orderNo = paramString;
	}

	public final void setChannel(String paramString) {
		this.channel = paramString;
	}
	public final Float getFee() {
		return this.fee;
	}

	public final String getPrepayId() {
		return this.prepayId;
	}

	public final String getReturnUrl() {
		return this.returnUrl;
	}

	public final String getOrderNo() {
		return this.orderNo;
	}

    public final double getAmount() {
		return this.amount;
	}

	public final String getChannel() {
		return this.channel;
	}

	public final PayRequest2 getPayRequest() {
		return this.payRequest;
	}
}
