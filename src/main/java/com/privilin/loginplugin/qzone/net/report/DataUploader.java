package com.privilin.loginplugin.qzone.net.report;

import com.privilin.loginplugin.qzone.util.LogUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends one action log: POSTs DataReporter.encodeBody(params) form-encoded to url and, on HTTP
 * 200, hands the reply to DataReporter.readNetContent (which logs it). Fire and forget: a failure
 * is only logged.
 */
final class DataUploader implements Runnable {
	private final String url;
	private final Map params;

	/** reporter is the DataReporter that sends the log; only its static helpers are needed. */
	DataUploader(DataReporter reporter, String url, Map params) {
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			byte[] body = DataReporter.encodeBody(params);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				DataReporter.readNetContent(conn);
			} else {
				LogUtil.logError("DataUploader#run", 0, 2, "HTTP " + conn.getResponseCode());
			}
		} catch (IOException e) {
			LogUtil.logError("DataUploader#run", 0, 2, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
