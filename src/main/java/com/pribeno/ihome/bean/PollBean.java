/*
 * Summarizes a poll: id, title, the author's id, name, picture and sex, times, reply and voter
 * counts, choice settings, and noreply and expiration, all as strings.
 */
package com.pribeno.ihome.bean;

public class PollBean {
	public String poll_id;
	public String poll_title;
	public String poll_userid;
	public String poll_username;
	public String poll_time;
	public String poll_lastvote;
	public String poll_replynum;
	public String poll_voternum;
	public String poll_userpic;
	public String poll_sex;
	public String poll_multiple;
	public String poll_maxchoice;
	public String poll_noreply;
	public String poll_expiration;
}
