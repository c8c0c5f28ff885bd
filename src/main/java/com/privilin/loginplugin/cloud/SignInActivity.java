/*
 * Shows the account sign-in form and handles a successful login result. onCreate builds phone and
 * password fields, a login button, sign-up and forgotten-password links, and the service line,
 * attaching listener objects constructed with this activity. login checks only that the password
 * is non-empty, shows the loading dialog and posts a login request with a SignInResponseCallback.
 * onLoginSuccess copies a LoginResult into the SDK's shared user info, stores it with fresh
 * session data, fills the pay user info, notifies the SDK and closes the screen.
 */
package com.privilin.loginplugin.cloud;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.Utils.LoginEvent;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.model.LoginResult;
import com.privilin.loginplugin.qzone.net.HttpRequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignInActivity extends CloudBaseActivity {
	/**
	 * Read by the static login helper through the activity reference.
	 */
	EditText phoneField, passwordField;
	Context mContext;

	// 保存登录结果并通知登录成功
	static void onLoginSuccess(SignInActivity activity, JSONObject object) {
		// Each field below is copied into the object ZHLoginSDK.getUserInfo returns, so that
		// shared object is updated in place.
		LoginResult result = new LoginResult(object);
		ZHUserInfo info = ZHLoginSDK.getUserInfo();
		info.setUserId(result.getUserId());
		// The user name is set from the user id, not from a separate name field.
		info.setUserName(result.getUserId());
		info.setLocalUserName(result.getLocalUserName());
		info.setLoginToken(result.getLoginToken());
		info.setSecureLevel(result.getSecureLevel());
		info.setMobile(result.getMobile());
		info.setNickName(result.getNickName());
		// The VIP level is stored as its string form, for example 3 becomes "3", and the Ali flag
		// as "1" or "0".
		info.setViplevel("" + result.getVipLevel());
		info.setUpneedmoney(result.getUpNeedMoney());
		info.setLevelneedmoney(result.getLevelNeedMoney());
		info.setAliNoPwdAuth(result.isAliNoPwdAuth() ? "1" : "0");
		// A new AuthMessage copies title and content from the result's message instead of reusing
		// that object.
		AuthMessage authMessage = new AuthMessage();
		authMessage.setTitle(result.getAuthMessage().getTitle());
		authMessage.setContent(result.getAuthMessage().getContent());
		info.setAuthMessage(authMessage);
		ZHLoginSDK.getInstance().setStatus(5);
		UserRecordStore.getInstance().saveUserInfo(info);
		// Session data is cleared to null before the new value is set.
		UserRecordStore.getInstance().setSessionData(null);
		UserRecordStore.getInstance().setSessionData(result.getSessionData());
		LoginEvent event = new LoginEvent();
		event.success = true;
		event.userInfo = info;
		// Pay user info mirrors the token, id and name just written to the user info.
		ZHPayUserInfo payUserInfo = ZHPayUserInfo.getInstance();
		payUserInfo.setLoginToken(info.getLoginToken());
		payUserInfo.setUserId(info.getUserId());
		payUserInfo.setUserName(info.getUserName());
		ZHLoginSDK.getInstance().setPayUserInfo(payUserInfo);
		ZHLoginSDK.getInstance().setUserInfo(info);
		// Both SDK objects are set before notifyLoginSuccess, and the activity finishes only after
		// the notification.
		ZHLoginSDK.getInstance().notifyLoginSuccess();
		activity.finish();
	}

	// 校验密码后提交登录请求
	static void login(SignInActivity activity) {
		String account = getTrimmedText(activity.phoneField);
		String password = getTrimmedText(activity.passwordField);
		// Only the password is checked; an empty account is still posted as an empty string.
		if (TextUtils.isEmpty(password)) {
			WeixinLogin.showToast(activity.mContext, "请输入密码");
		} else {
			// The dialog stays up until hideLoading is called, at the latest when onDestroy runs.
			activity.showLoading();
			Map map = new HashMap<>();
			map.put("method", "login");
			// The trimmed text is never null, so concatenating with "" passes it through
			// unchanged.
			map.put("account", "" + account);
			map.put("password", "" + password);
			HttpRequestManager.getInstance().post(activity.mContext, map, new SignInResponseCallback(activity));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// super.onCreate already built a layout; this builds a replacement, and every row below
		// goes into the new list.
		initContentLayout();
		
		// 添加标题栏
		RelativeLayout titleBar = createTitleBar("登录", false);
		addContentView(titleBar);

		// 添加手机号
		phoneField = createInputField("请输入手机号");
		// No phone filter is applied here, so any text, not only an 11-digit number, is accepted
		// as the account.
		addContentView(phoneField);

		addDivider();

		// 输入密码
		passwordField = createInputField("请输入密码");
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addContentView(passwordField);

		addDivider();

		// 添加登录按钮
		Button loginButton = createButton("登录");
		LinearLayout.LayoutParams loginButtonParams = (LinearLayout.LayoutParams) loginButton.getLayoutParams();
		// This margin is 40 px, not dp-converted like the others; the params object is the
		// button's own, so no setLayoutParams call is needed.
		loginButtonParams.topMargin = 40;
		addContentView(loginButton);
		loginButton.setOnClickListener(new SignInLoginListener(this));
		

		// A relative row puts the sign-up link at the left edge and the forgotten-password link at
		// the right.
		RelativeLayout switchViewPanel = new RelativeLayout(this);
		LinearLayout.LayoutParams switchViewPanelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		switchViewPanelParams.topMargin = WeixinLogin.dpToPx(12, this);
		switchViewPanel.setLayoutParams(switchViewPanelParams);

		// 立即注册按钮
		TextView signUpButton = new TextView(this);
		signUpButton.setId(0x100003);
		RelativeLayout.LayoutParams signUpButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		signUpButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		signUpButton.setTextColor(Color.parseColor("#f98725"));
		signUpButton.setTextSize(14);
		signUpButton.setText("立即注册");
		signUpButton.setGravity(Gravity.CENTER);
		signUpButton.setLayoutParams(signUpButtonParams);
		signUpButton.setOnClickListener(new SignInToSignUpListener(this));

		// 忘记密码
		TextView forgetPasswordButton = new TextView(this);
		forgetPasswordButton.setId(0x100005);
		RelativeLayout.LayoutParams forgetPasswordButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		forgetPasswordButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		forgetPasswordButton.setBackgroundColor(Color.TRANSPARENT);
		forgetPasswordButton.setTextColor(Color.parseColor("#444444"));
		forgetPasswordButton.setTextSize(14);
		// The label comes from the string resource named zh_login_forgotPwdQuest.
		forgetPasswordButton.setText(WeixinLogin.getStringResource(this, "zh_login_forgotPwdQuest"));
		forgetPasswordButton.setLayoutParams(forgetPasswordButtonParams);
		forgetPasswordButton.setOnClickListener(new SignInToRetrievePasswordListener(this));

		// 添加到父view
		switchViewPanel.addView(signUpButton);
		switchViewPanel.addView(forgetPasswordButton);
		addContentView(switchViewPanel);
		// The service line is added last, below the link row.
		addServiceText();
	}
	
	
	}
