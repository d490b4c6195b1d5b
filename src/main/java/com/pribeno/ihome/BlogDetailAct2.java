/*
 * Shows one blog post with its comments and lets the signed-in user post a new comment. onCreate
 * reads the blog_id and uid extras, builds the header (which starts BlogTask) and starts
 * CommentTask behind the loading dialog. BlogTask fills the header views, and CommentTask attaches
 * that header to the ListView along with the comment adapter. The header only becomes visible once
 * CommentTask finishes, whatever BlogTask returns. sendCommentTask posts the typed text and closes
 * the screen on success.
 */
package com.pribeno.ihome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.pribeno.ihome.adapter.CommentAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.BlogDetail;
import com.pribeno.ihome.bean.Comment;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class BlogDetailAct2 extends BaseActivity {
	private ImageButton goback;
	private TextView tv_title;
	/**
	 * Taken from the "blog_id" extra and passed to all three tasks as the post identifier.
	 */
	private String blogId;
	private ImageView mIcon,containimg;
	private TextView eUserName,eTitle,eblogTime;
	private EditText bottombar_edittext_send;
	private Button bottombar_btn_send;
	private BitmapUtils bitmapUtils;
	private View header;
	private LinearLayout load_progress = null;
	private InputMethodManager imm;
	private ListView listView;
	private CommentAdapter commentAdapter;
	private WebView blogtext;
	private int currentpage = 1;
	/**
	 * Taken from the "uid" extra and passed only to getComment, alongside the signed-in user's own
	 * uid.
	 */
	private String UID;
	public final static String TAG = null;
	/**
	 * Receives a copy of each comment result; the adapter is built from the first result list
	 * itself, not from this list.
	 */
	private ArrayList<Comment> list = new ArrayList<Comment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_blog_detail2);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tv_title = (TextView) findViewById(R.id.activity_title);
		goback = (ImageButton) findViewById(R.id.goback);
		tv_title.setText("日志详情");
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.data_list_blog);
		Intent intent = getIntent();
		blogId=intent.getStringExtra("blog_id");
		UID=intent.getStringExtra("uid");
		bitmapUtils=new BitmapUtils(BlogDetailAct2.this);
		// Must run before CommentTask starts, because CommentTask's onPostExecute adds the header
		// built here and BlogTask writes into its views.
		initHeaderView();
		// Cancelled only in CommentTask.onPostExecute; BlogTask never touches the dialog.
		loadingDialog.show();
		new CommentTask().execute();
	}
	private void initHeaderView() {
		// Inflated with no parent, so nothing shows until CommentTask adds it as a list header.
		header=LayoutInflater.from(this).inflate(R.layout.header_blog, null);
		eUserName=(TextView) header.findViewById(R.id.username);
		eblogTime=(TextView) header.findViewById(R.id.blogtime);
		eTitle=(TextView) header.findViewById(R.id.blogtitle);
		blogtext=(WebView) header.findViewById(R.id.blogtext);
		mIcon=(ImageView) header.findViewById(R.id.userpic);
		containimg=(ImageView) header.findViewById(R.id.containimg);
		// The send bar lives in the activity layout, not in the header, so it is looked up on the
		// activity.
		bottombar_edittext_send = (EditText) findViewById(R.id.bottombar_edittext_send);
		bottombar_btn_send = (Button) findViewById(R.id.bottombar_btn_send);
		bottombar_btn_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 发送评论
				String commentContent = bottombar_edittext_send.getText().toString().trim();
				// The text is trimmed first, so input of only spaces becomes "" and gets the toast
				// instead of a request.
				if (TextUtils.isEmpty(commentContent)) {
					Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The task reads the field again itself rather than receiving commentContent.
					new sendCommentTask().execute();
				}
			}
		});
		// Settings are applied before BlogTask can load content into this WebView.
		setWebView(blogtext);
		new BlogTask().execute();
	}
	/**
	 * Static, so it works on any WebView and needs no activity state.
	 */
	public static void setWebView(WebView AppWeb) {// 设置webview
		AppWeb.getSettings().setSupportMultipleWindows(true);
		// 设置支持缩放
		AppWeb.getSettings().setSupportZoom(true);
		AppWeb.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// A cached copy is used whenever one exists, even if stale; the network is used only when
		// nothing is cached.
		AppWeb.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		AppWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	private class BlogTask extends AsyncTask<String, Void, BlogDetail> {

		@Override
		protected BlogDetail doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			// Credentials come from the user object inherited from BaseActivity.
			return ue.getBlogDetail(user.getUid(),user.getUsername(), user.getSessionid(),blogId);
		}

		@Override
		protected void onPostExecute(BlogDetail result) {

			super.onPostExecute(result);
			if(result!=null){
				eUserName.setText(result.blog_author);
				if (result.blog_time != null) {
					// blog_time must be a numeric string; it is turned into an int before
					// formatting.
					eblogTime.setText(CommonUtil.getTime(Integer.parseInt(result.blog_time)));
				} else {
					eblogTime.setText("");
				}
					eTitle.setText(result.blog_title);
					bitmapUtils.display(mIcon,
							CommonUtil.picurldecode(result.blog_authorpic));
					try{
					// A null base URL with text/html and utf-8 renders blog_text as a page; any
					// exception is only printed.
					blogtext.loadDataWithBaseURL(null, result.blog_text, "text/html", "utf-8", null);
					}catch(Exception e){
						e.printStackTrace();
					}
			}
		}
		
	}
	
	private class CommentTask extends AsyncTask<String, Void, List<Comment>> {

		@Override
		protected List<Comment> doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			// Sends both the post id and the uid extra, unlike BlogTask.
			return ue.getComment(user.getUid(), user.getUsername(), user.getSessionid(), blogId,UID);
		}

		@Override
		protected void onPostExecute(List<Comment> result) {
			loadingDialog.cancel();
			super.onPostExecute(result);
			// A failed load still shows the blog in the header, with no comments below it.
			if(result==null){
				// After this, the null check below is always true.
				result=new ArrayList<Comment>();
			}
			if(result!=null){
				// Guards against adding the header again if this task runs more than once.
				if(listView.getHeaderViewsCount()<1){
					listView.addHeaderView(header);
				}
				// The first result becomes the adapter's data; later runs only notify it.
				if(commentAdapter==null){
					commentAdapter=new CommentAdapter(getApplicationContext(), result);
					listView.setAdapter(commentAdapter);
				}else {
					commentAdapter.notifyDataSetChanged();
				}
				list.clear();
				list.addAll(result);
			}
		}
	}

	private class sendCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine ue = BeanFactory.getInstance(UserEngine.class);
			// Sends the trimmed text together with blogId.
			return ue.sendBlogComment(user.getUid(), user.getUsername(), user.getSessionid(), bottombar_edittext_send.getText().toString().trim(), blogId);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);
			if (result) {
				Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				bottombar_edittext_send.setText("");
				// Toggles the soft keyboard before the activity closes.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				// The screen closes after a successful post, so the new comment is not shown here.
				finish();

			} else {
				Toast.makeText(getApplicationContext(), "评论失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
