/*
 * Base class for the feed tests: before each test it resets the server and the app's static
 * globals and logs in, and openFeed then shows MainActivity's feed straight from the server. The
 * other helpers turn screens into plain strings that the tests compare. texts joins every
 * TextView's text under a view with '|', rows gives one such line per list item, and row finds and
 * scrolls to the item showing a given text.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.open;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import campus.CampusServer;

/** The feed as MainActivity shows it, and what the posting and detail tests read back from screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedBase {
	/**
	 * Fields are filled by setUp and openFeed and shared with the subclasses' helpers and tests.
	 */
	final Context ct = RuntimeEnvironment.getApplication();
	MainActivity main;
	PullToRefreshListView ptr;
	ListView feed;
	User me;
	CampusServer server;

	@Before
	public void setUp() {
		server = Campus.fresh();
		// These statics outlive a single test in the same JVM, so they are cleared before logging
		// in again.
		BaseActivity.user = null;
		GlobalParams.NewType = "0";
		GlobalParams.friends = null;
		me = Campus.login(ct);
	}

	/** Opens the main screen on the feed and waits for the server's answer (no cached list first). */
	void openFeed() {
		// Clearing the cached list means nothing shows before the server's answer, so the wait for
		// 10 rows sees only server data.
		SharedPreferencesUtils.saveString(ct, "allthing_file", "");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ptr = (PullToRefreshListView) main.findViewById(R.id.lv_zone_dt);
		feed = ptr.getRefreshableView();
		Campus.waitFor(() -> feed.getCount() == 10);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			// Texts are gathered depth first, each followed by '|': a row with TextViews li_lei
			// and 发表状态 gives li_lei|发表状态|.
			sb.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** What every row of the list shows, a line a row. */
	static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getCount(); i++) {
			// Calling getView with no convertView builds every row fresh, so rows off the screen
			// are included too.
			sb.append(texts(l.getAdapter().getView(i, null, l))).append('\n');
		}
		return sb.toString();
	}

	static String rowsOf(Activity a, int id) {
		return rows((ListView) a.findViewById(id));
	}

	/** The row showing the text, scrolled onto the screen. */
	static View row(ListView l, String text) {
		String[] lines = rows(l).split("\n");
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].contains(text)) {
				// setSelection scrolls row i into view and idle() lays it out. The child index is
				// then i minus the first visible position.
				l.setSelection(i);
				idle();
				return l.getChildAt(i - l.getFirstVisiblePosition());
			}
		}
		throw new AssertionError(text + " not in " + rows(l));
	}

	static void click(View v, int id) {
		v.findViewById(id).performClick();
		// Runs the work the click posted, so its result can be read right away.
		idle();
	}

	static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The activity the screen started, built from its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(type, shadowOf(from).getNextStartedActivity());
	}

	/** The picture is the one the stand-in serves under that file name. */
	static boolean shows(ImageView v, String name) {
		// Only the low 24 bits are compared, so alpha is ignored: a pixel 0xFF123456 matches a
		// name whose hashCode ends in 0x123456.
		return v.getDrawable() instanceof BitmapDrawable
				&& (((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1) & 0xffffff) == (name.hashCode() & 0xffffff);
	}
}
