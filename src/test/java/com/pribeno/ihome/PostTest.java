/*
 * Tests each entry of the feed's + menu by its position (0 status, 1 blog, 2 complaint, 3 photo, 4
 * a notice only, 5 friends to follow) and reads what was posted back from the feed through
 * FeedBase. Photos come from helpers that answer the screen's gallery or camera request with a
 * 37x23 picture, so picked() can tell the chosen image from any other by its width alone. Failure
 * cases take the server down or clear cached friends before acting.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.gallery;
import static com.pribeno.ihome.Campus.open;
import static com.pribeno.ihome.Campus.type;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.activity.FriendsListActivity;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.sortview.SideBar;
import com.pribeno.ihome.utils.GlobalParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The + menu of the feed and what it posts, read back in the feed. */
public class PostTest extends FeedBase {

	/** Picks the + menu entry at the position; returns what it started. */
	Intent post(int position) {
		click(main, R.id.imgbtn_right);
		((GridView) popup().getContentView().findViewById(R.id.gv_pulldown_menu)).performItemClick(null, position, position);
		idle();
		return shadowOf(main).peekNextStartedActivity();
	}

	static Bitmap picture() {
		// 37 by 23 is a size no other image in these tests has, so a width of 37 marks the picked
		// picture.
		Bitmap b = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		return b;
	}

	/** The gallery answers the screen's pick with a picture file made here, 37x23. */
	void pickPhoto(Activity a, int button) throws IOException {
		// The file is written in the cache dir, and gallery gives the result intent that points at
		// it.
		pickPhoto(a, button, gallery(new File(ct.getCacheDir(), "pick.png"), picture()));
	}

	void pickPhoto(Activity a, int button, Intent data) {
		click(a, button);
		click(popup().getContentView(), R.id.btn_pick_photo);
		// Answers the pick request the screen just started with RESULT_OK and the data, as the
		// gallery would.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
	}

	/** The camera writes its shot, the picture of 37x23, to the file the screen named, and answers. */
	void takePhoto(SendTackAct a) throws IOException {
		Campus.provider("media", null);
		click(a, R.id.send_talk_img_photo);
		click(popup().getContentView(), R.id.btn_take_photo);
		// Written after the camera tap, once mTempPhotoFile holds the path; the result carries no
		// data, so the screen has to read the file itself.
		gallery(new File(a.mTempPhotoFile), picture());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
	}

	static boolean picked(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 37;
	}

	static Bitmap emoticon(ImageSpan span) {
		return ((BitmapDrawable) span.getDrawable()).getBitmap();
	}

	@Test
	public void aStatusWithAFriendAnEmoticonAndAPhotoShowsInTheFeed() throws IOException {
		openFeed();
		post(0);
		SendTackAct2 s = next(main, SendTackAct2.class);
		click(s, R.id.sendtalk);
		// An empty status is refused at once, before any request.
		assertEquals("状态信息不能为空", ShadowToast.getTextOfLatestToast());
		EditText text = (EditText) s.findViewById(R.id.send_talk_edittext);
		text.setText("周末去爬山");
		// The cursor goes to 5, the end of the five characters, so the @name is inserted after the
		// text.
		text.setSelection(5);
		click(s, R.id.publisher_at_toggle_btn);
		ListView friends = ((PullToRefreshListView) s.findViewById(R.id.lv_item_friends)).getRefreshableView();
		Campus.waitFor(() -> friends.getCount() == 2);
		ChatTest.touchW((SideBar) s.findViewById(R.id.sidrbar));
		// With two friends, touching W on the side bar selects position 1.
		assertEquals(1, friends.getSelectedItemPosition());
		// The server now pairs 5618 with three friends, so a count of 3 after the pull shows the
		// list was reloaded.
		server.put("friends", "[[\"5618\",\"26421\"],[\"5618\",\"41230\"],[\"5618\",\"34009\"]]");
		Campus.drag(s.findViewById(R.id.lv_item_friends), 50, 10, 0, 40, 12);
		Campus.waitFor(() -> friends.getCount() == 3);
		friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
		click(s, R.id.publisher_emotion_toggle_btn);
		((GridView) s.findViewById(R.id.expression_gridview)).performItemClick(null, 16, 16);
		((GridView) s.findViewById(R.id.expression_gridview)).performItemClick(null, 18, 18);
		// Grid positions 16 and 18 insert [em:17:] and [em:19:]: positions count from 0, codes
		// from 1.
		assertEquals("周末去爬山@li_lei[em:17:][em:19:]", text.getText().toString());
		Bitmap e17 = BitmapFactory.decodeResource(s.getResources(), R.drawable.e17);
		// The first span draws the e17 picture, matching the first code.
		assertTrue(emoticon(text.getText().getSpans(0, 30, ImageSpan.class)[0]).sameAs(e17));
		pickPhoto(s, R.id.send_talk_img_photo);
		assertTrue(picked((ImageView) s.findViewById(R.id.send_talk_img_photo)));
		click(s, R.id.sendtalk);
		waitToast("发布状态成功");
		assertTrue(s.isFinishing());
		openFeed();
		TextView content = (TextView) row(feed, "周末去爬山").findViewById(R.id.tv_user_content);
		// In the feed the codes come back in another form, while the two image spans and the e17
		// picture stay the same.
		assertEquals("周末去爬山@li_lei[:little][:no]", content.getText().toString());
		assertTrue(emoticon(((Spanned) content.getText()).getSpans(0, 30, ImageSpan.class)[0]).sameAs(e17));
		assertEquals(2, ((Spanned) content.getText()).getSpans(0, 30, ImageSpan.class).length);
		Campus.waitFor(() -> picked((ImageView) row(feed, "周末去爬山").findViewById(R.id.iv_feed_image)));
		// The older SendTackAct posts text only and shows its own success toast.
		SendTackAct old = Robolectric.buildActivity(SendTackAct.class).setup().get();
		type(old, R.id.send_talk_edittext, "旧界面发的");
		click(old, R.id.sendtalk);
		waitToast("发布成功");
	}

	@Test
	public void aBlogNeedsATitleAndATextAndShowsInTheFeed() throws IOException {
		openFeed();
		post(1);
		SendBlogActivity s = next(main, SendBlogActivity.class);
		click(s, R.id.send_talk_publish);
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		type(s, R.id.send_blog_title, "寒假计划");
		click(s, R.id.send_talk_publish);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(s, R.id.send_blog_blog, "<p>每天跑步。</p>");
		click(s, R.id.send_talk_publish);
		waitToast("发布成功");
		// Each emptied field reads as "|", so two cleared fields give "||".
		assertEquals("||", texts(s.findViewById(R.id.send_blog_title)) + texts(s.findViewById(R.id.send_blog_blog)));
		openFeed();
		// The newest feed row starts with the user and the blog label.
		assertTrue(rows(feed).startsWith("demo_user|发表日志|"));
		Campus.serverDown();
		type(s, R.id.send_blog_title, "标题");
		type(s, R.id.send_blog_blog, "内容");
		click(s, R.id.send_talk_publish);
		// With the server down the same publish shows the network failure toast.
		waitToast("发布失败,请检查网络...");
	}

	@Test
	public void aPhotoIsRequiredAndShowsInTheFeed() throws IOException {
		openFeed();
		post(3);
		SendPhotoAct s = next(main, SendPhotoAct.class);
		click(s, R.id.sendtalk_tv);
		// Publishing with no picture is refused at once.
		assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
		pickPhoto(s, R.id.select_pic);
		assertTrue(picked((ImageView) s.findViewById(R.id.photo_img)));
		type(s, R.id.msg_edittext, "图书馆的夜景");
		click(s, R.id.sendtalk_tv);
		waitToast("发布照片成功");
		openFeed();
		// The bars around the caption match it as a whole field of the row.
		Campus.waitFor(() -> picked((ImageView) row(feed, "|图书馆的夜景|").findViewById(R.id.iv_feed_image)));
	}

	/** Natively drawn: only then does decoding a missing file give no picture, as on a device. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aGalleryItemWithNoFileIsNotTaken() {
		SendTackAct2 s = open(SendTackAct2.class);
		// A result whose path column is null is refused with the not-found toast on both screens.
		pickPhoto(s, R.id.send_talk_img_photo, gallery("_data", (Object) null));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		SendPhotoAct p = open(SendPhotoAct.class);
		pickPhoto(p, R.id.select_pic, gallery("_data", (Object) null));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		click(p, R.id.sendtalk_tv);
		// The failed pick left no picture, so publishing is still refused.
		assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
		SendTackAct old = open(SendTackAct.class);
		// The old screen gets a result with the column but no value; the test only needs this to
		// finish without throwing.
		pickPhoto(old, R.id.send_talk_img_photo, gallery("_data"));
	}

	@Test
	public void theOldScreenPostsACameraShot() throws IOException {
		SendTackAct old = open(SendTackAct.class);
		takePhoto(old);
		assertTrue(picked((ImageView) old.findViewById(R.id.send_talk_img_photo)));
		type(old, R.id.send_talk_edittext, "相机拍的");
		click(old, R.id.sendtalk);
		// The camera shot from takePhoto is uploaded along with the text.
		waitToast("上传成功");
	}

	@Test
	public void aComplaintIsAddressedToAFriendPickedFirst() {
		openFeed();
		post(2);
		SendComplainAct pick = next(main, SendComplainAct.class);
		ListView friends = (ListView) pick.findViewById(R.id.lv_friendList);
		Campus.waitFor(() -> friends.getCount() == 2);
		// The picker lists both friends, each as a whole field.
		assertTrue(rows(friends).contains("|li_lei|") && rows(friends).contains("|wang_fang|"));
		friends.performItemClick(null, 0, 0);
		SendComplainDetailAct s = next(pick, SendComplainDetailAct.class);
		// The detail screen names the friend at position 0.
		assertEquals("我要诉求@li_lei|", texts(s.findViewById(R.id.sq_name)));
		click(s, R.id.send_suqiu);
		assertEquals("诉求内容不能为空", ShadowToast.getTextOfLatestToast());
		type(s, R.id.et_content, "宿舍热水不热");
		click(s, R.id.send_suqiu);
		waitToast("诉求成功");
		openFeed();
		assertTrue(rows(feed).startsWith("demo_user|发表状态|"));
		// The complaint shows in the feed as a status addressed to the picked friend.
		assertTrue(rows(feed).contains("|@li_lei 宿舍热水不热|"));
	}

	@Test
	public void followSettingsListTheFriendsToPick() throws IOException {
		openFeed();
		post(4);
		// Entry 4 only shows a notice and starts nothing, so post(5) below takes the next start.
		assertEquals("正在开发中...", ShadowToast.getTextOfLatestToast());
		post(5);
		FriendsListActivity f = next(main, FriendsListActivity.class);
		ListView friends = (ListView) f.findViewById(R.id.listview);
		Campus.waitFor(() -> friends.getCount() == 2);
		// Each row reads as its fields joined by bars, one line per row.
		assertEquals("li_lei||\nwang_fang||\n", rows(friends));
		click(row(friends, "wang_fang"), R.id.checkbox);
		click(f, R.id.activity_action_save);
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
		assertTrue(f.isFinishing());
		// The result lists only the checked friend's id.
		assertArrayEquals(new String[] { "41230" }, shadowOf(f).getResultIntent().getStringArrayExtra("newmembers"));
		// The cached friends are cleared and the server is down, so the new screen loads no
		// friends.
		GlobalParams.friends = null;
		Campus.serverDown();
		FriendsListActivity none = Robolectric.buildActivity(FriendsListActivity.class).setup().get();
		Campus.settle();
		click(none, R.id.activity_action_save);
		// Saving with nothing listed returns an empty array rather than no extra.
		assertEquals(0, shadowOf(none).getResultIntent().getStringArrayExtra("newmembers").length);
	}
}
