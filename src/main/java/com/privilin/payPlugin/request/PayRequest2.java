/*
 * Plain mutable holder for the fields of a signed payment request; it does not validate or compute
 * any of them, including the signature.
 */
package com.privilin.payPlugin.request;

public final class PayRequest2 {
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	/**
	 * A primitive long, so it reads 0 until setTimestamp is called; the units are whatever the
	 * caller stores.
	 */
	private long timestamp;
	/**
	 * Stays null until setPackageName is called.
	 */
	private String packageName;
	/**
	 * Stored as given; nothing here checks it against the other fields.
	 */
	private String sign;

	public PayRequest2() {
	}

	public final void setAppId(String paramString) {
		this.appId = paramString;
	}

	public final void setPartnerId(String paramString) {
		this.partnerId = paramString;
	}

	public final void setPrepayId(String paramString) {
		this.prepayId = paramString;
	}

	public final void setNonceStr(String paramString) {
		this.nonceStr = paramString;
	}

	public final void setTimestamp(long paramLong) {
		this.timestamp = paramLong;
	}

	public final String getNonceStr() {
		return this.nonceStr;
	}

	public final String getAppId() {
		return this.appId;
	}

	public final String getPartnerId() {
		return this.partnerId;
	}

	public final String getPrepayId() {
		return this.prepayId;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final String getSign() {
		return this.sign;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final void setPackageName(String paramString) {
		this.packageName = paramString;
	}

	public final void setSign(String paramString) {
		this.sign = paramString;
	}
}
