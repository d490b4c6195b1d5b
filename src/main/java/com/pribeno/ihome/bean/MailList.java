/*
 * Has the same code and error fields as MailBase, but result is a list of Mail records, null until
 * it is assigned.
 */
package com.pribeno.ihome.bean;

import java.util.List;

public class MailList {
	public String retCode;
	public String errorInfo;
	public List<Mail> result;
}
