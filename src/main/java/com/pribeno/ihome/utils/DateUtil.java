/*
 * Formats a seconds-based timestamp string as yyyy-MM-dd in the default time zone; null yields "".
 */
package com.pribeno.ihome.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/***
 *日期转换工具类
 *
 *
 */

public class DateUtil {
	public static  String ihomeTimeToDataStr(String date){
		String format="";
	if(date!=null){
		// Seconds become milliseconds: "86400" gives 86400000, which is 1970-01-02 in UTC.
		// Non-numeric input throws NumberFormatException.
		Long millis = Long.parseLong(date)*1000;


		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		 format = dateFormat.format(new Date(millis));
		
	}
	return format;
	}
}
