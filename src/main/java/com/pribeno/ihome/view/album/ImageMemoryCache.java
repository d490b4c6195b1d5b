/*
 * Process-wide LRU bitmap cache keyed by URL, with its capacity in bytes derived from the app's
 * memory class.
 */
package com.pribeno.ihome.view.album;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片的内存缓存，占应用可用内存的1/8
 */
public class ImageMemoryCache {
	private static ImageMemoryCache instance;
	private LruCache<String, Bitmap> cache;

	private ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Capacity is the memory class in megabytes, converted to bytes and divided by 8; e.g.
		// class 64 gives 8388608 bytes, and sizeOf counts each bitmap's pixel bytes, so eviction
		// follows memory, not entry count.
		cache = new LruCache<String, Bitmap>(memClass * 1024 * 1024 / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageMemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageMemoryCache(context.getApplicationContext());
		}
		return instance;
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
