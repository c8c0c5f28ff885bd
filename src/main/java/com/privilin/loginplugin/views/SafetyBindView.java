/*
 * A Page that offers to bind a phone number or an email to the account. On a bind-button press it
 * replaces itself on the PageNavigator with a ZHBindView of the chosen kind. createContentView
 * builds a white card in code, centred in a padded full-screen frame, with a title row and one or
 * two bind buttons picked from the user's secureLevel. A close icon sits in the card's top-right
 * corner. onClick routes presses by view id, and a shared time field debounces both bind buttons.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;

/**
 * @ClassName: SafetyBindView
 *
 */
public final class SafetyBindView extends Page implements View.OnClickListener
{
  /**
   * Kept as a field so onClick can disable it before hiding the page.
   */
  private ImageView closeButton;
  /**
   * Time in ms of the last bind-button press; it starts at 0, so the first press always passes the
   * one-second check.
   */
  private long time;

  public SafetyBindView(PageNavigator paramPageNavigator, Context paramContext)
  {
    super(paramPageNavigator, paramContext);
  }

  @Override
  protected final View createContentView(PageNavigator paramPageNavigator, Context paramContext)
  {
    ResourceManager localResourceManager = ResourceManager.getInstance(paramContext);
    RelativeLayout localRelativeLayout1 = new RelativeLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(-1, -1);
    localRelativeLayout1.setPadding(WeixinLogin.dip2px(10, paramContext), WeixinLogin.dip2px(10, paramContext), WeixinLogin.dip2px(10, paramContext), WeixinLogin.dip2px(10, paramContext));
    // Gravity 17 is CENTER, which keeps the card in the middle of the screen.
    localRelativeLayout1.setGravity(17);
    localRelativeLayout1.setLayoutParams(localLayoutParams1);
    RelativeLayout localRelativeLayout2 = new RelativeLayout(paramContext);
    // screenMode 1 lets the card fill the width; any other mode fixes it at 390 dp wide. Height
    // wraps the content in both cases.
    RelativeLayout.LayoutParams localLayoutParams2 = ZHLoginSDK.screenMode == 1 ? new RelativeLayout.LayoutParams(-1, -2) : new RelativeLayout.LayoutParams(WeixinLogin.dip2px(390, paramContext), -2);
    localRelativeLayout2.setBackgroundDrawable(WeixinLogin.createShapeDrawable(-1, Paint.Style.FILL, paramContext));
    localRelativeLayout2.setLayoutParams(localLayoutParams2);
    localRelativeLayout1.addView(localRelativeLayout2);
    LinearLayout localLinearLayout1 = new LinearLayout(paramContext);
    RelativeLayout.LayoutParams localLayoutParams3 = new RelativeLayout.LayoutParams(-1, -2);
    // Rule 13 centres the column of title and buttons inside the card.
    localLayoutParams3.addRule(13);
    // Padding is 40 dp on the left, top and right but only 10 dp at the bottom; each button adds
    // its own 10 dp bottom margin below it.
    localLinearLayout1.setPadding(WeixinLogin.dip2px(40, paramContext), WeixinLogin.dip2px(40, paramContext), WeixinLogin.dip2px(40, paramContext), WeixinLogin.dip2px(10, paramContext));
    // Orientation 1 is VERTICAL: title row, divider, warning text, then buttons, in the order they
    // are added below.
    localLinearLayout1.setOrientation(1);
    localLinearLayout1.setLayoutParams(localLayoutParams3);
    LinearLayout localLinearLayout2 = new LinearLayout(paramContext);
    LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(-1, -2);
    localLinearLayout2.setGravity(17);
    // Orientation 0 is HORIZONTAL, so the icon, title and low-level label sit on one line, centred
    // by gravity 17.
    localLinearLayout2.setOrientation(0);
    localLinearLayout2.setLayoutParams(localLayoutParams4);
    ImageView localImageView1 = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams5 = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams5.topMargin = WeixinLogin.dip2px(20, paramContext);
    localLayoutParams5.bottomMargin = WeixinLogin.dip2px(15, paramContext);
    localImageView1.setImageDrawable(localResourceManager.getDrawable("zh_safety_icon.png"));
    // The icon is GONE and takes no space, while the low-level label and the divider below are
    // INVISIBLE and still keep their space in the layout.
    localImageView1.setVisibility(View.GONE);
    localImageView1.setLayoutParams(localLayoutParams5);
    TextView localTextView1 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams6 = new LinearLayout.LayoutParams(-2, -2);
    // Gravity 16 is CENTER_VERTICAL, aligning the title with the rest of the row.
    localLayoutParams6.gravity = 16;
    localLayoutParams6.leftMargin = WeixinLogin.dip2px(10, paramContext);
    localTextView1.setTextColor(-10066330);
    localTextView1.setPadding(0, 0, 0, WeixinLogin.dip2px(10, paramContext));
    localTextView1.setTextSize(WeixinLogin.scaleTextSize(13, paramContext));
    localTextView1.getPaint().setFakeBoldText(true);
    localTextView1.setText(WeixinLogin.getString(paramContext, "zh_safety_title"));
    localTextView1.setLayoutParams(localLayoutParams6);
    TextView localTextView2 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams7 = new LinearLayout.LayoutParams(-2, -2);
    localTextView2.setTextColor(-1507071);
    localTextView2.setTextSize(WeixinLogin.scaleTextSize(9, paramContext));
    localTextView2.getPaint().setFakeBoldText(true);
    localTextView2.setText(WeixinLogin.getString(paramContext, "zh_safety_low"));
    localTextView2.setLayoutParams(localLayoutParams7);
    localTextView2.setVisibility(View.INVISIBLE);
    localLinearLayout2.addView(localImageView1);
    localLinearLayout2.addView(localTextView1);
    localLinearLayout2.addView(localTextView2);
    ImageView localImageView2 = new ImageView(paramContext);
    LinearLayout.LayoutParams localLayoutParams8 = new LinearLayout.LayoutParams(-1, -2);
    localImageView2.setImageDrawable(localResourceManager.getDrawable("zh_hm_line.png"));
    localImageView2.setLayoutParams(localLayoutParams8);
    localImageView2.setVisibility(View.INVISIBLE);
    TextView localTextView3 = new TextView(paramContext);
    LinearLayout.LayoutParams localLayoutParams9 = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams9.leftMargin = WeixinLogin.dip2px(10, paramContext);
    localLayoutParams9.rightMargin = WeixinLogin.dip2px(10, paramContext);
    localTextView3.setTextColor(-5263441);
    localTextView3.setTextSize(WeixinLogin.scaleTextSize(6, paramContext));
    localTextView3.getPaint().setFakeBoldText(true);
    localTextView3.setText(WeixinLogin.getString(paramContext, "zh_safety_unsafe"));
    localTextView3.setLayoutParams(localLayoutParams9);
    // GONE, so the warning text takes no room between the divider and the buttons.
    localTextView3.setVisibility(View.GONE);
    Button localButton1 = new Button(paramContext);
    // Ids 1050113, 1050114 and 1050115 are what onClick compares against, so they must stay
    // distinct from each other.
    localButton1.setId(1050113);
    // Both bind buttons are full width and 42 dp high, with the same two-colour drawable and white
    // bold text.
    LinearLayout.LayoutParams localLayoutParams10 = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(42, paramContext));
    localLayoutParams10.bottomMargin = WeixinLogin.dip2px(10, paramContext);
    localButton1.setTextSize(WeixinLogin.scaleTextSize(11, paramContext));
    localButton1.setBackgroundDrawable(WeixinLogin.createButtonDrawable(-3865317, -511957));
    localButton1.setTextColor(-1);
    localButton1.getPaint().setFakeBoldText(true);
    localButton1.setGravity(17);
    localButton1.setText(WeixinLogin.getString(paramContext, "zh_safety_bindphone"));
    localButton1.setLayoutParams(localLayoutParams10);
    Button localButton2 = new Button(paramContext);
    localButton2.setId(1050115);
    LinearLayout.LayoutParams localLayoutParams11 = new LinearLayout.LayoutParams(-1, WeixinLogin.dip2px(42, paramContext));
    localLayoutParams11.bottomMargin = WeixinLogin.dip2px(10, paramContext);
    localButton2.setTextSize(WeixinLogin.scaleTextSize(11, paramContext));
    localButton2.setBackgroundDrawable(WeixinLogin.createButtonDrawable(-3865317, -511957));
    localButton2.setTextColor(-1);
    localButton2.getPaint().setFakeBoldText(true);
    localButton2.setGravity(17);
    localButton2.setText(WeixinLogin.getString(paramContext, "zh_safety_bindemail"));
    localButton2.setLayoutParams(localLayoutParams11);
    localLinearLayout1.addView(localLinearLayout2);
    localLinearLayout1.addView(localImageView2);
    localLinearLayout1.addView(localTextView3);
    // secureLevel 2 adds only the phone button, 3 only the email button, and any other value both,
    // phone first.
    if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 2)
    {
      localLinearLayout1.addView(localButton1);
    }
    else if (ZHLoginSDK.getInstance().getUserInfo().secureLevel == 3)
      localLinearLayout1.addView(localButton2);
    else {
      localLinearLayout1.addView(localButton1);
      localLinearLayout1.addView(localButton2);
    }

    this.closeButton = new ImageButton(paramContext);
    this.closeButton.setId(1050114);
    RelativeLayout.LayoutParams localLayoutParams12 = new RelativeLayout.LayoutParams(WeixinLogin.dip2px(30, paramContext), WeixinLogin.dip2px(30, paramContext));
    localLayoutParams12.topMargin = WeixinLogin.dip2px(5, paramContext);
    localLayoutParams12.rightMargin = WeixinLogin.dip2px(5, paramContext);
    // Rules 11 and 10 are ALIGN_PARENT_RIGHT and ALIGN_PARENT_TOP, pinning the 30 dp close icon to
    // the card's top-right corner with 5 dp margins.
    localLayoutParams12.addRule(11);
    localLayoutParams12.addRule(10);
    this.closeButton.setBackgroundColor(0);
    this.closeButton.setPadding(WeixinLogin.dip2px(5, paramContext), WeixinLogin.dip2px(5, paramContext), WeixinLogin.dip2px(5, paramContext), WeixinLogin.dip2px(5, paramContext));
    this.closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Passes the normal and pressed close images, with null as the third drawable.
    this.closeButton.setImageDrawable(WeixinLogin.createStateDrawable(localResourceManager.getDrawable("close_w_normal.png"), localResourceManager.getDrawable("close_w_press.png"), null));
    this.closeButton.setLayoutParams(localLayoutParams12);
    // The close icon is added after the column, so it is drawn on top of it where they overlap.
    localRelativeLayout2.addView(localLinearLayout1);
    localRelativeLayout2.addView(this.closeButton);
    // These checks read getSecureLevel() while the choice above reads the secureLevel field; level
    // 2 sets the email button GONE and level 3 the phone button.
    if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() == 2) {
      localButton2.setVisibility(View.GONE);
    }
    if (ZHLoginSDK.getInstance().getUserInfo().getSecureLevel() == 3) {
      localButton1.setVisibility(View.GONE);
    }

    // All three controls share this page as their listener; onClick tells them apart by id.
    localButton1.setOnClickListener(this);
    this.closeButton.setOnClickListener(this);
    localButton2.setOnClickListener(this);
    return localRelativeLayout1;
  }

  /**
   * Routes by id: 1050113 opens the phone bind page, 1050115 the email bind page, and 1050114
   * closes this page. Other ids do nothing.
   */
  public final void onClick(View paramView)
  {
    if (paramView.getId() == 1050113) {
      // A press within 1000 ms of the last one is ignored but still resets time, so quick repeated
      // taps stay ignored until a one-second gap. Example: after an accepted press at 5000,
      // presses at 5600 and 6400 are ignored, and one at 7500 passes because 7500 - 6400 = 1100.
      if (System.currentTimeMillis() - this.time < 1000L)
        this.time = System.currentTimeMillis();
      else {
        this.time = System.currentTimeMillis();
        // Reports category 2, code 106-1, before the page is replaced.
        new DataAnalysisProtocol(this.context).report("2", "106-1", "", this.context);
        ZHBindView localZHBindView = new ZHBindView(this.navigator, this.context, ZHBindView.BindViewType.bindPhone);
        this.navigator.replacePage(this, localZHBindView);
      }
    }
    else if (paramView.getId() == 1050114) {
      // A disabled ImageButton no longer fires clicks, so a second tap cannot call hideTopPage
      // again.
      this.closeButton.setEnabled(false);
      this.navigator.hideTopPage();
    }
    else if (paramView.getId() == 1050115) {
      // Same debounce as the phone button; both share time, so a press on one also blocks the
      // other for a second.
      if (System.currentTimeMillis() - this.time < 1000L)
        this.time = System.currentTimeMillis();
      else {
        this.time = System.currentTimeMillis();
        new DataAnalysisProtocol(this.context).report("2", "106-2", "", this.context);
        ZHBindView localZHBindView = new ZHBindView(this.navigator, this.context, ZHBindView.BindViewType.bindEmail);
        this.navigator.replacePage(this, localZHBindView);
      }
    }
  }

  /**
   * Empty: this page has no cleanup of its own.
   */
  protected final void onDestroy()
  {
  }
}
