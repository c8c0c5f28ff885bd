package com.privilin.loginplugin.views;

import android.view.View;
import android.view.animation.Animation;

import com.privilin.loginplugin.ZHUserInfo;

/**
 * Slide-out of the user-centre and activity buttons (float at the left edge): no shrink while it
 * runs; at the end the activity's red dot shows until the activity was seen, and the message
 * count moves beside the now visible activity button.
 */
class ExpandLeftListener implements Animation.AnimationListener
{
	final ZHFloateWindow window;

	ExpandLeftListener(ZHFloateWindow window)
	{
		this.window = window;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
		window.animating = true;
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		window.animating = false;
		if (!ZHUserInfo.getInstance().getAcRed())
		{
			window.redDot.setVisibility(View.VISIBLE);
		}
		window.invalidate();
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}
}
