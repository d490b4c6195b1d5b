/*
 * Reads unread notices through NoticeDaoImpl before and after rows are written straight into the
 * im_notice table with DBHelper. Three rows go in with the statuses UNREAD, 0 and UNREAD, and only
 * the two UNREAD rows come back.
 */
package com.pribeno.ihome.xmpp;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pribeno.ihome.xmpp.db.DBHelper;
import com.pribeno.ihome.xmpp.db.dao.NoticeDaoImpl;
import com.pribeno.ihome.xmpp.modle.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The side menu's unread notices: an empty list at first, then only the unread rows. */
@RunWith(RobolectricTestRunner.class)
public class NoticeDaoTest {

	@Test
	public void onlyUnreadNoticesAreListedAndNeverNull() {
		Context ct = RuntimeEnvironment.getApplication();
		// An empty table gives a list of size 0, not null.
		assertEquals(0, new NoticeDaoImpl(ct).getUnReadNoticeList().size());
		SQLiteDatabase db = new DBHelper(ct).getWritableDatabase();
		for (int status : new int[] { Notice.UNREAD, 0, Notice.UNREAD }) {
			ContentValues row = new ContentValues();
			row.put("notice_from", "26421");
			row.put("content", "notice " + status);
			row.put("status", status);
			db.insert("im_notice", null, row);
		}
		db.close();
		List<Notice> unread = new NoticeDaoImpl(ct).getUnReadNoticeList();
		assertEquals(2, unread.size());
		// The content is built from the status, so notice 1 shows that the returned row is an
		// UNREAD one, Notice.UNREAD being 1.
		assertEquals("notice 1", unread.get(0).getContent());
		assertEquals("26421", unread.get(1).getFrom());
	}
}
