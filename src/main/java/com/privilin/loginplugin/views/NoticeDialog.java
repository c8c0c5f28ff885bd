/*
 * Builds a modal dialog entirely in code, in three variants: a plain notice with one confirm
 * button, an activity notice with two buttons, and a pay prompt with a price and two payment
 * buttons. Each show method builds a fresh view tree into contentLayout and then calls show(). The
 * platform runs onCreate during the first show; onCreate sets the window width to wrap content and
 * installs that tree, so the tree must exist before show() is called. The overridden show and
 * dismiss keep the SDK's dialog-showing flag in step with visibility. The notice and pay variants
 * also send an analytics report after showing.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.bean.AuthMessage;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resources.ResourceManager;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.utils.PayType;

public final class NoticeDialog extends AlertDialog {
    /**
     * Kept from the constructor and used for every view, dp and text-size conversion, string
     * lookup and report. Unlike contentLayout it is package-private.
     */
    Context mContext;

    /**
     * Root of the tree built by the most recent show method. It stays null until one of them runs,
     * and onCreate passes it to setContentView.
     */
    private LinearLayout contentLayout;

    public NoticeDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Does nothing on a null message. Otherwise it lays out title, content and a single confirm
     * button, shows the dialog, and reports event "10"/"201".
     */
    public final void showNotice(AuthMessage noticeInfo) {
        if (noticeInfo == null) {
            return;
        }
        contentLayout = new LinearLayout(mContext);
        LayoutParams linearLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(linearLayoutParams);
        // Padding is 15dp on both sides, none on top and 10dp at the bottom; the title's 11dp top
        // margin supplies the top spacing.
        contentLayout.setPadding(WeixinLogin.dip2px(15, mContext), 0,
                WeixinLogin.dip2px(15, mContext),
                WeixinLogin.dip2px(10, mContext));
        contentLayout.setBackgroundDrawable(WeixinLogin.createBackground(0xffffffff,
                Paint.Style.FILL, mContext));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView noticeTitle = new TextView(mContext);
        // The title is fixed at 290dp wide. Since onCreate makes the window wrap its content, this
        // width plus the 15dp side padding sets the dialog's width.
        LayoutParams titleParams = new LayoutParams(
                WeixinLogin.dip2px(290, mContext), LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = WeixinLogin.dip2px(11, mContext);
        titleParams.bottomMargin = WeixinLogin.dip2px(12, mContext);
        noticeTitle.setLayoutParams(titleParams);
        noticeTitle.setTextColor(0xff000000);
        noticeTitle.setTextSize(WeixinLogin.scaleTextSize(11, mContext));
        noticeTitle.setText(noticeInfo.getTitle());

        TextView noticeContent = new TextView(mContext);
        LayoutParams contentParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.bottomMargin = WeixinLogin.dip2px(15, mContext);
        noticeContent.setLayoutParams(contentParams);
        noticeContent.setTextColor(0xff666666);
        noticeContent.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
        noticeContent.setText(noticeInfo.getContent());

        TextView btnEnsure = new TextView(mContext);
        // The button height is fixed at 35dp, and its width wraps the text plus 18dp padding on
        // each side.
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                WeixinLogin.dip2px(35, mContext));
        btnParams.gravity = Gravity.CENTER;
        btnEnsure.setGravity(Gravity.CENTER);
        btnEnsure.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
        btnEnsure.setTextColor(0xffffffff);
        // The listener is given this dialog, so it can act on it when the confirm button is
        // tapped.
        btnEnsure.setOnClickListener(new DismissClickListener(this));

        btnEnsure.setBackgroundDrawable(WeixinLogin.createBackground(0xfff8302b,
                Paint.Style.FILL, mContext));
        btnEnsure.setLayoutParams(btnParams);
        btnEnsure.setPadding(WeixinLogin.dip2px(18, mContext), 0,
                WeixinLogin.dip2px(18, mContext), 0);
        btnEnsure.setText(WeixinLogin.getString(mContext, "ensure"));
        contentLayout.addView(noticeTitle);
        contentLayout.addView(noticeContent);
        contentLayout.addView(btnEnsure);
        // Must come after the tree is complete, because onCreate reads contentLayout during this
        // first show.
        show();

        new DataAnalysisProtocol(mContext).report("10",
                "201", "", mContext);
    }

    /**
     * Shows nothing and reports nothing when isNoticeBlocked returns true. Unlike showNotice,
     * noticeInfo is read with no null check, so callers must pass a non-null message.
     */
    public final void showActivityNotice(AuthMessage noticeInfo,
                                         String activityUrl, View.OnClickListener activityListener) {
        if (!WeixinLogin.isNoticeBlocked()) {
            contentLayout = new LinearLayout(mContext);
            LayoutParams linearLayoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout.setLayoutParams(linearLayoutParams);
            contentLayout.setPadding(WeixinLogin.dip2px(15, mContext), 0,
                    WeixinLogin.dip2px(15, mContext),
                    WeixinLogin.dip2px(10, mContext));
            contentLayout.setBackgroundDrawable(WeixinLogin.createBackground(0xffffffff,
                    Paint.Style.FILL, mContext));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView noticeTitle = new TextView(mContext);
            LayoutParams titleParams = new LayoutParams(
                    WeixinLogin.dip2px(290, mContext), LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = WeixinLogin.dip2px(11, mContext);
            titleParams.bottomMargin = WeixinLogin.dip2px(12, mContext);
            noticeTitle.setTextColor(0xff000000);
            noticeTitle.setLayoutParams(titleParams);
            noticeTitle.setTextSize(WeixinLogin.scaleTextSize(11, mContext));
            noticeTitle.setText(noticeInfo.getTitle());

            TextView noticeContent = new TextView(mContext);
            LayoutParams contentParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentParams.bottomMargin = WeixinLogin.dip2px(15, mContext);
            noticeContent.setLayoutParams(contentParams);
            noticeContent.setTextColor(0xff666666);
            noticeContent.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
            noticeContent.setText(noticeInfo.getContent());
            
            // A RelativeLayout lets the two buttons be pinned to opposite edges of the same row:
            // the activity button on the left and the participate button on the right.
            RelativeLayout contentBottom = new RelativeLayout(mContext);
            LayoutParams bottomParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            bottomParams.gravity = Gravity.CENTER;
            contentBottom.setLayoutParams(bottomParams);

            TextView btnActivity = new TextView(mContext);
            RelativeLayout.LayoutParams viewparamsleft = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, WeixinLogin.dip2px(35, mContext));
            viewparamsleft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            btnActivity.setGravity(Gravity.CENTER);
            btnActivity.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
            btnActivity.setTextColor(0xffffffff);
            btnActivity.setPadding(WeixinLogin.dip2px(22, mContext), 0,
                    WeixinLogin.dip2px(22, mContext), 0);
            btnActivity.setBackgroundDrawable(WeixinLogin.createBackground(0xfff8302b,
                    Paint.Style.FILL, mContext));
            btnActivity.setLayoutParams(viewparamsleft);
            btnActivity.setText(WeixinLogin.getString(mContext, "tnp_activity"));
            // The activity button's listener receives this dialog and activityUrl. The participate
            // button instead uses the caller's listener unchanged, so what it does is up to the
            // caller.
            btnActivity.setOnClickListener(new ReportClickListener(this, activityUrl));
            contentBottom.addView(btnActivity);

            TextView btnParticipate = new TextView(mContext);
            // A fresh params object is needed here, because this button carries an
            // ALIGN_PARENT_RIGHT rule rather than the left rule set on the first one.
            viewparamsleft = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, WeixinLogin.dip2px(35, mContext));
            btnParticipate.setGravity(Gravity.CENTER);
            btnParticipate.setPadding(WeixinLogin.dip2px(18, mContext), 0,
                    WeixinLogin.dip2px(18, mContext), 0);
            viewparamsleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            btnParticipate.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
            btnParticipate.setTextColor(0xffffffff);
            btnParticipate.setBackgroundDrawable(WeixinLogin.createBackground(0xfff8302b,
                    Paint.Style.FILL, mContext));
            btnParticipate.setLayoutParams(viewparamsleft);
            btnParticipate.setText(WeixinLogin.getString(mContext,
                    "take_part_in_activities"));
            contentBottom.addView(btnParticipate);
            btnParticipate.setOnClickListener(activityListener);

            contentLayout.addView(noticeTitle);
            contentLayout.addView(noticeContent);
            contentLayout.addView(contentBottom);
            show();
        }

    }
    
    /**
     * Builds a title row with a close image button, a price line and a row of two equal-width
     * payment buttons, then shows the dialog and reports "10"/"401". payOrderInfo is read directly
     * and must be non-null.
     */
    public final void showPayDialog(ZHPayOrderInfo payOrderInfo, Activity activity, OnPayListener orientationChange) {
            contentLayout = new LinearLayout(mContext);
            ViewGroup.LayoutParams linearLayoutParams = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            contentLayout.setLayoutParams(linearLayoutParams);
            contentLayout.setPadding(WeixinLogin.dip2px(10, mContext), 0,
                    WeixinLogin.dip2px(10, mContext),
                    WeixinLogin.dip2px(10, mContext));
            contentLayout.setBackgroundDrawable(WeixinLogin.createBackground(0xffffffff,
                    Paint.Style.FILL, mContext));
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            RelativeLayout contentTitle = new RelativeLayout(mContext);
            // The title row is 240dp wide, which bounds the dialog's width for this variant.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    WeixinLogin.dip2px(240, mContext), LayoutParams.WRAP_CONTENT);
            contentTitle.setLayoutParams(lp);
            TextView noticeTitle = new TextView(mContext);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            noticeTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            titleParams.topMargin = WeixinLogin.dip2px(8, mContext);
            titleParams.bottomMargin = WeixinLogin.dip2px(13, mContext);
            noticeTitle.setLayoutParams(titleParams);
            noticeTitle.setTextColor(0xff666666);
            noticeTitle.setTextSize(WeixinLogin.scaleTextSize(11, mContext));
            noticeTitle.setText(WeixinLogin.getString(mContext, "exempt_password_pay_title"));
            ImageButton backButton = new ImageButton(mContext);
            RelativeLayout.LayoutParams viewparamsleft = new RelativeLayout.LayoutParams(
                    WeixinLogin.dip2px(30, mContext), WeixinLogin.dip2px(30, mContext));
            viewparamsleft.topMargin = WeixinLogin.dip2px(5, mContext);
            // The 30dp close button is pinned top-right inside the row, above the MATCH_PARENT
            // title, so it overlaps the title's right end.
            viewparamsleft.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            viewparamsleft.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            backButton.setBackgroundColor(0x00000000);
            // Padding of 10dp on the left and bottom, and none on the top and right, pushes the
            // icon into the top-right corner of its 30dp box.
            backButton.setPadding(WeixinLogin.dip2px(10, mContext),
                    WeixinLogin.dip2px(0, mContext), WeixinLogin.dip2px(0, mContext),
                    WeixinLogin.dip2px(10, mContext));
            backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A pressed-state selector built from the normal and pressed close images; the third
            // state is passed as null.
            backButton.setImageDrawable(WeixinLogin.createSelector(
                    ResourceManager.getInstance(mContext).getDrawable("close_w_normal.png"),
                    ResourceManager.getInstance(mContext).getDrawable("close_w_press.png"),
                    null));
            backButton.setLayoutParams(viewparamsleft);
            backButton.setOnClickListener(new ReportDismissClickListener(this));
            
            TextView goodPrice = new TextView(mContext);
            LayoutParams goodPriceParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            goodPriceParams.bottomMargin = WeixinLogin.dip2px(14, mContext);
            goodPrice.setGravity(Gravity.CENTER_HORIZONTAL);
            goodPrice.setTextColor(0xff000000);
            goodPrice.setLayoutParams(goodPriceParams);
            goodPrice.setTextSize(WeixinLogin.scaleTextSize(18, mContext));
            // The price is the "symbol_yuan" string followed directly by goodPrice with no
            // separator, e.g. goodPrice "6" gives that symbol then "6".
            goodPrice.setText(WeixinLogin.getString(mContext, "symbol_yuan") + payOrderInfo.goodPrice);

            LinearLayout orderButton = new LinearLayout(mContext);
            LayoutParams orderButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            orderButton.setOrientation(LinearLayout.HORIZONTAL);
            orderButtonParams.gravity = Gravity.CENTER;
            orderButton.setLayoutParams(orderButtonParams);

            TextView btnOtherPay = new TextView(mContext);
            // Width 0 with weight 1 splits the row between the two buttons after margins. For
            // example, a 300px row minus the 20px right margin leaves 280px, so each button gets
            // 140px.
            LayoutParams buttonParamsleft = new LayoutParams(0, WeixinLogin.dip2px(35, mContext), 1);
            buttonParamsleft.rightMargin = WeixinLogin.dip2px(10, mContext);
            buttonParamsleft.gravity = Gravity.CENTER;
            btnOtherPay.setGravity(Gravity.CENTER);
            btnOtherPay.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
            btnOtherPay.setTextColor(0xffffffff);
            btnOtherPay.setBackgroundDrawable(WeixinLogin.createBackground(0xfff8302b,
                    Paint.Style.FILL, mContext));
            btnOtherPay.setLayoutParams(buttonParamsleft);
            btnOtherPay.setText(WeixinLogin.getString(mContext, "other_pay_type"));
            orderButton.addView(btnOtherPay);
            // This listener receives the dialog, the order, the activity and the OnPayListener
            // passed in.
            btnOtherPay.setOnClickListener(new PayClickListener(this, payOrderInfo, activity, orientationChange));

            TextView btnAliPay = new TextView(mContext);
            buttonParamsleft = new LayoutParams(0, WeixinLogin.dip2px(35, mContext), 1);
            buttonParamsleft.gravity = Gravity.CENTER;
            btnAliPay.setGravity(Gravity.CENTER);
            btnAliPay.setTextSize(WeixinLogin.scaleTextSize(9, mContext));
            btnAliPay.setTextColor(0xffffffff);
            btnAliPay.setBackgroundDrawable(WeixinLogin.createBackground(0xfff8302b,
                    Paint.Style.FILL, mContext));
            btnAliPay.setLayoutParams(buttonParamsleft);
            // If the pay type's name equals the key "ali_pay_name", it is looked up through
            // getString; otherwise the name itself is shown as the label.
            if (PayType.ALI_MM.getName().equals("ali_pay_name")) {
                btnAliPay.setText(WeixinLogin.getString(mContext, PayType.ALI_MM.getName()));
            } else {
                btnAliPay.setText(PayType.ALI_MM.getName());
            }
            orderButton.addView(btnAliPay);
            btnAliPay.setOnClickListener(new PayOrderClickListener(this, orientationChange, payOrderInfo));

            // The close button is added after the title, so in the RelativeLayout it is drawn on
            // top and gets touches where the two overlap.
            contentTitle.addView(noticeTitle);
            contentTitle.addView(backButton);
            contentLayout.addView(contentTitle);
            contentLayout.addView(goodPrice);
            contentLayout.addView(orderButton);
            show();
            new DataAnalysisProtocol(mContext).report("10",
                    "401", "", mContext);

    }

    /**
     * The SDK flag is cleared only after the platform dismissal has run.
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        ZHLoginSDK.getInstance().setDialogShowing(false);
    }

    /**
     * The width set to WRAP_CONTENT lets the fixed-width title or title row decide the dialog's
     * width. This runs once, on the first show, so the tree installed is the one built before that
     * show.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().getAttributes().width = LayoutParams.WRAP_CONTENT;
        this.setContentView(contentLayout);

    }

    /**
     * setCancelable(false) stops the back key and outside touches from closing the dialog, so it
     * closes only through its buttons' listeners or an explicit dismiss.
     */
    @Override
    public final void show() {
        super.show();
        ZHLoginSDK.getInstance().setDialogShowing(true);
        setCancelable(false);
    }
}
