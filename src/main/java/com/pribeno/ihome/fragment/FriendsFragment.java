/*
 * Shows the logged-in user's friends as a list sorted by the first letter of each name's spelling,
 * with a letter side bar for jumping to a section. initView restores the user from the userinfo
 * JSON in shared preferences. initData then either starts loadFriendsTask or reuses the list kept
 * in a static field, which outlives any single fragment instance. The task fetches friends through
 * UserEngine in the background, and onPostExecute passes the result to initViews, which tags,
 * sorts and binds it to a SortAdapter. Pull-down and scroll-to-end both rerun the same full fetch.
 */
package com.pribeno.ihome.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseFragmenet;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsFragment extends BaseFragmenet {

	@ViewInject(R.id.lv_friendList)
	private ListView lv_chatFriends;
	
	/**
	 * Set in initView and read by the background task for uid, username and session id, so
	 * initView must run before any fetch starts.
	 */
	private User user;

	/*好友列表数据*/
	private static List<Friends> SourceDateList;
	@ViewInject(R.id.lv_item_friends)
	private PullToRefreshListView ptrlv;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	/**
	 * Created once and afterwards updated in place; initData and initViews both check it for null
	 * so the list view only ever gets one adapter.
	 */
	private SortAdapter adapter;//好友段落显示
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	private LoadingDialog loadingDialog;
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.framgent_friends_mini, null);
		String jsonString = SharedPreferencesUtils.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(jsonString, User.class);
		return view;
	}

	/**
	 * There are three paths. With no cached list, a fetch starts. With a cached list but no
	 * adapter, as in a new fragment instance, a SortAdapter is bound to the cached list. Otherwise
	 * the existing adapter is told its data changed.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {
		loadingDialog = new LoadingDialog(ct);
		SharedPreferencesUtils.getString(ct, "FriendsList_file","");
		if (SourceDateList == null) {
			getFriendsData();
		}else if(adapter == null){
			adapter = new SortAdapter(ct,SourceDateList);  
			ptrlv.getRefreshableView().setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		initPull();
	}

	
	@Override
	public void setOnClickListener() {

	}
	
	/**
	 * Only scroll-to-end loading is enabled, not pull-up. Both refresh callbacks refetch the whole
	 * list rather than a further page.
	 */
	public void initPull() {
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView user_id = (TextView)view.findViewById(R.id.user_id);
						TextView user_thumb_pic = (TextView)view.findViewById(R.id.user_thumb_pic);
						TextView tv_username = (TextView)view.findViewById(R.id.tv_username);
					}
				});

		// Returning false leaves each touch unconsumed, so the pull-to-refresh view still handles
		// scrolling.
		ptrlv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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
		String label = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(label);
	}
	/**
	 * 执行获取好友数据的异步任务
	 */
	private void getFriendsData() {
		// The dialog shown here is cancelled in onPostExecute, so every fetch must go through the
		// task for it to close.
		loadingDialog.show();
		new loadFriendsTask().execute();
	}
	

	
	private void initViews(List<Friends> list) {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();  
		sideBar.setTextView(dialog);   
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter == null) {
					return;
				}
				// getPositionForSection gives -1 when no friend has that letter, and the list then
				// stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					ptrlv.getRefreshableView().setSelection(position);
				}
			}
		});
		SourceDateList = filledData(list);
		// A null or empty result leaves the adapter and its data unchanged, but the refresh
		// indicators below are still closed.
		if (SourceDateList != null && !SourceDateList.isEmpty()) {
			System.out.println("SourceDateList-----------"+SourceDateList.size());
			Collections.sort(SourceDateList, pinyinComparator);
			if(adapter == null){
				adapter = new SortAdapter(ct,SourceDateList);  
				ptrlv.getRefreshableView().setAdapter(adapter);
			}else{
				adapter.updateListView(SourceDateList);
			}
		}
		  // Both completions are called because the same fetch serves pull-down and scroll
		  // loading, and either one may be in progress.
		  ptrlv.onPullDownRefreshComplete();
		  ptrlv.onPullUpRefreshComplete();
	}

	/**
	 * Returns the same Friends objects, each tagged with the upper-cased first letter of its
	 * name's spelling, or # when that letter is not A to Z. For example, a spelling starting with
	 * w gives W, and one starting with 3 gives #. A null input returns null, which makes initViews
	 * skip binding.
	 */
	private List<Friends> filledData(List<Friends> list) {
		List<Friends> mSortList = new ArrayList<Friends>();
		if (list != null) {
			for (Friends friends : list) {
					String user_id = friends.user_id;
					String user_name = friends.user_name;
					String user_last_message = friends.user_last_message;
                    String sortString = characterParser
                            .getSpelling(friends.user_name).substring(0, 1)
                            .toUpperCase();
                    if (sortString.matches("[A-Z]")) {
                        friends.setSortLetters(sortString.toUpperCase());
                    } else {
                        friends.setSortLetters("#");
                    }
                    mSortList.add(friends);
			}
			return mSortList;
		}
		return null;
	}
	/**
	 * 获取好友列表的异步任务
	 *
	 */
	private class loadFriendsTask extends AsyncTask<String, Void, List<Friends>> {
		/**
		 * Runs off the UI thread and touches no views; the user restored in initView supplies the
		 * session triple.
		 */
		@Override
		protected List<Friends> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getFriendsList(ct,user.getUid(), user.getUsername(), user.getSessionid());
		}

		/**
		 * The result is also stored in GlobalParams.friends, even when it is null, before the
		 * views are built from it.
		 */
		@Override
		protected void onPostExecute(List<Friends> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			GlobalParams.friends = result;
			initViews(result);
		}

	}
	

}
