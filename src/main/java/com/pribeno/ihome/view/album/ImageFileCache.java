/*
 * Singleton disk cache in an images folder under the application's cache directory: saveBitmap
 * writes a PNG at a name hashed from the URL, and getImage decodes it back or returns null when no
 * file exists.
 */
package com.pribeno.ihome.view.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的文件缓存：缓存目录下每个url一个文件，文件名为url的MD5
 */
public class ImageFileCache {
	private static ImageFileCache instance;
	private File dir;

	private ImageFileCache() {
		dir = new File(IhomeAppcation.getInstance().getCacheDir(), "images");
		dir.mkdirs();
	}

	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	public Bitmap getImage(String url) {
		File file = new File(dir, MD5.getMD5(url));
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, MD5.getMD5(url)));
			// PNG is lossless, so the quality argument has no effect; write errors are only
			// logged.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
