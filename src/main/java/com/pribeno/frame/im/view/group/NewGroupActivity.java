/*
 * Creates a public group from a name and an optional description typed by the user. initView turns
 * the shared save action button into a visible "创建" (create) button, and onClick calls createGroup
 * only when the trimmed name is non-empty. createGroup calls the server on a worker thread; on
 * success it finishes the screen and refreshes the group list pager, and on an EaseMobException it
 * shows a failure toast and keeps the screen open.
 */
package com.pribeno.frame.im.view.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.ImBaseActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.pager.QunGroupPager;

/**
 * 创建群
 */
public class NewGroupActivity extends ImBaseActivity implements View.OnClickListener{
    @ViewInject(R.id.group_name_et)
    EditText group_name_et;
    
    @ViewInject(R.id.group_introduction_et)
    EditText group_introduction_et;
    
    @ViewInject(R.id.activity_action_save)
    Button activity_action_save;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_new_group);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(NewGroupActivity.this);
        initGoBack();
        setTitle("创建群");
        activity_action_save.setText("创建");
        activity_action_save.setVisibility(View.VISIBLE);
        activity_action_save.setOnClickListener(this);
    }

    private void initData() {
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.activity_action_save:
            // A blank or whitespace-only name does nothing and shows no message.
            if(!"".equals(group_name_et.getText().toString().trim())){
                createGroup();
            }            
            break;
        }
        
    }

    /**
     * 创建群
     */
    private void createGroup() {
        new Thread(new Runnable() {
            public void run() {
                // The fields are read on the worker thread; the name is trimmed, but the
                // description is passed exactly as typed.
                String groupName = group_name_et.getText().toString().trim();
                String desc = group_introduction_et.getText().toString();
                try {
                    // 创建群，此群只有创建者，没有其他成员，是一个空群
                    // 创建公开群,此种方式创建的群，可以自由加入
                    EMGroupManager.getInstance().createPublicGroup(groupName, desc,
                            null, false, 1000);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("创建成功");
                            finish();
                            // The pager's static instance is checked first, so the refresh happens
                            // only when the instance is not null.
                            if (QunGroupPager.instance != null) {
                                QunGroupPager.instance.refresh();
                            }
                        }
                    });
                } catch (final EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("创建失败");
                        }
                    });
                    e.printStackTrace();
                }
            }

        }).start();
    }
}
