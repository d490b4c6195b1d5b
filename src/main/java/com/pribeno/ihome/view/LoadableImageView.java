/*
 * Saves a bitmap as JPEG at quality 90 and returns compress's result, or false when the file
 * cannot be opened or closed.
 */
package com.pribeno.ihome.view;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class LoadableImageView {

	/**
	 * 把图片以JPEG格式保存到path
	 */
	public static boolean saveBitmapFile(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return saved;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
