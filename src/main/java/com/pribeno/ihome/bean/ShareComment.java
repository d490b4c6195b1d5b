/*
 * Has the same fields as Share except that share_describe is swapped for share_id; every value is
 * kept as an unparsed string.
 */
package com.pribeno.ihome.bean;

public class ShareComment {
	 public String share_id;
     public String share_text;
     public String share_typeid;
     public String share_userid;  
     public String share_username;  
     public String share_time;
     public String share_type; 
     public String share_authorpic;
}
