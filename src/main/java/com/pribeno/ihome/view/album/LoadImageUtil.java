/*
 * Resolves a URL to a bitmap through three tiers: the memory cache, then the file cache, then an
 * HTTP download. Each hit is copied into the faster tiers, and getInstance lazily creates one
 * shared object.
 */
package com.pribeno.ihome.view.album;

import android.content.Context;
import android.graphics.Bitmap;

public class LoadImageUtil {
	private static LoadImageUtil instance = null;

	public static LoadImageUtil getInstance() {
		if (instance == null) {
			instance = new LoadImageUtil();
		}
		return instance;
	}

	/**
	 * Returns null only when both caches miss and the download yields nothing; failures are not
	 * cached, so the next call downloads again.
	 */
	public Bitmap getBitmap(String url, Context context) {
		Bitmap bitmap = ImageMemoryCache.getInstance(context)
				.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = ImageFileCache.getInstance().getImage(url);
			if (bitmap == null) {
				bitmap = ImageGetFromHttp.downloadBitmap(url);
				if (bitmap != null) {
					ImageFileCache.getInstance().saveBitmap(bitmap, url);
					ImageMemoryCache.getInstance(context).addBitmapToCache(url,
							bitmap);
				}
			} else {
				ImageMemoryCache.getInstance(context).addBitmapToCache(url,
						bitmap);
			}
		}
		return bitmap;
	}

}
