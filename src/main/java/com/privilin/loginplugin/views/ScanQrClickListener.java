/*
 * Reports action 1/301 through DataReporter, then opens ScanQrCodeActivity from the stored
 * context. The report is sent first regardless; the context must be able to start an activity
 * without FLAG_ACTIVITY_NEW_TASK, as an Activity can.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.privilin.loginplugin.cloud.local.ScanQrCodeActivity;
import com.privilin.loginplugin.qzone.net.report.DataReporter;

final class ScanQrClickListener
        implements View.OnClickListener
{
    private Context context;

    ScanQrClickListener(Context paramContext)
    {
        this.context = paramContext;
    }

    public final void onClick(View paramView)
    {
        DataReporter.getInstance().reportAction(this.context, 1, 301);
        this.context.startActivity(new Intent(this.context, ScanQrCodeActivity.class));
    }
}
