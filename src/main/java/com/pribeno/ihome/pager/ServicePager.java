/*
 * Builds a grid of campus service tiles and handles each tap by its position: it launches an
 * installed app by package name, opens a web page, starts an in-app activity or shows a toast. The
 * names and ids arrays feed serviceAdapter position by position, so a tile's text, its icon and
 * its click case all share one index. initView also registers MyReciver for authorization
 * broadcasts. When one arrives carrying both state and appId, an AsyncTask asks UserEngine for a
 * verifier using the inherited user's session and broadcasts the result back to the requesting
 * package. The receiver and the tasks communicate only through the appID/state, MapAppID/MapState
 * and iauthBean fields.
 */
package com.pribeno.ihome.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.activity.MailActivity;
import com.pribeno.ihome.activity.NewStudentsActivity;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.IauthBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

public class ServicePager extends BasePager {
	@ViewInject(R.id.service_home)
	private GridView gridView;
	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;
	@ViewInject(R.id.goback)
	private ImageButton goback;
	private Intent intent;

	/**
	 * Holds the latest verifier result. Either task writes it on its background thread and reads
	 * it again in onPostExecute, so the two tasks share this one field.
	 */
	private IauthBean iauthBean;
	public String TAG;
	/**
	 * Parameters from the IHomeAction_EAT broadcast, stored by MyReciver just before IauthTask is
	 * started to read them.
	 */
	private String appID = null;
	private String state = null;
	/**
	 * Parameters from the IHomeAction_MAP broadcast, read by MapIauthTask.
	 */
	private String MapAppID = null;
	private String MapState = null;
	/**
	 * ACTION and MapAction are the actions of the outgoing replies. The IHomeAction_* values are
	 * the incoming actions that MyReciver compares against.
	 */
	private static String ACTION = "com.autonavi.redhat.broad";
	private static String IHomeAction_EAT = "com.pribeno.ihome.broad";
	private static String MapAction = "com.autonavi.angeomap.broad";
	private static String IHomeAction_MAP = "com.pribeno.ihome.beihangbroad";

	/**
	 * Tile labels. Index i pairs with ids[i] and with case i in the click switch. Both arrays must
	 * keep the same length (15) and order, or getView reads past ids or a tile runs another tile's
	 * action.
	 */
	private String[] names = { "手机助手", "课表查询", "成绩查询", "校车查询", "上网流量",
			"在线选课", "因公出国", "图书馆", "奖学金", "虚拟校园", "音乐厅票务", "一卡通购物", "邮箱",
			"新生指南", "更多" };
	private int[] ids = { R.drawable.shoujizhushou, R.drawable.kebiaochaxun, R.drawable.chengjichaxun,
			R.drawable.xiaochechaxun, R.drawable.shangwangliuliang,
			R.drawable.zaixianxuanke, R.drawable.yingongchuguo,
			R.drawable.tushuguan, R.drawable.jiangxuejin,
			R.drawable.xunibeihang, R.drawable.yinyuetingpiaowu,
			R.drawable.yikatongpiaowu, R.drawable.apps_xxyx_logo,R.drawable.apps_new_student,
			R.drawable.gengduo };
	private MyReciver reciver;

	public ServicePager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.service_pager, null);
		// Fills the @ViewInject fields from this inflated view, which must happen before init
		// touches gridView.
		ViewUtils.inject(this, view);
		reciver = new MyReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(IHomeAction_MAP);
		// The filter holds only the map action, and registration uses the pager's context.
		ct.registerReceiver(reciver, filter);
		return view;
	}

	@Override
	public void initData() {

	}

	@Override
	public void init() {
		// Depends on initView having run first, since gridView is only set by injection.
		gridView.setAdapter(new serviceAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> view, View itemView, int postion,
					long id) {
				// postion is the tile index. For example, the thirteenth tile (position 12, 邮箱)
				// opens MailActivity and position 13 opens NewStudentsActivity.
				switch (postion) {
				case 0:
					// Looks up the launch intent by package name. If the lookup or the start
					// throws, the catch opens a web page instead.
					try {
						String packName = "com.lantunet.MobileCampus.buaa";
						intent = new Intent();
						intent = ct.getPackageManager()
								.getLaunchIntentForPackage(packName);
						ct.startActivity(intent);
					} catch (Exception e) {
						// app not installed: open its web page instead
						Intent web = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://assistant.example/app/"));
						ct.startActivity(web);
					}
					break;
				case 1:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 2:

					break;
				case 3:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					Uri uri = Uri.parse("http://m.abroad-office.example");
					intent = new Intent(Intent.ACTION_VIEW, uri);
					ct.startActivity(intent);
					break;
				case 7:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 9:
					// Uses the same launch-or-fallback pattern as position 0, but the fallback
					// here opens an apk download link.
					try {
						String packName = "com.autonavi.angeomap";
						intent = new Intent();
						intent = ct.getPackageManager()
								.getLaunchIntentForPackage(packName);
						ct.startActivity(intent);
					} catch (Exception e) {
						// app not installed: download the apk
						Intent web = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://assistant.example/AnGeoMap/AnGeoMap.apk"));
						ct.startActivity(web);
					}
					break;
				case 10:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 11:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;
				case 12:
					Intent mail = new Intent(ct, MailActivity.class);
					ct.startActivity(mail);
					break;
				case 13:
					Intent guid = new Intent(ct, NewStudentsActivity.class);
					ct.startActivity(guid);
					break;
				case 14:
					Toast.makeText(ct, "正在开发中..", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Serves names and ids by position. getCount follows names, so ids must be at least as long.
	 */
	private class serviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int position) {
			return names[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// for newly inflated rows.
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.service_item, null);
				holder = new ViewHolder();
				convertView.setTag(holder);
				holder.album_icon = (ImageView) convertView
						.findViewById(R.id.iv_album_icon);
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_album_name);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.album_icon.setImageResource(ids[position]);
			holder.title.setText(names[position]);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView album_icon;
		TextView title;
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

	private class MyReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each branch copies the extras into the shared fields first. A task starts only when
			// both extras are non-null; otherwise the broadcast is ignored.
			if (action.equals(IHomeAction_EAT)) {
				state = intent.getStringExtra("state");
				appID = intent.getStringExtra("appId");
				if (state != null && appID != null) {
					new IauthTask().execute();
				}
			} else if (action.equals(IHomeAction_MAP)) {// 接收虚拟校园APP的授权参数
				MapState = intent.getStringExtra("state");
				MapAppID = intent.getStringExtra("appId");
				Log.i(TAG, "接收虚拟校园APP参数...." + MapAppID + "_____" + MapState);
				if (MapState != null && MapAppID != null) {
					new MapIauthTask().execute();
				}
			}
		}
	}

	/**
	 * Exchanges appID and state for a verifier through UserEngine off the main thread, then sends
	 * verifier, state and auth with ACTION.
	 */
	private class IauthTask extends AsyncTask<String, Void, IauthBean> {
		@Override
		protected IauthBean doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			iauthBean = ue.getverifier(user.getUid(), user.getUsername(),
					user.getSessionid(), appID, state);
			return iauthBean;
		}

		@Override
		protected void onPostExecute(IauthBean result) {
			super.onPostExecute(result);
			// A null bean means no verifier was obtained, and no reply is broadcast.
			if (iauthBean != null) {
				Intent intent = new Intent();
				intent.putExtra("verifier", iauthBean.verifier);
				intent.putExtra("state", iauthBean.state);
				intent.putExtra("auth", iauthBean.auth);
				intent.setAction(ACTION);
				// setPackage restricts delivery of the reply to that single package.
				intent.setPackage("com.autonavi.redhat");
				ct.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Map counterpart of IauthTask: it uses MapAppID and MapState and replies with MapAction to
	 * the map package.
	 */
	private class MapIauthTask extends AsyncTask<String, Void, IauthBean> {
		@Override
		protected IauthBean doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			iauthBean = ue.getverifier(user.getUid(), user.getUsername(),
					user.getSessionid(), MapAppID, MapState);
			return iauthBean;
		}

		@Override
		protected void onPostExecute(IauthBean result) {
			super.onPostExecute(result);
			if (iauthBean != null) {
				Intent intent = new Intent();
				intent.putExtra("verifier", iauthBean.verifier);
				intent.putExtra("state", iauthBean.state);
				intent.putExtra("auth", iauthBean.auth);
				intent.setAction(MapAction);
				intent.setPackage("com.autonavi.angeomap");
				ct.sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void handReConnect(boolean isSuccess) {
		
	}
}
