/*
 * Shows short toasts; the fixed no-network message goes through the same showToast path.
 */
package com.pribeno.ihome.utils;

import android.content.Context;
import android.widget.Toast;

public class PromptManager {

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showNoNetWork(Context context) {
		showToast(context, "当前网络不可用，请检查网络设置");
	}
}
