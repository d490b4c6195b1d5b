/*
 * Personal space page that inflates a profile layout with a name, several counts and an avatar,
 * and keeps a BitmapUtils for the avatar. MyAysnTask rebuilds the user from JSON saved under the
 * userinfo preference key. It then fetches Userinfo through UserEngine in the background and fills
 * the views on the main thread.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.CircularImage;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

/**
 * 个人空间中心
 */
public class UserHomePager extends BasePager {

	@ViewInject(R.id.user_name)
	private TextView uname;
	@ViewInject(R.id.user_album_count)
	private TextView user_photo;
	@ViewInject(R.id.user_friend_count)
	private TextView user_friend_count;
	@ViewInject(R.id.user_topics_count)
	private TextView user_topics_count;
	@ViewInject(R.id.user_blog_count)
	private TextView user_blog;
	@ViewInject(R.id.user_icon)
	private CircularImage user_icon;
	private BitmapUtils bitmapUtils;

	public UserHomePager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View inflate = View.inflate(ct, R.layout.my_home_center_pager, null);
		ViewUtils.inject(this, inflate);
		// Created together with the injection so that the task's onPostExecute can load the avatar
		// into user_icon.
		bitmapUtils = new BitmapUtils(ct);
		return inflate;
	}

	@Override
	public void onStop() {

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
	protected void msgReceive(Notice notice) {

	}

	@Override
	protected void handReConnect(boolean isSuccess) {

	}

	@Override
	public void initData() {

	}

	@Override
	public void init() {
	}

	private class MyAysnTask extends AsyncTask<String, Void, Userinfo> {
		/**
		 * Field initializers run when the task is constructed, so the stored JSON is read and
		 * parsed before execute; the displayed counts come from the fetched Userinfo, not from
		 * this JSON.
		 */
		String userinfo = SharedPreferencesUtils.getString(ct, "userinfo", "");
		final com.pribeno.ihome.bean.User user = GsonUtils.json2bean(userinfo,
				com.pribeno.ihome.bean.User.class);

		@Override
		protected Userinfo doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			// The uid fills both the first and the last id arguments, matching the call in
			// SettingPager.
			return ue.getUserInfo(ct, user.getUid(),
					user.getUsername(), user.getSessionid(), user.getUid());
		}

		@Override
		protected void onPostExecute(Userinfo result) {
			if (result != null) {
				uname.setText(result.user_name);
				user_friend_count.setText(result.user_friendcount);
				user_topics_count.setText(result.user_topiccount);
				user_blog.setText(result.user_blogcount);
				user_photo.setText(result.user_albumcount);
				// The thumbnail address goes through CommonUtil.picurldecode before BitmapUtils
				// loads it into user_icon.
				bitmapUtils.display(user_icon,
						CommonUtil.picurldecode(result.user_thumbpic));
			}
			super.onPostExecute(result);
		}
	}
}
