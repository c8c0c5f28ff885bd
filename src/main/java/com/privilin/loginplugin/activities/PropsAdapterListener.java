package com.privilin.loginplugin.activities;

import com.privilin.loginplugin.views.list.MessageSelectListener;
import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

/**
 * Keeps the prop the user picked in the list; the "use" button sends that one.
 */
final class PropsAdapterListener implements MessageSelectListener {
	private ZHMyPropsActivity activity;

	PropsAdapterListener(ZHMyPropsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPropsSelected(PropsInfo props) {
		activity.selectedProp = props;
	}
}
