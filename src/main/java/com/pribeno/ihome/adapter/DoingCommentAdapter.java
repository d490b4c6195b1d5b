/*
 * Binds DoingComment records to the same item_comment row layout as CommentAdapter, showing the
 * author's picture, name and time, but renders the text as HTML. Html.fromHtml hands each img
 * source it meets to a URLImageGetter bound to that row's text view. Rows reuse a ViewHolder kept
 * as the view tag, so findViewById runs only on first inflation.
 */
package com.pribeno.ihome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.DoingComment;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

public class DoingCommentAdapter extends MyBaseAdapter<DoingComment,ListView>{
	private BitmapUtils bitmapUtils;
	public DoingCommentAdapter(Context ct, List<DoingComment> list) {
		super(ct, list);
		bitmapUtils=new BitmapUtils(ct);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=View.inflate(ct, R.layout.item_comment, null);
			holder=new ViewHolder();
			convertView.setTag(holder);
			holder.usericon=(ImageView) convertView.findViewById(R.id.userpic);
			holder.username=(TextView) convertView.findViewById(R.id.username);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.replytext=(TextView) convertView.findViewById(R.id.replytext);
			holder.quotetext=(TextView) convertView.findViewById(R.id.quotetext);
			holder.replyto=(TextView) convertView.findViewById(R.id.replyto);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// news_userpic passes through CommonUtil.picurldecode before BitmapUtils loads it into the
		// avatar view.
		bitmapUtils.display(holder.usericon,CommonUtil.picurldecode(list.get(position).news_userpic));
		holder.username.setText(list.get(position).news_username);
		// news_time is parsed as an int first, so a null or non-numeric value throws
		// NumberFormatException out of getView.
		holder.time.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).news_time)));
		// comment text is HTML and may embed images
		URLImageGetter ReviewImgGetter = new URLImageGetter(ct,
				holder.replytext);
		// A new getter is built on every call and bound to the holder's current TextView, so on a
		// recycled row it serves the entry now shown there; the null TagHandler means tags Html
		// does not know are dropped.
		holder.replytext.setText(Html.fromHtml(list.get(position).news_text,
				ReviewImgGetter, null));
		return convertView;
	}
	class ViewHolder{
		private ImageView usericon;
		private TextView username;
		private TextView time;
		private TextView replytext;
		private TextView quotetext;
		private TextView replyto;
	}
}
