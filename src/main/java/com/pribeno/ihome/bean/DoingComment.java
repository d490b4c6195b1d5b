/*
 * Holds one news comment record with user id, name, picture, time and text.
 */
package com.pribeno.ihome.bean;

public class DoingComment {
	public String news_id;
	public String news_userpic;
	public String news_userid;
	public String news_username;
	public String news_time;
	public String news_text;
}
