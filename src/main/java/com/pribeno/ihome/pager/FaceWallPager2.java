/*
 * Shows a pull-to-refresh grid of face wall entries that UserEngine returns page by page, with an
 * upload area that opens FaceWallUploadAct. initView inflates the layout and injects the views,
 * and init must run after it because init uses the injected grid. init then builds the adapter
 * over the shared list, shows the loading dialog and starts the first load. Pull-down runs MyTask,
 * which replaces the list with page 1, and pull-up raises num and runs MyTask2, which appends that
 * page. The list, adapter, dialog, grid and counter are static so that the static task classes and
 * updateView can reach them.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.FaceWallUploadAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.FaceWallAdapter;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能描述：展示用户face wall
 * 
 */
public class FaceWallPager2 extends BasePager {

	@ViewInject(R.id.rl_upload)
	private RelativeLayout rl_uploadLayout;
	/**
	 * Static so that both task classes can call onRefreshComplete on it. ViewUtils.inject fills it
	 * in initView.
	 */
	@ViewInject(R.id.gv_facewall)
	private static PullToRefreshGridView mPullRefreshGridView;
	private BitmapUtils bitmapUtils;
	/**
	 * Built over list, so each task edits list and then calls notifyDataSetChanged to redraw the
	 * grid.
	 */
	private static FaceWallAdapter adapter;
	private GridView mGridView;
	/**
	 * Page number of the last batch loaded, starting at 1. Pull-up raises it before fetching, a
	 * failed fetch lowers it again, and a full reload sets it back to 1.
	 */
	private static int num = 1;
	/**
	 * One shared instance. The tasks clear it or append to it in place and never assign a new
	 * list.
	 */
	private static List<FaceWallBean> list = new ArrayList<FaceWallBean>();
	/**
	 * Shown by init and cancelled when MyTask finishes.
	 */
	public static LoadingDialog loadingDialog;

	public FaceWallPager2(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.facewall_pager2, null);
		// Must come before setOnClickListener, because rl_uploadLayout is null until injection
		// fills it.
		ViewUtils.inject(this, view);
		bitmapUtils = new BitmapUtils(ct);
		rl_uploadLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ct, FaceWallUploadAct.class);
				ct.startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Left empty, because loading starts in init instead.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void init() {
		// Created before the first MyTask starts, because MyTask's onPostExecute cancels it.
		loadingDialog = new LoadingDialog(ct);
		adapter = new FaceWallAdapter(ct, list);
		loadingDialog.show();
		// The adapter goes on the inner GridView, while refresh events come from the wrapper.
		mGridView = mPullRefreshGridView.getRefreshableView();
		// BOTH enables pull-down and pull-up, which reach the two callbacks below.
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
						// Raised before the task starts, because MyTask2 reads num in
						// doInBackground. After page 1, num becomes 2 and page "2" is requested.
						num = num + 1;
						new MyTask2().execute();
					}
				});
	}

	/**
	 * Reloads from page 1. On success it replaces every entry and resets num, and on a null result
	 * the old entries stay.
	 */
	private static class MyTask extends
			AsyncTask<Integer, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(Integer... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			// Always asks for page "1", whatever num holds.
			return userEngine.getSmailFaceWalls(
					"1", user.getUid(), "_id", "");
		}

		@Override
		protected void onPostExecute(List<FaceWallBean> result) {
			// Cancelled on both outcomes, so a failed first load does not leave the dialog open.
			loadingDialog.cancel();
			if (result != null) {
				list.clear();
				list.addAll(result);
				// Reset so that the next pull-up asks for page 2.
				num = 1;
				adapter.notifyDataSetChanged();
			}
			// Called on both outcomes so that the grid leaves its refreshing state.
			mPullRefreshGridView.onRefreshComplete();
		}

	}

	/**
	 * Fetches page num and appends it below the entries already shown.
	 */
	private static class MyTask2 extends
			AsyncTask<Integer, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(Integer... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			// num + "" turns the counter into text, so 3 becomes "3".
			return userEngine.getSmailFaceWalls(
					num + "", user.getUid(), "_id", "");
		}

		@Override
		protected void onPostExecute(List<FaceWallBean> result) {
			if (result != null) {
				System.out.println("result2_______" + result.size());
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

	@Override
	public void onStop() {

	}

	/**
	 * Reloads page 1 from outside the pager. It needs init to have run, since onPostExecute uses
	 * loadingDialog, adapter and the grid.
	 */
	public static void updateView() {
		new MyTask().execute();
	}

	/**
	 * The BasePager callbacks from here to the end have empty bodies, so this pager does nothing
	 * when they are invoked.
	 */
	@Override
	protected void addUserReceive(User user) {

	}

	@Override
	protected void deleteUserReceive(User user) {

	}

	@Override
	protected void changePresenceReceive(User user) {

	}

	@Override
	protected void updateUserReceive(User user) {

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
}
