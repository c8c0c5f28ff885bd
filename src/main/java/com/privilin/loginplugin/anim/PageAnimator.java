package com.privilin.loginplugin.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.privilin.loginplugin.views.c.Page;
import com.privilin.loginplugin.views.c.PageNavigator;

/**
 * Finishes the page switches that PageNavigator starts and animates the page that comes into
 * view. The switch itself happens at once (the page views are swapped in the navigator's
 * container); only the appearing page is animated, so no switch waits for an animation to end.
 * Built while the navigator's fields are initialised, so the navigator's container is read only
 * when a switch runs.
 */
public final class PageAnimator
{
	private static final long DURATION = 300L;

	private final PageNavigator navigator;

	public PageAnimator(PageNavigator navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * pushPage(page, true): the new page fades in; the navigator shows it itself.
	 */
	public void animateIn(View view)
	{
		fadeIn(view);
	}

	/**
	 * pushPage(page, false): the new top page covers the page under it, sliding in from the
	 * right.
	 */
	public void animateCover(View under)
	{
		View shown = showTopPage();
		if (shown != null && shown != under)
		{
			slideIn(shown, 1f);
		}
	}

	/**
	 * replacePage: the old page gives way to the new top page, which fades in.
	 */
	public void animateReplace(View old)
	{
		View shown = showTopPage();
		if (shown != null && shown != old)
		{
			fadeIn(shown);
		}
	}

	/**
	 * detachPage / closePage: the top page leaves; the page under it comes back from the left.
	 * With no page left the container is cleared and the navigator's onStackEmpty runs.
	 */
	public void animateOut(View top)
	{
		if (navigator.getTopPage() == null)
		{
			// removePage on an empty stack clears the container and calls onStackEmpty.
			navigator.removePage(null);
			return;
		}
		View shown = showTopPage();
		if (shown != null && shown != top)
		{
			slideIn(shown, -1f);
		}
	}

	/**
	 * hideTopPage (the close buttons): the whole page UI goes away; every page is destroyed and
	 * the navigator's onStackEmpty runs.
	 */
	public void animateHide(View top)
	{
		navigator.clearView();
	}

	private View showTopPage()
	{
		Page page = navigator.getTopPage();
		if (page == null || page.getContentView() == null)
		{
			return null;
		}
		navigator.showPage(page);
		return page.getContentView();
	}

	private static void fadeIn(View view)
	{
		if (view == null)
		{
			return;
		}
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}

	// fromX is in widths of the view: 1 enters from the right, -1 from the left
	private static void slideIn(View view, float fromX)
	{
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
