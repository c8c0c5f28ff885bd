/*
 * Shows vouchers of search type SEARCH_TYPE_TO_USE in a pull-to-refresh list, with a notice panel
 * in its place when there are none. onCreateView fills queryParams with a page "0" query, sends it
 * through VoucherLoader with this fragment as the listener, and builds every view in code.
 * UnusedVoucherRefreshListener changes the page in that same queryParams and sends it again. The
 * two load callbacks read that page number to choose between replacing and appending items and to
 * decide how the spinners stop. getInstance hands out one cached fragment until that fragment is
 * destroyed.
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
import java.util.List;

/**
 * The page number is kept in queryParams as a decimal string starting at "0", and it is parsed
 * with Integer.parseInt wherever it is compared or stepped.
 */
public final class UnusedVoucherFragment extends Fragment implements OnGetVouchersListener {
    /**
     * Set by getInstance and cleared by onDestroy, both under the class lock.
     */
    private static UnusedVoucherFragment instance;
    /**
     * Package-private so UnusedVoucherRefreshListener can change the page and resend the same
     * object.
     */
    VoucherBean queryParams;
    VoucherLoader voucherManager;
    private Context mContext;
    private PullToRefreshListView listView;
    private VoucherAdapter adapter;
    /**
     * Only the starting list given to the adapter; later results reach the adapter through
     * replaceItems and appendItems.
     */
    private ArrayList vouchers;
    private LinearLayout emptyView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the cache only while it still points at this fragment, so destroying an instance
        // that getInstance did not hand out, such as one made through the public constructor,
        // leaves the cache alone.
        synchronized (UnusedVoucherFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = this.getActivity();
        this.voucherManager = new VoucherLoader(mContext);
        queryParams = new VoucherBean();
        queryParams.setSearch_type(VoucherBean.SEARCH_TYPE_TO_USE);
        queryParams.setVoucher_type("0");
        queryParams.setPagenum("0");
        // The callbacks use listView and emptyView, which are built below, so the response has to
        // arrive after this method returns.
        this.voucherManager.getVouchers(this, queryParams);

        RelativeLayout root = new RelativeLayout(mContext);
        // -1 is MATCH_PARENT, so the root fills its container.
        root.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

        listView = new PullToRefreshListView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);

        listView.setVerticalScrollBarEnabled(true);

        layoutParams.addRule(RelativeLayout.BELOW, 0x100003);
        layoutParams.addRule(RelativeLayout.ABOVE, 0x100004);

        // A transparent selector and background leave no press highlight or fill behind the items.
        listView.setSelector(new ColorDrawable(0));
        listView.setBackgroundColor(0);

        listView.setLayoutParams(layoutParams);
        listView.setDivider(null);
        // setDivider(null) resets the divider height, so the 30 px height has to be set after it.
        listView.setDividerHeight(30);
        listView.setVisibility(View.VISIBLE);

        vouchers = new ArrayList();
        // The third argument is false here; UsableVoucherFragment passes true and also attaches a
        // selection listener.
        adapter = new VoucherAdapter(mContext, vouchers, false);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new UnusedVoucherRefreshListener(this));

        emptyView = new LinearLayout(mContext);
        // -2 is WRAP_CONTENT, so the panel is only as tall as its three text lines and their
        // margins.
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
        contentParam.bottomMargin = WeixinLogin.dpToPx(10, mContext);
        content.setGravity(Gravity.CENTER);
        content.setLayoutParams(contentParam);
        content.setText(WeixinLogin.getResString(mContext, "voucher_not_use_text"), TextView.BufferType.SPANNABLE);
        content.setTextSize(WeixinLogin.scaleTextSize(10, mContext));
        content.setTextColor(0xFF5A5A5A);

        // This text and contentTwo are selectable, so they can be highlighted and copied.
        content.setTextIsSelectable(true);

        TextView contentTwo = new TextView(mContext);
        LinearLayout.LayoutParams contentTwoParam = new LinearLayout.LayoutParams(-1, -2);
        contentTwoParam.gravity = Gravity.CENTER;
        contentTwoParam.bottomMargin = WeixinLogin.dpToPx(15, mContext);

        contentTwo.setTextIsSelectable(true);

        contentTwo.setGravity(Gravity.CENTER);
        contentTwo.setLayoutParams(contentTwoParam);
        contentTwo.setText(WeixinLogin.getResString(mContext, "gongzhonghao"));
        contentTwo.setTextSize(WeixinLogin.scaleTextSize(12, mContext));
        contentTwo.setTextColor(0xFF5A5A5A);

        emptyView.addView(tip);
        emptyView.addView(content);
        emptyView.addView(contentTwo);

        // Stays hidden until a first-page response is empty or fails.
        emptyView.setVisibility(View.GONE);

        root.addView(listView);
        // Added after the list, so it draws on top of the list where the two overlap.
        root.addView(emptyView);
        return root;
    }

    @Override
    public final void onGetVouchersFailed(ZHErrorInfo errorInfo) {
        // Any failure stops both spinners. A first-page failure shows the empty view instead of
        // the list; a later-page failure steps the page back.
        listView.onRefreshFinish();
        listView.onLoadmoreFinish();

        // Worked example: a load-more to page "3" that fails sets the page back to "2", so the
        // next load-more asks for "3" again; a failure on page "0" shows the empty panel instead.
        int page = Integer.parseInt(queryParams.getPagenum());
        if (page > 0) {
            queryParams.setPagenum(String.valueOf(page - 1));
        } else {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        // errorInfo.desc is shown for every failure, on the first page and on later pages.
        Toast.makeText(mContext, errorInfo.desc, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onGetVouchersSuccess(VoucherListResult list) {
        // This local list hides the vouchers field and goes straight to the adapter.
        List vouchers = list.getVoucherList();

        // Any page above "0" came from load-more, so its items are appended.
        if (Integer.parseInt(queryParams.getPagenum()) > 0) {
            adapter.appendItems(vouchers);

            // With totalPage "3", page "2" re-enables load-more and page "3" calls noMore; the
            // first page never reaches this check.
            if (Integer.parseInt(queryParams.getPagenum()) == Integer.parseInt(list.getTotalPage())) {
                listView.noMore();
            } else {
                listView.onLoadmoreFinish();
            }
        } else {
            // Only a first-page response chooses between the empty panel and the list.
            if (vouchers.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }

            adapter.replaceItems(vouchers);
            // Both spinners are stopped because a first-page response may answer either the
            // initial request or a pull-to-refresh.
            listView.onRefreshFinish();
            listView.onLoadmoreFinish();
        }
    }

    /**
     * Creates the shared fragment on first use; static synchronized takes the same class lock that
     * onDestroy uses.
     */
    public static synchronized UnusedVoucherFragment getInstance() {
        if (instance == null) {
            instance = new UnusedVoucherFragment();
        }
        return instance;
    }

    /**
     * The fragment framework needs this public no-argument constructor to recreate the fragment.
     */
    public UnusedVoucherFragment() {

    }
}
