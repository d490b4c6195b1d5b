/*
 * Lets the user search for other users by typed text and send them friend requests. A search runs
 * getSearchResultTask in the background, and its results are appended to dataList, which MyAdapter
 * shows in the list. Tapping a row opens a confirmation dialog, and confirming sends an addFriend
 * request on a worker thread, then reports the returned code as a toast on the UI thread. The
 * my-code row opens QRCodeAct with the current user's uid.
 */
package com.pribeno.ihome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsAct extends BaseActivity implements View.OnClickListener {

	private LinearLayout add_friend_my_code;
	private EditText add_friend_search_edittext;
	private Button add_friend_search_btn;
	private Intent intent;
	private ListView search_result_list;

	/**
	 * mAdapter wraps dataList itself, so the list changes only when dataList is cleared or filled
	 * and notifyDataSetChanged is then called.
	 */
	private MyAdapter mAdapter;
	private List<Friends> dataList;
	private BitmapUtils bitmapUtils;
	// 和好友添加查询相关
	private String search_info;
	/**
	 * Sent as the request type with every addFriend call made here.
	 */
	protected static final String TYPE = "add";
	private getSearchResultTask searchTask;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friend_act);
		initGoBack();
		setTitle("添加好友");
		init();
	}

	private void init() {
		add_friend_my_code = (LinearLayout) findViewById(R.id.add_friend_my_code);
		add_friend_search_edittext = (EditText) findViewById(R.id.add_friend_search_edittext);
		add_friend_search_btn = (Button) findViewById(R.id.add_friend_search_btn);
		search_result_list = (ListView) findViewById(R.id.search_result_list);

		bitmapUtils = new BitmapUtils(this);

		add_friend_my_code.setOnClickListener(this);
		add_friend_search_btn.setOnClickListener(this);
		dataList = new ArrayList<Friends>();
		mAdapter = new MyAdapter(dataList, this);
		search_result_list.setAdapter(mAdapter);

		search_result_list.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * position is final so the dialog's confirm listener can read it, and the row's user_id is
	 * looked up only when the user confirms.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			CommonUtil.getConfirmDialog(
					AddFriendsAct.this, "确认添加该好友吗?", null, "添加好友", "取消", true, true,
					null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String uidStr = dataList.get(position).user_id;
							goToAddFriend(uidStr);
						}
					}, null).show();

		}
	};

	/**
	 * 添加好友的逻辑
	 * 
	 * @param uid
	 *            要添加的id
	 */
	private void goToAddFriend(final String uid) {
		// Only codes 1, 2 or 3 start the request; any other code shows the no-network toast and
		// sends nothing.
		int networkType = CommonUtil.isNetworkAvailable(AddFriendsAct.this);
		if (networkType == 1 || networkType == 2 || networkType == 3) {
			// addFriend runs on a plain thread to keep the blocking engine call off the UI thread;
			// the toasts must be posted back through runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					UserEngine instance = BeanFactory
							.getInstance(UserEngine.class);

					final String flag = instance.addFriend(user.getUid(),
							user.getUsername(), user.getSessionid(), TYPE, uid);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The first two codes are matched ignoring case and the last two
							// exactly; any other returned string shows no message.
							if (flag.equalsIgnoreCase("issending")) {
								Toast.makeText(getApplicationContext(),
										"已发出申请，请等待好友添加", Toast.LENGTH_SHORT)
										.show();
							} else if (flag.equalsIgnoreCase("hassended")) {
								Toast.makeText(getApplicationContext(),
										"已经发送过好友邀请，无需再次发送", Toast.LENGTH_SHORT)
										.show();
							} else if (flag.equals("isfriends")) {
								Toast.makeText(getApplicationContext(),
										"已经是好友关系", Toast.LENGTH_SHORT).show();
							} else if (flag.equals("sameuser")) {
								Toast.makeText(getApplicationContext(),
										"与当前用户为同一用户", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络,请检查网络连接",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_friend_my_code:
			intent = new Intent(this, QRCodeAct.class);
			intent.putExtra("uid", user.getUid());
			startActivity(intent);
			break;

		case R.id.add_friend_search_btn:
			search_info = add_friend_search_edittext.getText().toString();
			// Only fully empty input is rejected; text made only of spaces still starts a search.
			if (search_info == null || "".equals(search_info)) {
				Toast.makeText(this, "搜索条件不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// A new task is built on each search because an AsyncTask instance can execute
				// only once.
				searchTask = new getSearchResultTask();
				searchTask.execute(search_info);
				// Clearing after execute is still safe: onPostExecute is posted to this same UI
				// thread, so it cannot run until this handler returns, and new results are never
				// wiped.
				dataList.clear();
				mAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private class getSearchResultTask extends
			AsyncTask<String, Void, List<Friends>> {
		@Override
		protected List<Friends> doInBackground(String... params) {
			String info = params[0];
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.SearchFriends(
					user.getUid(), user.getUsername(), user.getSessionid(),
					info);
		}

		@Override
		protected void onPostExecute(List<Friends> result) {
			super.onPostExecute(result);
			// A null or empty result leaves the list empty, since it was cleared when the search
			// began, and shows a no-results toast.
			if (result != null && result.size() != 0) {
				dataList.addAll(result);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(getApplicationContext(), "无搜索结果",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private class MyAdapter extends BaseAdapter {

		private List<Friends> list;

		private Context context;

		public MyAdapter(List<Friends> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; selection uses the position into dataList, not a user
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = null;
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				v = View.inflate(getApplicationContext(),
						R.layout.act_addfriend_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) v.findViewById(R.id.user_icon);
				holder.username = (TextView) v.findViewById(R.id.username);
				v.setTag(holder);
			} else {
				v = convertView;
				holder = (ViewHolder) v.getTag();
			}

			// bitmapUtils loads the thumbnail into the recycled ImageView from the current row's
			// user_thumb_pic, so the picture follows the row being shown.
			bitmapUtils.display(holder.icon, list.get(position).user_thumb_pic);
			holder.username.setText(list.get(position).user_name);
			return v;
		}

	}

	class ViewHolder {
		ImageView icon;
		TextView username;

	}
}
