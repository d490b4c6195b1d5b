/*
 * Shows one calendar event passed under the "event" extra: its title, formatted start time, name,
 * class name and HTML content.
 */
package com.pribeno.ihome.view.calendar;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.utils.DateUtil;

/**
 * 活动详情
 * 
 */
public class EventDetailActivity extends BaseActivity {
	@ViewInject(R.id.event_title_tv)
	private TextView event_title_tv;
	@ViewInject(R.id.event_time_tv)
	private TextView event_time_tv;
	@ViewInject(R.id.event_username_tv)
	private TextView event_username_tv;
	@ViewInject(R.id.event_classname_tv)
	private TextView event_classname_tv;
	@ViewInject(R.id.event_content_wv)
	private WebView event_content_wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_event_detail);
		super.setTitle("事件详情");
		super.initGoBack();
		// ViewUtils.inject fills the @ViewInject fields from the layout, so it must follow
		// setContentView and come before initData, which writes to those fields.
		initView();
		initData();
	}
	
	private void initView() {
		ViewUtils.inject(this);
	}

	private void initData() {
		// getExtras() is null if the activity was started with no extras, and bean is null if
		// "event" is missing.
		CalendarBean bean = (CalendarBean) getIntent().getExtras().getSerializable("event");
		event_title_tv.setText(bean.title);
		event_time_tv.setText(DateUtil.ihomeTimeToDataStr(bean.starttime));
		event_username_tv.setText(bean.name);
		event_classname_tv.setText(bean.classname);
		// The content is loaded as HTML wrapped in a grey font tag, with no base URL.
		event_content_wv.loadDataWithBaseURL(null, "<font color='#666666'>"+bean.content+"</font>", "text/html", "UTF-8", null);
		
	}
}
