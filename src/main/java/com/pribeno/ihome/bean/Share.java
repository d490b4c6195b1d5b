/*
 * Holds one share: text, description, type id and type, and the sharer's id, name, picture and
 * time.
 */
package com.pribeno.ihome.bean;

public class Share {
	public String share_text;
	public String share_describe;
	public String share_typeid;
	public String share_userid;
	public String share_username;
	public String share_time;
	public String share_type;
	public String share_authorpic;
}
