package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view whose marquee (TruncateAt.MARQUEE) scrolls a too-long single line without needing
 * the focus: it always reports itself focused.
 */
public class ZHAlwaysMarqueeTextView extends TextView
{
	public ZHAlwaysMarqueeTextView(Context context)
	{
		super(context);
	}

	public ZHAlwaysMarqueeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean isFocused()
	{
		return true;
	}
}
