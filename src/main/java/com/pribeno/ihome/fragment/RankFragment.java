/*
 * Shows a three-tab ranking screen: a ViewPager holding week, month and year ranking pages, with a
 * PagerSlidingTabStrip above it for the titles. onCreateView captures the display metrics and the
 * host MainActivity's sliding menu. onActivityCreated then looks up the views, fills the title and
 * page lists and wires the adapter, strip and page listener, in that order, since init reads all
 * of them. Selecting a tab records its index in a static field and lets the sliding menu be
 * dragged from anywhere only on the first tab.
 */
package com.pribeno.ihome.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.pager.RankMonthPager;
import com.pribeno.ihome.pager.RankNewPager;
import com.pribeno.ihome.pager.RankYearPager;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends Fragment {
	private View view;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	public SlidingMenu sm;
	public DisplayMetrics dm;
	private List<BasePager> rankPager;
	private List<String> rankTitle;
	/**
	 * Static, so it is shared by all instances and keeps the last selected tab index; only
	 * onPageSelected writes it.
	 */
	public static int currentImTabIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.facerank_pager, null);
		dm = getActivity().getResources().getDisplayMetrics();
		// The cast requires the host activity to be a MainActivity.
		sm = ((MainActivity) getActivity()).getSlidingMenu();
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findById();
		initRankTitle();
		initRankPager();
		init();
	}
	
	private void findById(){
		tabs=(PagerSlidingTabStrip) view.findViewById(R.id.rank_tabs);
		viewPager=(ViewPager) view.findViewById(R.id.rank_pager);
	}
	
	private void initRankTitle(){
		if (rankTitle==null) {
			rankTitle=new ArrayList<String>();
		}
		// Clearing makes a repeated onActivityCreated rebuild the list instead of appending
		// duplicates. Titles must match rankPager in count and order, because the adapter takes
		// both by the same position.
		rankTitle.clear();
		rankTitle.add("本周");
		rankTitle.add("本月");
		rankTitle.add("全年");
		
	}
	
	private void initRankPager(){
		if (rankPager==null) {
			rankPager=new ArrayList<BasePager>();
		}
		rankPager.clear();
		// Fresh page objects are made on each call, replacing any from an earlier view.
		rankPager.add(new RankNewPager(getActivity()));
		rankPager.add(new RankMonthPager(getActivity()));
		rankPager.add(new RankYearPager(getActivity()));
	}
	
	public void init(){
		viewPager.setAdapter(new MyPageAdapater(rankPager));
		tabs.setViewPager(viewPager);
		setTabsValue();
		
		// The listener is given to the strip, which forwards the pager's page events to it after
		// updating its own tab state.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				currentImTabIndex = position;
				// On tabs 1 and 2 TOUCHMODE_NONE stops drags on the content from opening the menu,
				// so horizontal swipes reach the pager.
				if (position == 0)
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
				else
					sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	/**
	 * applyDimension scales by screen density: at density 2.0 the 1 dp underline becomes 2 px and
	 * the 2 dp indicator 4 px. The text size uses the font scale, so 16 sp with a scaledDensity of
	 * 2.0 becomes 32 px.
	 */
	private void setTabsValue() {
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1,
				dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 2,
				dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16,
				dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#CC005BAC"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#CC005BAC"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	
	private class MyPageAdapater extends PagerAdapter{
		
		private List<BasePager> listp;

		public MyPageAdapater(List<BasePager> listp) {
			this.listp=listp;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return rankTitle.get(position);
		}
		@Override
		public int getCount() {
			return listp.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page's root view itself as the key, so an identity check
			// is enough.
			return view==object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listp.get(position).getRootView());
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page keeps one root view that is added and removed rather than rebuilt;
			// destroyItem detaches it, so it has no parent when it is added again.
			container.addView(listp.get(position).getRootView(),0);
			return listp.get(position).getRootView();
		}
	}

}
