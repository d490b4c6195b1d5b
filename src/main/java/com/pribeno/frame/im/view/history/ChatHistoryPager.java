/*
 * Shows the conversations that hold messages, newest last message first, and opens ImChatActivity
 * for the one tapped. The list built on the first init() is kept and refilled in place by
 * refresh(), so the adapter always holds the same list object. Other code can set the static
 * data_changed flag or call refresh() through the static instance; init() reloads only when the
 * flag is set and then clears it.
 */
package com.pribeno.frame.im.view.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天记录: the signed-in account's conversations, newest last message first.
 */
public class ChatHistoryPager extends BasePager {
	@ViewInject(R.id.lv_chat_history)
	private ListView lv_chat_history;
	/**
	 * Set in initView so code elsewhere can reach the live pager; it holds whichever pager was
	 * built last.
	 */
	public static ChatHistoryPager instance;
	/** Set when a message came in or was sent; the next init() reloads the list. */
	public static boolean data_changed;
	private List<EMConversation> conversationList;
	private ChatHistoryAdapter adapter;

	public ChatHistoryPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		instance = this;
		View view = View.inflate(ct, R.layout.chat_history_pager, null);
		ViewUtils.inject(this, view);
		lv_chat_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A conversation's user name is a group id for group chats or a user id for single
				// chats; the group list is checked first.
				String username = adapter.getItem(position).getUserName();
				Intent intent = new Intent(ct, ImChatActivity.class); // 聊天界面
				intent.putExtra("chatId", username);
				EMGroup group = null;
				for (EMGroup g : EMGroupManager.getInstance().getAllGroups()) {
					if (g.getGroupId().equals(username)) {
						group = g;
						break;
					}
				}
				if (group != null) {
					intent.putExtra("chatName", group.getGroupName());
					intent.putExtra("chatType", ImChatActivity.CHATTYPE_GROUP);
				} else {
					// Falls back to the raw id when no friend list is loaded or no friend matches,
					// so the chat opens titled with that id.
					String chatName = username;
					if (GlobalParams.friends != null) {
						for (Friends f : GlobalParams.friends) {
							if (username.equals(f.user_id)) {
								chatName = f.user_name;
								break;
							}
						}
					}
					intent.putExtra("chatName", chatName);
					intent.putExtra("chatType", ImChatActivity.CHATTYPE_SINGLE);
				}
				ct.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void initData() {
	}

	@Override
	public void init() {
		// The first call builds the list and the adapter; later calls reuse them and reload only
		// when flagged.
		if (adapter == null) {
			conversationList = loadConversationsWithRecentChat();
			adapter = new ChatHistoryAdapter(ct, R.layout.im_chat_history_item, conversationList);
			lv_chat_history.setAdapter(adapter);
		} else if (data_changed) {
			refresh();
		}
		// Cleared on every call, including the first, so a flag set before the first load does not
		// cause a second reload.
		data_changed = false;
	}

	/*** 刷新会话列表 */
	public void refresh() {
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		adapter.notifyDataSetChanged();
	}

	/** Conversations that hold messages, the one with the newest last message first. */
	private List<EMConversation> loadConversationsWithRecentChat() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getMsgCount() != 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				// Arguments are reversed for descending order: with last times 100 and 200, the
				// conversation at 200 sorts first. getLastMessage is only called on conversations
				// that passed the non-empty filter.
				return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
			}
		});
		return list;
	}

	@Override
	public void onStop() {
	}

	@Override
	protected void addUserReceive(User mUser) {}

	@Override
	protected void deleteUserReceive(User mUser) {}

	@Override
	protected void changePresenceReceive(User contact) {}

	@Override
	protected void updateUserReceive(User mUser) {}

	@Override
	protected void subscripUserReceive(String from) {}

	@Override
	protected void msgReceive(Notice m) {}

	@Override
	protected void handReConnect(boolean setReferByPage) {}
}
