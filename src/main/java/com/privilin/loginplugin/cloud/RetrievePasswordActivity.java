/*
 * Runs the password-retrieval form. onCreate stacks phone, code with send button, password and
 * confirmation rows with dividers, and attaches listener objects constructed with this activity.
 * The static helpers take the activity and read its fields and mContext, so they depend on
 * onCreate having run. sendSecurityCode checks the phone before the SecurityCodeButton requests a
 * code. submitNewPassword validates all four fields in turn and posts a lost_password request with
 * a RetrievePasswordResponseCallback; onPasswordRetrieved shows a success toast and closes the
 * screen.
 */
package com.privilin.loginplugin.cloud;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.HttpRequestManager;
import com.privilin.loginplugin.qzone.net.stats.event.EventReporter;

import java.util.HashMap;
import java.util.Map;

public class RetrievePasswordActivity extends CloudBaseActivity {
	/**
	 * Filled in onCreate; the static helpers read them through the activity reference.
	 */
	EditText phoneField, codeField, passwordField, confirmPasswordField;
	Context mContext;

	// 校验手机号后发送验证码
	static void sendSecurityCode(RetrievePasswordActivity activity, SecurityCodeButton button) {
		// The event is reported before validation, so it is sent even when the phone check fails.
		EventReporter.getInstance().reportEvent(activity.mContext, 12, 101);
		String phone = getTrimmedText(activity.phoneField);
		// Only a trimmed value of exactly 11 characters passes; for example a 10-digit entry shows
		// the phone toast and no code is requested.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			// Phone and code type are set on the button before it sends, and the callback is bound
			// to this activity.
			button.setPhoneNum(phone).setCodeType(2).sendSecurityCode(new RetrievePasswordCodeCallback(activity));
		} else {
			WeixinLogin.showToast(activity.mContext, "请输入正确的手机号");
		}
	}

	// 校验输入后提交找回密码请求
	static void submitNewPassword(RetrievePasswordActivity activity) {
		// Reported on every submit attempt, before any check runs.
		EventReporter.getInstance().reportEvent(activity.mContext, 12, 102);
		String phone = getTrimmedText(activity.phoneField);
		// Checks run in order phone, code, password, confirmation, then equality, and only the
		// first failure's toast is shown; for example an empty code with a valid phone shows the
		// code toast without looking at the passwords.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			String code = getTrimmedText(activity.codeField);
			if (!TextUtils.isEmpty(code) && code.length() == 4) {
				String password = getTrimmedText(activity.passwordField);
				if (!TextUtils.isEmpty(password) && WeixinLogin.isValidPassword(password)) {
					String confirmPassword = getTrimmedText(activity.confirmPasswordField);
					// Both passwords must pass isValidPassword before equality is compared, so a
					// confirmation that breaks the rules shows the rules toast, not the mismatch
					// one.
					if (!TextUtils.isEmpty(confirmPassword) && WeixinLogin.isValidPassword(confirmPassword)) {
						if (!TextUtils.equals(password, confirmPassword)) {
							WeixinLogin.showToast(activity.mContext, "两次输入的密码不一致");
						} else {
							// Reached only when every check passes; HttpRequestManager posts the
							// raw map with a callback bound to this activity.
							Map map = new HashMap<>();
							map.put("method", "lost_password");
							map.put("phone_or_email", phone);
							map.put("validation_code", "" + code);
							map.put("password", "" + password);
							HttpRequestManager.getInstance().post(activity.mContext, map, new RetrievePasswordResponseCallback(activity));
						}
					} else {
						WeixinLogin.showToast(activity.mContext, "密码必须至少包含一个大写字母和一个小写字母，并且6~20位的字母或数字");
					}
				} else {
					WeixinLogin.showToast(activity.mContext, "密码必须至少包含一个大写字母和一个小写字母，并且6~20位的字母或数字");
				}
			} else {
				WeixinLogin.showToast(activity.mContext, "请输入正确的验证码");
			}
		} else {
			WeixinLogin.showToast(activity.mContext, "请输入正确的手机号");
		}
	}

	static void onPasswordRetrieved(RetrievePasswordActivity activity) {
		// Shows the success toast and closes only this screen; it does not log in.
		WeixinLogin.showToast(activity, "密码找回成功,请手动登录");
		activity.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate already built a content layout; this call builds a new one and replaces
		// the content view, so the rows below go into the new list.
		initContentLayout();
		// Set before any listener can run; the static helpers use it for toasts, events and
		// requests.
		mContext = this;
		
		// 添加标题栏
		RelativeLayout titleBar = createTitleBar("修改密码", true);
		addContentView(titleBar);
		// The bar was built with hasBackButton true, so the lookup of 0x100009 finds the button.
		ImageButton backButton = (ImageButton) titleBar.findViewById(0x100009);
		backButton.setOnClickListener(new RetrievePasswordBackListener(this));
		
		// 添加手机号
		phoneField = createInputField("请输入手机号");
		setPhoneFilter(phoneField);
		addContentView(phoneField);

		addDivider();
		
		// 添加验证码以及验证码按钮
		LinearLayout securityCodePanel = new LinearLayout(this);
		securityCodePanel.setOrientation(LinearLayout.HORIZONTAL);
		securityCodePanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The code field is capped at 4 digits, matching submitNewPassword's length check, and
		// gets weight 1 so it takes the row width left beside the send button.
		codeField = createInputField("请输入验证码");
		setMaxLength(codeField, 4);
		codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
		((LinearLayout.LayoutParams) codeField.getLayoutParams()).weight = 1;

		SecurityCodeButton securityCodeButton = createSecurityCodeButton();
		LinearLayout.LayoutParams securityCodeButtonParams = (LinearLayout.LayoutParams) securityCodeButton.getLayoutParams();
		// Matches the 4 dp top margin createInputField gives the code field, so both sit on the
		// same line.
		securityCodeButtonParams.topMargin = WeixinLogin.dpToPx(4, this);
		securityCodeButton.setLayoutParams(securityCodeButtonParams);
		securityCodeButton.setOnClickListener(new RetrievePasswordSendCodeListener(this, securityCodeButton));
		securityCodePanel.addView(codeField);
		securityCodePanel.addView(securityCodeButton);
		addContentView(securityCodePanel);

		addDivider();
		
		// 输入密码
		passwordField = createInputField("请输入密码");
		// The password fields have no length cap; length and content are checked only by
		// isValidPassword on submit.
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addContentView(passwordField);

		addDivider();

		// 再次输入密码
		confirmPasswordField = createInputField("请再次输入密码");
		confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addContentView(confirmPasswordField);

		addDivider();

		// 添加确定按钮
		Button confirmButton = createButton("确定");
		LinearLayout.LayoutParams confirmButtonParams = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
		confirmButtonParams.topMargin = confirmButtonParams.bottomMargin = WeixinLogin.dpToPx(20, this);
		confirmButton.setOnClickListener(new RetrievePasswordConfirmListener(this));
		addContentView(confirmButton);
	}
	
	
	}
