/*
 * Shows a feed item passed in by the launching screen and lets the user forward it with an
 * optional comment. onCreate fills the header from the intent. For items of type "share" it starts
 * GetShareTask to fetch the item's own type and id. The send button runs ZhuanfaTask only once
 * typeid is known, so type and typeid are shared by both tasks and the click handler.
 */
package com.pribeno.ihome;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.Share;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.HashMap;

public class ZhuanFaAct extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.sendzf)
	private TextView sendZf;
	@ViewInject(R.id.usericon)
	private ImageView iv_uicon;
	@ViewInject(R.id.tv_uname)
	private TextView tv_uname;
	@ViewInject(R.id.tv_ucontent)
	private TextView tv_ucontent;
	@ViewInject(R.id.send_zf_edittext)
	private EditText et_content;

	/**
	 * Values copied from the incoming feed map; type and typeid are what ZhuanfaTask sends, and
	 * GetShareTask may replace them.
	 */
	private String uicon, uname, ucontent, type, typeid;
	private BitmapUtils bitmapUtils;
	private HashMap<String, String> user_feeds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhuanfa_pager);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(this);
		initdata();
		goback.setOnClickListener(this);
		sendZf.setOnClickListener(this);
	}

	private void initdata() {
		// The caller must put a Bundle under "user_feed" holding a HashMap<String, String> under
		// "feed" with keys usericon, uname, ucontent, type and typeid.
		Bundle bundle = this.getIntent().getBundleExtra("user_feed");
		user_feeds = (HashMap<String, String>) bundle.getSerializable("feed");
		uicon = user_feeds.get("usericon");
		uname = user_feeds.get("uname");
		ucontent = user_feeds.get("ucontent");
		type = user_feeds.get("type");
		if ("share".equals(type)) {
			new GetShareTask().execute();
		} else {
			typeid = user_feeds.get("typeid");
		}
		bitmapUtils.display(iv_uicon, CommonUtil.picurldecode(uicon));
		tv_uname.setText("@" + uname);
		tv_ucontent.setText(ucontent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.sendzf:
			// typeid is null while the share lookup is pending or after it returned null, and then
			// the tap does nothing.
			if (typeid != null) {
				new ZhuanfaTask().execute();
			}
			break;
		}
	}

	// 转发任务
	private class ZhuanfaTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine engine = BeanFactory.getInstance(UserEngine.class);
			// The comment text is trimmed before sending, and the last argument is always an empty
			// string.
			return engine.zhuanfa(user.getUid(),
					user.getUsername(), user.getSessionid(), type, typeid, et_content
							.getText().toString().trim(), "");
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On failure the screen stays open so send can be tapped again.
			if (result) {
				Toast.makeText(getApplicationContext(), "转发成功",
						Toast.LENGTH_SHORT).show();
				et_content.setText("");
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "转发失败,请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 获取转发分享类型信息
	private class GetShareTask extends AsyncTask<String, Void, Share> {

		@Override
		protected Share doInBackground(String... params) {
			UserEngine engine = BeanFactory.getInstance(UserEngine.class);
			// Reads typeid from the feed map, because the field is still null for shares.
			return engine
					.getShareContent(ZhuanFaAct.this, user.getUid(),
							user.getUsername(), user.getSessionid(),
							user_feeds.get("typeid"));
		}

		protected void onPostExecute(Share result) {
			super.onPostExecute(result);
			if (result != null) {
				typeid = result.share_typeid;
				type = result.share_type;
			}
		}

	}

}
