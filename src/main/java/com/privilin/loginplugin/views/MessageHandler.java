/*
 * Handler on a given looper that updates a LoginView's login panel from three message codes. 0x71
 * is ignored, 0x72 reports an error and returns the form to its idle state, and 0x73 switches it
 * to a busy registering state. Views are touched directly, so the looper passed in needs to be the
 * UI thread's.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.privilin.loginplugin.manager.WeixinLogin;

final class MessageHandler extends Handler {

	private LoginView owner;
	private Context mContext;
	MessageHandler(LoginView owner, Looper looper, Context context) {
		super(looper);
		this.owner = owner;
		this.mContext = context;
	}
	
	@Override
	public void handleMessage(final Message msg) {
	    super.handleMessage(msg);
	    
	    if(msg.what == 0x71) {
            // Nothing to do for this message
        } else if(msg.what == 0x72) {
            // msg.obj must be a String, shown here as a long toast at the bottom; any other type
            // throws ClassCastException.
            String errorCode = (String) msg.obj;
            
            // Back to the form with the button re-enabled, then shows the register link.
            owner.loginPanel.setLoading(false);
            owner.loginPanel.setCancelEnabled(true);
            CustomToast.createToast(mContext, Gravity.BOTTOM, errorCode,
                    Toast.LENGTH_LONG).show();
            owner.showRegisterLink();
            
        } else if(msg.what == 0x73) {
            
            owner.loginPanel.setLoading(true);
            
            owner.loginPanel.setMessage(WeixinLogin.getString(mContext,
                    "zh_login_phoneRegisting"));
            
            owner.loginPanel.setCancelText(WeixinLogin.getString(mContext,
                    "zh_regist_btnNotice"));
            
            // Cancel stays disabled while registering and is re-enabled by the 0x72 path.
            owner.loginPanel.setCancelEnabled(false);
        }
	}
}
