/*
 * Hosts the SDK's login-related pages in one activity: the int extra event_code picks which page
 * is pushed onto a PageNavigator, and the navigator's container becomes the content view. The
 * navigator also receives resume, destroy and back-key events, so the top page decides what back
 * does. Closing broadcasts ZH_LOGINVIEW_CLOSED with the view type and clears
 * ZHLoginSDK.loginActivityShown. A result for request 1001 carrying the switch-account error code
 * starts account switching again, and logout broadcasts are handled by the receiver that
 * BaseActivity registers.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.bean.ZHNoticeBean;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.AccountInfoView;
import com.privilin.loginplugin.views.LoginView;
import com.privilin.loginplugin.views.NoticeView;
import com.privilin.loginplugin.views.SafetyBindView;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;

public class ZHLoginActivity extends BaseActivity {
    private int viewType;
    private PageNavigator viewManager;
    private AccountInfoView secureLevelView;

    /* (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // Sent on every close, including the immediate finish in onCreate, so listeners learn that
        // the activity closed; viewType is 0 when the launch intent had no extras.
        Intent intent = new Intent();
        intent.setAction("ZH_LOGINVIEW_CLOSED");
        intent.putExtra("loginSDK", ZHLoginSDK.getInstance().toString());
        intent.putExtra("viewType", viewType);
        sendBroadcast(intent);
        // Cleared here as well as in onDestroy: a login asked for while this one closes (the game
        // reopens login on cancel) must be able to start the next login activity.
        ZHLoginSDK.loginActivityShown = false;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child that returns no Intent gives null data, and a missing errorCode defaults to 0,
        // so neither case starts a switch.
        if (data != null && requestCode == 1001) {
            int errorCode = data.getIntExtra("errorCode", 0);
            if (errorCode == ErrorCodes.errorCodeSwitchAccount) {
                ZHLoginSDK.getInstance().switchAccount(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Created before the extras check so that onResume, onDestroy and onKeyDown always have a
        // navigator, even when no page is shown.
        viewManager = new LoginActivityFinisher(this, this);

        if (bundle != null) {
            setRequestedOrientation(ZHLoginSDK.screenMode);
            viewType  = bundle.getInt("event_code");
            if (viewType == 240) {
                // Unless status is 5, the login page is shown, or the activity closes at once when
                // Weixin login is enabled. With status 5, the secure level picks between the
                // safety-binding page (level 0) and the account-info page.
                if (ZHLoginSDK.getInstance().getStatus() != 5) {

                    if (WeixinLogin.isEnabled(ZHLoginActivity.this)) {
                        finish();
                    }else {
                        LoginView loginView = new LoginView(viewManager, this);
                        viewManager.pushPage(loginView, true);
                        setContentView(viewManager.container);
                    }
                } else {
                    int secureLevel = ZHLoginSDK.getInstance().getUserInfo().secureLevel;
                    if (secureLevel == 0) {
                        SafetyBindView safetyBindView = new SafetyBindView(viewManager, this);
                        viewManager.pushPage(safetyBindView, true);
                    } else {
                        // Kept in a field so onResume can refresh its user info; it stays null for
                        // every other page.
                        secureLevelView = new AccountInfoView(viewManager, this);
                        viewManager.pushPage(secureLevelView, true);
                    }
                    setContentView(viewManager.container);
                }
            } else if (viewType == 245) {
                SafetyBindView safetyBindView = new SafetyBindView(viewManager, this);
                viewManager.pushPage(safetyBindView, true);
                setContentView(viewManager.container);
            } else if (viewType == 246) {
                ZHNoticeBean noticeBean = (ZHNoticeBean) bundle.getSerializable("ZHNoticeBean");
                NoticeView noticeView = new NoticeView(viewManager, this, noticeBean);
                viewManager.addPage(noticeView);
                setContentView(viewManager.container);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewManager.onDestroy();
        ZHLoginSDK.loginActivityShown = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Page topPage = viewManager.getTopPage();
            if (topPage != null) {
                topPage.onBackKeyPressed();
            }
        }
        // Returning true consumes every key, so the system never finishes the activity on back;
        // closing is left to the top page.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewManager.onResume();
        if (secureLevelView != null) {
            secureLevelView.refreshUserInfo();
        }
    }

}
