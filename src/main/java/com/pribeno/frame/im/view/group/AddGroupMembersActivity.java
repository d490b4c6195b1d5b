/*
 * Reuses the friend picker under its own title; only the save button is handled, handing control
 * to the inherited getCheckedMembers, and other clicks do nothing here.
 */
package com.pribeno.frame.im.view.group;

import android.os.Bundle;
import android.view.View;

import com.pribeno.ihome.R;
import com.pribeno.ihome.activity.FriendsListActivity;

/**
 * 添加群成员: FriendsListActivity's friend picker; 确定 returns the checked uids as "newmembers".
 */
public class AddGroupMembersActivity extends FriendsListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("添加群成员");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_action_save:
			getCheckedMembers();
			break;
		}
	}
}
