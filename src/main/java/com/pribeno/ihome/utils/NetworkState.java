/*
 * Checks connectivity through CommonUtil and, when offline, offers a dialog whose positive button
 * opens the system wireless settings; the negative button only closes the dialog.
 */
package com.pribeno.ihome.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class NetworkState {

	public static boolean isNetworkAvailable(Context context) {
		// Any nonzero code from CommonUtil counts as connected.
		return CommonUtil.isNetworkAvailable(context) != 0;
	}

	/**
	 * 提示并打开网络设置界面
	 */
	public static void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
