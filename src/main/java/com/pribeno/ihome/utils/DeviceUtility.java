/*
 * Reads the screen size and the status bar height in pixels from the context's resources.
 */
package com.pribeno.ihome.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class DeviceUtility {

	/**
	 * {宽, 高}，单位像素
	 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the system dimen is missing, and then the height is 0.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
