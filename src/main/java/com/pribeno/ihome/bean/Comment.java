/*
 * Holds one comment with its id, author id, name, picture, time and text.
 */
package com.pribeno.ihome.bean;

public class Comment {
	public String comm_id;
	public String comm_authorpic;
	public String comm_userid;
	public String comm_username;
	public String comm_time;
	public String comm_text;
}
