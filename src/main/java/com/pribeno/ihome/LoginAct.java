/*
 * Collects a username and password, rejects empty ones, and runs the login request on a background
 * thread once a network is available. That thread puts the engine's integer result code in arg1 of
 * a Message and sends it to the handler, which runs on the main thread. The handler closes the
 * progress dialog and then either stores the username and opens MainActivity or shows an error
 * toast. onCreate must call findViewById before setListener, because the listeners are attached to
 * the views that method looks up; the same method also fills the fields from saved preferences.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.NetworkState;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.xmpp.modle.LoginConfig;

public class LoginAct extends Activity implements View.OnClickListener {

	private EditText et_username;
	private EditText et_password;
	private TextView btn_login;
	private Button tv_wjpwd;
	private ProgressDialog progressDialog;
	private String username;
	private String password;
	private LoginConfig loginConfig;

	/**
	 * Runs on the thread that created the activity, so UI work is allowed here; the login thread
	 * only hands over the result code. A code other than the four handled ones just closes the
	 * dialog.
	 */
	private Handler handler = new Handler() {
		private Intent intent;
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			switch (msg.arg1) {
			case Constant.LOGIN_SUCCESS:
				// Only the trimmed username is remembered, so the next findViewById can fill it
				// in.
				SharedPreferencesUtils.saveString(LoginAct.this, "username", username);
				SharedPreferencesUtils.saveString(LoginAct.this, "password", null);// 密码不存明文，并清除以前存下的
				intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// finish removes the login screen from the back stack, so pressing back in
				// MainActivity does not return here.
				finish();
				break;
			case Constant.LOGIN_FAIL:
				Toast.makeText(getApplicationContext(), "用户名或密码错误", Toast.LENGTH_SHORT).show();
				break;
			case Constant.SERVER_ERROR:
				Toast.makeText(getApplicationContext(), "服务端错误", Toast.LENGTH_SHORT).show();
				break;
			case Constant.LOGIN_ERROR:
				Toast.makeText(getApplicationContext(), "服务器连接失败", Toast.LENGTH_SHORT).show();
				break;
			
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		findViewById();
		setListener();
		
	}

	public void findViewById() {
		btn_login = (TextView) findViewById(R.id.btn_login);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_wjpwd = (Button) findViewById(R.id.tv_wjpwd);
		
		// Both lookups default to null. The fields are filled only when a username was saved, and
		// the password field gets whatever was saved for it, which may be null.
		String spusername = SharedPreferencesUtils.getString(this, "username", null);
		String sppassword = SharedPreferencesUtils.getString(this, "password", null);
		
		System.out.println("spusername" + spusername);
		if(spusername != null){
			et_username.setText(spusername);
			et_password.setText(sppassword);
		}

	}

	public void setListener() {
		btn_login.setOnClickListener(this);
		tv_wjpwd.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:

			// The field is replaced on every click; the handler dismisses whichever dialog the
			// field holds when the result arrives.
			progressDialog = new ProgressDialog(this);
			// Trimming makes input of only spaces count as empty: "  " becomes "" and is rejected
			// below.
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();
			if ("".equals(username)) {
				Toast.makeText(getApplicationContext(), "用户名不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if ("".equals(password)) {
				Toast.makeText(getApplicationContext(), "密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			
			loginConfig = new LoginConfig();
			loginConfig.setUsername(username);
			loginConfig.setPassword(password);
			loginConfig.setRemember(false);
			loginConfig.setAutoLogin(false);
			loginConfig.setNovisible(false);
			 
			// With no network the user is sent to network settings, and neither the dialog nor the
			// request is started, so the user must tap login again afterwards.
			if(!NetworkState.isNetworkAvailable(this)){
				//跳转到设置网络界面
				NetworkState.setNetworkMethod(this);
			}else if(NetworkState.isNetworkAvailable(this)){
				
				progressDialog.setTitle("温馨提示");
				progressDialog.setMessage("正在登录,请稍后...");
				progressDialog.setCancelable(true);// 返回键是否结束运行
				progressDialog.setCanceledOnTouchOutside(false);// 设置点击进度对话框外的区域对话框不消失
				progressDialog.show();

				// The network call runs off the main thread and uses the username and password
				// fields set by this click.
				new Thread() {
					public void run() {
						UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
						int responseCode = userEngine.login(LoginAct.this, username, password);
						// obtainMessage returns a pooled Message already bound to this handler;
						// only arg1 carries data.
						Message msg = handler.obtainMessage();
						msg.arg1 = responseCode;
						handler.sendMessage(msg);
					}
				}.start();
			}
			break;
		case R.id.tv_wjpwd:
			Intent intent = new Intent(getApplicationContext(),NewActivation.class);
			startActivity(intent);

			break;
		default:
			break;
		}

	}
}
