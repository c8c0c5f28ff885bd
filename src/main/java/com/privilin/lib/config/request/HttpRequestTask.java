package com.privilin.lib.config.request;

import android.content.Context;

import com.privilin.lib.Utils.AsyncTask;
import com.privilin.lib.Utils.Logger;
import com.privilin.lib.Utils.TaskResult;
import com.privilin.loginplugin.constants.Messages;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * A task that POSTs form pairs to one URL and turns the reply into a TaskResult.
 * <p>
 * A run: getParams() is called on the starting thread (null means there is nothing to send and
 * the run fails at once); the pairs are POSTed in list order, with the headers of getHeaders(), on
 * a worker thread; the body goes to parseResponse(requestData, body). Transport failures and
 * parser exceptions become failure results. The result reaches the listeners on the worker
 * thread.
 */
public abstract class HttpRequestTask extends AsyncTask {
	private static final int TIMEOUT_MS = 15000;

	/** The context the task was built with, as given (not the application context). */
	public Context context;
	/** The same object as context. */
	public Context mContext;
	private final String url;

	public HttpRequestTask(String url, Context context) {
		this.url = url;
		this.context = context;
		this.mContext = context;
	}

	/** The body pairs in order (NameValuePair elements), or null when there is nothing to send. */
	protected abstract List getParams();

	/** Parses the reply body; requestData is the map the run was started with. */
	protected abstract TaskResult parseResponse(Object requestData, String body) throws JSONException;

	/** Label for the log. */
	protected abstract String getLogTag();

	/** Request headers, name to value. */
	protected Map getHeaders() {
		return new HashMap();
	}

	@Override
	protected final void runTask(final long run, final Object requestData) {
		List built;
		try {
			built = getParams();
		} catch (Exception e) {
			Logger.e(getLogTag() + " 参数错误: " + e);
			built = null;
		}
		if (built == null) {
			finishRun(run, requestData, failure(-1, Messages.msgUnknownError));
			return;
		}
		final List pairs = built;
		final Map headers = getHeaders();
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				TaskResult r;
				String body = null;
				try {
					body = post(url, pairs, headers);
				} catch (IOException e) {
					Logger.e(getLogTag() + " 网络错误: " + e);
				}
				if (body == null) {
					r = failure(-1, Messages.msgCheckNetwork);
				} else {
					try {
						r = parseResponse(requestData, body);
					} catch (Exception e) {
						Logger.e(getLogTag() + " 解析错误: " + e);
						r = failure(-2, Messages.msgServerException);
					}
				}
				Logger.d(getLogTag() + " 结果: " + r.success);
				finishRun(run, requestData, r);
			}
		}, "HttpRequestTask");
		worker.start();
	}

	private static TaskResult failure(int code, String message) {
		TaskResult r = new TaskResult();
		r.success = false;
		r.code = code;
		r.message = message;
		return r;
	}

	/**
	 * POSTs the pairs as application/x-www-form-urlencoded UTF-8 (in list order, a null value as
	 * "") with the given headers (may be null) and returns the reply body read as UTF-8. A status
	 * other than 200 is an IOException.
	 */
	public static String post(String url, List pairs, Map headers) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Object o : pairs) {
			NameValuePair pair = (NameValuePair) o;
			if (form.length() > 0) {
				form.append('&');
			}
			String value = pair.getValue() == null ? "" : pair.getValue();
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		byte[] bytes = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			if (headers != null) {
				for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
					Map.Entry e = (Map.Entry) it.next();
					conn.setRequestProperty(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
				}
			}
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] chunk = new byte[4096];
				int n;
				while ((n = in.read(chunk)) != -1) {
					buf.write(chunk, 0, n);
				}
				return new String(buf.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
