/*
 * A Dialog subclass that adds no behaviour; all of its views come from outside.
 */
package com.privilin.payPlugin.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 等待支付结果对话框：标题、内容、按钮和关闭图标都由 WaitingPayDialogBuilder 搭好后放进来。
 */
public class WaitingPayDialog extends Dialog {

	public WaitingPayDialog(Context context) {
		super(context);
	}
}
