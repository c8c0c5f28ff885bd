/*
 * Abstract payment page that builds the shared pay UI, lets the user pick a payment line and an
 * optional voucher, and starts the matching payment through the shared PayManager.
 * createContentView loads the user info, pay amount and voucher count, while subclasses size and
 * assemble the page through getHeightReserve, updateContentHeight and the create builders. Taps
 * reach onClick, which records the chosen line in lineId. On the pay button it either redeems a
 * voucher that leaves nothing to pay or calls the pay manager for that line. Results come back
 * through onActivityResult, the pay listener callbacks and uiHandler, which drive loadingDialog
 * and finish the page.
 */
package com.privilin.payPlugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.Logger;
import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.constants.ErrorCodes;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.callback.OnGetVoucherTotalNumListener;
import com.privilin.loginplugin.manager.VoucherManager;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.CustomToast;
import com.privilin.loginplugin.views.LoadingDialog;
import com.privilin.loginplugin.views.SafetyBindView;
import com.privilin.loginplugin.views.c.PageNavigator;
import com.privilin.payPlugin.PayController;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.callback.OnGetActivityListenerNew;
import com.privilin.payPlugin.callback.OnPayListener;
import com.privilin.payPlugin.infos.ZHPayOrderInfo;
import com.privilin.payPlugin.manager.DeviceManager;
import com.privilin.payPlugin.manager.PayManager;
import com.privilin.payPlugin.utils.PayType;
import com.privilin.payPlugin.utils.PayUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePayView extends AbstractPayAndRechageView implements
        View.OnClickListener, OnGetVoucherTotalNumListener,
        OnGetActivityListenerNew, OnPayListener {


    /**
     * Shared by every instance and by the click handlers. Launching the voucher or recharge screen
     * sets it to false, and while it is false those taps start nothing.
     */
    public static boolean canNavigate = true;

    /**
     * 支付方式列表
     */
    protected List payTypes;
    /**
     * 用户信息
     */
    protected ZHUserInfo userInfo;
    /**
     * 微信 支付宝管理类
     */
    protected PayManager payManager;

    /**
     * 字体大小适配
     */
    protected SDKTextSize textSizes;
    /**
     * 支付区域Layout
     */
    protected PayAndRechargeViewComponent payComponent;
    /**
     * 最顶部Layout
     */
    protected RelativeLayout topLayout;
    /**
     * 中间公告Layout
     */
    protected RelativeLayout noticeLayout;
    /**
     * 最底部Layout
     */
    protected RelativeLayout bottomLayout;
    protected RelativeLayout rootLayout;

    private ResourceManager resourceHelper;
    /**
     * 优惠券数量
     */
    private String voucherNum;
    /**
     * 已选中可使用的代金券
     */
    private VoucherBean selectedVoucher;
    /**
     * 优惠券查询count显示
     */
    private TextView voucherText;
    /**
     * 支付金额
     */
    protected float payAmount;
    /**
     * UI handler异步处理
     */
    Handler uiHandler = new BasePayView$4(this, context.getMainLooper());

    private VoucherManager voucherManager;


    /**
     * 购买 海马币的回调管理类
     */
    private DeviceManager privilinCoinManager;
    /**
     * 购买海马币中间状态对话框
     */
    LoadingDialog loadingDialog;

    /**
     * A secureLevel of 0 marks a tourist account. Tourists get a different pay-type list, a taller
     * height reserve and the notice text.
     */
    private boolean isTourist() {
        return userInfo.secureLevel == 0;
    }

    /**
     * 海马余额
     */
    private float privilinBalance;
    /**
     * 跑马灯公告文字
     */
    private AlwaysMarqueeTextView marqueeText;

    /**
     * Holds the success text. onPaySuccess and handler message 108 both append to it, and nothing
     * here clears it, so repeated successes keep extending the same text.
     */
    StringBuffer payMessage = new StringBuffer();

    public BasePayView(PageNavigator navigator, Context context) {
        super(navigator, context);
    }


    /**
     * Must run before the activity-info callbacks, because onGetFailed and onGetSuccess change the
     * visibility of noticeLayout.
     */
    protected final void setLayouts(RelativeLayout topLayout, RelativeLayout noticeLayout, RelativeLayout bottomLayout) {
        this.topLayout = topLayout;
        this.noticeLayout = noticeLayout;
        this.bottomLayout = bottomLayout;
    }

    /**
     * The order of steps matters: the dialog, managers and user info must exist before the
     * pay-type list and height are computed, because both read userInfo and payAmount.
     */
    @Override
    protected final View createContentView(PageNavigator navigator,
                                           Context context) {

        textSizes = SDKTextSize.getInstance(context);

        payComponent = new PayAndRechargeViewComponent(context);

        new DataAnalysisProtocol(context).report("3", "100", "", context);
        // Placeholder count shown until the asynchronous query below calls
        // onGetVoucherTotalNumSuccess.
        voucherNum = "0";
        // 初始化dialog
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(WeixinLogin.getString(context, "zh_pay_doing"));
        // The confirm button appears only after a success or a switch-account error, and its
        // listener ends the page with error code 0.
        loadingDialog.setConfirmListener(new BasePayView$1(this));
        // Created dismissed, so nothing shows until a payment step or handler message calls show.
        loadingDialog.dismiss();

        payManager = PayController.getInstance().getPayManager();
        voucherManager = new VoucherManager(context); // 获取代金券数量

        PayController.getInstance().getAlipayManager();
        privilinCoinManager = PayController.getInstance().getDeviceManager();

        resourceHelper = ResourceManager.getInstance(context);
        // The query filter uses voucher type "0" with the game-to-use search type. The count
        // arrives later through this page's onGetVoucherTotalNumSuccess.
        VoucherBean bean = new VoucherBean();
        bean.setVoucher_type("0");
        bean.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        voucherManager.queryVoucherNum(BasePayView.this, bean);

        //初始化默认选中
        lineId = -1;

        // Refreshes the login state before reading the user info, whose secureLevel, coin balance
        // and coin flag drive the rest of this setup.
        ZHLoginSDK.refresh();
        userInfo = ZHLoginSDK.getUserInfo();

        // payAmount starts as the manager's full amount. In the shown code it is reduced only when
        // a voucher result arrives in onActivityResult.
        payAmount = payManager.getPayAmount();
        privilinBalance = userInfo.getPrivilinMoney();
        // 游客不显示海马
        payTypes = PayType.getSortedPayTypeList(isTourist(), userInfo.isSupportPrivilinCoin,
                WeixinLogin.getPayTypeConfig(this.context));


        // Placeholder voucher with only its type set. onActivityResult replaces it when the user
        // picks a voucher.
        selectedVoucher = new VoucherBean();
        selectedVoucher.setVoucher_type("0");
        final DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

        // Tourists reserve three times getHeightReserve in pixels and other users twice. If the
        // reserve converts to 180px on a 1920px screen, a tourist gets 1920 - 540 = 1380 and
        // others get 1920 - 360 = 1560.
        final int height = isTourist() ? (metrics.heightPixels
                - WeixinLogin.dipToPx(getHeightReserve(), this.context) * 3) : (metrics.heightPixels
                - (WeixinLogin.dipToPx(getHeightReserve(), this.context) << 1));
        updateContentHeight(height, true);

        // Coin-balance updates are listened for only when the coin option can appear. onDestroy
        // removes this listener.
        if (!isTourist() && userInfo.isSupportPrivilinCoin) {
            privilinCoinManager.addListener(this);

        }

        // Passes the -1 selection set above together with the full amount, before the user has
        // tapped any row.
        payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        // Nothing in this class assigns rootLayout, so the page content is whatever the subclass
        // has stored there by this point.
        return rootLayout;
    }

    /**
     * Space in dp that the content height leaves free. It is multiplied by 2 or 3 and converted to
     * pixels before use.
     */
    protected abstract int getHeightReserve();

    /**
     * Receives a pixel height. needAnalytics is true when called from createContentView and false
     * when onGetSuccess reveals the notice.
     */
    protected abstract void updateContentHeight(int height, boolean needAnalytics);

    /**
     * Builds a gray label on the left and a red count text that takes the remaining width and
     * aligns right. voucherText is kept so the count callback and the voucher result can rewrite
     * it.
     */
    public final LinearLayout createVoucherRow() {
        // 第一行：代金券
        final LinearLayout voucherRow = new LinearLayout(context);
        LinearLayout.LayoutParams voucherRowLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        voucherRowLp.topMargin = WeixinLogin.dipToPx(15, context);
        voucherRow.setLayoutParams(voucherRowLp);
        voucherRow.setGravity(Gravity.CENTER_VERTICAL);
        voucherRow.setOrientation(LinearLayout.HORIZONTAL);
        voucherRow.setPadding(WeixinLogin.dipToPx(10, context),
                WeixinLogin.dipToPx(5, context), WeixinLogin.dipToPx(10, context),
                WeixinLogin.dipToPx(5, context));
        voucherRow.setBackgroundColor(0xFFFFFFFF);

        TextView voucherLabel = new TextView(context);
        voucherLabel.setTextColor(0xFF5A5A5A);
        voucherLabel.setTextSize(textSizes.getNormalSize());

        voucherLabel.setText(WeixinLogin.getString(context, "voucher_game"));

        voucherText = new TextView(context);
        LinearLayout.LayoutParams voucherTextLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        voucherTextLp.weight = 1.0F;
        voucherText.setLayoutParams(voucherTextLp);

        voucherText.setGravity(Gravity.RIGHT);
        voucherText.setTextColor(0xFFC5051B);
        voucherText.setTextSize(textSizes.getNormalSize());
        // Uses voucherNum as it stands, which is "0" unless the count query has already returned.
        voucherText.setText(WeixinLogin.getString(context, "voucher_to_use_num") + voucherNum
                + WeixinLogin.getString(context, "zhang"));

        voucherRow.addView(voucherLabel);
        voucherRow.addView(voucherText);
        // The voucher screen is opened with request code 101. A result that comes back with
        // resultCode 1101 and a "voucher" extra is applied in onActivityResult.
        voucherRow.setOnClickListener(new BasePayView$2(this));
        return voucherRow;
    }

    protected final LinearLayout createPayTypeList() {
        // Passes whether the balance covers the current amount, along with the balance itself.
        // This page is the click listener for the rows, so row taps reach onClick.
        return payComponent.buildPayTypeList(payTypes, hasEnoughPrivilin(), privilinBalance, this);
    }

    /**
     * 获取海马币金额，判断是否足以支付
     *
     * @return 是否能够支付
     */
    private boolean hasEnoughPrivilin() {
        // Equal values count as enough: a balance of 10.0 against an amount of 10.0 gives true.
        boolean result = privilinBalance >= payAmount;
        Logger.debug("海马币充足:" + result);
        return result;
    }

    /**
     * Builds the speaker-and-marquee row placed above the view with id 1048584. The marquee gets
     * id 1048585, which onClick treats as a notice tap.
     */
    protected final RelativeLayout createNoticeBar() {
        RelativeLayout activityLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams noticeLayoutLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noticeLayoutLp.addRule(RelativeLayout.ABOVE, 1048584);
        activityLayout.setLayoutParams(noticeLayoutLp);
        // Color.alpha(0) is 0, so the row background is fully transparent.
        activityLayout.setBackgroundColor(Color.alpha(0));

        ImageView activityIcon = new ImageView(context);
        activityIcon.setId(1050640);
        RelativeLayout.LayoutParams LpIcon = new RelativeLayout.LayoutParams(
                WeixinLogin.dipToPx(20, context),
                WeixinLogin.dipToPx(20, context));
        LpIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        activityIcon.setLayoutParams(LpIcon);
        activityIcon.setBackgroundDrawable(resourceHelper.getDrawable("ZHActivitySpeaker.png"));

        marqueeText = new AlwaysMarqueeTextView(context);
        RelativeLayout.LayoutParams marqueeLp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        marqueeLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        marqueeLp.addRule(RelativeLayout.CENTER_VERTICAL);
        marqueeLp.addRule(RelativeLayout.RIGHT_OF, 1050640);
        marqueeText.setLayoutParams(marqueeLp);

        marqueeText.setTextSize(textSizes.getMediumSize());
        marqueeText.setTextColor(0xFF666666);
        marqueeText.setSingleLine(true);

        marqueeText.setId(1048585);

        // Only tourists get marquee text here. For other users this row is hidden.
        if (isTourist()) {
            marqueeText.setText(WeixinLogin.getString(context, "zh_activity_tourist")
                    + WeixinLogin.getString(context, "zh_click_read"));
        } else {
            activityLayout.setVisibility(View.GONE);
        }

        marqueeText.setOnClickListener(this);

        activityLayout.addView(activityIcon);
        activityLayout.addView(marqueeText);

        // The marquee's own taps go to onClick. Taps elsewhere on the row go to the handler that
        // opens recharge only when coins are supported.
        activityLayout.setOnClickListener(new BasePayView$3(this));
        return activityLayout;
    }

    /**
     * Opens the recharge activity for a result with request code 90. The shared canNavigate flag
     * makes a double tap start it only once.
     */
    final void gotoRecharge() {
        if (BasePayView.canNavigate) {
            Intent intent = new Intent();
            intent.setClass(context, ZHReChargeActivity.class);
            intent.putExtra("fromMothed", "gotoRechargeActivity");
            ((Activity) context).startActivityForResult(intent, 90);
            canNavigate = false;
        }
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry data are handled. Request 1001 can end the page, request 1000 is
        // ignored, and any other request is routed by resultCode, with unmatched codes passed to
        // payManager.handleIntent.
        if (data != null) {
            if (requestCode == 1001) {
                int errorCode = data.getIntExtra("errorCode", 0);

                // Any other error code from this request leaves the page open.
                if (errorCode == ErrorCodes.errorCodeSwitchAccount) {
                    payManager.setErrorCode(errorCode);
                    finish();
                }
            } else {
                if (requestCode == 1000) {

                } else if (resultCode == 90) {
                    // Result code 90 carries the new coin balance as a Float extra. The component
                    // refreshes both the shown balance and the enough-coins state.
                    privilinBalance = (Float) data.getExtras().get("privilinCoin");
                    payComponent.updateBalance(privilinBalance, hasEnoughPrivilin());
                } else if (resultCode == 1101) {
                    // Result code 1101 carries the chosen voucher. Its type and search type are
                    // reset to the same values the count query uses.
                    selectedVoucher = (VoucherBean) data.getExtras().get("voucher");
                    voucherText.setText(WeixinLogin.getString(context,
                            "voucher_amount_tv")
                            + selectedVoucher.getAmount());
                    selectedVoucher.setVoucher_type("0");

                    selectedVoucher
                            .setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);

                    // The amount restarts from the manager's full price, so picking a second
                    // voucher does not subtract on top of the first.
                    payAmount = payManager.getPayAmount();
                    payAmount = payAmount
                            - Float.valueOf(selectedVoucher.getAmount());
                    // Rounds to cents: 12.5 - 2.333 = 10.167, and times 100 that rounds to 1017,
                    // giving 10.17. A voucher larger than the price, such as 5 - 8 = -3, is
                    // clamped to 0 below.
                    payAmount = (float) (Math.round(payAmount * 100)) / 100;
                    if (payAmount > 0) {
                    } else {
                        payAmount = 0;
                    }
                    payComponent.updateAmount(payAmount);
                } else if (resultCode == 4128) {
                    // Result code 4128 carries a respCode string, which is logged and reported
                    // together with the HUI_YUAN_WEIXIN index.
                    String reslutCode = data.getExtras().getString("respCode");
                    Logger.error(reslutCode);
                    new DataAnalysisProtocol(context).report("3", "113", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.HUI_YUAN_WEIXIN.getIndex() + "0"}), context);

                    // "00" and "01" start payManager.verifyWxOrder and "-1" shows the failure
                    // toast. Any other respCode does nothing more.
                    if ("01".equals(reslutCode) || "00".equals(reslutCode)) {
                        payManager.verifyWxOrder();
                    }
                    if ("-1".equals(reslutCode)) {
                        Toast.makeText(context, WeixinLogin.getString(context, "zh_weixin_pay_fail"), Toast.LENGTH_SHORT).show();
                    }
                } else
                    payManager.handleIntent(data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every tap first resets the row icons. A row id then becomes lineId and gets the selected
        // icon, the pay button 1048578 starts payment for lineId, and the notice and close ids
        // have their own actions.
        int lastLineId = v.getId();
        float lastAmount = payAmount;
		resetIcons(v.getId());
        // Each row branch stores the tapped id in lineId, marks its icon and tells the component
        // the new type together with the current amount.
        if (v.getId() == 1048601) {
            lineId = v.getId();
            payTypeIcon1.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            new DataAnalysisProtocol(context).report("3", "108", payAmount + "", context);

            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);

        } else if (v.getId() == 1048608) {
            lineId = v.getId();
            payTypeIcon2.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 1048609) {
            lineId = v.getId();
            payTypeIcon3.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 1048610) {
            lineId = v.getId();
            payTypeIcon4.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));

            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 1048612) {
            lineId = v.getId();
            payTypeIcon7.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 1048613) {
            lineId = v.getId();
            payTypeIcon8.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 2097187) {
            lineId = v.getId();
            payTypeIcon6.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));
            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 1048611) {
            lineId = v.getId();
            payTypeIcon5.setImageDrawable(resourceHelper.getDrawable("zh_pay_type_select.png"));

            payComponent.selectPayType(PayType.getSelectPayType(lineId), payAmount);
        } else if (v.getId() == 1048578) {
            // 立即支付：先上报所选支付方式
            switch (lineId) {
                // These reports are analytics only. lineId values 2097187 and 1048611 have no case
                // here and are not reported.
                case 1048601:
                    new DataAnalysisProtocol(context).report("3", "104", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.PRIVILIN_COIN.getIndex() + "0"}), context);
                    break;
                case 1048608:
                    new DataAnalysisProtocol(context).report("3", "104", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.ALI.getIndex()}), context);
                    break;
                case 1048609:
                    new DataAnalysisProtocol(context).report("3", "104", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.UNION.getIndex() + "0"}), context);
                    break;
                case 1048610:
                    new DataAnalysisProtocol(context).report("3", "104", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.CARD.getIndex() + "0"}), context);
                    break;
                case 1048612:
                    new DataAnalysisProtocol(context).report("3", "104", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.MO9.getIndex()}), context);
                    break;
                case 1048613:
                    new DataAnalysisProtocol(context).report("3", "104", WeixinLogin.joinParams(new String[]{
                            payAmount + "", PayType.PP.getIndex() + "0"}), context);
                    break;
                default:
                    break;
            }

            // A chosen voucher with nothing left to pay is redeemed on its own through
            // selectVoucher, and lineId is not consulted.
            if (!"".equals(selectedVoucher.getId())
                    && selectedVoucher.getId() != null && payAmount == 0) {

                payManager.selectVoucher(selectedVoucher);
                new DataAnalysisProtocol(context).report("3", "112", WeixinLogin.joinParams(new String[]{
                        selectedVoucher.getId(), selectedVoucher.getAmount()}), context);

            } else {

                // Otherwise a chosen voucher is only reported here, and it is passed along with
                // the payment call for the selected line.
                if (!"".equals(selectedVoucher.getId())
                        && selectedVoucher.getId() != null && payAmount > 0) {
                    new DataAnalysisProtocol(context).report("3", "112", WeixinLogin.joinParams(new String[]{
                            selectedVoucher.getId(), selectedVoucher.getAmount()}), context);
                }
                if (lineId == 1048601) {
                    // The 1048601 line needs the balance to cover the amount. If it does not,
                    // message 102 shows a toast and no payment starts.
                    if (hasEnoughPrivilin()) {
                        loadingDialog.show();
                        loadingDialog.setMessage(WeixinLogin
                                .getString(context, "zh_pay_now"));
                        payManager.payWithVoucher(selectedVoucher);
                    } else {
                        uiHandler.sendEmptyMessage(102);
                    }
                } else if (lineId == 1048608) {
                    payManager.pay(PayType.ALI.getIndex(), selectedVoucher);
                } else if (lineId == 1048609) {
                    payManager.pay(PayType.UNION.getIndex(), selectedVoucher);
                } else if (lineId == 2097187) {
                    payManager.pay(PayType.HUI_YUAN_WEIXIN.getIndex(), selectedVoucher);
                } else if (lineId == 1048611) {
                    // The receiver is registered before the pay call so the result broadcast can
                    // reach it. It unregisters itself after the first broadcast it receives.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("me.privilin.WXPay");
                    context.registerReceiver(new BasePayView$AppRegister(this), filter);
                    payManager.pay(PayType.WEI_XIN.getIndex(), selectedVoucher);
                } else if (lineId == 1048610) {


                    // The 1048610 line leaves this page for ZHPayCardView and hands it the class
                    // name, the amount and the product name. This page stops listening for pay
                    // results before the switch.
                    ArrayList datas = new ArrayList();
                    datas.add(this.getClass().getSimpleName());
                    datas.add(payAmount + "");
                    datas.add(payManager.getProductName());
                    payManager.removePayListener(this);

                    ZHPayCardView payCardView = new ZHPayCardView(navigator,
                            context, datas);
                    navigator.addPage(payCardView);
                } else if (lineId == 1048612) {
                    payManager.pay(PayType.MO9.getIndex(), selectedVoucher);
                } else if (lineId == 1048613) {
                    payManager.pay(PayType.PP.getIndex(), selectedVoucher);
                } else {
                    // Reached when lineId is still -1 from setup or matches none of the branches
                    // above.
                    CustomToast.makeText(context,
                            WeixinLogin.getString(context, "please_select_pay_type"),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == 1048585) {
            // Notice tap: tourists are replaced by SafetyBindView, and other users go to recharge.
            new DataAnalysisProtocol(context).report("3", "103", "", context);
            if (isTourist()) {
                SafetyBindView bindView = new SafetyBindView(navigator, context);
                navigator.replacePage(this, bindView);
            } else {
                gotoRecharge();
            }
        } else if (v.getId() == 1048577) {
            // 关闭页面
            View closeView = rootLayout.findViewById(1048577);
            // Disabling the close button keeps a second tap from notifying the cancel again while
            // the page finishes.
            if (closeView != null) {
                closeView.setEnabled(false);
            }
            PayUtils.notifyCancel();
            finish();
        }
    }

    @Override
    protected final boolean hasFirstIcon() {
        return true;
    }


    /**
     * Registers this page with the shared pay manager and routes its messages to uiHandler.
     * onResume repeats these steps so the manager points back at this page after returning from
     * another screen.
     */
    @Override
    public final void onShown() {
        super.onShown();

        payManager.addPayListener(this);
        payManager.attachActivity((Activity) context);
        payManager.setHandler(uiHandler);
    }

    @Override
    public final boolean onBack() {
        return super.onBack();
    }

    @Override
    protected final void onDestroy() {
        // The null checks cover a page destroyed before createContentView assigned the managers.
        if (payManager != null) {
            payManager.removePayListener(this);
        }
        if (privilinCoinManager != null) {
            privilinCoinManager.removeListener(this);
        }
    }

    @Override
    public void onGetFailed(ZHErrorInfo errorInfo) {
        Logger.warn(errorInfo.toString());
        // Without activity info, the notice layout stays hidden.
        noticeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onGetSuccess(com.privilin.payPlugin.protocol.getactivity.ActivityInfo response) {
        // Activities count only when the response is non-null and has at least one price option
        // and a non-empty title.
        boolean hasActivities = response != null
                && response.getPriceOptions() != null
                && !response.getPriceOptions().isEmpty()
                && response.getLTitle() != null
                && !"".equals(response.getLTitle());
        Logger.debug("存在充返活动:" + hasActivities);
        if (hasActivities) {
            marqueeText.setText( response.getLTitle()
                    + WeixinLogin.getString(context, "zh_click_read"));

            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();

            // Uses three times the reserve, the same as the tourist height, to make room for the
            // notice, and passes false for analytics.
            final int height = metrics.heightPixels
                    - WeixinLogin.dipToPx(getHeightReserve(), context) * 3;
            updateContentHeight(height, false);
            // Applies rootLayout as the content again after the height change, then shows the
            // notice layout.
            super.setContentView(rootLayout);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取代金券可用数量回调——成功
     */
    @Override
    public void onGetVoucherTotalNumSuccess(String num) {
        // Stores the count so that a voucher row built later also shows it.
        voucherNum = num;
        voucherText.setText(WeixinLogin.getString(context, "voucher_to_use_num") + voucherNum
                + WeixinLogin.getString(context, "zhang"));
    }

    /**
     * A failed count leaves the previous count in place, which is "0" if no query has succeeded.
     */
    @Override
    public void onGetVoucherTotalNumFailed(ZHErrorInfo errorInfo) {
    }

    @Override
    public void onPayFailed(ZHPayOrderInfo orderInfo, ZHErrorInfo errorInfo) {
        // Callbacks that arrive after the activity has begun finishing are ignored, so no dialog
        // or toast touches a closing window.
        if (((Activity) context).isFinishing()) {
            return;
        }
        // errorCode108 puts the server text into the dialog and a toast. Every other code builds a
        // failure message around the product name. In both cases the dialog then closes and the
        // page finishes.
        if (errorInfo.code == ErrorCodes.errorCode108) {
            loadingDialog.setMessage(errorInfo.desc);
            CustomToast.makeText(
                    context,
                    errorInfo.desc,
                    Toast.LENGTH_LONG).show();
        } else {
            CustomToast.makeText(
                    context,
                    WeixinLogin.getString(context, "zh_pay_buy")
                            + PayController.getInstance().getPayManager()
                            .getProductName()
                            + WeixinLogin.getString(context, "zh_pay_fail")
                            + errorInfo.desc,
                    Toast.LENGTH_LONG).show();
        }
        loadingDialog.dismiss();

        finish();
    }


    @Override
    public void onPaySuccess(ZHPayOrderInfo orderInfo) {
        if (((Activity) context).isFinishing()) {
            return;
        }
        // Turns the loading dialog into a result box by hiding the spinner and showing the confirm
        // button, whose listener finishes the page.
        loadingDialog.show();
        loadingDialog.showConfirmButton();
        loadingDialog.hideLoading();
        if (payMessage == null) {
            payMessage = new StringBuffer();
        }
        // Appends rather than replaces, so text already added by message 108 or an earlier success
        // stays in front.
        payMessage.append(WeixinLogin.getString(context, "zh_pay_privilin_now") + payAmount + WeixinLogin.getString(context, "zh_pay_hmicon"));
        loadingDialog.setMessage(payMessage.toString());
    }

    @Override
    public final void onResume() {
        super.onResume();

        payManager.addPayListener(this);
        payManager.attachActivity((Activity) context);
        payManager.setHandler(uiHandler);
        // A pending order recorded by the manager is verified once here. The flag is cleared first
        // so a later resume does not verify the same order again.
        if (payManager.hasPendingWxOrder()) {
            Logger.debug("验证微信支付订单");
            payManager.clearPendingWxOrder();
            payManager.verifyWxOrder();
        }
    }

}
