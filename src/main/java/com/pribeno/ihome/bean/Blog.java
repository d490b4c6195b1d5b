/*
 * Summarizes a blog entry: id, title, author name, time, and read and reply counts as strings.
 */
package com.pribeno.ihome.bean;

public class Blog {
	public String blog_id;
	public String blog_title;
	public String blog_username;
	public String blogtime;
	public String blog_readcount;
	public String blog_replycount;
}
