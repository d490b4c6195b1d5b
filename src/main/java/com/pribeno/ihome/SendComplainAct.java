/*
 * Lets the user choose a friend as the target of a complaint, then opens SendComplainDetailAct
 * with that friend's name and finishes. Friends come from GlobalParams when already loaded;
 * otherwise UserEngine loads them in an AsyncTask while the loading dialog shows. Either way each
 * friend gets a sort letter from the spelling of their name, and the list is sorted with
 * PinyinComparator and shown through SortAdapter.
 */
package com.pribeno.ihome;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.sortview.CharacterParser;
import com.pribeno.ihome.sortview.PinyinComparator;
import com.pribeno.ihome.sortview.SortAdapter;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GlobalParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 诉求：先选好友，再进入 SendComplainDetailAct 写诉求
 */
public class SendComplainAct extends BaseActivity {

	@ViewInject(R.id.lv_friendList)
	private ListView lv_friends;
	private SortAdapter adapter;
	private CharacterParser characterParser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_complain_act);
		ViewUtils.inject(this);
		setTitle("选择诉求对象");
		initGoBack();
		characterParser = CharacterParser.getInstance();
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SendComplainAct.this,
						SendComplainDetailAct.class);
				// Only the name is passed on; a click implies the adapter is already set.
				intent.putExtra("name",
						((Friends) adapter.getItem(position)).user_name);
				startActivity(intent);
				finish();
			}
		});
		if (GlobalParams.friends == null) {
			loadingDialog.show();
			new LoadFriendsTask().execute();
		} else {
			initFriends(GlobalParams.friends);
		}
	}

	private class LoadFriendsTask extends AsyncTask<String, Void, List<Friends>> {

		@Override
		protected List<Friends> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// Uses the uid, user name and session id of the signed-in user held by the base
			// activity.
			return instance.getFriendsList(getApplicationContext(),
					user.getUid(), user.getUsername(), user.getSessionid());
		}

		@Override
		protected void onPostExecute(List<Friends> result) {
			loadingDialog.cancel();
			initFriends(result);
		}
	}

	private void initFriends(List<Friends> result) {
		List<Friends> friendsList = filledData(result);
		// A null list, as from a failed load, leaves no adapter set.
		if (friendsList != null) {
			Collections.sort(friendsList, new PinyinComparator());
			adapter = new SortAdapter(this, friendsList);
			lv_friends.setAdapter(adapter);
		}
	}

	/**
	 * 按姓名拼音的首字母设置分组字母，非字母为"#"
	 */
	private List<Friends> filledData(List<Friends> list) {
		if (list == null)
			return null;
		List<Friends> mSortList = new ArrayList<Friends>();
		for (Friends friends : list) {
			// Null names become "空" so spelling and sorting always have text to work on.
			if (friends.user_name == null)
				friends.user_name = "空";
			String pinyin = characterParser.getSpelling(friends.user_name);
			// Example: if a name's spelling is "zhangsan", the letter is "Z"; a spelling that
			// starts with a digit or symbol falls into "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();
			if (sortString.matches("[A-Z]")) {
				friends.setSortLetters(sortString);
			} else {
				friends.setSortLetters("#");
			}
			mSortList.add(friends);
		}
		return mSortList;
	}
}
