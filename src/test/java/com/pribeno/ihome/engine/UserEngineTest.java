/*
 * Calls UserEngine directly, reading its results as status codes, booleans, lists, strings or
 * null. Each test starts with Campus.fresh(). Tests that need a session call login() first,
 * because it parses the stored userinfo into me, and the later calls pass me's uid, username and
 * sessionid.
 */
package com.pribeno.ihome.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pribeno.ihome.Campus;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserEngineTest {
	private final Context ct = RuntimeEnvironment.getApplication();
	private final UserEngine engine = BeanFactory.getInstance(UserEngine.class);
	private User me;

	@Before
	public void setUp() {
		Campus.fresh();
	}

	private void login() {
		// 200 means the login was accepted; the userinfo JSON it stored is then parsed back into a
		// User to supply the session fields.
		assertEquals(200, engine.login(ct, "demo_user", "ihome123"));
		me = GsonUtils.json2bean(SharedPreferencesUtils.getString(ct, "userinfo", ""), User.class);
	}

	@Test
	public void loginStoresTheUserAndAWrongPasswordIsRefused() {
		login();
		assertEquals("5618", me.getUid());
		assertEquals("demo_user", me.getUsername());
		assertEquals(400, engine.login(ct, "demo_user", "wrong"));
	}

	@Test
	public void withTheServerDownLoginGives500AndLikesAndCategoriesGiveNothing() throws Exception {
		Campus.serverDown();
		assertEquals(500, engine.login(ct, "demo_user", "ihome123"));
		// With no server, upvotefeed returns 0 and getCategroiesList returns null rather than
		// throwing.
		assertEquals(0, engine.upvotefeed("5618", "demo_user", "s", "1"));
		assertNull(engine.getCategroiesList("1"));
	}

	@Test
	public void aPostedStatusShowsInTheFeedAndAnInvalidSessionGetsNothing() {
		login();
		assertTrue(engine.sendTalk(me.getUid(), me.getUsername(), me.getSessionid(), "考完试了"));
		List<NewThing> feed = engine.getAllthings(ct, me.getUid(), me.getUsername(), me.getSessionid(), "10");
		assertEquals("考完试了", feed.get(0).feed_detail);
		// A bad session id yields null, not an empty list.
		assertNull(engine.getAllthings(ct, me.getUid(), me.getUsername(), "bad", "10"));
	}

	@Test
	public void aSecondLikeAndASecondVoteAreRefused() {
		login();
		String u = me.getUid(), n = me.getUsername(), s = me.getSessionid();
		String others = null;
		// Keeps the last feed item posted by another user; if every item were mine, others would
		// stay null.
		for (NewThing t : engine.getAllthings(ct, u, n, s, "10")) {
			if (!u.equals(t.feed_uid)) {
				others = t.feed_id;
			}
		}
		// upvotefeed signals a repeat with -1, while sendPoll reports the repeat as the string
		// voted.
		assertEquals(1, engine.upvotefeed(u, n, s, others));
		assertEquals(-1, engine.upvotefeed(u, n, s, others));
		assertEquals("success", engine.sendPoll(u, n, s, "2505", "(17278)", "0"));
		assertEquals("voted", engine.sendPoll(u, n, s, "2505", "(17278)", "0"));
	}
}
