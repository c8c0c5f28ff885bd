package com.privilin.loginplugin.views;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main-thread end of the coin refresh that follows a successful bind: message 0 means the user's
 * coin amount was updated, so the float window shows the fresh user state.
 */
final class BindViewHandler extends Handler
{
	BindViewHandler(Looper looper)
	{
		super(looper);
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 0)
		{
			ZHFloateWindow.getInstance().invalidate();
		}
	}
}
