/*
 * Builds a small centred Android dialog in code and shows it as soon as it is constructed. The
 * dialog holds a message line, a password field and a cancel/confirm button pair. Callers attach
 * click handlers to the two buttons and set the message text, and they can hide the password field
 * or the cancel button after creation. Back presses and outside touches are turned off, so the
 * dialog stays up until dismiss() is called. dismiss() first drops the soft keyboard, and show()
 * can bring the same dialog back later.
 */
package com.privilin.loginplugin.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.loginplugin.manager.WeixinLogin;

final public class LoginDialog {

	/**
	 * Created once in the constructor and reused by show() and dismiss(); every view below lives
	 * inside it.
	 */
	private Dialog dialog;
	private EditText passwordInput;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private LinearLayout buttonRow;
	/**
	 * Kept for getContext() and for looking up the input method service in dismiss().
	 */
	private Context context;

	/**
	 * 构造函数
	 * 
	 * @param ctx
	 */
	@SuppressWarnings("deprecation")
	public LoginDialog(Context ctx) {
		context = ctx;

		/* 生成整体容器容器 */
		LinearLayout full = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.CENTER;
			full.setGravity(Gravity.CENTER);
			full.setLayoutParams(params);

		}

		/* 对话框容器 */
		LinearLayout root = new LinearLayout(ctx);
		{// setting rootLayout
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			// Side margins keep the rounded panel 10dp away from the window edges.
			params.leftMargin = WeixinLogin.dpToPx(10, ctx);
			params.rightMargin = WeixinLogin.dpToPx(10, ctx);

			// The rounded white fill is the only visible background, because the window background
			// is made transparent further down.
			root.setBackgroundDrawable(WeixinLogin.createRoundBackground(Color.WHITE,
					Paint.Style.FILL, ctx));
			root.setGravity(Gravity.CENTER);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setPadding(WeixinLogin.dpToPx(10, ctx), WeixinLogin.dpToPx(10, ctx),
					WeixinLogin.dpToPx(10, ctx), WeixinLogin.dpToPx(10, ctx));
			root.setLayoutParams(params);
		}

		LinearLayout inputBox = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			inputBox.setGravity(Gravity.CENTER);
			inputBox.setOrientation(LinearLayout.VERTICAL);
			inputBox.setPadding(WeixinLogin.dpToPx(10, ctx), 0,
					WeixinLogin.dpToPx(10, ctx), 0);
			inputBox.setLayoutParams(params);
		}

		/* 提示容器 */
		messageView = new TextView(ctx);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = WeixinLogin.dpToPx(10, ctx);
			messageView.setTextColor(0xff333333);
			messageView.setTextSize(WeixinLogin.scaledTextSize(8, ctx));
			messageView.setPadding(WeixinLogin.dpToPx(10, ctx), 0, 0, 0);
			messageView.setLayoutParams(params);
		}

		// 密码输入框容器

		passwordInput = new EditText(ctx);
		{
			// The field has a fixed width of 200dp instead of matching the panel, with 10dp
			// margins on the left, right and top.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					WeixinLogin.dpToPx(200, ctx),
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = WeixinLogin.dpToPx(10, ctx);
			params.rightMargin = WeixinLogin.dpToPx(10, ctx);
			params.topMargin = WeixinLogin.dpToPx(10, ctx);
			passwordInput.setHint("请输入示例账号密码");
			// Combining TYPE_CLASS_TEXT with the password variation masks the typed characters.
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInput.setLayoutParams(params);
			passwordInput.setTextSize(WeixinLogin.scaledTextSize(8, ctx));
		}

		inputBox.addView(messageView);
		inputBox.addView(passwordInput);

		buttonRow = new LinearLayout(ctx);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = WeixinLogin.dpToPx(10, ctx);
			params.bottomMargin = WeixinLogin.dpToPx(10, ctx);
			buttonRow.setGravity(Gravity.CENTER);
			buttonRow.setLayoutParams(params);
		}

		cancelButton = new Button(ctx);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					WeixinLogin.dpToPx(70, ctx), WeixinLogin.dpToPx(35, ctx));
			// Only the cancel button gets a right margin, which leaves a 10dp gap between the two
			// buttons in the centred row.
			params.rightMargin = WeixinLogin.dpToPx(10, ctx);

			cancelButton.setBackgroundDrawable(WeixinLogin.createButtonBackground(
					0xffc5051b, 0xfff8302b));
			cancelButton.setText("取消");
			cancelButton.setTextColor(0xffffffff);
			cancelButton.setTextSize(WeixinLogin.scaledTextSize(7, ctx));
			cancelButton.getPaint().setFakeBoldText(true);
			cancelButton.setLayoutParams(params);
		}

		confirmButton = new Button(ctx);
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					WeixinLogin.dpToPx(70, ctx), WeixinLogin.dpToPx(35, ctx));
			confirmButton.setBackgroundDrawable(WeixinLogin.createButtonBackground(
					0xffc5051b, 0xfff8302b));
			confirmButton.setText("确定");
			confirmButton.setTextColor(0xffffffff);
			confirmButton.setTextSize(WeixinLogin.scaledTextSize(7, ctx));
			confirmButton.getPaint().setFakeBoldText(true);
			confirmButton.setLayoutParams(params);
		}
		// Cancel is added first, so it sits to the left of confirm.
		buttonRow.addView(cancelButton);
		buttonRow.addView(confirmButton);

		full.addView(root);
		root.addView(inputBox);
		root.addView(buttonRow);

		LinearLayout.LayoutParams fullScreenParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		fullScreenParam.gravity = Gravity.CENTER;
		dialog = new Dialog(ctx);
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		w.setGravity(Gravity.CENTER);

		w.setAttributes(lp);
		// Must run before setContentView below, because Android rejects window features requested
		// after content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With cancelable and cancel-on-outside-touch both false, neither the back key nor a tap
		// outside closes the dialog; only dismiss() does.
		dialog.setCancelable(false);
		// A ColorDrawable of 0 is fully transparent, which removes the default dialog frame so
		// only the rounded panel shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(full, fullScreenParam);
		// Construction already shows the dialog, so a later show() does nothing until dismiss()
		// has closed it.
		dialog.show();
	}

	/**
	 * 设置确定按钮点击监听器
	 * 
	 * @param l
	 */
	public final void setConfirmListener(View.OnClickListener l) {
		confirmButton.setOnClickListener(l);
	}

	/**
	 * 设置取消按钮的点击监听器
	 * 
	 * @param l
	 */
	public final void setCancelListener(View.OnClickListener l) {
		cancelButton.setOnClickListener(l);
	}

	/**
	 * 隐藏密码输入框
	 */
	public final void hidePasswordInput() {
		// GONE rather than INVISIBLE, so the input box collapses and the message sits alone above
		// the buttons.
		passwordInput.setVisibility(View.GONE);

	}

	/**
	 * 隐藏取消按钮
	 */
	public final void hideCancelButton() {
		// GONE collapses the cancel slot and leaves confirm alone in the centred row;
		// showCancelButton() brings it back.
		cancelButton.setVisibility(View.GONE);
	}

	/**
	 * 打开取消按钮
	 */
	public final void showCancelButton() {
		cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏对话框
	 */
	@SuppressWarnings("static-access")
	public final void dismiss() {
		// Skipped when the dialog is already closed, so repeated calls do nothing.
		if (dialog.isShowing()) {
			// 这里需要先关闭软键盘
			((InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
			dialog.dismiss();
		}
	}

	/**
	 * 获得对话框的context
	 * 
	 * @return
	 */
	public final Context getContext() {
		return this.context;
	}

	/**
	 * 设置提示信息
	 * 
	 * @param message
	 */
	public final void setMessage(String message) {
		messageView.setText(message);
	}

	/**
	 * 开始展示
	 */
	public final void show() {
		// This guard keeps an already visible dialog from being shown a second time.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
}
