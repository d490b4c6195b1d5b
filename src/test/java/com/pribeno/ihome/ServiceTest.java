/*
 * Exercises the service hall, mail, the sign-in bridge, settings, the update flow and card
 * activation under Robolectric, judging each by the intents it starts, the toasts it shows and the
 * broadcasts it answers. Tests start from main() or from one opened activity, act through the
 * Campus helpers, and read results with next(), toast() or shadowOf(app). Server work is
 * asynchronous, so every assertion that follows it waits first. Campus.serverDown, server.put and
 * server.reset steer the replies into the error and up-to-date branches.
 */
package com.pribeno.ihome;

import static com.pribeno.ihome.Campus.click;
import static com.pribeno.ihome.Campus.open;
import static com.pribeno.ihome.Campus.row;
import static com.pribeno.ihome.Campus.text;
import static com.pribeno.ihome.Campus.type;
import static com.pribeno.ihome.Campus.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.pribeno.frame.update.UpdateActivity;
import com.pribeno.frame.update.UpdateUtil;
import com.pribeno.ihome.activity.MailActivity;
import com.pribeno.ihome.activity.NewStudentsActivity;
import com.pribeno.ihome.activity.NewStudentsDetailActivity;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.xmpp.db.DBHelper;
import com.pribeno.ihome.xmpp.modle.Notice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The service hall and its sign-in bridge, settings, the update check, card activation. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest extends PagesBase {

	/**
	 * Taps one cell and pops the next started intent from the shadow application, or null when the
	 * tap started none. Each call consumes one intent, so reads must follow the taps in order.
	 */
	private Intent tile(GridView grid, int position) {
		tap(grid, position);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void serviceTilesOpenTheirAppOrPage() {
		main();
		GridView grid = (GridView) menu(R.id.fuwu).findViewById(R.id.service_home);
		// The count and a row label are joined so that one assertion checks both: 15 tiles, with
		// the mail entry at row 12.
		assertEquals("15 邮箱", grid.getCount() + " " + text(row(grid, 12), R.id.tv_album_name));
		// Until a launcher activity exists for its package, tile 0 opens a web address; tile 9
		// opens an apk download address.
		assertEquals("https://assistant.example/app/", tile(grid, 0).getDataString());
		assertEquals("https://assistant.example/AnGeoMap/AnGeoMap.apk", tile(grid, 9).getDataString());
		assertEquals("http://m.abroad-office.example", tile(grid, 6).getDataString());
		// Registers a launcher activity, in the shadow package manager, for the package tile 0
		// looks for. The same tap then starts that app's component instead of the web address.
		ResolveInfo installed = new ResolveInfo();
		installed.activityInfo = new ActivityInfo();
		installed.activityInfo.packageName = "com.lantunet.MobileCampus.buaa";
		installed.activityInfo.name = "com.lantunet.MobileCampus.buaa.Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.lantunet.MobileCampus.buaa"), installed);
		assertEquals("com.lantunet.MobileCampus.buaa.Main", tile(grid, 0).getComponent().getClassName());
		assertEquals(null, tile(grid, 1));
		assertEquals("正在开发中..", toast());
		assertEquals(MailActivity.class.getName(), tile(grid, 12).getComponent().getClassName());
		// Tile 13 opens the new-students page; its life_card item opens a detail page that shows
		// the life_card string resource.
		click(open(NewStudentsActivity.class, tile(grid, 13)), R.id.life_card);
		NewStudentsDetailActivity card = open(NewStudentsDetailActivity.class, next());
		assertEquals(card.getString(R.string.life_card), text(card, R.id.content));
	}

	@Test
	public void mailAsksForALoginThenListsThatAccountsMailboxAndRemembersIt() {
		// With no stored mail account the login panel is visible, and an empty user id is refused
		// with a toast before any request is made.
		MailActivity mail = open(MailActivity.class);
		ListView mails = (ListView) mail.findViewById(R.id.listView);
		View login = mail.findViewById(R.id.ll_mail_login);
		assertEquals(View.VISIBLE, login.getVisibility());
		click(mail, R.id.btn_login);
		assertEquals("用户名不能为空", toast());
		type(mail, R.id.uid, "10235");
		type(mail, R.id.passworld, "mail456");
		click(mail, R.id.btn_login);
		// Login runs in the background, so this waits until the panel hides and the single mailbox
		// message has loaded.
		Campus.waitFor(() -> login.getVisibility() == View.GONE && mails.getCount() == 1);
		assertEquals("社团招新", text(row(mails, 0), R.id.subject));
		// The user id kept under mail_uid is what lets the second MailActivity skip the panel and
		// load the list by itself.
		assertEquals("10235", SharedPreferencesUtils.getString(app, "mail_uid", null));
		MailActivity again = open(MailActivity.class);
		assertEquals(View.GONE, again.findViewById(R.id.ll_mail_login).getVisibility());
		ListView remembered = (ListView) again.findViewById(R.id.listView);
		Campus.waitFor(() -> remembered.getCount() == 1);
	}

	/** A sign-in request from another app: answered once, with the server's verifier for the state sent. */
	private Intent ask(String action, String reply) throws Exception {
		app.sendBroadcast(new Intent(action).putExtra("state", "s42").putExtra("appId", "CONSUMER_KEY_PLACEHOLDER"));
		// Waits for the first reply, then settles so that a late second reply would also be
		// recorded before the count of exactly one is checked.
		Campus.waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> reply.equals(i.getAction())));
		Campus.settle();
		Intent[] answers = shadowOf(app).getBroadcastIntents().stream().filter(i -> reply.equals(i.getAction())).toArray(Intent[]::new);
		assertEquals(1, answers.length);
		assertEquals("s42 1", answers[0].getStringExtra("state") + " " + answers[0].getStringExtra("auth"));
		assertTrue(answers[0].getStringExtra("verifier").matches("[0-9a-f]{16}"));
		return answers[0];
	}

	@Test
	public void theDiningAndMapAppsGetOneSignInAnswerEach() throws Exception {
		main();
		// Each request action is answered with its own reply action, addressed through setPackage
		// to a different app.
		assertEquals("com.autonavi.redhat", ask("com.pribeno.ihome.broad", "com.autonavi.redhat.broad").getPackage());
		assertEquals("com.autonavi.angeomap", ask("com.pribeno.ihome.beihangbroad", "com.autonavi.angeomap.broad").getPackage());
	}

	@Test
	public void settingsShowNoticesOpinionAndAbout() {
		// Writes one unread friend request straight into im_notice before main(), so the notice
		// list has a row to show.
		SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
		ContentValues notice = new ContentValues();
		notice.put("notice_from", "26421");
		notice.put("content", "li_lei 请求加你为好友");
		notice.put("status", Notice.UNREAD);
		db.insert("im_notice", null, notice);
		db.close();
		main();
		View page = menu(R.id.set_tv);
		waitText(page, R.id.seting_user_name, "demo_user");
		assertEquals("关于ihome（当前版本:1.5)", text(page, R.id.about));
		page.findViewById(R.id.tv_notion).performClick();
		ListView notices = (ListView) open(NoticeAct.class, next()).findViewById(R.id.lv_notice);
		assertEquals("li_lei 请求加你为好友", text(row(notices, 0), R.id.tv_notice_content));
		page.findViewById(R.id.yijian).performClick();
		OpinionAct opinion = open(OpinionAct.class, next());
		click(opinion, R.id.send_opinion);
		assertEquals("亲,意见不能为空哦", toast());
		type(opinion, R.id.opinion_text, "希望增加课表");
		click(opinion, R.id.send_opinion);
		assertEquals("意见反馈成功,我们将在最短的时间内帮你处理", toast());
		assertEquals("", text(opinion, R.id.opinion_text));
		page.findViewById(R.id.about).performClick();
		assertEquals("当前版本:1.5", text(open(AboutAct.class, next()), R.id.tv_version));
	}

	@Test
	public void aNewerVersionAtStartDownloadsTheApkAndOffersToInstallIt() {
		// With GlobalParams.isUpdate cleared, the first intent after main() is the update offer,
		// carrying the newer version and its apk address as extras.
		GlobalParams.isUpdate = false;
		main();
		Intent offer = next();
		assertEquals("1.6 http://ihome.example/download/ihome_1.6.apk", offer.getStringExtra("version") + " " + offer.getStringExtra("appAddress"));
		UpdateActivity update = open(UpdateActivity.class, offer);
		assertEquals("检测到新版本 1.6，确认下载？", text(update, R.id.title_TV));
		// The same confirm button first starts the download, and once the title reads download
		// complete it starts the install.
		click(update, R.id.confirm_BT);
		waitText(update.getWindow().getDecorView(), R.id.title_TV, "下载完成，确认安装？");
		// The download goes to UpdateUtil.downLoadPath, and the install intent below must point at
		// that same file.
		File apk = new File(UpdateUtil.downLoadPath);
		assertEquals(4096, apk.length());
		click(update, R.id.confirm_BT);
		Intent install = next();
		assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive " + apk.getPath(),
				install.getAction() + " " + install.getType() + " " + install.getData().getPath());
		assertTrue(update.isFinishing());
	}

	@Test
	public void theVersionItemComparesWithTheServerAndAFailedDownloadOffersToQuit() throws Exception {
		main();
		View page = menu(R.id.set_tv);
		// A preset reply naming 1.5, the running version, gives the up-to-date toast. After
		// server.reset the reply is newer, so the same click starts UpdateActivity instead.
		server.put("version", "{\"type\":\"android\",\"version\":\"1.5\",\"date\":\"2014-06-01\",\"description\":\"\","
				+ "\"app_address\":\"http://ihome.example/download/Ihome_1.5.apk\"}");
		page.findViewById(R.id.version).performClick();
		waitToast("当前为最新版本(1.5)");
		server.reset();
		page.findViewById(R.id.version).performClick();
		assertEquals(UpdateActivity.class.getName(), next().getComponent().getClassName());
		Campus.serverDown();
		page.findViewById(R.id.version).performClick();
		waitToast("服务端繁忙，无响应..");
		// Opened directly while the server is down, the download fails, and in that state confirm
		// finishes the activity.
		UpdateActivity update = open(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("version", "1.6")
				.putExtra("appAddress", "http://ihome.example/download/ihome_1.6.apk"));
		click(update, R.id.confirm_BT);
		waitText(update.getWindow().getDecorView(), R.id.title_TV, "下载失败，退出更新？");
		click(update, R.id.confirm_BT);
		assertTrue(update.isFinishing());
		// An empty local file as the source also ends in the failure title, so a zero-length
		// download is never offered for install.
		File empty = File.createTempFile("ihome", ".apk");
		UpdateActivity blank = open(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("version", "1.6")
				.putExtra("appAddress", empty.toURI().toString()));
		click(blank, R.id.confirm_BT);
		waitText(blank.getWindow().getDecorView(), R.id.title_TV, "下载失败，退出更新？");
	}

	@Test
	public void cardActivationChecksEachTabsFieldsThenSendsTheFormAndShowsTheAnswer() throws Exception {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		click(login, R.id.tv_wjpwd);
		NewActivation card = open(NewActivation.class, next());
		// Each row holds a name, a birthday and the expected toast. The new-student tab checks
		// name, then birthday, then email, and reports the first empty one.
		String[][] steps = { { "", "", "姓名不能为空" }, { "张明", "", "生日不能为空" }, { "张明", "2000-01-01", "邮箱不能为空" } };
		for (String[] step : steps) {
			type(card, R.id.et_name, step[0]);
			type(card, R.id.et_birthday, step[1]);
			click(card, R.id.btn_right);
			assertEquals(step[2], toast());
		}
		click(card, R.id.tv_yikatongjihuo);
		// The card tab hides the name fields and shows the card number; it checks the card number
		// first, then the ID number.
		Campus.waitFor(() -> card.findViewById(R.id.et_card_no).isShown() && !card.findViewById(R.id.et_name).isShown());
		click(card, R.id.btn_right);
		assertEquals("卡号不能为空", toast());
		type(card, R.id.et_card_no, "20140001");
		click(card, R.id.btn_right);
		assertEquals("身份证号不能为空", toast());
		click(card, R.id.tv_new_student);
		Campus.waitFor(() -> card.findViewById(R.id.et_name).isShown());
		// The name still holds the value typed earlier, so it is cleared to show that the check
		// applies again after switching back.
		type(card, R.id.et_name, "");
		click(card, R.id.btn_right);
		assertEquals("姓名不能为空", toast());
		type(card, R.id.et_name, "赵一鸣");
		type(card, R.id.et_birthday, "2000-03-15");
		type(card, R.id.et_email, "zhao_ym@university.example");
		click(card, R.id.btn_right);
		waitToast("开卡成功");
		click(card, R.id.btn_right);
		waitToast("该新生已开卡");
		click(card, R.id.tv_yikatongjihuo);
		Campus.waitFor(() -> card.findViewById(R.id.et_card_no).isShown());
		// An ID number that does not match card 20140001 is refused; the matching one activates
		// the card.
		type(card, R.id.et_id_no, "110101200107020022");
		click(card, R.id.btn_right);
		waitToast("卡号与身份证号不符");
		type(card, R.id.et_id_no, "110101200003150011");
		click(card, R.id.btn_right);
		waitToast("激活成功");
		Campus.serverDown();
		click(card, R.id.btn_right);
		waitToast("服务端繁忙，无响应..");
	}
}
