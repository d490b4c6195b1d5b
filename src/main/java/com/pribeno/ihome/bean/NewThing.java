/*
 * Holds one feed item: its ids, comment flag, complain and upvote values, type, quote, detail, the
 * poster's name, id and thumbnail, and creation time.
 */
package com.pribeno.ihome.bean;

public class NewThing {
	public String feed_id;
	public String feed_target_id;
	public String feed_comment_flag;
	public String feed_iscomplain;
	public String feed_upvotes;
	public String feed_type;
	public String feed_quote;
	public String feed_detail;
	public String feed_name;
	public String feed_uid;
	public String user_thumbpic;
	/**
	 * Four fixed image slots rather than a list; any slot left unset stays null.
	 */
	public String feed_image_1;
	public String feed_image_2;
	public String feed_image_3;
	public String feed_image_4;
	public String creat_at;
}
