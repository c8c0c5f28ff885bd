package com.privilin.loginplugin.views;

import android.os.CountDownTimer;

import com.privilin.loginplugin.manager.WeixinLogin;

/**
 * Code countdown of the bind page: after a code was sent the get-code button stays disabled for
 * 60 s and shows the seconds left, then offers to send again.
 */
final class CountdownTimer extends CountDownTimer
{
	private final ZHBindView view;

	CountdownTimer(ZHBindView view)
	{
		// 60 seconds in total, ticking once per second.
		super(60000L, 1000L);
		this.view = view;
	}

	@Override
	public void onTick(long millisUntilFinished)
	{
		view.getCodeButton.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish()
	{
		view.getCodeButton.setText(WeixinLogin.getString(view.context, "zh_bind_getAuthCode_again"));
		view.getCodeButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
		view.getCodeButton.setEnabled(true);
	}
}
