/*
 * Builds the registration screen in code, stacking views top to bottom with addContentView: a
 * title bar, a phone field, a row holding the code field and send-code button, two password
 * fields, the register button and a back-to-login link. Dividers separate the inputs. The four
 * EditText fields and mContext are package-visible because the listeners and callbacks built here
 * read them to validate input and show toasts. Each clickable view gets its own listener object
 * holding this activity.
 */
package com.privilin.loginplugin.cloud;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;
import com.privilin.loginplugin.manager.WeixinLogin;

public class SignUpActivity extends CloudBaseActivity {

    EditText phoneField;
    EditText codeField;
    EditText passwordField;
    EditText confirmPasswordField;

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is called before the first addContentView call below.
        initContentLayout();
        // mContext is assigned before any view exists, so it is set before any listener can fire;
        // every listener and callback reads it for toasts and reports.
        mContext = this;

        RelativeLayout actionBar = createTitleBar("注册", true);
        addContentView(actionBar);
        ((ImageButton) actionBar.findViewById(1048585)).setOnClickListener(new SignUpBackListener(this));

        phoneField = createInputField("请输入手机号");
        setPhoneFilter(phoneField);
        addContentView(phoneField);

        addDivider();

        LinearLayout phoneOperation = new LinearLayout(this);
        phoneOperation.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneOperation.setLayoutParams(params);

        codeField = createInputField("请输入验证码");
        // Limits the code to 4 characters, which matches the exact length SignUpRegisterListener
        // requires.
        setMaxLength(codeField, 4);
        codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        ((LinearLayout.LayoutParams) codeField.getLayoutParams()).weight = 1;

        SecurityCodeButton codeBtn = createSecurityCodeButton();
        // This cast needs createSecurityCodeButton to have set LinearLayout.LayoutParams on the
        // button, otherwise a ClassCastException is thrown.
        LinearLayout.LayoutParams codeBtnParams = (LinearLayout.LayoutParams) codeBtn.getLayoutParams();
        codeBtnParams.topMargin = WeixinLogin.dpToPx(4, this);
        codeBtn.setLayoutParams(codeBtnParams);
        // The listener receives the button itself so it can set the phone number and call
        // sendSecurityCode on it.
        codeBtn.setOnClickListener(new SignUpSendCodeListener(this, codeBtn));

        phoneOperation.addView(codeField);
        phoneOperation.addView(codeBtn);

        addContentView(phoneOperation);

        addDivider();

        passwordField = createInputField("请输入密码");
        // Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
        passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        addContentView(passwordField);

        addDivider();

        confirmPasswordField = createInputField("请再次输入密码");
        confirmPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        addContentView(confirmPasswordField);

        addDivider();

        Button btn = createButton("注册");
        LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
        btnParams.topMargin = btnParams.bottomMargin = WeixinLogin.dpToPx(10, this);
        btn.setOnClickListener(new SignUpRegisterListener(this));
        addContentView(btn);

        TextView backTv = new TextView(this);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        tvParams.setMargins(0, 0, 0, WeixinLogin.dpToPx(20, this));
        backTv.setLayoutParams(tvParams);
        backTv.setText("返回登录");
        backTv.setTextColor(Color.parseColor("#f58a3c"));
        backTv.setTextSize(12);
        backTv.setOnClickListener(new SignUpReturnListener(this));

        addContentView(backTv);
    }
}
