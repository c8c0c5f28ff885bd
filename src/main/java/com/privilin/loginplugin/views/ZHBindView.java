/*
 * Runs one form page that binds an email, binds a phone number or resets a forgotten password,
 * chosen by the BindViewType passed in as the page data. createContentView builds the account
 * field with its get-code button, the code field, an optional password pair and a submit button,
 * then sets texts and visibility from that type and the SDK user's secure level. onClick drives
 * the flow: get-code validates the account and asks SendCodeManager for a code, and submit
 * validates every field and hands off to ForgotPwdManager or BindAccountManager. Their callbacks
 * restore the buttons, or finish the page, update the SDK user and request fresh info through
 * UserInfoProtocol, whose result reaches onTaskFinished. onDestroy detaches the page from each
 * helper it registered with.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.callback.OnPasswordForgotListener;
import com.privilin.loginplugin.callback.OnSafeUpListener;
import com.privilin.loginplugin.callback.OnSendCodeListener;
import com.privilin.loginplugin.manager.BindAccountManager;
import com.privilin.loginplugin.manager.ForgotPwdManager;
import com.privilin.loginplugin.manager.SendCodeManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;

import java.util.regex.Pattern;

public final class ZHBindView extends Page
        implements View.OnClickListener, AsyncTaskListener,
        OnPasswordForgotListener, OnSafeUpListener,
        OnSendCodeListener {
    /** 本页的用途：绑定邮箱、绑定手机或找回密码。 */
    public enum BindViewType { bindEmail, bindPhone, ForgotPwd }

    /**
     * View ids give the RelativeLayout BELOW rules something to anchor to, and onClick uses them
     * to tell the close, get-code and submit buttons apart, so each must stay distinct within this
     * layout.
     */
    private static final int closeButtonId = 1056777;
    private static final int containerLabelID = 1056769;
    private static final int containerLabelPanelID = 1056771;
    private static final int passwordLabelID = 1056773;
    private static final int buttonSubmitId = 1056772;
    private static final int buttonId = 1056770;
    private ImageButton closeButton;
    private EditText accountEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Each manager field is only assigned when its request is started from onClick, and is kept so
     * onDestroy can remove this page as its listener.
     */
    private ForgotPwdManager forgotPwdManager;
    private BindAccountManager bindAccountManager;
    Button getCodeButton;
    Button submitButton;
    private SendCodeManager sendCodeManager;
    /**
     * Bound to the main looper so the message sent from onTaskFinished is handled on the UI
     * thread; as a field initializer it runs after the Page constructor, which must already have
     * set context.
     */
    private Handler handler = new BindViewHandler(this.context.getMainLooper());
    private UserInfoProtocol userInfoProtocol;
    /**
     * Read from the SDK user when the layout is built, and stays 0 when there is no user, so the
     * password panel is then shown.
     */
    private int currentSecureLevel;
    /**
     * Created in createContentView and started only after a code has been sent successfully.
     */
    private CountdownTimer countdownTimer;
    /**
     * Passed to checkPassword for the confirm field; any non-zero value selects the "enter confirm
     * password" toast, while 0 is used for the main password.
     */
    private int confirmInputType = 1;

    public ZHBindView(PageNavigator navigator, Context context, Object data) {
        super(navigator, context, data);
    }

    /**
     * Detaches this page from every helper that was actually created; a null field means that
     * request was never started and is skipped.
     */
    @Override
    protected final void onDestroy() {
        if (this.sendCodeManager != null) {
            this.sendCodeManager.removeListener(this);
        }
        if (this.bindAccountManager != null) {
            this.bindAccountManager.removeListener(this);
        }
        if (this.forgotPwdManager != null) {
            this.forgotPwdManager.removeListener(this);
        }
        if (this.userInfoProtocol != null) {
            this.userInfoProtocol.removeListener(this);
        }
    }

    /**
     * Builds the whole view tree and returns the padded root. The fields assigned here (edits,
     * buttons, countdown timer) must exist before onClick or any callback runs.
     */
    @Override
    protected final View createContentView(PageNavigator navigator, Context context) {
        this.countdownTimer = new CountdownTimer(this);
        ResourceManager resourceManager = ResourceManager.getInstance(context);
        RelativeLayout mLayout = new RelativeLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the root fills the page, with a 10dp inset
        // on every side.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        mLayout.setPadding(WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context), WeixinLogin.dip2px(10, context));
        mLayout.setLayoutParams(mLayoutParams);
        ScrollView scrollView = new ScrollView(context);
        // The white card is a 390dp-wide ScrollView centred in the root, so a tall form scrolls
        // instead of being cut off.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(390, context), -2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        scrollView.setLayoutParams(layoutParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setBackgroundDrawable(WeixinLogin.createShapeDrawable(Color.WHITE, Paint.Style.FILL, context));
        mLayout.addView(scrollView);
        RelativeLayout frameLayout = new RelativeLayout(context);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        scrollView.addView(frameLayout);
        // Despite its name this is a RelativeLayout holding the close button, title, input panel,
        // password panel and submit button, positioned by the id-based rules below.
        RelativeLayout linearLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        linearLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(linearLayoutParams);
        linearLayout.setPadding(WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(25, context));
        closeButton = new ImageButton(context);
        closeButton.setId(closeButtonId);
        // A 30dp close button pinned to the top-right corner of the card.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, context), WeixinLogin.dip2px(30, context));
        params.topMargin = WeixinLogin.dip2px(5, context);
        params.rightMargin = WeixinLogin.dip2px(5, context);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setPadding(WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(5, context));
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setImageDrawable(WeixinLogin.createSelector(
                resourceManager.getDrawable("close_w_normal.png"),
                resourceManager.getDrawable("close_w_press.png"), null));
        closeButton.setLayoutParams(params);
        TextView labelTextView = new TextView(context);
        labelTextView.setId(containerLabelID);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(-2, -2);
        labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelParams.topMargin = WeixinLogin.dip2px(10, context);
        labelParams.bottomMargin = WeixinLogin.dip2px(10, context);
        labelTextView.setTextColor(0xff5a5a5a);
        labelTextView.setTextSize(WeixinLogin.scaleTextSize(13, context));
        labelTextView.setText(WeixinLogin.getString(context,
                "zh_login_title"));
        labelTextView.setLayoutParams(labelParams);
        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setId(containerLabelPanelID);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1,
                -2);
        // Placing the input panel below the title depends on the title having the id
        // containerLabelID.
        containerParams.addRule(RelativeLayout.BELOW, containerLabelID);
        containerParams.leftMargin = WeixinLogin.dip2px(30, context);
        containerParams.rightMargin = WeixinLogin.dip2px(30, context);
        containerLayout.setOrientation(LinearLayout.VERTICAL);
        containerLayout.setLayoutParams(containerParams);
        LinearLayout inputLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-1,
                -1);
        inputLayout.setLayoutParams(layoutParams1);
        inputLayout.setPadding(0, WeixinLogin.dip2px(10, context), 0, WeixinLogin.dip2px(10, context));
        // Shared by accountEdit and authCodeEdit: 40dp tall, and weight 1 lets accountEdit take
        // the width left over beside the 75dp get-code button in the horizontal row.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(40, context));
        inputParams.weight = 1.0f;
        accountEdit = new EditText(context);
        accountEdit.setGravity(Gravity.LEFT);
        accountEdit.setGravity(Gravity.CENTER_VERTICAL);
        accountEdit.setSingleLine(true);
        accountEdit.setTextSize(WeixinLogin.scaleTextSize(11, context));
        accountEdit.setTextColor(0xff5a5a5a);
        accountEdit.setBackgroundDrawable(WeixinLogin.createSelector(WeixinLogin.createBorderDrawable(2, 0xffdddddd, 0xffeeeeee, 6), null,
                WeixinLogin.createBorderDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
        accountEdit.setPadding(WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(0, context), WeixinLogin.dip2px(5, context), WeixinLogin.dip2px(0, context));
        accountEdit.setLayoutParams(inputParams);
        // Every edit field gets the same InputTextWatcher, attached only when the field is not
        // null.
        attachTextWatcher(accountEdit);
        getCodeButton = new Button(context);
        getCodeButton.setId(buttonId);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                WeixinLogin.dip2px(75, context),
                WeixinLogin.dip2px(40, context));
        layoutParams2.leftMargin = WeixinLogin.dip2px(10, context);
        getCodeButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
        getCodeButton.setTextColor(Color.WHITE);
        getCodeButton.setPadding(0, 0, 0, 0);
        getCodeButton.setTextSize(WeixinLogin.scaleTextSize(11, context));
        getCodeButton.setGravity(Gravity.CENTER);
        getCodeButton.setText(WeixinLogin.getString(context,
                "zh_bind_getAuthCode"));
        getCodeButton.setLayoutParams(layoutParams2);
        inputLayout.addView(accountEdit);
        inputLayout.addView(getCodeButton);
        containerLayout.addView(inputLayout);
        authCodeEdit = new EditText(context);
        authCodeEdit.setGravity(Gravity.LEFT);
        authCodeEdit.setGravity(Gravity.CENTER_VERTICAL);
        authCodeEdit.setSingleLine(true);
        authCodeEdit.setTextSize(WeixinLogin.scaleTextSize(11, context));
        authCodeEdit.setTextColor(0xff5a5a5a);
        authCodeEdit.setBackgroundDrawable(WeixinLogin.createSelector(WeixinLogin.createBorderDrawable(2, 0xffdddddd, 0xffeeeeee, 6), null,
                WeixinLogin.createBorderDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
        authCodeEdit.setPadding(WeixinLogin.dip2px(5, context), 0, WeixinLogin.dip2px(5, context), 0);
        authCodeEdit.setLayoutParams(inputParams);
        attachTextWatcher(authCodeEdit);
        containerLayout.addView(authCodeEdit);

        LinearLayout passwordPanelLayout = new LinearLayout(context);
        passwordPanelLayout.setId(passwordLabelID);
        RelativeLayout.LayoutParams passwordPanelLayoutParams =
                new RelativeLayout.LayoutParams(-1, -1);
        // The password panel sits below the input panel via containerLabelPanelID, and the submit
        // button is later placed below this panel via passwordLabelID.
        passwordPanelLayoutParams.addRule(RelativeLayout.BELOW, containerLabelPanelID);
        passwordPanelLayoutParams.leftMargin = WeixinLogin.dip2px(30, context);
        passwordPanelLayoutParams.rightMargin = WeixinLogin.dip2px(30, context);
        passwordPanelLayout.setOrientation(LinearLayout.VERTICAL);
        passwordPanelLayout.setLayoutParams(passwordPanelLayoutParams);
        TextView passwordStaticLabel = new TextView(context);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        passwordLayoutParams.topMargin = WeixinLogin.dip2px(10, context);
        passwordLayoutParams.bottomMargin = WeixinLogin.dip2px(10, context);
        passwordStaticLabel.setLayoutParams(passwordLayoutParams);
        passwordStaticLabel.setTextColor(0xff5a5a5a);
        passwordStaticLabel.setTextSize(WeixinLogin.scaleTextSize(10, context));
        passwordStaticLabel.setText(WeixinLogin.getString(context,
                "zh_set_pwd"));
        passwordStaticLabel.setLayoutParams(passwordLayoutParams);
        passwordEdit = new EditText(context);
        passwordEdit.setGravity(Gravity.LEFT);
        passwordEdit.setGravity(Gravity.CENTER_VERTICAL);
        passwordEdit.setSingleLine(true);
        passwordEdit.setTextSize(WeixinLogin.scaleTextSize(11, context));
        passwordEdit.setTextColor(0xff5a5a5a);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setBackgroundDrawable(WeixinLogin.createSelector(WeixinLogin.createBorderDrawable(2, 0xffdddddd, 0xffeeeeee, 6), null,
                WeixinLogin.createBorderDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
        passwordEdit.setHint(WeixinLogin.getString(context,
                "zh_bind_setPPwd"));
        passwordEdit.setPadding(WeixinLogin.dip2px(5, context), 0,
                WeixinLogin.dip2px(5, context), 0);
        passwordEdit.setLayoutParams(inputParams);
        attachTextWatcher(passwordEdit);
        // Uses its own layout params so it can add a 10dp gap above itself, unlike the shared
        // inputParams of the other fields.
        confirmPasswordEdit = new EditText(context);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dip2px(40, context));
        confirmParams.weight = 1.0f;
        confirmParams.topMargin = WeixinLogin.dip2px(10, context);
        confirmPasswordEdit.setLayoutParams(confirmParams);
        confirmPasswordEdit.setGravity(Gravity.LEFT);
        confirmPasswordEdit.setGravity(Gravity.CENTER_VERTICAL);
        confirmPasswordEdit.setSingleLine(true);
        confirmPasswordEdit.setTextSize(WeixinLogin.scaleTextSize(11, context));
        confirmPasswordEdit.setTextColor(0xff5a5a5a);
        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmPasswordEdit.setBackgroundDrawable(WeixinLogin.createSelector(WeixinLogin.createBorderDrawable(2, 0xffdddddd, 0xffeeeeee, 6), null,
                WeixinLogin.createBorderDrawable(2, 0xfff8302b, 0xffeeeeee, 6)));
        confirmPasswordEdit.setHint(WeixinLogin.getString(context,
                "zh_bind_setPwd_again"));
        confirmPasswordEdit.setPadding(WeixinLogin.dip2px(5, context),
                0, WeixinLogin.dip2px(5, context), 0);
        attachTextWatcher(confirmPasswordEdit);
        passwordPanelLayout.addView(passwordStaticLabel);
        passwordPanelLayout.addView(passwordEdit);
        passwordPanelLayout.addView(confirmPasswordEdit);
        submitButton = new Button(context);
        submitButton.setId(buttonSubmitId);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                -1, WeixinLogin.dip2px(40, context));
        // Anchored below the password panel; when that panel is GONE, RelativeLayout moves the
        // button up under the input panel.
        layoutParams3.addRule(RelativeLayout.BELOW, passwordLabelID);
        layoutParams3.leftMargin = WeixinLogin.dip2px(30, context);
        layoutParams3.rightMargin = WeixinLogin.dip2px(30, context);
        layoutParams3.topMargin = WeixinLogin.dip2px(10, context);
        submitButton.setTextSize(WeixinLogin.scaleTextSize(11, context));
        submitButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xfff8302b, 0xfff8302b));
        submitButton.setTextColor(Color.WHITE);
        submitButton.setGravity(Gravity.CENTER);
        submitButton.setText(WeixinLogin.getString(context,
                "zh_bind_bindEmail"));
        submitButton.setLayoutParams(layoutParams3);

        linearLayout.addView(closeButton);
        linearLayout.addView(labelTextView);
        linearLayout.addView(containerLayout);
        linearLayout.addView(passwordPanelLayout);
        linearLayout.addView(submitButton);
        // Starts false and is set from the secure level below; ForgotPwd overrides the result by
        // forcing the panel visible.
        boolean needPassword = false;
        // The LoadingPanel container is added before the form, so the form, added later, is drawn
        // above it within the same RelativeLayout.
        frameLayout.addView(new LoadingPanel(context, linearLayout, 0xfff8302b, 0xffc5051b).getContainer());
        frameLayout.addView(linearLayout);
        getCodeButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The page data must be a BindViewType; any other non-null object would fail this cast.
        BindViewType bindType = (BindViewType) data;
        if (ZHLoginSDK.getInstance().getUserInfo() != null) {
            currentSecureLevel = ZHLoginSDK.getInstance().getUserInfo().getSecureLevel();
        }
        // Only secure levels 0 and 5 show the password panel
        if (currentSecureLevel == 0 || currentSecureLevel == 5) {
            needPassword = true;
        }
        // Example: a user at secure level 3 has no password panel for binding, while levels 0 and
        // 5 do.
        if (!needPassword) {
            passwordPanelLayout.setVisibility(View.GONE);
        }
        authCodeEdit.setHint(WeixinLogin.getString(context,
                "zh_bind_authCode_hit"));
        // Only the title, account hint and submit text change per type; the input fields
        // themselves are the same for all three types.
        if (bindType == BindViewType.bindEmail) {
            labelTextView.setText(WeixinLogin.getString(context,
                    "zh_bind_bindEmail_title"));
            accountEdit.setHint(WeixinLogin.getString(context,
                    "zh_bind_bindEmail_account_hint"));
            submitButton.setText(WeixinLogin.getString(context,
                    "zh_bind_bindEmail"));
        } else if (bindType == BindViewType.bindPhone) {
            labelTextView.setText(WeixinLogin.getString(context,
                    "zh_bind_bindPhone_title"));
            accountEdit.setHint(WeixinLogin.getString(context,
                    "zh_bind_bindPhone_account_hint"));
            submitButton.setText(WeixinLogin.getString(context,
                    "zh_bind_bindPhone"));
        } else if (bindType == BindViewType.ForgotPwd) {
            // Resetting a password always needs the new password, so the panel is shown whatever
            // the secure level is.
            passwordPanelLayout.setVisibility(View.VISIBLE);
            labelTextView.setText(WeixinLogin.getString(context,
                    "zh_bind_bindPwd_title"));
            accountEdit.setHint(WeixinLogin.getString(context,
                    "zh_bind_bindPwd_account_hint"));
            submitButton.setText(WeixinLogin.getString(context,
                    "zh_bind_bindPwd"));
        }
        return mLayout;
    }

    /**
     * Returns whether the account text suits the bind type and shows a toast explaining the first
     * problem found. An empty or null account gets a "please enter" toast and a malformed one gets
     * a "please enter a correct" toast. A null type matches no branch and returns true.
     */
    private boolean checkAccount(BindViewType bindType, String account) {
        boolean z = true;
        if (bindType == BindViewType.bindEmail) {
            boolean flag = false;
            if (account != null && !account.equals("")) {
                flag = true;
                if (!WeixinLogin.isEmail(account)) {
                    Toast.makeText(context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
                    flag = false;
                }
            } else {
                Toast.makeText(context, "请输入邮箱地址", Toast.LENGTH_SHORT).show();
            }
            if (!flag) {
                z = false;
            }
        } else if (bindType == BindViewType.bindPhone) {
            boolean flag = false;
            if (account != null && !account.equals("")) {
                flag = true;
                if (!WeixinLogin.isPhoneNumber(account)) {
                    Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    flag = false;
                }
            } else {
                Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
            }
            if (!flag) {
                z = false;
            }
        } else if (bindType == BindViewType.ForgotPwd) {
            boolean flag = false;
            if (account != null && !account.equals("")) {
                boolean flag1 = WeixinLogin.isEmail(account);
                boolean flag2 = WeixinLogin.isPhoneNumber(account);
                flag = true;
                if (!flag1 && !flag2) {
                    Toast.makeText(context, "请输入正确的手机/邮箱", Toast.LENGTH_SHORT).show();
                    flag = false;
                }
            } else {
                Toast.makeText(context, "请输入手机/邮箱", Toast.LENGTH_SHORT).show();
            }
            if (!flag) {
                z = false;
            }
        }
        return z;
    }

    /**
     * Removes every character other than letters, digits and {@code @_.#}.
     */
    public static String filterInput(String input) {
        // Strips every disallowed character, so "a b@c!" becomes "ab@c"; a null input throws
        // NullPointerException from the matcher call.
        return Pattern.compile("[^a-zA-Z0-9@_.#]").matcher(input).replaceAll("").trim();
    }

    /**
     * Null fields are skipped, so no watcher is attached to them.
     */
    private static void attachTextWatcher(EditText editText) {
        if (editText != null) {
            editText.addTextChangedListener(new InputTextWatcher(editText));
        }
    }

    /**
     * Validates one password field on its own: inputType 0 means the main password and anything
     * else means the confirm field, which only affects which toast is shown. The two fields are
     * not compared with each other here.
     */
    private boolean checkPassword(String input, int inputType) {
        // For the main password, a user at secure level 0 is asked to set a password and everyone
        // else to enter one.
        if (input == null || input.equals("")) {
            if (inputType == 0) {
                if (ZHLoginSDK.getInstance().getUserInfo() != null
                        && ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0) {
                    Toast.makeText(context, "请设置密码", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "请输入确认密码", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        // Length must be 6 to 16 inclusive: "abc12" (5) is rejected and "abc123" passes if
        // isAlphanumeric accepts it.
        if (input.length() < 6 || input.length() > 16 || !WeixinLogin.isAlphanumeric(input)) {
            CustomToast.makeText(context, "请输入6-16位字母或数字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Disabling the close button first stops a second tap from calling closePage again while
        // the page is closing.
        if (v.getId() == closeButtonId) {
            closeButton.setEnabled(false);
            closePage();
        } else if (v.getId() == buttonId) {
            // Get-code: validate the account, request a code, and lock both buttons until a
            // send-code callback arrives.
            String account = accountEdit.getText().toString();
            BindViewType bindType = (BindViewType) data;
            boolean accountValid = checkAccount(bindType, account);
            if (accountValid) {
                String userId = null;
                int type = 1;
                // Binding sends the current SDK user's id with type 1; password reset has no
                // logged-in user, so it sends a null id with type 2.
                if (bindType != BindViewType.ForgotPwd) {
                    userId = ZHLoginSDK.getInstance().getUserInfo().getUserId();
                } else {
                    type = 2;
                }
                // A new SendCodeManager is created for each tap, and the field keeps only the
                // latest one for onDestroy.
                sendCodeManager = new SendCodeManager(context);
                sendCodeManager.sendCode(this, userId, type, accountEdit.getText().toString());
                // Both buttons stay disabled until onSendCodeSuccess or onSendCodeFailed
                // re-enables them.
                getCodeButton.setEnabled(false);
                getCodeButton.setText("正在获取");
                getCodeButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xff5a5a5a));
                submitButton.setEnabled(false);
                submitButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xff5a5a5a));
            }
        } else if (v.getId() == buttonSubmitId) {
            // Submit: check the account, then the code, then the passwords when needed, returning
            // at the first failure; each failure has already shown its toast.
            final String account = accountEdit.getText().toString();
            String authCode = authCodeEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            String confirmPassword = confirmPasswordEdit.getText().toString();
            boolean accountValid = checkAccount((BindViewType) data, account);
            if (accountValid) {
                if (authCode == null || authCode.equals("")) {
                    Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A password is only sent for secure levels 0 and 5 or when resetting it
                boolean needPassword = ZHLoginSDK.getInstance().getUserInfo() != null
                        && (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0
                        || ZHLoginSDK.getInstance().getUserInfo().secureLevel == 5);
                if (needPassword || data == BindViewType.ForgotPwd) {
                    // Both fields must pass checkPassword; the confirm field uses confirmInputType
                    // so an empty confirm field gets its own toast.
                    if (!this.checkPassword(password, 0) || !this.checkPassword(confirmPassword, confirmInputType)) {
                        return;
                    }
                } else {
                    // When no password is needed, both values are sent as null rather than
                    // whatever text the hidden fields hold.
                    confirmPassword = null;
                    password = null;
                }
                // ForgotPwd goes to ForgotPwdManager.resetPassword, and both bind types go to
                // BindAccountManager.bind with the same arguments plus "1".
                if (data == BindViewType.ForgotPwd) {
                    forgotPwdManager = new ForgotPwdManager(context);
                    forgotPwdManager.resetPassword(this, password, confirmPassword, authCode, account);
                } else {
                    bindAccountManager = new BindAccountManager(context);
                    bindAccountManager.bind(this, password, confirmPassword, authCode, account, "1");
                }
            }
        }
    }

    @Override
    public void onSendCodeSuccess() {
        // The countdown starts only once the code is sent; the get-code button stays disabled here
        // while submit becomes usable again.
        countdownTimer.start();
        submitButton.setEnabled(true);
        submitButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
    }

    @Override
    public void onSendCodeFailed(ZHErrorInfo errorInfo) {
        // On failure the get-code button returns to an enabled "get again" state, submit is
        // re-enabled, and the server's error description is shown.
        getCodeButton.setText(WeixinLogin.getString(context,
                "zh_bind_getAuthCode_again"));
        getCodeButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
        getCodeButton.setEnabled(true);
        submitButton.setEnabled(true);
        submitButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
        Toast.makeText(context, errorInfo.desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSafeUpSuccess(ZHUserInfo userInfo) {
        // Finishes the page, then starts a UserInfoProtocol request with this page as its listener
        // so the result arrives in onTaskFinished.
        finish();
        userInfoProtocol = new UserInfoProtocol(context);
        userInfoProtocol.addListener(this);
        userInfoProtocol.requestAppInfo();
        // The toast text depends on the page type: password changed for ForgotPwd, bound for the
        // others.
        if (data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, "密码修改成功", Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeText(context, "绑定成功", Toast.LENGTH_LONG).show();
        }
        // The new level is taken from the returned user but written only after the stored level is
        // checked, so a user who was at level 0 gets the entered account saved as the local user
        // name.
        int secureLevel = userInfo.secureLevel;
        if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 0) {
            ZHLoginSDK.getInstance().getUserInfo().setLocalUserName(accountEdit.getText().toString());
        }
        ZHLoginSDK.getInstance().getUserInfo().setSecureLevel(secureLevel);
        // RefreshUserInfoTask runs on its own thread, off the UI thread.
        Thread thread = new Thread(new RefreshUserInfoTask());
        thread.start();
    }

    /**
     * Restores both buttons to their enabled state, as onSendCodeFailed does, so the user can
     * request a new code or submit again.
     */
    @Override
    public void onSafeUpFailed(ZHErrorInfo errorInfo) {
        getCodeButton.setText(WeixinLogin.getString(context,
                "zh_bind_getAuthCode_again"));
        getCodeButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
        getCodeButton.setEnabled(true);
        submitButton.setEnabled(true);
        submitButton.setBackgroundDrawable(WeixinLogin.createButtonDrawable(0xffc5051b, 0xfff8302b));
        CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
    }

    /**
     * Finishes the page and shows a success toast only when the page type is ForgotPwd.
     */
    @Override
    public void onPwdForgotSuccess() {
        finish();
        if (data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, "找回密码成功", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPwdForgotFailed(ZHErrorInfo errorInfo) {
        // The error toast appears only for ForgotPwd; for other types the failure is ignored.
        if (data == BindViewType.ForgotPwd) {
            CustomToast.makeText(context, errorInfo.desc, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTaskFinished(AsyncTask task, TaskResult result) {
        // Only a successful result from this page's own UserInfoProtocol request is used; results
        // from other tasks are ignored.
        if (task == userInfoProtocol && result.success) {
            // Only the money value is copied from the returned user into the SDK user, and the
            // other fields stay as they are.
            ZHLoginSDK.getInstance().getUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
            // Message 0 is posted to the main-looper handler so BindViewHandler can act on the
            // update.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Required by AsyncTaskListener and does nothing here.
     */
    @Override
    public void onTaskStart() {
    }

    /**
     * Required by AsyncTaskListener; a cancelled task leaves the page unchanged.
     */
    @Override
    public void onTaskCancel() {

    }

}
