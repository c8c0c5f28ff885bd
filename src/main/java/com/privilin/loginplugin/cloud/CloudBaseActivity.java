/*
 * Provides the shared screen scaffold for the cloud login screens. onCreate registers a receiver
 * for the finish_all broadcast and builds a centered white scroll panel, and every view passed to
 * addContentView lands in that panel's vertical list. initContentLayout also picks the input
 * height and text size from ZHLoginSDK.screenMode, so the create* factory methods must run after
 * it. Subclasses build their forms from these factories and keep one loading dialog in a field.
 * Any of them can close every registered instance at once with sendFinishAllBroadcast; onDestroy
 * dismisses the dialog and unregisters the receiver.
 */
package com.privilin.loginplugin.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.cloud.widget.SecurityCodeButton;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.resources.ResourceManager;
import com.privilin.loginplugin.views.LoadingDialog;

public class CloudBaseActivity extends BaseActivity {
	/**
	 * Input row height in dp, set by initContentLayout to 40 in portrait or 38 otherwise; it stays
	 * 0 until then, so fields and buttons created earlier are based on 0 dp.
	 */
	private int inputHeight;
	/**
	 * Unscaled text size for inputs and buttons, 11 in portrait or 10 otherwise, passed through
	 * WeixinLogin.getScaledTextSize before use.
	 */
	private int inputTextSize;
	/**
	 * Non-null only between showLoading and hideLoading, so at most one dialog exists per
	 * activity.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Registered in onCreate and unregistered in onDestroy; any finish_all broadcast finishes this
	 * activity, so one sendFinishAllBroadcast call closes every registered instance together.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		private CloudBaseActivity activity = CloudBaseActivity.this;
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the finish_all case does anything; the filter in onCreate admits just that
			// action.
			switch (intent.getAction()) {
			case "com.privilin.loginplugin.cloud.finish_all":
				activity.finish();
				break;
			}
		}
	};
	/**
	 * The vertical list that addContentView and addDivider append to; null until initContentLayout
	 * runs, and replaced by a new list each time it runs.
	 */
	private LinearLayout contentLayout;
	/**
	 * Horizontal padding of the content list in px, converted from 20 dp in initContentLayout.
	 */
	private int contentPadding = 0;
	/**
	 * Sets the phone keyboard and, through setMaxLength, caps input at 11 characters, the same
	 * length the retrieve-password checks require.
	 */
	protected static void setPhoneFilter(EditText et) {
		et.setInputType(InputType.TYPE_CLASS_PHONE);
		setMaxLength(et, 11);
	}
	/**
	 * setFilters replaces the whole filter array, so earlier filters on the field are dropped and
	 * only this length cap remains.
	 */
	protected static void setMaxLength(EditText et, int maxLength) {
		InputFilter[] filters = { new LengthFilter(maxLength) };
		et.setFilters(filters);
	}
	/**
	 * Converts the stored dp height to px for this context; before initContentLayout the result is
	 * based on 0 dp.
	 */
	private int getInputHeight() {
		return WeixinLogin.dpToPx(inputHeight, CloudBaseActivity.this);
	}
	/**
	 * 获取编辑框文本，自动裁边
	 */
	public static String getTrimmedText(EditText editText) {
		// trim drops leading and trailing characters up to U+0020, so a field holding only spaces
		// yields an empty string that isEmpty checks treat as missing.
		return editText.getText().toString().trim();
	}
	private Drawable getDrawable(String name) {
		return ResourceManager.getInstance(this).getDrawable(name);
	}
	/**
	 * Builds a transparent bar holding the title and, when hasBackButton is true, a right-aligned
	 * close-icon button with id 0x100009 that callers fetch with findViewById to attach a
	 * listener; with false the button is never added and that lookup returns null. The caller adds
	 * the bar to the content list.
	 */
	protected final RelativeLayout createTitleBar(String title, boolean hasBackButton) {
		RelativeLayout topBar = new RelativeLayout(this);
		topBar.setId(0x100014);
		topBar.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topBarParams.leftMargin = topBarParams.rightMargin = WeixinLogin.dpToPx(2, this);
		topBarParams.bottomMargin = topBarParams.topMargin = WeixinLogin.dpToPx(10, this);
		topBar.setPadding(0, WeixinLogin.dpToPx(10, this), 0, 0);
		topBar.setLayoutParams(topBarParams);
		
		// 添加回退按钮
		ImageButton backButton = new ImageButton(this);
		backButton.setId(0x100009);
		int closeBtnSize = WeixinLogin.dpToPx(25, this);
		RelativeLayout.LayoutParams backButtonParams= new RelativeLayout.LayoutParams(closeBtnSize, closeBtnSize);
		backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		backButton.setBackgroundColor(Color.TRANSPARENT);
		int padding = WeixinLogin.dpToPx(5, CloudBaseActivity.this);
		backButton.setPadding(padding, padding, padding, padding);
		backButton.setScaleType(ScaleType.FIT_CENTER);
		// The state list pairs the normal and pressed close images, both loaded by file name
		// through ResourceManager.
		backButton.setImageDrawable(WeixinLogin.createStateListDrawable(getDrawable("close_w_normal.png"), getDrawable("close_w_press.png"), null));
		backButton.setLayoutParams(backButtonParams);

		// 标题
		TextView titleTextView = new TextView(this);
		titleTextView.setId(0x100001);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleTextView.setPadding(0, WeixinLogin.dpToPx(20, CloudBaseActivity.this), 0, 0);
		titleTextView.setTextColor(0xff222222);
		titleTextView.setTextSize(18);
		titleTextView.getPaint().setFakeBoldText(true);
		titleTextView.setText(title);
		titleTextView.setLayoutParams(tvParams);
		if (hasBackButton) topBar.addView(backButton);
		topBar.addView(titleTextView);
		return topBar;
	}
	/**
	 * Silently drops the view when contentLayout is still null or the view is null, so views added
	 * before initContentLayout never appear.
	 */
	protected final void addContentView(View view) {
		if (contentLayout != null && view != null) {
			contentLayout.addView(view);
		}
	}
	/**
	 * Builds the whole content view and calls setContentView, so calling it again discards
	 * everything added before; it also sets inputHeight and inputTextSize, which the create*
	 * methods read.
	 */
	protected final void initContentLayout() {
		setRequestedOrientation(ZHLoginSDK.screenMode);
		RelativeLayout basePanel = new RelativeLayout(this);
		RelativeLayout.LayoutParams basePanelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int padding = WeixinLogin.dpToPx(10, this);
		basePanel.setPadding(padding, padding, padding, padding);
		basePanel.setLayoutParams(basePanelParams);

		// 中间内容区域
		contentPadding = WeixinLogin.dpToPx(20, this);
		ScrollView contentScrollView = new ScrollView(this);
		RelativeLayout.LayoutParams scrollViewParams;
		// Only SCREEN_ORIENTATION_PORTRAIT takes the full-width branch; every other screenMode
		// value gets a fixed 390 dp wide panel with slightly smaller inputs.
		if (ZHLoginSDK.screenMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			 scrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			 contentScrollView.setPadding(0, 0, 0, WeixinLogin.dpToPx(5,  this));
			 inputHeight = 40;
			 inputTextSize = 11;
		} else {
			 scrollViewParams = new RelativeLayout.LayoutParams(WeixinLogin.dpToPx(390, this), LayoutParams.WRAP_CONTENT);
			 contentScrollView.setPadding(0, 0, 0, WeixinLogin.dpToPx(5,  this));
			 inputHeight = 38;
			 inputTextSize = 10;
		}
		scrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentScrollView.setLayoutParams(scrollViewParams);
		contentScrollView.setVerticalScrollBarEnabled(false);
		contentScrollView.setHorizontalScrollBarEnabled(false);

		contentScrollView.setBackgroundDrawable(WeixinLogin.createShapeDrawable(Color.WHITE, Paint.Style.FILL, this));

		// A ScrollView accepts a single direct child, so this wrapper is that child and the
		// content list sits inside it.
		RelativeLayout wrapperForScrollView = new RelativeLayout(this);
		RelativeLayout.LayoutParams wrapperForScrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		wrapperForScrollViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		wrapperForScrollView.setLayoutParams(wrapperForScrollViewParams);

		contentLayout = new LinearLayout(this);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setPadding(contentPadding, 0, contentPadding, 0);
		contentLayout.setLayoutParams(contentLayoutParams);
		wrapperForScrollView.addView(contentLayout);
		contentScrollView.addView(wrapperForScrollView);
		basePanel.addView(contentScrollView);
		setContentView(basePanel);
	}
	/**
	 * 创建验证码按钮
	 */
	protected final SecurityCodeButton createSecurityCodeButton() {
		SecurityCodeButton button = new SecurityCodeButton(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getInputHeight()));
		return button;
	}
	/**
	 * 添加客服
	 */
	protected final void addServiceText() {
		TextView serviceTextView = new TextView(this);
		LinearLayout.LayoutParams serviceParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		serviceParams.topMargin = serviceParams.bottomMargin = WeixinLogin.dpToPx(20, this);
		serviceTextView.setLayoutParams(serviceParams);
		// The label is the fixed prefix followed by whatever ZHLoginSDK.getPhone returns.
		serviceTextView.setText("客服" + ZHLoginSDK.getInstance().getPhone());
		serviceTextView.setGravity(Gravity.LEFT);
		addContentView(serviceTextView);
	}
	/**
	 * Appends a 1 px grey line; unlike addContentView it reads contentLayout with no null check,
	 * so initContentLayout must run first.
	 */
	protected final void addDivider() {
		ImageView divider = new ImageView(this);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(0xFFC8C8C8);
		contentLayout.addView(divider);
	}
	/**
	 * Calls while a dialog already exists do nothing; the message is hidden after show.
	 */
	public final void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
			loadingDialog.hideConfirmButton();
			loadingDialog.show();
			loadingDialog.hideMessage();
		}
	}
	/**
	 * Clearing the field lets the next showLoading create a fresh dialog; with no dialog showing
	 * the call does nothing.
	 */
	public final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	/**
	 * Every CloudBaseActivity whose receiver is registered, this one included, finishes when this
	 * broadcast arrives.
	 */
	public final void sendFinishAllBroadcast() {
		sendBroadcast(new Intent("com.privilin.loginplugin.cloud.finish_all"));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.privilin.loginplugin.cloud.finish_all");
		// Registration here pairs with unregistration in onDestroy. Unregistering a receiver that
		// was never registered throws IllegalArgumentException.
		// Android 13 and later take an export flag; only this app sends finish_all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(finishReceiver, intentFilter);
		}
		// The base layout is built here, so a subclass that calls initContentLayout again replaces
		// it with a new one.
		initContentLayout();
	}
	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive the activity it
		// was created with.
		hideLoading();
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}
	/* -------------------- 工具方法 */
	/**
	 * 创建编辑框
	 */
	protected final EditText createInputField(String hint) {
		EditText editText = new EditText(this);
		LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, WeixinLogin.dpToPx(inputHeight, CloudBaseActivity.this));
		editTextParams.topMargin = WeixinLogin.dpToPx(4, CloudBaseActivity.this);
		int paddingHorizontal = WeixinLogin.dpToPx(8, CloudBaseActivity.this);
		editText.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
		editText.setGravity(Gravity.CENTER_VERTICAL);
		editText.setSingleLine(true);
		editText.setHintTextColor(0xff878787);
		editText.setTextSize(WeixinLogin.getScaledTextSize(inputTextSize, CloudBaseActivity.this));
		editText.setTextColor(0xff5A5A5A);
		editText.setHint(hint);
		editText.setBackgroundDrawable(null);
		editText.setLayoutParams(editTextParams);
		return editText;
	}
	/**
	 * 创建按钮
	 */
	protected final Button createButton(String text) {
		Button button = new Button(this);
		button.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getInputHeight()));
		button.setText(text);
		button.setTextSize(WeixinLogin.getScaledTextSize(inputTextSize, CloudBaseActivity.this));
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(WeixinLogin.createButtonBackground(0xffC5051B, 0xffF8302B));
		return button;
	}
	
	}
