/*
 * Fills each news_item row with a News entry's blog title and its time, formatted by
 * CommonUtil.getTime. The view holder is stored as the row's tag so recycled rows skip the
 * lookups.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.News;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

public class NewsAdapter  extends MyBaseAdapter<News,ListView>{
	public NewsAdapter(Context context, List<News> list) {
		super(context, list);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler = new ViewHodler();
			convertView = View.inflate(ct, R.layout.news_item, null);
			hodler.newsTitle = (TextView) convertView.findViewById(R.id.new_title);
			hodler.newdate = (TextView) convertView.findViewById(R.id.newdate);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.newsTitle.setText(list.get(position).blog_title);
		// blogtime must be a decimal integer string; otherwise Integer.parseInt throws while
		// binding the row.
		hodler.newdate.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).blogtime)));
		return convertView;

	}
	class ViewHodler{
		ImageView news_photo;
		TextView newsTitle,newdate;
	}

}
