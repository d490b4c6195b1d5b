/*
 * Notice-table DAO built on BaseDaoImpl. It adds only a query for rows whose status equals
 * Notice.UNREAD.
 */
package com.pribeno.ihome.xmpp.db.dao;

import android.content.Context;

import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.List;

/**
 * 消息通知
 */
public class NoticeDaoImpl extends BaseDaoImpl<Notice> {

	public NoticeDaoImpl(Context context) {
		super(context, Notice.class);
	}

	/**
	 * 未读的通知，没有时为空列表
	 */
	public List<Notice> getUnReadNoticeList() {
		return find("status=?", new String[] { String.valueOf(Notice.UNREAD) });
	}
}
