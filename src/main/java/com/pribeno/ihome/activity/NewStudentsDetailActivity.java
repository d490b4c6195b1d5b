/*
 * Shows one string resource as a detail page: the caller passes a string resource id in the
 * "contentId" extra, and R.string.life_gate is used when that extra is absent. The layout must be
 * set before ViewUtils.inject fills the annotated view, and only then can initData write to it.
 */
package com.pribeno.ihome.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;

public class NewStudentsDetailActivity extends BaseActivity {
	
	/**
	 * Filled by ViewUtils.inject from the layout set in onCreate, so it is null until then.
	 */
	@ViewInject(R.id.content)
	TextView content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_newstudent_detail);
		ViewUtils.inject(this);
		
		initView();
		initData();
	}
	private void initView() {
		initGoBack();
	}
	private void initData() {
		content.setText(getResources().getString(getIntent().getIntExtra("contentId",
				R.string.life_gate)));
	}
}
