/*
 * Carries a return code, error text and a single string result.
 */
package com.pribeno.ihome.bean;

public class MailBase {
	public String retCode;
	public String errorInfo;
	public String result;
}
