/*
 * Shows the splash layout for three seconds, then picks the next screen from stored flags. On
 * first launch, or when the stored version name is "1.4" or missing, it opens the guide. Otherwise
 * it opens login when no user info is saved, and the main screen when it is. Both guide paths
 * store "1.5" as the version name, so later launches skip the guide.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.pribeno.ihome.utils.SharedPreferencesUtils;

public class WelcomAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splash);

		// The Handler is created on the main thread, so handleMessage runs there once the 3000 ms
		// delay from sendEmptyMessageDelayed has passed.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (SharedPreferencesUtils.getBoolean(WelcomAct.this, "is_first",
						false)) {
					// 判断是否升级
					if ("1.4".equals(SharedPreferencesUtils.getString(WelcomAct.this, "currentVersionName", "1.4"))) {
						// 版本号为1.4时要显示引导页
						SharedPreferencesUtils.saveboolean(WelcomAct.this, "is_first", true);
						// 显示完引导页后 更新一下版本号已经免得下次打开还显示引导页
						Intent intentGuide = new Intent(WelcomAct.this, GuideAct.class);
						startActivity(intentGuide);
						SharedPreferencesUtils.saveString(WelcomAct.this, "currentVersionName", "1.5");
						finish();
						return;
					}
					String userinfo = SharedPreferencesUtils.getString(
							getApplicationContext(), "userinfo", "");
					// A missing "userinfo" key reads back as the "" default, so no saved login
					// leads to LoginAct.
					if("".equals(userinfo)){
						startActivity(new Intent(WelcomAct.this,
								LoginAct.class));
						finish();
					}else{
						startActivity(new Intent(WelcomAct.this,
								MainActivity.class));
						finish();
					}
				} else {
					/**
					 * 首次打开时显示引导页
					 */
					SharedPreferencesUtils.saveboolean(WelcomAct.this,
							"is_first", true);
					SharedPreferencesUtils.saveString(WelcomAct.this, "currentVersionName", "1.5");
					Intent intentGuide = new Intent(WelcomAct.this,
							GuideAct.class);
					startActivity(intentGuide);
					finish();
				}
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}
}
