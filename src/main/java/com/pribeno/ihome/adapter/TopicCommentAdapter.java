/*
 * Binds TopicReply entries to the item_comment row layout and reuses views through a ViewHolder
 * kept in the tag. Each row shows the replier's avatar, the name, a formatted reply time and the
 * reply text. Unlike share comments, the reply text is set as plain text rather than parsed as
 * HTML.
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
import com.pribeno.ihome.bean.TopicReply;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.List;

public class TopicCommentAdapter extends MyBaseAdapter<TopicReply, ListView> {
	private BitmapUtils bitmapUtils;

	public TopicCommentAdapter(Context context, List<TopicReply> list) {
		super(context, list);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// item_comment is inflated only when there is no row to recycle; otherwise the holder
		// stored in the tag already points at the row's views.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_comment,null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.usericon = (ImageView) convertView.findViewById(R.id.userpic);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.replytext = (TextView) convertView.findViewById(R.id.replytext);
			holder.quotetext = (TextView) convertView.findViewById(R.id.quotetext);
			holder.replyto = (TextView) convertView.findViewById(R.id.replyto);
		} else
			holder = (ViewHolder) convertView.getTag();

			// 加载图像

		bitmapUtils.display(holder.usericon,
					CommonUtil.picurldecode(list.get(position).reply_userpic));

		// reply_time, which the time line below uses, must be a decimal integer string, because
		// parseInt throws NumberFormatException on anything else.
		holder.username.setText(list.get(position).reply_user);
			// 加载评论时间
			holder.time.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).reply_time)));
						
			// reply_text is set as plain text, so any markup in it appears literally.
			holder.replytext.setText(list.get(position).reply_text);
			
		return convertView;
	}

	class ViewHolder {
		 private ImageView usericon;
		 private TextView username;
		 private TextView time;
		 private TextView replytext;
		 private TextView quotetext;
		 private TextView replyto;
		 
	}
}
