/*
 * Contract for a page indicator bound to a ViewPager. It also receives that pager's page-change
 * callbacks, and a separate listener can be set.
 */
package com.pribeno.ihome.xmpp.view;

import android.support.v4.view.ViewPager;

/**
 * 图片轮播接口
 * 
 *
 */
public interface  PageIndicator   extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);
	
	public  void setViewPager(ViewPager view,int initialPosition);
	
	public void setCurrentItem(int item);

	public  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	
	public void notifyDataSetChanged();
	
	
	
}
