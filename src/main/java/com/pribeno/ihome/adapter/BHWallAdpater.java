/*
 * Adapts a list of BHWall records to bhwall_pager rows that show each wall's name and its start
 * and end moments as formatted local date-times. Rows are recycled through a ViewHolder kept in
 * the view tag, so findViewById runs only when a row is first inflated.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.BHWall;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BHWallAdpater extends MyBaseAdapter<BHWall,ListView>{
	/**
	 * One formatter is shared by all rows; SimpleDateFormat is not thread-safe, so this relies on
	 * getView being called on the UI thread as adapters are.
	 */
	private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public BHWallAdpater(Context ct, List<BHWall> list) {
		super(ct, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(ct, R.layout.bhwall_pager, null);
			holder.wallTitle=(TextView) convertView.findViewById(R.id.tv_wall_title);
			holder.wallStartTime=(TextView) convertView.findViewById(R.id.start_time);
			holder.wallEndTime=(TextView) convertView.findViewById(R.id.end_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.wallTitle.setText(list.get(position).wall_name);
		// timestamps are in seconds
		long stime=Long.parseLong(list.get(position).starttime)*1000;
		// As with stime, multiplying by 1000 turns seconds into the milliseconds Date expects,
		// e.g. 1400000000 becomes 1400000000000; a null or non-numeric string makes parseLong
		// throw out of getView.
		long etime=Long.parseLong(list.get(position).endtime)*1000;
		holder.wallStartTime.setText("开始时间:"+sdf.format(new Date(stime)));
		holder.wallEndTime.setText("结束时间:"+sdf.format(new Date(etime)));
		return convertView;
	}
	class ViewHolder{
		TextView wallTitle,wallStartTime,wallEndTime;
	}
}
