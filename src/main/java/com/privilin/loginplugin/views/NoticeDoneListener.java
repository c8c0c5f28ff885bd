package com.privilin.loginplugin.views;

import android.view.View;
import android.widget.Toast;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

/**
 * "Take part" button of the activity notice opened from the float window: the activity runs in
 * Alipay, so it opens Alipay when installed; otherwise the float comes back with a hint. The
 * dialog closes either way. Reports 10/102 (opened) or 10/103 (Alipay missing), after the
 * notice's own code 101.
 */
final class NoticeDoneListener implements View.OnClickListener
{
	private final ZHFloateWindow window;
	private final NoticeDialog dialog;

	NoticeDoneListener(ZHFloateWindow window, NoticeDialog dialog)
	{
		this.window = window;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		if (WeixinLogin.isAppInstalled(window.activity, "com.eg.android.AlipayGphone"))
		{
			ZHLoginSDK.getInstance().openAlipay();
			new DataAnalysisProtocol(window.activity).report("10", "102", "", window.activity);
		}
		else
		{
			window.show();
			Toast.makeText(window.activity, "参加该活动需安装支付宝，请确认安装", Toast.LENGTH_SHORT).show();
			new DataAnalysisProtocol(window.activity).report("10", "103", "", window.activity);
		}
		dialog.dismiss();
	}
}
