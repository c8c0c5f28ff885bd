/*
 * Starts a load-more on a PullToRefreshListView when its footer is clicked.
 */
package com.privilin.loginplugin.views;

import android.view.View;

import com.privilin.loginplugin.manager.WeixinLogin;

final class LoadMoreClickListener
  implements View.OnClickListener
{
  private PullToRefreshListView listView;

  LoadMoreClickListener(PullToRefreshListView paramPullToRefreshListView)
  {
    this.listView = paramPullToRefreshListView;
  }

  public final void onClick(View paramView)
  {
    // Without a refresh listener the click does nothing. Otherwise the footer shows the loading
    // text and a rotating progress view, loadingMore is set, and only then is onLoadMore called.
    if (this.listView.refreshListener != null)
    {
      this.listView.footerText.setText(WeixinLogin.getString(this.listView.context, "loading"));
      this.listView.footerProgress.setVisibility(View.VISIBLE);
      WeixinLogin.startRotateAnimation(this.listView.context, this.listView.footerProgress);
      this.listView.loadingMore = true;
      this.listView.refreshListener.onLoadMore();
    }
  }
}
