/*
 * Shows the mail list for an account whose user name is kept in shared preferences under
 * "mail_uid". With no stored name, the login panel is shown instead. checkPwd sends the typed name
 * plus mailUrl and the password. On "success" it saves the name, hides the panel and calls
 * getMail. getMail fetches mails for the stored name plus mailUrl and refills mailList, the same
 * list object the adapter holds.
 */
package com.pribeno.ihome.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.Mail;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.HttpTask;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.ArrayList;
import java.util.List;

public class MailActivity extends BaseActivity {

	@ViewInject(R.id.listView)
	ListView listView;
	@ViewInject(R.id.ll_mail_login)
	LinearLayout ll_mail_login;
	@ViewInject(R.id.btn_login)
	Button btn_login;
	@ViewInject(R.id.passworld)
	EditText passworld;
	@ViewInject(R.id.uid)
	EditText uid;
	@ViewInject(R.id.url)
	TextView url;
	MailAdapter adapter;
	/** 邮箱的密码 */
	String mailPwd;
	/** 邮箱的用户名 */
	String mailUid;
	/** 邮箱的地址 */
	String mailUrl = "@university.example";
	/**
	 * The adapter keeps this list object, so getMail must change it in place rather than assign a
	 * new list.
	 */
	List<Mail> mailList = new ArrayList<Mail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_mail);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {
		setTitle("邮件");
		initGoBack();
		adapter = new MailAdapter(this, mailList);
		listView.setAdapter(adapter);
		url.setText(mailUrl);
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each check stops the login when its field is empty, user name first and password
				// second.
				if (checkNull(uid, "用户名"))
					return;
				if (checkNull(passworld, "密码"))
					return;
				checkPwd();
			}
		});
	}

	private void initData() {
		// Only the user name is stored; the password is used for the check and never kept, and
		// getMail needs only the name.
		mailUid = SharedPreferencesUtils.getString(this, "mail_uid", null);
		if (mailUid == null) {
			ll_mail_login.setVisibility(View.VISIBLE);
		} else {
			getMail();
		}
	}

	private void getMail() {
		new HttpTask<User, Void, List<Mail>>() {
			@Override
			protected List<Mail> doInBackground(User... params) {
				UserEngine engine = BeanFactory.getInstance(UserEngine.class);
				// The full account is the stored name with mailUrl appended.
				return engine.getMailList(mailUid + mailUrl);
			}

			@Override
			protected void onPostExecute(List<Mail> result) {
				super.onPostExecute(result);
				mailList.clear();
				mailList.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private void checkPwd() {
		new HttpTask<User, Void, String>() {
			@Override
			protected String doInBackground(User... params) {
				UserEngine engine = BeanFactory.getInstance(UserEngine.class);
				return engine.checkMailPwd(
						uid.getText().toString().trim() + mailUrl, passworld
								.getText().toString().trim());
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Any other reply, including null, leaves the login panel visible and shows no
				// message.
				if ("success".equals(result)) {
					mailUid = uid.getText().toString().trim();
					SharedPreferencesUtils.saveString(MailActivity.this, "mail_uid", mailUid);
					ll_mail_login.setVisibility(View.GONE);
					getMail();
				}
			}
		}.execute();
	}

	private class MailAdapter extends MyBaseAdapter<Mail, ListView> {

		public MailAdapter(Context context, List<Mail> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			Mail bean = list.get(position);
			// A reused row already carries its Holder as tag, so the three views are looked up
			// only when a row is first inflated.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = View.inflate(ct, R.layout.service_mail_item, null);

				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.from = (TextView) convertView.findViewById(R.id.from);
				holder.subject = (TextView) convertView
						.findViewById(R.id.subject);

				convertView.setTag(holder);
			}
			holder.date.setText(bean.date);
			holder.from.setText(bean.from);
			holder.subject.setText(bean.subject);
			return convertView;
		}

		class Holder {
			public TextView date;
			public TextView from;
			public TextView subject;
		}
	}
}
