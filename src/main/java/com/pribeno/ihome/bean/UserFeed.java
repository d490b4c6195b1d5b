/*
 * Holds one user feed entry; it shares NewThing's feed ids, name, quote and detail, but it keeps
 * only one image slot, lacks the complain and upvote fields, and adds replynum.
 */
package com.pribeno.ihome.bean;

public class UserFeed {
	public String feed_comment_flag;  
    public String creat_at;  
    public String feed_uid;  
    public String feed_target_id;  
    public String user_thumbpic;  
    public String feed_quote;  
    public String feed_detail;  
    public String feed_id;
    public String feed_name;  
    public String feed_image_1; 
    public String feed_type;
    public String replynum;
}
