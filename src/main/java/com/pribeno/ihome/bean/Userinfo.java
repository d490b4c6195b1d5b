/*
 * Holds a user profile: id, name, sex, thumbnail, degree, last feed, album, blog, friend and topic
 * counts, and three view-flag strings.
 */
package com.pribeno.ihome.bean;

public class Userinfo {
	public String user_id;
	public String user_name;
	public String user_sex;
	public String user_thumbpic;
	public String user_degree;
	public String user_lastfeed;
	public String user_albumcount;
	public String user_blogcount;
	public String feedviewflag;
	public String friendviewflag;
	public String indexviewflag;
	public String user_friendcount;
	public String user_topiccount;
}
