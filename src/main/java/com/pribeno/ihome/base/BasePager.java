/*
 * Base class for pages hosted inside MainActivity. The constructor stores the context and the
 * signed-in user in static fields, builds the page's view through the subclass's initView, takes
 * the activity's sliding menu, then calls the onResum and onPause hooks. Subclasses supply view,
 * data and lifecycle methods, plus handlers for roster and message events, which ContacterReceiver
 * routes by broadcast action. Helpers send XMPP presence packets, edit nicknames, groups and
 * roster entries through the shared connection, open one-to-one chats and send HTTP requests
 * through xUtils. MyHttpTask starts its AsyncTask only when the network check passes.
 */
package com.pribeno.ihome.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.NetUtil;
import com.pribeno.ihome.utils.PromptManager;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.ihome.xmpp.manager.ContacterManager;
import com.pribeno.ihome.xmpp.manager.XmppConnectionManager;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.utils.StringUtil;

import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

public abstract class BasePager {
	private View view;
	/**
	 * Static, so the context of the last page built is the one every page uses, including
	 * createChat and MyHttpTask.
	 */
	public static Context ct;
	/**
	 * Parsed from preferences again by every constructor, so the last page built sets it for all
	 * pages.
	 */
	public static User user;
	public LinearLayout titbar;
	public boolean isLoadSuccessData = false;
	public static List<Friends> SourceDateList = null;
	protected int noticeNum = 0;

	
	public RelativeLayout rl_title;
	public Button btn_left;
	public Button btn_right;
	public ImageButton imgbtn_left;
	public ImageButton imgbtn_right;
	public ImageButton imgbtn_text;
	public TextView txt_title;
	public ImageButton imgBtn_chat;

	public TextView show_year_view, show_month_view, show_week_view;// 显示月，周,年
	public RelativeLayout calendar_rl;

	/**
	 * ct must be a MainActivity or the cast throws ClassCastException. initView runs before sm is
	 * assigned and before the subclass's own field initializers run, so it must not rely on
	 * either.
	 */
	public BasePager(Context ct) {
		BasePager.ct = ct;
		String userinfo = SharedPreferencesUtils.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		view = initView();
		sm = ((MainActivity) ct).getSlidingMenu();
		onResum();
		onPause();
	}

	public void onPause() {
	}

	public abstract View initView();

	public abstract void initData();

	public View getRootView() {
		return view;
	}

	public void initTitleBar(View view) {
		titbar = (LinearLayout) view.findViewById(R.id.title_bar);
		rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
		btn_left = (Button) view.findViewById(R.id.btn_left);
		// The layout must contain these ids; the two text buttons and two image buttons are used
		// at once, so a missing one throws NullPointerException.
		btn_left.setVisibility(View.GONE);
		btn_right = (Button) view.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		imgbtn_left = (ImageButton) view.findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.img_menu);
		imgbtn_right = (ImageButton) view.findViewById(R.id.imgbtn_right);
		imgbtn_right.setImageResource(R.drawable.jiahao_white);
		imgbtn_text = (ImageButton) view.findViewById(R.id.imgbtn_text);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		imgBtn_chat = (ImageButton) view.findViewById(R.id.imgbtn_right_chat);

		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sm.toggle();
			}
		});

		calendar_rl = (RelativeLayout) view.findViewById(R.id.calendar_rl);
		show_month_view = (TextView) view.findViewById(R.id.show_month_view);
		show_week_view = (TextView) view.findViewById(R.id.show_week_view);
		show_year_view = (TextView) view.findViewById(R.id.show_year_view);

	}

	/*
	 * 从网络的到数据
	 */

	public void loadData(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> requestCallBack) {

		// A new HttpUtils is built per request, and null params become an empty RequestParams so
		// send always gets an object.
		HttpUtils httpUtils = new HttpUtils();
		if (null == params)
			params = new RequestParams();
		httpUtils.send(method, url, params, requestCallBack);
	}

	public abstract void init();

	/**
	 * Reads the user and notice extras up front and then dispatches on the action. Roster actions
	 * pass the user, the message action passes the notice, and unmatched actions do nothing.
	 */
	private class ContacterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			/** 联系人变动 */

			com.pribeno.ihome.xmpp.modle.User user = (com.pribeno.ihome.xmpp.modle.User) intent
					.getParcelableExtra("lovesong_user");
			Notice notice = (Notice) intent.getSerializableExtra("notice");
			if ("roster.added".equals(action)) {
				addUserReceive(user);
			} else if ("roster.deleted".equals(action)) {
				deleteUserReceive(user);
			} else if ("roster.presence.changed".equals(action)) {
				changePresenceReceive(user);
			} else if ("roster.updated".equals(action)) {
				updateUserReceive(user);
			} else if ("roster.subscribe".equals(action)) {
				String from = intent
						.getStringExtra("roster.subscribe.from");
				subscripUserReceive(from);
			} else if ("roster.newmessage".equals(action)) {
				String noticeId = intent.getStringExtra("noticeId");
				System.out.println("有消息来了---basepager" + noticeId);
				msgReceive(notice);
			} else if ("action_reconnect_state".equals(action)) {
				// If the extra is absent, reconnect_state counts as true.
				boolean retry_state = intent.getBooleanExtra("reconnect_state",
						true);
				handReConnect(retry_state);
			}
		}

	}

	protected abstract void addUserReceive(com.pribeno.ihome.xmpp.modle.User user);

	protected abstract void deleteUserReceive(com.pribeno.ihome.xmpp.modle.User user);

	protected abstract void changePresenceReceive(com.pribeno.ihome.xmpp.modle.User user);

	protected abstract void updateUserReceive(com.pribeno.ihome.xmpp.modle.User user);

	protected abstract void subscripUserReceive(String userJid);

	protected abstract void msgReceive(Notice notice);

	protected abstract void handReConnect(boolean retry_state);

	public void onResum() {
	}

	public abstract void onStop();

	// /////////////////////////////////////添加联系人订阅处理////////////////////////////////////////////

	protected void sendSubscribe(Presence.Type subscribed, String from) {

		// The caller picks the presence type, for example subscribed to accept a request. Send
		// failures are printed rather than thrown.
		Presence subscription = new Presence(subscribed);
		subscription.setTo(from);
		try {

			XmppConnectionManager.getInstance().getConnection().sendPacket(subscription);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void setNickname(com.pribeno.ihome.xmpp.modle.User user, String nickname) {
		try {
			ContacterManager.setNickname(user, nickname, XmppConnectionManager
					.getInstance().getConnection());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void addUserToGroup(com.pribeno.ihome.xmpp.modle.User user,
			String newGroup) {
		// Null users, empty names and the two built-in group names are skipped, so those groups
		// are never changed here.
		if (user != null && StringUtil.notEmpty(newGroup)) {
			if (!"所有好友".equals(newGroup) && !"未分组好友".equals(newGroup)) {
				ContacterManager.addUserToGroup(user, newGroup,
						XmppConnectionManager.getInstance().getConnection());
			}
		}
	}

	protected void removeUserFromGroup(
			com.pribeno.ihome.xmpp.modle.User user, String groupName) {
		if (user != null && StringUtil.notEmpty(groupName)) {
			if (!"所有好友".equals(groupName) && !"未分组好友".equals(groupName)) {
				ContacterManager.removeUserFromGroup(user, groupName,
						XmppConnectionManager.getInstance().getConnection());
			}

		}
	}

	/**
	 * Unlike the helpers above, these roster calls pass XMPPException on to the caller.
	 */
	protected void createSubscriber(String userjid, String suname,
			String[] groups) throws XMPPException {
		XmppConnectionManager.getInstance()
				.getConnection()
				.getRoster()
				.createEntry(userjid, suname,
						groups);
	}

	protected void removeSubscriber(String userjid) throws XMPPException {
		ContacterManager.deleteUser(userjid);
	}

	protected void updateGroupName(String oldname, String newname) {
		XmppConnectionManager.getInstance().getConnection().getRoster()
				.getGroup(oldname).setName(newname);
	}

	protected void addGroup(String groupName) {
		ContacterManager.addGroup(groupName, XmppConnectionManager.getInstance()
				.getConnection());
	}

	protected void createChat(com.pribeno.ihome.xmpp.modle.User user) {
		Intent intent = new Intent(ct, ImChatActivity.class);
		System.out.println("用户的JID----" + user.getJID());
		// The chat id is the part of the JID before @, so "u1@host" gives "u1".
		intent.putExtra("chatId", user.getJID().split("@")[0]);
		intent.putExtra("chatType", ImChatActivity.CHATTYPE_SINGLE);
		ct.startActivity(intent);

	}

	/**
	 * Scans every group's users for an exact JID match, skipping null or empty lists, and returns
	 * true at the first match.
	 */
	protected boolean isExitJid(String jid,
			List<ContacterManager.MRosterGroup> Contacters) {
		for (ContacterManager.MRosterGroup m : Contacters) {

			List<com.pribeno.ihome.xmpp.modle.User> users = m.getUsers();
			if (users != null && users.size() > 0) {
				for (com.pribeno.ihome.xmpp.modle.User user : users) {
					if (user.getJID().equals(jid)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Set in the constructor from MainActivity, after initView has already run.
	 */
	public SlidingMenu sm;

	public abstract class MyHttpTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {

		/**
		 * 有网络时执行任务，否则提示无网络并返回 null
		 */
		public final AsyncTask<Params, Progress, Result> executeProxy(
				Params... params) {
			// When there is no network it shows a prompt and returns null, so callers must check
			// the result before using it.
			if (NetUtil.CheckNetWork(ct)) {
				return super.execute(params);
			} else {
				PromptManager.showNoNetWork(ct);
				return null;
			}
		}
	}
}
