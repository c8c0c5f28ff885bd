/*
 * Copies device details from the SDK singleton's device record
 * (com.privilin.loginplugin.device.DeviceInfo) into its own fields when constructed. It exposes
 * them through getters that BaseParamBean uses to fill device_info. Brand alone comes from
 * Build.MANUFACTURER instead of the SDK record, and os is a fixed 1.
 */
package com.privilin.loginplugin.params;

import android.os.Build;

import com.privilin.loginplugin.ZHLoginSDK;

public final class DeviceInfo {
	private String mac = ZHLoginSDK.getInstance().getDeviceInfo().mac;
	private String imei = ZHLoginSDK.getInstance().getDeviceInfo().imei;
	private String imsi = ZHLoginSDK.getInstance().getDeviceInfo().imsi;
	private String netType = ZHLoginSDK.getInstance().getDeviceInfo().netType;
	private int os = 1;
	private String osVersion = ZHLoginSDK.getInstance().getDeviceInfo().osVersion;
	private String brand = Build.MANUFACTURER;
	private String model = ZHLoginSDK.getInstance().getDeviceInfo().model;
	private String baseBand = ZHLoginSDK.getInstance().getDeviceInfo().baseBand;
	private String kernel = ZHLoginSDK.getInstance().getDeviceInfo().kernel;
	/**
	 * Appending an empty string turns lac and cellId into text whatever their source type. A null
	 * reference there becomes the literal text null.
	 */
	private String lac = ZHLoginSDK.getInstance().getDeviceInfo().lac + "";
	private String cellId = ZHLoginSDK.getInstance().getDeviceInfo().cellId + "";

	public final String getNetType() {
		return this.netType;
	}

	public final int getOs() {
		return this.os;
	}

	public final String getBaseBand() {
		return this.baseBand;
	}

	public final String getKernel() {
		return this.kernel;
	}

	public final String getLac() {
		return this.lac;
	}

	public final String getCellId() {
		return this.cellId;
	}

	public final String getBrand() {
		return this.brand;
	}

	public final String getImei() {
		return this.imei;
	}

	public final String getImsi() {
		return this.imsi;
	}

	public final String getMac() {
		return this.mac;
	}

	public final String getModel() {
		return this.model;
	}

	public final String getOsVersion() {
		return this.osVersion;
	}
}
