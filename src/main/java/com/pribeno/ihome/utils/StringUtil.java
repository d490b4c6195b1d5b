/*
 * htmlFilter replaces only the exact lowercase "<br>", so "<BR>" or "<br/>" stay; notEmpty is
 * false only for null or empty.
 */
package com.pribeno.ihome.utils;

public class StringUtil {
		
	public static String htmlFilter(String str) {
		if (str != null)
			str = str.replaceAll("<br>", "\n");
		return str;
	}

	public static boolean notEmpty(String str) {
		return str != null && !"".equals(str);
	}
}
