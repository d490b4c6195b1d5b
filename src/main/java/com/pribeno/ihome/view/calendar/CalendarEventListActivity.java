/*
 * Lists every calendar event of the month and year passed in the intent, fetched from the server
 * for the current user, and opens EventDetailActivity with the tapped event.
 */
package com.pribeno.ihome.view.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pribeno.ihome.IhomeAppcation;
import com.pribeno.ihome.R;
import com.pribeno.ihome.base.BaseActivity;
import com.pribeno.ihome.bean.CalendarBean;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.HttpTask;
import com.pribeno.ihome.view.LoadingDialog;
import com.pribeno.ihome.view.calendar.doim.CustomDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 从日历首页跳转过来
 * 
 */
public class CalendarEventListActivity extends BaseActivity {
	private LoadingDialog loadingDialog;
	private ListView event_lv;
	private EventListAdapter adapter;
	private int month;
	private int year;
	private List<CalendarBean> list = new ArrayList<CalendarBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_event_list);
		loadingDialog = new LoadingDialog(this);
		super.setTitle("事件列表");
		super.initGoBack();
		initView();
		initDate();
	}

	private void initView() {
		event_lv = (ListView) findViewById(R.id.event_lv);
	}

	private void initDate() {
		getEventList();
	}

	private void getEventList() {
		// A missing "month" extra reads as 0, which skips the request and leaves the list empty
		// without showing the dialog.
		month = getIntent().getIntExtra("month", 0);
		year = getIntent().getIntExtra("year", 0);
		if (month != 0) {
			loadingDialog.show();
			HttpTask<User, Void, List<CalendarBean>> t = new HttpTask<User, Void, List<CalendarBean>>() {
				protected List<CalendarBean> doInBackground(User... params) {
					UserEngine instance = BeanFactory
							.getInstance(UserEngine.class);
					return instance
							.getOneMonth(CalendarEventListActivity.this,
									user.getUid(), user.getUsername(),
									user.getSessionid(), month + "", year + "");
				}

				protected void onPostExecute(List<CalendarBean> result) {
					// The dialog closes on any result; a null result leaves the list empty with no
					// item listener set.
					loadingDialog.cancel();
					if (result != null) {
						updateDateType(result);
						// list is replaced by the result, so the item listener below reads the
						// same objects the adapter shows.
						list = result;
						adapter = new EventListAdapter(CalendarEventListActivity.this, list);
						event_lv.setAdapter(adapter);
						event_lv.setOnItemClickListener(itemListener);
					}
				}

				private void updateDateType(List<CalendarBean> result) {
					for (CalendarBean c : result) {
						// starttime is seconds as text: "1400000000" becomes 1400000000000 ms. A
						// non-numeric value throws.
						Long timestamp = Long.parseLong(c.starttime) * 1000;
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(new Date(timestamp));
						// Calendar.MONTH counts from 0, so the +1 makes CustomDate's month
						// 1-based; for example, MONTH 4 is stored as 5. Dates are worked out in
						// the device's default time zone.
						c.date = new CustomDate(calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH) + 1, calendar
										.get(Calendar.DAY_OF_MONTH));
					}
				};
			};
			t.execute(IhomeAppcation.user);
		}
	}
	/**
	 * Passes the tapped event whole as a Serializable under the key "event", which
	 * EventDetailActivity reads back.
	 */
	private AdapterView.OnItemClickListener itemListener= new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(CalendarEventListActivity.this, EventDetailActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putSerializable("event", list.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
}
