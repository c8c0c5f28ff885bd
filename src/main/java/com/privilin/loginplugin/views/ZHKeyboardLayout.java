package com.privilin.loginplugin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A {@link RelativeLayout} that tracks the largest bottom edge it has been laid
 * out with, to tell whether the soft keyboard is showing. Like {@link KeyboardLayout}, it reports
 * -1 on the first layout, -3 when the keyboard opens and -2 when it closes.
 */
public class ZHKeyboardLayout extends RelativeLayout {
	/* Soft keyboard is opened and is showing. */
	private boolean keyboardOpen;
	/* Store the maximum bottom edge Y value of the layout */
	private int maxBottom;
	/* Whether this layout has been laid out */
	private boolean laidOut;
	/* The keyboard state listener */
	private IntCallback keyboardStateListener;

	public ZHKeyboardLayout(Context context) {
		super(context);
	}

	public ZHKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZHKeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (!laidOut) {
			laidOut = true;
			maxBottom = b;
			if (keyboardStateListener != null) {
				keyboardStateListener.onValueChanged(-1);
			}
		} else {
			// maxBottom only grows after the first layout.
			maxBottom = (maxBottom < b) ? b : maxBottom;
		}

		if (laidOut && maxBottom > b) {
			keyboardOpen = true;

			if (keyboardStateListener != null) {
				keyboardStateListener.onValueChanged(-3);
			}
		}

		if (laidOut && keyboardOpen && maxBottom == b) {
			keyboardOpen = false;

			if (keyboardStateListener != null) {
				keyboardStateListener.onValueChanged(-2);
			}
		}
	}

	/**
	 * Sets the keyboard state listener.
	 */
	public void setOnkbdStateListener(IntCallback listener) {
		keyboardStateListener = listener;
	}
}
