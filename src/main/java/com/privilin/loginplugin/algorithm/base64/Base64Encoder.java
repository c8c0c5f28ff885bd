/*
 * A stateless wrapper around android.util.Base64; instances hold no data, so one can be reused.
 */
package com.privilin.loginplugin.algorithm.base64;

import android.util.Base64;

/**
 * 标准 Base64 编码（不换行），崩溃日志上报时用。
 */
public class Base64Encoder {
	public String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
