/*
 * Holds a news item with its poster's id, name and picture, time, image and text.
 */
package com.pribeno.ihome.bean;

public class DoingDetail {
	public String news_id;
	public String news_userid;
	public String news_username;
	public String news_userpic;
	public String news_time;
	public String news_pic;
	public String news_text;
}
