/*
 * Shows the signed-in user's name and avatar, and links to the user's home and QR code screens.
 * initView parses the user saved as JSON under the "userinfo" preference. It then starts a
 * background fetch whose result fills in the name text and the avatar image. Both click targets
 * pass the parsed user's uid to the activity they start, so user must be parsed before initData
 * runs or before either click.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.QRCodeAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.UserHomeAct;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.CircularImage;
import com.pribeno.ihome.xmpp.modle.Notice;

public class UserInfoPager extends BasePager implements View.OnClickListener {
	@ViewInject(R.id.cli_user_touxiang_icon)
	private CircularImage user_icon;
	@ViewInject(R.id.tv_uname)
	private TextView tv_uname;
	@ViewInject(R.id.rl_usercenter)
	private RelativeLayout rl_usercenter;
	@ViewInject(R.id.qrcode_zxing)
	private RelativeLayout rl_qrcode;

	/**
	 * Created in initView and used by onPostExecute to load the avatar; it is null until initView
	 * has run.
	 */
	private BitmapUtils bitmapUtils;
	private User user;
	/**
	 * Reused by every click, so it only holds the last intent started.
	 */
	private Intent intent;

	public UserInfoPager(Context ct) {
		super(ct);

	}

	@Override
	public View initView() {
		bitmapUtils = new BitmapUtils(ct);
		View view = View.inflate(ct, R.layout.userinfo_pager, null);
		ViewUtils.inject(this, view);
		// Parsing must come before initData, because the background task reads the uid, username
		// and session id from user.
		String userinfo = SharedPreferencesUtils.getString(ct, "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		initData();
		setLinstenr();
		return view;

	}

	/**
	 * 初始化事件
	 */
	public void setLinstenr() {
		rl_usercenter.setOnClickListener(this);
		rl_qrcode.setOnClickListener(this);

	}

	private class MyAysnTask extends AsyncTask<String, Void, Userinfo> {

		@Override
		protected Userinfo doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// Passes the stored uid as both the first and the last id argument, together with the
			// saved session id.
			return instance.getUserInfo(ct, user.getUid(),
					user.getUsername(), user.getSessionid(), user.getUid());
		}

		@Override
		protected void onPostExecute(Userinfo result) {
			// A null result leaves the name and icon as the layout set them.
			if (result != null) {
				tv_uname.setText(result.user_name);
				if (result.user_thumbpic != null) {
					// The raw thumbnail value is kept in GlobalParams, while BitmapUtils only
					// receives the URL decoded by picurldecode.
					GlobalParams.usericon = result.user_thumbpic;
					bitmapUtils.display(user_icon,
							CommonUtil.picurldecode(result.user_thumbpic));
				}
			}
			super.onPostExecute(result);
		}

	}

	@Override
	public void initData() {
		new MyAysnTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_usercenter:
			intent = new Intent(ct, UserHomeAct.class);
			intent.putExtra("uid", user.getUid());
			ct.startActivity(intent);
			break;
		case R.id.qrcode_zxing:
			intent = new Intent(ct, QRCodeAct.class);
			intent.putExtra("uid", user.getUid());
			ct.startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * These BasePager callbacks are empty, so roster, presence, message and reconnect events don't
	 * change this page.
	 */
	@Override
	protected void addUserReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void deleteUserReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void changePresenceReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void updateUserReceive(com.pribeno.ihome.xmpp.modle.User user) {

	}

	@Override
	protected void subscripUserReceive(String subFrom) {

	}

	@Override
	protected void msgReceive(Notice notice) {

	}

	@Override
	protected void handReConnect(boolean isSuccess) {

	}

	@Override
	public void init() {

	}

	@Override
	public void onStop() {

	}
}
