/*
 * Lists vouchers of search type SEARCH_TYPE_GAME_TO_USE above a bottom confirm bar, so that one
 * can be picked and returned to the calling activity. onCreateView sends a page "0" query held in
 * queryParams, then builds the list, the bar and an empty notice in code.
 * UsableVoucherRefreshListener resends that same queryParams for refresh and load-more.
 * VoucherSelectionCallback copies a tapped voucher into it, and ConfirmClickListener returns it
 * once an id and amount are set. The two load callbacks read its page number to replace or append
 * items and to show either the list and bar or the empty notice.
 */
package com.privilin.loginplugin.views.voucher;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.loginplugin.ZHErrorInfo;
import com.privilin.loginplugin.bean.VoucherBean;
import com.privilin.loginplugin.bean.VoucherListResult;
import com.privilin.loginplugin.callback.OnGetVouchersListener;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.manager.VoucherLoader;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.list.VoucherAdapter;

import java.util.ArrayList;

/**
 * queryParams serves as both the search query and the holder of the chosen voucher, so the bean
 * that is returned still carries search_type, voucher_type and pagenum.
 */
public final class UsableVoucherFragment extends Fragment implements View.OnClickListener, OnGetVouchersListener {
    private static UsableVoucherFragment instance;
    /**
     * Package-private so the refresh listener, the selection callback and the confirm listener can
     * all read and change it.
     */
    VoucherBean queryParams;
    VoucherLoader voucherManager;
    private Context mContext;
    private PullToRefreshListView listView;
    private VoucherAdapter adapter;
    private ArrayList vouchers;
    private LinearLayout emptyView;
    private View confirmBar;

    /**
     * These sizes are in dp and are converted with dpToPx only inside onCreateView, so changing
     * them later does not resize views that already exist.
     */
    private int barHeight = 50;
    private int buttonHeight = 35;
    private int buttonPadding = 22;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        voucherManager = new VoucherLoader(mContext);
        queryParams = new VoucherBean();
        queryParams.setSearch_type(VoucherBean.SEARCH_TYPE_GAME_TO_USE);
        queryParams.setVoucher_type("0");
        queryParams.setPagenum("0");
        // The callbacks use listView, emptyView and confirmBar, which are built below, so the
        // response has to arrive after this method returns.
        voucherManager.getVouchers(this, queryParams);

        RelativeLayout root = new RelativeLayout(mContext);
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        listView = new PullToRefreshListView(mContext);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        listView.setVerticalScrollBarEnabled(true);

        // 3 and 2 are RelativeLayout.BELOW and ABOVE. 1048579 is 0x100003, the id given to the
        // confirm button below, and 1048580 is 0x100004, the id of the confirm bar.
        layoutParams.addRule(3, 1048579);
        layoutParams.addRule(2, 1048580);

        listView.setSelector(new ColorDrawable(0));
        listView.setBackgroundColor(0);

        listView.setLayoutParams(layoutParams);
        listView.setDivider(null);
        listView.setDividerHeight(30);
        listView.setVisibility(View.VISIBLE);
        vouchers = new ArrayList();
        // The third argument is true here, unlike the unused list, and a selection callback is
        // attached just below.
        adapter = new VoucherAdapter(mContext, vouchers, true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new UsableVoucherRefreshListener(this));
        // A tapped voucher is copied into queryParams, which is what the confirm button checks and
        // returns.
        adapter.setListener(new VoucherSelectionCallback(this));

        emptyView = new LinearLayout(mContext);
        RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(-1, -2);
        tipParam.addRule(RelativeLayout.BELOW, 0x100003);
        tipParam.setMargins(
                WeixinLogin.dpToPx(10, mContext),
                WeixinLogin.dpToPx(10, mContext),
                WeixinLogin.dpToPx(10, mContext),
                WeixinLogin.dpToPx(10, mContext));

        emptyView.setLayoutParams(tipParam);
        // 16 is Gravity.CENTER_VERTICAL.
        emptyView.setGravity(16);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setBackgroundDrawable(WeixinLogin.createShapeDrawable(1,
                Color.TRANSPARENT, Color.WHITE, WeixinLogin.dpToPx(10, mContext)));

        TextView tip = new TextView(mContext);
        LinearLayout.LayoutParams tipReason = new LinearLayout.LayoutParams(-1, -2);
        tipReason.gravity = Gravity.CENTER;
        tipReason.topMargin = WeixinLogin.dpToPx(10, mContext);
        tipReason.bottomMargin = WeixinLogin.dpToPx(10, mContext);
        tip.setGravity(Gravity.CENTER);
        tip.setLayoutParams(tipReason);
        tip.setText(WeixinLogin.getResString(mContext, "voucher_not_use_title"));
        tip.setTextSize(WeixinLogin.scaleTextSize(12, mContext));
        tip.setTextColor(0xFF333333);

        TextView content = new TextView(mContext);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(-1, -2);
        contentParam.gravity = Gravity.CENTER;
        contentParam.bottomMargin = WeixinLogin.dpToPx(15, mContext);
        content.setGravity(Gravity.CENTER);
        content.setLayoutParams(contentParam);
        content.setText(WeixinLogin.getResString(mContext, "voucher_not_use_text"));
        content.setTextSize(WeixinLogin.scaleTextSize(10, mContext));
        content.setTextColor(0xFF5A5A5A);

        emptyView.addView(tip);
        emptyView.addView(content);
        emptyView.setVisibility(View.GONE);

        root.addView(listView);

        LinearLayout barLayout = new LinearLayout(mContext);
        // Full width and barHeight dp tall, which is 50 dp by default, pinned to the bottom of
        // root.
        RelativeLayout.LayoutParams barParam = new RelativeLayout.LayoutParams(-1, WeixinLogin.dpToPx(barHeight, mContext));
        barParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The list's ABOVE rule anchors to this id, so the list ends where the bar starts.
        barLayout.setId(0x100004);
        barLayout.setOrientation(LinearLayout.VERTICAL);
        barLayout.setGravity(Gravity.CENTER);
        barLayout.setLayoutParams(barParam);
        barLayout.setBackgroundDrawable(WeixinLogin.createShapeDrawable(1, 0xFFeeeeee, 0xDDFFF3F3, 0));

        TextView bt_select_item = new TextView(mContext);
        bt_select_item.setId(0x100003);
        // -2 lets the width follow the text; the height is buttonHeight dp, and the padding below
        // adds buttonPadding dp on the left and right sides only.
        LinearLayout.LayoutParams button = new LinearLayout.LayoutParams(-2, WeixinLogin.dpToPx(buttonHeight, mContext));
        bt_select_item.setLayoutParams(button);
        bt_select_item.setGravity(Gravity.CENTER);
        bt_select_item.setPadding(
                WeixinLogin.dpToPx(buttonPadding, mContext),
                WeixinLogin.dpToPx(0, mContext),
                WeixinLogin.dpToPx(buttonPadding, mContext),
                WeixinLogin.dpToPx(0, mContext));

        bt_select_item.setBackgroundDrawable(WeixinLogin.createSelectorDrawable(0xFFDB7A00, 0xFFFE7200));
        bt_select_item.setTextColor(0xFFffffff);
        bt_select_item.setTextSize(WeixinLogin.scaleTextSize(11, mContext));

        bt_select_item.setText(WeixinLogin.getResString(mContext, "sure_employ"));
        // A view holds only one click listener, so the ConfirmClickListener set a few lines below
        // replaces this one and handles the taps.
        bt_select_item.setOnClickListener(this);

        barLayout.addView(bt_select_item);
        bt_select_item.setOnClickListener(new ConfirmClickListener(this));
        // Kept in a field so the load callbacks can hide and show the bar together with the list.
        confirmBar = barLayout;

        // Later children draw on top, so the empty view covers the list and the bar where they
        // overlap.
        root.addView(confirmBar);
        root.addView(emptyView);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public final void onGetVouchersFailed(ZHErrorInfo errorInfo) {
        // Any failure stops both spinners. A first-page failure replaces the list and confirm bar
        // with the empty view; a later-page failure steps the page back.
        listView.onRefreshFinish();
        listView.onLoadmoreFinish();

        // Worked example: a load-more to page "2" that fails sets the page back to "1", so the
        // next load-more asks for "2" again.
        int page = Integer.parseInt(queryParams.getPagenum());
        if (page > 0) {
            queryParams.setPagenum(String.valueOf(page - 1));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            // The bar goes with the list, so nothing can be confirmed while the empty notice is
            // shown.
            confirmBar.setVisibility(View.GONE);
        }

        // errorInfo.desc is shown for every failure, on the first page and on later pages.
        Toast.makeText(mContext, errorInfo.desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onGetVouchersSuccess(VoucherListResult list) {

        // The cast needs getVoucherList to return an ArrayList, or it throws ClassCastException.
        vouchers = (ArrayList) list.getVoucherList();

        // The refresh spinner stops for every successful response, before the page is checked.
        listView.onRefreshFinish();

        if (Integer.parseInt(queryParams.getPagenum()) > 0) {
            adapter.appendItems(vouchers);

            // With totalPage "3", page "2" re-enables load-more and page "3" calls noMore; a
            // first-page response never calls noMore.
            if (Integer.parseInt(queryParams.getPagenum()) == Integer.parseInt(list.getTotalPage())) {
                listView.noMore();
            } else {
                listView.onLoadmoreFinish();
            }
        } else {
            // Only a first-page response chooses between the empty notice and the list with its
            // bar.
            if (vouchers.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                confirmBar.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                confirmBar.setVisibility(View.VISIBLE);
            }
            adapter.replaceItems(vouchers);
            listView.onRefreshFinish();
            listView.onLoadmoreFinish();
        }
    }

    @Override
    public final void onClick(View view) {

    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the cache only while it still points at this fragment, so destroying an instance
        // that getInstance did not hand out leaves the cache alone.
        synchronized (UsableVoucherFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Creates the shared fragment on first use; static synchronized takes the same class lock that
     * onDestroy uses.
     */
    public static synchronized UsableVoucherFragment getInstance() {
        if (instance == null) {
            instance = new UsableVoucherFragment();
        }
        return instance;
    }

    /**
     * The fragment framework needs this public no-argument constructor to recreate the fragment.
     */
    public UsableVoucherFragment() {

    }
}
