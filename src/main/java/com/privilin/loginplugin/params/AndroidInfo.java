package com.privilin.loginplugin.params;

import com.privilin.loginplugin.ZHLoginSDK;

/**
 * Copies the SDK's current Android id and serial number once, at construction; a later change to
 * the SDK's device record does not reach an existing instance.
 */
public final class AndroidInfo {
	private String androidId = ZHLoginSDK.getInstance().getDeviceInfo().androidId;
	private String serialNumber = ZHLoginSDK.getInstance().getDeviceInfo().serialNumber;

	public final String getAndroidId() {
		return androidId;
	}

	public final String getSerialNumber() {
		return serialNumber;
	}

}
