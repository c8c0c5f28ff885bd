/*
 * Sends one client action log per call. report() turns a ReportData into a flat parameter map with
 * a nested JSON attachment and passes it through ParamUtils.getParams. It then hands the result to
 * a DataUploader run on a new thread, so the caller never waits on the network. readNetContent and
 * encodeBody are package-level static helpers: one reads and logs a response body, the other
 * form-encodes a parameter map. The single shared instance comes from getInstance().
 */
package com.privilin.loginplugin.qzone.net.report;

import android.content.Context;
import android.text.TextUtils;

import com.privilin.loginplugin.ZHLoginSDK;
import com.privilin.loginplugin.manager.WeixinLogin;
import com.privilin.loginplugin.qzone.util.LogUtil;
import com.privilin.loginplugin.qzone.net.ApiEndpoints;
import com.privilin.loginplugin.qzone.net.ParamUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataReporter {
	private DataReporter() {

	}

	// Lets InstanceHolder reach the private constructor
	DataReporter(byte unused) {
		this();
	}

	/**
	 * 上报单动作
	 */
	public final void reportAction(Context context, int scene, int action) {
		ReportData data = new ReportData();
		data.setScene(scene);
		data.setAction(action);
        report(context, data);
	}

    /**
     * 上报数据
     */
	public final void report(final Context context, final ReportData data) {
		LogUtil.log("DataReporter#doReport", 83, 3, "上报： " + "场景 = " + data.getScene() + " ，动作 = " + data.getAction() + "，附加 = " + data.toString());

		final JSONObject actionAttach = new JSONObject();

		// Each numeric optional key is written only when its value differs from the -1 sentinel,
		// so unset fields are left out instead of being sent as -1.
		try {
			actionAttach.put("screen_direction", ZHLoginSDK.screenMode);

			if (data.getIsForceUp() != -1) {
				actionAttach.put("is_force_up", data.getIsForceUp());
			}

			if (data.getIsAutoLogin() != -1) {
				actionAttach.put("is_auto_login", data.getIsAutoLogin());
			}

		      if (data.getMessageId() != -1) {
                  actionAttach.put("message_id", data.getMessageId());
              }

              if (data.getMessageType() != -1) {
                  actionAttach.put("message_type", data.getMessageType());
              }
              if (!TextUtils.isEmpty(null)) {
                  actionAttach.put("floating_box_display_type", null);
              }
              if (data.getGoToSafeCenterOrUpdatePwd() != -1) {
                  actionAttach.put("go_to_safe_center_or_update_pwd", data.getGoToSafeCenterOrUpdatePwd());
              }
              if (data.getBannerMsgIdClick() != -1) {
                  actionAttach.put("banner_msg_id_click", data.getBannerMsgIdClick());
              }
              if (!TextUtils.isEmpty(null)) {
                  actionAttach.put("banner_msg_ids_show", null);
              }

              if (data.getActivityType() != -1) {
                  actionAttach.put("activity_type", data.getActivityType());
              }
              // Float compare: the -1 default matches exactly, so an order amount of 0 is still
              // sent while an amount set to -1 is dropped.
              if (data.getOrderMoney() != -1) {
                  actionAttach.put("order_money", data.getOrderMoney());
              }
              if (data.getPayType() != -1) {
                  actionAttach.put("pay_type", data.getPayType());
              }
              if (data.getIsFixRechargeMoney() != -1) {
                  actionAttach.put("is_fix_recharge_money", data.getIsFixRechargeMoney());
              }
              if (data.getIsCommonPayType() != -1) {
                  actionAttach.put("is_common_pay_type", data.getIsCommonPayType());
              }
              // quick_pay_type is written as 0 on every report, whatever the data holds.
              actionAttach.put("quick_pay_type", 0);

			if (!TextUtils.isEmpty(data.getActionReason())) {
				actionAttach.put("action_reason", data.getActionReason());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("method", "client_action_log");
		params.put("scene", data.getScene());
		params.put("action", data.getAction());
		// A null or empty account is sent as an empty string, so the key is always present.
		params.put("account", TextUtils.isEmpty(data.getAccount()) ? "" : data.getAccount());
		params.put("action_attach", actionAttach);

		final String server = ApiEndpoints.actionLogUrl;
		final Map fp = ParamUtils.getParams(context, params);

        // Each report starts its own thread and returns at once; nothing here waits for the upload
        // or sees its outcome.
        DataUploader handler = new DataUploader(this, server, fp);

        Thread thread = new Thread(handler);
        thread.start();
	}

	/**
	 * 提供对DataUploader实现内部类的访问
	 */
	static void readNetContent(HttpURLConnection connection) throws IOException {
		InputStream inputStream = connection.getInputStream();
		StringBuilder content = new StringBuilder();
		byte[] buffer = new byte[1024];
		BufferedInputStream stream = new BufferedInputStream(inputStream);

		int read;
		while ((read = stream.read(buffer)) != -1) {
			content.append(new String(buffer, 0, read));
		}

		try {
			LogUtil.log("DataReporter#readNetContent", 202, 1, WeixinLogin.formatResponse(content.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null or empty map, so the caller can tell there is no body to write;
	 * otherwise the map is form-encoded as UTF-8.
	 */
	static byte[] encodeBody(Map params) {
		return params == null || params.isEmpty() ? null : encodeParams(params, "UTF-8");
	}

	private static byte[] encodeParams(Map<String, Object> params, String encoding) {
		StringBuilder encodedParams = new StringBuilder();

		try {
			// Each pair is written as key=value& with both parts URL-encoded, and the value is
			// turned into text by string concatenation, so a null value becomes the text null. For
			// {a=1, b="x y"} the body is a=1&b=x+y&, with pair order following the map's
			// iteration.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				encodedParams.append(URLEncoder.encode(entry.getKey(), encoding));
				encodedParams.append('=');
				encodedParams.append(URLEncoder.encode("" + entry.getValue(), encoding));
				encodedParams.append('&');
			}

			return encodedParams.toString().getBytes(encoding);
		} catch (UnsupportedEncodingException uee) {
			// The checked exception is rethrown unchecked, so encodeBody's callers need not handle
			// it.
			throw new RuntimeException("Encoding not supported: " + encoding, uee);
		}
	}

	/**
	 * InstanceHolder is initialised on the first read of its field. JVM class initialisation runs
	 * once and is thread-safe, so every caller gets the same lazily created object.
	 */
	public static DataReporter getInstance() {
		return InstanceHolder.instance;
	}
}
