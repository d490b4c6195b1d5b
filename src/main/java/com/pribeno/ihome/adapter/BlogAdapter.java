/*
 * Binds Blog entries to blog_item rows showing an avatar, the author name, a fixed status label,
 * the posting time, the title and the read and reply counts. The avatar comes from
 * GlobalParams.usericon, not from the entry, so every row shows the same picture, loaded by xUtils
 * BitmapUtils. A holder is attached as the view tag, yet its findViewById lookups run again on
 * every call, whether the row is new or recycled.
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
import com.pribeno.ihome.bean.Blog;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;

import java.util.List;

public class BlogAdapter extends MyBaseAdapter<Blog,ListView>{
	
	/**
	 * A single image loader for the adapter, built from the constructor's context.
	 */
	private BitmapUtils bitmapUtils;
	public BlogAdapter(Context context, List<Blog> list) {
		super(context, list);
		bitmapUtils=new BitmapUtils(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = View.inflate(ct, R.layout.blog_item, null);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		//内容
		hodler.iv_useravatars=(ImageView) convertView.findViewById(R.id.iv_useravatars);
		hodler.tv_user_name=(TextView) convertView.findViewById(R.id.tv_user_name);
		hodler.tv_user_stauts=(TextView) convertView.findViewById(R.id.tv_user_stauts);
		hodler.userdate=(TextView) convertView.findViewById(R.id.userdate);
		hodler.tv_user_content=(TextView) convertView.findViewById(R.id.tv_user_content);
		//底部
		hodler.read=(ImageView) convertView.findViewById(R.id.zhuanfa);
		hodler.readnum=(TextView) convertView.findViewById(R.id.zhuanfa_num);
		hodler.iv_pinlun=(ImageView) convertView.findViewById(R.id.iv_pinlun);
		hodler.pinlun_num=(TextView) convertView.findViewById(R.id.pinlun_num);
		
		// The avatar URL goes through CommonUtil.picurldecode before loading, and the same global
		// icon is used for every position.
		bitmapUtils.display(hodler.iv_useravatars,CommonUtil.picurldecode(GlobalParams.usericon));
		hodler.tv_user_name.setText(list.get(position).blog_username);
		hodler.tv_user_stauts.setText("发表日志");
		// blogtime is parsed as an int before CommonUtil.getTime formats it, so a null or
		// non-numeric value throws NumberFormatException out of getView.
		hodler.userdate.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).blogtime)));
		hodler.tv_user_content.setText(list.get(position).blog_title);
		hodler.readnum.setText(list.get(position).blog_readcount);
		hodler.pinlun_num.setText(list.get(position).blog_replycount);
		return convertView;
	}
	/**
	 * Holds the row's child views so they can be reached again through the row's tag.
	 */
	class ViewHodler {
		ImageView iv_useravatars, iv_pinlun, iv_feed_image,read;
		TextView tv_user_name, tv_user_stauts, userdate, tv_user_content,pinlun_num,readnum;
	}
}
