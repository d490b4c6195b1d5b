/*
 * Shows one poll, identified by the "pid" intent extra, and submits votes for it. onCreate injects
 * the views and builds a header view. getData then fetches the poll on a background thread and,
 * back on the UI thread, fills the header and binds a PollOptionAdapter built from the result. The
 * vote button reads the adapter's selection map, enforces the poll's maximum number of choices and
 * sends the chosen option IDs as one string. After a successful vote it calls getData again to
 * reload the poll.
 */
package com.pribeno.ihome;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.adapter.PollOptionAdapter;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.PollDetail;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PollDetailAct extends BaseActivity {

	@ViewInject(R.id.data_list)
	ListView data_list;

	View header;

	private BitmapUtils bitmapUtils;
	ImageView userpic;

	@ViewInject(R.id.userpage_title_text)
	TextView userpage_title_text;
	TextView username, time, title, voternum, maxChoice;
	@ViewInject(R.id.goback)
	ImageButton goback;
	@ViewInject(R.id.user_poll_click)
	private TextView poll_click;// 投票
	private String pid;

	private String sex;

	// 拿到要投票框的ID
	private List<Integer> listPollId = new ArrayList<Integer>();

	private PollOptionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_poll_detail);
		ViewUtils.inject(this);
		super.setTitle("投票详情");
		super.initGoBack();
		bitmapUtils = new BitmapUtils(this);
		poll_click.setText("投票");
		poll_click.setVisibility(View.VISIBLE);
		init();
		getData();
		setOnClick();

	}

	private void init() {
		pid = getIntent().getStringExtra("pid");
		// The header is inflated once here and reused by every reload in getData.
		header = getLayoutInflater().inflate(R.layout.header_poll, null);
		userpic = (ImageView) header.findViewById(R.id.userpic);
		username = (TextView) header.findViewById(R.id.username);
		time = (TextView) header.findViewById(R.id.time);

		title = (TextView) header.findViewById(R.id.title);
		voternum = (TextView) header.findViewById(R.id.voternum);
		maxChoice = (TextView) header.findViewById(R.id.tv_maxchoice);

		System.out.println("pid____" + pid);
	}

	/**
	 * Set from poll_maxchoice in the same callback that creates the adapter, just before it, so a
	 * non-null adapter means this value is already set.
	 */
	private Integer maxChoiceNum;

	private void getData() {

		new AsyncTask<String, Void, PollDetail>() {

			protected PollDetail doInBackground(String... params) {
				UserEngine instance = BeanFactory.getInstance(UserEngine.class);

				return instance.getPollDetail(user.getUid(),
						user.getUsername(), pid);
			}

			protected void onPostExecute(PollDetail result) {
				super.onPostExecute(result);
				// A null result from the fetch leaves every view unchanged.
				if (result != null) {
					title.setText(result.poll_title);
					bitmapUtils.display(userpic,
							CommonUtil.picurldecode(result.poll_userpic));
					username.setText(result.poll_username);
					voternum.setText(result.poll_voternum);
					// poll_time arrives as a string and is parsed to an int before
					// CommonUtil.getTime formats it.
					time.setText(CommonUtil.getTime(Integer
							.parseInt(result.poll_time)));
					maxChoice.setText("最多可投" + result.poll_maxchoice + "票");
					maxChoiceNum = Integer.parseInt(result.poll_maxchoice);
					sex = result.poll_sex;
					result.vote.equalsIgnoreCase("voted");
					// getData runs again after each successful vote, so the header is added only
					// while the list has none; without this check each reload would stack another
					// copy above the options.
					if (data_list.getHeaderViewsCount() < 1) {
						data_list.addHeaderView(header);

					}
					// A fresh adapter is built from each result, replacing the previous one
					// together with the selection map that the vote button reads.
					adapter = new PollOptionAdapter(PollDetailAct.this, result);

					data_list.setAdapter(adapter);
				}

			};

		}.execute();

	}

	private void setOnClick() {
		poll_click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Nothing to vote on until the poll has loaded.
				if (adapter == null) {
					return;
				}
				// 拿到ID
				listPollId.clear();
				// 循环每个条目,获取点击中的投票ID
				for (Map.Entry<Integer, Boolean> entry : adapter.map.entrySet()) {
					// adapter.map pairs an option ID with whether that option is selected; only
					// the entries marked true are collected.
					if (entry.getValue()) {
						// 如果是tRUE，代表选中了改条目。拿到ID
						System.out.println("选中的ID——————"
								+ String.valueOf(entry.getKey()));
						listPollId.add(entry.getKey());
						// 如果请注意投票数超过最大限制
						if (listPollId.size() > maxChoiceNum) {
							// The limit is checked after each addition, so with a maximum of 2 the
							// third selected option triggers this toast and the click returns
							// without sending anything.
							Toast.makeText(PollDetailAct.this,
									"对不起,最多只能投" + String.valueOf(maxChoiceNum)
											+ "票", Toast.LENGTH_SHORT).show();
							return;
						}

					}

				}
				// 拼接成一个字符串

				StringBuilder sb = new StringBuilder();
				// Builds "(" plus each ID followed by a comma, then ")". For example, IDs 3 and 7
				// give "(3,7,)". The substring below drops the trailing ",)" and appends ")"
				// again, giving "(3,7)".
				sb.append("(");
				for (int i = 0; i < listPollId.size(); i++) {
					sb.append(String.valueOf(listPollId.get(i)) + ",");

				}
				sb.append(")");
				String option = sb.toString();

				System.out.println("投票项id——————"
						+ option.substring(0, option.length() - 2) + ")");
				// optionStr is final so the anonymous task below can capture it.
				final String optionStr = option.substring(0,
						option.length() - 2) + ")";

				new AsyncTask<String, Void, String>() {


					protected String doInBackground(String... params) {
						UserEngine userEngine = BeanFactory
								.getInstance(UserEngine.class);

						// Along with the options, this sends the session ID and the poll's sex
						// value kept from the last loaded detail.
						return userEngine.sendPoll(user.getUid(), user.getUsername(), user.getSessionid(), pid, optionStr, sex);
					}

					protected void onPostExecute(String result) {

						super.onPostExecute(result);
						// "success" (any case) shows a toast and reloads the poll. An exact
						// "voted" means the user has already voted. Any other non-null reply gets
						// the deadline toast, and a null reply shows nothing.
						if (result != null) {
							// 投票成功
							if (result.equalsIgnoreCase("success")) {
								Toast.makeText(getApplicationContext(),"恭喜,投票成功",Toast.LENGTH_SHORT).show();
								// 更新适配器
								getData();
							} 
							else if(result.equals("voted")){
												
									Toast.makeText(getApplicationContext(),"你已经对该投票项已经发起投票，请不要重复投票" ,Toast.LENGTH_SHORT).show();
								
							}	
							else {
								Toast.makeText(getApplicationContext(),"投票失败，投票截止时间已到" ,Toast.LENGTH_SHORT).show();
							}
						
						}

					};

				}.execute();

			}
		});

	}

}
