/*
 * Has the same six fields as Blog but is a separate type: id, title, author, time, and read and
 * reply counts.
 */
package com.pribeno.ihome.bean;

public class News {
	public String blog_id;
	public String blog_title;
	public String blog_username;
	public String blogtime;
	public String blog_readcount;
	public String blog_replycount;
}
