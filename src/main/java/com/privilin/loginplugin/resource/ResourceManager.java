/*
 * One loader is created lazily by the first getInstance call and returned afterwards; the other
 * package's getInstance forwards here, so both names hand out this object.
 */
package com.privilin.loginplugin.resource;

import android.content.Context;

/**
 * SDK 的图片加载器（assets/privilin/ 下按文件名读取），全应用一个实例。
 * 与 {@code com.privilin.loginplugin.resources.ResourceManager} 是同一个东西：本类继承它，
 * 所以两处包名的调用都能拿到、互相传递同一个对象。
 */
public class ResourceManager extends com.privilin.loginplugin.resources.ResourceManager {

	private static ResourceManager instance;

	private ResourceManager(Context context) {
		super(context);
	}

	public static synchronized ResourceManager getInstance(Context context) {
		// After the first call, the context argument of later calls is ignored.
		if (instance == null) {
			instance = new ResourceManager(context);
		}
		return instance;
	}
}
