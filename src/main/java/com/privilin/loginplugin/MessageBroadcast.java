/*
 * Listens for the app's message broadcast and may show one message from it. It picks a message at
 * random from the "messageInfos" list in the extras and chooses that message's picture URL for the
 * current screen mode. When the URL is non-empty, it opens ImageAndTextDialog with the message and
 * reports the message's status through UpdateMessageStatusProtocol, with the SDK as listener.
 */
package com.privilin.loginplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privilin.loginplugin.bean.ZHMessageInfo;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.views.ImageAndTextDialog;

import java.util.List;

/**
 * 接收消息广播
 * 
 */
public class MessageBroadcast extends BroadcastReceiver {

	/**
	 * SDK instance from initSdk: it supplies the weixinLoggedIn flag, receives loginMode and
	 * listens for the status report.
	 */
	private ZHLoginSDK loginSdk;

	public MessageBroadcast(ZHLoginSDK loginSdk) {
		this.loginSdk = loginSdk;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// While the SDK's weixinLoggedIn flag is set, the broadcast is dropped.
		if(loginSdk.isWeixinLoggedIn()) return;
		// 获取消息
		Bundle bundle = intent.getExtras();
		if (null != bundle) {
			List<ZHMessageInfo> messageInfos = (List<ZHMessageInfo>) bundle
					.getSerializable("messageInfos");
			if (messageInfos.size() > 0) {
				// Math.random() lies in [0,1), so index runs from 0 to size-1; with 3 messages,
				// 0.7 gives index 2.
				int index = (int) (Math.random() * messageInfos.size());
				ZHMessageInfo messageInfo = messageInfos.get(index);
				String imageUrl = null;
				// 该版本的移动端只区分横竖版
				if (ZHLoginSDK.screenMode == 0) {
					imageUrl = messageInfo.getImageAndTextMessage()
							.gethPictrueUrl();
				} else {
					imageUrl = messageInfo.getImageAndTextMessage()
							.getvPictrueUrl();
				}

				if (!"".equals(imageUrl) && null != imageUrl) {
					// loginMode 1 makes doLogin park the next login in pendingLogin instead of
					// running it.
					loginSdk.loginMode = 1;

					Intent intent1;
					intent1 = new Intent(context, ImageAndTextDialog.class);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The incoming bundle is reused, so the dialog receives the whole list as well
					// as the chosen message.
					bundle.putSerializable("messageInfo", messageInfo);
					intent1.putExtras(bundle);
					context.startActivity(intent1);

					// 上报消息服务器
					UpdateMessageStatusProtocol updateMessageStatus = new UpdateMessageStatusProtocol(
							context);
					updateMessageStatus.setListener(loginSdk);
					updateMessageStatus.sendUpdateMessageStatus(messageInfo
							.getImageAndTextMessage().getId(), messageInfo
							.getType() + "");
				}
			}

		}
	}

}
