/*
 * Lists the topics of one user, chosen by the "uid" extra, and opens TopicDetailAct for a tapped
 * topic. onCreate binds views through ViewUtils.inject, reads the stored user whose credentials
 * each request sends, shows the loading dialog and starts getTopicListTask. initPull then wires
 * the pull-to-refresh list. Every load, whether first, pull-down or scroll-to-bottom, fetches the
 * whole list again. Its onPostExecute replaces list in place, so the adapter, created once around
 * that same list, and the click handler read the same data.
 */
package com.pribeno.ihome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.adapter.TopicsAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.TopicContentInfo;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicsAct extends BaseActivity {

	@ViewInject(R.id.topic_list)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;
	private User user;
	/**
	 * uid selects whose topics are fetched; uname_to is used only for the title, and its absence
	 * means the list is the viewer's own.
	 */
	private String uname_to, uid;
	private TopicsAdapter adapter;
	
	/**
	 * Shared by the adapter and the item click handler; it is mutated in place and never
	 * reassigned, so the adapter keeps pointing at current data.
	 */
	private List<TopicContentInfo> list = new ArrayList<TopicContentInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.topics_pager);
		ViewUtils.inject(this);
		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		uname_to = intent.getStringExtra("uname");
		// A missing "uname" extra marks the viewer's own topics, which changes the title wording.
		if (uname_to == null)
			tv_title.setText("我的话题");
		else
			tv_title.setText(uname_to + "的话题");
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadingDialog.show();
		new getTopicListTask().execute();
		initPull();
	}

	private void initPull() {
		// Pull-up loading is off and scroll-to-bottom loading is on, so reaching the end of the
		// list fires onPullUpToRefresh.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					TopicContentInfo topicContentInfo;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getApplicationContext(),
								TopicDetailAct.class);
						// Header rows count in position, so with a header the first topic arrives
						// as position 1 and maps to list.get(0); without one, positions map
						// straight through.
						if (ptrlv.getRefreshableView().getHeaderViewsCount() > 0) {
							topicContentInfo = list.get(position - 1);
						} else {
							topicContentInfo = list.get(position);
						}
						adapter.notifyDataSetChanged();
						intent.putExtra("topic_id",
								topicContentInfo.topic_id);
						startActivity(intent);
					}
				});
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// No page or offset is passed, so both directions refetch the same full list.
				new getTopicListTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new getTopicListTask().execute();
			}
		});
		// The label is set once here with the current time and is not changed by later refreshes.
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);
	}

	private class getTopicListTask extends
			AsyncTask<String, Void, List<TopicContentInfo>> {

		@Override
		protected List<TopicContentInfo> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getuserTopics(
					getApplicationContext(), user.getUid(),
					user.getUsername(), user.getSessionid(), uid);
		}

		@Override
		protected void onPostExecute(List<TopicContentInfo> result) {
			// The dialog shown in onCreate is closed on every completion, including a null result.
			loadingDialog.cancel();
			super.onPostExecute(result);
			if (result != null) {
				// Every run, refreshes included, replaces list, which the adapter shows and clicks
				// are resolved against.
				list.clear();
				list.addAll(result);
				if (adapter == null) {
					adapter = new TopicsAdapter(getApplicationContext(), list);
					ptrlv.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			// Both indicators are reset, since either pull direction runs this same task, and
			// also when it fails.
			ptrlv.onPullDownRefreshComplete();
			ptrlv.onPullUpRefreshComplete();
		}

	}
}
