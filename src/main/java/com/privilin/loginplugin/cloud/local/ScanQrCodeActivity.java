/*
 * Shows a full-screen camera scanner with a back button, a title and a support phone line, and
 * turns a scanned QR code into a login request. The camera starts in onStart and stops in onStop,
 * and the scan view is destroyed with the activity. A scan result is decrypted, parsed as JSON for
 * account and token, and sent as a login request whose reply LoginCallback handles. LoginCallback
 * shares the loading dialog, dismissLoading and showErrorDialog with this class.
 * ApiUrls.cloudEnabled is set to true when a scan arrives and cleared on failure paths here and in
 * LoginCallback.
 */
package com.privilin.loginplugin.cloud.local;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privilin.lib.config.ApiUrls;
import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.activities.BaseActivity;
import com.privilin.loginplugin.cloud.qrcode.core.QrCodeDelegate;
import com.privilin.loginplugin.cloud.qrcode.zxing.ZXingView;
import com.privilin.loginplugin.cloud.widget.PromptDialogBuilder;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.net.NetworkClient;
import com.privilin.loginplugin.qzone.net.report.DataReporter;
import com.privilin.loginplugin.qzone.util.LogUtil;
import com.privilin.loginplugin.views.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫页面
 */
public class ScanQrCodeActivity extends BaseActivity implements QrCodeDelegate {

	/**
	 * Set to this activity in onCreate. This class and LoginCallback use it for toasts, dialogs
	 * and reports.
	 */
	Context mContext;

	private RelativeLayout rootLayout;
	private ZXingView scanView;
	/**
	 * Created when a decoded scan starts a request and reset to null by dismissLoading. The null
	 * check stops a second dialog from stacking if another scan arrives while the first is still
	 * open.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		rootLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(-1, -1);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		rootLayout.setLayoutParams(rootParams);

		scanView = new ZXingView(this);
		RelativeLayout.LayoutParams scanViewParams = new RelativeLayout.LayoutParams(-1, -1);
		scanView.setLayoutParams(scanViewParams);
		scanView.setQrCodeTipText("请扫描电脑网页上的二维码");
		scanView.setCameraPermissionTipText("注：如相机未启动，请您授权该游戏使用相机");
		scanView.setDelegate(this);
		// The scan view is added first, so the service text and top bar added later are drawn over
		// it.
		rootLayout.addView(scanView);

		RelativeLayout topbar = new RelativeLayout(this);
		topbar.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
		int padding = WeixinLogin.dpToPx(20, this);
		topbar.setPadding(padding, padding, padding, padding);

		TextView leftBtn = new TextView(this);
		leftBtn.setText("返回");
		leftBtn.setTextSize(16);
		leftBtn.setTextColor(Color.parseColor("#ffffff"));
		RelativeLayout.LayoutParams leftBtnParams = new RelativeLayout.LayoutParams(-2, -2);
		leftBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
		leftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftBtn.setLayoutParams(leftBtnParams);
		leftBtn.setOnClickListener(new FinishClickListener(this));

		TextView title = new TextView(this);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
		title.setLayoutParams(titleParams);
		// Adding the rule after setLayoutParams still applies, because the view holds this same
		// params object.
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		title.setText("扫一扫");
		title.setTextColor(Color.parseColor("#ffffff"));
		title.setTextSize(20);

		topbar.addView(leftBtn);
		topbar.addView(title);

		TextView service = new TextView(this);
		service.setText("客服" + ZHLoginSDK.getInstance().getPhone());
		RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(-2, -2);
		service.setLayoutParams(serviceParams);
		serviceParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		serviceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		serviceParams.setMargins(0, 0, 0, WeixinLogin.dpToPx(24, this));
		rootLayout.addView(service);

		rootLayout.addView(topbar);
		setContentView(rootLayout);
	}

	@Override
	protected void onDestroy() {
		// Releases the scan view before the activity's own teardown.
		scanView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		// Camera and spotting restart on every onStart and pair with stopCamera in onStop, so
		// scanning resumes when the screen comes back to the foreground.
		scanView.startCamera();
		scanView.startSpotAndShowRect();
		super.onStart();
	}

	@Override
	protected void onStop() {
		scanView.stopCamera();
		super.onStop();
	}

	// 扫码成功回调
	@Override
	public final void onScanQRCodeSuccess(String walkerScanResult) {
		LogUtil.log("ScanQrCodeActivity#onScanQRCodeSuccess", 159, 3, "解密前  = " + walkerScanResult);
		// Set before decryption so LoginCallback can mark the user as a scan login. Each failure
		// below clears it again.
		ApiUrls.cloudEnabled = true;
		try {
			walkerScanResult = WeixinLogin.decrypt("YOUR_QR_AES_KEY", walkerScanResult);
		} catch (Exception e) {
			e.printStackTrace();
			// Any decryption failure is treated like an empty result and leads to the
			// expired-login dialog.
			walkerScanResult = null;
		}
		// 解密结果含登录凭证，不写入日志
		LogUtil.log("ScanQrCodeActivity#onScanQRCodeSuccess", 165, 3,
				"解密后 = " + (TextUtils.isEmpty(walkerScanResult) ? "" : "***"));

		// An empty or failed decryption reports action 304 and shows the error dialog; that
		// dialog's button finishes this screen.
		if (TextUtils.isEmpty(walkerScanResult)) {
			DataReporter.getInstance().reportAction(mContext, 1, 304);
			showErrorDialog("账号登录失效", "请到星海网页端重新登录");
			ApiUrls.cloudEnabled = false;
		} else {
			// 振动反馈，提示用户已经扫码成功
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Vibrates for 200 ms for any non-empty decrypted result, even if JSON parsing fails
			// afterwards.
			vibrator.vibrate(200);

			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
				loadingDialog.hideConfirmButton();
				loadingDialog.show();
				loadingDialog.hideMessage();
			}

			try {
				// optString turns a missing account or token key into an empty string, which is
				// still sent.
				JSONObject json = new JSONObject(walkerScanResult);
				// 向服务器请求账号参数
				String account = json.optString("account");
				String token = json.optString("token");
				Map<String, String> params = new HashMap<>();
				params.put("method", "login");
				params.put("account", account);
				params.put("token", token);
				// The loading dialog stays up until LoginCallback dismisses it directly or through
				// showErrorDialog.
				NetworkClient.getInstance().request(mContext, params, new LoginCallback(this));
			} catch (JSONException e) {
				// Invalid JSON shows only a toast and closes the loading dialog. No report is sent
				// and, unlike the other failures, the screen stays open.
				WeixinLogin.showToast(mContext, "网络请求异常，请稍后再试");
				dismissLoading();
				ApiUrls.cloudEnabled = false;
			}
		}
	}

	// 打开相机出错回调
	@Override
	public final void onCameraError() {
		Log.e("ScanQrCodeActivity", "打开相机出错");
		// On a camera error, scanning stops, the scan frame is hidden and the box turns dark grey,
		// but the screen stays open.
		scanView.stopSpot();
		scanView.stopCamera();
		scanView.hiddenScanRect();
		scanView.getScanBoxView().setBackgroundColor(Color.parseColor("#333333"));
	}

	protected final void dismissLoading() {
		// Does nothing when no dialog is open, so it can be called again after LoginCallback has
		// already closed the dialog.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	final void showErrorDialog(String title, String subtitle) {
		// Closes the loading dialog first, so only the prompt remains on screen. The prompt's
		// button dismisses it and finishes the activity.
		dismissLoading();
		PromptDialogBuilder builder = new PromptDialogBuilder(mContext);
		builder.setTitle(title);
		builder.setSubtitle(subtitle);
		builder.setButton("确定", new DialogConfirmListener(this, builder));
		builder.build().show();
	}

}
