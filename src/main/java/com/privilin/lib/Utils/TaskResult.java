package com.privilin.lib.Utils;

import com.privilin.loginplugin.ZHUserInfo;

/**
 * Result of one run of an {@link AsyncTask}. The protocols write the code and message under
 * different field names (code/message, resultCode/error, errorCode/errorMessage) and the readers
 * expect still others (errorDesc, resultMessage, text); {@link #normalize(Object)} copies them
 * across after every run, so each reader finds what the protocol wrote.
 */
public class TaskResult {
	public boolean success;
	public Object data;

	public int code;
	public int resultCode;
	public int errorCode;

	public String message;
	public String error;
	public String errorMessage;
	public String errorDesc;
	public String resultMessage;
	public String text;

	public ZHUserInfo userInfo;

	/**
	 * Makes the aliases agree: the first non-zero code goes to code, resultCode and errorCode; the
	 * first non-null message to all six message fields; data and userInfo fill each other; and a
	 * failure without data carries the request data it was started with.
	 */
	public void normalize(Object requestData) {
		int c = code != 0 ? code : (resultCode != 0 ? resultCode : errorCode);
		code = c;
		resultCode = c;
		errorCode = c;

		String m = message;
		if (m == null) {
			m = error;
		}
		if (m == null) {
			m = errorMessage;
		}
		if (m == null) {
			m = errorDesc;
		}
		if (m == null) {
			m = resultMessage;
		}
		if (m == null) {
			m = text;
		}
		message = m;
		error = m;
		errorMessage = m;
		errorDesc = m;
		resultMessage = m;
		text = m;

		if (data == null && userInfo != null) {
			data = userInfo;
		}
		if (userInfo == null && data instanceof ZHUserInfo) {
			userInfo = (ZHUserInfo) data;
		}
		if (!success && data == null) {
			data = requestData;
		}
	}
}
