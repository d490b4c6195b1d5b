/*
 * Shows one chat conversation as a list, reading the count and the items from the conversation on
 * every call, so messages added to it appear after notifyDataSetChanged without any copying. Each
 * row's layout is chosen by message direction, and a view holder caches the row's widgets. A row's
 * text is split on "#nt#" into sender name, avatar URL and body when it has that form; otherwise
 * the sender id and the default icon are shown. The body then goes through SmileUtils to turn
 * emoticon codes into images.
 */
package com.pribeno.frame.im.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.lidroid.xutils.BitmapUtils;
import com.pribeno.frame.im.util.SmileUtils;
import com.pribeno.ihome.R;

import java.util.Date;

/**
 * 聊天消息列表：自己发的靠右，收到的靠左。消息文本为 "名字#nt#头像#nt#内容" 或纯文本
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * View type ids must stay within 0 to getViewTypeCount()-1, because ListView's recycler
	 * indexes its pools by them.
	 */
	private static final int TYPE_RECEIVED = 0;
	private static final int TYPE_SENT = 1;

	private LayoutInflater inflater;
	private Context context;
	private BitmapUtils bitmapUtils;
	private EMConversation conversation;

	public MessageAdapter(Context context, String chatId, int chatType) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		// Fetched once; getCount and getItem query it on every call, so they follow messages added
		// to it later.
		conversation = EMChatManager.getInstance().getConversation(chatId);
	}

	@Override
	public int getCount() {
		return conversation.getMsgCount();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getAllMessages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Sent and received rows use different layouts, so a recycled view is only handed back to
		// a row of the same direction.
		return getItem(position).direct == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(getItemViewType(position) == TYPE_SENT ? R.layout.im_chat_row_sent
					: R.layout.im_chat_row_received, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.timestamp);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.name = (TextView) convertView.findViewById(R.id.tv_userid);
			holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));

		String text = ((TextMessageBody) message.getBody()).getMessage();
		String name = message.getFrom();
		// Reset before the split because a recycled view may still show the previous row's avatar;
		// only the three-part form replaces it.
		holder.avatar.setImageResource(R.drawable.default_user_icon);
		// "名字#nt#头像#nt#内容"，内容里再有 #nt# 也保留
		String[] parts = text.split("#nt#", 3);
		// Example: "Ann#nt#p.png#nt#hi#nt#yo" gives name "Ann", avatar "p.png" and text
		// "hi#nt#yo"; a plain "hi" yields one part and keeps the sender id.
		if (parts.length >= 3) {
			name = parts[0];
			bitmapUtils.display(holder.avatar, parts[1]);
			text = parts[2];
		}
		holder.name.setText(name);
		// SPANNABLE keeps the emoticon image spans in the TextView's buffer.
		holder.content.setText(SmileUtils.getSmiledText(context, text), TextView.BufferType.SPANNABLE);
		return convertView;
	}

	static class ViewHolder {
		TextView time;
		ImageView avatar;
		TextView name;
		TextView content;
	}
}
