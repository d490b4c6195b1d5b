/*
 * Holds one calendar entry with a CustomDate plus author, class, content and count strings;
 * because it is Serializable, writing it fails unless its CustomDate value can be serialized too.
 */
package com.pribeno.ihome.bean;

import com.pribeno.ihome.view.calendar.doim.CustomDate;

import java.io.Serializable;

public class CalendarBean implements Serializable{

	public String title;
	public CustomDate date;
	public String user_thumbpic;
	public String viewnum;
	public String name;
	public String uid;
	public String id;
	public String starttime;
	public String classname;
	public String classid;
	public String content;
	public String pic;
	public String replynum;
}
