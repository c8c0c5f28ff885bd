/*
 * Shows the user's message list and acts on each card's button. onCreate builds the layout in
 * code, wires the adapter and two long-lived protocols to this activity, then loads page 0.
 * Refresh and load more change the shared page field before requesting; onTaskResult moves to the
 * UI thread, and showResult picks the matching request by comparing the task with the held
 * protocols. A failed list request rolls page back, so the next load asks for the same page again.
 */
package com.privilin.loginplugin.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.AsyncTaskListener;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.ZHUserInfo;
import com.privilin.loginplugin.bean.ImageAndTextMessage;
import com.privilin.loginplugin.bean.MessageInfo;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.protocols.GetMessageListProtocol;
import com.privilin.loginplugin.protocols.UpdateMessageStatusProtocol;
import com.privilin.loginplugin.protocols.UseRechargeVoucherProtocol;
import com.privilin.loginplugin.views.PullRefreshListener;
import com.privilin.loginplugin.views.PullToRefreshListView;
import com.privilin.loginplugin.views.ZHFloateWindow;
import com.privilin.loginplugin.views.list.MessageAdapter;
import com.privilin.payPlugin.activities.ZHReChargeActivity;
import com.privilin.payPlugin.view.PayAndRechargeViewComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的消息: the user's messages, ten a page, newest first. Each card's button does what the
 * message offers: a picture message opens its page (VIP page, recharge, the assistant app) and is
 * marked read; a voucher opens "my vouchers"; a coin voucher is exchanged at once; a prop opens
 * "my props".
 */
public class ZHMessageCenterActivity extends BaseActivity implements View.OnClickListener, AsyncTaskListener,
		MessageAdapter.OnMessageClickListener, PullRefreshListener {
	/** Server message status: anything but 0 (unread) and 1 (read) lists them all. */
	private static final String ALL_MESSAGES = "2";
	private int titleBarHeight = 50;
	/**
	 * Only used to detect the last page; it is not sent with the request, so it must match the
	 * server's page size.
	 */
	private int limit = 10;
	/**
	 * Zero-based page index shared by the refresh, load-more and result paths; showResult replaces
	 * the list when it is 0 and appends otherwise.
	 */
	private int page = 0;
	private PayAndRechargeViewComponent payComponent;
	private PullToRefreshListView messageListView;
	private MessageAdapter messageAdapter;
	private GetMessageListProtocol messageListProtocol;
	private UseRechargeVoucherProtocol useVoucherProtocol;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ZHLoginSDK.screenMode);
		payComponent = new PayAndRechargeViewComponent(this);
		RelativeLayout rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		rootLayout.setBackgroundColor(0xffefefef);
		messageListView = new PullToRefreshListView(this);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		listParams.addRule(RelativeLayout.BELOW, 0x100003);
		messageListView.setLayoutParams(listParams);
		messageListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		messageListView.setBackgroundColor(Color.TRANSPARENT);
		messageListView.setDivider(null);
		// The height is set after setDivider because setDivider resets it from the drawable; with
		// a null divider this leaves a 30-pixel transparent gap between cards.
		messageListView.setDividerHeight(30);
		rootLayout.addView(payComponent.createTitleBarByKey("zh_my_message", titleBarHeight, this));
		rootLayout.addView(messageListView);
		setContentView(rootLayout);
		// Starts empty; the first successful reply fills it through replaceItems.
		messageAdapter = new MessageAdapter(this, new ArrayList(), 0);
		messageAdapter.setListener(this);
		messageListView.setAdapter(messageAdapter);
		messageListView.setOnRefreshListener(this);
		messageListProtocol = new GetMessageListProtocol(this);
		messageListProtocol.setListener(this);
		useVoucherProtocol = new UseRechargeVoucherProtocol(this);
		useVoucherProtocol.setListener(this);
		// Issued only after every listener is registered, so the first reply cannot arrive with
		// nobody to receive it.
		loadMessages(page);
	}

	private void loadMessages(int pageNum) {
		messageListProtocol.requestMessages(ALL_MESSAGES, String.valueOf(pageNum));
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes showResult replace the list instead of appending to it.
		page = 0;
		loadMessages(page);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; showResult undoes it on failure. For example, if page 3
		// fails, page returns to 2 and the next load more asks for 3 again.
		page++;
		loadMessages(page);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if (v.getId() == 0x100001) {
			finish();
		}
	}

	@Override
	public void onMessageClick(MessageInfo message) {
		switch (message.getType()) {
		case 0:
		case 1:
			openImageAndTextMessage(message);
			break;
		case 2:
			Intent voucherIntent = new Intent(this, ZHVoucherActivity.class);
			voucherIntent.putExtra("from", "ZHAccountInfoViewNew");
			startActivity(voucherIntent);
			break;
		case 3:
			// The result of this exchange arrives in showResult through useVoucherProtocol and is
			// shown as a toast.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("appInfo", ZHLoginSDK.getInstance().getAppInfo());
			params.put("voucherId", message.getVoucherMessage().getId());
			useVoucherProtocol.request(params);
			break;
		case 4:
			Intent propsIntent = new Intent(this, ZHMyPropsActivity.class);
			propsIntent.putExtra("from", "ZHAccountInfoViewNew");
			// The VIP level is read from the user singleton at click time, so it is null if the
			// profile has not been filled.
			propsIntent.putExtra("viplevel", ZHUserInfo.getInstance().getViplevel());
			startActivity(propsIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Click type 1 opens the VIP page with the message's URL, 2 recharge (coin support, logged in,
	 * secured account), 3 the assistant app or else the app's web page; 0 only marks it read.
	 */
	private void openImageAndTextMessage(MessageInfo message) {
		ImageAndTextMessage content = message.getImageAndTextMessage();
		// A missing or empty clickType counts as 0, which opens nothing; a non-numeric value makes
		// parseInt throw NumberFormatException.
		switch (TextUtils.isEmpty(content.getClickType()) ? 0 : Integer.parseInt(content.getClickType())) {
		case 1:
			Intent vipIntent = new Intent(this, ZHVipPrivilegeActivity.class);
			vipIntent.putExtra("url", content.getClickUrl());
			vipIntent.putExtra("title", content.getTitle());
			startActivity(vipIntent);
			break;
		case 2:
			// All three conditions must hold; otherwise the click opens nothing but the message is
			// still marked read below.
			if (ZHUserInfo.getInstance().isSupportPrivilinCoin() && ZHLoginSDK.getInstance().getStatus() == 5
					&& ZHUserInfo.getInstance().getSecureLevel() != 0) {
				startActivity(new Intent(this, ZHReChargeActivity.class));
			}
			break;
		case 3:
			ZHLoginSDK sdk = ZHLoginSDK.getInstance();
			// Tries the assistant package first, then the SDK package, and falls back to the
			// browser only when neither is installed.
			if (WeixinLogin.isAppInstalled(getApplication(), sdk.assistPackage)) {
				WeixinLogin.launchApp(getApplication(), "", sdk.assistPackage);
			} else if (WeixinLogin.isAppInstalled(getApplication(), sdk.sdkPackage)) {
				WeixinLogin.launchApp(getApplication(), "", sdk.sdkPackage);
			} else {
				WeixinLogin.openBrowser(getApplication(), ZHLoginSDK.appWebviewUrl);
			}
			break;
		default:
			break;
		}
		// The reply carries the new unread count, which the float window's badge shows.
		UpdateMessageStatusProtocol statusProtocol = new UpdateMessageStatusProtocol(this);
		// A new protocol is created on each click, so showResult recognises its reply by
		// instanceof rather than by comparing it with a field.
		statusProtocol.setListener(this);
		// Sent for every click type, including 0; the message type goes as text, for example type
		// 1 becomes "1".
		statusProtocol.sendUpdateMessageStatus(content.getId(), message.getType() + "");
	}

	@Override
	public void onTaskResult(final AsyncTask task, final TaskResult result) {
		// Views and toasts are touched only on the UI thread, whatever thread the task reports
		// from.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showResult(task, result);
			}
		});
	}

	private void showResult(AsyncTask task, TaskResult result) {
		// A reply that arrives after the page starts closing is dropped, so no toast or view
		// update runs on a finishing activity.
		if (isFinishing()) {
			return;
		}
		if (task == messageListProtocol) {
			// Both indicators are stopped because the reply could belong to either a refresh or a
			// load more.
			messageListView.onRefreshFinish();
			messageListView.onLoadmoreFinish();
			if (!result.success) {
				// Page 0 is never decremented, so a failed first load retries page 0.
				if (page > 0) {
					page--;
				}
				Toast.makeText(this, result.errorDesc, Toast.LENGTH_SHORT).show();
				return;
			}
			List messages = (List) result.data;
			if (page <= 0) {
				messageAdapter.replaceItems(messages);
			} else {
				messageAdapter.appendItems(messages);
			}
			// A short page ends loading: 7 items out of 10 calls noMore. A full page of exactly 10
			// keeps load more enabled, so the list only ends after a later reply comes back
			// shorter.
			if (messages.size() < limit) {
				messageListView.noMore();
			}
		} else if (task == useVoucherProtocol) {
			Toast.makeText(this, result.success ? WeixinLogin.getString(this, "zh_recharge_success") : result.errorDesc,
					Toast.LENGTH_SHORT).show();
		} else if (task instanceof UpdateMessageStatusProtocol && result.success) {
			// The badge is redrawn only on success; a failed status update changes nothing on
			// screen.
			ZHFloateWindow.getInstance().invalidate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so it only closes this page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
