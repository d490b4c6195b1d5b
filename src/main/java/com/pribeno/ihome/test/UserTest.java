/*
 * Exercises the user request engine against a live backend, one test method per engine call. Most
 * tests get the engine from BeanFactory by interface and pass the shared uid, username and session
 * id along with a target id. Results are mostly discarded or only printed, so a test fails only
 * when a call throws out of the method.
 */
package com.pribeno.ihome.test;

import android.test.AndroidTestCase;

import com.pribeno.ihome.bean.AlbumDetail;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.engine.impl.UserEngineImpl;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.MD5;

import java.util.List;

public class UserTest extends AndroidTestCase {
	/**
	 * Shared account identity that most tests pass as their first three arguments; the session id
	 * must still be accepted by the server for those calls to succeed.
	 */
	private String uid = "5618";
	private String username = "demo_user";
	private String sessionid = "SESSION_ID_PLACEHOLDER";

	public void testPic() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		u.getPicList();
	}

	public void testAddPoll() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		u.sendPoll(uid, username, sessionid, "2505", "(17278)", "0");
	}

	public void testaddFriends() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		u.addFriend(uid, username, sessionid, "add", "34009");
	}

	public void testCheck() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		u.checkFriend(uid, username, sessionid, "5618");
	}

	public void testSearch() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		u.SearchFriends(uid, username, sessionid, "0986");
	}
	
	public void testlogin(){
		// Builds the implementation directly instead of going through BeanFactory, because login
		// takes a Context and the MD5 hash rather than a raw password.
		UserEngineImpl userEngineImpl = new UserEngineImpl();

		String password = "PASSWORD_PLACEHOLDER";

		try {
			// The password is hashed before sending, so login receives the MD5 string and never
			// the plain text.
			String md5pass = MD5.getMD5(password);

			userEngineImpl.login(getContext(), "demo_user", md5pass);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testMessage() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		// Passes literal identity values and a separate session string instead of the shared
		// fields.
		u.getUserMessageList(getContext(), "5618",
				"demo_user", "SESSION_ID_PLACEHOLDER_2");
	}

	public void testAllThing() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		List<NewThing> nt = u.getAllthings(getContext(), uid, username,
				sessionid, "30");
		// The returned list is iterated without a null check, so a null result fails the test with
		// a NullPointerException.
		for (NewThing newThing : nt) {
			// Only feeds whose feed_type is "share" are printed; the constant comes first so a
			// null feed_type does not throw.
			if ("share".equals(newThing.feed_type)) {
				System.out.println(newThing.feed_detail + "分享id--"
						+ newThing.feed_id);
			}
		}
	}

	public void testAllThingshare() {
		UserEngine u = BeanFactory.getInstance(UserEngine.class);
		u.getShareContent(getContext(), uid, username, sessionid,
				"76109");
	}

	public void testbloglist() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getUserBlogList(getContext(), uid, username,
				sessionid, "3", "3", "1000");

	}

	public void testuserinfo() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getUserInfo(getContext(), uid, username, sessionid,
				"5618");

	}

	public void testuserinfoall() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getUserNewFeed(uid, username, sessionid, "5618");

	}

	public void testuserTopic() {
		UserEngine us = BeanFactory.getInstance(UserEngine.class);
		us.getuserTopics(getContext(), uid, username,
				sessionid, "26421");

	}

	public void testuseralbum() {
		UserEngine us = BeanFactory.getInstance(UserEngine.class);
		us.getuseralbums(getContext(), uid, username,
				sessionid, "5618");

	}

	public void testuseralbumdetail() {
		UserEngine us = BeanFactory.getInstance(UserEngine.class);
		List<AlbumDetail> alid = us.getAlbumDetail(getContext(), uid, username,
				sessionid, "746", "5618");
		// Prints each photo URL; like the feed test, a null list throws here.
		for (AlbumDetail albumDetail : alid) {
			System.out.println("url--------------" + albumDetail.Photo_pic);
		}
	}

	public void testTopicreply() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getTopicReply(getContext(), uid, username, sessionid, "1780");
	}

	public void testblogdetail() {
		UserEngine us = BeanFactory.getInstance(UserEngine.class);
		us.getBlogDetail(uid, username, sessionid, "57403");
	}

	public void testComment() {
		UserEngine us = BeanFactory.getInstance(UserEngine.class);
		us.getComment(uid, username, sessionid, "57414", "5618");
	}

	public void testShareComment() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getShareComment(uid, username, sessionid,
				"76109");
	}

	public void testGetNews() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getNews(getContext(), uid, username, sessionid);
	}

	public void testGetWallList() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getBhWallList(getContext(), uid, username, sessionid);
	}

	public void testGetWallInfo() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getWallCommentList(getContext(), uid,
				username, sessionid, "2021");
	}

	public void testOneMonth() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		// Both trailing arguments are empty strings, so the call runs with no explicit value for
		// those two parameters.
		ue.getOneMonth(getContext(), uid, username,
				sessionid, "", "");

	}

	public void testDoingDetail() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getDoingDetail(uid, username, sessionid, "54783");
	}

	public void testPolllist() {
		UserEngine ue = BeanFactory.getInstance(UserEngine.class);
		ue.getpollList(getContext(), uid, username, sessionid);
	}

	public void testTopicContent() {
		UserEngine ue = BeanFactory
				.getInstance(UserEngine.class);
		// Uses its own session string rather than the shared sessionid field.
		ue.getTheTopicDetail(
				uid,
				username,
				"SESSION_ID_PLACEHOLDER_3",
				"1776");
	}

	public void testFetFriends() {
		UserEngine ue = BeanFactory
				.getInstance(UserEngine.class);
		ue.getFriendsList(getContext(), uid,
				username, sessionid);
	}
	public void testIauth(){
		UserEngine ue = BeanFactory
				.getInstance(UserEngine.class);
		ue.getverifier(uid,
				username, sessionid, "CONSUMER_KEY_PLACEHOLDER", "CONSUMER_SECRET_PLACEHOLDER");
	}
	public void testVersion(){
		UserEngine ue = BeanFactory
				.getInstance(UserEngine.class);
		// Needs no user identity, only the platform name.
		ue.getVersion("android");
	}
}
