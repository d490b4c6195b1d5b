/*
 * Base activity that, once per process, loads the signed-in user from preferences into a static
 * field. It creates a loading dialog and offers helpers for the title, a back button that finishes
 * the activity, toasts and blank-field checks.
 */
package com.pribeno.ihome.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.PromptManager;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;

public class BaseActivity extends Activity {

	private ImageButton goback;
	private TextView userpage_title_text;
	/**
	 * Static, so all subclasses share it; it is parsed only while still null.
	 */
	public static User user;
	public LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (user == null) {
			String userinfo = SharedPreferencesUtils.getString(
					IhomeAppcation.getInstance(), "userinfo", "");
			user = GsonUtils.json2bean(userinfo, User.class);
		}
		loadingDialog = new LoadingDialog(this);
		 // Window features must be requested before any content is set, so subclasses call
		 // setContentView only after super.onCreate returns.
		 requestWindowFeature(Window.FEATURE_NO_TITLE); 
	}

	/**
	 * 设置界面上标题的内容
	 */
	public void setTitle(String title) {
		// The view is found on each call, so this works only after the layout is set; layouts
		// without the id are skipped.
		userpage_title_text=(TextView)findViewById(R.id.userpage_title_text);
		if (userpage_title_text != null) {
			userpage_title_text.setText(title);
		}
	}
	/**
	 * 给回退按钮添加点击事件
	 */
	public void initGoBack()
	{
		goback=(ImageButton)findViewById(R.id.goback);
		if (goback!=null) {
			goback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					
				}
			});
		}
		
	}
	protected void toastShow(String content) {
		PromptManager.showToast(getApplicationContext(), content);
	}
	protected boolean checkNull(EditText e, String name) {
		// Trimmed first, so input of only spaces counts as empty. In that case it returns true and
		// shows a toast starting with the field name.
		if ("".equals(e.getText().toString().trim())) {
			toastShow(name + "不能为空");
			return true;
		}
		return false;
	}
}
