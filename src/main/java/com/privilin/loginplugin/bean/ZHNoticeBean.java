/*
 * Immutable holder for one notice: the constructor fixes all five strings and the getters only
 * return them, so the values read after the bean crosses an Intent are the ones it was built with.
 */
package com.privilin.loginplugin.bean;

import java.io.Serializable;

/**
 * 一条公告（ZHLoginActivity 事件 246 用 NoticeView 显示）：标题、内容、按钮文字、类型和地址。
 * 类型 "1" 表示按钮去充值，其他类型按钮打开 url。放在 Intent 里传给 ZHLoginActivity，所以可序列化。
 */
public class ZHNoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final String content;
	private final String url;
	private final String button;
	private final String type;

	/**
	 * Stores the arguments exactly as given, with no null checks, in the order title, content,
	 * url, button, type.
	 */
	public ZHNoticeBean(String title, String content, String url, String button, String type) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.button = button;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	/** 按钮文字；为 null 时不显示按钮。 */
	public String getButton() {
		return button;
	}

	public String getType() {
		return type;
	}
}
