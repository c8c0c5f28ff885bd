/*
 * getInstance forwards to the subclass in the sibling package, so one shared loader holds the
 * application context and serves every getDrawable call, which decodes a fresh bitmap from assets
 * each time.
 */
package com.privilin.loginplugin.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

/**
 * SDK 图片按文件名从 assets/privilin/ 读取（例如 "close_w_normal.png"）。
 * 图片按 mdpi（160）绘制，读出时按屏幕密度缩放；每次调用都返回新的 Drawable，
 * 同一张图可以同时放在多个控件上。找不到的名字返回 null。
 *
 * <p>{@code com.privilin.loginplugin.resource.ResourceManager} 继承本类，两个包名是同一个加载器。
 */
public class ResourceManager {

	/** 图片所在的 assets 子目录。 */
	public static final String ASSET_FOLDER = "privilin/";

	protected final Context context;

	protected ResourceManager(Context context) {
		// The application context is kept so the shared loader does not hold on to an activity; if
		// that is null, the given context is kept instead.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static ResourceManager getInstance(Context context) {
		return com.privilin.loginplugin.resource.ResourceManager.getInstance(context);
	}

	/** 读取 assets/privilin/NAME，返回新的 BitmapDrawable；没有这张图或读不出时返回 null。 */
	public Drawable getDrawable(String fileName) {
		if (fileName == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = context.getAssets().open(ASSET_FOLDER + fileName);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Example: on a 480 dpi screen a 48 px image decodes at 144 px, three times its size.
			options.inDensity = DisplayMetrics.DENSITY_MEDIUM;
			options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			// decodeStream returns null for data it cannot decode instead of throwing.
			if (bitmap == null) {
				return null;
			}
			return new BitmapDrawable(context.getResources(), bitmap);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
