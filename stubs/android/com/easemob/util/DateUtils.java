/* In-process stand-in for the Easemob chat SDK 2.x, written for this app from its callers. Not the real SDK. */
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String getTimestampString(Date date) {
		boolean today = new SimpleDateFormat("yyyyMMdd").format(date).equals(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm").format(date);
	}
}
