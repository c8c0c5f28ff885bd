/*
 * Installs itself as the process-wide handler for uncaught exceptions. init saves whatever handler
 * was registered before and puts the single shared instance in its place. On a crash,
 * uncaughtException first renders the stack trace and its causes into a string and stores a Base64
 * copy under the key "log" of a JSON object. It then passes the crash to the saved handler, or,
 * when there was none, waits three seconds and kills its own process.
 */
package com.privilin.payPlugin.utils;

import android.content.Context;
import android.os.Environment;

import com.privilin.loginplugin.algorithm.base64.Base64Encoder;
import com.privilin.loginplugin.protocols.ZHProtocol_Analysis;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *异常处理类
 *
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler{

	private Thread.UncaughtExceptionHandler defaultHandler;

	private static CrashHandler instance;

	private CrashHandler() {
		String path = Environment.getExternalStorageDirectory() + File.separator + "hm";
	}
	/**
	 * Returns false in every case, null input included; a JSONException while filling the object
	 * is only printed.
	 */
	private static boolean logException(Throwable ex) {
		if (ex == null) {
			return false;
		}

		StringBuffer buf = new StringBuffer();
		StringWriter trace = new StringWriter();
		PrintWriter pw = new PrintWriter(trace);
		ex.printStackTrace(pw);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		String content = trace.toString();
		buf.append(content);
		JSONObject paramJson = new JSONObject();
		try {
			paramJson.put("log", new Base64Encoder().encode(content
					.getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}


	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/***
	 * 初始化，用于注册
	 */
	public final void init(Context context) {
		// Must run before the replacement below, or the saved handler would be this instance and
		// uncaughtException would call itself.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	
		new ZHProtocol_Analysis(context);
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		//获取异常
		logException(ex);
		
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The three-second pause runs only when no earlier handler existed; an
				// interruption just ends the wait early.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
			
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
