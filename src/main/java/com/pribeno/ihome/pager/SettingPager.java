/*
 * Settings page that shows the logged-in user's name, avatar and local version, and routes taps on
 * its rows to notice, feedback, about, update check and logout. init starts MyAysnTask to load
 * Userinfo for the inherited user, wires this class as the click listener and sets the about label
 * from getVersion. checkUpdate fetches the server's android version, compares it numerically with
 * the local versionName, and then either opens UpdateActivity through showUpdateDialog or shows a
 * toast.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.update.UpdateActivity;
import com.pribeno.ihome.AboutAct;
import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.LoginAct;
import com.pribeno.ihome.NoticeAct;
import com.pribeno.ihome.OpinionAct;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.AppVersion;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GlobalParams;
import com.pribeno.ihome.utils.PromptManager;
import com.pribeno.ihome.view.CircularImage;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

public class SettingPager extends BasePager implements View.OnClickListener {
	@ViewInject(R.id.tv_notion)
	private TextView tv_nocation;
	@ViewInject(R.id.yijian)
	private TextView tv_yijian;
	@ViewInject(R.id.about)
	private TextView about;
	@ViewInject(R.id.outlogin)
	private TextView outlogin;
	@ViewInject(R.id.seting_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.user_photos)
	private CircularImage user_photo;
	@ViewInject(R.id.version)
	private TextView tv_version;
	/**
	 * Created in initView and used by MyAysnTask to load the avatar into user_photo.
	 */
	private BitmapUtils bitmapUtils;
	private Intent intent;

	public SettingPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.setting_pager, null);
		ViewUtils.inject(this, view);
		bitmapUtils = new BitmapUtils(ct);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void init() {
		// The fetch is asynchronous, so the name and avatar appear only after init has returned
		// and onPostExecute runs.
		new MyAysnTask().execute();
		setOnClickItemListener();
		// 本地版本
		about.setText("");
		about.setText("关于ihome（当前版本:" + getVersion() + ")");
	}

	/**
	 * 获取当前版本
	 */
	public String getVersion() {
		// Reads the versionName of this app's own package. If the lookup throws, it returns null,
		// which callers then receive.
		PackageManager pm = ct.getPackageManager();
		PackageInfo packageInfo;
		String versonName = null;
		try {
			packageInfo = pm.getPackageInfo(ct.getPackageName(), 0);
			versonName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versonName;
	}

	@Override
	public void onStop() {

	}

	private void setOnClickItemListener() {
		tv_nocation.setOnClickListener(this);
		tv_yijian.setOnClickListener(this);
		about.setOnClickListener(this);
		outlogin.setOnClickListener(this);
		tv_version.setOnClickListener(this);
	}

	private class MyAysnTask extends AsyncTask<String, Void, Userinfo> {

		@Override
		protected Userinfo doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			return ue.getUserInfo(ct, user.getUid(),
					user.getUsername(), user.getSessionid(), user.getUid());
		}

		@Override
		protected void onPostExecute(Userinfo result) {
			if (result != null) {
				tv_user_name.setText(result.user_name);
				// Only a non-null thumbnail is stored in GlobalParams.usericon and displayed;
				// otherwise user_photo keeps its layout image.
				if (result.user_thumbpic != null) {
					GlobalParams.usericon = result.user_thumbpic;
					bitmapUtils.display(user_photo,
							CommonUtil.picurldecode(result.user_thumbpic));
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		new AsyncTask<Integer, Void, AppVersion>() {
			@Override
			protected AppVersion doInBackground(Integer... params) {
				AppVersion appVersion;
				UserEngine ue = BeanFactory.getInstance(UserEngine.class);
				// The server result is returned unchanged; a null result leads to the busy toast
				// in onPostExecute.
				appVersion = ue.getVersion("android");
				if (appVersion == null)
					appVersion = null;
				return appVersion;
			}

			@Override
			protected void onPostExecute(AppVersion result) {
				if (result != null) {
					try {
						String applowurl = result.app_address;
						// Replaces every occurrence of Ihome with ihome in the download address
						// before it is handed on.
						if (applowurl != null)
							result.app_address = applowurl.replaceAll("Ihome",
									"ihome");
						// 服务器版本号
						String sVersion = result.version;
						// Dots are stripped and the remaining digits are compared as integers. For
						// example, server 1.2.3 becomes 123 and local 1.2.0 becomes 120, and since
						// 123 > 120 the update screen opens. A null version or a non-numeric
						// string lands in the catch, and nothing is shown.
						String serVserion = sVersion.replace(".", "");

						String CleintVersion = getVersion();// 当前版本号
						String cVersion = CleintVersion.replace(".", "");// 当前版本号
						System.out.println("当前版本号:" + CleintVersion + " 服务器版本号:"
								+ sVersion);
						// 对比版本号
						int serverNum = Integer.parseInt(serVserion);
						int clientNum = Integer.parseInt(cVersion);
						if (serverNum > clientNum) {
							System.out.println("显示更新对话框——————————"
									+ result.app_address);
							// 显示更新提示框
							showUpdateDialog(result.version, result.app_address);
						} else {
							Toast.makeText(ct, "当前为最新版本(" + getVersion() + ")",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					PromptManager.showToast(ct, "服务端繁忙，无响应..");
				}
			}
		}.execute();
	}

	/**
	 * Passes version and address to UpdateActivity as the extras version and appAddress.
	 */
	protected void showUpdateDialog(String version, String appAddress) {
		System.out.println("显示更新提示框" + appAddress);
		Intent intent = new Intent(ct, UpdateActivity.class);
		intent.putExtra("version", version);
		intent.putExtra("appAddress", appAddress);
		ct.startActivity(intent);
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
	public void onClick(View v) {
		// Each row id maps to one action; any other id falls through and does nothing.
		switch (v.getId()) {
		case R.id.tv_notion:// 公告
			intent = new Intent(ct, NoticeAct.class);
			ct.startActivity(intent);
			break;
		case R.id.yijian:// 建议反馈
			intent = new Intent(ct, OpinionAct.class);
			ct.startActivity(intent);
			break;
		case R.id.about:// 关于
			intent = new Intent(ct, AboutAct.class);
			ct.startActivity(intent);
			break;
		case R.id.version:// 版本
			checkUpdate();
			break;
		case R.id.outlogin:// 退出
			// Logout runs before LoginAct is started.
			IhomeAppcation.getInstance().logout();
			ct.startActivity(new Intent(ct, LoginAct.class));
			break;
		}
	}
}
