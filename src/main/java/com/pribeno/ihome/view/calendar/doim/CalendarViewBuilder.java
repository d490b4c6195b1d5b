/*
 * Creates count CalendarView pages starting from today, each given its index and the total, for a
 * pager to cycle through.
 */
package com.pribeno.ihome.view.calendar.doim;

import android.content.Context;

import com.pribeno.ihome.view.calendar.util.CalendarDateUtil;
import com.pribeno.ihome.view.calendar.widget.CalendarView;

/**
 * 生成ViewPager循环使用的一组日历页
 */
public class CalendarViewBuilder {

	public CalendarView[] createMassCalendarViews(Context context, int count,
			CalendarView.CallBack callBack) {
		// 同一组页共用这个对象：当前选中页显示的月份
		CustomDate showDate = CalendarDateUtil.getToday();
		CalendarView[] views = new CalendarView[count];
		for (int i = 0; i < count; i++) {
			views[i] = new CalendarView(context, callBack, showDate, i, count);
		}
		return views;
	}
}
