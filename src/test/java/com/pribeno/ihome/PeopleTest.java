/*
 * Tests the people pages: the profile page with its home and QR code, another user's home with its
 * blogs, albums and topics, a topic's replies, and adding friends from the chat menu. Each step
 * opens the screen the app started through next() and waits for data from the Campus server. Some
 * steps take the server down with Campus.serverDown() and restore it with Campus.proxyTo on its
 * port, to check that a failed pull still ends.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.click;
import static com.pribeno.ihome.Campus.decode;
import static com.pribeno.ihome.Campus.drag;
import static com.pribeno.ihome.Campus.open;
import static com.pribeno.ihome.Campus.row;
import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.type;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribeno.ihome.bean.UserFeed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The profile page, user homes, my QR code, topics and their replies, adding friends. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest extends PagesBase {

	@Test
	public void theProfilePageShowsMeAndOpensMyHomeAndMyQrCode() throws Exception {
		main();
		View page = menu(R.id.username);
		waitText(page, R.id.tv_uname, "demo_user");
		ImageView avatar = (ImageView) page.findViewById(R.id.cli_user_touxiang_icon);
		Campus.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
		page.findViewById(R.id.rl_usercenter).performClick();
		// open builds the screen from the intent the app started.
		UserHomeAct home = open(UserHomeAct.class, next());
		ListView feed = list(home, R.id.data_list);
		// Row 0 is the header holding the user, so a count above 1 means at least one feed row has
		// loaded under it.
		Campus.waitFor(() -> feed.getCount() > 1 && "demo_user".equals(text(row(feed, 0), R.id.user_name)));
		View head = row(feed, 0);
		// The title and the four header counts are joined into one string, so a single assert
		// checks them all.
		assertEquals("我的主页 blogs 2 albums 1 topics 0 friends 2", text(home, R.id.userpage_title_text) + " blogs "
				+ text(head, R.id.user_blog_count) + " albums " + text(head, R.id.user_album_count) + " topics "
				+ text(head, R.id.user_topics_count) + " friends " + text(head, R.id.user_friend_count));
		page.findViewById(R.id.qrcode_zxing).performClick();
		ImageView code = (ImageView) open(QRCodeAct.class, next()).findViewById(R.id.iv_qrcode);
		Campus.waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
		// The QR bitmap the screen drew decodes to 5618.
		assertEquals("5618", decode(((BitmapDrawable) code.getDrawable()).getBitmap()));
	}

	@Test
	public void anotherUsersHomeShowsThatUserAndTheirBlogsAlbumsAndTopics() throws Exception {
		// The member list is opened directly with pid "2", not through the menu.
		ListView members = list(open(PublicSecondActivity.class, new Intent(app, PublicSecondActivity.class).putExtra("pid", "2")),
				R.id.data_list);
		Campus.waitFor(() -> members.getCount() == 1);
		tap(members, 0);
		UserHomeAct home = open(UserHomeAct.class, next());
		ListView things = list(home, R.id.data_list);
		Campus.waitFor(() -> things.getCount() > 1 && "li_lei".equals(text(row(things, 0), R.id.user_name)));
		assertEquals("李雷的主页", text(home, R.id.userpage_title_text));
		// One row view is passed back into getView for every row, so each row is drawn over the
		// previous one as a recycled view would be.
		View reused = null;
		for (int i = 1; i < things.getCount(); i++) {
			reused = things.getAdapter().getView(i, reused, things);
			assertEquals("li_lei", text(reused, R.id.tv_user_name));
			// The feed image is hidden exactly when the item has no feed_image_1, so a recycled
			// row never keeps an earlier row's picture.
			assertEquals(((UserFeed) things.getItemAtPosition(i)).feed_image_1 == null,
					reused.findViewById(R.id.iv_feed_image).getVisibility() == View.GONE);
		}
		// Child 1 is the first feed row under the header; one like makes its count "1".
		things.getChildAt(1).findViewById(R.id.iv_dianzhan).performClick();
		assertEquals("1", text(things.getChildAt(1), R.id.dianzhan_num));
		View head = row(things, 0);
		head.findViewById(R.id.user_blog).performClick();
		View blogPage = open(BlogAct.class, next()).findViewById(R.id.blog_list);
		ListView blogs = list(blogPage, R.id.blog_list);
		Campus.waitFor(() -> blogs.getCount() == 1);
		// The same drag is used for every pull in these tests; right after it the header shows the
		// refreshing hint.
		drag(blogPage, 50, 10, 0, 40, 12);
		assertEquals("正在刷新...", text(blogPage, R.id.pull_to_refresh_header_hint));
		waitText(blogPage, R.id.pull_to_refresh_header_hint, "下拉刷新");
		// After the refresh the count is still 1, so the reloaded blogs replaced the old rows
		// rather than being appended.
		assertEquals(1, blogs.getCount());
		assertEquals("摄影入门笔记", text(row(blogs, 0), R.id.tv_user_content));
		// With the server down, the pull must still return the header to its idle hint.
		Campus.serverDown();
		drag(blogPage, 50, 10, 0, 40, 12);
		waitText(blogPage, R.id.pull_to_refresh_header_hint, "下拉刷新");
		// The server is reached again before the header's other buttons are used.
		Campus.proxyTo(server.getPort());
		head.findViewById(R.id.user_photo).performClick();
		GridView albums = (GridView) open(AlbumAct.class, next()).findViewById(R.id.album_home);
		Campus.waitFor(() -> albums.getCount() == 1);
		// The album name is followed by its photo count in brackets, here 2.
		assertEquals("社团活动(2)", text(row(albums, 0), R.id.tv_album_name));
		head.findViewById(R.id.user_topics).performClick();
		TopicsAct topics = open(TopicsAct.class, next());
		ListView topicList = list(topics, R.id.topic_list);
		Campus.waitFor(() -> topicList.getCount() == 2);
		assertEquals("李雷的话题 摄影协会招新", text(topics, R.id.userpage_title_text) + " " + text(row(topicList, 0), R.id.tv_user_content));
	}

	@Test
	public void aTopicShowsItsRepliesAndAReplyThenShowsInTheTopicAndThePulledList() throws Exception {
		// Opened directly with uid 26421 rather than through a user's home.
		TopicsAct topicsAct = open(TopicsAct.class, new Intent(app, TopicsAct.class).putExtra("uid", "26421"));
		ListView topics = list(topicsAct, R.id.topic_list);
		Campus.waitFor(() -> topics.getCount() == 2);
		tap(topics, 1);
		TopicDetailAct detail = open(TopicDetailAct.class, next());
		ListView replies = (ListView) detail.findViewById(R.id.data_list);
		// The three rows are the topic header followed by two replies.
		Campus.waitFor(() -> replies.getCount() == 3 && "摄影协会".equals(text(row(replies, 0), R.id.topicName)));
		assertEquals("湖边", text(row(replies, 1), R.id.replytext));
		// Sending with an empty box is refused with the same toast as a failed send.
		click(detail, R.id.bottombar_btn_send);
		waitToast("评论失败,请检查网络");
		type(detail, R.id.bottombar_edittext_send, "我也去湖边");
		click(detail, R.id.bottombar_btn_send);
		waitToast("评论成功");
		// The new reply adds a fourth row: header, two old replies, then the new one.
		Campus.waitFor(() -> replies.getCount() == 4);
		assertEquals("demo_user 我也去湖边", text(row(replies, 3), R.id.username) + " " + text(row(replies, 3), R.id.replytext));
		drag(topicsAct.findViewById(R.id.topic_list), 50, 10, 0, 40, 12);
		// After a pull, the topic's row counts 3 replies: the two old ones plus the new one.
		Campus.waitFor(() -> "回复 3".equals(text(row(topics, 1), R.id.pinlun_num)));
		// The refresh keeps the same 2 topics rather than appending them.
		assertEquals(2, topics.getCount());
		Campus.serverDown();
		drag(topicsAct.findViewById(R.id.topic_list), 50, 10, 0, 40, 12);
		waitText(topicsAct.findViewById(R.id.topic_list), R.id.pull_to_refresh_header_hint, "下拉刷新");
	}

	/**
	 * Searches, waits for exactly one result, taps it, confirms in the latest dialog and waits for
	 * the given toast; the list is returned so the caller can read the found row.
	 */
	private static ListView add(AddFriendsAct add, String name, String message) {
		type(add, R.id.add_friend_search_edittext, name);
		click(add, R.id.add_friend_search_btn);
		ListView found = (ListView) add.findViewById(R.id.search_result_list);
		Campus.waitFor(() -> found.getCount() == 1);
		tap(found, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_BT).performClick();
		waitToast(message);
		return found;
	}

	@Test
	public void aFriendIsFoundAndAskedFromTheChatMenuAndEachReplyShowsItsMessage() {
		main();
		menu(R.id.beihangtong);
		main.findViewById(R.id.imgbtn_right_chat).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_add_friends).performClick();
		AddFriendsAct add = open(AddFriendsAct.class, next());
		// The four requests cover a first request, a repeated request, someone who is already a
		// friend, and the user themselves.
		assertEquals("zhang_0986", text(row(add(add, "zhang", "已发出申请，请等待好友添加"), 0), R.id.username));
		add(add, "zhang", "已经发送过好友邀请，无需再次发送");
		add(add, "wang", "已经是好友关系");
		add(add, "demo", "与当前用户为同一用户");
		type(add, R.id.add_friend_search_edittext, "nobody");
		click(add, R.id.add_friend_search_btn);
		waitToast("无搜索结果");
		// An empty search is refused at once, so the toast is read without waiting.
		type(add, R.id.add_friend_search_edittext, "");
		click(add, R.id.add_friend_search_btn);
		assertEquals("搜索条件不能为空", toast());
	}
}
