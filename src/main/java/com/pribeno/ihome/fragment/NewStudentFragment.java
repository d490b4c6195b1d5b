/*
 * Lets the user enter a name, birthday and email and submits them to open a card in the
 * background. The form's submit action is the right-hand title button of the hosting
 * NewActivation. Whenever the fragment becomes visible, on resume or when un-hidden, refresh
 * attaches the validating click listener to that button, but only while the activity's tab index
 * is 0. A valid submission starts a CardTask that calls UserEngine.openCard off the main thread
 * and shows the reply in a toast.
 */
package com.pribeno.ihome.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pribeno.ihome.NewActivation;
import com.pribeno.ihome.R;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;

public class NewStudentFragment extends Fragment {
	private View view;
	private TextView tvdesc;
	private EditText name;
	private EditText birthday;
	private EditText email;
	/**
	 * Holds the last value passed to onHiddenChanged; it starts false, so the first onResume
	 * refreshes.
	 */
	private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.newstudent_fragment_layout,
				null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The lookups rely on the view field that onCreateView set, so they must not run before
		// it.
		tvdesc = (TextView) view.findViewById(R.id.tv_desc);
		name = (EditText) view.findViewById(R.id.et_name);
		birthday = (EditText) view.findViewById(R.id.et_birthday);
		email = (EditText) view.findViewById(R.id.et_email);

		SpannableStringBuilder builder = new SpannableStringBuilder(tvdesc
				.getText().toString());
		// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(redSpan, 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;

		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment still resumes with its activity; the check keeps it from taking over
		// the button while not shown.
		if (!hidden) {
			refresh();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			String names = name.getText().toString();
			String birthdays = birthday.getText().toString();
			String emails = email.getText().toString();

			// Fields are checked in form order and only the first empty one is reported, so with
			// name and email both blank only the name toast appears. TextUtils.isEmpty rejects
			// only null or zero-length text, so a value of spaces passes.
			if (TextUtils.isEmpty(names)) {

				Toast.makeText(getActivity(), "姓名不能为空", Toast.LENGTH_SHORT)
						.show();

			} else if (TextUtils.isEmpty(birthdays)) {

				Toast.makeText(getActivity(), "生日不能为空", Toast.LENGTH_SHORT)
						.show();

			} else if (TextUtils.isEmpty(emails)) {

				Toast.makeText(getActivity(), "邮箱不能为空", Toast.LENGTH_SHORT)
						.show();

			} else {
				loadAction(names, birthdays, emails);
			}
		}
	};

	private void refresh() {
		System.out
				.println("currentTabIndex---NewStudentFragment--"
						+ NewActivation.instance.currentTabIndex);
		// The button belongs to the activity, so each time this fragment is shown on tab 0 the
		// listener is set again to point at this form.
		if (NewActivation.instance != null
				&& NewActivation.instance.currentTabIndex == 0) {
			NewActivation.instance.btn_right.setOnClickListener(onClickListener);
		}

	}

	private void loadAction(String names, String birthdays, String emails) {
		new CardTask(getActivity()) {
			@Override
			protected String doInBackground(String... params) {
				// The three varargs arrive in the order given to execute: name, birthday, email.
				return BeanFactory.getInstance(UserEngine.class).openCard(params[0], params[1], params[2]);
			}
		}.execute(names, birthdays, emails);
	}

	/** 后台提交开卡或激活表单，再提示服务器的答复 */
	abstract static class CardTask extends AsyncTask<String, Void, String> {
		private final Context ct;

		CardTask(Context ct) {
			// Keeping only the application context lets the reply toast show after the fragment or
			// activity is gone without holding on to either.
			this.ct = ct.getApplicationContext();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null reply from openCard is shown as a fixed server-busy message instead.
			Toast.makeText(ct, result == null ? "服务端繁忙，无响应.." : result, Toast.LENGTH_SHORT).show();
		}
	}

}
