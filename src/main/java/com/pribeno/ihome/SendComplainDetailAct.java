/*
 * Lets the signed-in user write a complaint, optionally addressed to a name passed in the
 * launching intent, and posts it off the main thread. onCreate loads the stored user record,
 * injects the views and prefills the title. onClick checks the text and starts SendSQTask, whose
 * background call to UserEngine returns a success flag; onPostExecute turns that flag into a toast
 * and, on success, closes the screen.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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

/**
 * 用于发布诉求对应的页面
 */
public class SendComplainDetailAct extends Activity implements OnClickListener {

	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.sq_name)
	private EditText et_sqname;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	@ViewInject(R.id.send_suqiu)
	private TextView sendSq;

	String contents;

	private User user;

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suqiu_detail);
		// Injection has to run before the listeners are set below, because the @ViewInject fields
		// stay null until it does.
		ViewUtils.inject(this);

		// 用于获得用户信息
		String userinfo = SharedPreferencesUtils.getString(
				getApplicationContext(), "userinfo", "");
		// The user record is rebuilt from JSON saved under "userinfo" and is read later by
		// SendSQTask for the uid, username and session id.
		user = GsonUtils.json2bean(userinfo, User.class);

		goback.setOnClickListener(this);
		sendSq.setOnClickListener(this);
		// The name is optional: when it is absent the title field keeps its layout default, but
		// the name is still concatenated into the sent text.
		name = getIntent().getStringExtra("name");
		if (name!=null) {
			et_sqname.setText("我要诉求@"+name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.send_suqiu:
			// Trimming makes input of only spaces count as empty, so it is rejected with a toast
			// instead of being sent.
			contents = et_content.getText().toString().trim();
			if (TextUtils.isEmpty(contents)) {
				Toast.makeText(getApplicationContext(), "诉求内容不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new SendSQTask().execute();
			}
			break;
		}
	}

	private class SendSQTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// The uid is passed in two positions, and the text gets an "@name " prefix, so name
			// "abc" with content "hi" sends "@abc hi".
			return instance.sendCommplain(user.getUid(),
					user.getUsername(), user.getSessionid(), user.getUid(),
					"@"+name+" "+contents, "mobile");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(getApplicationContext(), "诉求成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "诉求失败,请检查网络..", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
}
