/*
 * Shows one topic and its replies, chosen by the "topic_id" extra, with a box for posting a new
 * reply. onCreate reads the stored user JSON into user, whose uid, username and session id each
 * request sends. It then builds the header view and starts two independent background loads:
 * TopicTask fills the header with the topic itself, and CommentTask fills the list with replies.
 * The header is attached to the list only once replies arrive, so the topic becomes visible with
 * the first non-null reply load. Sending a reply runs SendCommentTask, which on success starts
 * CommentTask again to refresh the list.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.pribeno.ihome.adapter.TopicCommentAdapter;
import com.pribeno.ihome.bean.TopicDetail;
import com.pribeno.ihome.bean.TopicReply;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.util.List;

public class TopicDetailAct extends Activity implements View.OnClickListener {

	private LinearLayout	load_progress	= null;
	private TopicCommentAdapter adapter;
	private BitmapUtils bitmapUtils;
	private ImageButton iv_goback;
	private TextView act_title;
	private EditText et_comment_content;
	private User user;
	private ListView listView;
	/**
	 * Inflated once in initHeaderView and reused: CommentTask attaches it to listView, and
	 * TopicTask writes into its child views.
	 */
	private View header;

	private TextView eUserName,eTime,topicName;
	private WebView topicText;
	private ImageView mIcon,containimg;
	/**
	 * commentContent is captured from the input box on each send tap and read later by
	 * SendCommentTask on its worker thread.
	 */
	private String commentContent,topicID;
	private Button btn_comment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.topicdetail_act);
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo", "");
		user = GsonUtils.json2bean(userinfo, User.class);
		topicID = getIntent().getStringExtra("topic_id");
		System.out.println("topic——id"+topicID);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		iv_goback = (ImageButton) findViewById(R.id.goback);
		act_title = (TextView) findViewById(R.id.activity_title);
		et_comment_content = (EditText) findViewById(R.id.bottombar_edittext_send);
		btn_comment = (Button) findViewById(R.id.bottombar_btn_send);
		listView = (ListView) findViewById(R.id.data_list);
		iv_goback.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		act_title.setText("话题详情");
		// initHeaderView must run before CommentTask starts, because CommentTask's onPostExecute
		// adds header, which would otherwise still be null.
		initHeaderView();
		new CommentTask().execute();
	}
	
	private void initHeaderView(){
		header = LayoutInflater.from(this).inflate(R.layout.header_topic, null);
		eUserName = (TextView) header.findViewById(R.id.uname);
		eTime = (TextView) header.findViewById(R.id.topic_time);
		topicName = (TextView) header.findViewById(R.id.topicName);
		topicText = (WebView) header.findViewById(R.id.topicText);
		mIcon=(ImageView) header.findViewById(R.id.userpic);
		containimg=(ImageView) header.findViewById(R.id.containimg);
		setWebView(topicText);
		new TopicTask().execute();
	}

	/**
	 * Applied to the topic body view before any HTML is loaded; LOAD_CACHE_ELSE_NETWORK makes it
	 * use a cached copy whenever one exists, even a stale one, and go to the network only
	 * otherwise.
	 */
	public static void setWebView(WebView webView) {
		// 设置WebView属性
		webView.getSettings().setSupportMultipleWindows(true);// 开启多窗口
		webView.getSettings().setSupportZoom(true);// 开启缩放
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.bottombar_btn_send:
			// The text is copied here on the UI thread so the background task never reads the
			// EditText itself.
			commentContent = et_comment_content.getText().toString();
			new SendCommentTask().execute();
			break;
		default:
			break;
		}
	}
	
	private class TopicTask extends AsyncTask<String, Void, TopicDetail> {

		@Override
		protected TopicDetail doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			// Runs on a worker thread; a null result is ignored in onPostExecute, leaving the
			// header fields empty.
			return instance.getTheTopicDetail(user.getUid(), user.getUsername(), user.getSessionid(), topicID);
		}
		
		@Override
		protected void onPostExecute(TopicDetail result) {
			super.onPostExecute(result);
			if(result != null){
				eUserName.setText(result.thread_author);
				if(result.thread_createtime!=null){
				// The creation time arrives as a string and is parsed to an int before CommonUtil
				// formats it; a missing value blanks the field instead.
				eTime.setText(CommonUtil.getTime(Integer.parseInt(result.thread_createtime)));
				}else{
					eTime.setText("");
					}
				topicName.setText(result.thread_tagname);
				bitmapUtils.display(mIcon, CommonUtil.picurldecode(result.thread_authorpic));
				// The topic body is HTML text, so it is rendered directly with a null base URL and
				// UTF-8 encoding rather than fetched from an address.
				topicText.loadDataWithBaseURL(null, result.thread_content, "text/html", "utf-8", null);
			}
		}
	}
	
	private class CommentTask extends AsyncTask<String, Void, List<TopicReply>>{
		
		@Override
		protected List<TopicReply> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.getTopicReply(getApplicationContext(),
					user.getUid(), user.getUsername(),
					user.getSessionid(), topicID);
		}
		
		@Override
		protected void onPostExecute(List<TopicReply> result) {
			super.onPostExecute(result);
			if(result != null){
				// CommentTask reruns after each successful send, so this check keeps the header
				// from being added a second time.
				if(listView.getHeaderViewsCount()<1){
					listView.addHeaderView(header);
				}
				// The first non-null load creates the adapter; each later reload passes the new
				// replies to update instead of building another adapter.
				if(adapter==null){
					adapter = new TopicCommentAdapter(getApplicationContext(), result);
					listView.setAdapter(adapter);
				}else{
					adapter.update(result);
				}
			}
		}		
		
	}
	
	private class SendCommentTask extends AsyncTask<String, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.sendComment(user.getUid(),user.getUsername(),user.getSessionid(), user.getUid(), commentContent, topicID);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the reply list is reloaded and the input cleared; on failure the typed
			// text stays in the box so it can be sent again.
			if(result){
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				new CommentTask().execute();//发表评论成功时重新加载评论列表
				et_comment_content.setText("");
			}else{
				Toast.makeText(getApplicationContext(), "评论失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
