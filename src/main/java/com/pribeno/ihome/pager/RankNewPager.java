/*
 * Shows a ranked set of face-wall entries in a pull-to-refresh screen. The first three entries
 * fill three podium images, each with its pnum count, and the rest fill a grid. initView builds
 * the views and starts a load of page 1 through initdata. Pulling down repeats that load, and
 * pulling up fetches the next page through MyTask and appends it to the grid list. Both loads call
 * UserEngine.getSmailFaceWalls off the UI thread with the page, the current user's uid, "pnum" and
 * "week", then apply the result in onPostExecute on the UI thread. Tapping a podium image opens
 * ImageFaceWallDetailAct2 with that slot's entry.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.RankFaceAdpater;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.FaceWallBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.view.MyGridView;
import com.pribeno.ihome.view.album.ImageFaceWallDetailAct2;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.List;

public class RankNewPager extends BasePager implements View.OnClickListener {

	/**
	 * Prefix joined to each entry's imgAddres to build the image URL given to BitmapUtils.display.
	 */
	private static final String HOST_SERVER = "http://203.0.113.10:8080/PribenoWebLog/";

	/**
	 * One-based page number for ranking requests. Pull-down resets it to 1. Each pull-up raises it
	 * first and then fetches that page, so after two pull-ups page "3" is requested. A pull-up that
	 * brings no page lowers it again.
	 */
	private Integer num = 1;
	private TextView fristnum;
	private TextView secondnum;
	private TextView thirdnum;
	ScrollView mScrollView;
	private ImageView iv_frist;
	private ImageView iv_second;
	private ImageView iv_third;
	private Bundle bundle;
	private Intent intent;
	private View rankView;
	private View rootView;
	/**
	 * Entries shown in the three podium slots, set by initdata and read by onClick to send the
	 * tapped slot's entry to the detail screen.
	 */
	private FaceWallBean faceWallBean1;
	private FaceWallBean faceWallBean2;
	private FaceWallBean faceWallBean3;
	LayoutInflater inflater;
	/**
	 * Grid entries. initdata replaces its contents and MyTask appends to them, and the same list
	 * object is passed to the adapter when the adapter is first built.
	 */
	private List<FaceWallBean> list = new ArrayList<FaceWallBean>();
	private RankFaceAdpater adpater;
	private MyGridView gridView;
	private BitmapUtils bitmapUtils;
	private LoadingDialog loadingDialog;
	private PullToRefreshScrollView mPullRefreshScrollView;

	public RankNewPager(Context ct) {
		super(ct);
	}

	@Override
	protected void msgReceive(Notice notice) {

	}

	@Override
	public View initView() {
		rootView = View.inflate(ct, R.layout.scollview_rank_pager, null);
		inflater = LayoutInflater.from(ct);
		mPullRefreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		// getRefreshableView returns the inner ScrollView the wrapper scrolls, and content has to
		// be added to it rather than to the wrapper.
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// The rank content goes inside the refreshable ScrollView. The returned rootView is the outer
		// pull-to-refresh wrapper.
		rankView = inflater.inflate(R.layout.rank_new_pager, null);
		mScrollView.addView(rankView);
		bitmapUtils = new BitmapUtils(ct);
		loadingDialog = new LoadingDialog(ct);
		// findById must run before setOnclick, which dereferences the image fields, and before any
		// load result is applied to those views.
		setRefresh();
		findById();
		initdata();
		setOnclick();
		return rootView;
	}

	private void setOnclick() {
		iv_frist.setOnClickListener(this);
		iv_second.setOnClickListener(this);
		iv_third.setOnClickListener(this);

	}

	private void setRefresh() {
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which requests the next
		// page.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						num = 1;
						initdata();
						// The indicator is closed at once, and the load started above finishes
						// later on its own thread.
						mPullRefreshScrollView.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						num++;
						new MyTask().execute();
						mPullRefreshScrollView.onRefreshComplete();
					}

				});
	}

	private void findById() {
		iv_frist = (ImageView) rankView.findViewById(R.id.iv_frist);
		iv_second = (ImageView) rankView.findViewById(R.id.iv_seconed);
		iv_third = (ImageView) rankView.findViewById(R.id.iv_third);
		fristnum = (TextView) rankView.findViewById(R.id.fristnum);
		secondnum = (TextView) rankView.findViewById(R.id.secondnum);
		thirdnum = (TextView) rankView.findViewById(R.id.thirdnum);
		gridView = (MyGridView) rankView.findViewById(R.id.gv_rank);

	}

	/**
	 * Loads page 1 and spreads it over up to three podium slots, then replaces the grid list with
	 * the remainder. A null or empty result leaves the screen unchanged.
	 */
	public void initdata() {

		new AsyncTask<String, Void, List<FaceWallBean>>() {
			@Override
			protected List<FaceWallBean> doInBackground(String... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				// Page 1 is passed as the string "1", which matches the reset of num in
				// onPullDownToRefresh.
				return instance.getSmailFaceWalls(
						"1", user.getUid(), "pnum", "week");
			}

			protected void onPostExecute(List<FaceWallBean> result) {
				super.onPostExecute(result);
				if (result != null && result.size() > 0) {
					System.out.println("_____result__Month____" + result.size());
					// the top three go to the podium views, the rest to the grid
					if (result.size() == 1) {
						faceWallBean1 = result.get(0);
						bitmapUtils.display(iv_frist, HOST_SERVER
								+ faceWallBean1.imgAddres);
						fristnum.setText(faceWallBean1.pnum+"赞");
						// remove(0) shifts the list left, so calling it repeatedly drops the
						// leading entries in order.
						result.remove(0);
					} else if (result.size() == 2) {
						faceWallBean1 = result.get(0);
						faceWallBean2 = result.get(1);
						bitmapUtils.display(iv_frist, HOST_SERVER
								+ faceWallBean1.imgAddres);
						bitmapUtils.display(iv_second, HOST_SERVER
								+ faceWallBean2.imgAddres);
						fristnum.setText(faceWallBean1.pnum+"赞");
						secondnum.setText(faceWallBean2.pnum+"赞");
						result.remove(0);
						result.remove(0);
					} else {
						faceWallBean1 = result.get(0);
						faceWallBean2 = result.get(1);
						faceWallBean3 = result.get(2);
						bitmapUtils.display(iv_frist, HOST_SERVER
								+ faceWallBean1.imgAddres);
						bitmapUtils.display(iv_second, HOST_SERVER
								+ faceWallBean2.imgAddres);
						bitmapUtils.display(iv_third, HOST_SERVER
								+ faceWallBean3.imgAddres);
						fristnum.setText(faceWallBean1.pnum+"赞");
						secondnum.setText(faceWallBean2.pnum+"赞");
						thirdnum.setText(faceWallBean3.pnum+"赞");
						result.remove(0);
						result.remove(0);
						result.remove(0);
					}
					// Clearing first drops pages appended by earlier pull-ups, so a reload shows
					// only the new page's remainder.
					list.clear();
					list.addAll(result);
					System.out.println("_____lis______" + list.size());
					// The adapter is built once over list, and later loads change list and then
					// set that same adapter again.
					if (adpater == null) {
						adpater = new RankFaceAdpater(ct, list);
					}
					gridView.setAdapter(adpater);
				}
			};
		}.execute();

	}

	/**
	 * Fetches page num, which onPullUpToRefresh has already raised, and appends all of its entries
	 * to the grid list without touching the podium slots.
	 */
	private class MyTask extends AsyncTask<String, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// num is read on the background thread and turned into a string, so page 2 is sent as
			// "2".
			return instance.getSmailFaceWalls("" + num, user.getUid(), "pnum",
					"week");
		}

		protected void onPostExecute(List<FaceWallBean> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				list.addAll(result);
				System.out.println("_____lis______" + list.size());
				if (adpater == null) {
					adpater = new RankFaceAdpater(ct, list);
				}
				gridView.setAdapter(adpater);
			} else {
				// No page came, so the next pull-up asks for the same one again.
				num--;
			}
		}
	};

	/**
	 * This BasePager callback and those that follow have empty bodies and leave the ranking
	 * untouched.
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
	protected void handReConnect(boolean isSuccess) {
	}

	@Override
	protected void subscripUserReceive(String subFrom) {
	}

	public void updateRankView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void init() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_frist:
			intent = new Intent(ct, ImageFaceWallDetailAct2.class);
			bundle = new Bundle();
			bundle.putSerializable("facebean", faceWallBean1);
			intent.putExtras(bundle);
			ct.startActivity(intent);
			break;
		// This id matches R.id.iv_seconed, which findById uses for iv_second.
		case R.id.iv_seconed:
			intent = new Intent(ct, ImageFaceWallDetailAct2.class);
			bundle = new Bundle();
			bundle.putSerializable("facebean", faceWallBean2);
			intent.putExtras(bundle);
			ct.startActivity(intent);
			break;
		case R.id.iv_third:
			intent = new Intent(ct, ImageFaceWallDetailAct2.class);
			bundle = new Bundle();
			bundle.putSerializable("facebean", faceWallBean3);
			intent.putExtras(bundle);
			ct.startActivity(intent);
			break;
		default:
			break;
		}

	}

}
