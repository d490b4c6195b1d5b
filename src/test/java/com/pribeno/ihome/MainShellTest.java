/*
 * Tests the logged-in main screen: the side menu's name and avatar, each menu entry swapping the
 * page in center_fl, the double back press, the unregister entry and logging out. Every test logs
 * in through Campus before MainActivity is built. The logout test then builds the splash screen to
 * check that the next start leads to login.
 */
package com.pribeno.ihome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The side menu and its pages, the back key, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
	private MainActivity main;

	@Before
	public void setUp() {
		Campus.fresh();
		// Done before MainActivity is built, so the screen opens already logged in.
		Campus.login(RuntimeEnvironment.getApplication());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void menu(int id) {
		main.findViewById(id).performClick();
		// Page swaps are posted to the main looper, so it is drained before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSideMenuShowsTheUserAndEachEntryItsPage() {
		TextView name = (TextView) main.findViewById(R.id.username);
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_user_photos);
		Bitmap placeholder = BitmapFactory.decodeResource(main.getResources(), R.drawable.default_user_icon);
		// The avatar counts as loaded once its bitmap differs from the default_user_icon decoded
		// above; the cast assumes the image is a BitmapDrawable.
		Campus.waitFor(() -> "demo_user".equals(name.getText().toString())
				&& !((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(placeholder));
		FrameLayout center = (FrameLayout) main.findViewById(R.id.center_fl);
		TextView title = (TextView) main.findViewById(R.id.txt_title);
		// Each pair holds a menu entry and a view that only that entry's page contains.
		int[][] entries = { { R.id.username, R.id.qrcode_zxing }, { R.id.dongtai, R.id.lv_zone_dt },
				{ R.id.beihangtong, R.id.tabs }, { R.id.news, R.id.lv_news }, { R.id.bhphoto, R.id.lv_bhwall },
				{ R.id.caclenr, R.id.event_lv }, { R.id.fuwu, R.id.service_home }, { R.id.set_tv, R.id.outlogin },
				{ R.id.xiaolianqiang, R.id.tv_rank }, { R.id.home, R.id.tv_year_month },
				{ R.id.gonggongzhuye, R.id.lv_public } };
		for (int[] entry : entries) {
			menu(entry[0]);
			// The message is the entry's resource name, so a failure names the entry that showed
			// the wrong page.
			assertNotNull(main.getResources().getResourceEntryName(entry[0]), center.findViewById(entry[1]));
		}
		// The map page is checked by its title instead, and a child count of 1 shows that it
		// replaced the previous page rather than being stacked on it.
		menu(R.id.bhmap);
		assertEquals("地图", title.getText().toString());
		assertEquals(1, center.getChildCount());
		assertEquals(View.VISIBLE, title.getVisibility());
	}

	@Test
	public void theUnregisterEntryOpensLogin() {
		menu(R.id.tv_unregister);
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceSendsTheAppToTheBackground() {
		// The same ACTION_DOWN event is sent twice.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		// The first press starts nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		main.dispatchKeyEvent(back);
		Intent home = shadowOf(main).getNextStartedActivity();
		// The second press starts an intent with the home category.
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void loggingOutFromTheSettingsMakesTheNextStartAskForLogin() {
		menu(R.id.set_tv);
		// Opening the settings page may have recorded starts, so they are cleared and the next
		// start read is the one from the logout tap.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.outlogin).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Logging out empties the saved userinfo.
		assertEquals("", SharedPreferencesUtils.getString(main, "userinfo", ""));
		// Both preferences are written before WelcomAct is built, so it starts with them already
		// in place.
		SharedPreferencesUtils.saveboolean(main, "is_first", true);
		SharedPreferencesUtils.saveString(main, "currentVersionName", "1.5");
		WelcomAct splash = Robolectric.buildActivity(WelcomAct.class).setup().get();
		// Moves the main looper clock three seconds ahead, so work the splash screen posted within
		// that time runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(LoginAct.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
