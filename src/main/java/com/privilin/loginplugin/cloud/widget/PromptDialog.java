/*
 * A Dialog subclass with no behavior of its own; PromptDialogBuilder creates and configures it.
 */
package com.privilin.loginplugin.cloud.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * <p>
 * Description: 提示对话框
 * @ClassName: PromptDialog 
 */
public final class PromptDialog extends Dialog {
	
	public PromptDialog(Context context) {
		super(context);
	}

}
