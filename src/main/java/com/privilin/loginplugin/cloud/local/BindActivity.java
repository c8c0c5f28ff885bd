/*
 * Builds the phone-binding screen in code: a title bar, a hint line, a phone field, a four-digit
 * code field with a send-code button, optional password fields and a submit button.
 * SendCodeClickListener and SubmitClickListener read the input fields, check them and start the
 * requests. BindCallback and SendCodeCallback report results back through hideLoading, toasts and
 * sendAction. The system back key and the title-bar back button both end with
 * sendFinishAllBroadcast. The password fields exist only if the stored user's secure level is 5
 * when onCreate runs, so any code that reads them must apply the same check.
 */
package com.privilin.loginplugin.cloud.local;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.cloud.CloudBaseActivity;
import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.qzone.net.report.ReportData;

/**
 * 绑定手机号页面
 */
public class BindActivity extends CloudBaseActivity {

	/**
	 * Set to this activity in onCreate. The listeners and callbacks use it for toasts and reports,
	 * so it is null until onCreate has run.
	 */
	Context mContext;

	EditText phoneInput;
	EditText codeInput;
	/**
	 * Both stay null unless the secure level is 5 during onCreate. SubmitClickListener reads them
	 * only under the same check.
	 */
	EditText passwordInput;
	EditText confirmPasswordInput;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, also sends the finish-all broadcast, the same as the
		// title-bar back button.
		sendFinishAllBroadcast();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initContentLayout();
		mContext = this;
		RelativeLayout head = createTitleBar("绑定手机号", true);
		addContentView(head);
		// Finds the title bar's back button by a fixed numeric id. If no view carries that id,
		// back is null and setOnClickListener throws.
		ImageButton back = (ImageButton) head.findViewById(1048585);
		back.setOnClickListener(new BackClickListener(this));

		TextView tips = new TextView(this);
		LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(-1, -2);
		tipsParams.topMargin = WeixinLogin.dpToPx(12, this);
		tipsParams.bottomMargin = tipsParams.topMargin;
		tips.setTextColor(Color.parseColor("#b81b26"));
		tips.setTextSize(14);
		tips.setText("绑定手机号后，您可以通过【手机号+密码】方式进行登录");
		tips.setLayoutParams(tipsParams);
		addContentView(tips);

		phoneInput = createInputField("请输入手机号");
		setPhoneFilter(phoneInput);
		addContentView(phoneInput);
		addDivider();

		LinearLayout sendCodeLayout = new LinearLayout(this);
		sendCodeLayout.setOrientation(LinearLayout.HORIZONTAL);
		sendCodeLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		codeInput = createInputField("请输入验证码");
		// Limits the code to 4 characters, the exact length that SubmitClickListener requires.
		setMaxLength(codeInput, 4);
		codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		((LinearLayout.LayoutParams) codeInput.getLayoutParams()).weight = 1;
		SecurityCodeButton codeButton = createSecurityCodeButton();
		LinearLayout.LayoutParams codeButtonParams = (LinearLayout.LayoutParams) codeButton.getLayoutParams();
		codeButtonParams.topMargin = WeixinLogin.dpToPx(4, this);
		codeButton.setLayoutParams(codeButtonParams);
		codeButton.setOnClickListener(new SendCodeClickListener(this, codeButton));
		// The code field has weight 1, so it takes the row space left beside the button.
		sendCodeLayout.addView(codeInput);
		sendCodeLayout.addView(codeButton);
		addContentView(sendCodeLayout);
		addDivider();

		// Checked only once, here. If the level changes later, the fields are not added or removed
		// on this page.
		if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() == 5) {
			passwordInput = createInputField("请输入密码");
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			addContentView(passwordInput);
			addDivider();
			confirmPasswordInput = createInputField("请再次输入密码");
			confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			addContentView(confirmPasswordInput);
			addDivider();
		}

		Button submitButton = createButton("提交");
		LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) submitButton.getLayoutParams();
		btnParams.topMargin = WeixinLogin.dpToPx(20, this);
		btnParams.bottomMargin = btnParams.topMargin;
		addContentView(submitButton);
		submitButton.setOnClickListener(new SubmitClickListener(this));

		// Reports action 101 each time the page is created.
		sendAction(101, null);
	}

	/**
	 * 数据上报
	 * 
	 * @param action 事件动作
	 * @param actionReason 失败原因
	 */
	final void sendAction(int action, String actionReason) {
		// Every report uses scene 16 and the current user id as its account. actionReason is
		// attached only when it is non-empty, so null and "" both leave it out.
		ReportData reportData = new ReportData();
		reportData.setScene(16);
		reportData.setAction(action);
		reportData.setAccount(ZHLoginSDK.getInstance().getUserInfo().getUserId());
		if (!TextUtils.isEmpty(actionReason)) {
			reportData.setActionReason(actionReason);
		}
		DataReporter.getInstance().report(mContext, reportData);
	}

}
