/*
 * Shows the user's friends in a list sorted by the first letter of each name's pinyin, with a side
 * bar that jumps to a letter. Tapping a friend opens SendComplainDetailAct with that friend's
 * name. initView reads the saved user, calls FindById and then initViews over an empty list.
 * initData fetches the friends, appends them to list, and calls initViews again. Each initViews
 * run tags and sorts the entries and installs a new adapter.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.SendComplainDetailAct;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.sortview.CharacterParser;
import com.pribeno.ihome.sortview.ClearEditText;
import com.pribeno.ihome.sortview.SideBar;
import com.pribeno.ihome.sortview.SortAdapter;
import com.pribeno.ihome.sortview.SqPinyinComparator;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendPager2 extends BasePager {

	private ListView lv_friends;
	/**
	 * Unsorted friends. initData's task appends to it in place, and each initViews run reads it
	 * through filledData.
	 */
	private List<Friends> list;
	/**
	 * Parsed from the saved "userinfo" JSON. It supplies the uid, username and session id for the
	 * friends request.
	 */
	private User user;
	/**
	 * Must run before initViews, which uses every view assigned here.
	 */
	void FindById(View view) {
		lv_friends = (ListView) view.findViewById(R.id.lv_friendList);
		sideBar = (SideBar) view.findViewById(R.id.sidrbar);
		dialog = (TextView) view.findViewById(R.id.dialog);
		mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
	}
	private CharacterParser characterParser;
	/**
	 * Entries tagged with sort letters and sorted by pinyinComparator. It backs the adapter.
	 */
	private List<Friends> SourceDateList;
	private SqPinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Replaced on every initViews run. The listeners below read this field, so they always use the
	 * newest adapter.
	 */
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	/**
	 * Runs twice: first with an empty list, then after the fetch. Each run registers the listeners
	 * again and builds a new adapter.
	 */
	private void initViews() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new SqPinyinComparator();

		sideBar.setTextView(dialog);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Looks up the first list position for the touched letter. A result of -1 means no
				// entry has that letter, and then the list does not move.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_friends.setSelection(position);
				}

			}
		});
		// 进行点击动作
		lv_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes the adapter's sorted order. The tapped friend's user_name
				// is passed as the "name" extra.
				Intent intent = new Intent(ct, SendComplainDetailAct.class);
				intent.putExtra("name", ((Friends) adapter.getItem(position))
						.user_name);
				ct.startActivity(intent);
			}
		});
		SourceDateList = filledData(list);
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(ct, SourceDateList);
		lv_friends.setAdapter(adapter);
		// All three callbacks are empty, so typing in the filter box does not change the list.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/**
	 * Returns a new list holding the same Friends objects, each tagged with a sort letter. A null
	 * input gives null.
	 */
	private List<Friends> filledData(List<Friends> list) {
		List<Friends> mSortList=new ArrayList<Friends>();
		System.out.println("listriend---" + list);
		if (list != null) {
			for (Friends sortModel : list) {

				String user_id = sortModel.user_id;
				String user_name = sortModel.user_name;
				String user_last_message = sortModel.user_last_message;
				// 汉字转换成拼音
				String pinyin = characterParser.getSpelling(sortModel.user_name);
				// Takes the first letter of the spelling in upper case, so "wang" gives "W". The
				// spelling must not be empty.
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
				// The object added is the one from list, now tagged, so both lists share the
				// entries.
				mSortList.add(sortModel);
			}
			return mSortList;

		} else {
			System.out.println("  list--------------null");
			return null;
		}

	}

	public FriendPager2(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.my_chatfriends_pager, null);
		ViewUtils.inject(this, view);
		// Reads the stored user JSON, with "" as the default.
		String userinfo = SharedPreferencesUtils.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		// Created before initViews, so the first adapter is built from an empty list.
		list = new ArrayList<Friends>();
		FindById(view);
		initViews();
		return view;
	}

	@Override
	public void initData() {
		// Fetches the friends for the saved user in the background and then rebuilds the list
		// view.
		new MyHttpTask<User, Void, List<Friends>>() {

			@Override
			protected List<Friends> doInBackground(User... params) {

				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				List<Friends> friendsList = instance.getFriendsList(ct, user.getUid(),
						user.getUsername(), user.getSessionid());
				// A null result leaves list unchanged.
				if (friendsList != null)
					list.addAll(friendsList);
				return friendsList;
			}

			@Override
			protected void onPostExecute(List<Friends> result) {
				// Rebuilds even after a failed fetch, so the view then shows whatever list already
				// holds.
				initViews();
			}

		}.execute(user);
	}

	@Override
	public void onStop() {

	}
	/**
	 * These callbacks and init have empty bodies, so this pager does nothing when they are
	 * invoked.
	 */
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
		
	}
}
