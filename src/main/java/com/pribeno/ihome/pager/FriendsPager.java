/*
 * Shows the signed-in user's friends as a list sorted by the pinyin initial of each name, with a
 * side letter bar to jump to a letter, a search box that narrows the list, and a tap on a row that
 * opens a single chat. initView must run first: it injects the views and parses the stored user
 * that the background load reads. initData then either starts loadFriendsTask or reuses the
 * already built SourceDateList. When the task finishes, initViews wires the listeners, tags each
 * friend through filledData, sorts with PinyinComparator and binds SortAdapter. Typing in the
 * search box runs filterData over SourceDateList and pushes the result into the same adapter.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.sortview.CharacterParser;
import com.pribeno.ihome.sortview.ClearEditText;
import com.pribeno.ihome.sortview.PinyinComparator;
import com.pribeno.ihome.sortview.SideBar;
import com.pribeno.ihome.sortview.SortAdapter;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.view.LayoutChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsPager extends BasePager implements LayoutChangeListener {

	/**
	 * Set in the constructor, so it points at the most recently built pager.
	 */
	public static FriendsPager instance;
	@ViewInject(R.id.lv_friendList)
	private ListView lv_chatFriends;

	/**
	 * The same name goes to onPageStart and onPageEnd, so the analytics start and end events pair
	 * up.
	 */
	private String mPageName = "FriendsPager";
	@ViewInject(R.id.dialog)
	private TextView dialog;
	/**
	 * Stays null until a non-empty friend list is bound; the side bar and filter listeners treat
	 * null as having no data yet.
	 */
	private SortAdapter adapter;

	@ViewInject(R.id.filter_edit)
	private ClearEditText mClearEditText;

	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	/**
	 * Set in initViews before filledData runs, and used again by filterData; both need it to be
	 * non-null.
	 */
	private CharacterParser characterParser;
	/**
	 * Parsed in initView from the "userinfo" preference; the background task reads uid, username
	 * and sessionid from it.
	 */
	private User user;
	private LoadingDialog loadingDialog;

	public FriendsPager(Context ct) {
		super(ct);
		instance = this;
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.my_chatfriends_pager, null);
		ViewUtils.inject(this, view);
		String userinfo = SharedPreferencesUtils
				.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		return view;
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(ct);
		String friendList = SharedPreferencesUtils.getString(ct,
				"FriendsList_file", "");
		// The server is only asked when no list has been built yet; otherwise the already sorted
		// list is shown again without a network call (a new pager still wires its list).
		if(SourceDateList == null){
			getFriendsData();
		}else{
			// A new pager with an existing list has no adapter yet, so it binds one and calls
			// initViews, which sorts the list again and wires the listeners for these views.
			if (adapter == null) {
				adapter = new SortAdapter(ct, SourceDateList);
				lv_chatFriends.setAdapter(adapter);
				initViews(SourceDateList);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onResum() {
		super.onResum();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(ct);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(ct);
	}

	public void initPull() {

	}

	/**
	 * The dialog is shown here and cancelled in onPostExecute.
	 */
	private void getFriendsData() {
		loadingDialog.show();
		new loadFriendsTask().execute();
	}

	/**
	 * doInBackground runs the network call off the main thread; onPostExecute runs on the main
	 * thread, where the views can be changed.
	 */
	private class loadFriendsTask extends AsyncTask<String, Void, List<Friends>> {

		@Override
		protected List<Friends> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getFriendsList(ct,
					user.getUid(), user.getUsername(), user.getSessionid());
		}

		@Override
		protected void onPostExecute(List<Friends> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			// The raw list is stored globally; filledData then edits these same Friends objects,
			// so names replaced by "空" and sort letters also show up in GlobalParams.friends.
			GlobalParams.friends=result;
			initViews(result);
		}

	}

	/**
	 * characterParser must be set before filledData runs, because filledData calls getSpelling on
	 * every name.
	 */
	private void initViews(List<Friends> result) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 没有好友数据时不定位
				if (adapter == null) {
					return;
				}
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lv_chatFriends.setSelection(position);
				}

			}
		});

		lv_chatFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象

				Intent intent = new Intent(ct, ImChatActivity.class);
				// The row is read through the adapter, so after filtering it comes from the list
				// last given to updateListView rather than from SourceDateList.
				intent.putExtra("chatId", ((Friends) adapter.getItem(position)).user_id);
				intent.putExtra("chatName",
						((Friends) adapter.getItem(position)).user_name);
				intent.putExtra("chatType", ImChatActivity.CHATTYPE_SINGLE);
				ct.startActivity(intent);
			}
		});
				

		// A null result leaves SourceDateList null; no adapter is bound, and the listeners above
		// do nothing.
		SourceDateList = filledData(result);
		// 根据a-z进行排序源数据
		if (SourceDateList != null && !SourceDateList.isEmpty()) {
			System.out.println("SourceDateList-----------"
					+ SourceDateList.size());
			// The list is sorted in place, and this same list is handed to the adapter.
			Collections.sort(SourceDateList, pinyinComparator);

			if (adapter == null) {
				adapter = new SortAdapter(ct, SourceDateList);
				lv_chatFriends.setAdapter(adapter);
			} else {
				// On a later load the existing adapter is reused and given the new sorted list.
				adapter.updateListView(SourceDateList);
			}

		}

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表（在有数据的情况下才开始搜索）
				System.out.println("搜索框....11..");
				filterData(s.toString());
				System.out.println("搜索框......");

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
	 * 为ListView填充数据
	 * 
	 * @param result
	 */
	private List<Friends> filledData(List<Friends> result) {
		// Gives each friend a sort letter. If getSpelling returns "zhangsan", the letter is "Z". A
		// name whose pinyin starts with "1" gets "#". A null name is replaced with "空" on the
		// object itself, so later filtering never sees a null name.
		List<Friends> mSortList = new ArrayList<Friends>();
		if (result != null) {
			for (Friends c : result) {
				String user_id = c.user_id;
				String user_name = c.user_name;
				String user_last_message = c.user_last_message;
				if (c.user_name == null) {
					c.user_name = "空";
				}
				// 汉字转换成拼音
				String pinyin = characterParser.getSpelling(c.user_name);
				// getSpelling must return at least one character, or substring throws.
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					c.setSortLetters(sortString.toUpperCase());
				} else {
					c.setSortLetters("#");
				}

				mSortList.add(c);
			}
			// The returned list is new, but it holds the caller's own Friends objects.
			return mSortList;
		} else {
			// A null input gives null rather than an empty list, and initViews checks for this.
			return null;
		}

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// 没有好友数据时不进行过滤
		if (adapter == null || SourceDateList == null) {
			return;
		}
		List<Friends> filterDateList = new ArrayList<Friends>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses SourceDateList itself, so the sort below reorders the source
			// list in place; it is already sorted, so the order stays the same.
			filterDateList = SourceDateList;
			System.out.println("好友列表....." + filterDateList.size() + "----"
					+ SourceDateList.size());
		} else {
			filterDateList.clear();
			for (Friends sortModel : SourceDateList) {
				String name = sortModel.user_name;
				// A friend matches if the name contains the text, or if its pinyin starts with it;
				// for example "zh" matches a name spelled "zhangsan". Both checks are
				// case-sensitive. The name is non-null here because filledData replaced any null
				// name.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSpelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The adapter now holds the filtered list until the next change to the text.
		adapter.updateListView(filterDateList);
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
	public void onStop() {

	}

	@Override
	public void init() {
	}

	// 重新加载好友列表数据
	public void refresh() {
		// Reloads without showing the dialog; onPostExecute still cancels it and rebuilds the list
		// through initViews.
		new loadFriendsTask().execute();
	}

	// 初始化数据和刷新
	public void initEvent() {
		// initData loads or reuses the list; initPull does nothing.
		initData();
		initPull();
	}

	@Override
	public void doChange(int viewIndex, int backgroundType) {
	}

}
