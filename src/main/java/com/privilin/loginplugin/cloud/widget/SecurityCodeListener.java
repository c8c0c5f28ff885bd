package com.privilin.loginplugin.cloud.widget;

/**
 * <p>
 * Description: 对安全验证码发送过程进行回调通知
 * @ClassName: SecurityCodeListener 
 */
public interface SecurityCodeListener {
	
	/**
	 * <p>
	 * Description: 通知安全验证码发送错误
	 * @param errorMessage 服务器提示信息或网络请求失败提示信息
	 */
	void onError(String errorMessage);
	
	/**
	 * <p>
	 * Description: 通知正在发送安全验证码
	 */
	void onStart();
	
	/**
	 * <p>
	 * Description: 回调通知安全验证码发送成功
	 */
	void onSuccess();
	
}
