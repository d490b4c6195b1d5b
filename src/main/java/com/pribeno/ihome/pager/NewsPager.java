/*
 * Shows a pull-to-refresh list of news items and opens a detail screen for the tapped item. init
 * must run first: it creates loadingDialog before calling initData, which shows the dialog and
 * starts the first load. Every load, whether from the first call, a pull-down or a scroll to the
 * bottom, goes through getNewsList. That task fetches the whole list again, binds or updates the
 * adapter, and stores the result in list for the click handler.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.NewsDetailAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.NewsListAdapter;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.News;
import com.pribeno.ihome.bean.News2;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.SessionUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.List;

public class NewsPager extends BasePager {

	@ViewInject(R.id.lv_news)
	private PullToRefreshListView ptrlv;
	/**
	 * Replaced only when a load succeeds; the click handler reads newsid from it by position.
	 */
	private List<News2> list;
	private List<News> lists;
	/**
	 * Created in init before initData runs, because initData shows it at once.
	 */
	public LoadingDialog loadingDialog;
	private NewsListAdapter adapter;

	public NewsPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.news_pager, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
		String result = SharedPreferencesUtils.getString(ct,
				"newscache_file", "");
		if (!TextUtils.isEmpty(result)) {
			// The session check runs only when there is a non-empty cached string.
			SessionUtils.isSessionError(result);
		}
		loadingDialog.show();
		getNewsList();
	}

	private void getNewsList() {
		// The task receives user through execute, but the background step reads only ct.
		new MyHttpTask<User, Void, List<News2>>() {

			@Override
			protected List<News2> doInBackground(User... params) {
				UserEngine instance = BeanFactory
						.getInstance(UserEngine.class);
				return instance.getNewsList(ct);
			}

			@Override
			protected void onPostExecute(List<News2> result) {
				super.onPostExecute(result);
				// Cancelled whether or not the load worked.
				loadingDialog.cancel();
				if (result != null) {
					// Kept for the click handler, which looks up newsid by row position.
					list=result;
					// The adapter is created on the first successful load; later loads pass the
					// new list to update.
					if (adapter == null) {
						adapter = new NewsListAdapter(ct, result);
						ptrlv.getRefreshableView().setAdapter(adapter);
					} else {
						adapter.update(result);
					}

				}
				// Both refresh indicators are closed even after a failed load, so the spinner
				// stops after either gesture.
				ptrlv.onPullDownRefreshComplete();
				ptrlv.onPullUpRefreshComplete();
			}

		}.execute(user);
	}

	@Override
	public void onStop() {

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
	protected void handReConnect(boolean isSuccess) {

	}

	@Override
	protected void msgReceive(Notice notice) {

	}

	@Override
	public void init() {
		loadingDialog = new LoadingDialog(ct);
		initData();
		// Pulling up is off, while loading on scroll to the bottom is on; that path calls
		// getNewsList and fetches the whole list again, not a next page.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getNewsList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
                 getNewsList();
			}
		});
		// The last-updated label is set once, from the time when init runs.
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent=new Intent(ct,NewsDetailAct.class);
						// position indexes list directly, the same list the adapter was last
						// given.
						intent.putExtra("newsid", list.get(position).newsid);
						ct.startActivity(intent);
					}
				});
	}
}
