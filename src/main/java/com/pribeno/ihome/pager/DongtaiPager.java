/*
 * Shows the feed of new things in a pull-to-refresh list, filtered by GlobalParams.NewType: "0"
 * shows all items, "1" the items whose feed_type is "doing", "2" the "share" items, "3" all other
 * items, and "4" a separate poll list fetched by getPollList. init looks up the parent pager, sets
 * its title, shows the cached JSON and starts a fetch of countNum items. Each result is split into
 * the static category lists, and the adapter is rebuilt or updated for the current type. initView
 * also shows a warning banner while no network is connected and registers a receiver that keeps
 * the banner current.
 */
package com.pribeno.ihome.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.DongTaiAdapter;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.adapter.PollAdapter;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.NewThing;
import com.pribeno.ihome.bean.PollBean;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.SessionUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态界面
 */
public class DongtaiPager extends BasePager {
	@ViewInject(R.id.lv_zone_dt)
	private PullToRefreshListView ptrlv;
	private static final int UPDATE_VIEW = 100;
	private LinearLayout ll_dz;
	/**
	 * The category lists are static, so every instance shares them. init skips initData once this
	 * instance has set the adapter.
	 */
	private MyBaseAdapter adapter = null;
	private static List<NewThing> zhuangTaiList = new ArrayList<NewThing>();
	private static List<NewThing> shareList = new ArrayList<NewThing>();
	private static List<NewThing> blogList = new ArrayList<NewThing>();
	private static List<PollBean> pollList = new ArrayList<PollBean>();
	private static List<NewThing> alls = new ArrayList<NewThing>();

	/**
	 * Set only by processData, where it becomes the same list object as alls at that moment.
	 */
	private List<NewThing> allNewThings;
	private BasePager parentPager;
	private static final String TAG = "DongtaiPager";
	@ViewInject(R.id.warning_layout)
	private View netLayout;
	private ConnectivityManager cm;
	/**
	 * Number of items asked of the server; it starts at 10 and grows by 10 on each pull-up, and
	 * pull-down keeps the current value.
	 */
	private Integer countNum = 10;

	public DongtaiPager(Context ct) {
		super(ct);
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATE_VIEW:

				break;

			}
		};
	};

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.dongtai_pager, null);
		ViewUtils.inject(this, view);
		// checkNet must run after ViewUtils.inject so that netLayout is bound, and before
		// registerBroadcast because the receiver reads cm, which checkNet sets.
		checkNet();
		registerBroadcast();
		return view;
	}

	private void registerBroadcast() {
		IntentFilter netFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		netFilter.addCategory(Intent.CATEGORY_DEFAULT);
		ct.registerReceiver(netReceive, netFilter);
	}

	@Override
	public void initData() {
		String result = SharedPreferencesUtils.getString(ct, "allthing_file", "");

		// A cached response that SessionUtils marks as a session error is not shown; the fetch
		// still runs.
		if (!TextUtils.isEmpty(result) && !SessionUtils.isSessionError(result)) {
			processData(result);
		}
		getNetloadInfo(true);
	}

	public void getNetloadInfo(final boolean isRefresh) {
		updateTitle();

		new MyHttpTask<User, Void, List<NewThing>>() {

			@Override
			protected List<NewThing> doInBackground(User... params) {
				UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
				// Passes countNum as text, for example "20" after one pull-up, together with the
				// user's uid, username and session id.
				return userEngine.getAllthings(ct, user.getUid(), user.getUsername(), user.getSessionid(), "" + String.valueOf(countNum));
			}

			protected void onPostExecute(List<NewThing> result) {
				if (result != null) {
					if (result.size() > 0) {
						// Because alls is new here, both isRefresh branches leave it holding
						// exactly result; a pull-up grows the list only through the larger
						// countNum.
						zhuangTaiList = new ArrayList<NewThing>();
						shareList = new ArrayList<NewThing>();
						blogList = new ArrayList<NewThing>();
						pollList = new ArrayList<PollBean>();
						alls = new ArrayList<NewThing>();
						if (isRefresh) {
							alls.clear();
							alls.addAll(result);
						} else {
							alls.addAll(result);
						}
						// Only a non-empty result turns loading more back on.
						ptrlv.setHasMoreData(true);

						// Split by feed_type: "doing" and "share" have their own lists, and every
						// other type, including null, goes to blogList. pollList was just emptied
						// and is refilled only by getPollList.
						for (NewThing newThing : result) {
							if ("doing".equals(newThing.feed_type)) {

								zhuangTaiList.add(newThing);

							} else if ("share".equals(newThing.feed_type)) {

								shareList.add(newThing);
							} else {
								blogList.add(newThing);
							}
						}
					}
				}
				// This runs even for a null or empty result, rebinding or updating the adapter
				// with whatever the lists held before.
				if (isRefresh) {
					initAdapter();
				} else {
					updateAdapter();
				}
			}

		}.execute();
	}

	private void processData(String result) {
		List<NewThing> list = new ArrayList<NewThing>();
		Gson gson = new Gson();
		list = gson.fromJson(result, new TypeToken<List<NewThing>>() {
		}.getType());
		// On the first parse allNewThings and alls become one shared list, and later calls append
		// to it. The cached items are added to the static category lists without clearing them
		// first.
		if (allNewThings == null) {
			allNewThings = alls = new ArrayList<NewThing>();
		}

		allNewThings.addAll(list);
		for (NewThing newThing : allNewThings) {
			if ("doing".equals(newThing.feed_type)) {
				zhuangTaiList.add(newThing);
			} else if ("share".equals(newThing.feed_type)) {
				shareList.add(newThing);
			} else {
				blogList.add(newThing);
			}
		}

		// initData, the only caller, runs from init only while adapter is null, so the first
		// branch is the one taken from there.
		if (adapter == null) {
			adapter = new DongTaiAdapter(ct, allNewThings);
			ptrlv.getRefreshableView().setAdapter(adapter);
		} else {
			ptrlv.getRefreshableView().setAdapter(adapter);
		}

		ptrlv.onPullDownRefreshComplete();
		ptrlv.onPullUpRefreshComplete();
	}

	public void initAdapter() {

		// For "4", the poll request replaces the adapter and completes the refresh itself. A
		// NewType outside "0" to "4" keeps the current adapter and binds it again.
		if (GlobalParams.NewType.equals("4")) {

			getPollList();

		} else {
			if (GlobalParams.NewType.equals("0")) {

				adapter = new DongTaiAdapter(ct, alls);

			} else if (GlobalParams.NewType.equals("1")) {

				adapter = new DongTaiAdapter(ct, zhuangTaiList);

			} else if (GlobalParams.NewType.equals("2")) {

				adapter = new DongTaiAdapter(ct, shareList);

			} else if (GlobalParams.NewType.equals("3")) {

				adapter = new DongTaiAdapter(ct, blogList);

			}
			ptrlv.getRefreshableView().setAdapter(adapter);
			ptrlv.onPullDownRefreshComplete();
			ptrlv.onPullUpRefreshComplete();
		}
	}

	/**
	 * Used after a pull-up: adapter must already exist, and it is handed the freshly built list
	 * for the current type instead of being replaced.
	 */
	public void updateAdapter() {
		if (GlobalParams.NewType.equals("4")) {

			getPollList();

		} else {
			if (GlobalParams.NewType.equals("0")) {

				adapter.update(alls);

			} else if (GlobalParams.NewType.equals("1")) {

				adapter.update(zhuangTaiList);

			} else if (GlobalParams.NewType.equals("2")) {

				adapter.update(shareList);

			} else if (GlobalParams.NewType.equals("3")) {

				adapter.update(blogList);

			}
			adapter.notifyDataSetChanged();
			ptrlv.onPullDownRefreshComplete();
			ptrlv.onPullUpRefreshComplete();
		}
	}

	private void getPollList() {
		new MyHttpTask<User, Void, List<PollBean>>() {

			@Override
			protected List<PollBean> doInBackground(User... params) {
				UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
				return userEngine.getpollList(ct, user.getUid(), user.getUsername(), user.getSessionid());
			}

			@Override
			protected void onPostExecute(List<PollBean> result) {
				super.onPostExecute(result);
				// A null or empty poll result keeps the current adapter; the refresh indicators
				// are cleared either way.
				if (result != null) {
					if (result.size() > 0) {

						pollList = result;
						adapter = new PollAdapter(ct, pollList);
						ptrlv.getRefreshableView().setAdapter(adapter);
					}
				}
				ptrlv.onPullDownRefreshComplete();
				ptrlv.onPullUpRefreshComplete();
			}

		}.execute();
	}

	/**
	 * 检查网络是否已连接
	 */
	private void checkNet() {
		cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// The banner is hidden only when an active network is both available and connected; when
		// there is no active network, it is shown.
		if (info != null && info.isAvailable() && info.isConnected()) {
			netLayout.setVisibility(View.GONE);
			Log.i(TAG, "网络已连接");
		} else {
			netLayout.setVisibility(View.VISIBLE);
			Log.i(TAG, "网络不可用");
		}

	}

	private BroadcastReceiver netReceive = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 网络状态发生变化时会收到广播
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

				// Applies the same test as checkNet on each connectivity broadcast, so the banner
				// follows network changes while the receiver is registered.
				NetworkInfo info = cm.getActiveNetworkInfo();
				System.out.println("info is connected__" + (info != null && info.isConnected()));
				if (info != null && info.isAvailable() && info.isConnected()) {
					netLayout.setVisibility(View.GONE);
				} else {
					netLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onStop() {

		// Releases the parent pager's shared title bar: its three listeners are cleared and the
		// right button is hidden. parentPager is set in init, so init must have run first.
		parentPager.imgbtn_text.setOnClickListener(null);
		parentPager.txt_title.setOnClickListener(null);
		parentPager.imgbtn_right.setOnClickListener(null);
		parentPager.imgbtn_right.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void addUserReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void deleteUserReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void changePresenceReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void updateUserReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void subscripUserReceive(String subFrom) {

	}

	@Override
	protected void msgReceive(Notice notice) {

	}

	@Override
	protected void handReConnect(boolean isSuccess) {

	}

	@Override
	public void init() {
		if (parentPager == null) {
			// Requires ct to be a MainActivity. The parent pager owns the title bar that
			// updateTitle and onStop use, so this lookup must come before updateTitle.
			parentPager = ((MainActivity) ct).getHomeFragment().getBhCenterPager();
		}
		updateTitle();

		// The cache and the first fetch happen only while no adapter exists, so later calls to
		// init on this instance keep the loaded list.
		if (adapter == null) {
			initData();
		}

		// Loading more is triggered by scrolling to the end rather than by a pull gesture.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);

		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (GlobalParams.NewType.equals("4")) {
					getPollList();
				} else {
					getNetloadInfo(true);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				System.out.println("onPullUpToRefresh--------------------------");
				if (GlobalParams.NewType.equals("4")) {
					getPollList();
				} else {
					// Each pull-up asks for 10 more items than the last request, for example 10 to
					// 20, and the full result then replaces the lists.
					countNum += 10;
					getNetloadInfo(false);
				}
			}
		});
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);
	}

	/**
	 * 根据当前动态类型更换标题
	 */
	public void updateTitle() {
		// Values outside "0" to "4" leave the current title unchanged.
		if (GlobalParams.NewType.equals("0")) {
			parentPager.txt_title.setText("新鲜事");
		} else if (GlobalParams.NewType.equals("1")) {
			parentPager.txt_title.setText("状态");
		} else if (GlobalParams.NewType.equals("2")) {
			parentPager.txt_title.setText("分享");
		} else if (GlobalParams.NewType.equals("3")) {
			parentPager.txt_title.setText("相册");
		} else if ("4".equals(GlobalParams.NewType)) {

			parentPager.txt_title.setText("投票");

		}

	}

}
