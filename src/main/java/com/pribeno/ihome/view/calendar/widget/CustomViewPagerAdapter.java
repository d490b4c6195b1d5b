/*
 * Pages a ViewPager over a fixed, small set of views by reusing them modulo the array length. A
 * large page count lets the user swipe far in either direction. setPrimaryItem records the page
 * now shown for getCurrentView.
 */
package com.pribeno.ihome.view.calendar.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 循环使用几个View的ViewPager适配器，第position页是views[position % views.length]
 */
public class CustomViewPagerAdapter<V extends View> extends PagerAdapter {
	private V[] views;
	private V currentView;

	public CustomViewPagerAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A fixed 1000 pages. Callers can start in the middle so that both directions have room.
		return 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// The same view serves several positions, so it may still be attached for another
		// position. It is detached first, because addView fails on a view that already has a
		// parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Set by the pager each time the primary page changes. It is null until the first call.
		currentView = (V) object;
	}

	public V[] getAllItems() {
		return views;
	}

	public V getCurrentView() {
		return currentView;
	}
}
