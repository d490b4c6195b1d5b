/*
 * Holds a news article's id, title, content, create and update times, and image name and id.
 */
package com.pribeno.ihome.bean;

public class News2 {
	public String newsid;
	public String title;
	public String content;
	public String createtime;
	public String updatetime;
	public String imgname;
	public String newsimgid;
}
