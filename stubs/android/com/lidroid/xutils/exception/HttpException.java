/* Stand-in for xUtils (com.lidroid.xutils) written for this app from its callers. Not the real library. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * Keeps no error code, unlike the xUtils class.
	 */
	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
