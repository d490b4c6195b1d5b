/*
 * Card activation form with card number and ID number fields. Whenever it becomes visible while
 * the host NewActivation is on tab index 1, it puts its own listener on the host's shared right
 * button, so that button submits this form. The listener checks that both fields are non-empty,
 * card first, and then runs a NewStudentFragment.CardTask that calls UserEngine.activateCard.
 */
package com.pribeno.ihome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pribeno.ihome.NewActivation;
import com.pribeno.ihome.R;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.utils.BeanFactory;

/**
 * 一卡通激活：显示时（第二个标签）接管宿主的提交按钮，提交时检查卡号和身份证号，再提交激活
 */
public class YiKaTongFragment extends Fragment {
	private View view;
	private EditText cardNo;
	private EditText idNo;
	/**
	 * Tracks the last onHiddenChanged value; it starts false, so onResume installs the listener
	 * when the fragment is first shown.
	 */
	private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.yikatong_fragment_layout, null);
		cardNo = (EditText) view.findViewById(R.id.et_card_no);
		idNo = (EditText) view.findViewById(R.id.et_id_no);
		return view;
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
		if (!hidden) {
			refresh();
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(cardNo.getText().toString())) {
				Toast.makeText(getActivity(), "卡号不能为空", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(idNo.getText().toString())) {
				Toast.makeText(getActivity(), "身份证号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				new NewStudentFragment.CardTask(getActivity()) {
					@Override
					protected String doInBackground(String... params) {
						// params[0] is the card number and params[1] the ID number, matching the
						// execute arguments.
						return BeanFactory.getInstance(UserEngine.class).activateCard(params[0], params[1]);
					}
				}.execute(cardNo.getText().toString(), idNo.getText().toString());
			}
		}
	};

	private void refresh() {
		if (NewActivation.instance != null
				&& NewActivation.instance.currentTabIndex == 1) {
			NewActivation.instance.btn_right.setOnClickListener(onClickListener);
		}
	}
}
