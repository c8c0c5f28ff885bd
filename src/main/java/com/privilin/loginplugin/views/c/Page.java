/*
 * Base class for a view managed by a PageNavigator. Each constructor stores the navigator and
 * context, then builds contentView through the subclass's createContentView. Closing a page first
 * goes through the navigator (detachPage or removePage) and then calls onDestroy, so a subclass's
 * cleanup runs after the page has left the stack, and it still runs when navigator is null.
 */
package com.privilin.loginplugin.views.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * 该类是所有页面的父类，只负责页面本身的生命周期管理<br/>
 * 请不要在内部做视图切换操作，所有的子类只能通过navigator进行视图切换操作<br/>
 * 请勿随意添加非必要子类无用的方法<br/>
 * 
 */
public abstract class Page
{

	public PageNavigator navigator;

	public Context context;
	//具体显示内容展示面
	public View contentView;

	public Page(PageNavigator navigator, Activity activity)
	{
		super();
		this.navigator = navigator;
		this.context = activity;
		this.contentView = createContentView(navigator, activity);

	}
	
	public Page(PageNavigator navigator, Context context)
	{
		super();
		this.navigator = navigator;
		this.context = context;
		this.contentView = createContentView(navigator, context);

	}
	

	public Page(PageNavigator navigator, Context context, Object o)
	{
		super();
		this.navigator = navigator;
		this.context = context;
		// createContentView runs inside this superclass constructor, before any subclass field
		// initializers. data is assigned first so the subclass can already read it while building
		// its view.
		data = o;
		this.contentView = createContentView(navigator, context);

	}
	
	protected Object data;
	/**
	 * 子类中根据情况创建contentView
	 */
	protected abstract View createContentView(PageNavigator navigator, Context context);
	
	public void onShown()
	{
		//当页面显示的时候就会被调用,一般用于reset页面
	}

	public final PageNavigator getNavigator()
	{
		return navigator;
	}


	/**
	 * Close page - can be called for any kind of page.
	 */
	public final void closePage()
	{
		if (null != navigator)
		{
			navigator.detachPage(this);
		}
		onDestroy();
	}

	/**
	 * 只有stack中的子类才有必要重写
	 * */
	public boolean onBack()
	{
		finish();
		return false;
	}

	/**
	 * Default back-key handling animates this page out through closePage and returns false.
	 */
	public boolean onBackKeyPressed()
	{
		closePage();
		return false;
	}

	/**
	 * Unlike closePage, this goes through removePage, which shows the new top page or empties the
	 * container and fires onStackEmpty.
	 */
	public final void finish()
	{
		if (null != navigator)
		{
			navigator.removePage(this);
		}
		onDestroy();
	}

	/**
	 * Get the content view.
	 * 
	 * @return content view
	 */
	public final View getContentView()
	{
		return contentView;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}


	protected abstract void onDestroy();
	

	public void onResume()
	{

	}

	/**
	 * A new view differs from the container's current child, so restorePage's showPage swaps it
	 * in.
	 */
	public final void setContentView(View newContentView)
	{
		this.contentView = newContentView;

		if (navigator != null)
			navigator.restorePage(this);

	}

}
