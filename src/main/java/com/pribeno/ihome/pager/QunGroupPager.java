/*
 * Shows the IM groups the user has created or joined and offers entry points to create or join a
 * group. initView inflates the layout, injects the annotated views and loads groups only when the
 * IM login has succeeded; refresh repeats the same load. The load runs on a worker thread that
 * updates the nickname, fetches the group list from the server and builds the adapter, then posts
 * to the UI thread to attach the adapter and a click handler that opens a group chat. The XMPP
 * contact and message callbacks inherited from BasePager do nothing here.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.util.ImUtil;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.frame.im.view.group.ImGroupAdapter;
import com.pribeno.frame.im.view.group.NewGroupActivity;
import com.pribeno.frame.im.view.group.PublicGroupsActivity;
import com.pribeno.ihome.MainActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.List;

public class QunGroupPager extends BasePager  implements View.OnClickListener{
	@ViewInject(R.id.lv_group)
	private ListView lv_group;
	@ViewInject(R.id.create_group_ll)
	private LinearLayout create_group_ll;
	@ViewInject(R.id.join_group_ll)
	private LinearLayout join_group_ll;
	/**
	 * Assigned in initView, so it refers to the last pager whose view was built.
	 */
	public static QunGroupPager instance;
	ImGroupAdapter groupAdapter;
	
	/**
	 * Written by the worker thread in initImGroup and read by the item click handler, where list
	 * positions index straight into it.
	 */
	List<EMGroup> imgrouplist;
	
	

	public QunGroupPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		instance = this;
		View view = View.inflate(ct, R.layout.mygroup_pager, null);
		// Must run before the listeners below are set, because create_group_ll and join_group_ll
		// are only filled by this injection.
		ViewUtils.inject(this, view);
		initData();
		create_group_ll.setOnClickListener(this);
		join_group_ll.setOnClickListener(this);
		return view;
	}
	@Override
	public void initData() {
		// Without a successful login nothing is loaded and the list stays empty until refresh is
		// called.
		if (ImUtil.imLoginSuccess) {//登录成功
			 initImGroup();
		}
	}

	
	@Override
	public void init() {

	}
	
	/*** 加载im群聊 */
	private void initImGroup() {
		// The server call blocks, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ImUtil.updateNick();// 更新昵称
					// 从服务器获取自己加入的和创建的群组列表

					imgrouplist = EMGroupManager.getInstance()
							.getGroupsFromServer();
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
                groupAdapter = new ImGroupAdapter(ct,imgrouplist);
				((MainActivity) ct).runOnUiThread(new Runnable() {
					public void run() {
						lv_group.setAdapter(groupAdapter);
						lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								Intent intent = new Intent(ct, ImChatActivity.class); // 聊天界面
								// The clicked position matches an index in imgrouplist, the same
								// list the adapter was built from.
								intent.putExtra("chatId", imgrouplist.get(position)
										.getGroupId());
								intent.putExtra("chatName", imgrouplist.get(position)
										.getGroupName());
								intent.putExtra("chatType", ImChatActivity.CHATTYPE_GROUP); // 群聊
								ct.startActivity(intent);
							}
						});
					}
				});
			}
		}).start();

	}
	/*** 刷新数据 */
	public void refresh(){
		// Each refresh starts a new thread and replaces the adapter and the click handler.
		initImGroup();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_group_ll:
			ct.startActivity(new Intent(ct, NewGroupActivity.class));
			break;
		case R.id.join_group_ll:
			ct.startActivity(new Intent(ct, PublicGroupsActivity.class));
			break;

		default:
			break;
		}
		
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
