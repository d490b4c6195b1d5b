/*
 * Pager listing public home pages. initView inflates and injects the layout and wires the left
 * button to toggle the sliding menu; init creates the loading dialog, sets the row click and
 * starts the load. The load runs UserEngine.getAllPublic in a task and, on success, replaces the
 * adapter; tapping a row opens PublicSecondActivity with that row's pub_id. The message and
 * contact callbacks are left empty because this page reacts to none of them.
 */
package com.pribeno.ihome.pager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.PublicSecondActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BasePager;
import com.pribeno.ihome.bean.PublicBean;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.xmpp.modle.Notice;
import com.pribeno.ihome.xmpp.modle.User;

import java.util.List;

/**
 * 公共主页：公共主页列表，点击进入该主页
 */
public class GongGongPager extends BasePager implements View.OnClickListener {

	@ViewInject(R.id.img_left)
	private ImageButton img_left;
	@ViewInject(R.id.lv_public)
	private ListView lv_public;
	/**
	 * Created in init, so initData must not run before init.
	 */
	private LoadingDialog loadingDialog;
	private PublicAdapter adapter;

	public GongGongPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		View view = View.inflate(ct, R.layout.gonggong_pager, null);
		ViewUtils.inject(this, view);
		img_left.setOnClickListener(this);
		return view;
	}

	@Override
	public void init() {
		loadingDialog = new LoadingDialog(ct);
		lv_public.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ct, PublicSecondActivity.class);
				// adapter is set only after a successful load, and rows exist only then, so the
				// item is a PublicBean from the latest result.
				intent.putExtra("pid", ((PublicBean) adapter.getItem(position)).pub_id);
				ct.startActivity(intent);
			}
		});
		initData();
	}

	@Override
	public void initData() {
		loadingDialog.show();
		new MyHttpTask<Void, Void, List<PublicBean>>() {

			@Override
			protected List<PublicBean> doInBackground(Void... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);
				return instance.getAllPublic();
			}

			@Override
			protected void onPostExecute(List<PublicBean> result) {
				loadingDialog.cancel();
				// A null result, as from a failed load, leaves any previous list in place.
				if (result != null) {
					adapter = new PublicAdapter(ct, result);
					lv_public.setAdapter(adapter);
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			// sm is the inherited sliding menu.
			sm.toggle();
			break;
		}
	}

	private class PublicAdapter extends MyBaseAdapter<PublicBean, ListView> {

		public PublicAdapter(Context ct, List<PublicBean> list) {
			super(ct, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.gonggong_item, null);
			}
			// Looked up on each bind because no holder is kept; a recycled row just gets new text.
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_pub_name);
			tv_name.setText(list.get(position).pub_name);
			return convertView;
		}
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
}
