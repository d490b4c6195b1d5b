/*
 * Holds app-wide mutable static fields (login and network flags, version strings, user icon,
 * friend list) with no synchronization; CONTEXT is final and always null.
 */
package com.pribeno.ihome.utils;

import android.content.Context;

import com.pribeno.ihome.bean.Friends;

import java.util.List;

public class GlobalParams {

	public static final Context CONTEXT = null;
	public static boolean isWap = false;
	public static boolean isLogin = false;
	public static String year_month = "";
	public static String version = "1";
	public static boolean isUpdate = false;
	public static String NewType = "0";
	public static String usericon = "";
	public static List<Friends> friends;
}
