/*
 * Shows a monthly photo ranking, with the first three entries in three image slots with their
 * counts and the remaining entries in a grid. initView builds the views, wires pull-to-refresh and
 * starts initdata, which always fetches page 1, fills the slots and resets the grid list. Pulling
 * down reloads page 1; pulling up increments num and runs MyTask, which appends that page to the
 * same list. The fields num, list and faceWallBean1 to faceWallBean3 are shared between these
 * loaders and the click handler, which opens a detail screen for a slot's entry.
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

public class RankMonthPager extends BasePager implements View.OnClickListener {
	private MyGridView gridView;
	private RankFaceAdpater adpater;
	private View rootView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	ScrollView mScrollView;
	LayoutInflater inflater;
	private View rankView;
	/**
	 * Page number for the next MyTask request: reset to 1 on pull down and incremented before each
	 * pull up.
	 */
	private Integer num = 1;
	/**
	 * The adapter is built over this same list instance, so clearing or adding to it changes what
	 * the grid shows.
	 */
	private List<FaceWallBean> list = new ArrayList<FaceWallBean>();
	private ImageView iv_frist;
	private ImageView iv_second;
	private ImageView iv_third;
	private TextView fristnum;
	private TextView secondnum;
	private TextView thirdnum;
	private Bundle bundle;
	private Intent intent;
	private LoadingDialog loadingDialog;
	private BitmapUtils bitmapUtils;

	public RankMonthPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		rootView = View.inflate(ct, R.layout.scollview_rank_pager, null);
		inflater = LayoutInflater.from(ct);
		mPullRefreshScrollView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.pull_refresh_scrollview);
		mScrollView = mPullRefreshScrollView.getRefreshableView();
		rankView = inflater.inflate(R.layout.rank_new_pager, null);
		// The ranking layout becomes the scroll view's only content, since the pull-to-refresh
		// wrapper supplies just the scroll view.
		mScrollView.addView(rankView);
		bitmapUtils = new BitmapUtils(ct);
		loadingDialog = new LoadingDialog(ct);
		// findById must come before initdata and setOnclick, which both use the views it looks up.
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
		// BOTH enables pull down for reloading and pull up for the next page.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// first page is reloaded, so paging starts over
				num = 1;
				initdata();
				// Called right after the load starts, so the refresh indicator closes before the
				// data arrives.
				mPullRefreshScrollView.onRefreshComplete();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// After the first load num is 1, so the first pull up asks for page 2 and the next
				// for page 3.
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
	 * Entries shown in the first, second and third slots, passed on by onClick; each stays null
	 * until a result long enough to fill it arrives, and a shorter later result leaves the
	 * previous value in place.
	 */
	private FaceWallBean faceWallBean1;
	private FaceWallBean faceWallBean2;
	private FaceWallBean faceWallBean3;

	public void initdata() {
		new AsyncTask<String, Void, List<FaceWallBean>>() {

			@Override
			protected List<FaceWallBean> doInBackground(String... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				// Always asks for page "1", whatever num holds.
				return instance
						.getSmailFaceWalls("1", user.getUid(), "pnum",
								"month");
			}

			@Override
			protected void onPostExecute(List<FaceWallBean> result) {
				super.onPostExecute(result);
				
				// A null or empty result leaves the slots and the grid unchanged.
				if (result != null && result.size() > 0) {
					System.out.println("_____result__Month____" + result.size());
					// Up to three leading entries are moved into the slots; for example, a result
					// of 5 fills all three slots and leaves 2 entries for the grid, while a result
					// of 2 fills the first two slots only.
					if (result.size()==1) {
						faceWallBean1 = result.get(0);
						bitmapUtils.display(
								iv_frist,
								"http://203.0.113.10:8080/AppWebLog/"
										+ faceWallBean1.imgAddres);
						// Count text is pnum followed by a fixed suffix character.
						fristnum.setText(faceWallBean1.pnum + "\u8d5e");
						result.remove(0);	
					}else if(result.size()==2){
						faceWallBean1 = result.get(0);
						faceWallBean2 = result.get(1);
						bitmapUtils.display(
								iv_frist,
								"http://203.0.113.10:8080/AppWebLog/"
										+ faceWallBean1.imgAddres);
						bitmapUtils.display(
								iv_second,
								"http://203.0.113.10:8080/AppWebLog/"
										+ faceWallBean2.imgAddres);
						fristnum.setText(faceWallBean1.pnum + "\u8d5e");
						secondnum.setText(faceWallBean2.pnum + "\u8d5e");
						result.remove(0);
						// Removing index 0 again drops the second entry, because the list shifts
						// down after each removal.
						result.remove(0);
	
					}else {
						faceWallBean1 = result.get(0);
						faceWallBean2 = result.get(1);
						faceWallBean3 = result.get(2);
						bitmapUtils.display(
								iv_frist,
								"http://203.0.113.10:8080/AppWebLog/"
										+ faceWallBean1.imgAddres);
						bitmapUtils.display(
								iv_second,
								"http://203.0.113.10:8080/AppWebLog/"
										+ faceWallBean2.imgAddres);
						bitmapUtils.display(
								iv_third,
								"http://203.0.113.10:8080/AppWebLog/"
										+ faceWallBean3.imgAddres);
						fristnum.setText(faceWallBean1.pnum + "\u8d5e");
						secondnum.setText(faceWallBean2.pnum + "\u8d5e");
						thirdnum.setText(faceWallBean3.pnum + "\u8d5e");
						result.remove(0);
						result.remove(0);
						result.remove(0);						
					}
					// Clearing discards pages appended by MyTask, so after a reload the grid holds
					// only page 1 minus its leading entries.
					list.clear();
					list.addAll(result);
					System.out.println("_____lis______" + list.size());
					// The adapter is created once over list; later loads reuse it and set it again
					// so the grid redraws.
					if (adpater == null) {
						adpater = new RankFaceAdpater(ct, list);
					}
					gridView.setAdapter(adpater);
				}
				
			}
		}.execute();

	}

	public void updateRankView() {

	}

	/**
	 * Loads page num and appends every returned entry to the grid, without filling the slots.
	 */
	private class MyTask extends AsyncTask<String, Void, List<FaceWallBean>> {

		@Override
		protected List<FaceWallBean> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// num is read on the background thread and turned into a decimal string, e.g. 2
			// becomes "2".
			return instance.getSmailFaceWalls(""
					+ String.valueOf(num), user.getUid(), "pnum", "month");
		}

		@Override
		protected void onPostExecute(List<FaceWallBean> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				list.addAll(result);
				System.out.println("_____lis______" + list.size());
				if (adpater == null) {
					adpater = new RankFaceAdpater(ct, list);
				}
				gridView.setAdapter(adpater);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each slot image sends the entry currently held for that slot under the key "facebean".
		switch (v.getId()) {
		case R.id.iv_seconed:
			intent = new Intent(ct, ImageFaceWallDetailAct2.class);
			bundle = new Bundle();
			bundle.putSerializable("facebean", faceWallBean2);
			intent.putExtras(bundle);
			ct.startActivity(intent);
			break;
		case R.id.iv_frist:
			intent = new Intent(ct, ImageFaceWallDetailAct2.class);
			bundle = new Bundle();
			bundle.putSerializable("facebean", faceWallBean1);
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

	/**
	 * Loading is done by initdata, called from initView, so this override has nothing to do.
	 */
	@Override
	public void initData() {

	}

	@Override
	public void init() {

	}

	@Override
	public void onStop() {

	}

	/**
	 * The XMPP contact and message callbacks from BasePager need no handling on this page.
	 */
	@Override
	protected void addUserReceive(User mUser) {

	}

	@Override
	protected void deleteUserReceive(User mUser) {

	}

	@Override
	protected void changePresenceReceive(User contact) {

	}

	@Override
	protected void updateUserReceive(User mUser) {

	}

	@Override
	protected void subscripUserReceive(String from) {

	}

	@Override
	protected void msgReceive(Notice m) {

	}

	@Override
	protected void handReConnect(boolean setReferByPage) {

	}
}
