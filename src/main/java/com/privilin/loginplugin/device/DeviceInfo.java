/*
 * Collects device identifiers and build details once, in the constructor, and exposes them as
 * public fields for building requests. Telephony reads that throw or return null become empty
 * strings, and a null ANDROID_ID becomes an empty string too. uniqueId is then derived from
 * ANDROID_ID, the serial and mac, so it depends on those values already being set.
 */
package com.privilin.loginplugin.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alipay.android.app.b.b;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.UUID;

/**
 * 本机的设备信息，SDK 初始化时从 Android 读取一次；各协议把这些字段发给服务器。
 * 读不到的值（没有权限、没有 SIM 卡等）为空串，基站位置为 -1。
 * 云游戏宿主模式下，UserRecordStore 会用宿主文件里的值覆盖其中几项。
 */
public class DeviceInfo {
	public String mac;
	public String imei;
	public String imsi;
	/** 网络类型（WeixinLogin.getNetType）。 */
	public String netType;
	/** 系统版本，例如 "14"。 */
	public String osVersion;
	public String brand;
	public String model;
	/** 基带版本。 */
	public String baseBand;
	/** 内核版本。 */
	public String kernel;
	/** 基站位置区码与小区号，读不到时为 -1。 */
	public int lac;
	public int cellId;
	public String androidId;
	/** 设备序列号（Build.SERIAL）。 */
	public String serialNumber;
	/** 由 ANDROID_ID、序列号和 MAC 算出的固定设备号（游客账号以它识别设备）。 */
	public String uniqueId;
	/** 系统 API 级别，例如 "34"。 */
	public String platformVersion;

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public DeviceInfo(Context context) {
		mac = b.a(context);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Without phone permission, or with no telephony service, these calls can throw; any
		// exception becomes null here and then "" below.
		try {
			imei = telephony.getDeviceId();
		} catch (Exception e) {
			imei = null;
		}
		try {
			imsi = telephony.getSubscriberId();
		} catch (Exception e) {
			imsi = null;
		}
		if (imei == null) {
			imei = "";
		}
		if (imsi == null) {
			imsi = "";
		}
		netType = String.valueOf(WeixinLogin.getNetType(context));
		osVersion = Build.VERSION.RELEASE;
		brand = Build.BRAND;
		model = Build.MODEL;
		baseBand = b.d();
		kernel = b.c();
		lac = b.c(context);
		cellId = b.d(context);
		androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		serialNumber = Build.SERIAL;
		// nameUUIDFromBytes builds a version 3, MD5-based UUID, so the same three values always
		// give the same id on every run.
		uniqueId = UUID.nameUUIDFromBytes((androidId + serialNumber + mac).getBytes()).toString();
		platformVersion = String.valueOf(Build.VERSION.SDK_INT);
	}
}
