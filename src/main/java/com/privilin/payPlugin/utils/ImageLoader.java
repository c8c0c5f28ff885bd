/*
 * Fetches an image over HTTP and shows it. loadImage starts one worker thread per call, and
 * download returns a decoded Bitmap or null. Only a non-null result is handed back to the view's
 * UI thread.
 */
package com.privilin.payPlugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网址上的图片放进 ImageView：在后台线程下载并解码，回到界面线程再设置。
 * 网址为空或下载、解码失败时控件保持原样（仍显示占位图）。
 */
public class ImageLoader {

	/**
	 * Used for both connecting and reading, so a stalled server holds the worker thread for about
	 * 15 seconds per phase at most.
	 */
	private static final int TIMEOUT_MS = 15000;

	public void loadImage(final ImageView imageView, final String url) {
		if (imageView == null || TextUtils.isEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap != null) {
					// post runs the update on the view's UI thread, because the bitmap arrives on
					// the worker thread.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bitmap);
						}
					});
				}
			}
		}, "ImageLoader").start();
	}

	private static Bitmap download(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setInstanceFollowRedirects(true);
			// Any status other than 200 returns null without reading the body, and the finally
			// block still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			// decodeStream returns null for data it cannot decode, and loadImage treats that the
			// same as a failed download.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
