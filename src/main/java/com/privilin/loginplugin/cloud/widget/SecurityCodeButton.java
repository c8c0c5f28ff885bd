/*
 * A text view that requests a verification code for a stored phone number or email and then runs
 * the resend countdown. Callers set the phone number and code type, then call sendSecurityCode,
 * which disables the view and posts a send_code request whose reply reaches SendCodeCallback. That
 * callback calls back into dispatchOnSuccess and countDown, or into dispatchOnError, which
 * re-enables the view; SendCodeTimer re-enables it when the 60-second countdown ends. The stored
 * listener receives onStart, onSuccess or onError through the dispatch methods.
 */
package com.privilin.loginplugin.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.util.LogUtil;
import com.privilin.loginplugin.qzone.net.NetworkClient;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description: 安全验证码组件，含验证码发送、网络请求
 * @ClassName: SecurityCodeButton 
 */
public class SecurityCodeButton extends TextView {

	/**
	 * 手机号码
	 */
	private String phoneNum;
	/**
	 * 安全验证码监听
	 */
	private SecurityCodeListener listener;
	
	/**
	 * Package-visible so SendCodeTimer can cancel and clear it when the countdown finishes; each
	 * countDown() replaces it.
	 */
	CountDownTimer timer;
	
	private Context mContext;
	
	/**
	 * 安全验证码类型
	 */
	private int codeType;

	/**
	 * <p>
	 * Description: 初始化组件
	 * @param context
	 */
	public SecurityCodeButton(Context context) {
		this(context, null);
	}
	
	public SecurityCodeButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SecurityCodeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * <b>功能描述：60秒倒计时</b>
	 */
	final void countDown() {
		// Only reached after a successful send; the view stays disabled from send() until the
		// timer's onFinish re-enables it.
		timer = new SendCodeTimer(this);
		timer.start();
	}

	/**
	 * 
	 * 初始化
	 * @param context
	 */
	private void init(Context context) {
		// The base text size is 10, or 11 when the SDK's screenMode is 1, before being passed
		// through scaleTextSize.
		int baseTextSize = 10;
		if(ZHLoginSDK.screenMode==1)
			baseTextSize = 11;
		mContext = context;
		this.setTextSize(WeixinLogin.scaleTextSize(baseTextSize, mContext));
		this.setText("发送验证码");
		// Calls the no-argument overload, which enables the view and applies the orange idle
		// colour.
		setClickable();
	}

    /**
     * <b>功能描述：安全验证码发送</b>
     */
	private void send() {
		// The listener is notified before the view is disabled and before the request is made.
		dispatchOnStart();
		this.setClickable(false); // 设置是否可用
		this.setTextColor(Color.parseColor("#888888")); // 文字变灰
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "send_code"); // 发送验证码
		params.put("phone_or_email", phoneNum); // 手机号码
		// The code type travels as a decimal string, e.g. 1 becomes "1"; an unset type sends "0".
		params.put("type", codeType+""); //安全验证码类型
		// Type 1 adds the logged-in user's account id and login token to the request.
		if(codeType==1) {
			params.put("account", ZHLoginSDK.getUserInfo().getUserId());
			params.put("token", ZHLoginSDK.getUserInfo().getLoginToken());
		}
		// A copy is logged, so removing the token keeps it out of the log while params still sends
		// it.
		Map<String, String> logParams = new HashMap<String, String>(params);
		logParams.remove("token");
		LogUtil.logDebug("SecurityCodeButton#send#params", 116, 1, logParams.toString());
		NetworkClient.getInstance().request(mContext, params, new SendCodeCallback(this));
	}

	/**
	 * <p>
	 * Description: 界面恢复可点击状态
	 * 该方法不是调用方法，调用类无需调用该类
	 */
	final void setClickable() {
		// Overload of View.setClickable(boolean); used at init, on error and when the countdown
		// ends.
		this.setClickable(true); // 设置可用
		this.setTextColor(Color.parseColor("#f58a3c")); // 文字恢复颜色
	}

	/**
	 * <p>
	 * Description: 服务器响应信息
	 * 该方法不是调用方法，调用类无需调用该类
	 * @param message 服务器提示信息
	 */
	public void dispatchOnError(String message) {
		// Re-enables the view even when no listener is set, so a failed send always allows a
		// retry.
		setClickable();
		boolean isNoData = listener == null;
		if(!isNoData) {
			LogUtil.logErrorWithoutType(SecurityCodeButton.class.getName()+"#dispatchOnStart", 157, "验证码发送失败");
			listener.onError(message);
		}
	}

	/**
	 * <p>
	 * Description: 开始发送安全验证码时的事件
	 * 该方法不是调用方法，调用类无需调用该类
	 */
	public void dispatchOnStart() {
		boolean isNoData = listener == null;
		if(!isNoData) {
			LogUtil.logErrorWithoutType(SecurityCodeButton.class.getName()+"#dispatchOnStart", 139, "开始发送验证码");
			listener.onStart();
		}
	}

	/**
	 * <p>
	 * Description: 安全验证码发送成功的消息反馈
	 * 该方法不是调用方法，调用类无需调用该类
	 */
	public void dispatchOnSuccess() {
		boolean isNoData = listener == null;
		if(!isNoData) {
			LogUtil.logErrorWithoutType(SecurityCodeButton.class.getName()+"#dispatchOnStart", 148, "验证码发送成功");
			listener.onSuccess();
		}
	}
	
	/**
	 * <p>
	 * Description: 安全验证码发送动作
	 * 供调用类进行调用
	 * @param context 上下文信息
	 * @param listener 安全验证码发送监听
	 */
	public void sendSecurityCode(Context context, SecurityCodeListener listener) {
		this.mContext = context;
		this.listener = listener;
		// With an empty or null phone number nothing is sent and the listener gets no callback,
		// though it is still stored.
		boolean badPhone = TextUtils.isEmpty(this.phoneNum);
		if(badPhone) {
			LogUtil.logErrorWithoutType(SecurityCodeButton.class.getName()+"#sendSecurityCode", 64, "未传入手机号码");
		} else {
			send();
		}
	}
	
	/**
	 * <p>
	 * Description: 安全验证码发送动作
	 * 供调用类进行调用
	 * @param listener 安全验证码发送监听
	 */
	public void sendSecurityCode(SecurityCodeListener listener) {
		// Reuses the context stored by init or an earlier call; without one the call is silently
		// ignored.
		boolean hasContext = mContext != null;
		if(hasContext) {
			sendSecurityCode(mContext, listener);
		}
	}
	
	/**
	 * <p>
	 * Description: 设置安全验证码类型
	 * @param type 安全验证码类型
	 * @return SecurityCodeButton
	 */
	public SecurityCodeButton setCodeType(int type) {
		this.codeType = type;
		return this;
	}

	/**
	 * <p>
	 * Description: 设置手机号码
	 * @param phoneNum 手机号码
	 * @return SecurityCodeButton
	 */
	public SecurityCodeButton setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		return this;
	}
}
