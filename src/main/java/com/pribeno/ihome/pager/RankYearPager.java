/*
 * Shows a ranked set of face-wall entries in a pull-to-refresh screen, with the first three in
 * podium images and the rest in a grid. initView assembles the views and starts initdata, which
 * loads page 1. Pull-down reloads page 1, and pull-up raises num and runs MyTask to append that
 * page. Every fetch calls UserEngine.getSmailFaceWalls in the background with the page, the user's
 * uid, "pnum" and an empty last argument, and applies the result on the UI thread. onClick opens
 * ImageFaceWallDetailAct2 with the tapped slot's entry.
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

public class RankYearPager extends BasePager implements View.OnClickListener {

	/**
	 * Prefix placed before each entry's imgAddres to form the URL that BitmapUtils loads.
	 */
	private static final String HOST_SERVER = "http://203.0.113.10:8080/PribenoWebLog/";

	/**
	 * One-based page number. Pull-down sets it to 1, and each pull-up raises it before MyTask
	 * reads it, so two pull-ups after a reload request "3". An empty page does not lower it, so
	 * the next pull-up asks for the page after.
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
	 * Entries held by the three podium slots, kept so onClick can pass the tapped one on.
	 */
	private FaceWallBean faceWallBean1;
	private FaceWallBean faceWallBean2;
	private FaceWallBean faceWallBean3;
	LayoutInflater inflater;
	/**
	 * Entries behind the grid. It is cleared and refilled by initdata and extended by MyTask.
	 */
	private List<FaceWallBean> list = new ArrayList<FaceWallBean>();
	private RankFaceAdpater adpater;
	private MyGridView gridView;
	private BitmapUtils bitmapUtils;
	private LoadingDialog loadingDialog;
	private PullToRefreshScrollView mPullRefreshScrollView;

	public RankYearPager(Context ct) {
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
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		// The rank content is placed inside the refreshable ScrollView. The outer rootView, which
		// holds the pull-to-refresh wrapper, is what gets returned.
		rankView = inflater.inflate(R.layout.rank_new_pager, null);
		mScrollView.addView(rankView);
		bitmapUtils = new BitmapUtils(ct);
		loadingDialog = new LoadingDialog(ct);
		// findById has to run before setOnclick and before a load's onPostExecute, because both
		// use the view fields it sets.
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
		// BOTH turns on the two gestures, pull-down to reload and pull-up to load more.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						num = 1;
						initdata();
						// onRefreshComplete is called right after the task starts, so the
						// indicator closes before the data arrives.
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
	 * Fetches page 1. If it is non-empty, the first entries go to as many podium slots as there
	 * are entries, up to three, and the rest replace the grid list.
	 */
	public void initdata() {

		new AsyncTask<String, Void, List<FaceWallBean>>() {
			@Override
			protected List<FaceWallBean> doInBackground(String... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				// The last argument is an empty string here and in MyTask.
				return instance.getSmailFaceWalls(
						"1", user.getUid(), "pnum", "");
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
						// Each remove(0) takes the current head, so three calls drop the three
						// podium entries.
						result.remove(0);
						result.remove(0);
						result.remove(0);
					}
					// Replacing rather than appending keeps entries from earlier pull-ups off the
					// grid after a reload.
					list.clear();
					list.addAll(result);
					System.out.println("_____lis______" + list.size());
					// The adapter is built only on the first successful load and is re-attached on
					// later ones.
					if (adpater == null) {
						adpater = new RankFaceAdpater(ct, list);
					}
					gridView.setAdapter(adpater);
				}
			};
		}.execute();

	}

	/**
	 * Loads page num and appends all of its entries to the grid list. The podium slots stay as
	 * initdata left them.
	 */
	private class MyTask extends AsyncTask<String, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// "" + num sends the page as a string, for example "4".
			return instance.getSmailFaceWalls("" + num, user.getUid(), "pnum",
					"");
		}

		protected void onPostExecute(List<FaceWallBean> result) {
			super.onPostExecute(result);
			// On a null or empty result nothing changes, and num keeps its raised value.
			if (result != null && result.size() > 0) {
				list.addAll(result);
				System.out.println("_____lis______" + list.size());
				if (adpater == null) {
					adpater = new RankFaceAdpater(ct, list);
				}
				gridView.setAdapter(adpater);
			}
		}
	};

	/**
	 * This and the following BasePager callbacks have empty bodies, so these events leave the
	 * ranking as it is.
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
		// The tapped image's id selects which stored entry goes into the Bundle under "facebean".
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
