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
		Activity screen = show(launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen = show(shadowOf(screen).getNextStartedActivity());
		if (screen instanceof GuideAct) {
			((ViewPager) screen.findViewById(R.id.guide_pager)).setCurrentItem(2);
			print(screen);
			screen.findViewById(R.id.btn_start).performClick();
			screen = show(shadowOf(screen).getNextStartedActivity());
		}
		((EditText) screen.findViewById(R.id.et_username)).setText("demo_user");
		((EditText) screen.findViewById(R.id.et_password)).setText("ihome123");
		screen.findViewById(R.id.btn_login).performClick();
		final Activity login = screen;
		Campus.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		screen = show(shadowOf(login).getNextStartedActivity());
		Campus.waitFor(() -> !"".equals(((TextView) MainActivity.instance.findViewById(R.id.username)).getText().toString()));
		print(screen);
	}

	private static Activity show(Intent intent) {
		Activity activity = Robolectric.buildActivity(intent.getComponent() == null ? null : activityClass(intent), intent)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		print(activity);
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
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
