/*
 * Handles the app's logout broadcast for one BaseActivity by finishing that activity. Depending on
 * which login path is active, it either ends the account silently or shows a re-login dialog that
 * cannot be cancelled. The receiver keeps the activity it was built with and one dialog that it
 * creates on first use and then reuses.
 */
package com.privilin.loginplugin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.WindowManager;

import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.AccountManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.views.MessageDialog;

public class BaseActivity$LogoutBroadcastReceiver extends BroadcastReceiver{
    private BaseActivity activity;
    public BaseActivity$LogoutBroadcastReceiver(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    MessageDialog dialog;

    /**
     * Synchronized so that overlapping broadcasts cannot build two dialogs. The activity is
     * finished on every call, but the dialog appears only while a user is still logged in, after
     * logging out and setting status 1.
     */
    private synchronized void logout() {
        if (dialog == null) {
            // Built on the application context with an overlay window type
            // (TYPE_APPLICATION_OVERLAY from Android O, TYPE_SYSTEM_ALERT before it), so it can
            // still be shown after the activity has finished.
            dialog = new MessageDialog(activity.context.getApplicationContext());
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        activity.finish();
        if (ZHLoginSDK.getInstance().isLogined()) {
            ZHLoginSDK.getInstance().logOut();
            ZHLoginSDK.getInstance().setStatus(1);
            String title = "请重新登录";
            String subtitle = "长时间未操作或已异地登录";
            // With cloud mode on, both texts are replaced by ones that send the user to the
            // platform's web page.
            if (ApiUrls.cloudEnabled) {
                title = "账号登录失效";
                subtitle = "请到示例平台网页端重新登录";
            }
            dialog.setCancelable(false);
            dialog.show();
            dialog.setLeftButtonText("");
            dialog.setRightButtonText("确定");
            dialog.setTitle(title);
            dialog.setSubtitle(subtitle);
            dialog.setHint("");
            dialog.getRightButton().setOnClickListener(new LogoutDialogClickListener(dialog));
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only one branch runs. The Weixin-logged-in and Weixin-enabled paths end the session
        // without a dialog, through AccountManager and ZHLoginSDK respectively, and only the
        // remaining case falls through to logout().
        if (ZHLoginSDK.getInstance().isWeixinLoggedIn()){
            activity.finish();
            if (ZHLoginSDK.getInstance().isLogined()) {
                ZHLoginSDK.getInstance().setStatus(1);
                AccountManager.getInstance().exitAccount();
            }
        }else if(WeixinLogin.isEnabled(context)){
            activity.finish();
            if (ZHLoginSDK.getInstance().isLogined()) {
                ZHLoginSDK.getInstance().setStatus(1);
                ZHLoginSDK.getInstance().exitAccount();
            }
        }else {
            logout();
        }
    }

}
