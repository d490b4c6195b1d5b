/*
 * Builds the home page: an image banner loaded from the server, today's date, and the title of a
 * calendar event for today. init drives the whole page: it starts the banner request, records the
 * current time in now, writes the year-month and day text, and then starts the month's calendar
 * request. The calendar request needs now to be set first, because its background step reads the
 * month and year from it. Both requests return to the main thread, where a null result leaves that
 * part of the page unchanged.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.bean.HomePicBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.HttpTask;
import com.pribeno.ihome.view.RollViewPager;
import com.pribeno.ihome.view.calendar.EventDetailActivity;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 主页
 */
public class HomePager extends BasePager {

	private View view;
	@ViewInject(R.id.ll_guide)
	private LinearLayout ll_group;
	@ViewInject(R.id.viewpager)
	private LinearLayout ll_pager;
	/**
	 * Rebuilt by initDot with one dot per banner image, then handed to RollViewPager.
	 */
	private List<View> dotLists;
	private List<String> imageUrlLists;
	// 日历
	@ViewInject(R.id.tv_title)
	private TextView mCandlerTitle;

	/**
	 * Captured once in init; both the date text and the calendar query read it.
	 */
	private Calendar now;

	@ViewInject(R.id.day)
	private TextView mDay;

	@ViewInject(R.id.tv_year_month)
	private TextView mTvYearMonth;

	/**
	 * Holds the year, "年", the month with 1 added and "月", with no zero padding; for example,
	 * month index 2 becomes "3月".
	 */
	private String yearAndMonth;
	private String day;

	/**
	 * Holds at most one event, the last event found for today.
	 */
	private List<CalendarBean> list = new ArrayList<CalendarBean>();
	public HomePager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		view = View.inflate(ct, R.layout.home_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void init() {
		loadImageUrl();
		
		now = Calendar.getInstance();
		
		// Calendar.MONTH counts from 0, so 1 is added to show the month the usual way.
		yearAndMonth = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月";
		
		day = now.get(Calendar.DAY_OF_MONTH) + "";
		
		mTvYearMonth.setText(yearAndMonth);

		mDay.setText(day);
		
		// Called after now is set, because the background query reads its month and year.
		getOneMonth();
	}

	private void loadImageUrl() {
		new HttpTask<User, Void, List<HomePicBean>>() {

			@Override
			protected List<HomePicBean> doInBackground(User... params) {
				UserEngine instance = BeanFactory
						.getInstance(UserEngine.class);
				return instance
						.getPicList();
			}

			@Override
			protected void onPostExecute(final List<HomePicBean> result) {
				super.onPostExecute(result);
				// A failed request gives null and leaves the banner empty.
				if (result == null) {
					return;
				}
				imageUrlLists = new ArrayList<String>();
				for (HomePicBean hb : result) {
					imageUrlLists.add(hb.picurl);
				}
				// The dots must exist before the pager is built, since RollViewPager receives
				// dotLists.
				initDot(imageUrlLists.size());
				final RollViewPager mPager = new RollViewPager(ct, dotLists,
						new RollViewPager.PagerClickCallBack() {
							@Override
							public void pagerClick(final int postion) {
								// postion indexes result directly; imageUrlLists was filled in the
								// same order, so the link belongs to the picture shown at that
								// index.
								Uri uri = Uri.parse(result.get(postion).url);
								Intent intent = new Intent(
										Intent.ACTION_VIEW, uri);
								ct.startActivity(intent);
							}

								});
				mPager.setimageUrlList(imageUrlLists);
				mPager.startRoll();
				// Clearing the container first means a reload replaces the old banner instead of
				// adding a second one.
				ll_pager.removeAllViews();
				ll_pager.addView(mPager);
			}

		}.execute();
	}
	
	//加载当月日历事件
		protected void getOneMonth() {
			new HttpTask<User, Void, List<CalendarBean>>() {

				@Override
				protected List<CalendarBean> doInBackground(User... params) {
					UserEngine instance = BeanFactory
							.getInstance(UserEngine.class);
					// The month is sent counting from 1 and the year as a plain number string.
					return instance.getOneMonth(ct, 
							user.getUid(), user.getUsername(),
							user.getSessionid(),"" + (now.get(Calendar.MONTH) + 1) ,""+ now.get(Calendar.YEAR));
				}

				@Override
				protected void onPostExecute(List<CalendarBean> result) {
					super.onPostExecute(result);
					// A failed request gives null and leaves the title empty.
					if (result == null) {
						return;
					}
					for (CalendarBean cb : result) {
						// starttime is in seconds and is converted to milliseconds; "90" becomes
						// 90000. A non-numeric value makes parseLong throw.
						Long timestamp = Long.parseLong(cb.starttime) * 1000;
						// 根据时间戳获取日期
				         Calendar calendar = Calendar.getInstance();
				         calendar.setTime(new Date(timestamp));
				         String year = calendar.get(Calendar.YEAR) +"";
					     String month = calendar.get(Calendar.MONTH) + 1 +"";
					     String day_month = calendar.get(Calendar.DAY_OF_MONTH) +"";
					     // Built in the same unpadded format as yearAndMonth plus day, so the
					     // equality check is a same-day test; month index 2 and day 5 give "…3月5".
					     String str = year+"年"+month+"月"+day_month;
					     
					    if ((yearAndMonth+day).equals(str)) {
							
					    	// Clearing before each add keeps only the last of today's events in
					    	// the list.
					    	list.clear();
							list.add(cb);
						}
					}
					// The list is never null; only its size decides whether there is an event to
					// show.
					if (list != null && list.size() > 0) {
						mCandlerTitle.setText(list.get(0).title);
						mCandlerTitle.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ct, EventDetailActivity.class);
								Bundle bundle = new Bundle();
								// The whole CalendarBean is passed as a Serializable under
								// "event".
								bundle.putSerializable("event", list.get(0));
								intent.putExtras(bundle);
								ct.startActivity(intent);
							}
						});
					}else {
						mCandlerTitle.setText("今天没有活动哦~");
					}

				}

			}.execute();
		}

	/**
	 * Adds one indicator view per image; the first uses a different background from the rest.
	 */
	private void initDot(int size) {
		dotLists = new ArrayList<View>();
		ll_group.removeAllViews();
		for (int i = 0; i < size; i++) {
			// The size is 20 by 7 dp converted to pixels, but the margins of 5 are raw pixels.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(CommonUtil.dip2px(ct, 20),
							CommonUtil.dip2px(ct, 7)));
			View dot = new View(ct);
			params.setMargins(5, 0, 5, 0);
			dot.setLayoutParams(params);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.lunbo_1);
			} else {
				dot.setBackgroundResource(R.drawable.lunbo_2);
			}
			dotLists.add(dot);
			ll_group.addView(dot);
		}
	}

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
	protected void handReConnect(boolean isSuccess) {

	}

	@Override
	protected void msgReceive(Notice notice) {

	}

	@Override
	public void onStop() {

	}
}
