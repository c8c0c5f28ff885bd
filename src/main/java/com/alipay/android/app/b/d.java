package com.alipay.android.app.b;

/**
 * Dismisses the progress dialog of a {@link b}; run on the activity's UI thread by
 * {@link b#dismiss()}.
 */
final class d implements Runnable
{
	private final b a;

	d(b owner)
	{
		this.a = owner;
	}

	@Override
	public final void run()
	{
		if (a.B != null && a.B.isShowing())
		{
			a.B.dismiss();
		}
	}
}
