/*
 * Builds and drives the account-and-password login page. createContentView assembles the form, the
 * dropdown of saved accounts and the loading panel, then restores the auto-login preference. When
 * a token is stored for the most recent account, it starts a token login or a token check at once.
 * attemptLogin chooses between a password login and a token login and hands the work to the
 * ZHLoginSDK singleton, which reports back through the OnLoginListener methods registered in the
 * constructor. Those callbacks funnel into updateLoginState, which reads the SDK status and
 * switches the panel, shows a toast, or replaces or closes the page. onClick routes taps by view
 * id, and onDestroy unregisters the listener.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.CheckYunTokenProtocol;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.manager.UpdateManager;

import java.util.ArrayList;

public final class LoginView extends Page implements View.OnClickListener, AsyncTaskListener, OnLoginListener {
    /**
     * First entry of the saved user records, or null when there are none. attemptLogin compares
     * the typed name against it to decide whether a token login is possible.
     */
    private ZHUserInfo lastUser;
    /**
     * Saved records read near the end of createContentView. The dropdown click fills the account
     * field from index 0 of this list.
     */
    private ArrayList savedUsers;
    /**
     * Checks a cached token for the first stored record. Its completion arrives in onTaskFinished,
     * which ignores every other task.
     */
    private CheckYunTokenProtocol protocolTask;
    /**
     * Requests the voucher total after each successful login. Its callback is the SDK singleton,
     * not this page.
     */
    private VoucherTotalProtocol userProtocol;
    /**
     * Gets the first chance at the back key. It also starts the update run when the register link
     * carries the update tag.
     */
    private UpdateManager payManager;
    /**
     * Text size and row height depend on screen mode and are set in createContentView. The row
     * height goes through dip2px for the title, both inputs and both buttons.
     */
    int textSize;
    int rowHeight;

    EditText accountInput;
    EditText passwordInput;
    RelativeLayout dropdownContent;
    PopupWindow dropdownPopup;
    ImageButton accountDropdownButton;
    private Handler handler;
    private TextView registerText;
    private TextView smsLoginText;
    SharedPreferences settingsPrefs;
    /**
     * attemptLogin treats a password field still equal to this value as a request for token login
     * rather than a typed password.
     */
    private String savedPassword;
    ResourceManager resourceLoader;
    private ImageButton closeButton;
    ImageView autoLoginCheckIcon;
    private RelativeLayout rootLayout;
    /**
     * Overlay that shows progress, a message and a cancel or confirm label. It is built around
     * loginLayout in createContentView.
     */
    LoadingPanel loginPanel;

    /**
     * Registers for SDK login callbacks first, then renders the current SDK status, so a login
     * already under way or finished shows at once. updateLoginState dereferences rootLayout and
     * loginPanel, which only createContentView assigns.
     */
    public LoginView(PageNavigator navigator, Context context) {
        super(navigator, context);
        ZHLoginSDK.getInstance().addLoginListener(this);

        updateLoginState(null);
    }

    /**
     * Appends a 1 px high, full-width grey line to the vertical form. It is used once under the
     * account row and once under the password row.
     */
    private static void addDivider(Context context, LinearLayout parent) {
        View divider = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 1);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(-3618616);
        parent.addView(divider);
    }

    /**
     * Maps the SDK status onto the UI. The errorCode argument only decides whether to clear the
     * password. The failure text always comes from getLastError, so that must be non-null whenever
     * the status is 6.
     */
    private void updateLoginState(ZHErrorInfo errorCode) {
        int code = ZHLoginSDK.getInstance().getStatus();
        Logger.d("更新登录UI,此时登录状态为:" + code);

        ZHUserInfo user = ZHLoginSDK.getInstance().getCurrentUser();
        ZHErrorInfo errorInfo = ZHLoginSDK.getInstance().getLastError();
        switch (code) {
            // Status 4 shows the page with the panel in its loading state, a logging-in message
            // and no cancel button.
            case 4:
                this.rootLayout.setVisibility(View.VISIBLE);
                this.loginPanel.setLoading(true);
                this.loginPanel.setMessage(WeixinLogin.getString(this.context, "zh_login_logining"));
                this.loginPanel.setCancelText(WeixinLogin.getString(this.context, "zh_login_cancle"));
                this.loginPanel.hideCancelButton();
                return;
            case 5:
                // getCurrentUser is dereferenced here, so it must return a user in this status.
                // secureLevel 0 gets a tourist welcome toast, and the page is replaced by
                // SafetyBindView instead of closing. Any other level gets a welcome toast with the
                // local name, and the page closes.
                if (user.secureLevel == 0) {
                    CustomToast.createToast(this.context, 48, new StringBuilder(String.valueOf(WeixinLogin.getString(this.context, "zh_login_tourist_string"))).append(user.getUserName()).append(WeixinLogin.getString(this.context, "zh_login_welcome")).toString(), Toast.LENGTH_LONG).show();
                    SafetyBindView securityPage = new SafetyBindView(this.navigator, this.context);
                    this.navigator.replacePage(this, securityPage);
                    return;
                }
                CustomToast.createToast(this.context, 48, new StringBuilder(String.valueOf(user.getLocalUserName())).append(WeixinLogin.getString(this.context, "zh_login_welcome")).toString(), Toast.LENGTH_LONG).show();
                closePage();
                return;
            // Status 6 stops loading, hides the progress indicator, and shows the failure text
            // with the SDK error description. It also relabels the panel button as a confirm
            // action.
            case 6:
                this.rootLayout.setVisibility(View.VISIBLE);
                this.loginPanel.setLoading(false);
                this.loginPanel.setProgressVisible(false);
                this.loginPanel.setMessage(new StringBuilder(String.valueOf(WeixinLogin.getString(this.context, "zh_login_failed"))).append(errorInfo.desc).toString());
                this.loginPanel.setCancelText(WeixinLogin.getString(this.context, "zh_login_sure"));
                // Only error code 1003 from the callback clears the password field. Other codes,
                // and the null passed from the constructor, onLogOut and onLoginSuccess, keep what
                // the user typed.
                if (errorCode != null && errorCode.code == 1003) {
                    this.passwordInput.setText("");
                }
                // The same failure text is repeated as a long toast anchored at the bottom,
                // gravity 80, while the success toasts use the top, gravity 48.
                CustomToast.createToast(this.context, 80, new StringBuilder(String.valueOf(WeixinLogin.getString(this.context, "zh_login_failed"))).append(errorInfo.desc).toString(), Toast.LENGTH_LONG).show();
                return;
            // Any other status shows the page without the loading state and leaves the fields
            // untouched.
            default:
                this.rootLayout.setVisibility(View.VISIBLE);
                this.loginPanel.setLoading(false);
                return;
        }
    }

    /**
     * Reads both fields and builds a fresh user object carrying only the typed name. It then takes
     * the password path or the token path and calls the SDK login. The outcome is never returned
     * here; it arrives later through onLoginSuccess or onLoginFailed.
     */
    final void attemptLogin() {
        String username = this.accountInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        ZHUserInfo user = ZHUserInfo.getNewInstance();
        user.localUserName = username;
        // A password login is needed when there is no last user, the typed name differs from it,
        // no token is stored, or the password field no longer holds savedPassword. Example: last
        // user alice, field alice, token stored, field untouched gives the token branch; editing
        // the password to anything else gives the password branch.
        if (this.lastUser == null || !user.localUserName.equals(this.lastUser.localUserName) || ZHLoginSDK.getInstance().getUserRecordStore().getToken() == null || !password.equals(this.savedPassword)) {
            // checkLoginInput returns a list whose first element is a Boolean verdict. On
            // rejection, its second element is the message shown in a short toast. A null or empty
            // list does nothing at all.
            ArrayList list = WeixinLogin.checkLoginInput(this.context, username, password);
            if (list != null && list.size() > 0 && ((Boolean) list.get(0)).booleanValue()) {
                // The keyboard is hidden and the loading panel shown before login is called, so
                // the UI reflects the request while the SDK works.
                WeixinLogin.hideSoftInput(this.rootLayout);
                this.loginPanel.setLoading(true);
                this.loginPanel.setMessage(WeixinLogin.getString(this.context, "zh_login_logining"));
                this.loginPanel.setCancelText(WeixinLogin.getString(this.context, "zh_login_cancle"));
                this.loginPanel.hideCancelButton();
                ZHLoginSDK.getInstance().login(user, password, this, this.context);
            } else if (list != null && list.size() > 0) {
                CustomToast.createToast(this.context, 80, list.get(1).toString(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Saved token for the last user: log in with the token instead of a password
            WeixinLogin.hideSoftInput(this.rootLayout);
            // In quiet mode the whole page is hidden during the token login. Otherwise the panel
            // shows the user name with an auto-login message and a switch label, with no cancel
            // button.
            if (!WeixinLogin.isQuietLogin()) {
                this.rootLayout.setVisibility(View.VISIBLE);
                this.loginPanel.setLoading(true);
                this.loginPanel.setMessage(new StringBuilder(String.valueOf(username)).append(WeixinLogin.getString(this.context, "zh_login_autologining")).toString());
                this.loginPanel.setCancelText(WeixinLogin.getString(this.context, "zh_login_swich"));
                this.loginPanel.hideCancelButton();
            } else {
                this.rootLayout.setVisibility(View.GONE);
            }

            ZHLoginSDK.getInstance().login(user, "", this, this.context);
        }
    }

    /**
     * Labels the left link as user registration and tags it with its own view id. Any tag other
     * than 1048595 sends onClick to the register page instead of the update run. It also hides the
     * SMS hint text.
     */
    final void showRegisterLink() {
        this.registerText.setText(WeixinLogin.getString(this.context, "zh_login_userReg"));
        this.registerText.setTag(Integer.valueOf(1048579));
        this.smsLoginText.setVisibility(View.GONE);
    }

    /**
     * Builds the page tree and may start a login at once. The protocols, handler, placeholder and
     * resource loader are set up before any view uses them. The saved-record and auto-login logic
     * runs only after every listener is attached. The returned wrapper holds rootLayout, whose
     * visibility updateLoginState and attemptLogin toggle.
     */
    @Override
    protected final View createContentView(PageNavigator navigator, Context context) {
        // Handler bound to the main looper. onClick passes it to the update manager when the
        // register link carries the update tag.
        this.handler = new MessageHandler(this, context.getMainLooper(), context);
        this.userProtocol = new VoucherTotalProtocol(context);
        this.userProtocol.setCallback(ZHLoginSDK.getInstance());
        this.protocolTask = new CheckYunTokenProtocol(context);
        this.payManager = PayController.getInstance().getUpdateManager();
        // Placeholder put into the password field when a saved token allows auto-login
        this.savedPassword = "Zh-wdwk*w#ij55i125";
        this.resourceLoader = ResourceManager.getInstance(context);
        this.rootLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParameters = new RelativeLayout.LayoutParams(-1, -1);
        int rootLayoutPadding = WeixinLogin.dip2px(10, context);
        this.rootLayout.setPadding(rootLayoutPadding, rootLayoutPadding, rootLayoutPadding, rootLayoutPadding);
        this.rootLayout.setLayoutParams(layoutParameters);
        ScrollView contentScrollView = new ScrollView(context);
        RelativeLayout.LayoutParams scrollParams;
        // Screen mode 1 uses a full-width card with rows of 40 and text size 11. Every other mode
        // uses a 390 dp wide card with rows of 38 and text size 10.
        if (ZHLoginSDK.screenMode == 1) {
            scrollParams = new RelativeLayout.LayoutParams(-1, -2);
            contentScrollView.setPadding(0, 0, 0, WeixinLogin.dip2px(5, context));
            this.rowHeight = 40;
            this.textSize = 11;
        } else {
            scrollParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(390, context), -2);
            contentScrollView.setPadding(0, 0, 0, WeixinLogin.dip2px(5, context));
            this.rowHeight = 38;
            this.textSize = 10;
        }
        // Centres the card in the padded root. Its filled background comes from createBackground.
        scrollParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentScrollView.setLayoutParams(scrollParams);
        contentScrollView.setVerticalScrollBarEnabled(false);
        contentScrollView.setHorizontalScrollBarEnabled(false);
        contentScrollView.setBackgroundDrawable(WeixinLogin.createBackground(-1, Paint.Style.FILL, context));
        this.rootLayout.addView(contentScrollView);
        RelativeLayout contentWrapper = new RelativeLayout(context);
        contentWrapper.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        contentScrollView.addView(contentWrapper);
        RelativeLayout loginLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams loginLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        loginLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loginLayout.setLayoutParams(loginLayoutParams);
        RelativeLayout titleLayout = new RelativeLayout(context);
        // These ids do two jobs. They anchor RelativeLayout rules: the form sits below this title
        // id, and the check box sits right of the icon id. They are also the values onClick
        // switches on.
        titleLayout.setId(1048596);
        titleLayout.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(-1, WeixinLogin.dip2px(this.rowHeight, context));
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLayoutParams.leftMargin = WeixinLogin.dip2px(2, context);
        titleLayoutParams.rightMargin = WeixinLogin.dip2px(2, context);
        titleLayoutParams.topMargin = WeixinLogin.dip2px(10, context);
        titleLayoutParams.bottomMargin = WeixinLogin.dip2px(10, context);
        titleLayout.setLayoutParams(titleLayoutParams);
        this.closeButton = new ImageButton(context);
        this.closeButton.setId(1048585);
        int closeButtonSize = WeixinLogin.dip2px(25, context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeButtonSize, closeButtonSize);
        closeParams.rightMargin = WeixinLogin.dip2px(20, context);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeButton.setBackgroundColor(0);
        int closeButtonPadding = WeixinLogin.dip2px(5, context);
        this.closeButton.setPadding(closeButtonPadding, closeButtonPadding, closeButtonPadding, closeButtonPadding);
        this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.closeButton.setImageDrawable(WeixinLogin.createPressedDrawable(this.resourceLoader.getDrawable("close_w_normal.png"), this.resourceLoader.getDrawable("close_w_press.png"), null));
        this.closeButton.setLayoutParams(closeParams);
        TextView titleTextView = new TextView(context);
        titleTextView.setId(1048577);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(-2, -2);
        titleTextParams.leftMargin = WeixinLogin.dip2px(20, context);
        // Rule 15 is RelativeLayout.CENTER_VERTICAL, which centres the title vertically in the
        // title row beside the close button.
        titleTextParams.addRule(15);
        titleTextView.setTextColor(-10066330);
        titleTextView.setTextSize(18.0f);
        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setText(WeixinLogin.getString(context, "zh_login_login"));
        titleTextView.setLayoutParams(titleTextParams);
        titleLayout.addView(this.closeButton);
        titleLayout.addView(titleTextView);
        LinearLayout formLayout = new LinearLayout(context);
        formLayout.setId(1048578);
        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(-1, -2);
        formParams.addRule(RelativeLayout.BELOW, 1048596);
        formParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        formParams.leftMargin = WeixinLogin.dip2px(30, context);
        formParams.rightMargin = WeixinLogin.dip2px(30, context);
        formLayout.setOrientation(1);
        formLayout.setLayoutParams(formParams);
        LinearLayout accountLayout = new LinearLayout(context);
        LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        accountLayout.setOrientation(LinearLayout.HORIZONTAL);
        accountLayout.setGravity(Gravity.CENTER);
        accountLayout.setLayoutParams(accountLayoutParams);
        this.accountInput = new EditText(context);
        LinearLayout.LayoutParams accountInputParams = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(this.rowHeight, context));
        // Weight 1 lets the account field take the row width left over after the fixed 33 dp arrow
        // button and its right margin.
        accountInputParams.weight = 1.0f;
        accountInputParams.bottomMargin = WeixinLogin.dip2px(2, context);
        accountInputParams.topMargin = WeixinLogin.dip2px(2, context);
        int accountInputPadding = WeixinLogin.dip2px(8, context);
        this.accountInput.setPadding(accountInputPadding, 0, accountInputPadding, 0);
        this.accountInput.setGravity(Gravity.CENTER_VERTICAL);
        this.accountInput.setSingleLine(true);
        this.accountInput.setHintTextColor(-7895161);
        this.accountInput.setTextSize((float) WeixinLogin.scaleTextSize(this.textSize, context));
        this.accountInput.setTextColor(-10855846);
        this.accountInput.setHint(WeixinLogin.getString(context, "zh_login_edit_hint"));
        this.accountInput.setBackgroundDrawable(null);
        this.accountInput.setLayoutParams(accountInputParams);
        this.accountDropdownButton = new ImageButton(context);
        this.accountDropdownButton.setId(1048592);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(33, context), WeixinLogin.dip2px(33, context));
        arrowParams.rightMargin = WeixinLogin.dip2px(5, context);
        this.accountDropdownButton.setBackgroundColor(Color.TRANSPARENT);
        this.accountDropdownButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.accountDropdownButton.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_btn_arrow_down.png"));
        this.accountDropdownButton.setLayoutParams(arrowParams);
        accountLayout.addView(this.accountInput);
        accountLayout.addView(this.accountDropdownButton);
        formLayout.addView(accountLayout);
        addDivider(context, formLayout);
        int passwordHeight = WeixinLogin.dip2px(this.rowHeight, context);
        this.passwordInput = new EditText(context);
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(-1, passwordHeight);
        passwordLayoutParams.weight = 1.0f;
        passwordLayoutParams.bottomMargin = WeixinLogin.dip2px(2, context);
        passwordLayoutParams.topMargin = WeixinLogin.dip2px(2, context);
        passwordLayoutParams.rightMargin = WeixinLogin.dip2px(2, context);
        int pwdPadding = WeixinLogin.dip2px(8, context);
        this.passwordInput.setPadding(pwdPadding, 0, pwdPadding, 0);
        this.passwordInput.setGravity(Gravity.CENTER_VERTICAL);
        this.passwordInput.setSingleLine(true);
        this.passwordInput.setTextSize((float) WeixinLogin.scaleTextSize(this.textSize, context));
        this.passwordInput.setTextColor(-10855846);
        this.passwordInput.setHint(WeixinLogin.getString(context, "zh_login_pwd_hint"));
        // The text class with the password variation masks the typed characters.
        this.passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        this.passwordInput.setBackgroundDrawable(null);
        this.passwordInput.setLayoutParams(passwordLayoutParams);
        this.passwordInput = this.passwordInput;
        formLayout.addView(this.passwordInput);
        addDivider(context, formLayout);
        RelativeLayout autoLoginLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams autoLoginParams = new LinearLayout.LayoutParams(-1, -2);
        autoLoginParams.topMargin = WeixinLogin.dip2px(10, context);
        autoLoginLayout.setLayoutParams(autoLoginParams);
        this.autoLoginCheckIcon = new ImageView(context);
        this.autoLoginCheckIcon.setId(1048597);
        RelativeLayout.LayoutParams checkIconParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(26, context), WeixinLogin.dip2px(26, context));
        // A state list of unchecked and checked images. It is overwritten further down by a single
        // image chosen from the saved preference.
        StateListDrawable iconBackground = WeixinLogin.createCheckedDrawable(this.resourceLoader.getDrawable("zh_checkbox_uncheck.png"), this.resourceLoader.getDrawable("zh_checkbox_checked.png"));
        checkIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        checkIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        this.autoLoginCheckIcon.setLayoutParams(checkIconParams);
        this.autoLoginCheckIcon.setBackgroundDrawable(iconBackground);
        // The check box has its button image removed. The separate icon view to its left shows the
        // checked state instead.
        ZHCustomCheckBox autoLoginCheckBox = new ZHCustomCheckBox(context);
        RelativeLayout.LayoutParams checkLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        checkLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1048597);
        checkLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        checkLayoutParams.leftMargin = WeixinLogin.dip2px(5, context);
        autoLoginCheckBox.setButtonDrawable(null);
        autoLoginCheckBox.setTextColor(-10855846);
        autoLoginCheckBox.setTextSize((float) WeixinLogin.scaleTextSize(this.textSize, context));
        autoLoginCheckBox.setPadding(WeixinLogin.dip2px(7, context), 0, 0, 0);
        autoLoginCheckBox.setGravity(Gravity.LEFT);
        autoLoginCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        autoLoginCheckBox.setText(WeixinLogin.getString(context, "zh_login_autoLogin"));
        autoLoginCheckBox.setLayoutParams(checkLayoutParams);
        this.autoLoginCheckIcon.setVisibility(View.VISIBLE);
        autoLoginCheckBox.setVisibility(View.VISIBLE);
        autoLoginLayout.addView(this.autoLoginCheckIcon);
        autoLoginLayout.addView(autoLoginCheckBox);
        formLayout.addView(autoLoginLayout);
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        buttonLayout.setOrientation(1);
        buttonLayoutParams.topMargin = WeixinLogin.dip2px(10, context);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        Button confirmButton = new Button(context);
        confirmButton.setId(1048580);
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(this.rowHeight, context));
        confirmParams.weight = 1.0f;
        confirmButton.setTextSize((float) WeixinLogin.scaleTextSize(this.textSize, context));
        confirmButton.setBackgroundDrawable(WeixinLogin.createButtonBackground(-3865317, -511957));
        confirmButton.setTextColor(-1);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setText(WeixinLogin.getString(context, "zh_login_login"));
        confirmButton.setLayoutParams(confirmParams);
        buttonLayout.addView(confirmButton);

        TextView scanButton = new TextView(context);
        LinearLayout.LayoutParams scanParams = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(this.rowHeight, context));
        scanParams.weight = 1.0f;
        scanParams.topMargin = WeixinLogin.dip2px(10, context);

        scanButton.setTextSize((float) WeixinLogin.scaleTextSize(this.textSize, context));
        scanButton.setBackgroundDrawable(WeixinLogin.createButtonBackground(-424155, -1082858));
        scanButton.setTextColor(-1);
        scanButton.setGravity(Gravity.CENTER);
        scanButton.setText("一键扫码登录");
        scanButton.setLayoutParams(scanParams);
        // The scan button has its own listener, so onClick never sees it.
        scanButton.setOnClickListener(new ScanQrClickListener(context));
        buttonLayout.addView(scanButton);
        RelativeLayout linkLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(-1, -2);
        linkParams.topMargin = WeixinLogin.dip2px(10, context);
        linkLayout.setLayoutParams(linkParams);
        this.registerText = new TextView(context);
        this.registerText.setId(1048579);
        RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(-2, -2);
        registerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        this.registerText.setTextColor(Color.parseColor("#f98725"));
        this.registerText.setTextSize(14.0f);
        this.registerText.setGravity(Gravity.CENTER);
        this.registerText.setLayoutParams(registerParams);
        this.registerText = this.registerText;
        TextView forgotPwdText = new TextView(context);
        forgotPwdText.setId(1048581);
        RelativeLayout.LayoutParams forgotParams = new RelativeLayout.LayoutParams(-2, -2);
        forgotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        forgotPwdText.setBackgroundColor(0);
        forgotPwdText.setTextColor(Color.parseColor("#444444"));
        forgotPwdText.setTextSize(14.0f);
        forgotPwdText.setText(WeixinLogin.getString(context, "zh_login_forgotPwdQuest"));
        forgotPwdText.setLayoutParams(forgotParams);
        linkLayout.addView(this.registerText);
        linkLayout.addView(forgotPwdText);
        this.smsLoginText = new TextView(context);
        LinearLayout.LayoutParams smsParams = new LinearLayout.LayoutParams(-2, -2);
        smsParams.topMargin = WeixinLogin.dip2px(2, context);
        this.smsLoginText.setTextColor(-5263441);
        this.smsLoginText.setText(WeixinLogin.getString(context, "zh_login_show_sms"));
        this.smsLoginText.setTextSize((float) WeixinLogin.scaleTextSize(7, context));
        this.smsLoginText.setLayoutParams(smsParams);
        TextView serviceLabel = new TextView(context);
        LinearLayout.LayoutParams serviceLabelParams = new LinearLayout.LayoutParams(-1, -2);
        serviceLabelParams.topMargin = WeixinLogin.dip2px(10, context);
        serviceLabelParams.bottomMargin = WeixinLogin.dip2px(10, context);
        serviceLabel.setTextColor(-7895161);
        serviceLabel.setGravity(Gravity.LEFT);
        serviceLabel.setTextSize(14.0f);
        // The customer-service line gets text only when the SDK has a phone number. Otherwise the
        // label stays empty but still takes its 10 dp margins.
        if (!TextUtils.isEmpty(ZHLoginSDK.getInstance().getPhone())) {
            serviceLabel.setText("客服"+ZHLoginSDK.getInstance().getPhone());
        }
        serviceLabel.setLayoutParams(serviceLabelParams);

        TextView versionText = new TextView(context);
        LinearLayout.LayoutParams versionParams = new LinearLayout.LayoutParams(-1, -2);
        versionParams.gravity = Gravity.CENTER_HORIZONTAL;
        versionText.setLayoutParams(versionParams);

        versionText.setTextColor(-7895161);
        versionText.setGravity(Gravity.CENTER);
        versionText.setTextSize((float) WeixinLogin.scaleTextSize(10, context));
        versionText.setText(WeixinLogin.getString(context, "sdk_ver") + "1.1.9.9");
        formLayout.addView(buttonLayout);
        formLayout.addView(linkLayout);
        formLayout.addView(this.smsLoginText);
        formLayout.addView(serviceLabel);
        loginLayout.addView(titleLayout);
        loginLayout.addView(formLayout);
        // The loading panel is built around loginLayout. Its container is added to contentWrapper
        // before loginLayout itself.
        this.loginPanel = new LoadingPanel(context, loginLayout, -511957, -3865317);
        contentWrapper.addView(this.loginPanel.getContainer());
        contentWrapper.addView(loginLayout);
        // With fewer than two saved accounts the arrow is made INVISIBLE rather than GONE. It
        // still occupies its space, so the account field keeps the same width.
        if (ZHLoginSDK.getInstance().getUserRecordStore().getUserRecords().size() < 2) {
            this.accountDropdownButton.setVisibility(View.INVISIBLE);
        } else {
            this.accountDropdownButton.setVisibility(View.VISIBLE);
        }
        forgotPwdText.setOnClickListener(this);
        this.accountDropdownButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        this.registerText.setOnClickListener(this);
        // The panel's cancel action is handled by its own listener, not by onClick.
        this.loginPanel.setCancelListener(new CancelLoginClickListener(this, context));
        this.dropdownContent = new RelativeLayout(context);
        RelativeLayout.LayoutParams dropdownParams = new RelativeLayout.LayoutParams(-2, -2);
        this.dropdownContent.setBackgroundColor(Color.WHITE);
        this.dropdownContent.setLayoutParams(dropdownParams);
        ListView userListView = new ListView(context);
        userListView.setId(1048593);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -2);
        userListView.setCacheColorHint(0);
        userListView.setFadingEdgeLength(0);
        userListView.setScrollBarStyle(0);
        userListView.setDividerHeight(0);
        userListView.setHeaderDividersEnabled(true);
        userListView.setBackgroundColor(-1118482);
        userListView.setLayoutParams(listParams);
        this.dropdownContent.addView(userListView);
        // The saved-account list is filled by UserListAdapter and shown inside the dropdown popup.
        userListView.setAdapter(new UserListAdapter(this, context));
        WindowManager windowManager = (WindowManager) this.rootLayout.getContext().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // The width given here is replaced in onClick with the measured width of the account row
        // before each showAsDropDown.
        this.dropdownPopup = new PopupWindow(this.dropdownContent, 350, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dropdownPopup.setBackgroundDrawable(new ColorDrawable(-1));
        this.dropdownPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        // DismissArrowListener then runs on each dismissal.
        this.dropdownPopup.setOutsideTouchable(true);
        this.dropdownPopup.setFocusable(true);
        this.dropdownPopup.update();

        this.dropdownPopup.setOnDismissListener(new DismissArrowListener(this));
        // The auto_login preference defaults to true when it has never been saved.
        this.settingsPrefs = context.getSharedPreferences("zh_settings", 0);
        if (this.settingsPrefs == null) {
            new AutoLoginSaveThread(this).start();
        }
        boolean isAutoLogin = this.settingsPrefs.getBoolean("auto_login", true);
        autoLoginCheckBox.setChecked(isAutoLogin);
        // The background is set straight to the checked or unchecked image, replacing the state
        // list set earlier.
        if (isAutoLogin) {
            this.autoLoginCheckIcon.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_checkbox_checked.png"));
        } else {
            this.autoLoginCheckIcon.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_checkbox_uncheck.png"));
        }
        // Taps on the icon go to AutoLoginCheckClickListener with the check box. Changes to the
        // check box go to AutoLoginCheckedListener.
        this.autoLoginCheckIcon.setOnClickListener(new AutoLoginCheckClickListener(this, autoLoginCheckBox));
        autoLoginCheckBox.setOnCheckedChangeListener(new AutoLoginCheckedListener(this));
        this.savedUsers = ZHLoginSDK.getInstance().getUserRecordStore().getUserRecords();
        if (this.savedUsers.size() > 0) {
            // The record at index 0 becomes lastUser, and its name is pre-filled below.
            this.lastUser = (ZHUserInfo) this.savedUsers.get(0);
        }
        // With a last user, auto-login proceeds only when the preference is on and a token is
        // stored. Otherwise the user just sees the name filled in and focus on the password.
        if (this.lastUser != null) {
            this.accountInput.setText(this.lastUser.localUserName);
            this.passwordInput.requestFocus();
            if (isAutoLogin && ZHLoginSDK.getInstance().getUserRecordStore().getToken() != null) {
                this.passwordInput.setText(this.savedPassword);
                // Cached records are verified first: protocolTask checks the first record, and the
                // result lands in onTaskFinished. Otherwise attemptLogin runs now and takes its
                // token branch, because the name matches lastUser and the field holds
                // savedPassword.
                if (ZHLoginSDK.getInstance().getUserRecordStore().isFromCache()) {
                    this.protocolTask.setTaskListener(this);
                    if (UserRecordStore.getInstance().getUserRecords().size() > 0) {
                        this.protocolTask.sendUserInfo((ZHUserInfo) UserRecordStore.getInstance().getUserRecords().get(0));
                    } else {
                        // No record is available to check, so the store is cleared.
                        UserRecordStore.getInstance().clearRecords();
                    }
                } else {
                    attemptLogin();
                }
                // The analytics report is sent for every auto-login attempt, whichever branch ran.
                new DataAnalysisProtocol(this.context).report("1", "101", "0", context);
            }
        }
        // Leaves the left link in its register form with the register tag.
        showRegisterLink();

        this.rootLayout.setVisibility(View.VISIBLE);
        RelativeLayout retainedLayout = new RelativeLayout(context);
        retainedLayout.addView(this.rootLayout);
        return retainedLayout;
    }

    /**
     * Only the token check started in createContentView is handled. Both outcomes move to the UI
     * thread through runOnUiThread, so context must be an Activity, or the cast throws
     * ClassCastException.
     */
    @Override
    public final void onTaskFinished(AsyncTask asyncTask, TaskResult taskResult) {
        if (this.protocolTask == asyncTask) {
            if (taskResult.success) {
                ((Activity) this.context).runOnUiThread(new RefreshRunnable(this));
            } else {
                ((Activity) this.context).runOnUiThread(new ToastRunnable(this, taskResult));
            }
        }
    }

    /**
     * The update manager may consume the back key. Only when it does not is the page's default
     * handling used.
     */
    @Override
    public final boolean onBackKeyPressed() {
        if (this.payManager.handleBackPressed()) {
            return true;
        }
        return super.onBackKeyPressed();
    }

    /**
     * Nothing is needed when the token check starts.
     */
    @Override
    public final void onTaskStarted() {
    }

    /**
     * A cancelled token check is ignored, so the UI is left as it was.
     */
    @Override
    public final void onTaskCancelled() {
    }

    /**
     * Routes taps by view id. Each branch that opens a page, logs in or closes also sends an
     * analytics report with its own event code.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == 1048579) {
            // The update tag starts an update run through the handler. Any other tag, including
            // the one set by showRegisterLink, pushes RegisterView.
            if (this.registerText.getTag().equals(Integer.valueOf(1048595))) {
                this.payManager.startUpdate(this.handler, ZHLoginSDK.getInstance().getAppInfo());
            } else {
                RegisterView register = new RegisterView(this.navigator, this.context);
                this.navigator.pushPage(register, false);
            }
            new DataAnalysisProtocol(this.context).report("1", "104", "", this.context);
        } else if (v.getId() == 1048580) {
            attemptLogin();
            new DataAnalysisProtocol(this.context).report("1", "101", "1", this.context);
        } else if (v.getId() != 1048594) {

            if (v.getId() == 1048581) {
                new DataAnalysisProtocol(this.context).report("1", "103", "", this.context);
                ZHBindView forgotView = new ZHBindView(this.navigator, this.context, ZHBindView.BindViewType.ForgotPwd);
                this.navigator.pushPage(forgotView, false);

            } else if (v.getId() == 1048584) {
                this.passwordInput.setText("");
            } else if (v.getId() == 1048583) {
                this.accountInput.setText("");
            } else if (v.getId() == 1048585) {
                // The button is disabled first, so repeated taps cannot cancel and close the page
                // again.
                this.closeButton.setEnabled(false);
                ZHLoginSDK.getInstance().cancelLogin();
                closePage();
                new DataAnalysisProtocol(this.context).report("1", "105", "", this.context);

            } else if (v.getId() == 1048592 && !this.dropdownPopup.isShowing()) {
                // The popup width matches the account row: input width plus arrow width plus the
                // arrow's margins. Example: input 600 px, arrow 99 px, left margin 0, right margin
                // 15 gives 714 px.
                int pageWidth = this.accountInput.getWidth() + this.accountDropdownButton.getWidth() + ((ViewGroup.MarginLayoutParams) this.accountDropdownButton.getLayoutParams()).leftMargin + ((ViewGroup.MarginLayoutParams) this.accountDropdownButton.getLayoutParams()).rightMargin;
                this.dropdownPopup.setWidth(pageWidth);
                this.dropdownPopup.showAsDropDown(this.accountInput);
                // The arrow switches to its up image while the list is open.
                this.accountDropdownButton.setBackgroundDrawable(this.resourceLoader.getDrawable("zh_btn_arrow_up.png"));
                // Opening the list resets the account field to the first saved name.
                if (this.savedUsers.size() > 0) {
                    this.accountInput.setText(((ZHUserInfo) this.savedUsers.get(0)).localUserName);
                }
            }

        }


    }

    /**
     * Unregisters the login listener. If the SDK is still in status 6, the failure state this page
     * displays, it is set to 2, so it does not carry over to other pages.
     */
    @Override
    protected final void onDestroy() {
        ZHLoginSDK.getInstance().removeLoginListener(this);
        if (ZHLoginSDK.getInstance().getStatus() == 6) {
            ZHLoginSDK.getInstance().setStatus(2);
        }
    }

    /**
     * A logout re-renders from the current SDK status with no error argument, so the password is
     * never cleared here.
     */
    @Override
    public final void onLogOut() {
        updateLoginState(null);
    }

    /**
     * Failure details pass through, so updateLoginState can clear the password for error code
     * 1003.
     */
    @Override
    public final void onLoginFailed(ZHErrorInfo errorInfo) {
        updateLoginState(errorInfo);
    }

    /**
     * Each successful login first asks for the voucher total, search type 1 and voucher type 0,
     * with the result going to the SDK callback. It then re-renders, and status 5 closes or
     * replaces the page.
     */
    @Override
    public final void onLoginSuccess(ZHPayUserInfo payUserInfo) {
        VoucherBean voucherBean = new VoucherBean();
        voucherBean.setSearch_type("1");
        voucherBean.setVoucher_type("0");
        this.userProtocol.requestVoucherTotalNum(voucherBean);
        updateLoginState(null);
    }
}
