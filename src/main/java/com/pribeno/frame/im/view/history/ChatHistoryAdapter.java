/*
 * Fills one list row per chat conversation. getView reuses or inflates a row and its ViewHolder,
 * then sets the avatar, name, unread badge, last-message preview and time. A conversation counts
 * as a group when its id matches a group from EMGroupManager; otherwise its name and avatar come
 * from the shared GlobalParams.friends list. Text previews go through handleTextMessage.
 */
package com.pribeno.frame.im.view.history;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pribeno.frame.im.util.SmileUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;

import java.util.Date;
import java.util.List;

public class ChatHistoryAdapter extends ArrayAdapter<EMConversation> {
	
	private LayoutInflater inflater;
	private Activity activity;
	private BitmapUtils bitmapUtils;
	List<EMConversation> cList;

	public ChatHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		// The context must be an Activity or this cast throws ClassCastException.
		this.activity = (Activity) context;
		bitmapUtils = new BitmapUtils(context);
		cList = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder is kept as the
		// view's tag so a reused row skips the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.im_chat_history_item, null);
			
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			
			holder.unread_msg_number.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//获取与此用户/群组的会话
		EMConversation conversation = cList.get(position);
		//获取与聊天人或群的id
		String username = conversation.getUserName();
		
		//确定是否是群聊
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		
		EMContact contact = null;
		boolean isGroup = false;
		// Scans every group on each bind; the first group whose id equals the conversation id
		// marks this row as a group chat.
		for (EMGroup g : groups) {
			if (g.getGroupId().equals(username)) {
				isGroup = true;
				contact = g;
				break;
			}
		}
		
		if(isGroup){
			holder.avatar.setImageResource(R.drawable.default_group_icon);
			holder.name.setText(contact.getNick() == null ? username : contact.getNick());
		}else{
			// 从好友列表中查找对方的名字和头像
			holder.avatar.setImageResource(R.drawable.default_user_icon);
			// The default icon is set before the lookup so a row matching no friend shows it
			// instead of a picture from its earlier use; a matching friend's user_name replaces
			// the id, and its thumbnail loads only if picurldecode returns non-null.
			if(GlobalParams.friends != null){
				for (Friends f : GlobalParams.friends) {
					if(username.equals(f.user_id)){
						username = f.user_name;
						String picurl = CommonUtil.picurldecode(f.user_thumb_pic);
						if(picurl != null) bitmapUtils.display(holder.avatar, picurl);
						break;
					}
				}
			}
			holder.name.setText(username);
		}
		// 未读消息数
		holder.unread_msg_number.setText(String.valueOf(conversation.getUnreadMsgCount()));
		// The count is always set but shown only when above zero, so a reused row's old badge is
		// hidden again.
		if(conversation.getUnreadMsgCount() > 0){
			//显示与此用户的消息未读数
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		}else{
			holder.unread_msg_number.setVisibility(View.GONE);
		}
		
		//把最后一条消息的内容作为item 的消息内容
		if (conversation.getMsgCount() != 0) {
			//获取此会话的最后一条消息
			EMMessage message = conversation.getLastMessage();
			
			// 只显示文本消息的内容
			switch (message.getType()) {
			// Non-text messages clear the preview so no text from an earlier binding stays in the
			// row.
			case TXT:
				handleTextMessage(message, holder);
				break;
			default:
				holder.message.setText("");
				break;
			}
			holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
		}
		
		return convertView;
	}
	
	/**
	 * 文本消息
	 * @param message
	 * @param holder
	 */
	private void handleTextMessage(EMMessage message, ViewHolder holder) {
	    TextMessageBody txtBody = (TextMessageBody) message.getBody();
	    
	    Spannable span = null;
	    // 设置内容
	    String[] parts = txtBody.getMessage().toString().split("#nt#");
	    // The text is split on the literal #nt#: with three or more pieces only the third is
	    // shown, e.g. a#nt#b#nt#c shows c; otherwise the whole text is used.
	    if(parts.length >= 3){
	    	span = SmileUtils.getSmiledText(activity, parts[2]);
	    }else{
	    	span = SmileUtils.getSmiledText(activity, txtBody.getMessage());
	    }
	    holder.message.setText(span, TextView.BufferType.SPANNABLE);
	}
	
	static class ViewHolder {
		ImageView avatar;
		TextView unread_msg_number;
		TextView name;
		TextView time;
		TextView message;
	}
}
