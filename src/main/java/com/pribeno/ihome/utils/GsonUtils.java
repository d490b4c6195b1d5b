/*
 * Parses JSON into the given class with a new Gson each call.
 */
package com.pribeno.ihome.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static <T> T json2bean(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
