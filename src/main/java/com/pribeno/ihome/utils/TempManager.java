/*
 * Reads files from the app's assets in three forms: decoded text for HTML templates and CSS, a
 * byte array, or an open InputStream. The string constants hold template and stylesheet file names
 * and placeholder tokens, which this class never substitutes. One instance is handed out by
 * getManager, though it keeps no state of its own.
 */
package com.pribeno.ihome.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TempManager {

	public static final String COURSE_DETAIL_TEMP = "coursedetail.html";
	public static final String COURSE_DETAIL_CSS = "detail.css";
	
	public static final String NEWS_DETAIL_TEMP = "newsdetail.html";
	
	public static final String SCHOOL_DETAIL_TEMP = "schooldetail.html";
	
	/* course detail vars */
	public static final String COURSE_NAME = "{$CourseName}";
	public static final String COURSE_PRICE = "{$Price}";
	public static final String COURSE_CLASSTYPETEXT = "{$ClassTypeText}";
	public static final String COURSE_ADDRESS = "{$Address}";
	public static final String COURSE_DESP = "{$CourseDesp}";
	
	/* news detail vars */
	public static final String NEWS_TITLE = "{subject}";
	public static final String NEWS_AUTHOR = "{username}";
	public static final String NEWS_SOURCE = "{$Source}";
	public static final String NEWS_CONTENT = "{message}";
	public static final String NEWS_FONTSIZE = "{$FontSize}";
	public static final String NEWS_LINEHEIGHT = "{$LineHeight}";
	
	/* school detail vars */
	public static final String SCHOOL_NAME = "{$SchoolName}";
	public static final String SCHOOL_SUMMARY = "{$SchoolSummary}";
	public static final String SCHOOL_INTRODUCE = "{$SchoolIntroduce}";
	public static final String SCHOOL_FONTSIZE = "{$FONT_SIZE}";
	public static final String SCHOOL_LINEHEIGHT = "{$LINE_HEIGHT}";
	
	private static TempManager tempManager = null;
	
	private TempManager() {
		
	}
	
	/**
	 * Creates the instance on first call; this is not synchronized, so two threads racing on the
	 * first call may each build one.
	 */
	public static TempManager getManager() {
		if (tempManager == null) {
			tempManager = new TempManager();
		}
		return tempManager;
	}
	
	/**
	 * Copies the whole asset through a 256-byte buffer and decodes it with the platform default
	 * charset. A missing or unreadable file only prints the trace: bo already exists by then, so
	 * the result is an empty or partial string, never null.
	 */
	private String readAssetsFile(Context context, String filename) {
		InputStream is = null;
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			is = context.getApplicationContext().getAssets().open(filename);
			byte[] buffer = new byte[256];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				bo.write(buffer, 0, len);
				buffer = new byte[256];
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bo != null) {
					bo.close();
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Closing a ByteArrayOutputStream has no effect, so its bytes are still readable after the
		// finally block.
		return bo == null ? null : new String(bo.toByteArray());
	}
	
	//读取模板
	public String getTemplate(Context context, String filename) {
		return readAssetsFile(context, filename);
	}
	
	 //读取css
	public String getCss(Context context, String filename) {
		return readAssetsFile(context, filename);
	}
	
	/**
	 * Same copy loop as the text reader but returns raw bytes; the extra int parameter only
	 * selects this overload and is never read.
	 */
	public byte[] readAssetsFile(Context context, String filename, int Image) {
		InputStream is = null;
		ByteArrayOutputStream bo = null;
		try {
			bo = new ByteArrayOutputStream();
			is = context.getApplicationContext().getAssets().open(filename);
			byte[] buffer = new byte[256];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				bo.write(buffer, 0, len);
				buffer = new byte[256];
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bo != null) {
					bo.close();
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bo == null ? null : bo.toByteArray();
	}
	
	//assets 加载图片
		public InputStream readAssetsFile(Context context, String filename, int Image, int 图片) {
			// Returns the stream unread, so the caller must close it; it is null if the asset
			// cannot be opened. The int parameters only select this overload.
			InputStream is = null;
			try {
				is = context.getApplicationContext().getAssets().open(filename);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return is;
		}
}
