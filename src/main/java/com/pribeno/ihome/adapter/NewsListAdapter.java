/*
 * Fills news_item rows from News2 entries: title, the update time as given, and a thumbnail. The
 * thumbnail is loaded by BitmapUtils from a fixed image host when an image name is present, and a
 * placeholder is used when it is not.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.News2;

import java.util.List;

public class NewsListAdapter extends MyBaseAdapter<News2,ListView> {
	private BitmapUtils bitmapUtil;
	public NewsListAdapter(Context context, List<News2> list) {
		super(context, list);
		bitmapUtil = new BitmapUtils(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(ct, R.layout.news_item, null);
			hodler.newsTitle = (TextView) convertView.findViewById(R.id.new_title);
			hodler.newdate = (TextView) convertView.findViewById(R.id.newdate);
			hodler.news_photo = (ImageView) convertView.findViewById(R.id.news_photo);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.newsTitle.setText(list.get(position).title);
		// updatetime is shown as the raw string, with no parsing or formatting.
		hodler.newdate.setText(list.get(position).updatetime);
		// A null or empty image name sets the empty_photo placeholder explicitly, which also
		// replaces any picture left in a recycled row.
		if((list.get(position).imgname!=null&&(!"".equals(list.get(position).imgname)))){
			bitmapUtil.display(hodler.news_photo, "http://news-images.example/"+list.get(position).imgname);
		} else{
			hodler.news_photo.setImageResource(R.drawable.empty_photo);
		}
		return convertView;
	}

	class ViewHodler {
		ImageView news_photo;
		TextView newsTitle, newdate;
	}

}
