/*
 * Base activity that notifies the chat manager each time an activity resumes.
 */
package com.pribeno.frame.im.view;

import com.easemob.chat.EMChatManager;
import com.pribeno.ihome.base.BaseActivity;

public class ImBaseActivity extends BaseActivity {
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}
}
