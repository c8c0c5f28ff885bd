/*
 * Keeps a stack of Page objects and shows the top one inside a FrameLayout container, where
 * showPage swaps child 0 for the page's view. Adding and pushing ignore a page whose class simple
 * name matches the current top page. Removing a page shows the page beneath it, and onStackEmpty
 * is a hook for subclasses when no pages remain. Transitions go through a PageAnimator built with
 * this navigator. onResume, onActivityResult and onDestroy are forwarded to every stacked page
 * from bottom to top.
 */
package com.privilin.loginplugin.views.c;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.privilin.loginplugin.anim.PageAnimator;
import com.privilin.loginplugin.manager.WeixinLogin;

import java.util.Iterator;
import java.util.Stack;

//page的管理器
public abstract class PageNavigator
{

	public Stack pageStack = new Stack();
	public ViewGroup container = null;

	private PageAnimator animator = new PageAnimator(this);

	public PageNavigator(Context context)
	{
		if (container == null)
		{
			container = (new FrameLayout(context));
		}
	}


	/**
	 * 将某页面从stack中移除
	 */
	public final synchronized void removePage(Page page)
	{
		// If the stack is empty, only the container is cleared. Otherwise the given page is
		// removed from wherever it sits, and then the new top page is shown or the container is
		// emptied.
		if (pageStack.isEmpty())
		{
			container.removeAllViews();
		}
		else
		{
			Page earlier = (Page) pageStack.lastElement();
			pageStack.remove(page);

			if (pageStack.isEmpty())
			{
				container.removeAllViews();
			}
			else
			{
				page = (Page) pageStack.lastElement();
				showPage(page);
			}
		}
		// This is checked after the removal, so onStackEmpty fires whenever this call leaves no
		// pages, including when the stack was already empty.
		if (pageStack.isEmpty())
		{
			onStackEmpty();
		}

	}

	/**
	 * 将某个页面用另一个取代
	 */
	public final synchronized void replacePage(Page pagetounregister, Page pagetoregister)
	{
		if (!pageStack.isEmpty())
		{
			pageStack.remove(pagetounregister);
			pagetounregister.onDestroy();
			pageStack.add(pagetoregister);
			animator.animateReplace(pagetounregister.getContentView());
		}
	}

	/**
	 * 将页面推送至顶部
	 */
	public final synchronized void pushPage(Page page, boolean animate)
	{
		// The duplicate guard compares class simple names, not instances: pushing a second page of
		// class A while an A is on top does nothing.
		if (pageStack.isEmpty() || !((Page) pageStack.lastElement()).getClass().getSimpleName().equals(page.getClass().getSimpleName()))
		{
			pageStack.push(page);
			if (animate)
			{
				animator.animateIn(page.getContentView());
				showPage(page);
			}
			else
			{
				// Needs a page under the new one. With the new page alone, it is shown directly.
				if (pageStack.size() > 1)
				{
					Page lastpage = (Page) pageStack.elementAt(pageStack.size() - 2);
					animator.animateCover(lastpage.getContentView());
				}
				else
				{
					showPage(page);
				}
			}

		}
	}

	protected void onStackEmpty()
	{

	}

	/**
	 * 将页面从stack中移除，并将顶部页面视图动画离开屏幕
	 */
	public final synchronized void detachPage(Page page)
	{
		if (!pageStack.isEmpty())
		{
			Page removedPage = (Page) pageStack.lastElement();
			// The view animated out is the current top page's, read before the removal, even when
			// the given page sits lower in the stack.
			pageStack.remove(page);
			animator.animateOut(removedPage.getContentView());

		}
	}

	public final synchronized void addPage(Page page)
	{
		if (pageStack.isEmpty()
				|| !((Page) pageStack.lastElement()).getClass().getSimpleName().equals(page.getClass().getSimpleName()))
		{
			pageStack.push(page);
			showPage(page);

		}
	}


	public final boolean onBack()
	{
		Page p = getTopPage();
		// Returns true when the top page's onBack returns true or any page is still stacked
		// afterwards. With the default Page.onBack, two pages give true and one page gives false,
		// because finish removes that page first.
		if ((p != null && p.onBack()) || !pageStack.isEmpty())
		{
			return true;

		}
		return false;
	}

	/**
	 * 将当前页面隐藏
	 */
	public final synchronized void hideTopPage()
	{
		if (!pageStack.isEmpty())
		{
			Page addedPage = (Page) pageStack.lastElement();
			animator.animateHide(addedPage.getContentView());
		}
	}

	/**
	 * Get the top page at stack, if exist.
	 * 
	 * @return top page or null
	 */
	public final Page getTopPage()
	{
		return pageStack.isEmpty() ? null : (Page) pageStack.lastElement();
	}

	/**
	 * detach当前所有的页面
	 */

	public final void clearView()
	{
		// Destroys every page, clears the container and empties pageStack.
		onDestroy();
		pageStack.clear();
		onStackEmpty();

	}

	public final void showPage(Page page)
	{
		View pageView = page.getContentView();
		// Only child 0 is compared and replaced, so the container keeps one page view. The
		// outgoing view has its soft keyboard hidden and is set GONE before it is removed.
		View containerChild = container.getChildAt(0);
		if (containerChild != pageView)
		{
			if (containerChild != null)
			{
				WeixinLogin.hideSoftInput(containerChild);
				containerChild.setVisibility(View.GONE);
				container.removeView(containerChild);

			}

			container.addView(pageView);
			// onShown runs after the view is attached but before it is made visible.
			page.onShown();

			pageView.setVisibility(View.VISIBLE);

		}

	}

	final synchronized void restorePage(Page page)
	{

		showPage(page);

	}

	/**
	 * Forwards onActivityResult to all pages.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Iterator it = pageStack.iterator();
		while (it.hasNext())
		{
			((Page) it.next()).onActivityResult(requestCode, resultCode, data);
		}
	}

	public final synchronized void onDestroy()
	{
		// Views are removed before each page's onDestroy runs. The stack itself is left intact,
		// which is why clearView empties it afterwards.
		container.removeAllViews();
		Iterator it = pageStack.iterator();
		while (it.hasNext())
		{
			((Page) it.next()).onDestroy();
		}

	}

	public final void onResume()
	{
		Iterator it = pageStack.iterator();
		while (it.hasNext())
		{
			((Page) it.next()).onResume();

		}
	}

}
