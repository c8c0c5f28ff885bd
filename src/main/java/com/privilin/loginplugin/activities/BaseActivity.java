package com.privilin.loginplugin.activities;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

public class BaseActivity extends Activity{
    Context context;
    private IntentFilter intentFilter;
    private BaseActivity$LogoutBroadcastReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            // The action includes the package name, so only this app's ".logout" action matches.
            intentFilter.addAction(context.getPackageName() + ".logout");
            logoutReceiver = new BaseActivity$LogoutBroadcastReceiver(this);
            // Android 13 and later take an export flag; RECEIVER_NOT_EXPORTED means only this app
            // can deliver the logout broadcast. Older versions get the same from the manifest's
            // signature permission "<package>.permission.LOGOUT", which only this app holds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(logoutReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(logoutReceiver, intentFilter, context.getPackageName() + ".permission.LOGOUT", null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreate.
        unregisterReceiver(logoutReceiver);
    }
}
