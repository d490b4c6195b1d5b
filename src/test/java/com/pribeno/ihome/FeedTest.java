/*
 * Tests of the feed and the screens it opens: the kind filter, the cached list, likes, the status,
 * share, blog and poll detail screens with their replies, forwarding, and albums. Each test starts
 * from FeedBase's reset and login, usually opens the feed, and then follows clicks into the
 * started activities. Failures are made by pointing the proxy at a dead port, either for
 * everything with Campus.serverDown or for a single AsyncTask with failTask.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.type;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.album.ImageDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

/** The feed (filter, cache, likes), the detail screens and their replies, forwarding, polls, albums. */
public class FeedTest extends FeedBase {
	/**
	 * Opens the title popup and picks one entry; the tests use 0 for all, 1 for status, 2 for
	 * share, 3 for album and 4 for poll.
	 */
	void filter(int position) {
		click(main, R.id.txt_title);
		((ListView) popup().getContentView()).performItemClick(null, position, position);
		idle();
	}

	/** Runs the AsyncTasks started from here on one at a time, the n-th of them with the server down. */
	static void failTask(int n) throws IOException {
		// The current proxy port is the one that reaches the server; deadPort is used for the task
		// to fail.
		int up = Integer.parseInt(System.getProperty("http.proxyPort"));
		int down = Campus.deadPort();
		AtomicInteger count = new AtomicInteger();
		// Every task runs on the serial executor after setting the proxy itself, so each task sees
		// the port chosen for it, and only the n-th gets the dead one.
		ShadowPausedAsyncTask.overrideExecutor(r -> AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			Campus.proxyTo(count.incrementAndGet() == n ? down : up);
			r.run();
		}));
	}

	String title() {
		return text(main, R.id.txt_title);
	}

	String details() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < feed.getCount(); i++) {
			// feed_detail values are joined with single spaces, in list order.
			sb.append(i > 0 ? " " : "").append(((NewThing) feed.getItemAtPosition(i)).feed_detail);
		}
		return sb.toString();
	}

	@Test
	public void theFilterShowsOneKindAtATime() {
		openFeed();
		filter(1);
		assertEquals("状态", title());
		assertEquals(3, feed.getCount());
		// Splitting gives one more piece than there are matches: a发表状态b发表状态c splits into 3 pieces,
		// meaning 2 matches.
		assertEquals(3, rows(feed).split("发表状态").length - 1);
		filter(2);
		assertEquals("分享", title());
		// The '|' is escaped because split takes a regular expression.
		assertEquals(3, rows(feed).split("\\|分享了").length - 1);
		assertFalse(rows(feed).contains("发表状态"));
		filter(3);
		assertEquals("相册", title());
		assertEquals("期末复习计划 春游小记 摄影入门笔记 摄影协会招新", details());
		filter(0);
		assertEquals("新鲜事", title());
		assertEquals(10, feed.getCount());
	}

	@Test
	public void theCachedFeedShowsBeforeTheServerAnswersAndStaysWhenItFails() throws IOException {
		SharedPreferencesUtils.saveString(ct, "allthing_file", "[{\"feed_type\":\"doing\",\"feed_name\":\"li_lei\","
				+ "\"feed_detail\":\"昨天的一条\",\"creat_at\":\"1400000000\",\"feed_upvotes\":\"3\"}]");
		// A socket that is never accepted leaves the request hanging, so only the cached row can
		// be on screen here.
		try (ServerSocket silent = new ServerSocket(0)) {
			Campus.proxyTo(silent.getLocalPort());
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			feed = ((PullToRefreshListView) main.findViewById(R.id.lv_zone_dt)).getRefreshableView();
			// The time field is matched loosely because its text depends on the clock.
			assertTrue(rows(feed).matches("li_lei\\|发表状态\\|[-0-9]+\\|昨天的一条\\|\\|\\|3\\|\n"));
		}
		Object cached = feed.getAdapter();
		// Closing the socket ends the request; once the activity sets a new adapter, the cached
		// row must still be listed.
		Campus.waitFor(() -> feed.getAdapter() != cached);
		assertTrue(rows(feed).contains("昨天的一条"));
	}

	@Test
	public void aLikeCountsOnceAndIsRefusedOnRepeatsOwnPostsAndComplaints() {
		// Posts a complaint first so the feed has a complaint row to try liking.
		BeanFactory.getInstance(UserEngine.class).sendCommplain(me.getUid(), me.getUsername(), me.getSessionid(),
				me.getUid(), "@li_lei 热水不热", "mobile");
		openFeed();
		View row = row(feed, "实验终于做完了！");
		TextView count = (TextView) row.findViewById(R.id.dianzhan_num);
		assertEquals("0", count.getText().toString());
		click(row, R.id.iv_dianzhan);
		Campus.waitFor(() -> "1".equals(count.getText().toString()));
		// A second like on the same row is refused and the count stays at 1.
		click(row, R.id.iv_dianzhan);
		waitToast("对不起,不能够重复点赞");
		assertEquals("1", count.getText().toString());
		click(row(feed, "今天图书馆人好多"), R.id.iv_dianzhan);
		waitToast("对不起,不能对自己点赞");
		click(row(feed, "热水不热"), R.id.iv_dianzhan);
		assertEquals("对不起,不能对诉求点赞", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aStatusShowsItsTextPictureAndRepliesAndTakesAReply() throws IOException {
		openFeed();
		click(row(feed, "操场的晚霞"), R.id.tv_user_content);
		DoingDeatilAct d = next(main, DoingDeatilAct.class);
		Campus.waitFor(() -> rowsOf(d, R.id.data_list).startsWith("li_lei|"));
		assertTrue(rowsOf(d, R.id.data_list).contains("|操场的晚霞|"));
		Campus.waitFor(() -> shows((ImageView) d.findViewById(R.id.containimg), "54790.jpg"));
		click(d, R.id.bottombar_btn_send);
		// An empty reply is refused before anything is sent.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		type(d, R.id.bottombar_edittext_send, "真美");
		click(d, R.id.bottombar_btn_send);
		waitToast("评论成功");
		Campus.waitFor(() -> rowsOf(d, R.id.data_list).contains("\ndemo_user|") && rowsOf(d, R.id.data_list).contains("|真美|"));
		Campus.serverDown();
		type(d, R.id.bottombar_edittext_send, "再来一条");
		click(d, R.id.bottombar_btn_send);
		waitToast("评论失败,请检查网络");
		// Reopening with the server down must still close the loading dialog.
		DoingDeatilAct none = Robolectric.buildActivity(DoingDeatilAct.class, d.getIntent()).setup().get();
		Campus.settle();
		assertFalse(none.loadingDialog.isShowing());
	}

	@Test
	public void aShareShowsTheSharedBlogOrStatusAndItsReplies() throws IOException {
		// The second AsyncTask started from here fails, and the share must still show.
		failTask(2);
		ShareDetailAct noReplies = Robolectric.buildActivity(ShareDetailAct.class, new Intent().putExtra("shareid", "76115")).setup().get();
		Campus.waitFor(() -> rowsOf(noReplies, R.id.data_list).startsWith("wang_fang|分享于demo_user||今天图书馆人好多"));
		type(noReplies, R.id.bottombar_edittext_send, "路过");
		click(noReplies, R.id.bottombar_btn_send);
		waitToast("评论成功");
		ShadowToast.reset();
		openFeed();
		click(row(feed, "推荐一篇复习计划"), R.id.tv_user_content);
		// Peeking keeps the intent so the screen can be rebuilt later; next then takes it off the
		// queue.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		ShareDetailAct s = next(main, ShareDetailAct.class);
		Campus.waitFor(() -> rowsOf(s, R.id.data_list).contains("|谢谢推荐|"));
		assertTrue(rowsOf(s, R.id.data_list).startsWith("li_lei|分享于demo_user|"));
		WebView body = (WebView) s.findViewById(R.id.blogtext);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("期末复习计划\n<p>第一周：高数和线代。</p>"));
		type(s, R.id.bottombar_edittext_send, "不客气");
		click(s, R.id.bottombar_btn_send);
		waitToast("评论成功");
		// The screen finishes after a reply, and rebuilding it from the same intent shows the
		// reply it sent.
		assertTrue(s.isFinishing());
		ShareDetailAct again = Robolectric.buildActivity(ShareDetailAct.class, intent).setup().get();
		Campus.waitFor(() -> rowsOf(again, R.id.data_list).contains("|不客气|"));
		click(row(feed, "同感"), R.id.tv_user_content);
		ShareDetailAct doing = next(main, ShareDetailAct.class);
		Campus.waitFor(() -> rowsOf(doing, R.id.data_list).startsWith("wang_fang|分享于demo_user||今天图书馆人好多"));
		ShareAct old = Robolectric.buildActivity(ShareAct.class, new Intent().putExtra("shareid", "76109")).setup().get();
		Campus.waitFor(() -> texts(old.getWindow().getDecorView()).contains("|li_lei|"));
		WebView text = (WebView) old.findViewById(R.id.sharetext);
		assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("推荐一篇复习计划"));
	}

	@Test
	public void blogsOpenFromTheFeedAndTheUserPageWithTheirReplies() throws IOException {
		// Same single-task failure as for shares: the blog body must still load.
		failTask(2);
		BlogDetailAct2 noReplies = Robolectric.buildActivity(BlogDetailAct2.class,
				new Intent().putExtra("blog_id", "57420").putExtra("uid", "26421")).setup().get();
		Campus.waitFor(() -> rowsOf(noReplies, R.id.data_list_blog).contains("|摄影入门笔记|"));
		openFeed();
		click(row(feed, "期末复习计划"), R.id.tv_user_content);
		BlogDetailAct2 b = next(main, BlogDetailAct2.class);
		Campus.waitFor(() -> rowsOf(b, R.id.data_list_blog).contains("|计划很详细，借鉴一下|"));
		assertTrue(rowsOf(b, R.id.data_list_blog).startsWith("demo_user|"));
		assertTrue(rowsOf(b, R.id.data_list_blog).contains("|期末复习计划|"));
		type(b, R.id.bottombar_edittext_send, "加油");
		click(b, R.id.bottombar_btn_send);
		waitToast("评论成功");
		assertTrue(b.isFinishing());
		click(row(feed, "期末复习计划"), R.id.tv_user_name);
		UserHomeAct home = next(main, UserHomeAct.class);
		Campus.waitFor(() -> home.findViewById(R.id.user_blog) != null);
		click(home, R.id.user_blog);
		BlogAct list = next(home, BlogAct.class);
		ListView blogs = ((PullToRefreshListView) list.findViewById(R.id.blog_list)).getRefreshableView();
		Campus.waitFor(() -> blogs.getCount() == 2);
		// (?s) lets .* run across the row breaks, so both titles are matched in order anywhere in
		// the list.
		assertTrue(rows(blogs).matches("(?s).*\\|期末复习计划\\|.*\\|春游小记\\|.*"));
		blogs.performItemClick(null, 1, 0);
		BlogDetailAct2 b2 = next(list, BlogDetailAct2.class);
		Campus.waitFor(() -> rowsOf(b2, R.id.data_list_blog).contains("|照片呢？|"));
		BlogDetailAct old = Robolectric.buildActivity(BlogDetailAct.class, new Intent().putExtra("blog_id", "57420")).setup().get();
		Campus.waitFor(() -> texts(old.getWindow().getDecorView()).contains("|摄影入门笔记|"));
		Campus.waitFor(() -> text(old, R.id.content).startsWith("光圈、快门和感光度。"));
	}

	@Test
	public void forwardingPostsAShareAndSharingOutHandsTheTextToTheChooser() {
		openFeed();
		View row = row(feed, "操场的晚霞");
		click(row, R.id.ll_zhuanfa);
		click(popup().getContentView(), R.id.btn_share_ihome);
		ZhuanFaAct z = next(main, ZhuanFaAct.class);
		assertEquals("@li_lei|操场的晚霞|", texts(z.findViewById(R.id.tv_uname)) + texts(z.findViewById(R.id.tv_ucontent)));
		// The <3 checks escaping: the share page must show it as &lt;3.
		type(z, R.id.send_zf_edittext, "转给大家看看 <3");
		click(z, R.id.sendzf);
		waitToast("转发成功");
		assertTrue(z.isFinishing());
		// Page 1 of the feed is read straight from the engine, so the newest item is the forward
		// just posted.
		NewThing first = BeanFactory.getInstance(UserEngine.class).getAllthings(ct, me.getUid(), me.getUsername(),
				me.getSessionid(), "1").get(0);
		assertEquals("demo_user 分享了一条状态 转给大家看看 <3", first.feed_name + " 分享" + first.feed_quote + " " + first.feed_detail);
		WebView shown = (WebView) Robolectric.buildActivity(ShareAct.class, new Intent().putExtra("shareid", first.feed_target_id))
				.setup().get().findViewById(R.id.sharetext);
		Campus.waitFor(() -> shadowOf(shown).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains(">转给大家看看 &lt;3<"));
		click(row, R.id.ll_zhuanfa);
		click(popup().getContentView(), R.id.btn_share_other);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("操场的晚霞 http://campus-home.example/", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPollShowsItsCountsTakesOneVoteAndRefusesMore() throws IOException {
		openFeed();
		filter(4);
		Campus.waitFor(() -> rows(feed).contains("|周六外拍去哪里？|") && rows(feed).contains("|食堂哪个窗口最好吃？|"));
		click(row(feed, "周六外拍去哪里？"), R.id.ll_poll);
		PollDetailAct p = next(main, PollDetailAct.class);
		ListView options = (ListView) p.findViewById(R.id.data_list);
		Campus.waitFor(() -> options.getCount() == 4);
		// Percentages are of all votes cast: 1 and 2 of 3 give 33 and 67.
		assertTrue(rows(options).matches("li_lei\\|[-0-9]+\\|周六外拍去哪里？\\|2\\|人参与\\|最多可投2票\\|\n"
				+ "\\|植物园\\|17278\\|1票\\|33\\|%\\|\n\\|湖边\\|17279\\|2票\\|67\\|%\\|\n\\|老校区\\|17280\\|0票\\|0\\|%\\|\n"));
		// Ticking three options against a limit of 2 is refused before sending, and 湖边 is then
		// unticked.
		for (String option : new String[] { "植物园", "湖边", "老校区" }) {
			click(row(options, option), R.id.poll_check);
		}
		click(p, R.id.user_poll_click);
		assertEquals("对不起,最多只能投2票", ShadowToast.getTextOfLatestToast());
		click(row(options, "湖边"), R.id.poll_check);
		click(p, R.id.user_poll_click);
		waitToast("恭喜,投票成功");
		// With 植物园 and 老校区 voted, the votes are 2, 2 and 1 of 5, giving 40, 40 and 20, and 3
		// people have taken part.
		Campus.waitFor(() -> rows(options).contains("|3|人参与|最多可投2票|\n|植物园|17278|2票|40|%|\n|湖边|17279|2票|40|%|\n|老校区|17280|1票|20|%|"));
		click(p, R.id.user_poll_click);
		waitToast("你已经对该投票项已经发起投票，请不要重复投票");
		click(row(feed, "食堂哪个窗口最好吃？"), R.id.ll_poll);
		PollDetailAct closed = next(main, PollDetailAct.class);
		ListView choices = (ListView) closed.findViewById(R.id.data_list);
		Campus.waitFor(() -> choices.getCount() == 3);
		click(row(choices, "一楼面食"), R.id.poll_check);
		click(closed, R.id.user_poll_click);
		waitToast("投票失败，投票截止时间已到");
		Campus.serverDown();
		PollDetailAct unloaded = Robolectric.buildActivity(PollDetailAct.class, closed.getIntent()).setup().get();
		Campus.settle();
		// Voting on a poll that never loaded has no assertion; the test passes as long as the
		// click raises nothing.
		click(unloaded, R.id.user_poll_click);
	}

	@Test
	public void albumsAndPicturesShowFromTheFeedAndTheUserPage() {
		openFeed();
		feed.setSelection(9);
		Campus.waitFor(() -> feed.getLastVisiblePosition() == 9);
		// The scroll-state callback is called directly at the end of the list, which loads the
		// next page: 10 rows become 12.
		ptr.onScrollStateChanged(feed, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Campus.waitFor(() -> feed.getCount() == 12);
		View album = row(feed, "|春游|");
		click(album, R.id.tv_user_content);
		FeedAblumAct a = next(main, FeedAblumAct.class);
		assertEquals("春游", text(a, R.id.tv_feed_ablum));
		Campus.waitFor(() -> shows((ImageView) a.findViewById(R.id.iv_feed_image), "746_1.jpg"));
		click(album, R.id.iv_feed_image);
		DoingImageShowAct big = next(main, DoingImageShowAct.class);
		Campus.waitFor(() -> shows((ImageView) big.findViewById(R.id.iv_face_big_pohoto), "746_1.jpg"));
		for (String noPicture : new String[] { "实验终于做完了！", "今天图书馆人好多", "摄影协会招新" }) {
			// Rows with no picture hide the image view instead of leaving it empty.
			assertEquals(View.GONE, row(feed, noPicture).findViewById(R.id.iv_feed_image).getVisibility());
		}
		click(row(feed, "|社团活动|"), R.id.tv_user_name);
		UserHomeAct home = next(main, UserHomeAct.class);
		Campus.waitFor(() -> home.findViewById(R.id.user_photo) != null);
		click(home, R.id.user_photo);
		AlbumAct albums = next(home, AlbumAct.class);
		GridView grid = (GridView) albums.findViewById(R.id.album_home);
		Campus.waitFor(() -> grid.getChildCount() == 1);
		assertEquals("社团活动(2)|", texts(grid.getChildAt(0)));
		// Run twice so opening the same album again still shows both photos.
		for (int i = 0; i < 2; i++) {
			click(grid.getChildAt(0), R.id.iv_album_icon);
			AlbumActDetail photos = next(albums, AlbumActDetail.class);
			GridView pics = (GridView) photos.findViewById(R.id.photoGrid);
			Campus.waitFor(() -> pics.getChildCount() == 2 && shows((ImageView) pics.getChildAt(1).findViewById(R.id.photo), "752_2.jpg"));
			click(pics.getChildAt(1), R.id.photo);
			ImageDetailsActivity viewer = next(photos, ImageDetailsActivity.class);
			ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_pager);
			assertEquals(2, pager.getAdapter().getCount());
			// The viewer opens on the tapped photo, the second of two.
			assertEquals(1, pager.getCurrentItem());
		}
	}
}
