/*
 * Lists chat conversations from ChartHisBean history records, one row each with the contact's
 * picture, name, last message, time and an unread-count badge. Rows reuse a ViewHolder kept in the
 * view tag. The badge shows only for a positive count and is hidden otherwise; both branches set
 * visibility, so a recycled row never keeps the badge of the row it showed before.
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
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.xmpp.modle.ChartHisBean;

import java.util.List;

public class ChatMessageAdapter extends MyBaseAdapter<ChartHisBean, ListView>{
	private View.OnClickListener contacterOnClick;
	
	private BitmapUtils bitmapUtils;
	public ChatMessageAdapter(Context ct, List<ChartHisBean> list) {
		super(ct, list);
		bitmapUtils=new BitmapUtils(ct);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(ct, R.layout.chatinfo_item_pager, null);
			holder.iv_user_icon=(ImageView) convertView.findViewById(R.id.iv_info_icon);
			holder.tv_chat_name=(TextView) convertView.findViewById(R.id.tv_chat_username);
			holder.lastMessage=(TextView) convertView.findViewById(R.id.tv_info);
			holder.chatdate=(TextView) convertView.findViewById(R.id.tv_chat_date);
			holder.msg_ts=(TextView) convertView.findViewById(R.id.msg_tishi);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		bitmapUtils.display(holder.iv_user_icon,CommonUtil.picurldecode(list.get(position).getUserPic()));
		holder.tv_chat_name.setText(list.get(position).getName());
		holder.lastMessage.setText(list.get(position).getContent());
		holder.chatdate.setText(list.get(position).getNoticeTime());
		// getNoticeSum yields an Integer that may be null; the check below treats null like zero.
		Integer unreadCount=list.get(position).getNoticeSum();
		System.out.println("消息数量----"+unreadCount);
		// For example, a count of 3 shows "3" and makes the badge visible, while 0 or null hides
		// it.
		if(unreadCount!= null && unreadCount>0){
			 // Appending to "" turns the count into a String, so setText(CharSequence) is chosen
			 // rather than setText(int), which would look the number up as a resource id.
			 holder.msg_ts.setText(unreadCount+"");
			 holder.msg_ts.setVisibility(View.VISIBLE);
		}else{
			 holder.msg_ts.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Stores the listener in contacterOnClick, replacing any listener set earlier.
	 */
	public void setOnClickListener(View.OnClickListener contacterOnClick) {
		this.contacterOnClick = contacterOnClick;
	}
	class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_chat_name, lastMessage, chatdate,msg_ts;
	}
}
