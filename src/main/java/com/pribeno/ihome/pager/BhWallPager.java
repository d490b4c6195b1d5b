/*
 * Shows the user's walls in a pull-to-refresh list. init creates the loading dialog and then calls
 * initData, which first shows any JSON cached under "WallListcache_file" and then starts a network
 * fetch whose result replaces the list. The cache path and the network path both keep bhLists in
 * step with the rows on screen, so a tapped row opens BHWallDetailAct with that wall's id, name
 * and end time. Pull-down and scroll-to-end both run the same full fetch again.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.BHWallDetailAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.BHWallAdpater;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.BHWall;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 便签墙主页面
 */
public class BhWallPager extends BasePager {

	@ViewInject(R.id.lv_bhwall)
	private PullToRefreshListView ptrlv;
	private LoadingDialog loadingDialog;
	private List<BHWall> lists;
	private BHWallAdpater adpater;
	/**
	 * Holds the latest list shown, the cached one and then each successful network response. Item
	 * clicks index into this list.
	 */
	private List<BHWall> bhLists = new ArrayList<BHWall>();

	public BhWallPager(Context ct) {
		super(ct);

	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.bhwall_pager_main, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		// The cached JSON is drawn before the request starts, so the list is not empty while the
		// request runs; a missing or empty value skips parsing.
		String result = SharedPreferencesUtils.getString(ct, "WallListcache_file", "");
		if (!TextUtils.isEmpty(result)) {
			processData(result);
		}
		// loadingDialog must already exist here, which is why init creates it before it calls
		// initData.
		loadingDialog.show();
		getNetloadInfo();
	}

	/**
	 * 请求网络
	 */
	private void getNetloadInfo() {
		new MyHttpTask<Integer, Void, List<BHWall>>() {

			@Override
			protected List<BHWall> doInBackground(Integer... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				// Fetches with the current user's uid, username and session id; the list, or null,
				// is handed to onPostExecute.
				return instance.getBhWallList(ct, user.getUid(), user.getUsername(), user.getSessionid());
			}

			@Override
			protected void onPostExecute(List<BHWall> result) {
				loadingDialog.cancel();
				// A null result leaves the cached or earlier rows on screen, but the dialog and
				// both refresh indicators are still cleared.
				if (result != null) {
					bhLists.clear();
					bhLists.addAll(result);
					// If the cache path already built the adapter, update hands it the new list;
					// otherwise a new adapter is built over result itself.
					if (adpater == null) {
						adpater = new BHWallAdpater(ct, result);

						ptrlv.getRefreshableView().setAdapter(adpater);
					} else {
						adpater.update(result);
						adpater.notifyDataSetChanged();
					}

				}
				ptrlv.onPullDownRefreshComplete();
				ptrlv.onPullUpRefreshComplete();
			}
		}.execute();
	}

	/**
	 * 解析json数据
	 * 
	 * @param json
	 */
	private void processData(String json) {
		List<BHWall> list = new ArrayList<BHWall>();
		Gson gson = new Gson();
		try {
			// Text that is not a JSON array, such as an error object, is ignored and leaves the
			// current view untouched.
			if (!json.trim().startsWith("[")) {
				return;
			}
			list = gson.fromJson(json, new TypeToken<List<BHWall>>() {
			}.getType());
		} catch (Exception e) {
			// A parse failure leaves list empty, so the steps below clear the rows that are shown.
			e.printStackTrace();
		}
		// On first use, the adapter is built over this list. Each visit shows the cache once, and
		// row taps resolve against it until a network answer replaces it.
		if (lists == null) {
			lists = new ArrayList<BHWall>();
		}

		lists.clear();
		lists.addAll(list);
		bhLists.clear();
		bhLists.addAll(list);
		if (adpater == null) {
			adpater = new BHWallAdpater(ct, lists);
			ptrlv.getRefreshableView().setAdapter(adpater);
		} else {
			// Only a notify is sent here; lists itself was refilled in place above.
			adpater.notifyDataSetChanged();
		}

		ptrlv.onPullDownRefreshComplete();
		ptrlv.onPullUpRefreshComplete();
	}

	@Override
	public void onStop() {

	}

	@Override
	protected void addUserReceive(User user) {

	}

	@Override
	protected void deleteUserReceive(User user) {

	}

	@Override
	protected void changePresenceReceive(User user) {

	}

	@Override
	protected void updateUserReceive(User user) {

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
		// Created before initData, which shows it.
		loadingDialog = new LoadingDialog(ct);
		initData();
		// Loading more is started by scrolling to the end rather than by a pull-up gesture; that
		// path still calls getNetloadInfo.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private BHWall bhWall;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, BHWallDetailAct.class);
				// With a header row, positions are shifted by one, so position 1 maps to bhLists
				// index 0.
				if (ptrlv.getRefreshableView().getHeaderViewsCount() > 0) {
					// 列表多出一个头
					bhWall = bhLists.get(position - 1);
				} else {
					bhWall = bhLists.get(position);
				}
				adpater.notifyDataSetChanged();
				String wall_id = bhWall.wall_id;
				String wall_name = bhWall.wall_name;
				intent.putExtra("wall_id", wall_id);
				intent.putExtra("wall_name", wall_name);
				intent.putExtra("endTime", bhWall.endtime);
				ct.startActivity(intent);
			}
		});
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNetloadInfo();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNetloadInfo();
			}
		});
		String date = CommonUtil.getStringDate();
		// The label shows the time this pager was set up; nothing in this class changes it after
		// later refreshes.
		ptrlv.setLastUpdatedLabel(date);
	}

}
