/*
 * A floating overlay button, shared through one lazily created instance, that snaps to the left or
 * right screen edge and can expand into a user-centre button and an activity button. setContext
 * must run first, since it provides the activity, the resources, the main-thread handler and the
 * screen width. init then builds the view tree once and show adds it to the WindowManager.
 * toggleSide snaps the window to an edge, re-arranges the RelativeLayout rules for that side and,
 * when auto-shrink is on, schedules the shrink runnable. invalidate, resetToNormal, shrink and
 * expandButtons switch the badge, count, red dot and buttons between visible states, based on the
 * unread count and the flags in ZHUserInfo.
 */
package com.privilin.loginplugin.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.UserRecordStore;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.qzone.QzoneApi;
import com.privilin.loginplugin.qzone.QzoneApiHolder;
import com.privilin.loginplugin.resource.ResourceManager;

public final class ZHFloateWindow implements View.OnClickListener
{
    /**
     * Static, so the window manager and window params outlive a single init call; init rebuilds
     * the views only when one of them is missing.
     */
    static WindowManager windowManager = null;
    private int screenWidth = 0;
    private boolean shown = false;
    Handler handler;
    FrameLayout floatLayout = null;
    FrameLayout centerButton;
    private RelativeLayout.LayoutParams centerParams;
    RelativeLayout activityButton;
    private RelativeLayout.LayoutParams activityParams;
    TextView redDot;
    private RelativeLayout.LayoutParams redDotParams;
    TextView countText;
    private RelativeLayout.LayoutParams countTextParams;
    static WindowManager.LayoutParams windowParams = null;
    boolean forceBadge = false;
    /**
     * Which edge the window sits on and whether it is shrunk there; toggleSide sets it, and
     * expandButtons and shrink read it.
     */
    FloateState state = FloateState.moveToLeft;
    Runnable hideRunnable;
    Drawable normalDrawable;
    private Drawable shrinkLeftDrawable;
    private Drawable shrinkRightDrawable;
    private ResourceManager resources;
    RelativeLayout rootLayout;
    RelativeLayout.LayoutParams floatParams;
    Activity activity;
    private static ZHFloateWindow instance;
    boolean animating;
    boolean shownFlag = false;

    /**
     * Picks setBackground on API 16 and above and otherwise uses the older setBackgroundDrawable.
     */
    static void setBackgroundCompat(View view, Drawable d) {
        if (Build.VERSION.SDK_INT >= 16)
            view.setBackground(d);
        else
            view.setBackgroundDrawable(d);
    }

    TextView badgeView;
    FrameLayout.LayoutParams badgeParams;
    boolean autoShrink;
    StringCallback listener;

    /*
     * 恢复悬浮窗的正常大小
     */
    static void resetToNormal(ZHFloateWindow window, boolean hideButtons)
    {
        // A disabled float layout means the window has been hidden, so nothing is resized.
        if (!window.floatLayout.isEnabled())
            return;
        if (hideButtons) {
            window.redDot.setVisibility(View.INVISIBLE);
            if (window.forceBadge || ZHUserInfo.getInstance().getMessageTotalNum() > 0)
                window.countText.setVisibility(View.INVISIBLE);
            window.centerButton.setVisibility(View.INVISIBLE);
            window.activityButton.setVisibility(View.INVISIBLE);
        }
        // Cancels any pending auto-shrink before restoring the 66dp-wide normal size and
        // background.
        window.handler.removeCallbacks(window.hideRunnable);
        window.floatParams.width = WeixinLogin.dip2px(66, window.activity);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WeixinLogin.dip2px(50, window.activity);
        window.badgeParams.width = WeixinLogin.dip2px(16, window.activity);
        window.badgeParams.height = WeixinLogin.dip2px(16, window.activity);
        setBackgroundCompat(window.floatLayout, window.normalDrawable);
        // The small badge reappears only when the count bubble is not already showing.
        if ((window.forceBadge || ZHUserInfo.getInstance().getMessageTotalNum() > 0)
                && window.countText.getVisibility() == View.GONE)
            window.badgeView.setVisibility(View.VISIBLE);
        if (ZHUserInfo.getInstance().getAcRed())
            window.redDot.setVisibility(View.INVISIBLE);
    }

    /*
     * 两点在两个方向上的距离都小于5像素
     */
    static boolean isWithinClickSlop(int x1, int y1, int x2, int y2)
    {
        // For example (100,200) to (103,204) counts as a click, but a 5 pixel move on either axis
        // does not.
        return Math.abs(x2 - x1) < 5 && Math.abs(y2 - y1) < 5;
    }

    /**
     * Created on first use and returned unchanged afterwards.
     */
    public static ZHFloateWindow getInstance()
    {
        if (instance == null)
            instance = new ZHFloateWindow();
        return instance;
    }

    private ZHFloateWindow()
    {
    }
	/*
	 * 窗口位于左侧时调用，以让view排列成左手
	 */
	final void arrangeLeft(){
		// Each rule is first cleared with anchor 0 so that rules left over from the right-side
		// layout do not combine with the new ones.
		activityParams.addRule(9, 0);// 0 表示取消
		floatParams.addRule(RelativeLayout.RIGHT_OF, 0);// 0 表示取消
		centerParams.addRule(RelativeLayout.RIGHT_OF, 0);// 0 表示取消
		countTextParams.addRule(RelativeLayout.RIGHT_OF, 0);// 0 表示取消
		redDotParams.addRule(RelativeLayout.LEFT_OF, 0);// 0 表示取消
		centerParams.addRule(RelativeLayout.RIGHT_OF, 131073);
		activityParams.addRule(RelativeLayout.RIGHT_OF, 131074);
		countTextParams.addRule(RelativeLayout.LEFT_OF, 131075);
		redDotParams.addRule(RelativeLayout.RIGHT_OF, 131075);
		countTextParams.setMargins(WeixinLogin.dip2px(0, activity), WeixinLogin.dip2px(3, activity), WeixinLogin.dip2px(3, activity), WeixinLogin.dip2px(0, activity));
		redDotParams.setMargins(WeixinLogin.dip2px(-14, activity), WeixinLogin.dip2px(5, activity), WeixinLogin.dip2px(0, activity), WeixinLogin.dip2px(0, activity));
	}
	/**
	 * 窗口位于右侧时调用，以让view排列成右手
	 */
	final void arrangeRight(){
		activityParams.addRule(RelativeLayout.RIGHT_OF, 0);// 0 表示取消
		centerParams.addRule(RelativeLayout.RIGHT_OF, 0);// 0 表示取消
		countTextParams.addRule(RelativeLayout.LEFT_OF, 0);// 0 表示取消
		redDotParams.addRule(RelativeLayout.RIGHT_OF, 0);// 0 表示取消
		activityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		floatParams.addRule(RelativeLayout.RIGHT_OF, 131074);
		centerParams.addRule(RelativeLayout.RIGHT_OF, 131075);
		countTextParams.addRule(RelativeLayout.RIGHT_OF, 131075);
		redDotParams.addRule(RelativeLayout.LEFT_OF, 131075);
		countTextParams.setMargins(WeixinLogin.dip2px(3, activity), WeixinLogin.dip2px(3, activity), WeixinLogin.dip2px(0, activity), WeixinLogin.dip2px(0, activity));
		redDotParams.setMargins(WeixinLogin.dip2px(0, activity), WeixinLogin.dip2px(5, activity), WeixinLogin.dip2px(-14, activity), WeixinLogin.dip2px(0, activity));
	}
	
	/**
	 * Snaps to an edge by the sign of x: negative goes to -screenWidth/2 and anything else to
	 * +screenWidth/2. With screenWidth 1080 that gives -540 or 540.
	 */
	final void toggleSide(){		
		if (windowParams.x < 0){
			windowParams.x = -screenWidth/2;
			if (autoShrink){
				state = FloateState.shrinkToLeft;
				arrangeLeft();
				// When auto-shrink is on, the window shrinks after 3 seconds unless resetToNormal
				// removes the runnable first.
				handler.postDelayed(hideRunnable, 3000L);
			}else{
				state = FloateState.moveToLeft;
				arrangeLeft();
			}
			// The badge is placed on the side of the button that faces the screen centre.
			badgeParams.gravity = Gravity.RIGHT;
		}else{
			windowParams.x = screenWidth/2;
			if (autoShrink){
				state = FloateState.shrinkToRight;
				arrangeRight();
				handler.postDelayed(hideRunnable, 3000L);
			}else{
				state = FloateState.moveToRight;
				arrangeRight();
			}
			badgeParams.gravity = Gravity.LEFT;
		}
		// Pushes the new x position and the changed rules to the window that is already attached,
		// so show must have added rootLayout before this runs.
		badgeView.setLayoutParams(badgeParams);
		windowManager.updateViewLayout(rootLayout, windowParams);
	}

    /**
     * Collapses to a 30dp-wide tab, 60dp tall, and hides all side views. The background changes
     * only in the two shrink states, so in the move states it stays as it was.
     */
    final void shrink()
    {
        if (!floatLayout.isEnabled())
            return;
        redDot.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        centerButton.setVisibility(View.GONE);
        activityButton.setVisibility(View.GONE);

        if (this.forceBadge || ZHUserInfo.getInstance().getMessageTotalNum() > 0)
            badgeView.setVisibility(View.VISIBLE);

        floatParams.width = WeixinLogin.dip2px(30, activity);
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WeixinLogin.dip2px(60, activity);
        badgeParams.width = WeixinLogin.dip2px(16, activity);
        badgeParams.height = WeixinLogin.dip2px(16, activity);
        if (state == FloateState.shrinkToLeft)        	
        	setBackgroundCompat(floatLayout, shrinkLeftDrawable);
        else if (state == FloateState.shrinkToRight)
        	setBackgroundCompat(floatLayout, shrinkRightDrawable);
    }

    /**
     * Clears shownFlag and always returns false.
     */
    static boolean clearShownFlag(ZHFloateWindow window)
    {
        window.shownFlag = false;
        return false;
    }

    /*
     * 以动画展开用户中心和活动按钮
     */
    static void expandButtons(ZHFloateWindow window)
    {
        // The buttons start offset by the float button's width, and the activity button also by
        // the centre button's width, then slide to their laid-out places over 300 ms. The offset
        // is negative on the left edge and positive on the right.
        window.badgeView.setVisibility(View.GONE);
        if (window.state == FloateState.moveToLeft || window.state == FloateState.shrinkToLeft) {
            TranslateAnimation centerAnimation = new TranslateAnimation(0 - window.floatLayout.getWidth(), 0.0F, 0.0F, 0.0F);
            TranslateAnimation activityAnimation = new TranslateAnimation(
                    0 - window.floatLayout.getWidth() - window.centerButton.getWidth(), 0.0F, 0.0F, 0.0F);
            centerAnimation.setDuration(300L);
            activityAnimation.setDuration(300L);
            window.activityButton.setVisibility(View.VISIBLE);
            window.centerButton.setVisibility(View.VISIBLE);
            window.centerButton.setAnimation(centerAnimation);
            window.centerButton.startAnimation(centerAnimation);
            window.activityButton.startAnimation(activityAnimation);
            // The listener is attached only to the centre button's animation, so its callback
            // follows that animation's end.
            centerAnimation.setAnimationListener(new ExpandLeftListener(window));
        } else if (window.state == FloateState.moveToRight || window.state == FloateState.shrinkToRight) {
            TranslateAnimation centerAnimation = new TranslateAnimation(window.floatLayout.getWidth(), 0.0F, 0.0F, 0.0F);
            TranslateAnimation activityAnimation = new TranslateAnimation(
                    window.floatLayout.getWidth() + window.centerButton.getWidth(), 0.0F, 0.0F, 0.0F);
            centerAnimation.setDuration(300L);
            activityAnimation.setDuration(300L);
            window.activityButton.setVisibility(View.VISIBLE);
            window.centerButton.setVisibility(View.VISIBLE);
            window.centerButton.setAnimation(centerAnimation);
            window.centerButton.startAnimation(centerAnimation);
            window.activityButton.setAnimation(activityAnimation);
            window.activityButton.startAnimation(activityAnimation);
            centerAnimation.setAnimationListener(new ExpandRightListener(window));
        }
    }

    /**
     * Turns auto-shrink on for later show and toggleSide calls and always returns true.
     */
    static boolean enableAutoShrink(ZHFloateWindow window)
    {
        window.autoShrink = true;
        return true;
    }

    public final void setListener(StringCallback listener)
    {
        this.listener = listener;
    }

    public final void setForceBadge(boolean forceBadge)
    {
        this.forceBadge = forceBadge;
    }

    public final Activity getActivity()
    {
        return activity;
    }

	/**
	 * Needs setContext to have run, since it reads resources and activity. The views and their
	 * layout rules are built only when the float layout, window manager or window params are
	 * missing.
	 */
	public final void init()
    {
        normalDrawable = resources.getDrawable("floate_normal.png");
        shrinkLeftDrawable = resources.getDrawable("floate_small_left.png");
        shrinkRightDrawable = resources.getDrawable("floate_small_right.png");
        Drawable userCenterDrawable = resources.getDrawable("floate_user_center.png");
        Drawable activityDrawable = resources.getDrawable("floate_activity.png");
        this.shown = false;
        if ((this.floatLayout == null) || (windowManager == null) || (windowParams == null))
        {
            this.rootLayout = new RelativeLayout(activity.getApplicationContext());
            ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(rootParams);

            // view ids: 131073 float button, 131074 user center, 131075 activity
            this.floatLayout = new FrameLayout(activity.getApplicationContext());
            // Sibling rules below reference these ids, so they must be set before the layout
            // params that name them take effect.
            floatLayout.setId(131073);
            floatParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(66, activity), WeixinLogin.dip2px(50, activity));
            this.floatLayout.setLayoutParams(this.floatParams);            
            setBackgroundCompat(floatLayout, normalDrawable);       
            
            this.badgeView = new TextView(activity);
            badgeParams = new FrameLayout.LayoutParams(WeixinLogin.dip2px(16, activity), WeixinLogin.dip2px(16, activity));
            badgeParams.gravity = Gravity.RIGHT;

            setBackgroundCompat(badgeView, WeixinLogin.getCircleBackground(Paint.Style.FILL));

            badgeView.setLayoutParams(badgeParams);
            badgeView.setTextSize(WeixinLogin.scaleTextSize(8, activity));
            badgeView.setTextColor(-1);
            badgeView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            
            centerButton = new FrameLayout(activity.getApplicationContext());
            centerButton.setId(131074);
            centerParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(33, activity), WeixinLogin.dip2px(42, activity));
            centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            centerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            centerParams.addRule(RelativeLayout.RIGHT_OF, 131073);
            centerButton.setLayoutParams(centerParams);
            centerParams.setMargins(WeixinLogin.dip2px(8, activity), WeixinLogin.dip2px(10, activity), WeixinLogin.dip2px(8, activity), WeixinLogin.dip2px(1, activity));
            centerButton.setBackgroundDrawable(userCenterDrawable);
            centerButton.setOnClickListener(this);
            
            activityButton = new RelativeLayout(activity.getApplicationContext());
            activityButton.setId(131075);
            activityParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(33, activity), WeixinLogin.dip2px(42, activity));
            activityParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            activityParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            activityParams.addRule(RelativeLayout.RIGHT_OF, 131074);
            activityButton.setLayoutParams(activityParams);
            activityParams.setMargins(WeixinLogin.dip2px(8, activity), WeixinLogin.dip2px(10, activity), WeixinLogin.dip2px(8, activity), WeixinLogin.dip2px(1, activity));
            activityButton.setBackgroundDrawable(activityDrawable);
            activityButton.setOnClickListener(this);            
            
            redDot = new TextView(activity);
            redDotParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(11, activity), WeixinLogin.dip2px(11, activity));
            redDotParams.addRule(RelativeLayout.RIGHT_OF, 131075);
            redDotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            redDot.setBackgroundDrawable(WeixinLogin.getCircleBackground(Paint.Style.FILL));
            redDot.setLayoutParams(redDotParams);

            countText = new TextView(activity);
            countTextParams = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(12, activity), WeixinLogin.dip2px(12, activity));
            countTextParams.addRule(RelativeLayout.LEFT_OF, 131075);
            countTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            countText.setBackgroundDrawable(WeixinLogin.getCircleBackground(Paint.Style.FILL));
            countText.setLayoutParams(countTextParams);
            countText.setTextSize(WeixinLogin.scaleTextSize(5, activity));
            countText.setTextColor(-1);
            countText.setGravity(Gravity.CENTER);
            countTextParams.setMargins(WeixinLogin.dip2px(0, activity), WeixinLogin.dip2px(3, activity), WeixinLogin.dip2px(3, activity), WeixinLogin.dip2px(0, activity));


            // The badge lives inside the float button, while the other views are RelativeLayout
            // siblings placed by id.
            floatLayout.addView(badgeView);
            
            rootLayout.addView(floatLayout);
            rootLayout.addView(centerButton);
            rootLayout.addView(countText);
            rootLayout.addView(redDot);
            rootLayout.addView(activityButton);
            
            // Everything but the float button and its badge starts hidden until expandButtons
            // reveals it.
            centerButton.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
	        redDot.setVisibility(View.GONE);
	        activityButton.setVisibility(View.GONE);
	        badgeView.setVisibility(View.VISIBLE);
        }
        if (windowParams == null)
        {
            windowParams = new WindowManager.LayoutParams();
            windowParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : 2003;
            windowParams.format = 1;
            windowParams.flags = 8;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.height = WeixinLogin.dip2px(50, activity);
            // x is still 0 here, so this places the window at -screenWidth/2, which toggleSide
            // treats as the left edge.
            windowParams.x = -(screenWidth - windowParams.x) / 2;
            windowParams.y = 0;
        }
        
        if (windowManager == null)
            windowManager = (WindowManager)activity.getApplicationContext().getSystemService("window");
        // Without forceBadge the badge waits for show or invalidate to make it visible.
        if (!this.forceBadge)
            this.badgeView.setVisibility(View.INVISIBLE);
         
        
        // A new touch listener is attached on every init call, replacing the previous one.
        rootLayout.setOnTouchListener(new FloatTouchListener(this));
        state = FloateState.moveToLeft;
    }
    
    public final void markDirty()
    {
        this.shownFlag = true;
    }

    public final void show()
    {    	
    	QzoneApi mQzoneApi = QzoneApiHolder.instance;
        // No window is shown while any of these login or loading conditions hold.
        if (QzoneApi.hasAuthParams() || WeixinLogin.isKeepDialog()
                || WeixinLogin.isPartnerSdk(activity) || WeixinLogin.isShowLoading(activity))            
        {        	
            return;
        }
        
        // When getAliNoPwdAuth returns "1", the buttons and count are forced hidden, even if they
        // were expanded.
        if ("1".equals(ZHUserInfo.getInstance().getAliNoPwdAuth())) {
	        activityButton.setVisibility(View.GONE);
	        centerButton.setVisibility(View.GONE);
	        countText.setVisibility(View.GONE);
        }
        // Adds the root layout only once; shown flips to true so a repeated show does nothing
        // until hide.
        if (!this.shown)
        {
            if ((windowManager != null) && (this.floatLayout != null) && (windowParams != null)){ 
                this.floatLayout.setEnabled(true); 
                windowManager.addView(this.rootLayout, windowParams); 
	            this.shown = this.shown ? false : true;
	            if (autoShrink)
	                handler.postDelayed(hideRunnable, 3000L);
	        }
	        
        	// Runs after addView so updateViewLayout has an attached view to move.
        	toggleSide();
	        
	        // The badge is shown only when the count bubble is not already visible.
	        if ((this.forceBadge) || (ZHUserInfo.getInstance().getMessageTotalNum() > 0))
				if (this.countText.getVisibility() == View.GONE)
					this.badgeView.setVisibility(View.VISIBLE);
			if (ZHUserInfo.getInstance().getAcRed())
				redDot.setVisibility(View.INVISIBLE);
        }
    }

    public final void hide()
    {
        redDot.setVisibility(View.GONE);
        // Removes the window and disables the float layout, which later makes resetToNormal and
        // shrink return without doing anything; shown then flips back to false.
        if (this.shown)
        {
            if ((this.rootLayout != null) && (windowManager != null))
            {
                RelativeLayout rootLayout = this.rootLayout;
                rootLayout.isActivated();
                windowManager.removeView(this.rootLayout);
                floatLayout.setEnabled(false);
                this.handler.removeCallbacks(this.hideRunnable);
                shrink();
            }
            this.shown = (!this.shown ? true : false);
        }
    }

    /**
     * Refreshes the unread indicator. The count bubble is used when getAliNoPwdAuth returns "0"
     * and the buttons are expanded; otherwise the small badge is used.
     */
    public final void invalidate()
    {
        int c = ZHUserInfo.getInstance().getMessageTotalNum();
        String countString = "";
		if (this.forceBadge || c > 0) {
			if ("0".equals(ZHUserInfo.getInstance().getAliNoPwdAuth()) && activityButton.getVisibility() != View.GONE){
				badgeView.setVisibility(View.GONE);
				countText.setVisibility(View.VISIBLE);
			}else{
				badgeView.setVisibility(View.VISIBLE);
				countText.setVisibility(View.GONE);
			}
			// The number shows only for a nonzero secure level, capped so 12 becomes "9+" and 3
			// stays "3"; with forceBadge and no messages the text stays empty.
			if ((c > 0) && (ZHUserInfo.getInstance().getSecureLevel() != 0)) {
				if (c > 9)
					countString = "9+";
				else
					countString = c + "";
			}
			countText.setText(countString);
			badgeView.setText(countString);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
            countText.setVisibility(View.GONE);
        }
    }

	@Override
	public final void onClick(View v) {
		// Ids 131074 and 131075 are the user-centre and activity buttons set in init.
		switch (v.getId()) {
		case 131074:
			// Forwards the user-centre tap as the code "104" to the registered callback, if any.
			if (listener != null)
				listener.onResult("104");
			break;
		case 131075:
			// The first tap marks the activity as seen, hides the red dot and saves the user
			// record, so later taps skip this.
			if (!ZHUserInfo.getInstance().getAcRed()){
				ZHUserInfo.getInstance().setAcRed(true);
				redDot.setVisibility(View.INVISIBLE);
				UserRecordStore.getInstance().save();
			}
			// Reports the tap, opens the activity notice with the stored auth message and hides
			// the floating window behind the dialog.
			new DataAnalysisProtocol(activity).report("8", "106", "", activity);
			final NoticeDialog noticeDialog = new NoticeDialog(activity);
			noticeDialog.showActivityNotice(ZHUserInfo.getInstance().getAuthMessage(), "101",
					new NoticeDoneListener(this, noticeDialog));
			noticeDialog.setCancelable(false);
			hide();
			break;
		default:
			break;
		}
	}

    /**
     * The context must be an Activity, since it is cast. The handler is bound to the main looper,
     * so the delayed shrink runs on the UI thread.
     */
    public final void setContext(Context context)
    {
        activity = (Activity)context;
        resources = ResourceManager.getInstance(activity);
        handler = new Handler(context.getMainLooper());
        hideRunnable = new ShrinkRunnable(this);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width in pixels sets the edge positions used by init and toggleSide.
        this.screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
    }

}
