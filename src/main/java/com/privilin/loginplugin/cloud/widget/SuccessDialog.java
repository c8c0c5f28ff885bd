/*
 * A Dialog subclass with no behavior of its own; SuccessDialogBuilder creates and configures it.
 */
package com.privilin.loginplugin.cloud.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * <p>
 * Description: 成功提示对话框
 * @ClassName: SuccessDialog 
 */
public final class SuccessDialog extends Dialog {
	
	public SuccessDialog(Context context) {
		super(context);
	}

}
