/*
 * Shared constants for the update flow: message codes for UpdateActivity's handler and the confirm
 * button's stage tag, plus the path the APK is written to and installed from.
 */
package com.pribeno.frame.update;

import android.os.Environment;

import java.io.File;

/**
 * App版本更新所需变量
 * 
 */
public class UpdateUtil {

	/**
	 * 下载监听
	 */
	// 提示下载失败，点击确定，结束Activity
	public static final int DownLoad_Error = -1;
	// 下载结束，回复按钮状态
	public static final int DownLoad_Over = -10;
	// 提示下载完成，点击确定，进行更新
	public static final int DownLoad_Finish = 13;

	/**
	 * 进度条
	 */
	// 进度条可见
	public static final int ProgessBar_Visible = 10;
	// 进度条可见，且设置最大值，总文件的字节数
	public static final int ProgessBar_Max = 11;
	// 更新进度条，将已下载的字节数传进当前进度
	public static final int ProgessBar_Progress = 12;

	public static final int BeginUpdate = 0;
	public static final int NoUpdate = 1;

	public static final String downLoadApkName = "ihome.apk";
	/**
	 * Built once when the class loads, from the external storage root, e.g. root/ihome.apk.
	 */
	public static final String downLoadPath = Environment
			.getExternalStorageDirectory().getPath()
			+ File.separator
			+ downLoadApkName;
}
