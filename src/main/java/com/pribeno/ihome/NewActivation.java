/*
 * Shows two tabs, each backed by a fragment at the same position in a parallel array, and swaps
 * the visible fragment when a tab is tapped; the back button closes the screen. Both fragments are
 * added once in onCreate with the second hidden, so switching only hides and shows them. index
 * holds the tapped tab and currentTabIndex the visible one. Both fields are public, as is the
 * static instance set in onCreate.
 */
package com.pribeno.ihome;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.ihome.fragment.NewStudentFragment;
import com.pribeno.ihome.fragment.YiKaTongFragment;

public class NewActivation extends FragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.img_left)
	private ImageButton iv_back;
	@ViewInject(R.id.btn_right)
	public Button btn_right;

	private TextView[] mTabs;
	private NewStudentFragment newStudentFragment;
	private YiKaTongFragment yiKaTongFragment;
	private Fragment[] fragments;
	public int index;
	public int currentTabIndex;
	public static NewActivation instance;
	@ViewInject(R.id.fragment_container)
	private RelativeLayout fragment_container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activition_layout);
		ViewUtils.inject(this);
		
		instance = this;
		iv_back.setImageResource(R.drawable.fanhui_white);
		iv_back.setOnClickListener(this);
		
		// A position in mTabs matches the same position in fragments: 0 is the first tab and 1 the
		// second.
		mTabs = new TextView[2];
		mTabs[0] = (TextView) findViewById(R.id.tv_new_student);
		mTabs[1] = (TextView) findViewById(R.id.tv_yikatongjihuo);
		//点击切换
		mTabs[0].setOnClickListener(this);
		mTabs[1].setOnClickListener(this);
		
		newStudentFragment = new NewStudentFragment();//新生开卡
		yiKaTongFragment = new YiKaTongFragment();//一卡通激活
		// Both fragments are committed together, the first shown and the second hidden, which
		// matches currentTabIndex starting at 0.
		fragments = new Fragment[] {newStudentFragment,yiKaTongFragment };
		// 添加显示第一个fragment
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, newStudentFragment)
				.add(R.id.fragment_container, yiKaTongFragment).hide(yiKaTongFragment).show(newStudentFragment).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back finishes without changing index, so the check below finds the values equal and
		// makes no transaction.
		case R.id.img_left:
			finish();
			break;
		case R.id.tv_new_student:
			index = 0;
			mTabs[0].setBackgroundResource(R.drawable.left_1);
			mTabs[1].setBackgroundResource(R.drawable.right_1);
			
			mTabs[0].setTextColor(getApplicationContext().getResources().getColor(R.color.left_1));
			mTabs[1].setTextColor(getApplicationContext().getResources().getColor(R.color.right_1));
			break;
		case R.id.tv_yikatongjihuo:
			index = 1;
			mTabs[1].setBackgroundResource(R.drawable.right_2);
			mTabs[0].setBackgroundResource(R.drawable.left_2);
			
			mTabs[0].setTextColor(getApplicationContext().getResources().getColor(R.color.left_2));
			mTabs[1].setTextColor(getApplicationContext().getResources().getColor(R.color.right_2));
			
			
			break;
		}
		// A transaction is made only when the tab changes. For example, tapping the second tab
		// while currentTabIndex is 0 hides fragment 0 and shows fragment 1. isAdded prevents the
		// same fragment being added twice.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		currentTabIndex = index;
		System.out.println("currentTabIndex--"+currentTabIndex);
	}
}
