/*
 * Holds the product id, partner id, trade number, subject and body of an order as plain strings
 * with getters and setters. Each field starts as an empty string, not null, so its getter returns
 * "" until it is set.
 */
package com.privilin.payPlugin.protocol.order;

/**
 * 支付（下订单）
 */
public final class OrderInfo {

	private String productId = "";
	private String partnerId = "";// 合作伙伴签约号
	private String tradeNo = "";// 订单单号
	private String subject = ""; // 商品标题
	private String body = ""; // 商品描述

	public void setBody(String body) {
		this.body = body;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}
	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}
	
	public String getProductId() {
		return productId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getTradeNo() {
		return tradeNo;
	}
	
	public String getBody() {
		return body;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
}
