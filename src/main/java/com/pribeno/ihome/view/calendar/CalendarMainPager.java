/*
 * Calendar home page: a ViewPager of month grids above a list of the events on the tapped day.
 * init(), called when the page is shown, takes over the parent pager's title bar and turns off the
 * sliding menu's swipe. On its first call it also builds five reusable CalendarViews, wires up the
 * pager and loads the shown month. CalendarView reports back through the CallBack methods:
 * changeDate records the displayed month and updates the title, clickDate filters the day's
 * events, and onMesureCellHeight sizes the list. Each swipe shifts the view for the new position,
 * fetches that month's events and, after a short delay, pushes them into the current view; onStop
 * restores the title bar and menu.
 */
package com.pribeno.ihome.view.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.HttpTask;
import com.pribeno.ihome.view.calendar.doim.CalendarViewBuilder;
import com.pribeno.ihome.view.calendar.doim.CustomDate;
import com.pribeno.ihome.view.calendar.util.CalendarDateUtil;
import com.pribeno.ihome.view.calendar.widget.CalendarView;
import com.pribeno.ihome.view.calendar.widget.CustomViewPagerAdapter;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历首页
 */
public class CalendarMainPager extends BasePager implements CalendarView.CallBack {
	private View mView;
	private ListView event_lv;
	private List<CalendarBean> todayEventList;// 当前天的事件
	private CalendarViewBuilder builder = new CalendarViewBuilder();
	private ViewPager viewPager;
	private CustomViewPagerAdapter<CalendarView> viewPagerAdapter;
	public static final String MAIN_ACTIVITY_CLICK_DATE = "main_click_date";
	private CalendarView[] views;
	private CustomDate mClickDate;
	/**
	 * Events of the most recently fetched month, each with date filled in; null until the first
	 * fetch returns.
	 */
	private List<CalendarBean> currentEventList;
	private BasePager parentPager;
	private View mContentPager;
	/**
	 * Month shown in the pager, as last reported by changeDate; null until then, and getEventInfo
	 * does nothing while it is null.
	 */
	private CustomDate currentViewDate;

	public CalendarMainPager(Context ct) {
		super(ct);
	}

	private void findViewbyId() {
		viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
		// Asks the pager's parent not to intercept touch events, so horizontal drags reach the
		// pager.
		viewPager.getParent().requestDisallowInterceptTouchEvent(true);
		event_lv = (ListView) mView.findViewById(R.id.event_lv);
		builder = new CalendarViewBuilder();
		// Only five views serve all pages; the listener picks one by position modulo the array
		// length.
		views = builder.createMassCalendarViews(ct, 5, this);
		mContentPager = mView.findViewById(R.id.contentPager);
	}

	/**
	 * Filters currentEventList on day of month alone, so it relies on that list holding a single
	 * month; before the first fetch returns it only clears the list view. todayEventList is
	 * rebuilt on every call and the click listener reads from it, so positions match the adapter.
	 */
	private void setEventListView(int day) {
		if (event_lv != null) {
			event_lv.removeAllViewsInLayout();
		}
		if (currentEventList != null) {
			todayEventList = new ArrayList<CalendarBean>();
			for (CalendarBean c : currentEventList) {
				if (day == c.date.day) {
					todayEventList.add(c);
				}
			}
			EventAdapter adapter = new EventAdapter(ct, todayEventList);
			event_lv.setAdapter(adapter);
			event_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ct, EventDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("event",
							todayEventList.get(position));
					intent.putExtras(bundle);
					ct.startActivity(intent);
				}
			});
		}
	}

	private void setViewPager() {
		viewPagerAdapter = new CustomViewPagerAdapter<CalendarView>(views);
		viewPager.setAdapter(viewPagerAdapter);
		// Starting index. It must equal mCurrIndex's initial 498 in the listener, or the first
		// swipe's direction would be measured against the wrong position.
		viewPager.setCurrentItem(498);// 设置当前选中月份
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
				viewPagerAdapter));
	}

	/**
	 * viewpager切换监听器类
	 */
	private class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
		int RIGHT = 1, LEFT = 2, NO_SILDE = 0;
		private int mDirection = NO_SILDE; // 左右滑动方向
		int mCurrIndex = 498;

		public CalendarViewPagerLisenter(
				CustomViewPagerAdapter<CalendarView> viewAdapter) {
			mShowViews = viewAdapter.getAllItems();
		}

		private CalendarView[] mShowViews;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * viewpager切换时
		 */
		@Override
		public void onPageSelected(int position) {
			// Order matters: measureDirection sets mDirection, updateCalendarView consumes it, and
			// getEventInfo then fetches for currentViewDate.
			measureDirection(position);
			updateCalendarView(position);
			getEventInfo();
		}

		private void updateCalendarView(int position) {
			if (mDirection == RIGHT) {
				// Picks the recycled view for this page and calls rightSilde or leftSilde on it;
				// for example, position 499 uses mShowViews[499 % 5], which is mShowViews[4].
				mShowViews[position % mShowViews.length].rightSilde();
			} else if (mDirection == LEFT) {
				mShowViews[position % mShowViews.length].leftSilde();
			}
			// Reset after each use, so reselecting the same position leaves it at NO_SILDE and no
			// view is shifted.
			mDirection = NO_SILDE;
		}

		private void measureDirection(int position) {
			if (position > mCurrIndex) {
				mDirection = RIGHT;
			} else if (position < mCurrIndex) {
				mDirection = LEFT;
			}
			mCurrIndex = position;
		}
	};

	/**
	 * 显示当前年月
	 */
	public void setShowDateViewText(int year, int month) {
		parentPager.show_year_view.setText(new StringBuilder().append(year)
				.toString());
		parentPager.show_month_view.setText(new StringBuilder()
				.append(month + "").append("月").toString());
		// The weekday comes from CalendarDateUtil.getWeekDay() with no arguments, so it does not
		// depend on year or month; the -1 turns its result into weekName's 0-based index.
		parentPager.show_week_view
				.setText(CalendarDateUtil.weekName[CalendarDateUtil
						.getWeekDay() - 1]);
	}

	/**
	 * 事件列表的高度为内容区高度减去六行日历格的高度
	 * */
	@Override
	public void onMesureCellHeight(int cellSpace) {
		// For example, a 900 px content area with 100 px cells leaves 900 - 600 = 300 px for the
		// list.
		event_lv.getLayoutParams().height = mContentPager.getHeight() - cellSpace
				* 6;
	}

	@Override
	public void clickDate(CustomDate date) {
		// Remembers the clicked date and shows its events from the month already loaded; no
		// request is made.
		mClickDate = date;
		setEventListView(date.day);
	}

	@Override
	public void initDate(CustomDate date) {
		// init() reads mClickDate.day on first display, so a date must have arrived here or
		// through clickDate by then.
		mClickDate = date;
	}

	@Override
	/**
	 * viewPager切换时换年月时触发
	 */
	public void changeDate(CustomDate date) {
		setShowDateViewText(date.year, date.month);
		currentViewDate = date;
	}

	private void getEventInfo() {
		if (currentViewDate != null) {
			HttpTask<User, Void, List<CalendarBean>> t = new HttpTask<User, Void, List<CalendarBean>>() {
				protected List<CalendarBean> doInBackground(User... params) {
					UserEngine instance = BeanFactory
							.getInstance(UserEngine.class);
					return instance.getOneMonth(ct,
							user.getUid(), user.getUsername(),
							user.getSessionid(), currentViewDate.month + "",
							+currentViewDate.year + "");
				}

				protected void onPostExecute(List<CalendarBean> result) {
					if (result != null) {
						updateDateType(result);
						currentEventList = result;
						// Waits 600 ms off the UI thread, then posts message 100; the handler, not
						// this thread, touches the view.
						new Thread() {// 手动延迟一下再刷新
							public void run() {
								try {
									sleep(600);
									handler.sendEmptyMessage(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				}

				private void updateDateType(List<CalendarBean> result) {
					for (CalendarBean c : result) {
						Long timestamp = Long.parseLong(c.starttime) * 1000;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date(timestamp));
						c.date = new CustomDate(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH) + 1, calendar
										.get(Calendar.DAY_OF_MONTH));
					}
				};
			};
			t.execute(IhomeAppcation.user);
		}
	}

	/**
	 * Built on the looper of the thread that creates the pager. Returning false also lets
	 * Handler.handleMessage run after this callback.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Only the view on screen gets the new list; if the adapter reports none, the
				// events stay only in currentEventList.
				CalendarView currentView = viewPagerAdapter.getCurrentView();
				if (currentView != null) {
					currentView.update(currentEventList);// 更新当前view的数据
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public View initView() {
		mView = View.inflate(ct, R.layout.calendar_main, null);
		initData();
		return mView;
	}

	@Override
	public void initData() {
	}

	@Override
	public void init() {
		initTitleBar();
		// Turned off while this page is shown, so swipes go to the calendar pager; onStop turns it
		// back on.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);// 侧滑菜单不响应滑动
		// viewPagerAdapter is null only before the first init, so the views, the pager and the
		// first fetch are set up once. Later calls only redo the title bar and the menu's touch
		// mode.
		if (viewPagerAdapter == null) {
			findViewbyId();
			setViewPager();
			// update() with no argument draws the grid before any events are loaded, so
			// setEventListView still finds no events and only clears the list.
			CalendarView currentView = viewPagerAdapter.getCurrentView();
			if (currentView != null) {
				currentView.update();
				setEventListView(mClickDate.day);
			}
			getEventInfo();
		}
	}

	/**
	 * 初始化标题栏的显示
	 */
	private void initTitleBar() {
		// ct must be a MainActivity; the title-bar widgets changed here and in onStop belong to
		// its center pager.
		parentPager = ((MainActivity) ct).getHomeFragment()
				.getBhCenterPager();
		parentPager.btn_right.setVisibility(View.VISIBLE);
		parentPager.btn_right.setText("活动");
		parentPager.btn_right.setOnClickListener(listener);
		parentPager.calendar_rl.setVisibility(View.VISIBLE);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_right:
				Intent intent = new Intent(ct, CalendarEventListActivity.class);
				// Passes the displayed month and year, which CalendarEventListActivity then
				// requests. currentViewDate must have been set by changeDate before the button is
				// tapped.
				intent.putExtra("month", currentViewDate.month);
				intent.putExtra("year", currentViewDate.year);
				ct.startActivity(intent);
				break;

			default:
				break;
			}

		}
	};

	@Override
	public void onStop() {
		// Reverses initTitleBar and the touch-mode change made in init().
		parentPager.btn_right.setVisibility(View.GONE);
		parentPager.calendar_rl.setVisibility(View.GONE);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 侧滑菜单全屏响应滑动
	};

	/**
	 * The roster, presence, message and reconnect callbacks from BasePager are left empty here.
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

}
