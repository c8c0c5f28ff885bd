package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay client SDK's PayTask (com.alipay.sdk.app.PayTask), with only the members
 * this project calls. No money moves here: every payment ends as the SDK reports a payment the user
 * left without paying, result status 6001.
 */
public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Takes the signed order string and answers in the SDK's result format
	 * resultStatus={…};memo={…};result={…}. Always "not paid, user cancelled".
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
