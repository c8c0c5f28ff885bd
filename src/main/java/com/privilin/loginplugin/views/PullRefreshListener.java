/*
 * Callbacks for a list's pull-to-refresh and load-more actions.
 */
package com.privilin.loginplugin.views;

public abstract interface PullRefreshListener
{
  public abstract void onRefresh();

  public abstract void onLoadMore();
}
