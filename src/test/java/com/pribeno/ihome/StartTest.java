/*
 * Runs the splash screen under Robolectric and reads which activity it starts once its delay has
 * passed. Preferences persist within a test, so the first test sees the guide route and then the
 * login route on the second splash. The stored-user test presets is_first, the version name and a
 * userinfo record before the splash runs.
 */
package com.pribeno.ihome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The splash routes to the guide once, then to login, or to the main screen for a stored user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context ct = RuntimeEnvironment.getApplication();

	/**
	 * Idles the main looper for three seconds so that the splash's delayed start has run, then
	 * returns the class name of the activity it started.
	 */
	private String nextAfterSplash() {
		Activity splash = Robolectric.buildActivity(WelcomAct.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void theGuideShowsOnTheFirstStartOnlyAndLeadsToLogin() {
		assertEquals(GuideAct.class.getName(), nextAfterSplash());
		Activity guide = Robolectric.buildActivity(GuideAct.class).setup().get();
		guide.findViewById(R.id.btn_start).performClick();
		assertEquals(LoginAct.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LoginAct.class.getName(), nextAfterSplash());
	}

	@Test
	public void aStoredUserGoesStraightToTheMainScreen() {
		SharedPreferencesUtils.saveboolean(ct, "is_first", true);
		SharedPreferencesUtils.saveString(ct, "currentVersionName", "1.5");
		SharedPreferencesUtils.saveString(ct, "userinfo", "{\"uid\":\"5618\",\"username\":\"demo_user\",\"sessionid\":\"s\"}");
		assertEquals(MainActivity.class.getName(), nextAfterSplash());
	}
}
