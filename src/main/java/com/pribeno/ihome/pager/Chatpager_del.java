/*
 * Lists recent chat contacts with each one's last message, read from the local chat database, and
 * opens a one-to-one chat when a row is tapped. initEvent sets the order: onResum runs first, then
 * getNewMessage builds lastMsg and the adapter, then setOnItemClick wires the delete, tap and
 * long-press handlers that read both. msgReceive updates the rows of lastMsg that match an
 * incoming notice and binds the list again. lastMsg and adapter stay null until getNewMessage
 * runs, so the handlers and msgReceive depend on it having been called.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.ChatMessageAdapter;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.ChatMessage;
import com.pribeno.ihome.view.MyDeleteListView;
import com.pribeno.ihome.xmpp.db.dao.ChatDaoImpl;
import com.pribeno.ihome.xmpp.db.dao.NoticeDaoImpl;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.ihome.xmpp.modle.ChartHisBean;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class Chatpager_del extends BasePager {

	@ViewInject(R.id.lv_chatinfo)
	private MyDeleteListView lv_chat;
	PopupWindow popupWindow;
	public static int statusBarHeight = 0;
	float x = 0, y = 0;
	private List<ChartHisBean> noticesList = new ArrayList<ChartHisBean>();

	private List<ChartHisBean> lastMsg;
	private List<ChatMessage> chatlist = null;
	private ChatMessageAdapter adapter = null;
	private String fromID = null;

	private View.OnClickListener contacterOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}

	};

	public Chatpager_del(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.chatinfo_pager, null);
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void initData() {

	}

	public void setOnItemClick() {

		lv_chat.setOnItemDeleteCallback(new MyDeleteListView.OnDeleteCallback() {

			@Override
			public void onDelete(AdapterView<?> parent, int deletePosition) {
				parent.getChildAt(deletePosition);
				// 移除了list里面的元素之后一定要及时在Adapter里面更新一下数据
				lastMsg.remove(deletePosition);

				adapter.notifyDataSetChanged();
			}

		});

		lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ct, ImChatActivity.class);
				intent.putExtra("chatName", ((ChartHisBean) adapter.getItem(position)).getName());
				// chatId keeps only the part of the sender address before the first "@"; for
				// example, "abc@host/res" gives "abc".
				intent.putExtra("chatId", ((ChartHisBean) adapter.getItem(position)).getFrom().split("@")[0]);
				intent.putExtra("chatType", ImChatActivity.CHATTYPE_SINGLE);
				ct.startActivity(intent);
			}
		});
		lv_chat.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Toast.makeText(ct, "长按---" + position, Toast.LENGTH_SHORT).show();
				// Returning false leaves the long press unconsumed; the toast only shows the row
				// position.
				return false;
			}
		});

	}

	@Override
	public void onStop() {

	}

	public void getNewMessage() {
		NoticeDaoImpl noticeDaoImpl = new NoticeDaoImpl(ct);
		noticeDaoImpl.getUnReadNoticeList();

		ChatDaoImpl chatDaoImpl = new ChatDaoImpl(ct);
		// Each call reloads the contacts from the database and replaces lastMsg, which drops any
		// in-memory changes made by msgReceive.
		lastMsg = chatDaoImpl.getRecentContactsWithLastMsg();
		// Both branches bind a fresh adapter over the new lastMsg; setting it on the view again is
		// what makes the list show the reloaded rows.
		if (adapter == null) {
			adapter = new ChatMessageAdapter(ct, lastMsg);
			lv_chat.setAdapter(adapter);
		} else {

			adapter = new ChatMessageAdapter(ct, lastMsg);
			lv_chat.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
		adapter.setOnClickListener(contacterOnClick);

	}

	public void initEvent() {
		// onResum comes from the base pager and runs before the list is loaded.
		onResum();
		getNewMessage();
		setOnItemClick();
	}

	@Override
	protected void msgReceive(Notice notice) {

		System.out.println("-------有新消息----msgRecevice---" + notice.getContent() + "-----------" + notice.getFrom());

		// Every row whose sender exactly equals the notice sender gets the new content and time,
		// and its unread count goes up by one; a null count counts as 0, so null becomes 1 and 2
		// becomes 3.
		for (ChartHisBean ch : lastMsg) {
			if (ch.getFrom().equals(notice.getFrom())) {

				ch.setContent(notice.getContent());
				ch.setNoticeTime(notice.getNoticeTime());
				Integer noticeSum = ch.getNoticeSum() == null ? 0 : ch.getNoticeSum();
				ch.setNoticeSum(noticeSum + 1);
			}
		}
		// A new adapter over the same lastMsg is bound so that the changed rows are drawn.
		adapter = new ChatMessageAdapter(ct, lastMsg);
		lv_chat.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void addUserReceive(User user) {

	}

	@Override
	protected void deleteUserReceive(User user) {

	}

	@Override
	protected void changePresenceReceive(User user) {

	}

	@Override
	protected void updateUserReceive(User user) {

	}

	@Override
	protected void subscripUserReceive(String subFrom) {

	}

	@Override
	protected void handReConnect(boolean isSuccess) {

	}

	@Override
	public void init() {

	}
}
