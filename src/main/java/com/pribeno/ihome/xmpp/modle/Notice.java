/*
 * One received notice. Its annotations drive DBHelper's CREATE TABLE and BaseDaoImpl's field
 * mapping. ChatDaoImpl's raw SQL uses the same column names literally, so renaming a @Column means
 * updating that query too.
 */
package com.pribeno.ihome.xmpp.modle;

import com.pribeno.ihome.dao.annotation.Column;
import com.pribeno.ihome.dao.annotation.Id;
import com.pribeno.ihome.dao.annotation.TableName;

import java.io.Serializable;

/**
 * 收到的消息通知，一条一行
 */
@TableName("im_notice")
public class Notice implements Serializable {
	/**
	 * The status value that both the unread query and the recent-contacts count compare against.
	 */
	public static final int UNREAD = 1;

	/**
	 * autoincrement keeps this field out of inserted values, so SQLite assigns the id.
	 */
	@Id(autoincrement = true)
	@Column("_id")
	private int id;
	@Column("notice_from")
	private String from;
	@Column("notice_name")
	private String name;
	@Column("notice_pic")
	private String userPic;
	@Column("content")
	private String content;
	@Column("notice_time")
	private String noticeTime;
	@Column("status")
	private int status;

	public String getFrom() {
		return from;
	}

	public String getContent() {
		return content;
	}

	public String getNoticeTime() {
		return noticeTime;
	}
}
