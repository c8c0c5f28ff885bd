/*
 * A plain holder for a title and a content string; both start null and change only through their
 * setters.
 */
package com.privilin.loginplugin.bean;

/**
 * 支付宝免密支付活动的提示：标题和内容（服务器的 ali_no_pwd_auth_message / get_alipay_sign_status）。
 */
public class AuthMessage {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
