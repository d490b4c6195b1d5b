/*
 * Shows the comments on one wall entry and lets the user post a new one until an end time given in
 * the launching intent. onCreate reads wall_id, wall_name and endTime, starts WallCommentTask and
 * binds bhList to CommentWallAdapter. Pulling down or scrolling to the end reruns the same full
 * fetch. A send click checks the current time against endTime through compareDate and, unless the
 * end has passed, runs ReplyWallTask. A successful post clears the input and reloads the list; a
 * failed post closes the screen.
 */
package com.pribeno.ihome;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.util.URLImageGetter;
import com.pribeno.ihome.adapter.MyBaseAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.BHWallDetail;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pullrefreshview.PullToRefreshBase;
import com.pribeno.ihome.pullrefreshview.PullToRefreshListView;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 北航墙评论详情
 */
public class BHWallDetailAct extends BaseActivity {
	@ViewInject(R.id.data_list)
	private PullToRefreshListView ptrlv ;
	@ViewInject(R.id.userpage_title_text)
	private TextView title;
	@ViewInject(R.id.wall_edittext_send)
	private EditText et_sendComment;
	@ViewInject(R.id.bottombar_btn_send)
	private Button mbtn_send;
	@ViewInject(R.id.goback) 
	 private ImageButton mBtn_goback;
	public String TAG="BHWallDetailAct";
	private String wall_id,wall_name;
	private CommentWallAdapter wallAdapter;
	/**
	 * Handed to the adapter at creation and then cleared and refilled in place by WallCommentTask,
	 * never reassigned.
	 */
	private List<BHWallDetail> bhList = new ArrayList<BHWallDetail>();
	private Intent intent;
	String endTime;
	private long endTimeMillis;
	/**
	 * The pattern has no milliseconds, so the send check compares times at whole-second precision
	 * and two instants within the same second compare equal.
	 */
	private DateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String edTimeString;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wall_comment_main);
		ViewUtils.inject(this);
		intent = getIntent();
		wall_id = intent.getStringExtra("wall_id");
		wall_name = intent.getStringExtra("wall_name");
		endTime=intent.getStringExtra("endTime");
		
		// endTime is read as whole seconds and scaled with a long multiply, so "1400000000"
		// becomes 1400000000000 ms without int overflow; a missing, non-numeric or beyond-int
		// extra throws NumberFormatException here.
		endTimeMillis=Integer.parseInt(endTime)*1000L;
		initTitlebar();
		mbtn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String s1=df.format(new Date());
				System.out.println("s1___"+s1+"_______"+df.format(new Date(endTimeMillis)));
				// Only a result of 1, meaning now is past the end second, blocks sending; equal
				// seconds (0) and earlier times (-1) both reach sendCommentWall.
				if(compareDate(s1,df.format(new Date(endTimeMillis)))==1){
					Toast.makeText(getApplicationContext(), "活动时间结束,终止评论", Toast.LENGTH_SHORT).show();
				}else if(compareDate(s1,df.format(new Date(endTimeMillis)))==-1){
					sendCommentWall();
				}else{
					sendCommentWall();
				}
			}
		});
		
		
		// New data is loaded by scrolling to the end rather than by pulling up, and both
		// directions reload the whole list because WallCommentTask takes no page.
		ptrlv.setPullLoadEnabled(false);
		ptrlv.setScrollLoadEnabled(true);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				loadingDialog.show();
					 //请求获取数据
				 new WallCommentTask().execute();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
					 // Do work to refresh the list here.
				loadingDialog.show();
				 //请求获取数据
			new WallCommentTask().execute();
			}

		});

		

		// 更新显示的label
		String date = CommonUtil.getStringDate();
		ptrlv.setLastUpdatedLabel(date);
		
		// The adapter is assigned after execute is called, which is still in time: onPostExecute
		// runs on the main thread and cannot run until onCreate has returned.
		loadingDialog.show();
		new WallCommentTask().execute();
		// 设置adapter
		wallAdapter = new CommentWallAdapter(BHWallDetailAct.this, bhList);
		ptrlv.getRefreshableView().setAdapter(wallAdapter);
	
	}
	/**
	 * 比较时间的大小
	 * @param s1
	 * @param s2
	 * @return
	 * 返回值为-1当前时间小于结束时间
	 * 返回值为1当前时间大于结束时间 活动已经结束,终止评论
	 */
	protected int compareDate(String s1, String s2) {
		// Both strings are parsed back with df and compared as Calendars. If a parse fails, the
		// exception is printed and any Calendar not yet set keeps the current time from
		// getInstance, so the comparison uses now in its place.
		int result=0;
		Calendar c1=Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		
		try {
			c1.setTime(df.parse(s1));
			c2.setTime(df.parse(s2));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		int temp = c1.compareTo(c2);
		if(temp==0){
			System.out.println("相等");
			result=0;
			
		}else if(temp<0){
			System.out.println("当前时间小于结束时间");
			result=-1;
		}else{
			System.out.println("当前时间大于结束时间——————————活动结束");
			result=1;
		}
		return result;
	}

	private String wallcomment;
	/**
	 * Stores the trimmed text in wallcomment, which ReplyWallTask reads on its worker thread;
	 * empty or whitespace-only input only shows a toast.
	 */
	private void sendCommentWall() {
		wallcomment = et_sendComment.getText().toString().trim();
		if (TextUtils.isEmpty(wallcomment)) {
			Toast.makeText(getApplicationContext(), "上墙内容不能为空",
					Toast.LENGTH_SHORT).show();
		}else{
		new ReplyWallTask().execute();
		}
	}

	/**
	 * 设置titlebar
	 */
	private void initTitlebar(){
		// A missing wall_name extra falls back to the fixed default title.
		if(wall_name!=null){
			title.setText(wall_name);
		}else{
			title.setText("北航墙");
		}
		 mBtn_goback.setOnClickListener(new View.OnClickListener() {
			 public void onClick(View v){
				 finish();
			 }
		 });
	}
	class ViewHodler{
		TextView coment_date;
		TextView comment_content;
		TextView comment_name;
	}
	private class CommentWallAdapter extends MyBaseAdapter<BHWallDetail, ListView> {

		public CommentWallAdapter(Context ct, List<BHWallDetail> lists) {
			super(ct, lists);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHodler hodler;
			// A recycled row brings its holder in the tag, so the three findViewById lookups run
			// only when a row is first inflated.
			if(view==null){
				hodler = new ViewHodler();
				view = View.inflate(getApplicationContext(), R.layout.wall_comment_item, null);
				hodler.comment_name=(TextView) view.findViewById(R.id.comment_name);
				hodler.coment_date = (TextView) view.findViewById(R.id.tv_comment_date);
				hodler.comment_content = (TextView) view.findViewById(R.id.tv_comment_content);
				// 将view存入tag中
				view.setTag(hodler);
			}else{
				hodler = (ViewHodler) view.getTag();
			}
			hodler.comment_name.setText(list.get(position).user_name);
			// The item's time string is parsed as an int before formatting; a non-numeric value
			// throws while the row is drawn.
			hodler.coment_date.setText(CommonUtil.getTime(Integer.parseInt(list.get(position).time)));
			// 创建ImageGetter对象
			URLImageGetter ReviewImgGetter = new URLImageGetter(BHWallDetailAct.this, hodler.comment_content);
			// 把从后台取出的message内容,以及ImageGetter对象传进去,就可以显示图片了
			hodler.comment_content.setText(Html.fromHtml(list.get(position).message,	ReviewImgGetter, null));
			return view;
		}
	}

	/**
	 * 回复北航上墙
	 * @param wallid 上墙id
	 * @param type 置1
	 * @param wallcomment 评论内容
	 */
	private class ReplyWallTask extends
			AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			UserEngine instance = BeanFactory
					.getInstance(UserEngine.class);
			// Posts with type "1", the wall_id from the intent and the text that sendCommentWall
			// captured in wallcomment.
			return instance.replyWall(user.getUid(), user.getUsername(), user.getSessionid(), wall_id, "1", wallcomment);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				Toast.makeText(BHWallDetailAct.this.getApplicationContext(), "恭喜，上墙成功",
						Toast.LENGTH_SHORT).show();
				et_sendComment.setText("");
				//软键盘收回
	            InputMethodManager ipt = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	            ipt.hideSoftInputFromWindow(et_sendComment.getWindowToken(),0);
				// After a successful post the whole list is fetched again so the new comment
				// appears.
				new WallCommentTask().execute();
			}else{
				Toast.makeText(BHWallDetailAct.this.getApplicationContext(), "上墙失败,请检查你的网络",
						Toast.LENGTH_SHORT).show();
			     finish();
			}
			
		}

	}
	
	/**
	 * 获取北航墙评论列表
	 */
	private class WallCommentTask extends AsyncTask<String, Void, List<BHWallDetail>> {

		@Override
		protected List<BHWallDetail> doInBackground(String... params) {
			UserEngine instance = BeanFactory
					.getInstance(UserEngine.class);
			return instance.getWallCommentList(
					getApplicationContext(), user.getUid(), user.getUsername(), user.getSessionid(), wall_id);
		}

		@Override
		protected void onPostExecute(List<BHWallDetail> result) {
			// The loading dialog and the refresh are ended even when the result is null.
			loadingDialog.cancel();
			super.onPostExecute(result);
			if (result != null) {
				bhList.clear();
				// reverse reorders the returned list itself before it is copied, so rows appear in
				// the opposite order to the server response; a null result leaves the rows already
				// shown untouched.
				Collections.reverse(result);
				bhList.addAll(result);
				wallAdapter.notifyDataSetChanged();
			}
			ptrlv.onPullDownRefreshComplete();
			ptrlv.onPullUpRefreshComplete();
		}

	}

}
