/*
 * Shows the user found by a QR scan. The scanned ID arrives as the "result" extra, a background
 * task fetches that user's profile, and the reply fills in the name, avatar and button. The button
 * opens a single chat when the user is in the global friends list. Otherwise it asks for
 * confirmation and sends a friend request on a worker thread, then shows the server's answer as a
 * toast. Tapping the profile area opens that user's home page.
 */
package com.pribeno.ihome.zxing;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.R;
import com.pribeno.ihome.UserHomeAct;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.bean.Friends;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.view.CircularImage;
import com.pribeno.frame.im.view.ImChatActivity;

/**
 * 二维码扫描结果页面
 * */
public class QRCodeSacnAct  extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_uname;
	private CircularImage user_icon;
	private BitmapUtils bitmapUtils;
	private RelativeLayout rl_zone;
	private Intent intent;
	private String ID;
	private String name;
	private Button button;
	/**
	 * Set to true only by the profile task when a friend matches; until then, a tap on the button
	 * takes the add-friend path.
	 */
	private boolean isFriend=false;//判断是否是好友关系
    /**
     * Request type sent with every addFriend call from this screen.
     */
    protected static final String TYPE = "add";
    private String usericon=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_result_qrcode);
		initGoBack();
		init();
		// Must follow init, because onPostExecute writes into views that init looks up.
		initdata();
	}
	private void init() {
		tv_uname=(TextView) findViewById(R.id.tv_uname);
		user_icon=(CircularImage) findViewById(R.id.cli_user_touxiang_icon);
		bitmapUtils=new BitmapUtils(this);
		rl_zone=(RelativeLayout) findViewById(R.id.rl_usercenter);
		button=(Button) findViewById(R.id.btn);
		rl_zone.setOnClickListener(this);
		button.setOnClickListener(this);
	}
	private void initdata() {
		intent=getIntent();
		// Scanned user ID, used for the profile lookup, the home page, the chat and the friend
		// request; it is null if the extra is missing.
		ID=intent.getStringExtra("result");
		new MyAysnTask().execute();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_usercenter:
			intent=new Intent(QRCodeSacnAct.this,UserHomeAct.class);
			intent.putExtra("uid", ID);
			startActivity(intent);
			break;
		case R.id.btn:
			if(isFriend){
				intent=new Intent(QRCodeSacnAct.this,ImChatActivity.class);
				intent.putExtra("chatName", name);
				intent.putExtra("chatId", ID);
				intent.putExtra("chatType", ImChatActivity.CHATTYPE_SINGLE);
				startActivity(intent);
			}else{
				CommonUtil.getConfirmDialog(this, "确认添加该好友吗?",
						null, "添加", "取消", true, true, null,
						new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								goToAddFriend(ID);
							}
						}, null).show();
			}
			break;

		default:
			break;
		}
	}
	private class MyAysnTask extends AsyncTask<String, Void, Userinfo>{
		@Override
		protected Userinfo doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// Queries with the signed-in user's uid, name and session id, plus the scanned ID.
			return instance.getUserInfo(QRCodeSacnAct.this,user.getUid(),user.getUsername(),user.getSessionid(),ID);
		}
		@Override
		protected void onPostExecute(Userinfo result) {
			// A null reply leaves the default views and keeps isFriend false.
			if (result != null) {
				name=result.user_name;
				setTitle(name);
				tv_uname.setText(result.user_name);
				if(result.user_thumbpic!=null){
					usericon=result.user_thumbpic;
					bitmapUtils.display(user_icon, CommonUtil.picurldecode(result.user_thumbpic));
				}
				System.out.println("SourceDateList------------"+GlobalParams.friends.size());
				// The loop runs over every friend without stopping early; any match relabels the
				// button and marks the user as a friend.
				for(Friends friends:GlobalParams.friends){
					if(friends.user_id.equals(result.user_id)){
						button.setText("发消息");
						isFriend=true;
					}
				}
				
			}
			super.onPostExecute(result);
		}
	}
	private void goToAddFriend(final String uid) {
		int networkType = CommonUtil.isNetworkAvailable(this);
		// Only network types 1, 2 and 3 start the request; any other value, such as 0, shows the
		// no-network toast.
		if (networkType == 1 || networkType == 2 || networkType == 3) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					UserEngine instance = BeanFactory
							.getInstance(UserEngine.class);
					final String  flag=instance.addFriend(
							user.getUid(), user.getUsername(),
							user.getSessionid(), TYPE, uid);
					// The server reply comes back on the worker thread, so the toasts are posted
					// to the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// "issending" and "hassended" are compared ignoring case, while
							// "isfriends" and "sameuser" must match exactly; any other reply shows
							// no toast.
							if(flag.equalsIgnoreCase("issending")){
								Toast.makeText(getApplicationContext(), "已发出申请，请等待好友添加", Toast.LENGTH_SHORT).show();
							} else if(flag.equalsIgnoreCase("hassended")){
								Toast.makeText(getApplicationContext(), "已经发送过好友邀请，无需再次发送", Toast.LENGTH_SHORT).show();
							}else if(flag.equals("isfriends")){
								Toast.makeText(getApplicationContext(), "已经是好友关系", Toast.LENGTH_SHORT).show();
							}else if(flag.equals("sameuser")){
								Toast.makeText(getApplicationContext(), "与当前用户为同一用户", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}).start();
		} else {
			Toast.makeText(getApplicationContext(), "当前无网络,请检查网络连接", Toast.LENGTH_SHORT).show();
		}
	}
}
