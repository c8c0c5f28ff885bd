package com.privilin.payPlugin.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.privilin.payPlugin.PayController;

/**
 * Small pay-side helpers.
 */
public final class PayUtils {

	private PayUtils() {
	}

	/** The user closed the pay centre: every pay-cancel listener hears it. */
	public static void notifyCancel() {
		PayController.getInstance().notifyPayCancel();
	}

	/**
	 * The game's channel id: the manifest meta-data HM_GAME_CHANNEL, "" when there is none.
	 */
	public static String readChannelId(Application application) {
		try {
			ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("HM_GAME_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("HM_GAME_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
