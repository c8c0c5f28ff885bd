/*
 * Cancel action for the update dialog. It reports the click, finishes the update check with the
 * captured flags, dismisses the dialog and broadcasts the message list. The broadcast uses the
 * host package name plus ".message" as its action and carries the list under "messageInfos", the
 * same as the one SdkEventHandler sends when data exists but no update is needed.
 */
package com.privilin.loginplugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.privilin.loginplugin.protocols.DataAnalysisProtocol;

import java.io.Serializable;
import java.util.List;

final class MessageBroadcastClickListener implements View.OnClickListener {
	private SdkEventHandler handler;

	private boolean needUpdate;

	private boolean forced;

	private boolean testMode;

	private List messages;

	MessageBroadcastClickListener(SdkEventHandler handler, boolean needUpdate,
			boolean forced, boolean testMode, List messages) {
		this.handler = handler;
		this.needUpdate = needUpdate;
		this.forced = forced;
		this.testMode = testMode;
		this.messages = messages;
	}

	@Override
	public final void onClick(View v) {
		new DataAnalysisProtocol(ZHLoginSDK.application).report(
				"5", "101",
				"", handler.context);
		// The check is finished before the dialog closes and before receivers get the list.
		handler.loginSdk.finishUpdateCheck(needUpdate, forced, testMode);
		handler.loginSdk.updateDialog.dismiss();
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(handler.context.getPackageName()
				+ ".message");
		Bundle mBundle = new Bundle();
		// Receivers read the list back from the "messageInfos" key.
		mBundle.putSerializable("messageInfos",
				(Serializable) messages);
		broadcastIntent.putExtras(mBundle);
		handler.context.sendBroadcast(broadcastIntent);
	}
}
