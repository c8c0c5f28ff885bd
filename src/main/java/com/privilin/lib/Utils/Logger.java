/*
 * Every method reads the static logEnabled flag at the moment it is called, so a change to the
 * flag takes effect on the next call. The short names d and e delegate to debug and error.
 */
package com.privilin.lib.Utils;

import android.util.Log;

/**
 * SDK 日志。所有输出都受 logEnabled 控制（PaySdk.setLogEnable 设置），默认关闭。
 */
public final class Logger {
	private static final String TAG = "PrivilinSDK";

	/** 日志开关 */
	public static boolean logEnabled = false;

	private Logger() {
	}

	/** 调试日志 */
	public static void debug(String msg) {
		if (logEnabled) {
			// String.valueOf prints a null message as "null" instead of passing null to Log.
			Log.d(TAG, String.valueOf(msg));
		}
	}

	/** 同 debug */
	public static void d(String msg) {
		debug(msg);
	}

	/** 警告日志 */
	public static void warn(String msg) {
		if (logEnabled) {
			Log.w(TAG, String.valueOf(msg));
		}
	}

	/** 错误日志 */
	public static void error(String msg) {
		if (logEnabled) {
			Log.e(TAG, String.valueOf(msg));
		}
	}

	/** 同 error */
	public static void e(String msg) {
		error(msg);
	}
}
