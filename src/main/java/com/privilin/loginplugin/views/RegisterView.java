/*
 * Builds and drives a registration page in code. The page has a username field, a password field
 * with a show-password toggle, a register button, and a header with back and close buttons, all
 * inside a scrolling rounded panel. It listens to the register protocol shared through the
 * ZHLoginSDK singleton; task callbacks post to a handler, and refreshStatus() maps the task status
 * onto a LoadingPanel overlay. A valid submit stores the username, starts registration and
 * refreshes the overlay. On success the page unhooks its listener, stops the task, swaps itself
 * for a SafetyBindView, reports the event and tells the SDK the login succeeded.
 */
package com.privilin.loginplugin.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTask.EStatus;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.DataAnalysisProtocol;
import com.privilin.loginplugin.protocols.RegisterProtocol;
import com.privilin.loginplugin.resource.ResourceManager;
import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;

import java.util.ArrayList;

public final class RegisterView extends Page implements AsyncTaskListener {

	/**
	 * Comes from the SDK singleton, so the same protocol object and its state can outlive this
	 * page; that is why the listener is removed on success and in onDestroy.
	 */
	RegisterProtocol registTask;
	/**
	 * Username of the last accepted submit. refreshStatus() puts it into the progress and failure
	 * messages, so it must be set before register() is called.
	 */
	String userName;
	/**
	 * Overlay built around the register form in createContentView; refreshStatus() drives its
	 * spinner, progress, message and cancel button.
	 */
	LoadingPanel actionPanel;
	ZHCustomCheckBox showPasswordCheckBox;
	ImageView checkboxIcon;
	ImageView userIcon;
	ImageView passwordIcon;
	ImageView backButton;
	ImageView closeButton;
	EditText userNameInput;
	EditText passwordInput;
	/**
	 * Task callbacks only post message 0 here instead of touching views from inside the callback.
	 */
	private Handler handler = new RefreshHandler(this);

	public RegisterView(PageNavigator nav, Context ctx) {
		super(nav, ctx);
		registTask = ZHLoginSDK.getInstance().getRegisterProtocol();
		// Listening starts at construction, before createContentView has built any views;
		// callbacks only reach the handler.
		registTask.addListener(this);

	}

	/**
	 * 校验输入并提交注册
	 */
	static void submitRegister(RegisterView view) {
		// checkRegisterInput gets the password twice, as password and as confirmation, because
		// this page has a single password field. The result is read as [Boolean valid, message]:
		// for example, [false, msg] shows msg in a short toast, while a null or empty list does
		// nothing at all.
		String name = view.userNameInput.getText().toString();
		String password = view.passwordInput.getText().toString();
		ArrayList list = WeixinLogin.checkRegisterInput(view.context, name, password, password);
		if (list != null && list.size() > 0) {
			if ((Boolean) list.get(0)) {
				// The keyboard is hidden and userName is stored before the task starts, because
				// the Running branch of refreshStatus() reads userName.
				WeixinLogin.hideSoftInput(view.contentView);
				view.userName = name;
				view.registTask.register(name, password);
				// Refreshes at once, so the overlay reflects the new status without waiting for a
				// task callback.
				view.refreshStatus();
			} else {
				Toast.makeText(view.context, list.get(1).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	final void refreshStatus() {
		// Reads views created in createContentView, so this must not run before the content view
		// exists. Every branch leaves the close button visible.
		EStatus status = registTask.getStatus();
		closeButton.setVisibility(View.VISIBLE);

		// Stop: no spinner, and the overlay's cancel button can be used.
		if (status == EStatus.Stop) {
			actionPanel.setLoading(false);
			actionPanel.setCancelEnabled(true);

		} else if (status == EStatus.Running) {
			actionPanel.setLoading(true);
			actionPanel.setCancelEnabled(false);
			actionPanel.setMessage(WeixinLogin.getString(context, "zh_regist_notice_registing")

					+ userName);

			actionPanel.setCancelText(WeixinLogin.getString(context, "zh_regist_btnNotice"));
		} else if (status == EStatus.OptSuccess) {

			// Success: the listener is removed and the task stopped before the page is replaced,
			// so no later callback reaches this page after it leaves the navigator.
			actionPanel.setLoading(true);
			actionPanel.setProgressVisible(true);
			actionPanel.setCancelEnabled(true);
			registTask.removeListener(this);
			registTask.stop();
			PageNavigator nav = this.navigator;
			Page page = new SafetyBindView(this.navigator, this.context);
			nav.replacePage(this, page);
			
			// These run after replacePage, so the bind page is already in place when the report is
			// sent, the SDK status is set to 5 and login success is announced.
			new DataAnalysisProtocol(context).report("7","103", "", context);
			ZHLoginSDK.getInstance().setStatus(5);			
			ZHLoginSDK.getInstance().notifyLoginSuccess();
			ZHFloateWindow.getInstance().hide();
		} else {
			// Any other status is treated as a failure: the spinner and progress are hidden,
			// cancel is re-enabled with the cancel text, and the same failure text goes both to
			// the overlay and to a long toast.
			actionPanel.setLoading(false);
			actionPanel.setProgressVisible(false);
			actionPanel.setCancelEnabled(true);
			actionPanel.setCancelText(WeixinLogin.getString(context, "zh_regist_cancle"));
			String msg = registTask.getResult().errorMessage;
			// A non-empty error message is appended, giving the username, then the failederr text,
			// then the message; an empty or null message falls back to the username plus the plain
			// failed text.
			if (msg != null && msg.length() != 0) {
				actionPanel.setMessage(userName + WeixinLogin.getString(context, "zh_regist_failederr")
						+ msg);
				Toast.makeText(context,
						userName + WeixinLogin.getString(context, "zh_regist_failederr")
								+ msg, Toast.LENGTH_LONG).show();
			} else {
				actionPanel.setMessage(userName + WeixinLogin.getString(context, "zh_regist_failed"));
				Toast.makeText(context, userName + WeixinLogin.getString(context, "zh_regist_failed"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected final View createContentView(PageNavigator nav, Context ctx) {
		// Drawable names loaded through ResourceManager for the header icons, the field icons and
		// the two checkbox states.
		String backIcon_normal_code = "back_w_normal.png";
		String backIcon_press_code = "back_w_press.png";
		String closeIcon_normal_code = "close_w_normal.png";
		String closeIcon_press_code = "close_w_press.png";
		String user_code = "zh_iv_username.png";
		String pwd_code = "zh_iv_pwd.png";
		String uncheckCode = "zh_checkbox_uncheck.png";
		String checkedCode = "zh_checkbox_checked.png";
		ResourceManager res = ResourceManager.getInstance(ctx);

		RelativeLayout rootLayout = new RelativeLayout(ctx);
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			rootLayout.setPadding(WeixinLogin.dpToPx(10, ctx),
					WeixinLogin.dpToPx(10, ctx), WeixinLogin.dpToPx(10, ctx),
					WeixinLogin.dpToPx(10, ctx));

			rootLayout.setLayoutParams(params);
		}

		ScrollView scrollBox = new ScrollView(ctx);
		{

			RelativeLayout.LayoutParams boxParams = null;
			// screenMode 1 lets the panel span the full width; any other mode fixes it at 390dp.
			// In both cases it is centred with a 25dp bottom margin.
			if (ZHLoginSDK.screenMode == 1) {
				boxParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			} else {
				boxParams = new RelativeLayout.LayoutParams(
						WeixinLogin.dpToPx(390, ctx),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
			}
			boxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			boxParams.bottomMargin = WeixinLogin.dpToPx(25, ctx);

			scrollBox.setLayoutParams(boxParams);
			scrollBox.setVerticalScrollBarEnabled(false);
			scrollBox.setHorizontalScrollBarEnabled(false);
			scrollBox.setBackgroundDrawable(WeixinLogin.createRoundBackground(Color.WHITE,
					Paint.Style.FILL, ctx));
			scrollBox.setPadding(0, 0, 0, WeixinLogin.dpToPx(25, ctx));
			rootLayout.addView(scrollBox);
		}

		// A ScrollView takes a single direct child, so this box holds both the loading overlay and
		// the form.
		RelativeLayout innerBox = new RelativeLayout(ctx);
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			innerBox.setLayoutParams(params);
			params.gravity = Gravity.CENTER;
			scrollBox.addView(innerBox);
		}

		RelativeLayout registerBox = new RelativeLayout(ctx);
		{
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			registerBox.setLayoutParams(params);
		}

		RelativeLayout header = new RelativeLayout(ctx);
		{
			// The container's BELOW rule refers to this id, so the two values must stay equal.
			header.setId(1048852);
			Paint.Style s = Paint.Style.FILL;
			// RoundRectShape reads radius pairs clockwise from the top-left corner. The first four
			// values round both top corners by 8px, and the zeros keep the bottom corners square.
			float[] array = new float[] { 8f, 8f, 8f, 8f, 0, 0f, 0f, 0f };
			RoundRectShape r = new RoundRectShape(array, null, null);
			ShapeDrawable d = new ShapeDrawable(r);
			d.getPaint().setColor(0xffffffff);
			d.getPaint().setStyle(s);
			d.getPaint().setStrokeWidth(2);

			header.setBackgroundDrawable(d);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					WeixinLogin.dpToPx(40, ctx));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.leftMargin = WeixinLogin.dpToPx(2, ctx);
			params.rightMargin = WeixinLogin.dpToPx(2, ctx);
			params.topMargin = WeixinLogin.dpToPx(2, ctx);
			params.bottomMargin = WeixinLogin.dpToPx(10, ctx);
			header.setLayoutParams(params);
		}

		backButton = new ImageButton(ctx);
		{
			backButton.setId(1048848);
			RelativeLayout.LayoutParams backButtonParams = new RelativeLayout.LayoutParams(
					WeixinLogin.dpToPx(30, ctx), WeixinLogin.dpToPx(30, ctx));
			backButtonParams.leftMargin = WeixinLogin.dpToPx(5, ctx);
			backButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			backButton.setBackgroundColor(0);
			backButton.setPadding(WeixinLogin.dpToPx(5, ctx), WeixinLogin.dpToPx(5, ctx),
					WeixinLogin.dpToPx(5, ctx), WeixinLogin.dpToPx(5, ctx));
			backButton
					.setImageDrawable(WeixinLogin.createPressedSelector(res
							.getDrawable(backIcon_normal_code), res
							.getDrawable(backIcon_press_code), null));
			backButton.setLayoutParams(backButtonParams);
			backButton.setScaleType(ScaleType.FIT_CENTER);
		}

		closeButton = new ImageButton(ctx);
		{
			closeButton.setId(1048849);
			RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(
					WeixinLogin.dpToPx(30, ctx), WeixinLogin.dpToPx(30, ctx));
			closeButtonParams.rightMargin = WeixinLogin.dpToPx(5, ctx);
			closeButtonParams.topMargin = WeixinLogin.dpToPx(5, ctx);
			closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			closeButton.setBackgroundColor(0);
			closeButton.setPadding(WeixinLogin.dpToPx(5, ctx),
					WeixinLogin.dpToPx(5, ctx), WeixinLogin.dpToPx(5, ctx),
					WeixinLogin.dpToPx(5, ctx));
			closeButton
					.setImageDrawable(WeixinLogin.createPressedSelector(res
							.getDrawable(closeIcon_normal_code), res
							.getDrawable(closeIcon_press_code), null));
			closeButton.setLayoutParams(closeButtonParams);
			closeButton.setScaleType(ScaleType.FIT_CENTER);
		}

		TextView title = new TextView(ctx);
		{
			title.setId(1048577);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			title.setTextColor(0xff666666);
			title.setTextSize(WeixinLogin.scaledTextSize(13, ctx));
			title.getPaint().setFakeBoldText(true);
			title.setText(WeixinLogin.getString(ctx, "zh_regist_welcome"));
			title.setLayoutParams(titleParams);
		}
		header.addView(backButton);
		header.addView(closeButton);
		header.addView(title);

		LinearLayout container = new LinearLayout(ctx);
		{
			RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			containerParams.leftMargin = WeixinLogin.dpToPx(30, ctx);
			containerParams.rightMargin = WeixinLogin.dpToPx(30, ctx);
			// Placed below the header by its id, which only works because both views are children
			// of registerBox.
			containerParams.addRule(RelativeLayout.BELOW, 1048852);
			containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			container.setGravity(Gravity.CENTER);
			container.setOrientation(LinearLayout.VERTICAL);
			container.setLayoutParams(containerParams);
		}

		LinearLayout usernameContainer = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams uContainerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			usernameContainer.setGravity(Gravity.CENTER);
			usernameContainer.setBackgroundDrawable(WeixinLogin.createBorderBackground(2, 0xffdddddd,
					0xffeeeeee, 6));
			usernameContainer.setOrientation(LinearLayout.HORIZONTAL);
			usernameContainer.setLayoutParams(uContainerParams);
		}

		userIcon = new ImageView(ctx);
		{
			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					WeixinLogin.dpToPx(40, ctx), WeixinLogin.dpToPx(40, ctx));

			userIcon.setImageDrawable(res.getDrawable(user_code));
			userIcon.setLayoutParams(uiParams);
		}

		userNameInput = new EditText(ctx);
		{
			userNameInput.setId(1048835);
			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dpToPx(40, ctx));
			uiParams.weight = 1.0f;
			uiParams.bottomMargin = WeixinLogin.dpToPx(2, ctx);
			uiParams.topMargin = WeixinLogin.dpToPx(2, ctx);
			uiParams.rightMargin = WeixinLogin.dpToPx(2, ctx);
			userNameInput
					.setPadding(0, 0, WeixinLogin.dpToPx(10, ctx), 0);
			userNameInput.setGravity(Gravity.LEFT);
			userNameInput.setGravity(Gravity.CENTER_VERTICAL);
			userNameInput.setSingleLine(true);
			userNameInput.setTextSize(WeixinLogin.scaledTextSize(11, ctx));
			userNameInput.setTextColor(0xff5a5a5a);
			userNameInput.setBackgroundColor(0xffffffff);
			userNameInput.setCursorVisible(true);
			userNameInput.setHint(WeixinLogin.getString(ctx, "zh_regist_userName_hint"));
			userNameInput.setBackgroundColor(0xffeeeeee);
			userNameInput.setHintTextColor(0xff878787);
			userNameInput.setLayoutParams(uiParams);
			userNameInput
					.setOnFocusChangeListener(new UsernameFocusListener(this,res));

		}

		usernameContainer.addView(userIcon);
		usernameContainer.addView(userNameInput);

		LinearLayout passwordContainer = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams uContainerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			uContainerParams.topMargin = WeixinLogin.dpToPx(10, ctx);
			passwordContainer.setGravity(Gravity.CENTER);
			passwordContainer.setBackgroundDrawable(WeixinLogin.createBorderBackground(2, 0xffdddddd,
					0xffeeeeee, 6));
			passwordContainer.setOrientation(LinearLayout.HORIZONTAL);
			passwordContainer.setLayoutParams(uContainerParams);
		}

		passwordIcon = new ImageView(ctx);
		{
			LinearLayout.LayoutParams piParams = new LinearLayout.LayoutParams(
					WeixinLogin.dpToPx(40, ctx), WeixinLogin.dpToPx(40, ctx));

			passwordIcon.setImageDrawable(res.getDrawable(pwd_code));
			passwordIcon.setLayoutParams(piParams);

		}

		passwordInput = new EditText(ctx);
		{
			passwordInput.setId(1048836);
			LinearLayout.LayoutParams piParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dpToPx(40, ctx));
			piParams.weight = 1.0f;
			piParams.bottomMargin = WeixinLogin.dpToPx(2, ctx);
			piParams.topMargin = WeixinLogin.dpToPx(2, ctx);
			piParams.rightMargin = WeixinLogin.dpToPx(2, ctx);
			passwordInput
					.setPadding(0, 0, WeixinLogin.dpToPx(10, ctx), 0);
			passwordInput.setGravity(Gravity.LEFT);
			passwordInput.setGravity(Gravity.CENTER_VERTICAL);
			passwordInput.setSingleLine(true);
			passwordInput.setTextSize(WeixinLogin.scaledTextSize(11, ctx));
			passwordInput.setTextColor(0xff5a5a5a);
			passwordInput.setBackgroundColor(0xffeeeeee);
			passwordInput.setCursorVisible(true);
			// 0x01 is InputType.TYPE_CLASS_TEXT without a password variation, so the password
			// starts readable, in line with the show-password box starting checked.
			passwordInput.setInputType(0x01);
			passwordInput
					.setHint(WeixinLogin.getString(ctx, "zh_regist_pwd_hint"));
			passwordInput.setHintTextColor(0xff878787);
			passwordInput.setLayoutParams(piParams);

			passwordInput
					.setOnFocusChangeListener(new PasswordFocusListener(this,res));

		}
		passwordContainer.addView(passwordIcon);
		passwordContainer.addView(passwordInput);

		LinearLayout checkContainer = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams chContainerParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					WeixinLogin.dpToPx(40, ctx));
			checkContainer.setOrientation(LinearLayout.HORIZONTAL);
			checkContainer.setGravity(Gravity.CENTER_VERTICAL);
			checkContainer.setLayoutParams(chContainerParams);
		}

		checkboxIcon = new ImageView(ctx);
		{
			checkboxIcon.setId(1048597);
			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					WeixinLogin.dpToPx(26, ctx), WeixinLogin.dpToPx(26, ctx));

			StateListDrawable bg = WeixinLogin.createCheckedSelector(res
					.getDrawable(uncheckCode), res
					.getDrawable(checkedCode));

			checkboxIcon.setLayoutParams(uiParams);

			checkboxIcon.setBackgroundDrawable(bg);
		}

		showPasswordCheckBox = new ZHCustomCheckBox(ctx);
		{
			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			uiParams.leftMargin = WeixinLogin.dpToPx(5, ctx);

			// A null button drawable removes the built-in check mark; checkboxIcon shows the
			// checked state instead.
			showPasswordCheckBox.setButtonDrawable(null);
			showPasswordCheckBox.setTextColor(0xff5a5a5a);

			showPasswordCheckBox
					.setPadding(WeixinLogin.dpToPx(7, ctx), 0, 0, 0);
			showPasswordCheckBox.setTextSize(WeixinLogin.scaledTextSize(11, ctx));
			showPasswordCheckBox.setGravity(Gravity.LEFT);
			showPasswordCheckBox.setGravity(Gravity.CENTER_VERTICAL);
			showPasswordCheckBox.setText(WeixinLogin.getString(ctx,
					"zh_regist_show_pwd"));
			showPasswordCheckBox.setLayoutParams(uiParams);
		}
		checkContainer.addView(checkboxIcon);
		checkContainer.addView(showPasswordCheckBox);

		Button registerButton = new Button(ctx);
		{
			registerButton.setId(1048841);
			LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, WeixinLogin.dpToPx(40, ctx));

			registerButton.setTextSize(WeixinLogin.scaledTextSize(11, ctx));
			registerButton.setBackgroundDrawable(WeixinLogin.createButtonBackground(0xffc5051b,
					0xfff8302b));
			registerButton.setTextColor(0xffffffff);

			registerButton.setText(WeixinLogin.getString(ctx, "zh_regist_regist"));

			registerButton.setLayoutParams(rbParams);
		}

		TextView phone = new TextView(ctx);
		{
			LinearLayout.LayoutParams uiParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			uiParams.topMargin = WeixinLogin.dpToPx(10, ctx);
			phone.setTextColor(0xff878787);
			phone.setGravity(Gravity.CENTER);
			phone.setTextSize(WeixinLogin.scaledTextSize(11, ctx));
			// The line stays empty when the SDK returns no phone value.
			if (!TextUtils.isEmpty(ZHLoginSDK.getInstance().getPhone())) {
				phone.setText(WeixinLogin.getString(ctx, "zh_qq2")
						+ ZHLoginSDK.getInstance().getPhone());
			}
			phone.setLayoutParams(uiParams);
		}

		container.addView(usernameContainer);
		container.addView(passwordContainer);
		container.addView(checkContainer);
		container.addView(registerButton);
		container.addView(phone);

		registerBox.addView(header);
		registerBox.addView(container);
		// The overlay is built around registerBox and its colours; its container goes into
		// innerBox first, then registerBox itself.
		actionPanel = new LoadingPanel(ctx, registerBox, 0xfff8302b, 0xffc5051b);
		innerBox.addView(actionPanel.getContainer());
		innerBox.addView(registerBox);

		// One listener instance serves the register, back and close buttons and is given the
		// navigator to act on.
		ActionClickListener actionListener = new ActionClickListener(this,
				ctx, nav);
		registerButton.setOnClickListener(actionListener);
		backButton.setOnClickListener(actionListener);
		closeButton.setOnClickListener(actionListener);
		this.actionPanel.setCancelListener(new HideClickListener(this));

		/* 添加密码可见与不可见选项事件 */
		{
			// 默认可见
			showPasswordCheckBox.setChecked(true);
			// The box is checked before this listener is attached, so the initial true does not
			// trigger it.
			showPasswordCheckBox
					.setOnCheckedChangeListener(new PasswordVisibilityListener(this,
							res));

			CheckToggleListener toggleListener = new CheckToggleListener(this);
			// The box was just checked, so this picks the checked icon and keeps icon and box in
			// step from the start.
			if (showPasswordCheckBox.isChecked()) {
				checkboxIcon.setBackgroundDrawable(res
						.getDrawable(checkedCode));

			} else {
				checkboxIcon.setBackgroundDrawable(res
						.getDrawable(uncheckCode));

			}
			// 添加事件
			checkContainer.setOnClickListener(toggleListener);
			// The row and the icon share one toggle listener, so a tap on either one reaches it.
			checkboxIcon.setOnClickListener(toggleListener);
		}
		return rootLayout;
	}

	@Override
	public final void onTaskFinished(AsyncTask task, TaskResult r) {
		// Ignores task and r and only posts message 0; onTaskStarted and onTaskCancelled post the
		// same message.
		handler.sendEmptyMessage(0);
	}

	@Override
	public final boolean onBackKeyPressed() {
		// Returns true while registration runs, so the base back handling is skipped and the page
		// stays; otherwise Page decides.
		if (registTask.isRunning()) {
			return true;
		} else {
			return super.onBackKeyPressed();
		}
	}

	@Override
	public final void onTaskStarted() {
		handler.sendEmptyMessage(0);
	}

	@Override
	public final void onTaskCancelled() {
		handler.sendEmptyMessage(0);
	}

	@Override
	protected final void onDestroy() {
		// Removing the listener stops the shared protocol from calling back into a destroyed page.
		if (registTask != null) {
			registTask.removeListener(this);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Refreshing on resume brings the overlay in line with a task whose status may have
		// changed while the page was in the background.
		this.refreshStatus();
	}
}
