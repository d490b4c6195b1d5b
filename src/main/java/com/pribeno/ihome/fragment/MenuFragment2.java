/*
 * A list-based left menu whose row position doubles as the page index: tapping a row highlights
 * it, closes the sliding menu and switches MainActivity's home pager to that position. initView
 * wires the adapter to the titles list, which starts empty and is filled only by initMenu.
 */
package com.pribeno.ihome.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BaseFragmenet;

import java.util.ArrayList;
import java.util.List;

/**
 * 左侧菜单
 * 
 */
public class MenuFragment2 extends BaseFragmenet {

	private MyAdapter adapter;
	@ViewInject(R.id.lv_menu_user_center)
	private ListView menusView;
	/**
	 * Empty until initMenu runs; initMenu changes the contents without refreshing the adapter
	 * itself.
	 */
	private List<String> menuTitles = new ArrayList<String>();
	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.left_menu, null);
		ViewUtils.inject(this, view);
		adapter = new MyAdapter(ct, menuTitles);
		menusView.setAdapter(adapter);
		return view;
	}

	@Override
	public void setOnClickListener() {
		
	}
	@OnItemClick(R.id.lv_menu_user_center)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position goes unchanged to swithPager, so the title order must match the page
		// order.
		adapter.selectedPosition(position);
		sm.toggle();
		System.out.println("postion::"+position);
		((MainActivity)ct).getHomeFragment().getBhCenterPager().swithPager(position);
	}
	public void initMenu(){
		menuTitles.clear();
		menuTitles.add("胜雪");
		menuTitles.add("新鲜事");
		menuTitles.add("北航通");
	}
	private class MyAdapter extends MyBaseAdapter<String,ListView>{

		/**
		 * Row to highlight; 0 marks the first row before any tap.
		 */
		private int index = 0;

		public MyAdapter(Context ct, List<String> list) {
			super(ct, list);
		}
		
		public void selectedPosition(int position){
			index = position;
			adapter.notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.left_menu_item, null);
			}
			ImageView menuItemIcon = (ImageView) convertView.findViewById(R.id.iv_menu_item);
			TextView menuItemText = (TextView) convertView
					.findViewById(R.id.tv_menu_item);
			menuItemText.setText(list.get(position));
			// Setting 0 on unselected rows clears a highlight that a recycled view may still
			// carry.
			convertView.setBackgroundColor(position == index ? 0xFFDDDDDD : 0);// 选中项高亮

			return convertView;
		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	
}
