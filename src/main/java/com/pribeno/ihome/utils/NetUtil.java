/*
 * Delegates the connectivity check to NetworkState.isNetworkAvailable and returns its result.
 */
package com.pribeno.ihome.utils;

import android.content.Context;

public class NetUtil {

	public static boolean CheckNetWork(Context context) {
		return NetworkState.isNetworkAvailable(context);
	}
}
