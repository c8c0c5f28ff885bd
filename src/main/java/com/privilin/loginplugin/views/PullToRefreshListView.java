/*
 * ListView with a pull-down header that starts a refresh and a footer that appears when scrolling
 * stops at the end. Header and footer are built in code, measured once, and hidden by a top
 * padding equal to minus their measured height; showing them means moving that padding toward
 * zero. onTouchEvent drags the header while the first row is visible, moving displayMode through
 * Pull_Down, Release_Refresh and Refreshing and calling the PullRefreshListener on release; the
 * caller then calls onRefreshFinish. Footer clicks go to LoadMoreClickListener, and
 * onLoadmoreFinish and noMore reset the footer.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.manager.WeixinLogin;

public class PullToRefreshListView extends ListView
        implements AbsListView.OnScrollListener
{
    /** 下拉头部的状态：下拉中、松开即刷新、刷新中。 */
    enum DisplayMode { Pull_Down, Release_Refresh, Refreshing }

    /**
     * True while the last row, footer included, is on screen; onScroll sets it and
     * onLoadmoreFinish clears it.
     */
    private boolean atBottom = false;
    private RelativeLayout footerLayout;
    TextView footerText;
    ProgressBar footerProgress;
    /**
     * Measured footer height including its temporary padding; its negative is the top padding that
     * hides the footer.
     */
    private int footerHeight;
    private RelativeLayout headerLayout;
    /**
     * Measured header height; its negative is the top padding that hides the header and the
     * starting point of every drag.
     */
    private int headerHeight;
    private TextView headerText;
    private ProgressBar headerProgress;
    /**
     * Touch moves go between Pull_Down and Release_Refresh, a release moves Release_Refresh to
     * Refreshing, and only onRefreshFinish returns it to Pull_Down.
     */
    private DisplayMode displayMode = DisplayMode.Pull_Down;
    /**
     * First visible position from the last onScroll; the header only moves while it is 0, that is
     * while the header row is in view.
     */
    private int firstVisibleItem;
    /**
     * Y of the last ACTION_DOWN in pixels, reset to -1 on ACTION_UP; MOVE measures the drag from
     * it.
     */
    private int touchStartY;
    PullRefreshListener refreshListener;
    /**
     * Nothing in this class sets it true; while it is true, stopping at the bottom does not reveal
     * the footer, and onLoadmoreFinish clears it.
     */
    boolean loadingMore = false;
    Context context;

    /**
     * Each constructor stores the context before building header and footer, since both builders
     * read this.context; the header is added here, ahead of any setAdapter call, which older
     * ListView versions require.
     */
    public PullToRefreshListView(Context context)
    {
        super(context);
        this.context = context;
        initHeader();
        initFooter();
        setOnScrollListener(this);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initHeader();
        initFooter();
        setOnScrollListener(this);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initHeader();
        initFooter();
        setOnScrollListener(this);
    }

    private void initFooter() {
        this.footerLayout = new RelativeLayout(this.context);
        AbsListView.LayoutParams localLayoutParams1 = new AbsListView.LayoutParams(-1, -2);
        this.footerLayout.setLayoutParams(localLayoutParams1);
        this.footerLayout.setGravity(17);
        // This padding, with 30 px more at the bottom, is there only while the footer is measured,
        // so it counts in footerHeight; the hiding padding replaces it afterwards.
        this.footerLayout.setPadding(0, WeixinLogin.dip2px(10, this.context), 0, 30 + WeixinLogin.dip2px(10, this.context));
        this.footerText = new TextView(this.context);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
        localLayoutParams2.addRule(13);
        localLayoutParams2.addRule(10);
        this.footerText.setLayoutParams(localLayoutParams2);
        this.footerText.setGravity(17);
        this.footerText.setPadding(0, WeixinLogin.dip2px(5, this.context), 0, WeixinLogin.dip2px(10, this.context));
        this.footerText.setTextColor(-10066330);
        this.footerText.setTextSize(WeixinLogin.scaleTextSize(13, this.context));
        this.footerText.setText(WeixinLogin.getString(this.context, "list_load_more"));
        this.footerProgress = new ProgressBar(this.context);
        RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(30, this.context));
        localLayoutParams3.addRule(15);
        this.footerProgress.setBackgroundDrawable(ResourceManager.getInstance(this.context).getDrawable("loading.png"));
        this.footerProgress.setLayoutParams(localLayoutParams3);
        localLayoutParams3.setMargins(WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(20, this.context), WeixinLogin.dip2px(10, this.context));
        // The same params object is applied again after setMargins so the margins take part in
        // layout.
        this.footerProgress.setLayoutParams(localLayoutParams3);
        // INVISIBLE, unlike GONE, still takes space, so the spinner counts toward the measured
        // height.
        this.footerProgress.setVisibility(View.INVISIBLE);
        this.footerLayout.addView(this.footerText);
        this.footerLayout.addView(this.footerProgress);
        measureView(this.footerLayout);
        this.footerHeight = this.footerLayout.getMeasuredHeight();
        // Hide the footer above its own height until loading more
        this.footerLayout.setPadding(0, -this.footerHeight, 0, 0);
        addFooterView(this.footerLayout);
        // Clicks on the footer go to LoadMoreClickListener; noMore disables the footer and
        // onRefreshFinish enables it again.
        this.footerLayout.setOnClickListener(new LoadMoreClickListener(this));
    }

    private void initHeader() {
        this.headerLayout = new RelativeLayout(this.context);
        AbsListView.LayoutParams localLayoutParams1 = new AbsListView.LayoutParams(-1, -2);
        this.headerLayout.setLayoutParams(localLayoutParams1);
        this.headerText = new TextView(this.context);
        RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // Text sits at the bottom centre (ALIGN_PARENT_BOTTOM, CENTER_HORIZONTAL) and the spinner
        // at the top, so a partly pulled header shows the text first.
        localLayoutParams2.addRule(12);
        localLayoutParams2.addRule(14);
        this.headerText.setLayoutParams(localLayoutParams2);
        this.headerText.setGravity(17);
        this.headerText.setPadding(0, WeixinLogin.dip2px(5, this.context), 0, 0);
        this.headerText.setTextSize(WeixinLogin.scaleTextSize(13, this.context));
        this.headerText.setTextColor(-10066330);
        this.headerText.setText(WeixinLogin.getString(this.context, "list_pull_to_refresh"));
        this.headerProgress = new ProgressBar(this.context);
        RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(30, this.context));
        localLayoutParams3.addRule(10);
        this.headerProgress.setBackgroundDrawable(ResourceManager.getInstance(this.context).getDrawable("loading.png"));
        this.headerProgress.setLayoutParams(localLayoutParams3);
        localLayoutParams3.setMargins(WeixinLogin.dip2px(30, this.context), WeixinLogin.dip2px(10, this.context), WeixinLogin.dip2px(20, this.context), 0);
        this.headerProgress.setLayoutParams(localLayoutParams3);
        this.headerProgress.setVisibility(View.INVISIBLE);
        this.headerLayout.addView(this.headerProgress);
        this.headerLayout.addView(this.headerText);
        measureView(this.headerLayout);
        // Same measure-then-hide pattern as the footer: minus this height as top padding pulls the
        // whole header above the list's top edge.
        this.headerHeight = this.headerLayout.getMeasuredHeight();
        this.headerLayout.setPadding(0, -this.headerHeight, 0, 0);
        addHeaderView(this.headerLayout);
    }
    /**
     * Measures a view before it has a parent so its natural height is known. Width uses
     * getChildMeasureSpec with a 0 spec and no padding, which for MATCH_PARENT or WRAP_CONTENT
     * gives an unconstrained spec; height is EXACTLY for a positive fixed size and UNSPECIFIED
     * otherwise. Header and footer are MATCH_PARENT by WRAP_CONTENT, so both are measured
     * unconstrained, as is a view with no params.
     */
    private void measureView(View paramView)
    {
        ViewGroup.LayoutParams localLayoutParams = paramView.getLayoutParams();
        if (localLayoutParams == null)
            localLayoutParams = new ViewGroup.LayoutParams(-1, -2);
        int i = ViewGroup.getChildMeasureSpec(0, 0, localLayoutParams.width);
        int j = localLayoutParams.height;
        int k = j > 0 ? View.MeasureSpec.makeMeasureSpec(j, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        paramView.measure(i, k);
    }

    /**
     * Pull_Down and Release_Refresh only change the text; Refreshing also shows and spins the
     * spinner. Hiding the spinner is left to onRefreshFinish.
     */
    private void refreshHeaderViewState()
    {
        if (this.displayMode == DisplayMode.Pull_Down)
        {
            this.headerText.setText(WeixinLogin.getString(this.context, "list_pull_to_refresh"));
        }
        else if (this.displayMode == DisplayMode.Release_Refresh)
        {
            this.headerText.setText(WeixinLogin.getString(this.context, "list_release_to_refresh"));
        }
        else if (this.displayMode == DisplayMode.Refreshing)
        {
            this.headerProgress.setVisibility(View.VISIBLE);
            WeixinLogin.startRotateAnimation(this.context, this.headerProgress);
            this.headerText.setText(WeixinLogin.getString(this.context, "list_refreshing"));
        }
    }

    /**
     * Marks the end of the data: the footer shows "no_more", stops its spinner and is disabled
     * until onRefreshFinish; onLoadmoreFinish is what hides it and clears loadingMore.
     */
    public void noMore()
    {
        this.footerText.setText(WeixinLogin.getString(this.context, "no_more"));
        this.footerLayout.setEnabled(false);
        this.footerProgress.clearAnimation();
        this.footerProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * For the caller once a load-more finishes: restores the footer text, hides the footer with
     * the negative padding and clears atBottom and loadingMore, so the next stop at the end can
     * reveal it again.
     */
    public void onLoadmoreFinish()
    {
        this.footerProgress.clearAnimation();
        this.footerProgress.setVisibility(View.INVISIBLE);
        this.footerText.setText(WeixinLogin.getString(this.context, "list_load_more"));
        this.footerLayout.setPadding(0, -this.footerHeight, 0, 0);
        this.atBottom = false;
        this.loadingMore = false;
    }

    /**
     * For the caller once the work started by onRefresh finishes: collapses the header, returns it
     * to Pull_Down with its text, and re-enables the footer with its load-more text, undoing
     * noMore.
     */
    public void onRefreshFinish()
    {
        this.footerLayout.setEnabled(true);
        this.footerText.setText(WeixinLogin.getString(this.context, "list_load_more"));
        this.headerProgress.clearAnimation();
        this.headerProgress.setVisibility(View.GONE);
        this.headerLayout.setPadding(0, -this.headerHeight, 0, 0);
        this.displayMode = DisplayMode.Pull_Down;
        refreshHeaderViewState();
    }

    /**
     * Bottom means the last visible position reaches the total, which counts header and footer
     * rows: first 5, 4 visible, 9 total gives 5+4=9, so atBottom is true. A total of 0 is never
     * the bottom.
     */
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
        this.firstVisibleItem = paramInt1;
        if ((paramInt1 + paramInt2 >= paramInt3) && (paramInt3 > 0))
            this.atBottom = true;
        else
            this.atBottom = false;
    }
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
    {
        // State 0 is SCROLL_STATE_IDLE and 2 is SCROLL_STATE_FLING; on either, at the bottom and
        // not loading, the footer's padding is cleared so it takes its full height, and
        // setSelection(getCount()) scrolls to the end to bring it into view.
        if (((paramInt == 0) || (paramInt == 2)) && (this.atBottom) && (!this.loadingMore))
        {
            this.footerLayout.setPadding(0, 0, 0, 0);
            this.footerProgress.clearAnimation();
            this.footerProgress.setVisibility(View.INVISIBLE);
            setSelection(getCount());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStartY = ((int)event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Pull_Down on release means the drag did not go far enough, so the header snaps
                // back; a release while Refreshing changes nothing.
                this.touchStartY = -1;
                if (this.displayMode == DisplayMode.Pull_Down) {
                    this.headerLayout.setPadding(0, -this.headerHeight, 0, 0);
                }
                else if (this.displayMode == DisplayMode.Release_Refresh){
                    // Zero padding shows the full header for the whole refresh.
                    this.headerLayout.setPadding(0, 0, 0, 0);
                    this.displayMode = DisplayMode.Refreshing;
                    refreshHeaderViewState();
                    this.headerProgress.setVisibility(View.VISIBLE);
                    WeixinLogin.startRotateAnimation(this.context, this.headerProgress);
                    // Without a listener the header stays in Refreshing until onRefreshFinish is
                    // called.
                    if (this.refreshListener != null)
                        this.refreshListener.onRefresh();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // While Refreshing, moves go straight to the ListView, so the expanded header
                // stays put.
                if (this.displayMode != DisplayMode.Refreshing) {
                    // The header follows the finger at half speed
                    int i = (int) event.getY() - this.touchStartY;
                    // j is the header's new top padding: with headerHeight 60, a 150 px drag gives
                    // -60+75=15, above 0, so the state becomes Release_Refresh; a 100 px drag
                    // gives -60+50=-10 and keeps or returns Pull_Down. Reaching Release_Refresh
                    // needs a drag of more than twice the header height.
                    int j = -this.headerHeight + i / 2;
                    // Only a downward drag with the header row visible moves the header; returning
                    // true keeps the list from scrolling during the pull, and other moves fall
                    // through to normal scrolling.
                    if ((this.firstVisibleItem == 0) && (j > -this.headerHeight)) {
                        if ((j > 0) && (this.displayMode == DisplayMode.Pull_Down)) {
                            this.displayMode = DisplayMode.Release_Refresh;
                            refreshHeaderViewState();
                        } else if ((j < 0) && (this.displayMode == DisplayMode.Release_Refresh)){
                            this.displayMode = DisplayMode.Pull_Down;
                            refreshHeaderViewState();
                        }
                        this.headerLayout.setPadding(0, j, 0, 0);
                        return true;
                    }
                }
            default:
                break;
        }
        // DOWN and UP also reach the ListView, so taps and normal scrolling keep working.
        return super.onTouchEvent(event);
    }
    @Override
    public void setAdapter(ListAdapter paramListAdapter) {
        super.setAdapter(paramListAdapter);
        // Position 0 is the header row; selecting 1 starts the list at the first adapter item.
        setSelection(1);
    }

    /**
     * A null listener is accepted; a release still enters Refreshing, and onRefreshFinish must
     * still be called to collapse the header.
     */
    public void setOnRefreshListener(PullRefreshListener paramPullToRefreshListener) {
        this.refreshListener = paramPullToRefreshListener;
    }
}
