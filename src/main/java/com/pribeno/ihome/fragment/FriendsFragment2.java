/*
 * Shows the friend list sorted alphabetically by the pinyin of each name, with a letter side bar
 * for jumping and pull-to-refresh for reloading. onCreateView reads the logged-in user from stored
 * JSON. initData, run from onActivityCreated, either starts loadFriendsTask or reuses the static
 * SourceDateList, which outlives any single fragment instance. The task fetches friends off the UI
 * thread. initViews then tags each entry with a sort letter via filledData, sorts the list, and
 * fills or updates the adapter. Tapping a row inserts "@name" into an EditText handed in through
 * setEditText, when one was set.
 */
package com.pribeno.ihome.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.sortview.CharacterParser;
import com.pribeno.ihome.sortview.PinyinComparator;
import com.pribeno.ihome.sortview.SideBar;
import com.pribeno.ihome.sortview.SortAdapter;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.ihome.xmpp.manager.ContacterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 校友录分页
 */
public class FriendsFragment2 extends Fragment{
	private SortAdapter adapter;
	/**
	 * Static, so a list loaded by one instance is reused by later ones; null means nothing has
	 * been loaded yet, and initData then starts a fetch.
	 */
	private static List<Friends> SourceDateList = null;
	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;
	@ViewInject(R.id.lv_item_friends)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.lv_friendList)
	private ListView lv_chatFriends;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	
	/**
	 * Created in initData, so getFriendsData, which shows it, must not run before initData.
	 */
	private LoadingDialog loadingDialog;
	private User user;
	/**
	 * Stays null until setEditText is called; until then row taps insert nothing.
	 */
	private EditText mEditText = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.framgent_friends_mini, null);
		ViewUtils.inject(this, view);
		String userinfo = SharedPreferencesUtils.getString(getActivity(),
				"userinfo", "");
		// loadFriendsTask dereferences this user for uid, name and session id, so the stored JSON
		// has to yield a User before any fetch starts.
		user = GsonUtils.json2bean(userinfo, User.class);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	public void setEditText(EditText et) {
		mEditText  = et;
	}

	public void initData() {
		loadingDialog = new LoadingDialog(getActivity());
		SharedPreferencesUtils.getString(
				getActivity(), "FriendsList_file", "");
		// Three cases: with no cached list it fetches from the server; with a cached list but no
		// adapter (a new fragment instance) it builds one; otherwise it only redraws.
		if (SourceDateList == null) {
			getFriendsData();
		} else if (adapter == null) {
			adapter = new SortAdapter(getActivity(), SourceDateList);
			ptrlv.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Runs on every path, so the listeners are attached even while the first fetch is still in
		// flight.
		initPull();
	}

	// ------------------------------下拉------------------------
	public void initPull() {
		// Pull-up loading is off and loading at the list end is triggered by scrolling instead;
		// both pull-down and scroll-load reload the whole list rather than a next page.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView userIdView = (TextView) view
								.findViewById(R.id.user_id);
						TextView userThumbPicView = (TextView) view
								.findViewById(R.id.user_thumb_pic);
						TextView tv_user_name = (TextView) view
								.findViewById(R.id.tv_username);
						// 在输入框光标处插入"@用户名"
						if (mEditText != null) {
							final String name = tv_user_name.getText()
									.toString();
							// Inserting at the selection start puts the mention at the cursor; for
							// example, text "hi " with the cursor at 3 and name Li becomes "hi
							// @Li".
							int index = mEditText.getSelectionStart();
							mEditText.getText().insert(index, "@" + name  );
						}
					}
				});
		ptrlv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the list still scrolls and
				// refreshes normally.
				return false;
			}

		});
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				getFriendsData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				 getFriendsData();
			}
		});
		String date = CommonUtil.getStringDate();
		// The label shows when initPull ran, not when the last successful load finished.
		ptrlv.setLastUpdatedLabel(date);
	}

	private void getFriendsData() {
		// The dialog is cancelled in onPostExecute, once the result has come back.
		loadingDialog.show();
		new loadFriendsTask().execute();
	}

	/** * 加载好友列表 */
	private class loadFriendsTask extends
			AsyncTask<String, Void, List<com.pribeno.ihome.bean.Friends>> {

		@Override
		protected List<com.pribeno.ihome.bean.Friends> doInBackground(
				String... params) {
			// Runs on a background thread, so nothing here may touch views.
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance
					.getFriendsList(getActivity(), user.getUid(),
							user.getUsername(), user.getSessionid());
		}

		@Override
		protected void onPostExecute(List<Friends> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			// Publishes the raw result globally before filledData filters it and before it is
			// sorted.
			GlobalParams.friends = result;
			initViews(result);
		}

	}

	private void initViews(List<com.pribeno.ihome.bean.Friends> friendsList) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					ptrlv.getRefreshableView().setSelection(position);
				}

			}
		});

		lv_chatFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<com.pribeno.ihome.xmpp.modle.User> contList = ContacterManager.getContacterList();
				// Opens a one-to-one chat, passing the tapped friend's name and id looked up by
				// adapter position.
				Intent intent = new Intent(getActivity(), ImChatActivity.class);
				intent.putExtra("chatName", ((com.pribeno.ihome.bean.Friends) adapter.getItem(position)).user_name);
				intent.putExtra("chatId", ((com.pribeno.ihome.bean.Friends) adapter.getItem(position)).user_id);
				intent.putExtra("chatType", ImChatActivity.CHATTYPE_SINGLE);
				startActivity(intent);
			}
		});

		// 根据a-z进行排序源数据
		SourceDateList = filledData(friendsList);
		// A null or empty result leaves the adapter and its current rows unchanged.
		if (SourceDateList != null && !SourceDateList.isEmpty()) {
			System.out.println("SourceDateList-----------"
					+ SourceDateList.size());
			Collections.sort(SourceDateList, pinyinComparator);
			if (adapter == null) {
				adapter = new SortAdapter(getActivity(), SourceDateList);
				ptrlv.getRefreshableView().setAdapter(adapter);
			} else {
				adapter.updateListView(SourceDateList);
			}
		}
		// Both refresh states are closed on every path, including an empty result, so neither
		// header nor footer is left spinning.
		ptrlv.onPullDownRefreshComplete();
		ptrlv.onPullUpRefreshComplete();

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param friendsList
	 * @return
	 */
	private List<Friends> filledData(List<com.pribeno.ihome.bean.Friends> friendsList) {
		List<Friends> mSortList = new ArrayList<Friends>();

		if (friendsList != null) {
			for (com.pribeno.ihome.bean.Friends friends : friendsList) {
				String user_id = friends.user_id;
				String uname = friends.user_name;
				String user_last_message = friends.user_last_message;
				if (uname != null) {
					// 汉字转换成拼音
					String pinyin = characterParser
							.getSpelling(friends.user_name);
					// Only the first letter of the spelling matters: a spelling starting with
					// "wang" gives "W", while one starting with a digit or symbol fails the [A-Z]
					// test and gets "#", grouping all such names under one side-bar entry.
					String sortString = pinyin.substring(0, 1).toUpperCase();
					// 正则表达式，判断首字母是否是英文字母
					if (sortString.matches("[A-Z]")) {
						friends.setSortLetters(sortString.toUpperCase());
					} else {
						friends.setSortLetters("#");
					}

					mSortList.add(friends);
				}
			}
			// The new list holds the input's own Friends objects, now carrying sort letters.
			return mSortList;
		}
		return null;

	}
}
