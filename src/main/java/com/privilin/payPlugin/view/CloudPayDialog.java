/*
 * Dialog that builds its whole view in code when it is created. A white-filled vertical panel
 * holds a message text and, beneath it, a row of two weighted text buttons, one bordered and one
 * filled. Sizes go through WeixinLogin.dip2px and scaleTextSize, and strings come from
 * WeixinLogin.getString by key. Neither button gets a click handler here.
 */
package com.privilin.payPlugin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;

public class CloudPayDialog extends AlertDialog {

    private LinearLayout contentLayout;

    /**
     * The views and WeixinLogin calls below use the dialog's context, the one passed here.
     */
    protected CloudPayDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -2 is WRAP_CONTENT, so the window is only as wide as its content instead of the default
        // dialog width.
        getWindow().getAttributes().width = -2;
        contentLayout = new LinearLayout(getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 15dp side margins are set on this same
        // object just after it is attached.
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, -2);
        contentLayout.setLayoutParams(layoutparams);
        layoutparams.setMargins(WeixinLogin.dip2px(15, getContext()), 0, WeixinLogin.dip2px(15, getContext()), 0);
        contentLayout.setPadding(0, 0, 0, WeixinLogin.dip2px(20, getContext()));
        contentLayout.setBackgroundDrawable(WeixinLogin.createShapeDrawable(-1, Paint.Style.FILL, getContext()));
        // Orientation 1 is VERTICAL and gravity 1 is CENTER_HORIZONTAL, so the text and the button
        // row stack and are centred across.
        contentLayout.setOrientation(1);
        contentLayout.setGravity(1);
        TextView textview = new TextView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams1 = new android.widget.LinearLayout.LayoutParams(WeixinLogin.dip2px(290, getContext()), WeixinLogin.dip2px(103, getContext()));
        // 17 is Gravity.CENTER, that is CENTER_HORIZONTAL (1) plus CENTER_VERTICAL (16).
        layoutparams1.gravity = 17;
        textview.setGravity(17);
        // Colours are packed ARGB ints; -10066330 is 0xFF666666, an opaque grey.
        textview.setTextColor(-10066330);
        textview.setLayoutParams(layoutparams1);
        textview.setTextSize(WeixinLogin.scaleTextSize(11, getContext()));
        textview.setText(WeixinLogin.getString(getContext(), "cloud_text"));
        android.widget.LinearLayout linearlayout = new LinearLayout(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams2 = new android.widget.LinearLayout.LayoutParams(WeixinLogin.dip2px(290, getContext()), -2);
        layoutparams2.leftMargin = WeixinLogin.dip2px(20, getContext());
        layoutparams2.rightMargin = WeixinLogin.dip2px(20, getContext());
        linearlayout.setLayoutParams(layoutparams2);
        // 0 is HORIZONTAL. Each button has width -2 and weight 1F, so both share the row's
        // leftover width equally, with a 16dp gap before the second.
        linearlayout.setOrientation(0);
        TextView textview1 = new TextView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams3 = new android.widget.LinearLayout.LayoutParams(-2, WeixinLogin.dip2px(42, getContext()), 1F);
        textview1.setGravity(17);
        textview1.setTextSize(WeixinLogin.scaleTextSize(9, getContext()));
        textview1.setTextColor(-1420718);
        // The second argument is the same -1420718 used for this button's text colour, so text and
        // border drawing share one colour.
        textview1.setBackgroundDrawable(WeixinLogin.createBorderDrawable(WeixinLogin.dip2px(1, getContext()), -1420718, -1, WeixinLogin.dip2px(3, getContext())));
        textview1.setLayoutParams(layoutparams3);
        textview1.setText(WeixinLogin.getString(getContext(), "cloud_success"));
        // With a null listener, tapping this button runs no handler.
        textview1.setOnClickListener(null);
        linearlayout.addView(textview1);
        TextView textview2 = new TextView(getContext());
        android.widget.LinearLayout.LayoutParams layoutparams4 = new android.widget.LinearLayout.LayoutParams(-2, WeixinLogin.dip2px(42, getContext()), 1F);
        layoutparams4.leftMargin = WeixinLogin.dip2px(16, getContext());
        textview2.setGravity(17);
        textview2.setTextSize(WeixinLogin.scaleTextSize(9, getContext()));
        textview2.setTextColor(-1);
        textview2.setBackgroundDrawable(WeixinLogin.createShapeDrawable(-2149324, Paint.Style.FILL, getContext()));
        textview2.setLayoutParams(layoutparams4);
        textview2.setText(WeixinLogin.getString(getContext(), "cloud_error"));
        textview2.setOnClickListener(null);
        linearlayout.addView(textview2);
        // Order of addView sets the vertical order: message text first, then the button row.
        contentLayout.addView(textview);
        contentLayout.addView(linearlayout);
        setContentView(contentLayout);
    }
}
