/*
 * Shows the about screen, with the version name read from the package manager for this app's own
 * package.
 */
package com.pribeno.ihome;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.pribeno.ihome.base.BaseActivity;

/**
 * 关于：logo、应用名和当前版本
 */
public class AboutAct extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_act);
		setTitle("关于");
		initGoBack();
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText("当前版本:" + getVersion());
	}

	/**
	 * 获取当前版本
	 */
	private String getVersion() {
		// Returns null when the lookup throws; the label then shows the text "null" after the
		// prefix.
		PackageManager pm = getPackageManager();
		String versonName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versonName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versonName;
	}
}
