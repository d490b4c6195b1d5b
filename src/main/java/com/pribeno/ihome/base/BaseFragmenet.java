/*
 * Base fragment that fixes the setup order for subclasses: the context and sliding menu are taken
 * first, then initView builds the layout, then xUtils injects annotated fields into it. Data
 * loading and click wiring wait for onActivityCreated, after the view exists.
 */
package com.pribeno.ihome.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * Fragment的基类：ct和sm在initView之前取得，initView之后注入控件
 */
public abstract class BaseFragmenet extends Fragment {
	public Context ct;
	public SlidingMenu sm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createSlidingMenu();
		View view = initView(inflater);
		// Injection runs after initView returns, so injected fields are still null inside initView
		// and usable from initData on.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData(savedInstanceState);
		setOnClickListener();
	}

	/**
	 * 取得上下文和滑动菜单（宿主不是滑动菜单界面时sm为null）
	 */
	public void createSlidingMenu() {
		ct = getActivity();
		if (ct instanceof SlidingFragmentActivity) {
			sm = ((SlidingFragmentActivity) ct).getSlidingMenu();
		}
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData(Bundle savedInstanceState);

	public abstract void setOnClickListener();
}
