/*
 * Holds a group's id, title, picture, member, topic and reply values, its announcement, and three
 * thread permission strings.
 */
package com.pribeno.ihome.bean;

public class Group {
	public String tag_id;
	public String tag_title;
	public String tag_pic;
	public String tag_member;
	public String tag_topic;
	public String tag_reply;
	public String announcement;
	public String thread_postperm;
	public String thread_threadperm;
	public String thread_viewperm;
}
