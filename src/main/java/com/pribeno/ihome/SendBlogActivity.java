/*
 * Composes and publishes a blog entry. The publish control checks that the trimmed title and
 * content are both non-empty, then starts SendBlogTask, which sends them with the saved user's
 * credentials on a background thread. On success both fields are cleared; on failure a
 * network-error toast is shown.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

public class SendBlogActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.send_blog_title)
	private EditText send_title;
	@ViewInject(R.id.send_blog_blog)
	private EditText send_content;
	@ViewInject(R.id.send_talk_publish)
	private TextView blogSend;

	@ViewInject(R.id.goback)
	private ImageButton goback;

	/**
	 * Set in onClick just before the task starts, and read later by the task's background thread.
	 */
	private String title;
	private String content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_send_blog);
		ViewUtils.inject(this);
		// 监听
		blogSend.setOnClickListener(this);
		goback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;

		case R.id.send_talk_publish:
			// 拿到标题和内容
			title = send_title.getText().toString().trim();
			content = send_content.getText().toString().trim();
			// 加载动画
			Animation shakeAnimX = AnimationUtils.loadAnimation(this,
					R.anim.et_shake_x);

			// 条件判断
			if (title.equals("")) {
				// The title is checked first. When it is empty only the title field shakes and the
				// content is not checked, and break leaves the switch so nothing is sent.
				send_title.startAnimation(shakeAnimX);
				Toast.makeText(SendBlogActivity.this, "请输入标题", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (content.equals("")) {
				send_content.startAnimation(shakeAnimX);
				Toast.makeText(SendBlogActivity.this, "请输入内容", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// 开启异步线程,发布
			new SendBlogTask().execute();

			break;

		default:
			break;
		}

	}

	// 发布日志
	private class SendBlogTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * These field initialisers run when onClick constructs the task, on the UI thread. They
		 * read the stored "userinfo" JSON and parse it into a User.
		 */
		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");

		final User user = GsonUtils.json2bean(userinfo, User.class);

		protected Boolean doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);

			// The user's uid is passed in two argument positions, along with the fixed type
			// "blog".
			return instance.sendBlog(user.getUid(), user.getUsername(),
					user.getSessionid(), user.getUid(), title, content, "blog");
		};

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only a true result clears both fields; a false result keeps the text so it can be
			// sent again.
			if (result) {
				Toast.makeText(SendBlogActivity.this, "发布成功",
						Toast.LENGTH_SHORT).show();
				send_title.setText("");
				send_content.setText("");
			}
			 else {
			 Toast.makeText(SendBlogActivity.this, "发布失败,请检查网络...",Toast.LENGTH_SHORT).show();
			 }

		};

	}

}
