/*
 * Builds a two-tab screen: the face tab shows a pull-to-refresh grid of face wall entries paged
 * from UserEngine, and the rank tab shows a RankFragment. The constructor reads the saved user
 * JSON, inflates and wires the view, and takes the SlidingMenu from the hosting MainActivity. init
 * is a separate call that builds the adapter over the shared list and starts the first load.
 * Pull-down reloads page 1 through MyTask, and pull-up appends page num through MyTask2. onClick
 * is the single listener for the upload area, the menu button and both tab labels.
 */
package com.pribeno.ihome.pager;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.FaceWallUploadAct;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.FaceWallAdapter;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.fragment.RankFragment;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：展示用户face wall
 * 
 */
public class FaceWallPager3 implements View.OnClickListener {

	@ViewInject(R.id.rl_upload)
	private RelativeLayout rl_uploadLayout;
	/**
	 * Static so that MyTask and MyTask2 can end its refresh state. The face tab shows it and the
	 * rank tab hides it.
	 */
	@ViewInject(R.id.gv_facewall)
	private static PullToRefreshGridView mPullRefreshGridView;
	private static FaceWallAdapter adapter;
	private GridView mGridView;
	/**
	 * Page of the last batch loaded. Pull-up raises it before MyTask2 reads it, a failed MyTask2
	 * lowers it again, and MyTask sets it back to 1.
	 */
	private static int num = 1;
	private static List<FaceWallBean> list = new ArrayList<FaceWallBean>();
	public static LoadingDialog loadingDialog;
	/**
	 * Holds RankFragment and is visible only while the rank tab is selected.
	 */
	@ViewInject(R.id.rank_fragment)
	private FrameLayout rank_frame;
	private ImageButton img_left;
	/**
	 * Shown together with the grid on the face tab and hidden on the rank tab.
	 */
	@ViewInject(R.id.fl_up)
	private FrameLayout fl_up;
	@ViewInject(R.id.tv_face)
	private TextView tv_left_face;
	@ViewInject(R.id.tv_rank)
	private TextView tv_right_rank;
	/**
	 * Created on the first rank tap and reused on every later tap.
	 */
	private RankFragment rankFragment;
	private View view;
	private Context ct;
	public SlidingMenu sm;
	/**
	 * Static so that the static tasks can read the uid. Each constructor overwrites it, so all
	 * tasks use the user read by the latest pager.
	 */
	private static User user;

	public FaceWallPager3(Context ct) {
		this.ct = ct;
		// Reads the stored "userinfo" JSON, with "" as the default, and parses it into User.
		String userinfo = SharedPreferencesUtils.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		view = initView();
		// The cast needs ct to be a MainActivity. The menu button's click toggles sm.
		sm = ((MainActivity) ct).getSlidingMenu();
	}

	public View getRootView() {
		return view;
	}

	public View initView() {
		View view = View.inflate(ct, R.layout.facewall_pager3, null);
		// Injection must come before the listener calls, which use the injected fields.
		ViewUtils.inject(this, view);
		img_left = (ImageButton) view.findViewById(R.id.img_left);
		img_left.setImageResource(R.drawable.img_menu);
		// Registers this object for all four views, and onClick tells them apart by id.
		rl_uploadLayout.setOnClickListener(this);
		img_left.setOnClickListener(this);
		tv_left_face.setOnClickListener(this);
		tv_right_rank.setOnClickListener(this);
		return view;
	}

	/**
	 * Uses the grid injected by the constructor, so it works only after construction. It shows the
	 * dialog and starts the first page-1 load.
	 */
	public void init() {
		loadingDialog = new LoadingDialog(ct);
		adapter = new FaceWallAdapter(ct, list);
		loadingDialog.show();
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mGridView.setAdapter(adapter);
		new MyTask().execute();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						new MyTask().execute();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Raised before MyTask2 reads it, so after page 1 the next request is page
						// "2".
						num = num + 1;
						new MyTask2().execute();
					}
				});
	}

	/**
	 * Replaces the list with page 1 and resets num on success, and keeps the old entries when the
	 * result is null.
	 */
	private static class MyTask extends
			AsyncTask<Integer, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(Integer... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			return userEngine.getSmailFaceWalls(
					"1", user.getUid(), "_id", "");
		}

		@Override
		protected void onPostExecute(List<FaceWallBean> result) {
			// Cancelled on both outcomes, so a failed load still closes the dialog.
			loadingDialog.cancel();
			if (result != null) {
				list.clear();
				list.addAll(result);
				num = 1;
				adapter.notifyDataSetChanged();
			}
			mPullRefreshGridView.onRefreshComplete();
		}

	}

	/**
	 * Appends page num. On a null result num drops back by one.
	 */
	private static class MyTask2 extends
			AsyncTask<Integer, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(Integer... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			// Converts num to text, so 2 becomes "2".
			return userEngine.getSmailFaceWalls(
					num + "", user.getUid(), "_id", "");
		}

		@Override
		protected void onPostExecute(List<FaceWallBean> result) {
			if (result != null) {
				list.addAll(result);
				System.out.println("list_size_______" + list.size());
				adapter.notifyDataSetChanged();
			} else {
				// The page was not fetched, so the next pull-up asks for it again.
				num = num - 1;
			}
			mPullRefreshGridView.onRefreshComplete();
		}
	}

	/**
	 * Reloads page 1. It needs init to have run first, because onPostExecute uses loadingDialog,
	 * adapter and the grid.
	 */
	public static void updateView() {
		new MyTask().execute();
	}

	@Override
	public void onClick(View v) {
		// Ids other than these four fall through and do nothing.
		switch (v.getId()) {
		case R.id.rl_upload:
			Intent intent = new Intent(ct, FaceWallUploadAct.class);
			ct.startActivity(intent);
			break;
		case R.id.img_left:
			sm.toggle();
			break;
		case R.id.tv_face:// face
			{
				// The "_1" drawables and colors mark the face tab as selected. The grid and upload
				// bar come back and the rank frame is hidden.
				tv_left_face.setBackgroundResource(R.drawable.left_1);
				tv_right_rank.setBackgroundResource(R.drawable.right_1);
				tv_left_face.setTextColor(ct.getResources().getColor(
						R.color.left_1));
				tv_right_rank.setTextColor(ct.getResources().getColor(
						R.color.right_1));
				rank_frame.setVisibility(View.GONE);
				fl_up.setVisibility(View.VISIBLE);
				mPullRefreshGridView.setVisibility(View.VISIBLE);
				break;
			}
		case R.id.tv_rank:// rank
			{
			// The "_2" drawables and colors mark the rank tab as selected.
			tv_right_rank.setBackgroundResource(R.drawable.right_2);
			tv_left_face.setBackgroundResource(R.drawable.left_2);
			tv_left_face.setTextColor(ct.getResources().getColor(
					R.color.left_2));
			tv_right_rank.setTextColor(ct.getResources().getColor(
					R.color.right_2));
			if (rankFragment == null) {
				rankFragment = new RankFragment();
			}
			rank_frame.setVisibility(View.VISIBLE);
			mPullRefreshGridView.setVisibility(View.GONE);
			fl_up.setVisibility(View.GONE);
			// Uses MainActivity's FragmentManager to place the fragment in the rank_fragment
			// frame. Each tap replaces the frame's content with the same fragment instance.
			FragmentManager manager = ((MainActivity) ct).getFragmentManager();
			manager.beginTransaction()
					.replace(R.id.rank_fragment, rankFragment).commit();
			break;
			}
		}
	}
}
