/*
 * Shows one blog post chosen by the blog_id extra. BlogTask loads the post with the stored user's
 * credentials, fills in the title, author, date and avatar, stores the body HTML in text, and then
 * starts render. render builds the Spanned on a worker thread because imgGetter downloads each
 * embedded image synchronously. render is created in onCreate but may only be executed after text
 * is set, and as a single AsyncTask instance it can be executed only once.
 */
package com.pribeno.ihome;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.bean.BlogDetail;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.NetUtil;
import com.pribeno.ihome.utils.PromptManager;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

import java.net.URL;

/*
 * 日志详情，正文的html通过Html.fromHtml解析后显示在TextView中
 */
public class BlogDetailAct extends Activity {

	@ViewInject(R.id.iv_useravatars)
	private ImageView mIcon;
	@ViewInject(R.id.title)
	private TextView eTitle;
	@ViewInject(R.id.tv_user_name)
	private TextView eUsername;
	@ViewInject(R.id.userdate)
	private TextView eDate;
	@ViewInject(R.id.content)
	private TextView eContent;
	@ViewInject(R.id.goback)
	private ImageButton goback;
	@ViewInject(R.id.userpage_title_text)
	private TextView tv_title;
	

	
	/**
	 * Loads the author avatar into mIcon from the decoded picture URL.
	 */
	private BitmapUtils bitmapUtils;
	private String blogId;
	private String text;
	/**
	 * Created once in onCreate; since an AsyncTask may be executed only once, the body is rendered
	 * a single time per activity.
	 */
	private AsyncTask<String, Void, Spanned> render;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blogdetail_act);
		bitmapUtils = new BitmapUtils(getApplicationContext());

		ViewUtils.inject(this);
		tv_title.setText("日志详情");	
		goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取传递过来的blog_id
		Intent intent = getIntent();
		blogId = intent.getStringExtra("blog_id");
		new BlogTask().execute();
		// Renders text once BlogTask has set it.
		render = new MyHttpTask<String, Void, Spanned>(){
			@Override
			protected Spanned doInBackground(String... params) {
				// Runs on the worker thread because imgGetter performs network I/O for every image
				// found in text.
				return Html.fromHtml(text, imgGetter, null);
			}
			@Override
			protected void onPostExecute(Spanned result) {
				super.onPostExecute(result);
				eContent.setText(result);
			};
		};
	}

	/**
	 * 获取日志详情
	 *
	 */
	private class BlogTask extends AsyncTask<String, Void, BlogDetail> {
		
		String userinfo = SharedPreferencesUtils.getString(getApplicationContext(),
				"userinfo", "");
		final  User user = GsonUtils.json2bean(userinfo,User.class);
		@Override
		protected BlogDetail doInBackground(String... params) {
			UserEngine instance = BeanFactory
					.getInstance(UserEngine.class);
			// blogId comes straight from the intent; the credentials come from the userinfo JSON
			// read when this task was constructed.
			return instance.getBlogDetail(user.getUid(), user.getUsername(), user.getSessionid(), blogId);
		}

		@Override
		protected void onPostExecute(BlogDetail result) {
			super.onPostExecute(result);
			if (result != null) {
				eTitle.setText(result.blog_title);
				// The body HTML is kept in a field and rendered off the main thread, as its images
				// are fetched.
				text=result.blog_text;
				System.out.println("text-----------------###"+text);
				render.execute();
				eUsername.setText(result.blog_author);
				// blog_time is parsed as an int before formatting, so a non-numeric value throws
				// here.
				eDate.setText(CommonUtil.getTime(Integer.parseInt(result.blog_time)));
				CommonUtil.picurldecode(result.blog_authorpic);
				bitmapUtils.display(mIcon,CommonUtil.picurldecode(result.blog_authorpic));
			}
		}

	}

	/**
	 * executeProxy starts the task only when NetUtil reports a network; otherwise it shows the
	 * no-network prompt and returns null instead of the task.
	 */
	public abstract class MyHttpTask<Params, Progress, Result> extends
			AsyncTask<Params, Progress, Result> {
		public final AsyncTask<Params, Progress, Result> executeProxy(
				Params... params) {
			AsyncTask<Params, Progress, Result> task = null;
			if (NetUtil.CheckNetWork(getApplicationContext())) {
				task = super.execute(params);
			} else {
				PromptManager.showNoNetWork(getApplicationContext());
			}
			return task;
		}
	}

	/**
	 * Html.fromHtml calls this for each img tag. It prefixes the source with a fixed host, blocks
	 * while the image downloads, and sizes the drawable to its intrinsic width and height. Any
	 * exception raised while opening or reading the stream makes it return null for that image.
	 */
	Html.ImageGetter imgGetter = new Html.ImageGetter()
	{
		@Override
		public Drawable getDrawable(String source)
		{
			Drawable drawable = null;
			URL url;
			try
			{
				url = new URL("http://i.campus.example/" + source);
				drawable = Drawable.createFromStream(url.openStream(), "");
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return null;
			}
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}

	};

}
