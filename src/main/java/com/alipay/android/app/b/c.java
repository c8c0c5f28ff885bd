package com.alipay.android.app.b;

import android.app.ProgressDialog;

/**
 * Shows the progress dialog of a {@link b} with the given message; run on the activity's UI
 * thread by {@link b#show()}.
 */
final class c implements Runnable
{
	private final b a;
	private final String b;

	c(b owner, String message)
	{
		this.a = owner;
		this.b = message;
	}

	@Override
	public final void run()
	{
		if (a.B == null)
		{
			a.B = new ProgressDialog(a.A);
			a.B.setCancelable(false);
		}
		a.B.setMessage(b);
		if (!a.B.isShowing() && !a.A.isFinishing())
		{
			a.B.show();
		}
	}
}
