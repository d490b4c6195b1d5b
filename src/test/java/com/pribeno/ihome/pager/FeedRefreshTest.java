/*
 * Posts twelve statuses through UserEngine, opens MainActivity and works the PullToRefreshListView
 * at lv_zone_dt. The list first holds the newest ten. Each drag reloads from the top, so a status
 * posted after loading shows first. Selecting the last row and then reporting an idle scroll
 * appends the next page.
 */
package com.pribeno.ihome.pager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pribeno.ihome.Campus;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own pull-to-refresh list on the feed: a pull down past the header reloads (and again once the
 * refresh completed); a scroll that stops at the end loads the next ten.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedRefreshTest {
	private final Context ct = RuntimeEnvironment.getApplication();
	private User me;

	/**
	 * Posts as the user returned by Campus.login, so me must be set before the first call.
	 */
	private void post(String text) {
		BeanFactory.getInstance(UserEngine.class).sendTalk(me.getUid(), me.getUsername(), me.getSessionid(), text);
	}

	private static String first(ListView list) {
		return ((NewThing) list.getItemAtPosition(0)).feed_detail;
	}

	@Test
	public void aPullDownReloadsTwiceAndAScrollToTheEndLoadsMore() {
		Campus.fresh();
		me = Campus.login(ct);
		for (int i = 1; i <= 12; i++) {
			post("第" + i + "条");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.lv_zone_dt);
		ListView list = ptr.getRefreshableView();
		Campus.waitFor(() -> list.getCount() == 10 && "第12条".equals(first(list)));
		post("新的一条");
		// Posts between drags make each reload visible: the new status must become the first row.
		Campus.drag(ptr, 50, 10, 0, 40, 12);
		Campus.waitFor(() -> "新的一条".equals(first(list)));
		post("再来一条");
		Campus.drag(ptr, 50, 10, 0, 40, 12);
		Campus.waitFor(() -> "再来一条".equals(first(list)));
		list.setSelection(list.getCount() - 1);
		Campus.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		// The waitFor above makes the last row visible first, since more is loaded only when the
		// scroll stops at the end.
		ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Campus.waitFor(() -> list.getCount() == 20);
		// Loading more appends, so the count grows from 10 to 20 while the newest status stays on
		// top.
		assertEquals("再来一条", first(list));
	}
}
