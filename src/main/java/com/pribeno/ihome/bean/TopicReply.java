/*
 * Holds one topic reply: its pid, the author's id, name and picture, time, text, and group and
 * topic ids.
 */
package com.pribeno.ihome.bean;

public class TopicReply {
	public String reply_pid;
	public String reply_uid;
	public String reply_user;
	public String reply_time;
	public String reply_text;
	public String reply_userpic;
	public String topic_groupid;
	public String topic_id;
}
