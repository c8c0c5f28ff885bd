/*
 * Cancel handler: with SDK status 5 the session is logged out, otherwise the pending login is
 * cancelled and its state cleared. In both cases a "1"/"105" analytics event is reported, the
 * login panel stops loading and it shows the localized "zh_login_cancle" text.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.View;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

final class CancelLoginClickListener
        implements View.OnClickListener
{
    private LoginView owner;
    private Context context;

    CancelLoginClickListener(LoginView paramLoginView, Context paramContext)
    {
        this.owner = paramLoginView;
        this.context = paramContext;
    }

    public final void onClick(View paramView)
    {
        if (ZHLoginSDK.getInstance().getStatus() == 5)
            ZHLoginSDK.getInstance().logOut();
        else {
            ZHLoginSDK.getInstance().cancelLogin();
            ZHLoginSDK.getInstance().clearLoginState();
        }
        new DataAnalysisProtocol(this.context).report("1", "105", "", this.context);
        this.owner.loginPanel.setLoading(false);
        this.owner.loginPanel.setMessage(WeixinLogin.getString(this.context, "zh_login_cancle"));
    }
}
