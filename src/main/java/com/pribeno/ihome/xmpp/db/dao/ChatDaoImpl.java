/*
 * Builds the recent-contacts list straight from the notice table with one raw query. It bypasses
 * BaseDaoImpl, so the column names here are written literally and must follow Notice's @Column
 * values.
 */
package com.pribeno.ihome.xmpp.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pribeno.ihome.xmpp.db.DBHelper;
import com.pribeno.ihome.xmpp.modle.ChartHisBean;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人，取自通知表（表和列见 Notice 的注解）
 */
public class ChatDaoImpl {
	private DBHelper dbHelper;

	public ChatDaoImpl(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * 每个联系人一行：最后一条消息及其未读数，最近的在前
	 */
	public List<ChartHisBean> getRecentContactsWithLastMsg() {
		List<ChartHisBean> list = new ArrayList<ChartHisBean>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// MAX(_id) per notice_from picks each sender's newest inserted notice. The correlated
		// subquery counts that sender's rows whose status is UNREAD, and ordering by _id puts the
		// most recent sender first.
		Cursor cursor = db.rawQuery("SELECT n.notice_from, n.notice_name, n.notice_pic, n.content, n.notice_time,"
				+ " (SELECT COUNT(*) FROM im_notice u WHERE u.notice_from = n.notice_from AND u.status = ?)"
				+ " FROM im_notice n WHERE n._id IN (SELECT MAX(_id) FROM im_notice GROUP BY notice_from)"
				+ " ORDER BY n._id DESC", new String[] { String.valueOf(Notice.UNREAD) });
		try {
			while (cursor.moveToNext()) {
				ChartHisBean bean = new ChartHisBean();
				// Column indexes 0..5 follow the order of the SELECT list, with the unread count
				// last.
				bean.setFrom(cursor.getString(0));
				bean.setName(cursor.getString(1));
				bean.setUserPic(cursor.getString(2));
				bean.setContent(cursor.getString(3));
				bean.setNoticeTime(cursor.getString(4));
				bean.setNoticeSum(cursor.getInt(5));
				list.add(bean);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
}
