package com.privilin.loginplugin.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privilin.payPlugin.view.SDKTextSize;

/**
 * A text that shows at most 3 lines, with a toggle under it to show all of it and to fold it
 * again. A text of 3 lines or less shows no toggle. The switch itself is ExpandRunnable.
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener
{
	/** Lines shown while folded. */
	private static final int MAX_LINES = 3;

	TextView contentView;
	TextView toggleView;
	String expandText = "展开";
	String collapseText = "收起";
	/** 0 short text (no toggle), 1 folded, 2 shown in full. */
	int state;
	/** False until the lines of the current text were counted after its first layout. */
	private boolean measured;

	public CollapsibleTextView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
		contentView = new TextView(context);
		contentView.setTextColor(0xff666666);
		contentView.setTextSize(SDKTextSize.getInstance(context).getNormalSize());
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		toggleView = new TextView(context);
		toggleView.setTextColor(0xFFF8302B);
		toggleView.setTextSize(SDKTextSize.getInstance(context).getNormalSize());
		toggleView.setGravity(Gravity.RIGHT);
		toggleView.setVisibility(View.GONE);
		toggleView.setOnClickListener(this);
		addView(toggleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Sets the text; it starts in full and is folded to 3 lines after the first layout when it is
	 * longer.
	 */
	public final void setDesc(CharSequence text, TextView.BufferType type)
	{
		contentView.setText(text, type);
		contentView.setMaxLines(Integer.MAX_VALUE);
		toggleView.setVisibility(View.GONE);
		state = 2;
		measured = false;
		requestLayout();
	}

	@Override
	public void onClick(View v)
	{
		// The toggle shows only for a long text: switch between folded and full.
		post(new ExpandRunnable(this));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (measured)
		{
			return;
		}
		measured = true;
		if (contentView.getLineCount() <= MAX_LINES)
		{
			state = 0;
			toggleView.setVisibility(View.GONE);
		}
		else
		{
			post(new ExpandRunnable(this));
		}
	}
}
