/*
 * Shows one status post with its comment list and lets the signed-in user post a new comment on
 * it. onCreate rebuilds the user from JSON saved in shared preferences and reads doingId from the
 * intent. It then shows a loading dialog, builds the header view (which starts DoingDetailTask),
 * puts that header above the list, and starts CommentTask. All three tasks call UserEngine on a
 * background thread with the user's uid, username, session id and doingId, then update views on
 * the UI thread. datalist is shared by the adapter and CommentTask, and a successful send runs
 * CommentTask again to reload it.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.adapter.DoingCommentAdapter;
import com.pribeno.ihome.bean.DoingComment;
import com.pribeno.ihome.bean.DoingDetail;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.EmotionUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DoingDeatilAct extends Activity implements View.OnClickListener {
	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.activity_title)
	private TextView tv_title;
	@ViewInject(R.id.data_list)
	private ListView listView;
	@ViewInject(R.id.bottombar_btn_send)
	private Button btn_comment;
	/**
	 * Trimmed text captured when the send button is clicked; SendCommentTask reads it later from
	 * its background thread.
	 */
	private String commentContent;
	/**
	 * Taken from the "doingId" intent extra and passed to every UserEngine call, so the post and
	 * its comments always match.
	 */
	private String doingId;
	
	private TextView eUserName,eblogTime,mTextView;;
	private ImageView mIcon,containimg;
	
	
	private User user;
	private DoingCommentAdapter adapter;
	/**
	 * The adapter holds this same list, so CommentTask changes its contents in place instead of
	 * replacing it; otherwise notifyDataSetChanged would not show new data.
	 */
	private List<DoingComment> datalist = new ArrayList<DoingComment>();
	
	/**
	 * Inflated once in initHeaderView and filled in later by DoingDetailTask.
	 */
	private View header;
	@ViewInject(R.id.bottombar_edittext_send)
	private EditText et_comment_content;
	
	private InputMethodManager imm;
	/**
	 * Shown in onCreate and cancelled only by DoingDetailTask, so it stays up until the post
	 * detail request finishes.
	 */
	public LoadingDialog loadingDialog;
	private BitmapUtils bitmapUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_doing_detail);
		ViewUtils.inject(this);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		// The "userinfo" preference holds the user as JSON; the resulting user supplies
		// credentials for every request on this screen.
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		goback.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		et_comment_content.setOnClickListener(this);
		tv_title.setText("状态详情");
		doingId = getIntent().getStringExtra("doingId");
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		// initHeaderView must run first because it creates header, which is then added before
		// setAdapter, as older ListView versions require.
		initHeaderView();
		listView.addHeaderView(header);
		adapter = new DoingCommentAdapter(this, datalist);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		datalist.clear();
		new CommentTask().execute();
	}
	
	/**
	 * Looks up the header's views and then starts DoingDetailTask to fill them.
	 */
	private void initHeaderView() {
		header = LayoutInflater.from(this).inflate(R.layout.header_doing, null);
		eUserName = (TextView) header.findViewById(R.id.username);
		eblogTime = (TextView)  header.findViewById(R.id.doingtime);
		mTextView = (TextView)  header.findViewById(R.id.doingtext);
		mIcon = (ImageView)  header.findViewById(R.id.userpic);
		containimg=(ImageView)  header.findViewById(R.id.containimg);
		new DoingDetailTask().execute();
	}
	
	/**
	 * Turns on multiple windows and zoom, sets the default zoom to FAR, and makes pages load from
	 * cache before network.
	 */
	public void setWebView(WebView webView){
		
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
	
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置缓存模式

	}

	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.goback:
			finish();
			break;
		case R.id.bottombar_btn_send:
			// Trimming first means input of only spaces, such as "   ", becomes "" and is rejected
			// below without sending any request.
			commentContent = et_comment_content.getText().toString().trim();
			if(TextUtils.isEmpty(commentContent)){
				Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
			}else{
				new SendCommentTask().execute();
			}
			break;
		}
	}


	/**
	 * Fetches the comments for doingId; a null result leaves the current list and adapter
	 * unchanged.
	 */
	private class CommentTask extends AsyncTask<String, Void, List<DoingComment>>{

		@Override
		protected List<DoingComment> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getNewsComment(user.getUid(), user.getUsername(), user.getSessionid(),doingId);
		}

		@Override
		protected void onPostExecute(List<DoingComment> result) {
			super.onPostExecute(result);
			if(result!=null){
				datalist.clear();
				datalist.addAll(result);
				// The header is already added in onCreate, so the count is normally 1 and this
				// guard keeps a reload from adding a second copy.
				if (listView.getHeaderViewsCount()<1) {
					listView.addHeaderView(header);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	
	/**
	 * Loads the post itself and fills the header's name, time, avatar, text and attached picture.
	 */
	private class DoingDetailTask extends AsyncTask<String, Void, DoingDetail>{
	
		
		@Override
		protected DoingDetail doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			
			return instance.getDoingDetail(user.getUid(), user.getUsername(), user.getSessionid(),doingId);
		}

		@Override
		protected void onPostExecute(DoingDetail result) {
			super.onPostExecute(result);
			// The loading dialog closes whether or not a detail arrives.
			loadingDialog.cancel();
			if(result!=null){
				eUserName.setText(result.news_username);
				// The time string goes through Integer.parseInt and CommonUtil.getTime; a null
				// time clears the field.
				if(result.news_time!=null)
				{
					eblogTime.setText(CommonUtil.getTime(Integer.parseInt(result.news_time)));
				}else
				{
					eblogTime.setText("");
				}
				// The avatar path passes through CommonUtil.picurldecode before bitmapUtils loads
				// it into mIcon.
				bitmapUtils.display(mIcon,CommonUtil.picurldecode(result.news_userpic));
					try {
						// Text with both '[' and ']' gets emotion images for tokens such as
						// "[:smile]" (2 to 20 lowercase letters). Other text is rendered as HTML,
						// with inline images fetched by URLImageGetter.
						if(result.news_text.indexOf("[")!=-1 && result.news_text.indexOf("]")!=-1){
							String pattern="\\[:[a-z]{2,20}\\]";//表情正则
							SpannableString expressionString = EmotionUtil.getExpressionString(DoingDeatilAct.this, result.news_text, pattern);
							mTextView.setText(expressionString);
						}else
						{
							URLImageGetter ReviewImgGetter= new URLImageGetter(DoingDeatilAct.this,mTextView);  
							mTextView.setText(Html.fromHtml(result.news_text, ReviewImgGetter, null));
						}
						
						
						// The attached picture is loaded only when news_pic is set, with the path
						// appended to a fixed site prefix.
						if(result.news_pic!=null){
						
						    bitmapUtils.display(containimg, "http://campus.example/"+result.news_pic);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			
		

	}
	}
	
	

	
	/**
	 * Posts commentContent for doingId and reports success as a Boolean.
	 */
	private class SendCommentTask extends AsyncTask<String, Void, Boolean>{
		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.sendNewsComment(user.getUid(), user.getUsername(), user.getSessionid(), commentContent, doingId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success a fresh CommentTask reloads the list so the new comment shows, and the
			// input is cleared; both branches toggle the soft keyboard.
			if(result){
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				new CommentTask().execute();
				et_comment_content.setText("");
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}else{
				Toast.makeText(getApplicationContext(), "评论失败,请检查网络", Toast.LENGTH_SHORT).show();
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
