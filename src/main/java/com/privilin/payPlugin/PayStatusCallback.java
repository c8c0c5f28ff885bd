/*
 * Completes a Qzone payment once the order check returns. Both outcomes dismiss the loading dialog
 * on the UI thread, report to the caller's OnPayListener through the PayFinishListener's fields,
 * and send a DataReporter event.
 */
package com.privilin.payPlugin;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.qzone.VerifyListener;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.qzone.net.report.ReportData;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;

final class PayStatusCallback implements VerifyListener {
	private PayFinishListener finishListener;

	PayStatusCallback(PayFinishListener finishListener) {
		this.finishListener = finishListener;
	}

	@Override
	public void onError(int code, String desc) {
		finishListener.activity.runOnUiThread(new DismissLoadingTask());
		// The code and description from the check are passed on unchanged in a new ZHErrorInfo.
		ZHErrorInfo errorInfo = new ZHErrorInfo();
		errorInfo.code = code;
		errorInfo.desc = desc;
		finishListener.listener.onPayFailed(finishListener.orderInfo, errorInfo);
		
		DataReporter.getInstance().reportAction(
				finishListener.activity,
				3,
				203);
	}

	@Override
	public void onOrderVerified(ZHPayOrderInfo orderInfo) {
		finishListener.activity.runOnUiThread(new DismissLoadingTask());
		finishListener.listener.onPaySuccess(orderInfo);

		// Only the success path reports the order's goodPrice along with the scene and action.
		final ReportData reportData = new ReportData();
		reportData.setScene(3);
		reportData.setAction(202);
		reportData.setOrderMoney(orderInfo.goodPrice);
		DataReporter.getInstance().report(finishListener.activity, reportData);
	}
}
