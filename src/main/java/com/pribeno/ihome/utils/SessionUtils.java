/*
 * Flags a session error when response text contains "sessionid":null, ignoring case; null content
 * returns false.
 */
package com.pribeno.ihome.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionUtils {
	
	
	public static boolean isSessionError(String content) {
		
		boolean isError= false;
		
		if(content == null) {
			return isError;
		}
		
		// Literal match with no whitespace allowed, so "sessionid": null with a space after the
		// colon does not count.
		String regex ="\"sessionid\":null";
		isError = hasMatched(regex, content);
		
		return isError;
	}
	
	public static boolean hasMatched(String regex,String content) {
		
		Pattern pattern = Pattern.compile(regex, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE );
		Matcher matcher = pattern.matcher(content);
		return matcher.find();
	}
}
