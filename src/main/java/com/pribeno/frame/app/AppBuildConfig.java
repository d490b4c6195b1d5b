/*
 * Holds app-wide constants (database name, preference key names, a log tag) and a settable build
 * status that two checks compare against DEVELOP and RELEASE.
 */
package com.pribeno.frame.app;

public class AppBuildConfig {
	public final static String DBNAME="frame.db";
	public final static String SPNAME= null;
	public final static String IS_SECONDUSE_KEY="IsSecondUse";
	public final static String USER_LOGIN_KEY="userName";
	public final static String VERSION_KEY="version";
	/**
	 * Not final, so it can be changed at runtime; with RELEASE, isCoding returns false and
	 * isWriteCrashLogToFile returns true.
	 */
	public static DevelopStatus CURRENT_STATUS = DevelopStatus.RELEASE;		//当前app状体
	public static String DEFAULT_TAG  = "frame";


	public enum DevelopStatus{
		DEVELOP,	//开发状态
		DEBUG,      //调试状态
		RELEASE     //发布状态
	}

	//是否在开发
	public static boolean isCoding(){
		return CURRENT_STATUS == DevelopStatus.DEVELOP;
	}
	//是否需要写crash信息到本地
	public static boolean isWriteCrashLogToFile(){
		return CURRENT_STATUS == DevelopStatus.RELEASE;
	}
}
