package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.PullRefreshListener;

/**
 * Pull to refresh reloads the first page of props; "load more" asks for the next page.
 */
final class RefreshListener implements PullRefreshListener {
	private ZHMyPropsActivity activity;

	RefreshListener(ZHMyPropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh() {
		activity.page = 1;
		activity.loadProps(activity.page, activity.limit);
	}

	@Override
	public final void onLoadMore() {
		activity.page++;
		activity.loadProps(activity.page, activity.limit);
	}
}
