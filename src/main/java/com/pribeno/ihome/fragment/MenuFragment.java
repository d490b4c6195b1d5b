/*
 * Builds the side menu: each tap records the menu id, switches the pager of MainActivity's home
 * fragment to a fixed page index and closes the sliding menu. initView starts MyAysnTask to load
 * the user's name and thumbnail, reads unread notices, and registers a content observer and a
 * broadcast receiver. The receiver and IauthTask form a round trip with an external app: an
 * incoming broadcast supplies state and appId, which are stored in fields. The task then fetches a
 * verifier with them and broadcasts verifier, state and auth back to that app's package.
 */
package com.pribeno.ihome.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.LoginAct;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.UserHomeAct;
import com.pribeno.ihome.base.BaseFragmenet;
import com.pribeno.ihome.bean.IauthBean;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.CircularImage;
import com.pribeno.ihome.xmpp.db.dao.NoticeDaoImpl;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.List;

public class MenuFragment extends BaseFragmenet implements View.OnClickListener {
	/**
	 * Action of the reply broadcast that IauthTask sends.
	 */
	private static String ACTION = "com.autonavi.redhat.broad";
	/**
	 * Action this fragment listens for to receive state and appId.
	 */
	private static String IHomeAction_EAT = "com.pribeno.ihome.broad";
	private Intent intent;

	@ViewInject(R.id.username)
	private TextView username;
	@ViewInject(R.id.set_tv)
	private TextView set_tv;
	@ViewInject(R.id.home)
	private TextView home;
	@ViewInject(R.id.dongtai)
	private TextView dongtai;
	@ViewInject(R.id.beihangtong)
	private TextView beihangtong;
	@ViewInject(R.id.aidingbao)
	private TextView aidingbao;
	@ViewInject(R.id.xiaolianqiang)
	private TextView xiaolianqiang;
	@ViewInject(R.id.gonggongzhuye)
	private TextView gonggongzhuye;
	@ViewInject(R.id.fuwu)
	private TextView fuwu;
	@ViewInject(R.id.caclenr)
	private TextView calcenr;
	@ViewInject(R.id.news)
	private TextView news;
	@ViewInject(R.id.bhmap)
	private TextView bhmap;
	@ViewInject(R.id.bhphoto)
	private TextView bhphoto;
	@ViewInject(R.id.tv_unregister)
	private TextView unregister;
	@ViewInject(R.id.btn_left_menus)
	private ImageView setting;
	@ViewInject(R.id.unread_msg_number)
	private TextView unread_msg_number;
	@ViewInject(R.id.iv_user_photos)
	private CircularImage user_photot;
	private IauthBean iauthBean;
	private BitmapUtils bitmapUtils;
	private String appID = null;
	private String state = null;
	private User user;
	private MyReciver reciver;
	private List<Notice> unReadNoticeList;
	private myObserver observer;
	/**
	 * 当前菜单id
	 */
	public static int currentMenuId;

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_menu_oldapi, null);
		ViewUtils.inject(this, view);
		bitmapUtils = new BitmapUtils(ct);
		// The task reads the stored user info itself when constructed, so starting it before user
		// is assigned below does not affect it.
		new MyAysnTask().execute();
		String userinfo = SharedPreferencesUtils
				.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		NoticeDaoImpl noticeDaoImpl = new NoticeDaoImpl(ct);
		unReadNoticeList = noticeDaoImpl.getUnReadNoticeList();
		Uri uri = Uri.parse("content://com.pribeno.ihome");
		observer = new myObserver(new Handler());
		// With notifyForDescendants false, only changes reported for exactly this URI reach the
		// observer.
		ct.getContentResolver().registerContentObserver(uri, false, observer);
		
		reciver = new MyReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(IHomeAction_EAT);
		// Registered on ct; onDestroy unregisters it from ct, so each initView call must be
		// matched by one onDestroy.
		ct.registerReceiver(reciver, filter);
		return view;
	}

	@Override
	public void setOnClickListener() {
		username.setOnClickListener(this);
		dongtai.setOnClickListener(this);
		beihangtong.setOnClickListener(this);
		fuwu.setOnClickListener(this);
		calcenr.setOnClickListener(this);
		news.setOnClickListener(this);
		bhmap.setOnClickListener(this);
		bhphoto.setOnClickListener(this);
		setting.setOnClickListener(this);
		set_tv.setOnClickListener(this);
		user_photot.setOnClickListener(this);
		xiaolianqiang.setOnClickListener(this);
		aidingbao.setOnClickListener(this);
		home.setOnClickListener(this);
		gonggongzhuye.setOnClickListener(this);
		unregister.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {


	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		currentMenuId = v.getId();
		// The sliding menu is created on demand when sm or ct is missing; the pager calls below
		// cast ct to MainActivity, so this fragment has to live in that activity.
		if (sm==null||ct==null) {
			createSlidingMenu();
		}
		switch (v.getId()) {
		case R.id.username:
			sm.toggle();
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(0);
			break;
		case R.id.btn_left_menus:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(9);
			sm.toggle();
			break;
		case R.id.set_tv:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(9);
			sm.toggle();
			break;
		case R.id.iv_user_photos:
			intent = new Intent(ct,UserHomeAct.class);
			intent.putExtra("uid", user.getUid());
			ct.startActivity(intent);
			break;
		case R.id.home:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(12);
			sm.toggle();
			break;
		case R.id.dongtai:
			sm.toggle();
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(1);
			break;
		case R.id.beihangtong:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(2);
			// Opening this page also clears the unread badge.
			updateUnreadNumber(0);
			sm.toggle();
			break;
		case R.id.bhphoto:
			sm.toggle();
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(8);
			break;
		case R.id.news:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(6);
			sm.toggle();
			break;
		case R.id.caclenr:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(5);
			sm.toggle();
			break;
		case R.id.bhmap:
			sm.toggle();
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(7);
			break;
		case R.id.fuwu:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(4);
			sm.toggle();
			break;
		case R.id.aidingbao:
			try {
				String packName = "com.autonavi.redhat";
				new Intent();
				// getLaunchIntentForPackage yields null when the package has no launchable
				// activity, and any exception from launching falls through to the catch below.
				Intent intent = ct.getPackageManager()
						.getLaunchIntentForPackage(packName);
				ct.startActivity(intent);
			} catch (Exception ex) {
				// 无法启动应用时打开网页版
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://canteen.example/idinner/"));
				// Falls back to opening a web page in a browser when the app could not be started.
				ct.startActivity(intent);
			}
			break;
		case R.id.xiaolianqiang:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(11);
			sm.toggle();
			break;
		case R.id.gonggongzhuye:
			((MainActivity) ct).getHomeFragment().getBhCenterPager().swithPager(13);
			sm.toggle();
			break;
		case R.id.tv_unregister:
			intent = new Intent(ct, LoginAct.class);
			// Uses the fragment's own startActivity rather than ct's, then closes the menu.
			startActivity(intent);
			sm.toggle();
			break;
		default:
			break;
		}
	}

	/** * 更新最新未读消息 */
	public void updateUnreadNumber(int number) {
		// Zero hides the badge and any other count shows it; for example, 3 shows "3". The text is
		// set either way, so the number is current whenever the badge is shown again.
		if (number == 0) {
			unread_msg_number.setVisibility(View.GONE);
		} else {
			unread_msg_number.setVisibility(View.VISIBLE);
		}
		unread_msg_number.setText("" + number);

	}

	/** * 请求身份验证的异步任务 */
	private class IauthTask extends AsyncTask<String, Void, IauthBean> {

		@Override
		protected IauthBean doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// Reads the appID and state that MyReciver stored before starting this task; user must
			// already be non-null.
			iauthBean = instance.getverifier(user.getUid(),
					user.getUsername(), user.getSessionid(), appID, state);
			return iauthBean;
		}

		@Override
		protected void onPostExecute(IauthBean result) {
			super.onPostExecute(result);
			// Tests the field rather than result; both refer to the object returned by
			// doInBackground.
			if (iauthBean != null) {
				System.out.println("发送广播到第三方app------------"
						+ iauthBean.state);
				Intent intent = new Intent();
				intent.putExtra("verifier", iauthBean.verifier);
				intent.putExtra("state", iauthBean.state);
				intent.putExtra("auth", iauthBean.auth);
				intent.setAction(ACTION);
				// Setting the package limits delivery of the reply to that one app.
				intent.setPackage("com.autonavi.redhat");
				ct.sendBroadcast(intent);
			}
		}
	}

	/** * 接收第三方应用发来的appID和state */
	private class MyReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(IHomeAction_EAT)) {
				state = intent.getStringExtra("state");
				appID = intent.getStringExtra("appId");
				System.out.println("订餐-----" + state + "------"
						+ appID);
				// Both extras must be present; otherwise no verifier is requested and no reply is
				// sent.
				if (state != null && appID != null) {
					new IauthTask().execute();
				}
			}
		}

	}

	/**
	 * 自定义内容观察者
	 */
	private class myObserver extends ContentObserver {

		public myObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			new NoticeDaoImpl(ct);
			// Logs the size of the list read in initView.
			System.out.println("unReadNoticeList---内容观察者-----"
					+ unReadNoticeList.size());
		}
	}

	/** 获取用户姓名、头像的异步任务 */
	private class MyAysnTask extends AsyncTask<String, Void, Userinfo> {
		/**
		 * These initializers run when the task is constructed, on the thread that calls new
		 * MyAysnTask(), not inside doInBackground.
		 */
		String userinfo = SharedPreferencesUtils.getString(ct, "userinfo", "");
		final User user = GsonUtils.json2bean(userinfo, User.class);

		@Override
		protected Userinfo doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);

			// A missing or unparsable stored user gives null, and onPostExecute then leaves the
			// menu unchanged; otherwise uid is passed twice, once as the requester and once as the
			// user to look up.
			return (user != null) ? instance.getUserInfo(ct, user.getUid(),
					user.getUsername(), user.getSessionid(), user.getUid())
					: null;
		}

		@Override
		protected void onPostExecute(Userinfo result) {
			if (result != null) {
				username.setText(result.user_name);
				bitmapUtils.display(user_photot,
						CommonUtil.picurldecode(result.user_thumbpic));
				// Keeps the fetched profile app-wide in IhomeAppcation.userinfo.
				IhomeAppcation.userinfo = result;
			}
			super.onPostExecute(result);
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ct.unregisterReceiver(reciver);
	}
}
