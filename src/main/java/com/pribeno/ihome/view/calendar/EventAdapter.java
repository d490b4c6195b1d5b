/*
 * List adapter for CalendarBean rows that relies on MyBaseAdapter's ct and list fields; each row
 * shows the title, the start time formatted by DateUtil.ihomeTimeToDataStr and the name.
 */
package com.pribeno.ihome.view.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.utils.DateUtil;

import java.util.List;

/**
 * 日历事件行：标题、开始时间、发起人
 */
public class EventAdapter extends MyBaseAdapter<CalendarBean, ListView> {

	public EventAdapter(Context ct, List<CalendarBean> list) {
		super(ct, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder kept in the tag, so the three lookups happen once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.event_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.event_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.event_item_time);
			holder.name = (TextView) convertView.findViewById(R.id.event_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, since a recycled row still holds the previous item's
		// text.
		CalendarBean bean = list.get(position);
		holder.title.setText(bean.title);
		holder.time.setText(DateUtil.ihomeTimeToDataStr(bean.starttime));
		holder.name.setText(bean.name);
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView name;
	}
}
