/*
 * Summarizes a topic: id, title, creation time, group, reply and read counts, author, and tag id
 * and name.
 */
package com.pribeno.ihome.bean;

public class TopicContentInfo {
	public String topic_id;
	public String topic_title;
	public String create_at;
	public String topic_group;
	public String topic_replycount;
	public String topic_readcount;
	public String author;
	public String tagid;
	public	String tagname;
}
