/*
 * Returns a new UserEngineImpl for UserEngine on every call; any other class gets null.
 */
package com.pribeno.ihome.utils;

import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.engine.impl.UserEngineImpl;

/**
 * 取得接口的实现类
 */
public class BeanFactory {

	public static <T> T getInstance(Class<T> clazz) {
		if (clazz == UserEngine.class) {
			return clazz.cast(new UserEngineImpl());
		}
		return null;
	}
}
