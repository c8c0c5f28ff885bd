/*
 * The Context constructor reads the package name, versionCode and versionName from PackageManager
 * and records whether a saved file exists yet. The Application constructor then overlays the app
 * id, state, orientation and both flags from that JSON file. save() writes those five values back,
 * while the package and version values are never stored and are read again on each construction.
 * load and save are synchronized on the instance, so calls on one object from the main, init and
 * logout threads do not interleave.
 */
package com.privilin.loginplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.privilin.lib.Utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 游戏应用的信息（appId、包名、版本）和 SDK 需要在进程重启后恢复的状态（SDK 状态、屏幕方向、
 * 是否显示游客登录）。save() 把它写到 SD 卡上的 hm_sdk/app_info_&lt;包名&gt;（JSON），
 * loadFromSdCard() 读回来。
 */
public class AppInfo {
	private static final String sdkDir = "hm_sdk";
	/** request_source 参数：请求来自安卓 SDK。 */
	private static final String REQUEST_SOURCE = "android_sdk";
	/** 同一来源在服务器来源表里的序号（QQ空间支付地址与签名用）。 */
	private static final int REQUEST_SOURCE_INDEX = 1;

	/** 游戏在平台上的 id（HMPay.init 传入）。 */
	public String appId;
	public String packageName;
	/** 版本号 versionCode（文本）。 */
	public String appVersion;
	/** 版本名 versionName。 */
	public String versionName;
	/** ZHLoginSDK 的状态（见 ZHLoginSDK.state），进程重启后恢复。 */
	public int state = -2;
	/** 屏幕方向（ZHLoginSDK.screenMode：0 横屏，1 竖屏）。 */
	public int screenOrientation;
	public boolean showTouristLogin;
	/** 是否显示微信登录（init_sdk 的 show_wx_btn）。 */
	public boolean hasOtherFlag;

	/** 本机上还没有保存过应用信息，即安装后第一次启动。 */
	private boolean initStartApp;

	public AppInfo(Context context, String appId) {
		this.appId = appId;
		this.packageName = context.getPackageName();
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			this.appVersion = String.valueOf(packageInfo.versionCode);
			this.versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("读取应用版本失败:" + e);
		}
		// This is computed before load() runs, so it reflects whether the file existed when this
		// instance was built, and a later save() does not change it.
		this.initStartApp = !getFile(packageName).exists();
	}

	/** 没有传入 appId 时：应用信息取自上次保存的记录。 */
	public AppInfo(Application application) {
		// With a null appId, the app id can come only from the saved file; if that file is missing
		// or unreadable, appId stays null.
		this(application, null);
		load();
	}

	/** 读回 save() 保存的信息（进程被系统杀掉后重建 SDK 时用）；没有保存过时只有包名与版本。 */
	public static AppInfo loadFromSdCard(Activity activity) {
		return new AppInfo(activity.getApplication());
	}

	private static File getFile(String packageName) {
		return new File(new File(Environment.getExternalStorageDirectory(), sdkDir), "app_info_" + packageName);
	}

	public boolean isInitStartApp() {
		return initStartApp;
	}

	public String getRequestSource() {
		return REQUEST_SOURCE;
	}

	public int getRequestSourceIndex() {
		return REQUEST_SOURCE_INDEX;
	}

	/** 是否读取助手应用与各游戏共用的账号记录（UserRecordStore 的 market 文件）。 */
	public boolean isMarketLoginEnabled() {
		return true;
	}

	private synchronized void load() {
		File file = getFile(packageName);
		if (!file.exists()) {
			return;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length, and the loop keeps reading because one
			// read may return fewer bytes; it stops early at the end of the stream, and only the
			// bytes read are decoded.
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			JSONObject json = new JSONObject(new String(bytes, 0, read, "UTF-8"));
			// The has() check and the opt defaults below keep the current value when a key is
			// absent, so a missing key leaves state at -2, orientation at 0 and both flags false.
			if (json.has("app_id")) {
				appId = json.getString("app_id");
			}
			state = json.optInt("state", state);
			screenOrientation = json.optInt("screen_orientation", screenOrientation);
			showTouristLogin = json.optBoolean("show_tourist_login", showTouristLogin);
			hasOtherFlag = json.optBoolean("has_other_flag", hasOtherFlag);
		} catch (Exception e) {
			Logger.e("加载应用信息失败:" + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.e("加载应用信息关闭流失败:" + e);
				}
			}
		}
	}

	/** 保存到 SD 卡（只在 SD 卡可写时）。主线程、初始化线程和注销线程都会调用。 */
	public synchronized void save() {
		// Without mounted external storage nothing is written, and any earlier file stays as it
		// was.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Logger.d("SD卡不可写，应用信息未保存");
			return;
		}
		FileOutputStream out = null;
		try {
			File file = getFile(packageName);
			// The result of mkdirs is ignored; if the directory cannot be made, the
			// FileOutputStream below throws and the catch logs the error.
			file.getParentFile().mkdirs();
			JSONObject json = new JSONObject();
			// In org.json, putting a null value removes the key, so a null appId is not written
			// and a later load() leaves appId unchanged.
			json.put("app_id", appId);
			json.put("state", state);
			json.put("screen_orientation", screenOrientation);
			json.put("show_tourist_login", showTouristLogin);
			json.put("has_other_flag", hasOtherFlag);
			// FileOutputStream truncates an existing file, so each save replaces the whole record.
			out = new FileOutputStream(file);
			out.write(json.toString().getBytes("UTF-8"));
		} catch (Exception e) {
			Logger.e("保存应用信息失败:" + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e("保存应用信息关闭流失败:" + e);
				}
			}
		}
	}
}
