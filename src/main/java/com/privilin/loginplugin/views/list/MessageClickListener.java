/*
 * Passes a click on a message row's button to the listener of the row's adapter, with the row's
 * message, and does nothing when no listener is set.
 */
package com.privilin.loginplugin.views.list;

import android.view.View;

import com.privilin.loginplugin.bean.MessageInfo;

final class MessageClickListener implements View.OnClickListener {
	private MessageItemView cell; // 容器
	private MessageInfo message; // 内容

	MessageClickListener(MessageItemView cell, MessageInfo message) {
		super();
		this.cell = cell;
		this.message = message;
	}

	@Override
	public final void onClick(View v) {
		if(cell.panel.listener!=null){
			cell.panel.listener.onMessageClick(message);
		}
	}
}
