/*
 * Adds nothing to EventAdapter, so any row change made there applies to both lists.
 */
package com.pribeno.ihome.view.calendar;

import android.content.Context;

import com.pribeno.ihome.bean.CalendarBean;

import java.util.List;

/**
 * 一个月的事件列表，行与当天事件列表相同
 */
public class EventListAdapter extends EventAdapter {

	public EventListAdapter(Context ct, List<CalendarBean> list) {
		super(ct, list);
	}
}
