/*
 * Android logging helper that writes to Log only when a switch file in the external storage root
 * holds JSON with log_switch true. Every public log call re-checks that file through isLogSwitchOn
 * and readFirstChunk, so creating or editing it takes effect without a restart. Tags come from
 * formatLogTag, and exceptions are logged as full stack-trace text.
 */
package com.privilin.loginplugin.qzone.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log 工具
 *
 */
public final class LogUtil {

    private static final String logSwitchFile = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "hm-sdk-log-switch";

    /**
     * Makes a single read call into a 1024-byte buffer, so only that first chunk is decoded as
     * UTF-8, and a longer file is cut so its JSON will not parse. Returns an empty string for an
     * empty file and null on IOException; the stream is closed in finally either way.
     */
    private static String readFirstChunk(File target) {
        final StringBuilder result = new StringBuilder();
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(target));
            byte[] buffer = new byte[1024];
            int length = bis.read(buffer);
            if (length != -1) {
                result.append(new String(buffer, 0, length, "UTF-8"));
                return result.toString();
            }

        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(bis);
        }
        return result.toString();
    }

    /**
     * 将堆栈的异常内容转为字符串
     */
    public static String stackTraceToString(Exception e) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
        } finally {
            closeWriters(printWriter, stringWriter);
        }
        // toString still works after closeWriters, because closing a StringWriter keeps its
        // buffer.
        return stringWriter.toString();
    }

    // 格式化 Log 的标签
    private static String formatLogTag(String tag, int line, int reason_code) {
        String reason = "";
        switch (reason_code) {
            default:
                reason = "打印Log";
                break;
            case 1:
                reason = "网络请求";
                break;
            case 2:
                reason = "异常";
                break;
            case 3:
                reason = "普通打印";
                break;
        }
        String formatTag = String.format("HmLog:标签:%1s；行号:%2d ;原因:%3s", tag, line, reason);
        return formatTag;

    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only String and Exception values are turned into text; any other object, or null, leaves
     * errStr null.
     */
    public static void logError(String tag, int line, int reason_code, Object error) {
        if (isLogSwitchOn()) {
            String errStr = null;
            if (error instanceof String) {
                errStr = (String) error;
            } else if (error instanceof Exception) {
                errStr = stackTraceToString((Exception) error);
            }
            Log.e(formatLogTag(tag, line, reason_code), errStr);
        }
    }

    public static void logDebug(String tag, int line, int reason_code, String errorStr) {
        if (isLogSwitchOn()) {
            // Concatenating with "" turns a null message into the text null.
            Log.d(formatLogTag(tag, line, reason_code), "" + errorStr);
        }
    }

    public static void d(String tag, int line, int reason_code, String msg) {
        logDebug(tag, line, reason_code, msg);
    }

    public static void log(String tag, int line, int reason_code, String msg) {
        logDebug(tag, line, reason_code, msg);
    }

    public static void logErrorWithoutType(String tag, int line, Object error) {
        if (isLogSwitchOn()) {
            String errStr = null;
            if (error instanceof String) {
                errStr = (String) error;
            } else if (error instanceof Exception) {
                errStr = stackTraceToString((Exception) error);
            }
            Log.e(formatLogTag(tag, line, 0), errStr);
        }
    }

    /**
     * Flushes and then closes each writer in order; an IOException is printed and ends the loop.
     */
    private static void closeWriters(Writer... writers) {
        try {
            for (Writer writer : writers) {
                if (writer != null) {
                    writer.flush();
                    writer.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean isLogSwitchOn() {
        boolean isOpen = false;
        try {
            File logSwitchTarget = new File(logSwitchFile);
            // Shows the warning only when the path does not exist. A directory at that path goes
            // on to readFirstChunk, which fails and returns null, so the switch stays off.
            if (!logSwitchTarget.exists() && !logSwitchTarget.isFile()) {
                Log.d("Privilin Test Log", "LOG SWITCH FILE IS NOT EXIST !!!");
            } else {
                String firstChunkContent = readFirstChunk(logSwitchTarget);
                if (!TextUtils.isEmpty(firstChunkContent)) {
                    JSONObject jsonObj = new JSONObject(firstChunkContent);
                    isOpen = jsonObj.optBoolean("log_switch");
                }
            }
        } catch (JSONException e) {
            // Malformed JSON in the switch file counts as off.
            return isOpen;
        }
        return isOpen;
    }
}
