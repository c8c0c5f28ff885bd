package com.heepay.plugin.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * Stand-in for the Heepay (汇付宝) pay plugin (com.heepay.plugin.api.HeepayPlugin), with only the
 * members this project calls. No money moves here: every payment comes back to the calling
 * activity as the plugin returns an unpaid one, through onActivityResult with result code 4128
 * and the string extra respCode "-1".
 */
public class HeepayPlugin {

	private static final int RESULT_CODE = 4128;

	/**
	 * payInfo is "tokenId,agentId,billNo,payType". The answer reaches activity.onActivityResult on
	 * the main thread, after this call returns.
	 */
	public static void pay(final Activity activity, String payInfo) {
		final Intent data = new Intent();
		data.putExtra("respCode", "-1");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, 0, RESULT_CODE, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
