/*
 * Builds the common JSON request envelope. getJsonObj creates a fresh BaseParamBean, whose field
 * initializers construct DeviceInfo, OtherInfo and AndroidInfo; each of those copies values from
 * the ZHLoginSDK singleton at that moment. It then nests the android block inside the device
 * block. Device info, other info, biz type, method and a did read from a system property all go
 * into one object. The result reflects whatever the SDK singleton holds at the time of the call.
 */
package com.privilin.loginplugin.params;

import java.io.Serializable;

import com.privilin.loginplugin.encrypt.util.SystemProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseParamBean implements Serializable{
	public static final int SEND_MSG=1;
	public static final int SEND_MSG_CALL_BACK=2;
	public static final String OPEN_WEB_VIEW="openWebView";
	public static final String START_PAY="startPay";
	public static final String PAY_SUCCESS="paySuccess";
	public static final String PAY_FAIL="payFail";
	public static final String LOGIN_FAIL="loginFail";
	public static final String SWITH_ACCOUNT="swithAccount";
	public static final String LOGOUT="logout";
	public static final String OPEN_USER_CENTER="openUserCenter";
	public static final String SYN_USER_INFO="synUserInfo";
	
	
	/**
	 * Field initializers run on every construction, so each new bean takes a fresh snapshot,
	 * including a new client_time from OtherInfo.
	 */
	private DeviceInfo deviceInfo=new DeviceInfo();
	private OtherInfo otherInfo=new OtherInfo();
	private AndroidInfo androidInfo=new AndroidInfo();
	/**
	 * Read from the system property ro.droid4x.did through SystemProperties.get; what comes back
	 * for an unset property is decided there.
	 */
	private String did=SystemProperties.get("ro.droid4x.did");
	
	
	
	
	
	/**
	 * Returns a new JSONObject on each call. For example, getJsonObj(SEND_MSG, OPEN_WEB_VIEW)
	 * yields biz_type 1 and method "openWebView" beside device_info, other_info and did.
	 * JSONException comes from org.json's put calls.
	 */
	public static JSONObject getJsonObj(int bizType,String method) throws JSONException{
		BaseParamBean baseParamBean = new BaseParamBean();
		JSONObject androidJsonObj=new JSONObject();
		androidJsonObj.put("android_id", baseParamBean.getAndroidInfo().getAndroidId());
		androidJsonObj.put("android_serial_number", baseParamBean.getAndroidInfo().getSerialNumber());
		JSONObject deviceJsonObj=new JSONObject();
		deviceJsonObj.put("mac", baseParamBean.getDeviceInfo().getMac());
		deviceJsonObj.put("imei", baseParamBean.getDeviceInfo().getImei());
		deviceJsonObj.put("imsi", baseParamBean.getDeviceInfo().getImsi());
		deviceJsonObj.put("net_type", baseParamBean.getDeviceInfo().getNetType());
		deviceJsonObj.put("os", baseParamBean.getDeviceInfo().getOs());
		deviceJsonObj.put("os_version", baseParamBean.getDeviceInfo().getOsVersion());
		deviceJsonObj.put("brand", baseParamBean.getDeviceInfo().getBrand());
		deviceJsonObj.put("model", baseParamBean.getDeviceInfo().getModel());
		deviceJsonObj.put("base_band", baseParamBean.getDeviceInfo().getBaseBand());
		deviceJsonObj.put("kernel", baseParamBean.getDeviceInfo().getKernel());
		deviceJsonObj.put("lac", baseParamBean.getDeviceInfo().getLac());
		deviceJsonObj.put("cell_id", baseParamBean.getDeviceInfo().getCellId());
		// android_info sits inside device_info, not at the top level of the envelope.
		deviceJsonObj.put("android_info", androidJsonObj);
		JSONObject otherJsonObj=new JSONObject();
		otherJsonObj.put("app_id", baseParamBean.getOtherInfo().getAppId());
		otherJsonObj.put("package_name", baseParamBean.getOtherInfo().getPackageName());
		otherJsonObj.put("sdk_version", baseParamBean.getOtherInfo().getSdkVersion());
		otherJsonObj.put("channel", baseParamBean.getOtherInfo().getChannel());
		otherJsonObj.put("app_version", baseParamBean.getOtherInfo().getAppVersion());
		// client_time is in whole seconds, as computed in OtherInfo.
		otherJsonObj.put("client_time", baseParamBean.getOtherInfo().getClientTime());
		
		
		JSONObject paramJsonObj=new JSONObject();
		paramJsonObj.put("biz_type", bizType);
		paramJsonObj.put("method", method);
		paramJsonObj.put("device_info", deviceJsonObj);
		paramJsonObj.put("other_info", otherJsonObj);
		// With a null did, org.json's put removes the key rather than storing null, so the
		// envelope then has no did at all.
		paramJsonObj.put("did", baseParamBean.getDid());
		
		
		return paramJsonObj;
	}
	
	
	
	public AndroidInfo getAndroidInfo() {
		return androidInfo;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public String getDid() {
		return did;
	}
	public OtherInfo getOtherInfo() {
		return otherInfo;
	}
	/**
	 * The setters swap a snapshot bean on an instance; getJsonObj never uses them because it
	 * always builds its own instance.
	 */
	public void setAndroidInfo(AndroidInfo androidInfo) {
		this.androidInfo = androidInfo;
	}
	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setOtherInfo(OtherInfo otherInfo) {
		this.otherInfo = otherInfo;
	}
	
	

}
