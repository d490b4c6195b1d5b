/*
 * Lists the blog posts of the user whose uid arrives in the intent and opens BlogDetailAct2 for a
 * tapped post. getBlogListTask fetches the page number held in the shared page field. Pulling down
 * resets that field to 1, and scrolling to the end advances it. onPostExecute replaces mlist for
 * page 1 and appends to it for later pages. The title shows the uname extra, or a fixed own-blog
 * title when that extra is absent.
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
import com.pribeno.ihome.adapter.BlogAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.Blog;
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

/**
 * 日志
 */
public class BlogAct extends BaseActivity {

	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;
	@ViewInject(R.id.blog_list)
	private PullToRefreshListView ptrlv;
	private String uid,uname_to;
	private BlogAdapter adapter;

	/**
	 * Pages are 1-based; pull-down starts again at page 1, pull-up advances the page before fetching.
	 */
	private Integer page = 1;
	/**
	 * Handed to BlogAdapter once; getBlogListTask only clears or extends this same instance.
	 */
	private List<Blog> mlist = new ArrayList<Blog>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blog_userhome);
		ViewUtils.inject(this);
		
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		System.out.println("用户的uid---"+uid);
		uname_to=intent.getStringExtra("uname");
		if(uname_to==null){
			tv_title.setText("我的日志");	
		}else{
		tv_title.setText(uname_to+"的日志");
		}
		
		// 初始化线程
		loadingDialog.show();
		// The first fetch starts before initPull and the adapter are set up; its onPostExecute
		// runs on the main thread after onCreate returns, so both exist by then.
		new getBlogListTask().execute();
		initPull();

		// 设置adapter
		adapter = new BlogAdapter(getApplicationContext(), mlist);
		ptrlv.getRefreshableView().setAdapter(adapter);
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initPull() {
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);

		ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private Blog blog;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(BlogAct.this,
						BlogDetailAct2.class);
				// Click positions count header views, so whenever any header is present the index
				// is shifted by one. For example, position 3 with a header selects mlist index 2.
				if (ptrlv.getRefreshableView().getHeaderViewsCount() > 0) {
					blog = mlist.get(position - 1);
				} else {
					blog = mlist.get(position);
				}

				adapter.notifyDataSetChanged();
				intent.putExtra("uid", uid);
				intent.putExtra("blog_id", blog.blog_id);
				startActivity(intent);
			}
		});

		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				new getBlogListTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					// page is advanced before the fetch so the task reads the new number; after
					// page 1, a scroll-load requests page 2 and appends it.
					page = page + 1;
					new getBlogListTask().execute();
			}

		});

		// 更新显示的label
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);

	}


	/**
	 * 获取日志列表
	 *
	 */
	private class getBlogListTask extends AsyncTask<String, Void, List<Blog>> {
		/**
		 * These initializers run when the task is constructed on the main thread, so the stored
		 * userinfo JSON is read again for every fetch.
		 */
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(),
				"userinfo", "");
		final User user = GsonUtils.json2bean(userinfo,User.class);
		@Override
		protected List<Blog> doInBackground(String... params) {
			UserEngine instance = BeanFactory
					.getInstance(UserEngine.class);
			// Requests the current page with a page size of "1000", both sent as strings.
			return instance.getUserBlogList(
					getApplicationContext(), user.getUid(), user.getUsername(), user.getSessionid(), uid, page+"", "1000");
		}

		@Override
		protected void onPostExecute(List<Blog> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			if (result != null) {
				
				// The first page replaces the list; later pages are appended to it.
				if (page == 1) {
					mlist.clear();
				}
				mlist.addAll(result);
			
				adapter.notifyDataSetChanged();
			}
			// The indicators stop also when the load fails.
			ptrlv.onPullDownRefreshComplete();
			ptrlv.onPullUpRefreshComplete();
		}

	}

	
}
