/*
 * Shows a user profile page: a header with avatar, name and counts for friends, topics, blogs and
 * albums, above a pull-to-refresh list of that user's feed. The "uid" extra selects the user, and
 * a "uname" extra marks someone other than the viewer, which changes the title and shows a follow
 * toggle. onCreate inflates the header, binds fields from both the page and the header, then
 * starts MyAysnTask for the profile and getUserThingTask for the feed in parallel. The header is
 * added to the list only when a feed arrives, so profile data written earlier stays off screen
 * until then. Tapping the topic, blog or album rows opens the matching list page with the same
 * extras.
 */
package com.pribeno.ihome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.adapter.UserHomeAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.UserFeed;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.CircularImage;

import java.util.List;

public class UserHomeAct extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.user_icon)
	private CircularImage user_icon;
	@ViewInject(R.id.user_name)
	private TextView uname;
	@ViewInject(R.id.user_friend_count)
	private TextView user_friend_count;
	@ViewInject(R.id.user_topics_count)
	private TextView user_topics_count;
	@ViewInject(R.id.user_album_count)
	private TextView user_photo;
	@ViewInject(R.id.user_blog_count)
	private TextView user_blog;
	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;
	@ViewInject(R.id.data_list)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.user_blog)
	private LinearLayout userblog;
	@ViewInject(R.id.user_photo)
	private LinearLayout useralbum;
	@ViewInject(R.id.activity_action_add)
	private ImageButton activity_action_add;
	@ViewInject(R.id.user_topics)
	private LinearLayout usertopics;

	Intent intent;
	/**
	 * Header layout whose child views are bound by the second inject call and filled by
	 * MyAysnTask.
	 */
	private View topView;
	private UserHomeAdapter adapter;

	private BitmapUtils bitmapUtils;

	private String uname_to, uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.my_home_center_pager);
		// Inflated before the two inject calls: the first binds fields from the page layout, the
		// second binds those found in this header.
		topView = View.inflate(getApplicationContext(),
				R.layout.header_userpage, null);
		ViewUtils.inject(this);
		ViewUtils.inject(this, topView);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		uname_to = intent.getStringExtra("uname");
		bitmapUtils = new BitmapUtils(getApplicationContext());
		initTitlebar();
		setOnClickLinstenr();
		// Only getUserThingTask cancels this dialog, so it stays up until the feed request
		// finishes, whatever the profile request does.
		loadingDialog.show();
		new MyAysnTask().execute();
		new getUserThingTask().execute();
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new getUserThingTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new getUserThingTask().execute();

			}
		});
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);
	}

	private void setOnClickLinstenr() {
		userblog.setOnClickListener(this);
		useralbum.setOnClickListener(this);
		usertopics.setOnClickListener(this);
	}

	private void initTitlebar() {
		// With no "uname" extra the page is the viewer's own, so the follow button is left as the
		// layout defines it.
		if (uname_to == null) {
			tv_title.setText("我的主页");
		} else {
			tv_title.setText(uname_to + "的主页");
			activity_action_add.setVisibility(View.VISIBLE);
			activity_action_add.setImageResource(R.drawable.jiahao_white);
			activity_action_add.setOnClickListener(addFollow);
		}
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_topics:
			intent = new Intent(getApplicationContext(), TopicsAct.class);
			intent.putExtra("uid", uid);
			intent.putExtra("uname", uname_to);
			startActivity(intent);
			break;
		case R.id.user_blog:
			intent = new Intent(getApplicationContext(), BlogAct.class);
			intent.putExtra("uid", uid);
			intent.putExtra("uname", uname_to);
			startActivity(intent);
			break;
		case R.id.user_photo:
			intent = new Intent(getApplicationContext(), AlbumAct.class);
			intent.putExtra("uid", uid);
			intent.putExtra("uname", uname_to);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * addFollow and removeFollow install each other as the button's listener and switch the icon,
	 * so each tap offers the opposite action; this state lives only in this activity instance.
	 */
	private View.OnClickListener addFollow = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toastShow("已关注");
			activity_action_add.setImageResource(R.drawable.jianhao_white);
			activity_action_add.setOnClickListener(removeFollow);
		}
	};

	private View.OnClickListener removeFollow = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			toastShow("已取消关注");
			activity_action_add.setImageResource(R.drawable.jiahao_white);
			activity_action_add.setOnClickListener(addFollow);
		}
	};

	private class MyAysnTask extends AsyncTask<String, Void, Userinfo> {
		/**
		 * Field initializers run when the task is constructed on the UI thread, so the stored user
		 * is read again for each task instance.
		 */
		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");
		final User user = GsonUtils.json2bean(userinfo, User.class);

		@Override
		protected Userinfo doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// The viewer's credentials go with the request, while uid names the profile being
			// viewed.
			return instance.getUserInfo(getApplicationContext(),
					user.getUid(), user.getUsername(), user.getSessionid(), uid);
		}

		@Override
		protected void onPostExecute(Userinfo result) {
			if (result != null) {
				uname.setText(result.user_name);
				user_friend_count.setText(result.user_friendcount);
				user_topics_count.setText(result.user_topiccount);
				user_blog.setText(result.user_blogcount);
				user_photo.setText(result.user_albumcount);
				bitmapUtils.display(user_icon,
						CommonUtil.picurldecode(result.user_thumbpic));
			}
			super.onPostExecute(result);
		}
	}

	private class getUserThingTask extends
			AsyncTask<String, Void, List<UserFeed>> {
		/**
		 * Each refresh builds a new task, so the stored login is reread on every pull.
		 */
		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");
		final User user = GsonUtils.json2bean(userinfo, User.class);

		@Override
		protected List<UserFeed> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getUserNewFeed(
					user.getUid(), user.getUsername(), user.getSessionid(), uid);
		}

		@Override
		protected void onPostExecute(List<UserFeed> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			if (result != null) {
				// Refreshes rerun this task, so the header is added only on the first non-null
				// load.
				if (ptrlv.getRefreshableView().getHeaderViewsCount() < 1) {
					ptrlv.getRefreshableView().addHeaderView(topView);
				}

				// The first load creates the adapter; later loads hand the new feed to update and
				// then redraw the list.
				if (adapter == null) {
					adapter = new UserHomeAdapter(UserHomeAct.this, result);
					ptrlv.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.update(result);
					adapter.notifyDataSetChanged();
				}

			}
			// Both indicators are reset here because either pull direction runs this same task,
			// and also when the result is null.
			ptrlv.onPullDownRefreshComplete();
			ptrlv.onPullUpRefreshComplete();
		}

	}
}
