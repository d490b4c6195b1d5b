/*
 * Robolectric tests for the content pages, each driven from the main screen's menu against the
 * campus test server. A test replaces a list on the server with server.put, pulls the page down to
 * show the new list, then uses Campus.serverDown() to check that a failed load keeps what was
 * shown or stored. Rows are read through Campus.row, so they reflect the adapter's current data.
 * Detail screens are opened from the intent the previous tap fired, so each test walks the same
 * path as a user from list to detail.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.click;
import static com.pribeno.ihome.Campus.drag;
import static com.pribeno.ihome.Campus.open;
import static com.pribeno.ihome.Campus.row;
import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.type;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.view.calendar.CalendarEventListActivity;
import com.pribeno.ihome.view.calendar.EventDetailActivity;
import com.pribeno.ihome.view.calendar.util.CalendarDateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** News, the wall, the calendar, the home page, public pages and the map. */
@RunWith(RobolectricTestRunner.class)
public class CampusPagesTest extends PagesBase {

	@Test
	public void newsPullsDownToTheLatestAndAFailedPullKeepsWhatIsShown() throws Exception {
		main();
		ListView news = list(menu(R.id.news), R.id.lv_news);
		View page = (View) news.getParent();
		Campus.waitFor(() -> news.getCount() == 3);
		assertEquals("我校举办春季运动会", text(row(news, 0), R.id.new_title));
		server.put("news", "[{\"id\":\"1204\",\"title\":\"开学典礼\",\"content\":\"<p>九点</p>\",\"img\":\"\",\"time\":\"now\"}]");
		// Pulls the page down 480 px in total (12 steps of 40 px) before lifting, which here
		// starts a refresh.
		drag(page, 50, 10, 0, 40, 12);
		Campus.waitFor(() -> news.getCount() == 1);
		tap(news, 0);
		NewsDetailAct story = open(NewsDetailAct.class, next());
		Campus.waitFor(() -> "开学典礼".equals(text(story, R.id.newsid_tv)));
		assertEquals("<p>九点</p>", shadowOf((WebView) story.findViewById(R.id.news_detail_wv)).getLastLoadData().data);
		// With the proxy on a dead port, the header shows its refreshing hint straight after the
		// drag and returns to the idle hint once the request fails. The list stays, so row 0 still
		// opens item 1204.
		Campus.serverDown();
		drag(page, 50, 10, 0, 40, 12);
		assertEquals("正在刷新...", text(page, R.id.pull_to_refresh_header_hint));
		waitText(page, R.id.pull_to_refresh_header_hint, "下拉刷新");
		tap(news, 0);
		assertEquals("1204", next().getStringExtra("newsid"));
	}

	@Test
	public void theWallListsItsBoardsAReplyThenShowsAPulledListOpensEachRowsWallAndADownServerLeavesTheCache() throws Exception {
		main();
		ListView walls = list(menu(R.id.bhphoto), R.id.lv_bhwall);
		Campus.waitFor(() -> walls.getCount() == 2);
		assertEquals("毕业季留言墙", text(row(walls, 0), R.id.tv_wall_title));
		tap(walls, 0);
		BHWallDetailAct wall = open(BHWallDetailAct.class, next());
		ListView replies = list(wall, R.id.data_list);
		Campus.waitFor(() -> replies.getCount() == 2);
		assertEquals("前程似锦！", text(row(replies, 0), R.id.tv_comment_content));
		type(wall, R.id.wall_edittext_send, "毕业快乐");
		click(wall, R.id.bottombar_btn_send);
		waitToast("恭喜，上墙成功");
		Campus.waitFor(() -> replies.getCount() == 3);
		// Joining name and content checks in one assert that the newest reply, from the logged-in
		// user, is listed first.
		assertEquals("demo_user 毕业快乐", text(row(replies, 0), R.id.comment_name) + " " + text(row(replies, 0), R.id.tv_comment_content));
		server.put("walls", "[{\"id\":\"2030\",\"uid\":\"5618\",\"name\":\"迎新墙\",\"content\":\"欢迎新同学\",\"start\":\"now\","
				+ "\"end\":\"now+86400\",\"pass\":\"1\",\"live\":\"1\",\"replies\":[]}]");
		drag((View) walls.getParent(), 50, 10, 0, 40, 12);
		Campus.waitFor(() -> walls.getCount() == 1);
		tap(walls, 0);
		assertEquals("2030", next().getStringExtra("wall_id"));
		Campus.serverDown();
		View pulled = (View) replies.getParent();
		drag(pulled, 50, 10, 0, 40, 12);
		waitText(pulled, R.id.pull_to_refresh_header_hint, "下拉刷新");
		main();
		ListView cached = list(menu(R.id.bhphoto), R.id.lv_bhwall);
		menu(R.id.bhphoto);
		assertEquals(1, cached.getCount());
		tap(cached, 0);
		assertEquals("2030", next().getStringExtra("wall_id"));
	}

	private BHWallDetailAct wall(String id, long endsIn) {
		// endTime is epoch seconds as a string, and endsIn is added to now. For example, -60 makes
		// a board that ended a minute ago and 600 one that ends in ten minutes.
		return open(BHWallDetailAct.class, new Intent(app, BHWallDetailAct.class).putExtra("wall_id", id)
				.putExtra("endTime", String.valueOf(System.currentTimeMillis() / 1000 + endsIn)));
	}

	@Test
	public void anEndedWallAndAnEmptyReplyAreRefused() {
		BHWallDetailAct wall = wall("2015", -60);
		type(wall, R.id.wall_edittext_send, "新年快乐");
		click(wall, R.id.bottombar_btn_send);
		assertEquals("活动时间结束,终止评论", toast());
		click(wall("2021", 600), R.id.bottombar_btn_send);
		assertEquals("上墙内容不能为空", toast());
	}

	@Test
	public void theCalendarShowsTodaysEventsTheMonthListAndSwipesToTheNextMonth() {
		main();
		View page = menu(R.id.caclenr);
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		// The header's year and month labels are compared with today's year and 1-based month.
		assertEquals(year + " " + month + "月", text(main, R.id.show_year_view) + " " + text(main, R.id.show_month_view));
		ViewPager pager = (ViewPager) page.findViewById(R.id.viewpager);
		View today = null;
		// The shown page is the child whose left edge equals the pager's scroll offset. If more
		// than one matches, the last one is kept.
		for (int i = 0; i < pager.getChildCount(); i++) {
			today = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : today;
		}
		View view = today;
		// Grid index of today is the first weekday offset plus day minus one. For example, an
		// offset of 3 on the 10th gives cell 12, which is row 1 (12/7), column 5 (12%7).
		int cell = CalendarDateUtil.getFirstWeekDay(year, month) + now.get(Calendar.DAY_OF_MONTH) - 1;
		// Cell size assumes 7 columns and 6 rows below a weekday header of width/14 px, an integer
		// division. The tap targets the cell's centre.
		float w = view.getWidth() / 7f, head = view.getWidth() / 14, h = (view.getHeight() - head) / 6f;
		ListView events = (ListView) page.findViewById(R.id.event_lv);
		Campus.waitFor(() -> {
			// The tap is repeated on every poll because the day grid may not be laid out or loaded
			// yet. A drag with steps=1 and no movement is a down and an up on one point.
			drag(view, w * (cell % 7 + 0.5f), head + h * (cell / 7 + 0.5f), 0, 0, 1);
			return events.getCount() > 0;
		});
		tap(events, 0);
		EventDetailActivity detail = open(EventDetailActivity.class, next());
		assertEquals("摄影讲座 讲座 li_lei", text(detail, R.id.event_title_tv) + " " + text(detail, R.id.event_classname_tv) + " "
				+ text(detail, R.id.event_username_tv));
		assertEquals("<font color='#666666'>主讲：摄影协会</font>",
				shadowOf((WebView) detail.findViewById(R.id.event_content_wv)).getLastLoadDataWithBaseURL().data);
		click(main, R.id.btn_right);
		ListView all = (ListView) open(CalendarEventListActivity.class, next()).findViewById(R.id.event_lv);
		// The month list holds four events from the server's data, and its fourth row opens that
		// event's detail.
		Campus.waitFor(() -> all.getCount() == 4);
		tap(all, 3);
		assertEquals("社团招新", text(open(EventDetailActivity.class, next()), R.id.event_title_tv));
		// Six steps of -50 px swipe left by 300 px, which turns the pager to the following month.
		drag(pager, 300, 100, -50, 0, 6);
		Campus.waitFor(() -> pager.getCurrentItem() == 499);
		// The next month wraps December: month 12 gives 12 % 12 + 1 = 1, and the expected year
		// then advances by one.
		int next = month % 12 + 1;
		assertEquals(next + "月", text(main, R.id.show_month_view));
		click(main, R.id.btn_right);
		Intent nextMonth = next();
		assertEquals(next + "/" + (next == 1 ? year + 1 : year), nextMonth.getIntExtra("month", 0) + "/" + nextMonth.getIntExtra("year", 0));
	}

	@Test
	public void theHomePageShowsTheBannerAndTodaysEventOrItsAbsenceAndOutlivesADownServer() throws Exception {
		// The event is put on the server before the main screen opens, so the home page's first
		// load already shows it.
		server.put("events", "[{\"id\":\"905\",\"uid\":\"41230\",\"title\":\"晨跑\",\"time\":\"day:0:7\"}]");
		main();
		View page = menu(R.id.home);
		waitText(page, R.id.tv_title, "晨跑");
		// The banner pager is the first child of the viewpager container, and its adapter holds
		// three pages.
		ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.viewpager)).getChildAt(0);
		assertEquals(3, banner.getAdapter().getCount());
		ImageView pic = (ImageView) banner.getChildAt(0);
		Campus.waitFor(() -> pic.getDrawable() != null);
		pic.performClick();
		// Tapping a loaded banner picture starts an intent whose data is that picture's link.
		assertEquals("http://campus.example/news/1201", next().getDataString());
		page.findViewById(R.id.tv_title).performClick();
		assertEquals("晨跑", text(open(EventDetailActivity.class, next()), R.id.event_title_tv));
		server.put("events", "[]");
		// Selecting the home entry again reloads it, so the empty event list now shows the
		// no-event text.
		waitText(menu(R.id.home), R.id.tv_title, "今天没有活动哦~");
		Campus.serverDown();
		View down = menu(R.id.home);
		Campus.settle();
		// With the server down, reloading home and draining background work leaves the title
		// empty. Neither the old event nor the no-event text is shown.
		assertEquals("", text(down, R.id.tv_title));
	}

	@Test
	public void publicPagesListTheirMembersFilterByPinyinAndAPullShowsTheNewList() throws Exception {
		main();
		ListView pages = (ListView) menu(R.id.gonggongzhuye).findViewById(R.id.lv_public);
		Campus.waitFor(() -> pages.getCount() == 2);
		assertEquals("学生会", text(row(pages, 0), R.id.tv_pub_name));
		tap(pages, 0);
		PublicSecondActivity members = open(PublicSecondActivity.class, next());
		ListView rows = list(members, R.id.data_list);
		Campus.waitFor(() -> rows.getCount() == 2);
		assertEquals("本周五晚上有迎新晚会", text(row(rows, 0), R.id.content));
		type(members, R.id.filter_edit, "wangf");
		assertEquals("1 王芳", rows.getCount() + " " + text(row(rows, 0), R.id.name));
		type(members, R.id.filter_edit, "雷");
		assertEquals("1 李雷", rows.getCount() + " " + text(row(rows, 0), R.id.name));
		type(members, R.id.filter_edit, "");
		assertEquals("李雷 王芳", text(row(rows, 0), R.id.name) + " " + text(row(rows, 1), R.id.name));
		server.put("public_posts", "[{\"pub_id\":\"1\",\"uid\":\"26421\",\"message\":\"明天停水\",\"image\":\"\"}]");
		drag((View) rows.getParent(), 50, 10, 0, 40, 12);
		// The pull replaces the member posts with the single post just put on the server.
		Campus.waitFor(() -> rows.getCount() == 1);
		assertEquals("明天停水", text(row(rows, 0), R.id.content));
		Campus.serverDown();
		drag((View) rows.getParent(), 50, 10, 0, 40, 12);
		// After a failed pull the header hint returns to idle, and the list keeps the last loaded
		// post.
		waitText(members.getWindow().getDecorView(), R.id.pull_to_refresh_header_hint, "下拉刷新");
		assertEquals("明天停水", text(row(rows, 0), R.id.content));
	}

	@Test
	public void theMapPageShowsTheCampusMap() {
		main();
		// The map page's content is the first child of the menu view, holding the image at index 0
		// and the caption at index 1.
		ViewGroup map = (ViewGroup) ((ViewGroup) menu(R.id.bhmap)).getChildAt(0);
		assertEquals("地图", text(main, R.id.txt_title));
		// getCreatedFromResId tells which resource the drawable came from, so the shown image is
		// checked without comparing pixels.
		assertEquals(R.drawable.campus_map, shadowOf(((ImageView) map.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals("校园地图（示意图）", ((TextView) map.getChildAt(1)).getText().toString());
	}
}
