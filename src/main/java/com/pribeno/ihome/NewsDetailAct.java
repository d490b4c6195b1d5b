/*
 * Shows one news item: its title, update time and HTML body, fetched by news id in a background
 * task. The id comes from the launching intent's "newsid" extra. onCreate injects the views before
 * initView configures the WebView and before the task starts, so the task's result always finds
 * the views ready.
 */
package com.pribeno.ihome;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.News2;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;

import java.util.List;

public class NewsDetailAct extends BaseActivity{
	@ViewInject(R.id.news_detail_wv)
	private WebView news_detail_wv;
	@ViewInject(R.id.newsid_tv)
	private TextView newsid_tv;
	@ViewInject(R.id.newdate)
	private TextView newdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		ViewUtils.inject(this);
		
		super.initGoBack();
		initView();
		new PhotoTask().execute();
	}
	
	private void initView() {
		news_detail_wv.getSettings().setBlockNetworkImage(false);
		news_detail_wv.getSettings().setLoadsImagesAutomatically(true);
		news_detail_wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Links tapped inside the loaded page open in this same WebView rather than in an outside
		// browser.
		news_detail_wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	private class PhotoTask extends AsyncTask<String, Void, List<News2>> {
		@Override
		protected List<News2> doInBackground(String... params) {
			UserEngine userEngine = BeanFactory.getInstance(UserEngine.class);
			return userEngine.getNewsDetail(getApplicationContext(),getIntent().getStringExtra("newsid"));
		}
		@Override
		protected void onPostExecute(List<News2> result) {
			super.onPostExecute(result);
			// Only the first item of the list is shown; a null or empty result leaves the title,
			// date and page blank.
			if(result!=null && result.size()>0){
				
				newsid_tv.setText(result.get(0).title);
				newdate.setText(result.get(0).updatetime);
				
				System.out.println("content:::"+result.get(0).content);
				
				// The HTML body is rendered straight from the string instead of being loaded from
				// a URL.
				news_detail_wv.loadData(result.get(0).content, "text/html; charset=UTF-8", null);
			}
		}
	}
}
