/*
 * Robolectric tests that drive the face wall in MainActivity through real clicks and touch drags,
 * with the data served through Campus. The @Before step resets that data, logs in, opens the wall
 * and waits until its first page is drawn, and each test starts from there. Likes by other users
 * go straight to UserEngine, so the wall only shows them after a pull. Campus.serverDown and
 * Campus.fresh switch the server off and back on between steps to reach the failure paths.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.drag;
import static com.pribeno.ihome.Campus.gallery;
import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pager.FaceWallPager3;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.view.album.ImageFaceWallDetailAct2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The face wall (校脸墙) from the side menu: the grid and its paging, a photo's detail and like, the
 * week/month/year ranking, the upload. Pulls are real touch drags on the handmark views.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceWallTest {
	private MainActivity main;
	private PullToRefreshGridView wall;
	private GridView grid;

	@Before
	public void openTheFaceWall() {
		// Resets to the seeded data before logging in, so the counts asserted below (9 photos, 11
		// after one more page) hold whatever an earlier test liked or uploaded.
		Campus.fresh();
		Campus.login(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.xiaolianqiang).performClick();
		wall = (PullToRefreshGridView) main.findViewById(R.id.gv_facewall);
		grid = wall.getRefreshableView();
		// Both conditions are needed: the dialog closing means the load has ended, and a child
		// view means count(cell) and openCell(cell) have a cell to read.
		Campus.waitFor(() -> !FaceWallPager3.loadingDialog.isShowing() && grid.getChildCount() > 0);
	}

	/** Likes photo pId as each seeded user given by uid (the server toggles a like). */
	private static void like(String pId, String... uids) {
		// Each uid makes its own upvote call, so listing the same uid twice would cancel its first
		// like.
		for (String uid : uids) {
			BeanFactory.getInstance(UserEngine.class).faceWallUpvote(uid, "u" + uid, pId);
		}
	}

	private void pullUpWall() {
		// The drag is only sent once the last cell is on screen, because the grid takes a pull-up
		// only at its end.
		grid.setSelection(grid.getCount() - 1);
		Campus.waitFor(() -> grid.getLastVisiblePosition() == grid.getCount() - 1);
		drag(wall, 50, 250, 0, -30, 12);
	}

	private void pullDownWall() {
		// Same as pullUpWall but at the top, where a downward drag reloads the first page.
		grid.setSelection(0);
		Campus.waitFor(() -> grid.getFirstVisiblePosition() == 0);
		drag(wall, 50, 250, 0, 30, 12);
	}

	/**
	 * cell is a child index among the drawn views, not an adapter position, so it matches the item
	 * only while the first visible position is 0.
	 */
	private String count(int cell) {
		return text(grid.getChildAt(cell), R.id.tv_zannum);
	}

	/**
	 * Robolectric records a started activity instead of launching it, so the intent is taken from
	 * the shadow and the detail screen is built from it.
	 */
	private ImageFaceWallDetailAct2 openCell(int cell) {
		grid.getChildAt(cell).findViewById(R.id.iv_facephoto).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ImageFaceWallDetailAct2.class, open).setup().get();
	}

	@Test
	public void theWallShowsTheNewestPhotosWithTheirLikesAndPullsReloadAndAddAPage() {
		// The first page holds 9 photos, newest first, so pId 11 leads; the extra page loaded at
		// the end adds two more and ends with pId 1.
		assertEquals(9, grid.getCount());
		assertEquals("11", ((FaceWallBean) grid.getItemAtPosition(0)).pId);
		assertEquals("0", count(0));
		assertEquals("1", count(1));
		// Two likes made behind the wall's back reach cell 0 only after the pull-down reload,
		// taking it from 0 to 2.
		like("11", "34009", "41230");
		pullDownWall();
		Campus.waitFor(() -> "2".equals(count(0)));
		pullUpWall();
		Campus.waitFor(() -> grid.getCount() == 11);
		assertEquals("1", ((FaceWallBean) grid.getItemAtPosition(10)).pId);
	}

	@Test
	public void aPhotoOpensBigWithItsLikesAndALikeCountsOnTheServerAndTheWall() throws Exception {
		ImageFaceWallDetailAct2 detail = openCell(0);
		View screen = detail.getWindow().getDecorView();
		ImageView big = (ImageView) detail.findViewById(R.id.iv_face_big_pohoto);
		Campus.waitFor(() -> big.getDrawable() != null);
		// The loading dialog must already be gone once the big picture has been drawn.
		assertFalse(detail.loadingDialog.isShowing());
		assertEquals("0赞", text(screen, R.id.zan_num));
		TextView button = (TextView) detail.findViewById(R.id.tv_dianzan);
		assertEquals("为TA点赞", button.getText().toString());
		button.performClick();
		Campus.waitFor(() -> "取消点赞".equals(button.getText().toString()));
		assertEquals("1赞", text(screen, R.id.zan_num));
		// The wall cell changes to 1 with no pull, so a like made in the detail screen is passed
		// back to the wall.
		Campus.waitFor(() -> "1".equals(count(0)));
		Campus.serverDown();
		// With the server down, opening a detail must still close the loading dialog instead of
		// leaving it up.
		ImageFaceWallDetailAct2 failed = openCell(1);
		Campus.waitFor(() -> !failed.loadingDialog.isShowing());
	}

	@Test
	public void theRankTabShowsTheWeekMonthAndYearOrderedByLikes() {
		// Photo 11 gets four likes and photo 2 three, so in the week tab they come first and
		// second: 4赞3赞 on the podium.
		like("11", "5618", "26421", "34009", "41230");
		like("2", "5618", "34009", "41230");
		main.findViewById(R.id.tv_rank).performClick();
		// Runs the posted work so the rank pager and its first pages exist before tab() looks for
		// them.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.rank_pager);
		View week = tab(pager, 0, "本周");
		assertEquals("4赞3赞2赞", podium(week));
		assertEquals("4 1赞", rankCell(week, 0));
		View month = tab(pager, 1, "本月");
		assertEquals("4赞4赞3赞", podium(month));
		assertEquals("4 2赞", rankCell(month, 0));
		View year = tab(pager, 2, "全年");
		assertEquals("4赞4赞3赞", podium(year));
		assertEquals("4 3赞", rankCell(year, 0));
		// The first place on the week podium opens the detail of photo 11, the photo with the most
		// likes.
		tab(pager, 0, "本周").findViewById(R.id.iv_frist).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("11", ((FaceWallBean) open.getSerializableExtra("facebean")).pId);
	}

	/** Taps rank tab i (checking its label) and returns its page, once loaded (pages sit one width apart). */
	private View tab(ViewPager pager, int i, String label) {
		// The tab labels are the children of the first child of rank_tabs, so index i is the tab
		// for page i.
		TextView tab = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.rank_tabs)).getChildAt(0)).getChildAt(i);
		assertEquals(label, tab.getText().toString());
		tab.performClick();
		// A one-element array lets the lambda store the page it finds, since a local variable used
		// in a lambda must stay unchanged.
		View[] page = new View[1];
		Campus.waitFor(() -> {
			for (int c = 0; c < pager.getChildCount(); c++) {
				// ViewPager does not keep its children in page order, so the page is found by its
				// left edge: with a width of 480, page 2 sits at 960.
				if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
					page[0] = pager.getChildAt(c);
				}
			}
			// The page only counts as loaded once its first grid cell has text; rankCell gives ""
			// until then, so the wait keeps polling.
			return page[0] != null && rankCell(page[0], 0).length() > 0;
		});
		return page[0];
	}

	private static String podium(View page) {
		// The three podium counts are joined with no separator, giving strings such as 4赞3赞2赞.
		return text(page, R.id.fristnum) + text(page, R.id.secondnum) + text(page, R.id.thirdnum);
	}

	private static String rankCell(View page, int i) {
		View cell = ((GridView) page.findViewById(R.id.gv_rank)).getChildAt(i);
		// An empty string for a cell not yet drawn lets callers wait on the length instead of
		// catching a null.
		return cell == null ? "" : text(cell, R.id.tv_ranknum) + " " + text(cell, R.id.tv_num);
	}

	@Test
	public void aPickedPictureIsUploadedAndShowsFirstOnTheWall() throws Exception {
		FaceWallUploadAct upload = openUpload();
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
		Bitmap made = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		made.eraseColor(0xFF00AA00);
		// gallery(picture, made) builds the Intent that the gallery returns; it is handed back to
		// the upload screen as if a real picture had been picked.
		pick(upload, Activity.RESULT_OK, gallery(picture, made));
		upload.findViewById(R.id.user_poll_click).performClick();
		// The upload screen finishes itself only after a successful post, so the toast is checked
		// after this.
		Campus.waitFor(upload::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Seeded photos have small ids, so an id of 100000 or more at position 0 shows the new
		// upload is now first on the wall.
		Campus.waitFor(() -> Integer.parseInt(((FaceWallBean) grid.getItemAtPosition(0)).pId) >= 100000);
		ImageView shown = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_facephoto);
		// A width of 60 shows the cell displays the uploaded bitmap and not some other picture.
		Campus.waitFor(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 60);
		assertEquals("0", count(0));
	}

	private FaceWallUploadAct openUpload() {
		main.findViewById(R.id.rl_upload).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(FaceWallUploadAct.class, open).setup().get();
	}

	/** The user taps the picture box and 从相册选取; the gallery (a device) answers with result and data. */
	private static void pick(FaceWallUploadAct upload, int result, Intent data) {
		// The picture box opens a popup, and its 从相册选取 button starts the gallery for a result.
		upload.findViewById(R.id.upload).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_pick_photo).performClick();
		// The result goes to the intent the screen actually started, so the request code the
		// screen checks matches.
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, result, data);
	}

	// ---- the rules the screens above rest on

	@Test
	public void aPullUpPastTheEndAddsNothingAPullDownRestartsThePagingAndAFailedPullStopsAndComesAgain() throws Exception {
		// Page two brings the grid to 11. A second pull-up shows the refresh and then stops, with
		// nothing added, because there is no third page.
		pullUpWall();
		Campus.waitFor(() -> grid.getCount() == 11 && !wall.isRefreshing());
		pullUpWall();
		assertTrue(wall.isRefreshing());
		Campus.waitFor(() -> !wall.isRefreshing());
		assertEquals(11, grid.getCount());
		// A pull-down restarts paging from the first page, dropping the grid back to 9.
		pullDownWall();
		Campus.waitFor(() -> grid.getCount() == 9);
		Campus.serverDown();
		// A pull-up that fails must still end the refresh.
		pullUpWall();
		Campus.waitFor(() -> !wall.isRefreshing());
		Campus.fresh();
		pullUpWall();
		// After the failed pull, the next pull-up still loads page two (pId 2 at position 9), so a
		// failure does not move the page counter.
		Campus.waitFor(() -> grid.getCount() == 11);
		assertEquals("2", ((FaceWallBean) grid.getItemAtPosition(9)).pId);
		Campus.serverDown();
		// A failed pull-down also shows the refresh and then stops.
		pullDownWall();
		assertTrue(wall.isRefreshing());
		Campus.waitFor(() -> !wall.isRefreshing());
		Campus.fresh();
		like("11", "34009");
		pullDownWall();
		// Once the server is back, a pull-down reloads page one again and shows the new like on
		// cell 0.
		Campus.waitFor(() -> grid.getCount() == 9 && "1".equals(count(0)));
	}

	@Test
	public void theLikeButtonFollowsTheReplyFlagAndALikeTakenBackCountsDown() {
		// Cell 5 is seeded as already liked by the logged-in user, so the button starts at 取消点赞
		// with 3赞.
		ImageFaceWallDetailAct2 detail = openCell(5);
		TextView button = (TextView) detail.findViewById(R.id.tv_dianzan);
		View screen = detail.getWindow().getDecorView();
		assertEquals("取消点赞", button.getText().toString());
		assertEquals("3赞", text(screen, R.id.zan_num));
		button.performClick();
		Campus.waitFor(() -> "为TA点赞".equals(button.getText().toString()));
		assertEquals("2赞", text(screen, R.id.zan_num));
		Campus.waitFor(() -> "2".equals(count(5)));
		// Taking the like back also turns the wall cell's heart to the meizan drawable, besides
		// lowering its count.
		assertEquals(R.drawable.meizan, shadowOf(grid.getChildAt(5).findViewById(R.id.iv_zan).getBackground()).getCreatedFromResId());
		button.performClick();
		Campus.waitFor(() -> "取消点赞".equals(button.getText().toString()));
		// A second tap likes it again and brings the count back to 3.
		assertEquals("3赞", text(screen, R.id.zan_num));
	}

	@Test
	public void thePodiumTakesTheTopThreeOfPageOneAndTheGridTheRestNumberedOnPageByPage() {
		main.findViewById(R.id.tv_rank).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View month = tab((ViewPager) main.findViewById(R.id.rank_pager), 1, "本月");
		GridView rest = (GridView) month.findViewById(R.id.gv_rank);
		// Page one of the month ranking holds 9 photos: the top three go to the podium and the
		// other six go to the grid.
		Campus.waitFor(() -> rest.getChildCount() == 6);
		assertEquals("3赞2赞1赞", podium(month));
		// Grid cells are numbered after the podium, so the first cell is rank 4 and the sixth is
		// rank 9.
		assertEquals("4 1赞", rankCell(month, 0));
		assertEquals("9 0赞", rankCell(month, 5));
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) month.findViewById(R.id.pull_refresh_scrollview);
		ScrollView scroll = (ScrollView) ptr.getRefreshableView();
		// The inner scroll view has to be at its bottom before the pull-up drag counts as a
		// load-more.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(ptr, 50, 250, 0, -30, 12);
		Campus.waitFor(() -> rest.getChildCount() == 7);
		// The next page adds rank 10 to the grid and leaves the podium alone, since only page one
		// feeds it.
		assertEquals("10 0赞", rankCell(month, 6));
		assertEquals("3赞2赞1赞", podium(month));
		like("4", "26421", "34009", "41230", "5618");
		scroll.scrollTo(0, 0);
		drag(ptr, 50, 250, 0, 30, 12);
		// The pull-down reloads page one, so photo 4's four new likes move it onto the podium, and
		// the grid goes back to six cells.
		Campus.waitFor(() -> "4赞3赞2赞".equals(podium(month)) && rest.getChildCount() == 6);
		assertEquals("4 1赞", rankCell(month, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void noPictureMeansNoUpload() {
		FaceWallUploadAct upload = openUpload();
		// A cancelled pick only raises a toast and keeps no picture.
		pick(upload, Activity.RESULT_CANCELED, null);
		assertEquals("取消选择图片", ShadowToast.getTextOfLatestToast());
		// A result that carries only a display name, with no readable file, is reported as 图片没找到.
		pick(upload, Activity.RESULT_OK, gallery("_display_name", "me.jpg"));
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		upload.findViewById(R.id.user_poll_click).performClick();
		waitToast("发布失败");
		// With no picture, posting fails and the screen stays open.
		assertFalse(upload.isFinishing());
	}
}
