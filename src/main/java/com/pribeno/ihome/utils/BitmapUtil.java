/*
 * Decodes an image file twice: once for its size only, then at the smallest power-of-two sample
 * that fits.
 */
package com.pribeno.ihome.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片缩小读取
 */
public class BitmapUtil {

	/**
	 * 按2的倍数缩小读取，长边不超过1000像素
	 */
	public static Bitmap getThumbnailBitmapFromPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longSide = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// 4000x3000 gives 4000, 2000, then 1000, which stops the loop at sample 4, decoding about
		// 1000x750.
		while (longSide / sampleSize > 1000) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
