/*
 * Carries a numeric code and a text description, both public and mutable; toString prints both for
 * logs.
 */
package com.privilin.loginplugin;

/**
 * 错误信息：错误码与错误描述。回调（登录、支付、检查更新等）把它交给游戏。
 */
public class ZHErrorInfo {
	/** 错误码，例如服务器的 resultCode（1001、1003 ...）或 SDK 自己的码。 */
	public int code;
	/** 给用户看的错误描述。 */
	public String desc;

	public ZHErrorInfo() {
	}

	public ZHErrorInfo(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}

	@Override
	public String toString() {
		return "ZHErrorInfo{code=" + code + ", desc='" + desc + "'}";
	}
}
