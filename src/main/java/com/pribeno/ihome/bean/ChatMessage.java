/*
 * Holds one chat message: id, sender name, id and picture, content and time.
 */
package com.pribeno.ihome.bean;

public class ChatMessage {
	public String msg_id;
	public String msg_username;
	public String msg_userid;
	public String msg_content;
	public String msg_time;
	public String msg_user_pic;
}
