/*
 * Robolectric tests for the chat features, using the EMChatManager and EMGroupManager singletons,
 * which keep accounts, conversations, waiting messages, listeners and groups in their own fields,
 * together with the campus test server for users and friends. setUp empties those fields by
 * reflection, logs the seeded user in, opens MainActivity, and waits until its new-message
 * receiver is registered and friends and user info are loaded. Other accounts are played by
 * signing the chat service in as them, acting, then signing back in as ME, which delivers what
 * waited for ME. got() does the reverse to read what another account received.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.click;
import static com.pribeno.ihome.Campus.decode;
import static com.pribeno.ihome.Campus.gallery;
import static com.pribeno.ihome.Campus.row;
import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.type;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import com.easemob.EMCallBack;
import com.easemob.chat.*;
import com.easemob.exceptions.EaseMobException;
import com.pribeno.frame.im.util.ImUtil;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.frame.im.view.group.*;
import com.pribeno.frame.util.QRCodeUtil;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.pager.FriendsPager;
import com.pribeno.ihome.pager.beihangPager;
import com.pribeno.ihome.sortview.SideBar;
import com.pribeno.ihome.utils.*;
import com.pribeno.ihome.zxing.CaptureActivity;
import com.pribeno.ihome.zxing.QRCodeSacnAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import campus.CampusServer;

/** Chat sign-in and alerts, recent chats, contacts, the chat screen, groups, QR scan. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	/**
	 * Chat ids are campus uids as strings. ME is the account setUp signs in (the first test
	 * asserts it), and the other two are accounts the tests sign in as.
	 */
	static final String ME = "5618", LI = "26421", WANG = "41230";
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private CampusServer server;

	@Before
	public void setUp() throws Exception {
		// fresh() drains the previous test's background work and resets the server's data before
		// anything else runs.
		server = Campus.fresh();
		Campus.login(app);
		// The singletons outlive each test, so their named fields are emptied to keep an earlier
		// test's accounts, messages, listeners and groups out.
		clear(EMChatManager.getInstance(), "accounts", "conversations", "offline", "listeners");
		clear(EMGroupManager.getInstance(), "groups", "applications");
		// App-wide statics for the sorted contacts, the user, the friends and the selected chat
		// tab are reset, so the new MainActivity loads them again.
		BasePager.SourceDateList = null;
		BaseActivity.user = null;
		GlobalParams.friends = null;
		beihangPager.currentImTabIndex = 0;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent msg = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Asserting before all three hold would race the background loads: the new-message
		// receiver registered, the friends loaded and the user info loaded.
		Campus.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(msg)
				&& GlobalParams.friends != null && IhomeAppcation.userinfo != null);
		// Every test starts on the R.id.dongtai page, so a chat page is shown only after a test
		// selects it.
		menu(R.id.dongtai);
	}

	/** Empties the chat stand-in's in-process store (static), so each test starts with no messages or groups. */
	static void clear(Object o, String... fields) throws Exception {
		for (String name : fields) {
			Object v = field(o, name);
			// Each named field must be a Map or a Collection, or the cast fails with
			// ClassCastException.
			if (v instanceof Map) ((Map<?, ?>) v).clear(); else ((Collection<?>) v).clear();
		}
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Signs the chat service in as uid, as that user's app would (registering it first if new). */
	static void as(String uid) {
		try {
			// Creating an existing account throws EaseMobException, which is ignored, so signing
			// in again as a known uid still works.
			EMChatManager.getInstance().createAccountOnServer(uid, ImUtil.imPassword);
		} catch (EaseMobException exists) {
		}
		// A one-element array lets the callback hand back the thread it ran on.
		Thread[] signIn = { null };
		EMChatManager.getInstance().login(uid, ImUtil.imPassword, new EMCallBack() {
			public void onSuccess() { signIn[0] = Thread.currentThread(); }
			public void onError(int code, String message) { throw new AssertionError(message); }
			public void onProgress(int progress, String status) {}
		});
		Campus.waitFor(() -> signIn[0] != null);
		try {
			signIn[0].join(); // messages that waited for uid are broadcast after the callback, from that thread
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Runs the main looper so the broadcasts posted by that thread reach the app's receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static EMCallBack callback(boolean[] done) {
		return new EMCallBack() {
			public void onSuccess() { done[0] = true; }
			public void onError(int code, String message) { throw new AssertionError(message); }
			public void onProgress(int progress, String status) {}
		};
	}

	/** Another account sends while ME is signed out; ME gets it (offline delivery) on signing back in. */
	static void send(String from, String to, String text, boolean group) throws Exception {
		sendWhileAway(from, to, text, group);
		as(ME);
	}

	/** Another account sends and stays signed in: the message waits for ME's next sign-in. */
	static void sendWhileAway(String from, String to, String text, boolean group) throws Exception {
		// Signing in as the sender replaces ME as the chat service's user, so the message is held
		// until ME signs in again.
		as(from);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (group) m.setChatType(EMMessage.ChatType.GroupChat);
		m.addBody(new TextMessageBody(text));
		// The receipt is a uid for a single chat, or a group id when group is true.
		m.setReceipt(to);
		boolean[] done = { false };
		EMChatManager.getInstance().sendMessage(m, callback(done));
		// Waits for the send callback, so the message is stored before the next sign-in.
		Campus.waitFor(() -> done[0]);
	}

	static String group(String owner, String name, boolean membersOnly, String... members) throws Exception {
		as(owner);
		// The owner creates the group with the given members and membersOnly flag. Signing back in
		// as ME afterwards lets the caller carry on as the app's user.
		String id = EMGroupManager.getInstance().createPublicGroup(name, "每周一本", members, membersOnly, 100).getGroupId();
		as(ME);
		return id;
	}

	/** The body of the last message that uid got from peer. */
	static String got(String uid, String peer) {
		// Signs in as uid so messages waiting for it arrive in its conversation with peer. The
		// same conversation object is read after switching back to ME.
		as(uid);
		EMConversation c = EMChatManager.getInstance().getConversation(peer);
		Campus.waitFor(() -> c.getMsgCount() > 0);
		as(ME);
		return ((TextMessageBody) c.getLastMessage().getBody()).getMessage();
	}

	void menu(int id) {
		main.findViewById(id).performClick();
		// The click runs its listener at once, and idling then runs whatever it posted, such as a
		// page change.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void tab(String title) {
		// The tab strip is the first child of R.id.tabs, and every child whose text equals the
		// title is clicked.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
		for (int i = 0; i < strip.getChildCount(); i++) {
			if (title.equals(((TextView) strip.getChildAt(i)).getText().toString())) strip.getChildAt(i).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title-bar button of 北航通, then a button of the popup it shows; gives the started Intent. */
	Intent popup(int button) {
		main.findViewById(R.id.imgbtn_right_chat).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Cleared between the two clicks, so the returned intent is the one the popup button
		// started.
		shadowOf(main).clearNextStartedActivities();
		pop.getContentView().findViewById(button).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	TextView badge() {
		// The unread count is read from the static MainActivity.menuFragment's view.
		return (TextView) MainActivity.menuFragment.getView().findViewById(R.id.unread_msg_number);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent i) throws Exception {
		// The class comes from the intent's component, so any intent the app started can be
		// opened. If T does not match that class, the assignment fails with ClassCastException.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	static Intent chat(String id, String name, int type) {
		return new Intent(RuntimeEnvironment.getApplication(), ImChatActivity.class).putExtra("chatId", id)
				.putExtra("chatName", name).putExtra("chatType", type);
	}

	/** Opens the group's details and waits for the fetched group to show. */
	static GroupDetailsActivity openDetails(Intent i) throws Exception {
		GroupDetailsActivity a = open(i);
		// Done when the admin line is filled, or when the screen finishes, which a failed fetch
		// does in one test below.
		Campus.waitFor(() -> text(a, R.id.admin_tv).length() > 0 || a.isFinishing());
		return a;
	}

	static Intent details(String groupId) {
		return new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class).putExtra("groupId", groupId);
	}

	static void assertChat(Intent i, String id, String name, int type) {
		assertEquals(ImChatActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("chatId"));
		assertEquals(name, i.getStringExtra("chatName"));
		assertEquals(type, i.getIntExtra("chatType", 0));
	}

	static void assertFaces(TextView v, String text, int faces) {
		// The text must be a Spanned. For example, "[:happy]" with one ImageSpan means the tag
		// stays in the text but is drawn as one image.
		Spanned s = (Spanned) v.getText();
		assertEquals(text, s.toString());
		assertEquals(faces, s.getSpans(0, s.length(), ImageSpan.class).length);
	}

	@Test
	public void aMessageRaisesTheBadgeOrRefreshesTheChatsAndConflictLeadsToLogin() throws Exception {
		assertEquals(ME, EMChatManager.getInstance().getCurrentUser()); // registered on its first sign-in (setUp cleared the accounts)
		TextView badge = badge();
		assertEquals(View.GONE, badge.getVisibility());
		// Messages carry name#nt#picture#nt#text, as the sent format checked below shows. Here the
		// picture part is empty.
		send(LI, ME, "li_lei#nt##nt#在吗", false);
		// While the R.id.dongtai page is shown, an incoming message raises the badge to 1 and
		// vibrates for 400 ms.
		Campus.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());
		assertEquals(400, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		menu(R.id.beihangtong);
		// Showing the chat page hides the badge. Messages arriving while it is shown refresh the
		// recent chats instead.
		assertEquals(View.GONE, badge.getVisibility());
		ListView chats = (ListView) main.findViewById(R.id.lv_chat_history);
		assertEquals(1, chats.getAdapter().getCount());
		send(WANG, ME, "wang_fang#nt##nt#你好", false);
		Campus.waitFor(() -> chats.getAdapter().getCount() == 2);
		assertEquals(View.GONE, badge.getVisibility());
		menu(R.id.dongtai);
		// Sent while another page is shown, then checked on return. The newest chat is listed
		// first, and its row shows the uid 34009, not the name carried in the message.
		send("34009", ME, "zhang_0986#nt##nt#你好呀", false);
		menu(R.id.beihangtong);
		assertEquals(3, chats.getAdapter().getCount());
		assertEquals("34009", text(row(chats, 0), R.id.name));
		tab("通讯录");
		send(LI, ME, "li_lei#nt##nt#还在吗", false);
		// On the contacts tab a new message gives a toast instead.
		waitToast("收到新消息");

		shadowOf(main).clearNextStartedActivities();
		// A conflict disconnection asks the user to sign in again. Confirming starts LoginAct,
		// empties the stored userinfo and signs the chat service out.
		disconnect("conflict");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下线通知", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", SharedPreferencesUtils.getString(main, "userinfo", ""));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	/** The stand-in never drops a connection itself: call MainActivity's listener, kept in the stand-in, as the service would. */
	@SuppressWarnings("unchecked")
	static void disconnect(String error) throws Exception {
		List<ConnectionListener> l = (List<ConnectionListener>) field(EMChatManager.getInstance(), "listeners");
		// Only the last listener in the list is called, so MainActivity must be the one that
		// registered most recently. setUp cleared the listeners of earlier tests.
		l.get(l.size() - 1).onDisConnected(error);
	}

	@Test
	public void messagesThatWaitedAllArriveAndRecentChatsShowLastMessageAndUnreadAndOpeningOneClearsIt() throws Exception {
		// ME is a member from the start, so the group message also waits for ME.
		String club = group(LI, "读书会", false, ME);
		sendWhileAway(LI, ME, "li_lei#nt##nt#第一条", false);
		sendWhileAway(LI, ME, "li_lei#nt##nt#第二条[:happy]", false);
		sendWhileAway(WANG, ME, "wang_fang#nt##nt#晚上好", false);
		sendWhileAway(LI, club, "li_lei#nt##nt#大家好", true);
		as(ME);
		// The four waiting messages, three single and one group, arrive on this sign-in, so the
		// badge reads 4.
		Campus.waitFor(() -> "4".equals(badge().getText().toString()));
		menu(R.id.beihangtong);
		ListView chats = (ListView) main.findViewById(R.id.lv_chat_history);
		// They make three conversations, most recent first: the group, then WANG, then LI with two
		// unread.
		assertEquals(3, chats.getAdapter().getCount());
		View g = row(chats, 0), wang = row(chats, 1), li = row(chats, 2);
		assertEquals("读书会", text(g, R.id.name));
		assertEquals("wang_fang", text(wang, R.id.name));
		assertEquals("晚上好", text(wang, R.id.message));
		assertEquals("1", text(wang, R.id.unread_msg_number));
		assertEquals("li_lei", text(li, R.id.name));
		assertEquals("2", text(li, R.id.unread_msg_number));
		assertEquals(View.VISIBLE, li.findViewById(R.id.unread_msg_number).getVisibility());
		assertFaces((TextView) li.findViewById(R.id.message), "第二条[:happy]", 1);
		// The time column shows two-digit hours and minutes.
		assertTrue(text(li, R.id.time).matches("\\d\\d:\\d\\d"));

		shadowOf(main).clearNextStartedActivities();
		chats.performItemClick(g, 0, 0);
		assertChat(shadowOf(main).getNextStartedActivity(), club, "读书会", ImChatActivity.CHATTYPE_GROUP);
		chats.performItemClick(li, 2, 2);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertChat(open, LI, "li_lei", ImChatActivity.CHATTYPE_SINGLE);
		// Opening and closing LI's chat marks it read. Its row badge hides, and the total drops
		// from 4 to 2, WANG's one plus the group's one.
		Robolectric.buildActivity(ImChatActivity.class, open).setup().pause().stop().destroy();
		assertEquals(View.GONE, row(chats, 2).findViewById(R.id.unread_msg_number).getVisibility());
		assertEquals(2, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	@Test
	public void contactsAreSortedWithLettersSearchableAndARowOpensTheChat() {
		menu(R.id.beihangtong);
		tab("通讯录");
		ListView friends = (ListView) main.findViewById(R.id.lv_friendList);
		Campus.waitFor(() -> friends.getAdapter() != null);
		// Contacts are sorted by name, with each row showing its initial as the catalog letter.
		assertEquals(2, friends.getAdapter().getCount());
		assertEquals("li_lei", text(row(friends, 0), R.id.tv_username));
		assertEquals("L", text(row(friends, 0), R.id.sort_catalog));
		assertEquals("wang_fang", text(row(friends, 1), R.id.tv_username));
		assertEquals("W", text(row(friends, 1), R.id.sort_catalog));

		// Touching the sidebar's W shows W in the letter dialog and selects the first contact
		// filed under W, row 1.
		touchW((SideBar) main.findViewById(R.id.sidrbar));
		assertEquals("W", text(main, R.id.dialog));
		assertEquals(1, friends.getSelectedItemPosition());

		EditText search = (EditText) main.findViewById(R.id.filter_edit);
		// The search matches part of a name. 'fang' and 'w' each leave one contact, 'li' leaves
		// LI's, and an empty search restores both.
		search.setText("fang");
		assertEquals(1, friends.getAdapter().getCount());
		search.setText("li");
		assertEquals("li_lei", text(row(friends, 0), R.id.tv_username));
		search.setText("");
		assertEquals(2, friends.getAdapter().getCount());
		search.setText("w");
		assertEquals(1, friends.getAdapter().getCount());
		shadowOf(main).clearNextStartedActivities();
		// With 'w' applied, row 0 is WANG's contact, and clicking it opens a single chat with
		// WANG's uid.
		friends.performItemClick(row(friends, 0), 0, 0);
		assertChat(shadowOf(main).getNextStartedActivity(), WANG, "wang_fang", ImChatActivity.CHATTYPE_SINGLE);

		// Adds a third friendship on the server. refresh() on the pager's static instance reloads
		// it into the list already shown.
		server.put("friends", "[[\"5618\",\"26421\"],[\"5618\",\"41230\"],[\"5618\",\"34009\"]]");
		FriendsPager.instance.refresh();
		Campus.settle();
		assertEquals(3, friends.getAdapter().getCount());
		main = Robolectric.buildActivity(MainActivity.class).setup().get(); // a new main screen reuses the loaded list
		menu(R.id.beihangtong);
		tab("通讯录");
		ListView again = (ListView) main.findViewById(R.id.lv_friendList);
		shadowOf(main).clearNextStartedActivities();
		// The third contact opens a chat with uid 34009 and the name the server gives for that
		// uid.
		again.performItemClick(row(again, 2), 2, 2);
		assertChat(shadowOf(main).getNextStartedActivity(), "34009", "zhang_0986", ImChatActivity.CHATTYPE_SINGLE);
	}

	static void touchW(SideBar bar) {
		// Laid out 20×270, so the touch at y=225 falls 225/270 down the bar, where its W is drawn
		// in this layout.
		bar.layout(0, 0, 20, 270);
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 225, 0));
	}

	@Test
	public void contactsWithNoFriendsTakeALetterTouch() {
		// With no friends, the letter touch still shows its letter in the dialog, with no row to
		// select.
		server.put("friends", "[]");
		menu(R.id.beihangtong);
		tab("通讯录");
		Campus.settle();
		touchW((SideBar) main.findViewById(R.id.sidrbar));
		assertEquals("W", text(main, R.id.dialog));
	}

	@Test
	public void theChatShowsHistoryAndSendsTextWithFacesToAFriendAndAGroup() throws Exception {
		// The message has a picture part and a face tag. Its row shows the sender's name and only
		// the text, with the tag drawn as one image.
		send(LI, ME, "li_lei#nt#http://ihome.example/a.jpg#nt#早[:happy]", false);
		ImChatActivity chat = open(chat(LI, "li_lei", ImChatActivity.CHATTYPE_SINGLE));
		ListView list = (ListView) chat.findViewById(R.id.message_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("li_lei", text(row(list, 0), R.id.tv_userid));
		assertFaces((TextView) row(list, 0).findViewById(R.id.tv_chatcontent), "早[:happy]", 1);

		EditText input = (EditText) chat.findViewById(R.id.chat_content_et);
		input.setText("你好");
		click(chat, R.id.face_btn);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.face_ll).getVisibility());
		ViewPager faces = (ViewPager) chat.findViewById(R.id.face_pager);
		faces.setCurrentItem(1);
		GridView page = null;
		for (int i = 0; i < faces.getChildCount(); i++) {
			GridView g = (GridView) faces.getChildAt(i);
			// Pager children are found by content, not by order. The wanted page is the one whose
			// first item is face NUM, so page 1 starts at that index.
			if (g.getAdapter().getItem(0).equals(EmotionUtil.expressionImgs[IhomeAppcation.NUM])) page = g;
		}
		// Item 1 on that page inserts the tag of face NUM+1 at the cursor, and the tag is drawn as
		// one image span.
		page.performItemClick(null, 1, 1);
		String face = EmotionUtil.expressionImgNames[IhomeAppcation.NUM + 1];
		assertFaces(input, "你好" + face, 1);
		input.setSelection(input.length());
		// Position NUM on the page deletes: one press removes the whole face tag before the
		// cursor.
		page.performItemClick(null, IhomeAppcation.NUM, IhomeAppcation.NUM);
		assertEquals("你好", input.getText().toString());
		input.append("]");
		input.setSelection(input.length());
		// A stray ']' with no tag before it is deleted as a single character.
		page.performItemClick(null, IhomeAppcation.NUM, IhomeAppcation.NUM);
		assertEquals("你好", input.getText().toString());
		page.performItemClick(null, 1, 1);
		// Sending clears the input and appends the message as row 1, under the user's name.
		click(chat, R.id.chat_send_btn);
		assertEquals("", input.getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("demo_user", text(row(list, 1), R.id.tv_userid));
		assertEquals("你好" + face, text(row(list, 1), R.id.tv_chatcontent));
		String pic = IhomeAppcation.userinfo.user_thumbpic;
		// The receiver gets name#nt#thumbnail#nt#text, with the face kept as its tag text.
		assertEquals("demo_user#nt#" + pic + "#nt#你好" + face, got(LI, ME));

		String club = group(LI, "读书会", false, ME);
		send(LI, club, "li_lei#nt##nt#大家好", true);
		ImChatActivity groupChat = open(chat(club, "读书会", ImChatActivity.CHATTYPE_GROUP));
		// Group chats show the add action that leads to the group's details.
		assertEquals(View.VISIBLE, groupChat.findViewById(R.id.activity_action_add).getVisibility());
		assertEquals("大家好", text(row((ListView) groupChat.findViewById(R.id.message_listview), 0), R.id.tv_chatcontent));
		type(groupChat, R.id.chat_content_et, "收到");
		click(groupChat, R.id.chat_send_btn);
		assertEquals("demo_user#nt#" + pic + "#nt#收到", got(LI, club));
	}

	@Test
	public void myGroupsCreateJoinMembersExitDissolveAndTheGroupQr() throws Exception {
		// A group owned by LI without ME, so it appears only in the public list.
		String club = group(LI, "读书会", false);
		menu(R.id.beihangtong);
		tab("群组");
		ListView groups = (ListView) main.findViewById(R.id.lv_group);
		Campus.waitFor(() -> groups.getAdapter() != null);
		assertEquals(0, groups.getAdapter().getCount());

		NewGroupActivity create = open(popup(R.id.btn_create_group));
		type(create, R.id.group_name_et, "羽毛球");
		click(create, R.id.activity_action_save);
		waitToast("创建成功");
		Campus.waitFor(() -> groups.getAdapter().getCount() == 1);
		assertEquals("羽毛球", text(row(groups, 0), R.id.tv_group_name));

		PublicGroupsActivity pub = open(popup(R.id.btn_add_group));
		ListView all = (ListView) pub.findViewById(R.id.lv_public_groups);
		Campus.waitFor(() -> all.getAdapter() != null);
		assertEquals(2, all.getAdapter().getCount());
		// Row 0 of the public list is LI's group. Its join button becomes enabled once the group
		// is loaded.
		all.performItemClick(null, 0, 0);
		GroupSimpleDetailActivity simple = open(shadowOf(pub).getNextStartedActivity());
		Button join = (Button) simple.findViewById(R.id.add_to_group_btn);
		Campus.waitFor(join::isEnabled);
		assertEquals(LI, text(simple, R.id.admin_tv));
		join.performClick();
		waitToast("入群成功");
		Campus.waitFor(() -> groups.getAdapter().getCount() == 2);

		shadowOf(main).clearNextStartedActivities();
		// After the join, the group ME created sits in row 1.
		assertEquals("羽毛球", text(row(groups, 1), R.id.tv_group_name));
		groups.performItemClick(null, 1, 1);
		ImChatActivity chat = open(shadowOf(main).getNextStartedActivity());
		click(chat, R.id.activity_action_add);
		// The details screen is started for a result.
		Intent detailsIntent = shadowOf(chat).getNextStartedActivityForResult().intent;
		GroupDetailsActivity owner = openDetails(detailsIntent);
		// As owner, ME sees dissolve instead of exit, and the member count is 1.
		assertEquals(View.VISIBLE, owner.findViewById(R.id.exitdel_group_btn).getVisibility());
		assertEquals(View.GONE, owner.findViewById(R.id.exit_group_btn).getVisibility());
		assertEquals("1", text(owner, R.id.memgers_count_tv));
		Campus.waitFor(() -> "demo_user".equals(text(owner, R.id.admin_tv)));
		ImageView qr = (ImageView) owner.findViewById(R.id.qrcode_img);
		Campus.waitFor(() -> qr.getDrawable() != null);
		// The group's QR picture must decode back to the group id.
		assertEquals(detailsIntent.getStringExtra("groupId"), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));

		click(owner, R.id.add_member_btn);
		Intent pick = shadowOf(owner).getNextStartedActivityForResult().intent;
		AddGroupMembersActivity picker = open(pick);
		((CheckBox) row((ListView) picker.findViewById(R.id.listview), 1).findViewById(R.id.checkbox)).setChecked(true);
		click(picker, R.id.activity_action_save);
		assertArrayEquals(new String[] { WANG }, shadowOf(picker).getResultIntent().getStringArrayExtra("newmembers"));
		// Hands the picker's result to the details screen, which then adds the member and updates
		// the count to 2.
		shadowOf(owner).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitToast("添加成员成功");
		assertEquals("2", text(owner, R.id.memgers_count_tv));
		click(owner, R.id.exitdel_group_btn);
		waitToast("解散群成功");
		// Dissolving removes the group from ME's list.
		Campus.waitFor(() -> groups.getAdapter().getCount() == 1);

		// As a plain member of LI's group, ME has no add button, and exiting removes the group.
		GroupDetailsActivity member = openDetails(details(club));
		assertEquals(View.GONE, member.findViewById(R.id.add_member_btn).getVisibility());
		click(member, R.id.exit_group_btn);
		waitToast("退群成功");
		Campus.waitFor(() -> groups.getAdapter().getCount() == 0);
	}

	/** The camera stand-in: the user picks a picture; the test writes it (a QR code of text, or a blank one). */
	static Intent scan(Intent capture, String text) throws Exception {
		CaptureActivity cap = open(capture);
		// The capture screen's pick-image button asks for content, and the test answers with a PNG
		// in a temp file.
		click(cap, R.id.btn_pick_image);
		Intent pick = shadowOf(cap).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File f = File.createTempFile("scan", ".png");
		// A blank 60×60 bitmap holds no code and covers the no-match case.
		Bitmap picture = text == null ? Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888) : QRCodeUtil.CreateCode(cap, text);
		shadowOf(cap).receiveResult(pick, Activity.RESULT_OK, gallery(f, picture));
		// What starts after the result depends on the decoded text, so callers either read this
		// intent or open it.
		return shadowOf(cap).getNextStartedActivity();
	}

	@Test
	public void aScannedUserQrAddsOrMessagesAndAGroupQrOpensTheGroup() throws Exception {
		menu(R.id.beihangtong);
		assertEquals(AddFriendsAct.class.getName(), popup(R.id.btn_add_friends).getComponent().getClassName());
		// A uid that is not a friend opens a card offering to add. Confirming the dialog sends a
		// friend request.
		QRCodeSacnAct card = open(scan(popup(R.id.btn_sacn_qrcode), "34009"));
		Campus.waitFor(() -> "zhang_0986".equals(text(card, R.id.tv_uname)));
		click(card, R.id.btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_BT).performClick();
		waitToast("已发出申请，请等待好友添加");

		QRCodeSacnAct friend = open(scan(popup(R.id.btn_sacn_qrcode), LI));
		// A friend's code shows the message button instead, which opens a single chat.
		Campus.waitFor(() -> "发消息".equals(text(friend, R.id.btn)));
		click(friend, R.id.btn);
		assertChat(shadowOf(friend).getNextStartedActivity(), LI, "li_lei", ImChatActivity.CHATTYPE_SINGLE);

		String club = group(LI, "读书会", false);
		tab("群组");
		// A group id's code starts the group details with that id. Joining then adds ME to the
		// group on the server.
		Intent group = scan(popup(R.id.btn_sacn_qrcode), club);
		assertEquals(club, group.getStringExtra("groupId"));
		click(openDetails(group), R.id.join_group_btn);
		waitToast("入群成功");
		assertTrue(EMGroupManager.getInstance().getGroupFromServer(club).getMembers().contains(ME));
	}

	@Test
	public void theOpenChatTakesItsOwnMessagesAndDisconnectsToastByNetwork() throws Exception {
		// This chat is open before LI's message arrives, so the message lands in its list without
		// raising the badge. A message without the #nt# parts shows the sender's uid and its whole
		// text.
		ImChatActivity chat = open(chat(LI, "li_lei", ImChatActivity.CHATTYPE_SINGLE));
		ListView list = (ListView) chat.findViewById(R.id.message_listview);
		send(LI, ME, "没有名字的消息", false);
		Campus.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(LI, text(row(list, 0), R.id.tv_userid));
		assertEquals("没有名字的消息", text(row(list, 0), R.id.tv_chatcontent));
		assertEquals(View.GONE, badge().getVisibility());
		// A message from a different peer stays out of the open chat and raises the badge.
		send(WANG, ME, "wang_fang#nt##nt#嗨", false);
		Campus.waitFor(() -> badge().getVisibility() == View.VISIBLE);
		assertEquals("1", badge().getText().toString());
		assertEquals(1, list.getAdapter().getCount());

		// A non-conflict disconnect toasts by network state. With a network it reports the chat
		// server as unreachable, and with no active network it reports that the network is
		// unavailable.
		disconnect("connection reset");
		assertEquals("连接不到聊天服务器", ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		disconnect("connection reset");
		assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void groupRulesBlankNameMembersOnlyMemberButtonsAndScanMisses() throws Exception {
		NewGroupActivity create = open(new Intent(app, NewGroupActivity.class));
		// A name of only spaces is refused. After a pause the screen is still open and no group
		// exists.
		type(create, R.id.group_name_et, "  ");
		click(create, R.id.activity_action_save);
		// The fixed pause gives any background creation time to finish before checking that
		// nothing happened.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(create.isFinishing());
		assertEquals(0, EMGroupManager.getInstance().getAllGroups().size());

		String closed = group(LI, "内部群", true);
		GroupDetailsActivity outsider = openDetails(details(closed));
		assertEquals(View.GONE, outsider.findViewById(R.id.exit_group_btn).getVisibility());
		// Asking to join a members-only group only sends a request, so ME is still not a member.
		click(outsider, R.id.join_group_btn);
		waitToast("申请入群成功，等待群主审核");
		assertFalse(EMGroupManager.getInstance().getGroupFromServer(closed).getMembers().contains(ME));
		GroupDetailsActivity member = openDetails(details(group(LI, "开放群", false, ME)));
		assertTrue(openDetails(details(LI)).isFinishing()); // a user's code read as a group's
		assertEquals("获取群资料失败", ShadowToast.getTextOfLatestToast());
		// A plain member sees only the exit button.
		for (int id : new int[] { R.id.add_member_btn, R.id.exitdel_group_btn, R.id.join_group_btn })
			assertEquals(View.GONE, member.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, member.findViewById(R.id.exit_group_btn).getVisibility());

		menu(R.id.beihangtong);
		Intent capture = popup(R.id.btn_sacn_qrcode);
		// The blank picture decodes to nothing and gives the no-QR toast.
		scan(capture, null);
		assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
		// Scanning one's own code opens the card, but adding is refused with the same-user toast.
		QRCodeSacnAct self = open(scan(capture, ME));
		Campus.waitFor(() -> "demo_user".equals(text(self, R.id.tv_uname)));
		click(self, R.id.btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_BT).performClick();
		waitToast("与当前用户为同一用户");
	}
}
