/*
 * Drives the login screen in Robolectric: each test starts from Campus.fresh() and a newly built
 * LoginAct, and submit types both fields and then taps the button. A good login must start
 * MainActivity, must not keep the password in preferences, and must refill only the name on the
 * next login screen. Each refusal must show its own toast and start nothing.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with the user name and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Rebuilt in setUp for every test, so starts and toasts recorded by one test never reach
	 * another.
	 */
	private LoginAct login;

	@Before
	public void setUp() {
		// Runs before the activity is built, so the screen starts from the reset state.
		Campus.fresh();
		login = Robolectric.buildActivity(LoginAct.class).setup().get();
	}

	private void submit(String name, String password) {
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void theSeededUserReachesTheMainScreen() {
		submit("demo_user", "ihome123");
		// The login answer comes later, so this waits for a recorded start; peek leaves it in
		// place for getNext on the following line.
		Campus.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(SharedPreferencesUtils.getString(login, "password", null));
		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		// With the name refilled and the password empty this reads "demo_user" + " " + "", which
		// is "demo_user ".
		assertEquals("demo_user ", text(again, R.id.et_username) + " " + text(again, R.id.et_password));
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldIsRefusedWithItsMessage() {
		submit("demo_user", "nope");
		// Only the wrong password needs the server's answer, so this is the one step that waits;
		// the two empty-field refusals below are read at once.
		Campus.waitToast("用户名或密码错误");
		submit("", "ihome123");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		// A password of a single space is refused as empty.
		submit("demo_user", " ");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts started a screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
