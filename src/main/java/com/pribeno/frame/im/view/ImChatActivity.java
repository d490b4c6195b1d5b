/*
 * Shows one chat conversation, single or group, chosen by the chatId and chatType intent extras,
 * and lets the user type text, insert emoji from a paged grid and send it. onCreate runs initView
 * before initData. initView injects the views and reads the extras. initData then loads the
 * conversation for chatId, fills the list through MessageAdapter and registers a priority-5
 * receiver for new messages. Both sent and received messages reach the screen by notifying the
 * adapter and scrolling to the last row. onDestroy unregisters the receiver and either refreshes
 * the chat history list or marks it as changed.
 */
package com.pribeno.frame.im.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.util.ImUtil;
import com.pribeno.frame.im.view.group.GroupDetailsActivity;
import com.pribeno.frame.im.view.history.ChatHistoryPager;
import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.R;
import com.pribeno.ihome.pager.beihangPager;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.xmpp.view.CirclePageIndicator;
import com.pribeno.ihome.xmpp.view.FaceAdapter;
import com.pribeno.ihome.xmpp.view.FacePageAdeapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ImChatActivity extends ImBaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.message_listview)
	private ListView message_listview;
	
	@ViewInject(R.id.chat_content_et)
	private EditText chat_content_et;// 发送消息输入框
	@ViewInject(R.id.chat_send_btn)
	private Button chat_send_btn;// 发送按钮
	@ViewInject(R.id.activity_action_add)
	private ImageButton activity_action_add;// 右上角添加按钮
	
	private EMConversation conversation;
	private MessageAdapter adapter;
	private NewMessageBroadcastReceiver receiver;
	@ViewInject(R.id.face_btn)
	private ImageButton face_btn;
	@ViewInject(R.id.face_pager)
	private ViewPager face_pager;// 表情包
	@ViewInject(R.id.face_ll)
	private LinearLayout face_ll;
	/**
	 * Page of the emoji pager last selected. It is needed to turn a grid position into an index
	 * over all faces.
	 */
	private int mCurrentPage = 0;
	/**
	 * Whether the emoji panel is visible. It is flipped only by showFaseView.
	 */
	private boolean showFase = false;
	private InputMethodManager imm;// 输入法管理器
	
	// 环信对方的id
	private String chatId;
	private String chatName;
	private int chatType;
	
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public final static int REQUEST_CODE_GROUP_DETAIL=21;
	private List<String> mFaceMapKeys;
	public static ImChatActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_groupchat);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Set before initView, so other code reaching instance sees this activity from the start
		// of its setup.
		instance = this;
		initView();
		initData();
	}
	private void initView(){
		ViewUtils.inject(this);
		chatName = getIntent().getStringExtra("chatName");
		chatId=getIntent().getStringExtra("chatId");
		// A missing chatType extra means a group chat, which also shows the group detail button.
		chatType = getIntent().getIntExtra("chatType",CHATTYPE_GROUP);
		
		setTitle(chatName);
		initGoBack();
		chat_send_btn.setOnClickListener(this);
		// Only group chats get the detail icon and a click listener, so the activity_action_add
		// case in onClick is reached only for groups.
		if(chatType == CHATTYPE_GROUP){
			activity_action_add.setImageResource(R.drawable.default_group_icon);//设置群详情图标
			activity_action_add.setVisibility(View.VISIBLE);
			activity_action_add.setOnClickListener(this);
		}
		initFacePage();
		face_btn.setOnClickListener(this);
		chat_content_et.setOnClickListener(this);
	}
	/*
	 * 初始化数据
	 */
	private void initData(){
		
		// 获取此会话(用来获取消息)
		conversation = EMChatManager.getInstance().getConversation(chatId);
		// Opening the chat clears its unread count.
		conversation.resetUnsetMsgCount();
		adapter = new MessageAdapter(this,chatId,chatType);
		// 显示消息
		message_listview.setAdapter(adapter);
		// Guarded so an empty list is not asked to select row -1.
		if(message_listview.getCount()>0)
			message_listview.setSelection(message_listview.getCount() - 1);
		
		// 注册新消息监听广播
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager
				.getInstance().getNewMessageBroadcastAction());
		// The broadcast is ordered, so priority 5 lets this receiver run before lower-priority
		// ones and stop the broadcast for the open chat.
		intentFilter.setPriority(5);// 设置优先级5

		// 注册部分
		registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * 初始化表情
	 */
	private void initFacePage() {
		// Keys are copied in the map's iteration order. The emoji click handler looks up images
		// through values().toArray() of the same map, so key and image match by position as long
		// as the map is unchanged.
		Set<String> keySet = IhomeAppcation.getInstance().getFaceMap().keySet();

		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);

		List<View> facePages = new ArrayList<View>();
		// Six fixed pages. Each page's FaceAdapter is given its page index.
		for (int i = 0; i < 6; i++) {
			facePages.add(getGridView(i));
		}
		FacePageAdeapter adapter = new FacePageAdeapter(facePages);
		face_pager.setAdapter(adapter);
		face_pager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(face_pager);
		adapter.notifyDataSetChanged();
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		gv.setNumColumns(7);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		// Blocks dragging inside a page. See forbidenScroll.
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == IhomeAppcation.NUM) {// 如果点击了最后一个回退按钮,则调用删除键事件
					// Deletion works at the cursor, not at the end of the text.
					int selection = chat_content_et.getSelectionStart();
					String text = chat_content_et.getText().toString();
					if (selection > 0) {
						// tail equals "]" only when the cursor is at the end and the last char is
						// ']'. Then everything from the last '[' is removed, e.g. "hi[smile]" with
						// cursor 9 drops "[smile]". Otherwise, or with no '[' in the text, one char
						// before the cursor is deleted.
						String tail = text.substring(selection - 1);
						if ("]".equals(tail) && text.lastIndexOf("[") >= 0) {
							int start = text.lastIndexOf("[");
							int end = selection;
							chat_content_et.getText().delete(start, end);
						} else {
							chat_content_et.getText().delete(selection - 1,
									selection);
						}
					}
				} else {
					// Each page holds NUM faces before its delete cell, so page 2 position 3 maps
					// to face 2*NUM+3.
					int faceIndex = mCurrentPage * IhomeAppcation.NUM + position;
					// 生成ImageSpan显示在EditText中
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
							(Integer) IhomeAppcation.getInstance().getFaceMap()
									.values().toArray()[faceIndex]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Scales to 40 by 40 pixels regardless of aspect ratio. An 80x60 image
						// gets widthScale 0.5 and heightScale about 0.667.
						int newHeight = 40;
						int newWidth = 40;
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						Matrix matrix = new Matrix(); 
						matrix.postScale(widthScale, heightScale);
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth,
								rawHeigh, matrix, true);

						ImageSpan imageSpan = new ImageSpan(ImChatActivity.this,
								newBitmap);

						// The image covers only the part from the first '[' through the first ']'.
						// The span is appended at the end of the text, not at the cursor.
						String emojiStr = mFaceMapKeys.get(faceIndex);
						SpannableString spannableString = new SpannableString(
								emojiStr);
						spannableString
								.setSpan(
										imageSpan,
										emojiStr.indexOf('['),
										emojiStr.indexOf(']') + 1,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						chat_content_et.append(spannableString);
					} else {
						// If the drawable cannot be decoded, the key text is inserted at the
						// cursor and the cursor is moved just past it.
						String ori = chat_content_et.getText().toString();
						int index = chat_content_et.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(faceIndex));
						chat_content_et.setText(stringBuilder.toString());
						chat_content_et.setSelection(index
								+ mFaceMapKeys.get(faceIndex).length());
					}
				}
			}
		});
		return gv;
	}

	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only move events are consumed. Other events return false so item clicks still
				// reach the grid.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.face_btn:
			// Toggles the soft keyboard, then flips the emoji panel.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			showFaseView();
			break;
		case R.id.chat_content_et:
			// Tapping the input while emoji are shown hides the panel. Tapping it otherwise does
			// nothing here.
			if(showFase){
				showFaseView();
			}
			break;
		case R.id.chat_send_btn:
			// Empty input is ignored. Whitespace-only text is still sent.
			if(chat_content_et.getText() == null || "".equals(chat_content_et.getText().toString())){
			}else{
				String chatMessage = chat_content_et.getText().toString();
				sendChatMessage(chatMessage);
			}
			break;
		case R.id.activity_action_add:
			startActivityForResult(new Intent(this,GroupDetailsActivity.class).putExtra("groupId", chatId),
					REQUEST_CODE_GROUP_DETAIL);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 是否显示表情
	 */
	private void showFaseView(){
		// Each call inverts both the panel visibility and showFase, keeping them in step.
		if(!showFase){
			face_ll.setVisibility(View.VISIBLE);
			showFase=true;
		}else{
			face_ll.setVisibility(View.GONE);
			showFase=false;
		}
	}
	
	/**
	 * 发送群聊天信息
	 * @param chatMessage
	 */
	private void sendChatMessage(String chatMessage){
		// When user info is loaded, the body becomes "name#nt#picurl#nt#text", for example
		// "name#nt#url#nt#hi". Without it, the text is sent as typed.
		if(IhomeAppcation.userinfo!=null){
			String username = IhomeAppcation.userinfo.user_name;
			String userpic = IhomeAppcation.userinfo.user_thumbpic;
			userpic = CommonUtil.picurldecode(userpic);
			chatMessage = username+"#nt#"+userpic+"#nt#"+chatMessage;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Single chats keep the chat type that createSendMessage sets by default.
		if(chatType==CHATTYPE_GROUP){
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		TextMessageBody txtBody = new TextMessageBody(chatMessage);
		// 设置消息body
		message.addBody(txtBody);
		// 设置要发给谁,用户username或者群聊groupid
		message.setReceipt(chatId);
		// 把消息加入到此会话对象中
		conversation.addMessage(message);
		// The message is already in the conversation, so the list shows it at once. The callbacks
		// do not change the UI, and a failure is only logged.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
				
			}
			
			@Override
				public void onError(int code, String message) {
					System.out.println("聊天发送失败");
					System.out.println(code);
					System.out.println(message);
				}
		});
		adapter.notifyDataSetChanged();
		// 定位到最后一条消息
		message_listview.setSelection(message_listview.getCount() - 1);
		
		chat_content_et.setText("");
		// Tells the history pager that its data needs reloading.
		ChatHistoryPager.data_changed=true;
	}
	
	/**
	 * 消息监听广播
	 * 当前会话刷新，单聊消息，群聊消息，其他群聊消息
	 *
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 发送方与消息id
			String username = intent.getStringExtra("from");
			String msgid = intent.getStringExtra("msgid");
			// 根据id获取消息
			EMMessage message = EMChatManager.getInstance().getMessage(msgid);
			// Group messages are keyed by group id instead of sender, so the chatId comparison
			// matches the open group conversation.
			if(message.getChatType()==EMMessage.ChatType.GroupChat){// 如果是群聊发送群id
				username = message.getTo();
			}
			// 当前会话的消息：震动并刷新，已读
			if(username.equals(chatId)){
				// Only messages for the open chat are handled and consumed. Others pass on to
				// lower-priority receivers.
				conversation.resetUnsetMsgCount();
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(ImUtil.vibrator_mills);
				
				adapter.notifyDataSetChanged();
				message_listview.setSelection(message_listview.getCount() - 1);
				// 终止广播，不再向下传递
				abortBroadcast(); 
			}
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception during cleanup is ignored so destruction continues.
		try {
			unregisterReceiver(receiver);
			receiver = null;
			// When tab index 0 is current, the history list refreshes now. Otherwise it is flagged
			// to reload later.
			if(beihangPager.currentImTabIndex==0){
				if(ChatHistoryPager.instance!=null){
					ChatHistoryPager.instance.refresh();//会话列表刷新
				}
			}else{
				ChatHistoryPager.data_changed=true;
			}
		} catch (Exception e) {
		}
	}	
	
	@Override
	protected void onNewIntent(Intent intent) {
		// 不是当前会话时重新打开聊天页面
		String username = intent.getStringExtra("chatId");
		// An intent for the same chat keeps this activity. A different chatId finishes it and
		// starts a fresh one with the new intent.
		if (chatId.equals(username)){
			super.onNewIntent(intent);
		}else{
			finish();
			startActivity(intent);
		}
	}
}
