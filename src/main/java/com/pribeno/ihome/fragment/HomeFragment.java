/*
 * Creates a BhCenterPager, keeps it for getBhCenterPager and returns its root view as the
 * fragment's view. Creation and initialisation are two separate calls, so the field is set before
 * initialisation runs.
 */
package com.pribeno.ihome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribeno.ihome.menu.BhCenterPager;

/**
 * 主界面内容区：显示BhCenterPager，各菜单页由它切换
 */
public class HomeFragment extends Fragment {
	private BhCenterPager bhCenterPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		bhCenterPager = new BhCenterPager(getActivity());
		// 菜单页在构建时就会取getBhCenterPager()，所以先保存再初始化
		bhCenterPager.initLater();
		return bhCenterPager.getRootView();
	}

	public BhCenterPager getBhCenterPager() {
		return bhCenterPager;
	}
}
