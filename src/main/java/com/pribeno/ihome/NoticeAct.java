/*
 * Reads unread notices from NoticeDaoImpl once in onCreate and lists the sender, time and content
 * of each; the injected empty view shows when there are none. Rows reuse recycled views but look
 * up their three TextViews on every bind.
 */
package com.pribeno.ihome;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.xmpp.db.dao.NoticeDaoImpl;
import com.pribeno.ihome.xmpp.modle.Notice;

import java.util.List;

/**
 * 通知：未读的通知，没有时显示“暂无通知”
 */
public class NoticeAct extends BaseActivity {

	@ViewInject(R.id.lv_notice)
	private ListView lv_notice;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_act);
		ViewUtils.inject(this);
		setTitle("通知");
		initGoBack();
		// Loaded once on the UI thread; notices that arrive later appear only when the screen is
		// opened again.
		List<Notice> notices = new NoticeDaoImpl(this).getUnReadNoticeList();
		// setEmptyView makes ListView switch between the list and tv_empty by itself whenever the
		// adapter's count is zero.
		lv_notice.setEmptyView(tv_empty);
		lv_notice.setAdapter(new NoticeAdapter(this, notices));
	}

	private class NoticeAdapter extends MyBaseAdapter<Notice, ListView> {

		public NoticeAdapter(Context ct, List<Notice> list) {
			super(ct, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ct, R.layout.notice_item, null);
			}
			// list and ct come from MyBaseAdapter.
			Notice notice = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_notice_from))
					.setText(notice.getFrom());
			((TextView) convertView.findViewById(R.id.tv_notice_time))
					.setText(notice.getNoticeTime());
			((TextView) convertView.findViewById(R.id.tv_notice_content))
					.setText(notice.getContent());
			return convertView;
		}
	}
}
