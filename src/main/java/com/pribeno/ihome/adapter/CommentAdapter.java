/*
 * Binds Comment records to item_comment rows showing the author's picture, name, formatted time
 * and the comment text as plain text. A ViewHolder stored as the row tag carries the child views,
 * so recycled rows skip findViewById.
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
import com.pribeno.ihome.bean.Comment;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

public class CommentAdapter extends MyBaseAdapter<Comment,ListView>{
	private BitmapUtils bitmapUtils;
	public CommentAdapter(Context ct, List<Comment> list) {
		super(ct, list);
		bitmapUtils=new BitmapUtils(ct);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=View.inflate(ct, R.layout.item_comment, null);
			holder=new ViewHolder();
			// The tag is set before the fields are filled; because the tag is this same holder
			// object, the assignments below are still seen through getTag.
			convertView.setTag(holder);
			holder.usericon=(ImageView) convertView.findViewById(R.id.userpic);
			holder.username=(TextView) convertView.findViewById(R.id.username);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.replytext=(TextView) convertView.findViewById(R.id.replytext);
			// quotetext and replyto are looked up, but getView writes nothing to them, so they
			// keep whatever the layout defines.
			holder.quotetext=(TextView) convertView.findViewById(R.id.quotetext);
			holder.replyto=(TextView) convertView.findViewById(R.id.replyto);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.usericon,CommonUtil.picurldecode(list.get(position).comm_authorpic));
		holder.username.setText(list.get(position).comm_username);
		// comm_time is parsed as an int before CommonUtil.getTime formats it; a null or
		// non-numeric value throws NumberFormatException out of getView.
		holder.time.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).comm_time)));
		
		// comm_text is set verbatim, unlike DoingCommentAdapter, which renders its text as HTML.
		holder.replytext.setText(list.get(position).comm_text);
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
