/*
 * Base list adapter that holds a context and a data list for subclasses, which supply only
 * getView; count and items come straight from the list.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器的基类，T 为数据类型，V 为显示它的列表控件
 */
public abstract class MyBaseAdapter<T, V extends AbsListView> extends BaseAdapter {
	protected Context ct;
	protected List<T> list;

	public MyBaseAdapter(Context ct, List<T> list) {
		this.ct = ct;
		this.list = list;
	}

	/**
	 * Replaces the reference without copying, then redraws.
	 */
	public void update(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
