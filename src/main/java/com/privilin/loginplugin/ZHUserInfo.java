/*
 * Holds the current user's identity and profile in one process-wide object that is swapped rather
 * than reset. getInstance creates it lazily, getNewInstance and setInstance replace it, and
 * clearInstance drops it; all four lock on the class. toJsonObject and jsonObject2Object form a
 * round trip covering only the persisted account fields. getDialogTime and setDialogTime keep a
 * per-account timestamp in SharedPreferences, outside the object itself.
 */
package com.privilin.loginplugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.bean.AuthMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户（单例）及其资料。
 * <p>
 * 登录协议把服务器的回复写进 getInstance()；getNewInstance() 换上一个新的对象作为单例，
 * 之后的 getInstance() 都拿到它。UserRecordStore 用 toJsonObject() / jsonObject2Object()
 * 把已登录过的账号存到本地文件里再读回来。
 */
public class ZHUserInfo extends ZHPayUserInfo {
	/**
	 * Separate from ZHPayUserInfo's payInstance: static methods hide rather than override, so
	 * ZHPayUserInfo.getInstance() and ZHUserInfo.getInstance() return two distinct objects, and
	 * which one a caller gets depends on the class named in the call.
	 */
	private static ZHUserInfo instance;

	/** 用户在登录框里输入、在账号列表里显示的账号名。 */
	public String localUserName;
	/** 账号安全等级（服务器 levelid）；0 表示游客账号，尚未绑定手机或邮箱。 */
	public int secureLevel;
	/** 服务器是否支持平台币（is_support_haimabi）。 */
	public boolean isSupportPrivilinCoin = true;

	private String mobile;
	private boolean bindMobile;
	private String nickName;
	private String viplevel;
	private String upneedmoney;
	private String levelneedmoney;
	private float privilinMoney;
	/** 是否已签约支付宝免密支付："1" 已签约，"0" 未签约。 */
	private String aliNoPwdAuth;
	private AuthMessage authMessage;
	private int messageTotalNum;
	/** 本地记录的红点与计数（见 LocalDataManager）。 */
	private int rechargeRed;
	private int vipRedRound;
	private int voucherNum;
	private int propNum;
	/** 悬浮窗活动按钮是否已经点过。 */
	private boolean acRed;
	/** 本次登录是否来自扫码登录。 */
	private boolean scanLogin;

	/**
	 * Never returns null: after clearInstance the next call creates an empty user. Being
	 * synchronized on the class, it cannot race with getNewInstance, setInstance or clearInstance
	 * and produce two objects.
	 */
	public static synchronized ZHUserInfo getInstance() {
		if (instance == null) {
			instance = new ZHUserInfo();
		}
		return instance;
	}

	/** 换上一个新的用户对象作为单例并返回它。 */
	public static synchronized ZHUserInfo getNewInstance() {
		// Code that kept the previous object still holds it; only later getInstance calls see this
		// fresh one, whose fields are all defaults except isSupportPrivilinCoin, which starts
		// true.
		instance = new ZHUserInfo();
		return instance;
	}

	public static synchronized void setInstance(ZHUserInfo userInfo) {
		instance = userInfo;
	}

	/** 注销时丢掉当前用户。 */
	public static synchronized void clearInstance() {
		instance = null;
	}

	/** 由本地保存的一条账号记录（toJsonObject 的结果）生成一个新的用户对象；出错时返回 null。 */
	public static ZHUserInfo jsonObject2Object(JSONObject json) {
		// A null record gives null rather than an empty user, so callers must check the result.
		if (json == null) {
			return null;
		}
		ZHUserInfo user = new ZHUserInfo();
		// The null fallback matters because a null field is dropped from the JSON when saved
		// (org.json's put removes the key for a null value), so a missing key reads back as null,
		// not as an empty string.
		user.userId = json.optString("user_id", null);
		user.userName = json.optString("user_name", null);
		user.loginToken = json.optString("login_token", null);
		user.localUserName = json.optString("local_user_name", null);
		// A missing secure_level reads as 0 and a missing boolean as false, so an incomplete
		// record comes back as a guest account with no bound mobile.
		user.secureLevel = json.optInt("secure_level");
		user.mobile = json.optString("mobile", null);
		user.bindMobile = json.optBoolean("bind_mobile");
		user.nickName = json.optString("nick_name", null);
		user.acRed = json.optBoolean("ac_red");
		user.scanLogin = json.optBoolean("scan_login");
		// Fields not listed above, such as money, VIP level, counts and authMessage, stay at their
		// defaults on the returned object.
		return user;
	}

	/** 本地账号记录：身份与资料字段（金额、红点等每次登录都会重新取得，不保存）。 */
	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		// If a put fails, the error is logged and the object is returned with only the keys
		// written before the failure.
		try {
			// Keys must match those read in jsonObject2Object exactly; renaming one here without
			// renaming it there silently loses that field on reload.
			json.put("user_id", userId);
			json.put("user_name", userName);
			json.put("login_token", loginToken);
			json.put("local_user_name", localUserName);
			json.put("secure_level", secureLevel);
			json.put("mobile", mobile);
			json.put("bind_mobile", bindMobile);
			json.put("nick_name", nickName);
			json.put("ac_red", acRed);
			json.put("scan_login", scanLogin);
		} catch (JSONException e) {
			Logger.e("用户记录转换成JSON失败:" + e);
		}
		return json;
	}

	public String getLocalUserName() {
		return localUserName;
	}

	public void setLocalUserName(String localUserName) {
		this.localUserName = localUserName;
	}

	public int getSecureLevel() {
		return secureLevel;
	}

	public void setSecureLevel(int secureLevel) {
		this.secureLevel = secureLevel;
	}

	public boolean isSupportPrivilinCoin() {
		return isSupportPrivilinCoin;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getViplevel() {
		return viplevel;
	}

	public void setViplevel(String viplevel) {
		this.viplevel = viplevel;
	}

	public void setUpneedmoney(String upneedmoney) {
		this.upneedmoney = upneedmoney;
	}

	public void setLevelneedmoney(String levelneedmoney) {
		this.levelneedmoney = levelneedmoney;
	}

	public float getPrivilinMoney() {
		return privilinMoney;
	}

	public void setPrivilinMoney(float privilinMoney) {
		this.privilinMoney = privilinMoney;
	}

	public String getAliNoPwdAuth() {
		return aliNoPwdAuth;
	}

	public void setAliNoPwdAuth(String aliNoPwdAuth) {
		this.aliNoPwdAuth = aliNoPwdAuth;
	}

	public AuthMessage getAuthMessage() {
		return authMessage;
	}

	public void setAuthMessage(AuthMessage authMessage) {
		this.authMessage = authMessage;
	}

	public int getMessageTotalNum() {
		return messageTotalNum;
	}

	public void setMessageTotalNum(int messageTotalNum) {
		this.messageTotalNum = messageTotalNum;
	}

	public int getRechargeRed() {
		return rechargeRed;
	}

	public void setRechargeRed(int rechargeRed) {
		this.rechargeRed = rechargeRed;
	}

	public int getVipRedRound() {
		return vipRedRound;
	}

	public void setVipRedRound(int vipRedRound) {
		this.vipRedRound = vipRedRound;
	}

	public int getVoucherNum() {
		return voucherNum;
	}

	public void setVoucherNum(int voucherNum) {
		this.voucherNum = voucherNum;
	}

	public int getPropNum() {
		return propNum;
	}

	public void setPropNum(int propNum) {
		this.propNum = propNum;
	}

	public boolean getAcRed() {
		return acRed;
	}

	public void setAcRed(boolean acRed) {
		this.acRed = acRed;
	}

	public boolean isScanLogin() {
		return scanLogin;
	}

	public void setScanLogin(boolean scanLogin) {
		this.scanLogin = scanLogin;
	}

	/** 上次为该账号弹出活动对话框的时间（毫秒），按用户名保存在 "privilin_sdk" 配置里；没有时为 0。 */
	public long getDialogTime(Context context) {
		// The key embeds userName, so each account has its own timestamp; for example, user "abc"
		// uses "dialog_time_abc". A return of 0 means no time was ever stored for that name.
		return context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE).getLong("dialog_time_" + userName, 0L);
	}

	public void setDialogTime(long time, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("privilin_sdk", Context.MODE_PRIVATE).edit();
		editor.putLong("dialog_time_" + userName, time);
		// commit writes before returning, so the calling thread waits for the disk write.
		editor.commit();
	}

	@Override
	public String toString() {
		return "ZHUserInfo{userId='" + userId + "', userName='" + userName + "', localUserName='" + localUserName
				+ "', secureLevel=" + secureLevel + ", mobile='" + mobile + "', nickName='" + nickName
				+ "', viplevel='" + viplevel + "', privilinMoney=" + privilinMoney + ", scanLogin=" + scanLogin + "}";
	}
}
