/*
 * Holds a full blog post: title, time, text and image, the author's name, picture and id, read and
 * reply counts, and noreply and flag strings; counts stay text and need parsing before any
 * arithmetic.
 */
package com.pribeno.ihome.bean;

public class BlogDetail {
	public String blog_title;
	public String blog_time;
	public String blog_text;
	public String blog_author;
	public String blog_authorpic;
	public String blog_authorid;
	public String blog_image;
	public String blog_replynum;
	public String blog_readnum;
	public String blog_noreply;
	public String flag;
}
