/*
 * Builds a timestamp for file names and the image cache directory under the app's external cache.
 */
package com.pribeno.ihome.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拍照和选图用的缓存目录与文件名时间戳
 */
public class EnvironmentShare {

	public static String getStringDate() {
		// The timestamp has 14 digits and second precision, so two names made within the same
		// second are equal.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * 外部存储上的图片缓存目录（相机要能写入），不存在时创建
	 */
	public static String getImageCacheDir(Context context) {
		File dir = new File(context.getExternalCacheDir(), "image");
		// The result of mkdirs is not checked; the path is returned either way.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
