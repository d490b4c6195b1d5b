/*
 * Drives the app the way a user starts it, screen by screen. Each screen comes from the intent the
 * previous one started, and every visible text is printed as it opens. The Robolectric main looper
 * is idled between steps so posted work runs. Waits on Campus cover the asynchronous login and
 * data loading.
 */
package com.pribeno.ihome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's host for a run by hand (README: start the app): starts the stand-in campus server, launches
 * WelcomAct as the launcher does and follows the start path (splash, guide on a first start, login with the
 * seeded user, main screen), printing each screen that opens with its visible texts. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void start() {
		Campus.fresh();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.pribeno.ihome", WelcomAct.class.getName());
		Activity screen = print(open(launcher));
		// Runs main-looper tasks posted with delays of up to three seconds, which gives WelcomAct
		// time to start its next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen = print(open(shadowOf(screen).getNextStartedActivity()));
		if (screen instanceof GuideAct) {
			((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
			print(screen).findViewById(R.id.btn_start).performClick();
			screen = print(open(shadowOf(screen).getNextStartedActivity()));
		}
		((EditText) screen.findViewById(R.id.et_username)).setText("demo_user");
		((EditText) screen.findViewById(R.id.et_password)).setText("ihome123");
		screen.findViewById(R.id.btn_login).performClick();
		final Activity login = screen;
		// Login completes asynchronously, so the run waits until the login screen has started
		// another activity.
		Campus.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		final Activity main = open(shadowOf(login).getNextStartedActivity());
		// Waits until the main screen shows the logged-in name and the zone list has at least one
		// row.
		Campus.waitFor(() -> "demo_user".equals(((TextView) main.findViewById(R.id.username)).getText().toString())
				&& ((PullToRefreshListView) main.findViewById(R.id.lv_zone_dt)).getRefreshableView().getCount() > 0);
		print(main);
	}

	private static Activity open(Intent intent) {
		// setup takes the activity through create, start and resume. Idling afterwards runs what
		// those steps posted.
		Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The activity class is resolved from the intent's component name. An unknown class
			// fails the run with AssertionError.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Activity print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
		return activity;
	}

	private static void collect(View view, StringBuilder texts) {
		// Hidden views and their children are skipped, so only visible text is printed, in
		// depth-first order.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
