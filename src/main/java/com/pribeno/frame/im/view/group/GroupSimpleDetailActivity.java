/*
 * Shows a summary of a group passed in from a group listing and lets a user who is not a member
 * join it. initView reads an EMGroupInfo from the "groupinfo" intent extra, shows its name and
 * keeps its id. initData then fetches the full group on a worker thread and, on the UI thread,
 * fills in the name, owner and description, enabling the join button only for a non-member.
 * Pressing the button runs joinGroup on a worker thread, which either applies to join or joins
 * directly depending on isMembersOnly.
 */
package com.pribeno.frame.im.view.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.ImBaseActivity;
import com.pribeno.ihome.R;
import com.pribeno.ihome.pager.QunGroupPager;

/**
 * 群资料概要
 */
public class GroupSimpleDetailActivity extends ImBaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.name_tv)
    TextView name_tv;

    @ViewInject(R.id.introduction_tv)
    TextView introduction_tv;

    @ViewInject(R.id.admin_tv)
    TextView admin_tv;

    @ViewInject(R.id.add_to_group_btn)
    Button add_to_group_btn;

    private String groupid;
    /**
     * Stays null until the fetch in initData succeeds; joinGroup reads it to choose between
     * applying and joining.
     */
    private EMGroup group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_simple_detail);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(GroupSimpleDetailActivity.this);
        initGoBack();
        setTitle("群资料");
        // The extra must be present; the name taken from it is shown at once and is replaced after
        // the server fetch returns.
        EMGroupInfo groupInfo = (EMGroupInfo) getIntent().getSerializableExtra(
                "groupinfo");
        name_tv.setText(groupInfo.getGroupName());
        groupid = groupInfo.getGroupId();
        add_to_group_btn.setOnClickListener(this);
    }

    private void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    group = EMGroupManager.getInstance().getGroupFromServer(
                            groupid);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The button is enabled only here; for current members, or when the
                            // fetch throws, it keeps whatever state the layout gives it.
                            if (!group.getMembers().contains(
                                    EMChatManager.getInstance()
                                            .getCurrentUser())) {
                                add_to_group_btn.setEnabled(true);
                            }
                            name_tv.setText(group.getGroupName());
                            admin_tv.setText(group.getOwner());
                            introduction_tv.setText(group.getDescription());
                        }
                    });
                } catch (EaseMobException e) {
                    // A failed fetch is only logged, so the screen keeps the name from the intent
                    // extra and shows no owner or description.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.add_to_group_btn:
            joinGroup();
            break;
        }
    }

    /**
     * Uses the same split as GroupDetailsActivity.joinGroup: a members-only group gets an
     * application for the owner's approval, while any other group is joined at once and then the
     * group list pager is refreshed if its instance exists. Disabling the button before finish
     * stops a second press from reaching the server again.
     */
    private void joinGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (group.isMembersOnly()) {// 是否是只允许群内人员加入
                        EMGroupManager.getInstance().applyJoinToGroup(groupid,
                                "请求加入");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                toastShow("申请入群成功，等待群主审核");
                                add_to_group_btn.setEnabled(false);
                                finish();
                            }
                        });
                    } else {
                        EMGroupManager.getInstance().joinGroup(groupid);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                toastShow("入群成功");
                                add_to_group_btn.setEnabled(false);
                                finish();
                                if(QunGroupPager.instance != null){
                                    QunGroupPager.instance.refresh();
                                }
                            }
                        });
                    }
                } catch (final EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("入群失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
