/*
 * Builds and runs an account center page as a view tree made in code. A header shows the user name
 * and, when privilin coin is supported, the coin balance and VIP level; below it a scrolling menu
 * of rows is split by 1dp dividers. createContentView builds the views, fills them through
 * refreshUserInfo and starts three network requests. Their results come back through onResult and
 * are posted as messages to a handler on the main looper. onClick routes each row to logout, a
 * pushed or replaced page, or a new activity, clearing red-dot state in ZHUserInfo and
 * LocalDataManager as rows are opened; onResume repeats the requests and onDestroy detaches the
 * listeners.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHPayUserInfo;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.activities.ZHMessageCenterActivity;
import com.privilin.loginplugin.activities.ZHMyPropsActivity;
import com.privilin.loginplugin.activities.ZHVipPrivilegeActivity;
import com.privilin.loginplugin.activities.ZHVoucherActivity;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.data.LocalDataManager;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.callback.OnLoginListener;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.RedDotProtocol;
import com.privilin.loginplugin.protocols.UserInfoProtocol;
import com.privilin.loginplugin.protocols.VoucherTotalProtocol;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.manager.AlipayManager;
import com.privilin.payPlugin.view.ZHConsumeHistoryView;
import com.privilin.payPlugin.view.ZHRechargeHistoryView;

/**
 * Serves as the click listener for every menu row, the result listener for the three protocols,
 * and a login listener registered with ZHLoginSDK in createContentView and removed in onDestroy.
 */
public final class AccountInfoView extends Page implements View.OnClickListener, AsyncTaskListener, OnLoginListener {
    private TextView privilinCoinView;
    private TextView userNameView;
    /**
     * Snapshot of ZHLoginSDK.getUserInfo() taken in createContentView. refreshUserInfo and onClick
     * read the name, mobile, VIP level and coin flag from it, so it must be non-null before
     * refreshUserInfo runs.
     */
    private ZHUserInfo userInfo;
    private RedDotProtocol propListProtocol;
    private AlipayManager rechargeManager;
    private RelativeLayout rootLayout;
    private UserInfoProtocol privilinMoneyProtocol;
    /**
     * Created on the main looper in createContentView; onResult posts what codes 0, 1 and 2 here
     * so view updates run on the UI thread whichever thread delivers a result.
     */
    private Handler handler;
    private TextView vipLevelView;
    /**
     * These badges are filled in by createMenuItemWithBadge when a row label matches the VIP,
     * voucher or recharge string. They stay null without privilin coin support, and onClick hides
     * each one after its row is opened.
     */
    private View vipRedDot;
    View voucherRedDot;
    private View rechargeRedDot;
    /**
     * Text tag that takes the place of the round badge on the props row; it exists only once that
     * row has been built.
     */
    TextView propRedTag;
    private TextView messageBadge;
    private ResourceManager resources;
    /**
     * Set to false when a row launches recharge, props, VIP, voucher or the message center, so
     * onClick ignores every further tap until createContentView or onResume sets it back to true.
     */
    private boolean clickable = true;
    private VoucherTotalProtocol voucherListProtocol;

    public AccountInfoView(PageNavigator navigator, Activity context) {
        super(navigator, context);
    }

    /**
     * Builds one 36dp-high, full-width row: a label with weight 1 takes all spare width inside
     * 20dp side margins, then a 7x11dp arrow with a 20dp right margin. The row gets no id or
     * listener here; callers set both.
     */
    private LinearLayout createMenuItem(String textString) {
        LinearLayout menu = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(36, this.context));
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setLayoutParams(params);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setBackgroundColor(0);
        TextView text = new TextView(this.context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-2, -2, 1.0f);
        textViewParams.setMargins(WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(0, this.context), WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(0, this.context));
        text.setLayoutParams(textViewParams);
        text.setTextColor(-10855846);
        text.setTextSize((float) WeixinLogin.scaleTextSize(9, this.context));
        text.setText(textString);
        ImageView arrow = new ImageView(this.context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(7, this.context), WeixinLogin.dip2px(11, this.context));
        arrowParams.rightMargin = WeixinLogin.dip2px(20, this.context);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrow.setBackgroundDrawable(WeixinLogin.createSelector(this.resources.getDrawable("zh_arrow_right.png"), this.resources.getDrawable("zh_arrow_right.png"), null));
        menu.addView(text);
        menu.addView(arrow);
        return menu;
    }

    /**
     * Builds a row like createMenuItem with a 10dp round badge between label and arrow, and stores
     * that badge in a field chosen by comparing the label with localized strings.
     */
    private LinearLayout createMenuItemWithBadge(String textString) {
        LinearLayout menu = new LinearLayout(this.context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(36, this.context));
        menu.setOrientation(LinearLayout.HORIZONTAL);
        menu.setGravity(Gravity.CENTER_VERTICAL);
        menu.setLayoutParams(params);
        menu.setBackgroundColor(0);
        TextView text = new TextView(this.context);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(-2, -2, 1.0f);
        textViewParams.setMargins(WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(0, this.context), WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(0, this.context));
        text.setLayoutParams(textViewParams);
        text.setTextColor(-10855846);
        text.setTextSize((float) WeixinLogin.scaleTextSize(9, this.context));
        text.setText(textString);
        ImageView badge = new ImageView(this.context);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(10, this.context));
        badgeParams.rightMargin = WeixinLogin.dip2px(10, this.context);
        badge.setLayoutParams(badgeParams);
        badge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        badge.setImageDrawable(WeixinLogin.createSelector(this.resources.getDrawable("zh_red_round.png"), this.resources.getDrawable("zh_red_round.png"), null));
        // Matching uses equals, so the label must be exactly the localized string; a label that
        // matches none of the three leaves every badge field unchanged.
        if (textString.equals(WeixinLogin.getString(this.context, "zh_vip_privilege_layout"))) {
            this.vipRedDot = badge;
        }
        if (textString.equals(WeixinLogin.getString(this.context, "zh_voucher_layout"))) {
            this.voucherRedDot = badge;
        }
        if (textString.equals(WeixinLogin.getString(this.context, "zh_usercenter_recordhm"))) {
            this.rechargeRedDot = badge;
        }
        ImageView arrow = new ImageView(this.context);
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(7, this.context), WeixinLogin.dip2px(11, this.context));
        arrowParams.rightMargin = WeixinLogin.dip2px(20, this.context);
        arrow.setLayoutParams(arrowParams);
        arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrow.setBackgroundDrawable(WeixinLogin.createSelector(this.resources.getDrawable("zh_arrow_right.png"), this.resources.getDrawable("zh_arrow_right.png"), null));
        menu.addView(text);
        // For the props label, the text tag is added in place of the badge; the badge is still
        // created and gets a visibility below but is never put in the layout.
        if (textString.equals(WeixinLogin.getString(this.context, "zh_my_props_layout"))) {
            this.propRedTag = new TextView(this.context);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(-2, -2);
            // 16 is Gravity.CENTER_VERTICAL, so the tag is centered against the row height.
            tagParams.gravity = 16;
            tagParams.rightMargin = WeixinLogin.dip2px(8, this.context);
            this.propRedTag.setLayoutParams(tagParams);
            this.propRedTag.setGravity(16);
            this.propRedTag.setTextColor(-511957);
            this.propRedTag.setTextSize((float) WeixinLogin.scaleTextSize(8, this.context));
            this.propRedTag.setText("请立即使用");
            menu.addView(this.propRedTag);
        } else {
            menu.addView(badge);
        }
        menu.addView(arrow);
        // The default badge visibility follows the security level: 0 or 1 shows it, and higher
        // levels make it INVISIBLE so its space stays reserved. For secureLevel 3 the badge is
        // hidden. Callers override this for the VIP, voucher and recharge rows, while the security
        // row keeps it. ZHLoginSDK.getUserInfo() must be non-null here.
        if (ZHLoginSDK.getUserInfo().secureLevel <= 1) {
            badge.setVisibility(View.VISIBLE);
            return menu;
        }
        badge.setVisibility(View.INVISIBLE);
        return menu;
    }

    /**
     * Full-width 1dp line between menu rows; each call makes a new view because a view can have
     * only one parent.
     */
    private ImageView createDivider() {
        ImageView divider = new ImageView(this.context);
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(1, this.context)));
        divider.setBackgroundDrawable(this.resources.getDrawable("zh_hui_line.png"));
        return divider;
    }

    /**
     * Order matters here: resources must be set before any row builder runs, since they load
     * drawables from it. userInfo must be set before the listener checks and refreshUserInfo. The
     * protocols are created last, and only when userInfo is non-null.
     */
    @Override
    protected final View createContentView(PageNavigator navigator, Context context) {
        ImageView img;
        this.resources = ResourceManager.getInstance(context);
        ZHLoginSDK.getInstance().addLoginListener(this);
        this.handler = new UpdateHandler(this, context.getMainLooper(), context);
        this.clickable = true;
        this.userInfo = ZHLoginSDK.getUserInfo();
        this.rechargeManager = PayController.getInstance().getAlipayManager();
        this.rootLayout = new RelativeLayout(this.context);
        // 17 is Gravity.CENTER, and both -1 sizes are MATCH_PARENT, so the card is centered in a
        // root that fills the page.
        this.rootLayout.setGravity(17);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        RelativeLayout mainLayout = new RelativeLayout(this.context);
        RelativeLayout.LayoutParams mainLayoutParams;

        // With screenMode 1 the card fills the width less its 15dp side margins; any other mode
        // gives a fixed 320dp width. Rule 13 then centers it in the parent.
        if (ZHLoginSDK.screenMode == 1) {
            mainLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        } else {
            mainLayoutParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(320, this.context), -2);
        }
        mainLayoutParams.bottomMargin = WeixinLogin.dip2px(10, this.context);
        mainLayoutParams.topMargin = WeixinLogin.dip2px(10, this.context);
        mainLayoutParams.leftMargin = WeixinLogin.dip2px(15, this.context);
        mainLayoutParams.rightMargin = WeixinLogin.dip2px(15, this.context);
        mainLayoutParams.addRule(13);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setBackgroundDrawable(WeixinLogin.createRoundRectDrawable(-2277317, Paint.Style.FILL, this.context));
        this.rootLayout.addView(mainLayout);
        ImageView close = new ImageView(this.context);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(30, this.context));
        // Rules 11 and 10 pin the close button to the right and top of the card. The 7dp padding
        // keeps the icon small inside a 30dp touch area.
        closeParams.addRule(11);
        closeParams.addRule(10);
        closeParams.topMargin = WeixinLogin.dip2px(5, this.context);
        closeParams.rightMargin = WeixinLogin.dip2px(5, this.context);
        close.setLayoutParams(closeParams);
        close.setPadding(WeixinLogin.dip2px(7, this.context), WeixinLogin.dip2px(7, this.context), WeixinLogin.dip2px(7, this.context), WeixinLogin.dip2px(7, this.context));
        close.setImageDrawable(WeixinLogin.createSelector(this.resources.getDrawable("close_normal_w.png"), this.resources.getDrawable("close_press.png"), null));
        close.setOnClickListener(new CloseClickListener(this));
        mainLayout.addView(close);
        LinearLayout linearLayoutTop = new LinearLayout(this.context);
        // The id lets the menu panel further down be anchored under this header with a BELOW rule.
        linearLayoutTop.setId(R.id.linearLayoutTop);
        RelativeLayout.LayoutParams layoutParamsTop = new RelativeLayout.LayoutParams(-1, -2);
        layoutParamsTop.addRule(10);
        linearLayoutTop.setLayoutParams(layoutParamsTop);
        linearLayoutTop.setBackgroundColor(0);
        linearLayoutTop.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(linearLayoutTop);
        LinearLayout userinfoLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams userinfoParams = new LinearLayout.LayoutParams(-1, -2);
        userinfoParams.topMargin = WeixinLogin.dip2px(30, this.context);
        userinfoParams.leftMargin = WeixinLogin.dip2px(20, this.context);
        userinfoLayout.setLayoutParams(userinfoParams);
        userinfoLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutTop.addView(userinfoLayout);
        this.userNameView = new TextView(this.context);
        // Zero width with weight 1 makes the name share the row evenly with the coin view when
        // that view exists, and fill the row alone otherwise. Long names are cut to one line with
        // an end ellipsis.
        LinearLayout.LayoutParams userNameParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        userNameParams.topMargin = WeixinLogin.dip2px(15, this.context);
        this.userNameView.setLayoutParams(userNameParams);
        this.userNameView.setSingleLine(true);
        this.userNameView.setEllipsize(TextUtils.TruncateAt.END);
        this.userNameView.setTextColor(-1);
        this.userNameView.setTextSize((float) WeixinLogin.scaleTextSize(10, this.context));
        userinfoLayout.addView(this.userNameView);
        // The coin and VIP views exist only when privilin coin is supported. Otherwise privilinCoinView
        // and vipLevelView stay null and refreshUserInfo skips them.
        if (true == ZHUserInfo.getInstance().isSupportPrivilinCoin) {
            this.privilinCoinView = new TextView(this.context);
            LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            coinParams.topMargin = WeixinLogin.dip2px(15, this.context);
            coinParams.leftMargin = WeixinLogin.dip2px(25, this.context);
            this.privilinCoinView.setLayoutParams(coinParams);
            this.privilinCoinView.setTextColor(-1);
            this.privilinCoinView.setTextSize((float) WeixinLogin.scaleTextSize(10, this.context));
            userinfoLayout.addView(this.privilinCoinView);
            LinearLayout vipLayout = new LinearLayout(this.context);
            LinearLayout.LayoutParams vipParams = new LinearLayout.LayoutParams(-1, -2);
            vipParams.leftMargin = WeixinLogin.dip2px(20, this.context);
            vipParams.bottomMargin = WeixinLogin.dip2px(10, this.context);
            vipParams.topMargin = WeixinLogin.dip2px(11, this.context);
            vipLayout.setOrientation(LinearLayout.HORIZONTAL);
            vipLayout.setLayoutParams(vipParams);
            linearLayoutTop.addView(vipLayout);
            this.vipLevelView = new TextView(this.context);
            LinearLayout.LayoutParams vipLevelParams = new LinearLayout.LayoutParams(-2, -2, 1.0f);
            vipLevelParams.topMargin = WeixinLogin.dip2px(12, this.context);
            this.vipLevelView.setLayoutParams(vipLevelParams);
            this.vipLevelView.setTextColor(-1);
            this.vipLevelView.setTextSize((float) WeixinLogin.scaleTextSize(10, this.context));
            vipLayout.addView(this.vipLevelView);
        }
        LinearLayout linearLayout2 = new LinearLayout(this.context);
        RelativeLayout.LayoutParams linearLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is BELOW, which places the white menu panel directly under the header.
        linearLayoutParams2.addRule(3, R.id.linearLayoutTop);
        linearLayout2.setLayoutParams(linearLayoutParams2);
        Paint.Style outStyle = Paint.Style.FILL;
        // RoundRectShape takes radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two bottom corners are rounded, by 8px.
        ShapeDrawable outSp = new ShapeDrawable(new RoundRectShape(new float[]{0.0f, 0.0f, 0.0f, 0.0f, 8.0f, 8.0f, 8.0f, 8.0f}, null, null));
        outSp.getPaint().setColor(-1);
        outSp.getPaint().setStyle(outStyle);
        outSp.getPaint().setStrokeWidth(2.0f);
        linearLayout2.setBackgroundDrawable(outSp);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(linearLayout2);
        // A ScrollView takes a single child, so every row goes into menuLayout, which can scroll
        // inside the card; the scrollbar is hidden.
        ScrollView scrollView = new ScrollView(this.context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, -2);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setBackgroundColor(0);
        LinearLayout menuLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams menuLayoutParams = new LinearLayout.LayoutParams(-1, -2);
        menuLayoutParams.topMargin = WeixinLogin.dip2px(10, this.context);
        menuLayoutParams.bottomMargin = WeixinLogin.dip2px(25, this.context);
        menuLayout.setLayoutParams(menuLayoutParams);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundColor(0);
        scrollView.addView(menuLayout);
        linearLayout2.addView(scrollView);
        String messageCenter = WeixinLogin.getString(this.context, "zh_my_message");
        // The message row is built by hand rather than through createMenuItem because its badge is
        // a TextView that shows the unread count.
        LinearLayout messageBLayout = new LinearLayout(this.context);
        LinearLayout.LayoutParams messageBParams = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(36, this.context));
        messageBLayout.setOrientation(LinearLayout.HORIZONTAL);
        messageBLayout.setGravity(Gravity.CENTER_VERTICAL);
        messageBLayout.setLayoutParams(messageBParams);
        TextView messageText = new TextView(this.context);
        LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(-2, -2, 1.0f);
        messageTextParams.setMargins(WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(0, this.context), WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(0, this.context));
        messageText.setLayoutParams(messageTextParams);
        messageText.setTextColor(-10855846);
        messageText.setTextSize((float) WeixinLogin.scaleTextSize(9, this.context));
        messageText.setText(messageCenter);
        this.messageBadge = new TextView(this.context);
        LinearLayout.LayoutParams messageBadgeParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(16, this.context), WeixinLogin.dip2px(16, this.context));
        messageBadgeParams.rightMargin = WeixinLogin.dip2px(8, this.context);
        this.messageBadge.setLayoutParams(messageBadgeParams);
        this.messageBadge.setBackground(WeixinLogin.createSelector(this.resources.getDrawable("zh_red_round.png"), this.resources.getDrawable("zh_red_round.png"), null));
        // 49 is Gravity.TOP combined with CENTER_HORIZONTAL, which positions the count inside the
        // round background.
        this.messageBadge.setGravity(49);
        this.messageBadge.setTextColor(-1);
        this.messageBadge.setTextSize((float) WeixinLogin.scaleTextSize(8, this.context));
        int messageTotal = ZHUserInfo.getInstance().getMessageTotalNum();
        // A count of 4 shows "4" and 15 shows "9+"; zero or less hides the badge with INVISIBLE.
        if(messageTotal > 0){
            this.messageBadge.setVisibility(View.VISIBLE);
            if (messageTotal > 0) {
                // 消息数最大显示9+
                String numStr = messageTotal > 9 ? "9+" : "" + messageTotal;
                this.messageBadge.setText(numStr);
            }
        } else {
            this.messageBadge.setVisibility(View.INVISIBLE);
        }

        ImageView arrowMessage = new ImageView(this.context);
        LinearLayout.LayoutParams arrowMessageParams = new LinearLayout.LayoutParams(WeixinLogin.dip2px(7, this.context), WeixinLogin.dip2px(11, this.context));
        arrowMessageParams.rightMargin = WeixinLogin.dip2px(20, this.context);
        arrowMessage.setLayoutParams(arrowMessageParams);
        arrowMessage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowMessage.setBackgroundDrawable(WeixinLogin.createSelector(this.resources.getDrawable("zh_arrow_right.png"), this.resources.getDrawable("zh_arrow_right.png"), null));
        messageBLayout.addView(messageText);
        messageBLayout.addView(messageBadge);
        messageBLayout.addView(arrowMessage);
        messageBLayout.setId(R.id.llMessage);

        LinearLayout lineRecordHM = null;
        LinearLayout lineRecordRecharge = null;
        LinearLayout lineRecordPay = null;
        LinearLayout lineMyProps = null;
        LinearLayout linevip = null;
        LinearLayout lineVoucher = null;
        // Each dot below is set right after its row is built, because the matching field only
        // becomes non-null inside createMenuItemWithBadge.
        if (true == ZHUserInfo.getInstance().isSupportPrivilinCoin) {
            lineRecordHM = createMenuItemWithBadge(WeixinLogin.getString(this.context, "zh_usercenter_recordhm"));
            lineRecordHM.setId(R.id.line_recordHM);
            // The recharge dot shows only when the stored flag equals 1. onClick writes 2 once the
            // row is opened, which keeps the dot hidden on later builds.
            if (ZHUserInfo.getInstance().getRechargeRed()==Integer.parseInt("1")) {
                rechargeRedDot.setVisibility(View.VISIBLE);
            } else {
                rechargeRedDot.setVisibility(View.GONE);
            }

            lineRecordRecharge = createMenuItem(WeixinLogin.getString(this.context, "zh_recharge_history_title"));
            lineRecordRecharge.setId(R.id.line_recordRecharge);

            lineMyProps = createMenuItemWithBadge(WeixinLogin.getString(this.context, "zh_my_props_layout"));
            // show the hint while there are more props than last recorded locally
            if(ZHUserInfo.getInstance().getPropNum() > LocalDataManager.getInstance(this.context).getInt(ZHUserInfo.getInstance().getUserId(), "prop_num")){
                propRedTag.setVisibility(View.VISIBLE);
            }else{
                propRedTag.setVisibility(View.GONE);
            }
            lineMyProps.setId(R.id.line_my_props);

            linevip = createMenuItemWithBadge(WeixinLogin.getString(this.context, "zh_vip_privilege_layout"));
            linevip.setId(R.id.line_vip);
            // The VIP dot uses the same 1/2 flag as the recharge dot; onClick writes 2 after the
            // VIP row is opened.
            vipRedDot.setVisibility(ZHUserInfo.getInstance().getVipRedRound()==Integer.parseInt("1")?View.VISIBLE:View.GONE);

            lineVoucher = createMenuItemWithBadge(WeixinLogin.getString(this.context,"zh_voucher_layout"));
            lineVoucher.setId(R.id.line_voucher);
            // The voucher dot shows only when the voucher count is exactly 1; counts of 0 or 2
            // hide it.
            if(ZHUserInfo.getInstance().getVoucherNum()==1){
                voucherRedDot.setVisibility(View.VISIBLE);
            }else{
                voucherRedDot.setVisibility(View.GONE);
            }

        }
        // These rows are built whether or not privilin coin is supported, so their listeners and
        // placement need no null checks.
        LinearLayout lineUpdatePwd = createMenuItem(WeixinLogin.getString(this.context, "zh_hmpass_modifypwd"));
        lineUpdatePwd.setId(R.id.line_updatePwd);

        // The security row uses the badge variant but keeps no reference to its badge, so that
        // badge always follows the secure-level rule from createMenuItemWithBadge.
        LinearLayout lineUpdateSafe = createMenuItemWithBadge(WeixinLogin.getString(this.context, "zh_usercenter_safeupdate"));
        lineUpdateSafe.setId(R.id.line_updateSafe);

        lineRecordPay = createMenuItem(WeixinLogin.getString(this.context, "zh_pay_history_title"));
        lineRecordPay.setId(R.id.line_recordPay);

        LinearLayout lineLoginOut = createMenuItem(WeixinLogin.getString(this.context, "zh_usercenter_loginout"));
        lineLoginOut.setId(R.id.line_loginOut);
        // Rows built only for privilin coin support may be null. Each of these listeners needs the
        // row to exist and the coin flag on the logged-in user info to be set.
        if(null != lineRecordHM && true == userInfo.isSupportPrivilinCoin) {
            lineRecordHM.setOnClickListener(this);
        }
        lineUpdatePwd.setOnClickListener(this);
        if(null != lineMyProps && true == userInfo.isSupportPrivilinCoin) {
            lineMyProps.setOnClickListener(this);
        }
        if(null != lineVoucher && true == userInfo.isSupportPrivilinCoin){
            lineVoucher.setOnClickListener(this);
        }
        if(null != linevip && true == userInfo.isSupportPrivilinCoin) {
            linevip.setOnClickListener(this);
        }
        messageBLayout.setOnClickListener(this);
        lineUpdateSafe.setOnClickListener(this);
        lineLoginOut.setOnClickListener(this);
        if(null != lineRecordRecharge && true == userInfo.isSupportPrivilinCoin) {
            lineRecordRecharge.setOnClickListener(this);
        }
        lineRecordPay.setOnClickListener(this);
        // With coin support the order is lineRecordHM, linevip, messageBLayout, lineMyProps,
        // lineVoucher, lineUpdatePwd, lineUpdateSafe, lineRecordRecharge, lineRecordPay,
        // lineLoginOut, with a divider between each pair. Without it: messageBLayout,
        // lineUpdatePwd, lineUpdateSafe, lineRecordPay, lineLoginOut. The lineRecordHM check also
        // covers linevip, lineMyProps and lineVoucher, since all four are built in the same block.
        if(null != lineRecordHM && true == userInfo.isSupportPrivilinCoin) {
            menuLayout.addView(lineRecordHM);
            img = createDivider();
            menuLayout.addView(img);
            menuLayout.addView(linevip);
            img = createDivider();
            menuLayout.addView(img);
        }
        menuLayout.addView(messageBLayout);
        if(null != lineRecordHM && true == userInfo.isSupportPrivilinCoin) {
            img = createDivider();
            menuLayout.addView(img);
            menuLayout.addView(lineMyProps);
            img = createDivider();
            menuLayout.addView(img);
            menuLayout.addView(lineVoucher);
        }
        img = createDivider();
        menuLayout.addView(img);
        menuLayout.addView(lineUpdatePwd);
        img = createDivider();
        menuLayout.addView(img);
        menuLayout.addView(lineUpdateSafe);
        img = createDivider();
        menuLayout.addView(img);
        if(null != lineRecordRecharge && true == userInfo.isSupportPrivilinCoin) {
            menuLayout.addView(lineRecordRecharge);
            img = createDivider();
            menuLayout.addView(img);
        }
        menuLayout.addView(lineRecordPay);
        img = createDivider();
        menuLayout.addView(img);
        menuLayout.addView(lineLoginOut);
        // Runs after every view exists, because it writes to userNameView and, when present, to
        // the coin and VIP views.
        refreshUserInfo();
        // All three protocols share this page as listener, and onResult tells their results apart
        // by comparing the task with these fields. The voucher query sends search type "1" and
        // voucher type "0", the same values onResume sends.
        if (this.userInfo != null) {
            this.privilinMoneyProtocol = new UserInfoProtocol(context);
            this.privilinMoneyProtocol.addListener(this);
            this.privilinMoneyProtocol.requestAppInfo();
            this.voucherListProtocol = new VoucherTotalProtocol(context);
            this.voucherListProtocol.addListener(this);
            VoucherBean voucherBean = new VoucherBean();
            voucherBean.setSearch_type("1");
            voucherBean.setVoucher_type("0");
            this.voucherListProtocol.requestVoucherTotalNum(voucherBean);
            this.propListProtocol = new RedDotProtocol(context);
            this.propListProtocol.addListener(this);
            this.propListProtocol.sendRemind();
        }
        // The root, not the card, is returned, so the close button and card stay centered within
        // the full-size page.
        return this.rootLayout;
    }

    /**
     * Routes each result by task identity. A failed result posts nothing, so the views keep their
     * current values. Codes sent to the handler: 0 after the coin balance changes, 1 with the
     * red-dot payload, and 2 with the voucher-total payload.
     */
    @Override
    public final void onResult(AsyncTask task, TaskResult result) {

        if (task == this.privilinMoneyProtocol) {
            if (result.success) {
                // Only the coin balance is copied from the returned ZHUserInfo into the SDK's user
                // info, and result.data must be a ZHUserInfo for this cast.
                ZHLoginSDK.getUserInfo().setPrivilinMoney(((ZHUserInfo) result.data).getPrivilinMoney());
                this.handler.sendEmptyMessage(0);
            }
        }

        if (task == this.propListProtocol) {
            if (result.success) {
                // obtainMessage takes a Message from the handler's pool. The raw result data
                // travels in obj for the handler to read.
                Message message = this.handler.obtainMessage();
                message.what = 1;
                message.obj = result.data;
                this.handler.sendMessage(message);
            }
        }
        if(task == this.voucherListProtocol) {
            if(result.success){
                Message message = this.handler.obtainMessage();
                message.what = 2;
                message.obj = result.data;
                this.handler.sendMessage(message);
            }
        }

        if (task == this.privilinMoneyProtocol && result.success) {
            Message message = this.handler.obtainMessage();
            message.what = 0;
            this.handler.sendMessage(message);

        }
    }

    /**
     * Rewrites the header texts from the current user data and redraws the floating window. Each
     * call overwrites the earlier texts, so it can run again after the data changes.
     */
    public final void refreshUserInfo() {

        // vipLevelView is created in the same block as privilinCoinView, so this one null check
        // covers both.
        if (null != privilinCoinView && true == userInfo.isSupportPrivilinCoin) {
            // The balance comes from ZHLoginSDK's user info, which onResult updates, while the VIP
            // level comes from the userInfo snapshot.
            this.privilinCoinView.setText(WeixinLogin.getString(this.context, "privilin_coins") + ZHLoginSDK.getInstance().getUserInfo().getPrivilinMoney());
            this.vipLevelView.setText(WeixinLogin.getString(this.context, "vip_level") + userInfo.getViplevel());
        }
        // The name is chosen by priority: a non-empty localUserName first, then a non-empty mobile
        // number if one is bound, then getUserName(). With no local name and a bound mobile, the
        // mobile number is shown.
        if (userInfo.localUserName!=null && !"".equals(userInfo.localUserName)) {
            this.userNameView.setText(WeixinLogin.getString(this.context, "zh_usercenter_userName") + userInfo.localUserName);
        } else if (userInfo.isBindMobile() && (userInfo.getMobile() != null && !"".equals(userInfo.getMobile()))) {
            this.userNameView.setText(WeixinLogin.getString(this.context, "zh_usercenter_userName") + userInfo.getMobile());
        } else {
            this.userNameView.setText(WeixinLogin.getString(this.context, "zh_usercenter_userName") + userInfo.getUserName());
        }
        // The ZHFloateWindow singleton is invalidated so it redraws with the current user state.
        ZHFloateWindow.getInstance().invalidate();
        // The message badge is refreshed here only when privilin coin is supported. A zero count
        // hides it with GONE, unlike the INVISIBLE used when the view is built.
        if (true == ZHUserInfo.getInstance().isSupportPrivilinCoin) {
            if (ZHUserInfo.getInstance().getMessageTotalNum() > 0) {
                messageBadge.setVisibility(View.VISIBLE);
                if (ZHUserInfo.getInstance().getMessageTotalNum() > 0) {
                    String numStr = ZHUserInfo.getInstance().getMessageTotalNum() > 9 ? "9+" : "" + ZHUserInfo.getInstance().getMessageTotalNum();
                    messageBadge.setText(numStr);
                }
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Nothing happens when a request starts or stops; only onResult reacts to the protocols.
     */
    @Override
    public final void onStarted() {
    }

    @Override
    public final void onStopped() {
    }

    /**
     * Dispatches on the ids given to the rows in createContentView. Each branch that completes
     * reports its own analytics code through DataAnalysisProtocol, and the security branch reports
     * only when it opens its page.
     */
    @Override
    public final void onClick(View view) {
        if (this.clickable) {
            // logOut runs on the SDK before this page finishes, and the report is sent afterwards.
            if (view.getId() == R.id.line_loginOut) {
                ZHLoginSDK.getInstance().logOut();
                finish();
                new DataAnalysisProtocol(this.context).report("2", "111", "", this.context);
            } else if (view.getId() == R.id.line_updatePwd) {
                ModifyPasswordView modifyPwdView = new ModifyPasswordView(this.navigator, context);
                // pushPage adds the password page on top of this one, unlike the security row,
                // which uses replacePage.
                navigator.pushPage(modifyPwdView, false);
                new DataAnalysisProtocol(this.context).report("2", "105", "", this.context);
            } else if (view.getId() == R.id.line_recordHM) {
                // Clicks stay blocked and the page then finishes, so clickable is not reset here.
                // The context must be an Activity for openRecharge. The flag value 2 is stored
                // under "recharge_red" for this user and in ZHUserInfo, so later builds keep the
                // dot hidden.
                this.clickable = false;
                this.rechargeManager.openRecharge((Activity) this.context);
                this.rechargeRedDot.setVisibility(View.GONE);
                LocalDataManager.getInstance(this.context).saveString(ZHUserInfo.getInstance().getUserId(), "2", "recharge_red");
                ZHUserInfo.getInstance().setRechargeRed(Integer.parseInt("2"));
                new DataAnalysisProtocol(this.context).report("2", "102", "", this.context);
                finish();
            } else if (view.getId() == R.id.line_updateSafe) {
                // Security level 4 only shows a toast; any other level replaces this page with
                // SafetyBindView and reports the visit.
                if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 4) {
                    CustomToast.makeText(this.context, WeixinLogin.getString(this.context, "zh_safe_toast"), Toast.LENGTH_SHORT).show();
                } else {
                    SafetyBindView bindVIew = new SafetyBindView(this.navigator, this.context);
                    this.navigator.replacePage(this, bindVIew);
                    new DataAnalysisProtocol(this.context).report("2", "106", "", this.context);
                }
            } else if (view.getId() == R.id.line_recordRecharge) {
                ZHRechargeHistoryView rechargeHistoryView = new ZHRechargeHistoryView(this.navigator, this.context);
                this.navigator.pushPage(rechargeHistoryView, false);
                new DataAnalysisProtocol(this.context).report("2", "109", "", this.context);
            } else if (view.getId() == R.id.line_recordPay) {
                ZHConsumeHistoryView consumeHistoryView = new ZHConsumeHistoryView(this.navigator, this.context);
                this.navigator.pushPage(consumeHistoryView, false);
                new DataAnalysisProtocol(this.context).report("2", "110", "", this.context);
            } else if (view.getId() == R.id.line_my_props) {
                this.clickable = false;
                Intent intent = new Intent(this.context, ZHMyPropsActivity.class);
                // The props activity receives the VIP level and a fixed origin string as extras.
                intent.putExtra("viplevel", userInfo.getViplevel());
                intent.putExtra("from","ZHAccountInfoViewNew");
                this.context.startActivity(intent);
                new DataAnalysisProtocol(this.context).report("2", "113", "", this.context);
            } else if (view.getId() == R.id.line_vip) {
                this.clickable = false;
                Intent vipIntent = new Intent(this.context, ZHVipPrivilegeActivity.class);
                // The page URL is ApiUrls.vipUrl with the user id appended, and the title is the
                // same localized string used as the row label.
                vipIntent.putExtra("url", ApiUrls.vipUrl + ZHUserInfo.getInstance().getUserId());
                vipIntent.putExtra("title", WeixinLogin.getString(this.context, "zh_vip_privilege_layout"));
                this.context.startActivity(vipIntent);
                LocalDataManager.getInstance(this.context).saveString(ZHUserInfo.getInstance().getUserId(), "2", "vip_red");
                ZHUserInfo.getInstance().setVipRedRound(Integer.parseInt("2"));
                this.vipRedDot.setVisibility(View.GONE);
                new DataAnalysisProtocol(this.context).report("2", "103", "", this.context);
            } else if (view.getId() == R.id.line_voucher) {
                this.clickable = false;
                Intent voucherIntent = new Intent(this.context, ZHVoucherActivity.class);
                voucherIntent.putExtra("from","ZHAccountInfoViewNew");
                this.context.startActivity(voucherIntent);
                // The current voucher count is stored as a string under "voucher_num" for this
                // user before the dot is hidden.
                LocalDataManager.getInstance(this.context).saveString(ZHUserInfo.getInstance().getUserId(), String.valueOf(ZHUserInfo.getInstance().getVoucherNum()), "voucher_num");
                this.voucherRedDot.setVisibility(View.GONE);
                new DataAnalysisProtocol(this.context).report("2", "104", "", this.context);
            } else if (view.getId() == R.id.llMessage) {
                // This branch reports before launching the activity, while the other branches
                // report after their action.
                new DataAnalysisProtocol(this.context).report("2", "112", "", this.context);
                this.clickable = false;
                Intent messageIntent = new Intent(this.context, ZHMessageCenterActivity.class);
                this.context.startActivity(messageIntent);
            }
        }
    }

    /**
     * Undoes the registrations from createContentView. The null checks are needed because the
     * protocols exist only when a user was present at creation.
     */
    @Override
    protected final void onDestroy() {
        ZHLoginSDK.getInstance().removeLoginListener(this);
        if (null != this.privilinMoneyProtocol) {
            this.privilinMoneyProtocol.removeListener(this);
        }
        if (null != this.propListProtocol) {
            this.propListProtocol.removeListener(this);
        }
        if(null != voucherListProtocol) {
            this.voucherListProtocol.removeListener(this);
        }
    }

    /**
     * The login callbacks have empty bodies, so this page does not react to login events.
     */
    @Override
    public final void onLogOut() {
    }

    @Override
    public final void onLoginSuccess(ZHPayUserInfo user) {
    }

    @Override
    public final void onLoginFailed(ZHErrorInfo ErrorInfo) {
    }

    /**
     * Re-enables clicks that a launched activity blocked, and re-sends the three requests so
     * counts changed there come back through onResult. The protocol fields must already exist,
     * which createContentView ensures when userInfo was non-null.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.clickable = true;
        this.propListProtocol.sendRemind();
        this.privilinMoneyProtocol.requestAppInfo();
        VoucherBean voucherBean = new VoucherBean();
        voucherBean.setSearch_type("1");
        voucherBean.setVoucher_type("0");
        voucherListProtocol.requestVoucherTotalNum(voucherBean);
    }
}
