/*
 * Shows a share above its comment list and lets the user post a comment. onCreate reads the saved
 * user, inflates a header view for the share and starts two independent background tasks.
 * ShareTask loads the share body and image. CommentTask loads the comments and attaches the header
 * and adapter to the list, so the share only appears once comments have returned. For "pic" and
 * "album" shares the body text and image come from the launch intent; other types use a second
 * request. "doing" shares render in a TextView, all others in the WebView. The tasks read user,
 * shareID and commentContent from activity fields.
 */
package com.pribeno.ihome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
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
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.adapter.ShareCommentAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.Share;
import com.pribeno.ihome.bean.ShareComment;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.engine.impl.ShowShareDeatilDataImpl;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;
import com.pribeno.ihome.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailAct extends BaseActivity {
	public String TAG = "ShareDetailAct";
	private TextView tv_blog;
	private WebView blogtext;
	private TextView eblogTime;
	private ListView listView;
	private ShareCommentAdapter adapter;
	private BitmapUtils bitmapUtils;
	private ImageView mIcon;
	private TextView eUserName;
	private View header;
	private TextView tv_title;
	private ImageButton goback;
	private User user;
	private String shareID;
	private String commentContent;
	private EditText et_comment_content;
	private Button btn_comment;
	private ImageView containimg;
	public LoadingDialog loadingDialog;
	private InputMethodManager imm;
 private String imageUrl;
 private String shareName;
 private ShowShareDeatilDataImpl  shareDeatilDataImpl;
 private String Share_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request still comes before setContentView, which is the order Android
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_share_detail2);

		   imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(), "userinfo", "");
		// All three tasks call getUid and the other getters on this object without checking it for
		// null.
		user = GsonUtils.json2bean(userinfo, User.class);
		
		tv_title = (TextView) findViewById(R.id.activity_title);
		goback = (ImageButton) findViewById(R.id.goback);
		tv_title.setText("分享");
		goback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareDetailAct.this.finish();
			}
		});


		listView = (ListView) findViewById(R.id.data_list);
				
		Intent intent = getIntent();
		shareID = intent.getStringExtra("shareid");
		//创建 bitmaputils 对象
		bitmapUtils = new BitmapUtils(this);
		// The dialog stays up until ShareTask's onPostExecute cancels it, whether or not a share
		// was loaded.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		//就是将Activity中的xml转换成View,
		//用 layoutInflater 需要上下文对象
		//我们先初始化Header 部分的内容
		initHeaderView();
				
		// 请求评论
		new CommentTask().execute();
		
		
		et_comment_content = (EditText) findViewById(R.id.bottombar_edittext_send);
		
		btn_comment = (Button) findViewById(R.id.bottombar_btn_send);
		btn_comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				// Trimming means input made only of whitespace counts as empty and gets the toast.
				commentContent = et_comment_content.getText().toString().trim();
				if (TextUtils.isEmpty(commentContent)) {
					Toast.makeText(getApplicationContext(), "评论不能为空哦", Toast.LENGTH_SHORT).show();
				} else {
					// The task reads commentContent from the field when it runs, so the value
					// captured here is what gets sent.
					new SendCommentTask().execute();
					
				}
			}
		});
	}

	private void initHeaderView() {
		// The view is inflated with no parent and stays detached until CommentTask adds it as the
		// list header.
		header = LayoutInflater.from(this).inflate(R.layout.header_blog, null);
		
		eUserName = (TextView) header.findViewById(R.id.username);
		eblogTime = (TextView) header.findViewById(R.id.blogtime);
		blogtext = (WebView) header.findViewById(R.id.blogtext);
		tv_blog = (TextView) header.findViewById(R.id.blog_tv);
		mIcon = (ImageView) header.findViewById(R.id.userpic);
		containimg = (ImageView) header.findViewById(R.id.containimg);

		
		// The WebView is configured before ShareTask is started, so its settings are in place
		// before any content loads.
		setWebView(blogtext);
		// 请求 网络数据
		new ShareTask().execute();
		
	}

	/**
	 * Being static, this works on any WebView; SINGLE_COLUMN fits content to the screen width.
	 */
	public static void setWebView(WebView webView) {
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	/**
	 * 加载评论列表
	 *
	 */
	private class CommentTask extends
			AsyncTask<String, Void, List<ShareComment>> {

		
		@Override
		protected List<ShareComment> doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			
			return instance.getShareComment(
					user.getUid(), user.getUsername(), user.getSessionid(), shareID);
		}

		@Override
		protected void onPostExecute(List<ShareComment> result) {
			super.onPostExecute(result);
			// A failed load still shows the share in the header, with no comments below it.
			if (result == null) {
				result = new ArrayList<ShareComment>();
			}
			if (result != null) {
				// CommentTask runs again after each posted comment, so this check keeps the header
				// from being added twice.
				if (listView.getHeaderViewsCount() < 1) {
					listView.addHeaderView(header);
				}

				// The first result creates the adapter; later results go to update on the same
				// adapter.
				if (adapter == null) {
					adapter = new ShareCommentAdapter(
							getApplicationContext(), result);
					listView.setAdapter(adapter);
				} else {
					adapter.update(result);
				}
			}
		}
	}

	private class SendCommentTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			return instance.sendComment(user.getUid(),
					user.getUsername(), user.getSessionid(), user.getUid(),
					commentContent, shareID);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the comments are reloaded, the input is cleared and the keyboard toggled,
			// then finish closes the screen.
			if (result) {
				Toast.makeText(getApplicationContext(),
						"评论成功" , Toast.LENGTH_SHORT).show();
				//刷新评论
					new CommentTask().execute();
				//发送评论后清空评论内容
					et_comment_content.setText("");
					// toggleSoftInput flips the keyboard's current state; HIDE_NOT_ALWAYS means
					// the keyboard is only hidden if it was not forced open.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏虚拟软键盘
				adapter.notifyDataSetChanged();
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"评论失败,请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}
	
	/**
	 * 加载分享内容
	 *
	 */
	private class ShareTask extends AsyncTask<String, Void, Share> {
		/**
		 * This is set in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible on the UI thread.
		 */
		private String share_type;
		@Override
		protected Share doInBackground(String... params) {
			
			UserEngine instance = BeanFactory.getInstance(UserEngine.class);
			//向服务器发送请求
			Share share = instance
					.getShareContent(getApplicationContext(),user.getUid(),
							user.getUsername(), user.getSessionid(), shareID);

			//对于 相拍和相册类型的分享重新修改分享内容
			if (share!=null) {
				share_type = share.share_type;
				// For picture and album shares, the body and image come from the "shareMessage"
				// and "sharepic" extras, and shareName stays null.
				if ("pic".equals(share_type) || "album".equals(share_type)) {
					imageUrl = getIntent().getStringExtra("sharepic");
					Share_text = getIntent().getStringExtra("shareMessage");
				}else {
					// Other share types need a second request, keyed by the session fields plus
					// the share's type and type id. Its map supplies "text", "image" and
					// "username".
					Map<String, String> getSharetextMap=new HashMap<String, String>();
					getSharetextMap.put("s_username", user.getUsername());
					getSharetextMap.put("s_userid", user.getUid());
					getSharetextMap.put("s_sessionid", user.getSessionid());
					getSharetextMap.put("share_type", share.share_type);
					getSharetextMap.put("share_typeid", share.share_typeid);
					shareDeatilDataImpl = new ShowShareDeatilDataImpl();
					// The cast always holds because the map was created as a HashMap.
					HashMap<String,String> shareText = shareDeatilDataImpl.getShareText((HashMap<String, String>) getSharetextMap);
					 Share_text = shareText.get("text");
					imageUrl = shareText.get("image");
					shareName = shareText.get("username");
				}
			}
			return share;
		}

		@Override
		protected void onPostExecute(Share result) {
			super.onPostExecute(result);
			loadingDialog.cancel();
			
			if (result !=null) {
				eUserName.setText(result.share_username);
				// shareName is set only by the second request, so picture and album shares show an
				// empty time line.
				if (shareName!=null && !"".equals(shareName)) {
					eblogTime.setText("分享于"+shareName);
				}else {
					eblogTime.setText("");
				}
				
				bitmapUtils.display(mIcon,
						CommonUtil.picurldecode(result.share_authorpic));
				
				//更新界面
				try {
					// "doing" text goes through Html.fromHtml, with URLImageGetter providing
					// images for tv_blog; every other type is loaded as HTML into the WebView.
					if ("doing".equals(share_type)) {
						tv_blog.setVisibility(View.VISIBLE);
						blogtext.setVisibility(View.GONE);
						URLImageGetter ReviewImgGetter = new URLImageGetter(ShareDetailAct.this, tv_blog);
						tv_blog.setText(Html.fromHtml(Share_text, ReviewImgGetter, null));
					}else{
						System.out.println("webview");
						tv_blog.setVisibility(View.GONE);
						blogtext.setVisibility(View.VISIBLE);
						blogtext.loadDataWithBaseURL(null,Share_text, "text/html", "utf-8", null);
					}
					
					// The image is skipped when it is null, empty or the literal string "null";
					// otherwise the relative path is appended to a fixed host prefix.
					if (imageUrl!=null && !"".equals(imageUrl) && ! "null".equals(imageUrl)) {
						//对于分享图片，配图是以地址的形式穿过来的，所以，只需要拼接地址即可
						bitmapUtils.display(containimg,"http://ihome.example/"+imageUrl);
					}
				} catch (Exception e) {
					// Any exception while filling the body or image is only printed, and the name
					// and avatar set above remain.
					e.printStackTrace();
				}
				
			}
		}

	}
}
