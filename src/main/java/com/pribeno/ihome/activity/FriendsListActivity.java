/*
 * Lets the user tick friends in a list and returns their user ids to the calling activity. If
 * GlobalParams.friends is already cached the list comes from there; otherwise loadFriendsTask
 * fetches it and caches it. Either way, initFriends passes it through filledData, which gives each
 * friend a sort letter. It then binds the list to PickContactAdapter, whose isCheckedArray holds
 * one checked flag per row. Pressing the save button reads that array in getCheckedMembers and
 * finishes with the result.
 */
package com.pribeno.ihome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.ImBaseActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.sortview.CharacterParser;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GlobalParams;

import java.util.ArrayList;
import java.util.List;

public class FriendsListActivity extends ImBaseActivity implements
		View.OnClickListener {
	private PickContactAdapter adapter;
	@ViewInject(R.id.listview)
	ListView listView;
	@ViewInject(R.id.activity_action_save)
	Button activity_action_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_friends_select);
		initView();
		initData();
	}

	private void initView() {
		ViewUtils.inject(this);
		initGoBack();
		setTitle("选择关注的好友");
		activity_action_save.setText("确定");
		activity_action_save.setVisibility(View.VISIBLE);
		activity_action_save.setOnClickListener(this);
	}

	private void initData() {
		// Created before either branch because filledData needs it to compute sort letters.
		characterParser = new CharacterParser();
		if (GlobalParams.friends == null) {
			new loadFriendsTask().execute();
		} else {
			initFriends(GlobalParams.friends);
		}
	}

	/** 将自己的好友加载好加载 */
	public void initFriends(List<Friends> result) {
		friendsList = filledData(result);
		// A null list, as after a failed load, leaves the list view without an adapter.
		if (friendsList == null)
			return;
		adapter = new PickContactAdapter(this, R.layout.im_friends_select_item,
				friendsList);
		listView.setAdapter(adapter);
	}

	/** 盛放ListView加载的数据 */
	private List<Friends> friendsList;
	/** 实例化汉字转拼音类 */
	private CharacterParser characterParser;

	/**
	 * 为ListView填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<Friends> filledData(List<Friends> list) {
		List<Friends> mSortList = new ArrayList<Friends>();
		if (list == null)
			return null;
		// Each friend object is changed in place and the same objects go into the new list, so
		// cached GlobalParams.friends entries also get the name fallback and the sort letter.
		for (Friends friends : list) {
			// 汉字转换成拼音
			if (friends.user_name == null)
				friends.user_name = "空";
			String pinyin = characterParser.getSpelling(friends.user_name);
			// Only the first character of the spelling counts: a spelling starting with "z" gives
			// "Z", while one starting with a digit or symbol fails the [A-Z] test and gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				friends.setSortLetters(sortString.toUpperCase());
			} else {
				friends.setSortLetters("#");
			}
			mSortList.add(friends);
		}
		return mSortList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_action_save:
			toastShow("已关注");
			getCheckedMembers();
			break;
		}
	}

	protected void getCheckedMembers() {
		List<String> list = new ArrayList<String>();
		// The adapter check covers a save pressed before the list has loaded; the result is then
		// an empty array.
		for (int i = 0; adapter != null && i < adapter.isCheckedArray.length; i++) {
			if (adapter.isCheckedArray[i]) {
				list.add(adapter.getItem(i).user_id);
			}

		}
		// The caller reads the selected ids as a String array under "newmembers".
		setResult(RESULT_OK,
				new Intent().putExtra("newmembers", list.toArray(new String[0])));
		finish();
	}

	private class PickContactAdapter extends ArrayAdapter<Friends> {
		private int res;
		private LayoutInflater layoutInflater;
		/**
		 * One flag per row, sized from the list at construction; it is the only record of
		 * selection, because row views are rebuilt or reused.
		 */
		private boolean[] isCheckedArray;
		List<Friends> alist;

		public PickContactAdapter(Context context, int resource,
				List<Friends> alist) {
			super(context, resource, alist);
			this.layoutInflater = LayoutInflater.from(context);
			res = resource;
			this.alist = alist;
			isCheckedArray = new boolean[alist.size()];
		}

		@Override
		public int getItemViewType(int position) {
			// A negative view type keeps ListView from putting these rows into its reuse pool.
			return -1;
		}

		// 自己实现getView
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(res, null);
				viewHolder = new ViewHolder();
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 记录每一项的选中状态
			viewHolder.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							isCheckedArray[position] = isChecked;
						}
					});

			viewHolder.name.setText(alist.get(position).user_name);
			// The listener for this position is attached before setChecked, so restoring the saved
			// state writes to this row's own slot and not to the row a reused view showed earlier.
			viewHolder.checkbox.setChecked(isCheckedArray[position]);

			return convertView;
		}

		class ViewHolder {
			TextView name;
			CheckBox checkbox;
		}

	}

	private class loadFriendsTask extends
			AsyncTask<String, Void, List<Friends>> {
		@Override
		protected List<Friends> doInBackground(String... params) {
			UserEngine engine = BeanFactory.getInstance(UserEngine.class);
			return engine.getFriendsList(
					FriendsListActivity.this, user.getUid(),
					user.getUsername(), user.getSessionid());
		}

		@Override
		protected void onPostExecute(List<Friends> result) {
			// loadingDialog is inherited; it is cancelled before the result is used, even when the
			// load failed.
			loadingDialog.cancel();
			super.onPostExecute(result);
			// Caching lets the next visit skip the network; a null result is stored as well, so
			// the next visit fetches again.
			GlobalParams.friends = result;
			initFriends(result);
		}
	}
}
