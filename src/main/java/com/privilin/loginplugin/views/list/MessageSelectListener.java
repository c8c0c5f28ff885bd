package com.privilin.loginplugin.views.list;

import com.privilin.payPlugin.protocol.getactivity.PropsInfo;

/**
 * Told which prop row is selected (MessageListAdapter); called again when the selected row is
 * bound anew, so the same prop may arrive more than once.
 */
public interface MessageSelectListener {

	void onPropsSelected(PropsInfo props);
}
