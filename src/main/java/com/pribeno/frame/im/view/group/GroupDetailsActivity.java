/*
 * Shows a chat group's details screen with its owner, description, member count and a QR code of
 * the group id, and offers join, leave, add-members or dissolve depending on the current user's
 * role. onCreate injects the views and hides all four action buttons. initData then fetches the
 * group on a worker thread and, back on the UI thread, picks which buttons to show and starts both
 * the QR-code thread and an AsyncTask that replaces the owner's id with a display name. Every
 * background thread shares the group and groupId fields, and each posts its toasts and view
 * changes through runOnUiThread. Adding members comes back through onActivityResult, which
 * re-fetches the group to update the count.
 */
package com.pribeno.frame.im.view.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.google.zxing.WriterException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.ImBaseActivity;
import com.pribeno.frame.im.view.ImChatActivity;
import com.pribeno.frame.util.QRCodeUtil;
import com.pribeno.ihome.R;
import com.pribeno.ihome.bean.User;
import com.pribeno.ihome.bean.Userinfo;
import com.pribeno.ihome.engine.UserEngine;
import com.pribeno.ihome.pager.QunGroupPager;
import com.pribeno.ihome.utils.BeanFactory;
import com.pribeno.ihome.utils.GsonUtils;
import com.pribeno.ihome.utils.SharedPreferencesUtils;

/**
 * 群资料
 */
public class GroupDetailsActivity extends ImBaseActivity {
    /**
     * The injected view fields are filled by ViewUtils.inject in initView, so they are null until
     * that call, and each id must exist in the im_group_detail layout.
     */
    @ViewInject(R.id.introduction_tv)
    TextView introduction_tv;

    @ViewInject(R.id.add_member_btn)
    Button add_member_btn;

    @ViewInject(R.id.exitdel_group_btn)
    Button exitdel_group_btn;

    @ViewInject(R.id.exit_group_btn)
    Button exit_group_btn;

    @ViewInject(R.id.join_group_btn)
    Button join_group_btn;

    @ViewInject(R.id.admin_tv)
    TextView admin_tv;

    @ViewInject(R.id.qrcode_img)
    ImageView qrcode_img;

    @ViewInject(R.id.memgers_count_tv)
    TextView memgers_count_tv;

    /**
     * Set by updateGroupInfo on a worker thread and left null if the first server fetch throws,
     * which the UI callback in initData checks before any other use.
     */
    private EMGroup group;

    /**
     * Read from the "groupId" intent extra; every server call, the QR code content and the
     * add-members intent use this value.
     */
    private String groupId;

    /**
     * Computed once after the first fetch together with isMember; the two flags select one button
     * set: the owner gets add and dissolve, a non-owner member gets leave, and anyone else gets
     * join.
     */
    private boolean isOwner = false;

    private boolean isMember = false;

    private String currentUser;

    /**
     * Written on the QR thread and read by the Runnable it posts; if encoding throws, it keeps its
     * previous value, null on the first call, and that is what the image view receives.
     */
    private Bitmap QRBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because the injection looks the annotated views
        // up in it.
        setContentView(R.layout.im_group_detail);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(GroupDetailsActivity.this);
        initGoBack();
        setTitle("群资料");
        // All action buttons start hidden, so none can be pressed before the user's role is known.
        add_member_btn.setVisibility(View.GONE);
        exitdel_group_btn.setVisibility(View.GONE);
        exit_group_btn.setVisibility(View.GONE);
        join_group_btn.setVisibility(View.GONE);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("groupId");
        // The fetch runs on a worker thread, off the UI thread, and sets group, which the lines
        // posted back to the UI thread read for the owner and the members. A failed fetch leaves
        // group null and closes the screen.
        new Thread(new Runnable() {
            public void run() {
                updateGroupInfo();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (group == null) {
                            toastShow("获取群资料失败");
                            finish();
                            return;
                        }
                        currentUser = EMChatManager.getInstance().getCurrentUser();
                        isOwner = EMChatManager.getInstance().getCurrentUser()
                                .equals(group.getOwner());
                        // Linear scan over the member ids; isMember is only ever set to true, so
                        // one match anywhere in the list is enough.
                        for (String s : group.getMembers()) {
                            if (s.equals(currentUser)) {
                                isMember = true;
                            }
                        }
                        if (isOwner) {// 是群主
                            add_member_btn.setVisibility(View.VISIBLE);
                            add_member_btn.setOnClickListener(addMemberListener);
                            exitdel_group_btn.setVisibility(View.VISIBLE);
                            exitdel_group_btn.setOnClickListener(exitdelGroupListener);
                        } else {// 不是群主
                            if (isMember) {// 是群成员
                                exit_group_btn.setVisibility(View.VISIBLE);
                                exit_group_btn.setOnClickListener(exitGroupListener);
                            } else {
                                join_group_btn.setVisibility(View.VISIBLE);
                                join_group_btn.setOnClickListener(joinGroupListener);
                            }
                        }
                        // The owner's raw id is shown first and is overwritten by a display name
                        // only if MyAysnTask's lookup returns a result.
                        admin_tv.setText(group.getOwner());
                        introduction_tv.setText(group.getDescription());
                        memgers_count_tv.setText(group.getMembers().size() + "");
                        // Both are started only after group is known, because the task reads
                        // group.getOwner() in doInBackground.
                        initQRCode();
                        new MyAysnTask().execute();
                    }
                });
            }
        }).start();
    }

    /**
     * Its fields are set when the task is constructed on the UI thread. The stored "userinfo" JSON
     * is parsed into a User whose uid, username and session id go with the owner lookup.
     */
    private class MyAysnTask extends AsyncTask<String, Void, Userinfo> {
        
        String userinfo = SharedPreferencesUtils.getString(
                getApplicationContext(), "userinfo", "");
        final User user = GsonUtils.json2bean(userinfo, User.class);
        @Override
        protected Userinfo doInBackground(String... params) {
            // Runs on a worker thread and looks up the owner's profile through UserEngine with the
            // stored user's uid, username and session id; a null result leaves the owner id on
            // screen.
            return BeanFactory.getInstance(UserEngine.class)
                    .getUserInfo(getApplicationContext(), user.getUid(),
                            user.getUsername(), user.getSessionid(), group.getOwner());
        }

        @Override
        protected void onPostExecute(Userinfo result) {
            if(null != result){
                admin_tv.setText(result.user_name);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * 生成群组二维码
     */
    private void initQRCode() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // A WriterException is only logged, and the UI update below still runs.
                try {
                    QRBitmap = QRCodeUtil.CreateCode(GroupDetailsActivity.this,
                            groupId);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        qrcode_img.setImageBitmap(QRBitmap);
                    }
                });

            }
        }).start();

    }

    /**
     * 更新群组信息
     */
    private void updateGroupInfo() {
        // Does network I/O, so it is called only from worker threads. Any exception is swallowed
        // and group keeps its previous value: null on the first load, or the old group on a later
        // refresh.
        try {
            // 更新本地数据
            group = EMGroupManager.getInstance().getGroupFromServer(
                    groupId);
            EMGroupManager.getInstance().createOrUpdateLocalGroup(group);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 0 is not checked in onActivityResult; only the result code decides whether
     * members are added.
     */
    private View.OnClickListener addMemberListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivityForResult(
                    new Intent(GroupDetailsActivity.this,
                            AddGroupMembersActivity.class).putExtra("groupId",
                            groupId), 0);
        }
    };

    private View.OnClickListener exitGroupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            exitGroup();
        }
    };

    private View.OnClickListener joinGroupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            joinGroup();
        }
    };

    private View.OnClickListener exitdelGroupListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            exitdelGroup();
        }
    };

    /**
     * A members-only group gets an application that the owner must approve, and any other group is
     * joined directly. Both successes finish the screen, but only the direct join refreshes
     * QunGroupPager, after checking that its static instance is not null. Any EaseMobException
     * only shows a failure toast and leaves the screen open.
     */
    private void joinGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (group.isMembersOnly()) {// 是否是只允许群内人员加入
                        EMGroupManager.getInstance().applyJoinToGroup(groupId,
                                "请求加入");
                        runOnUiThread(new Runnable() {
                            public void run() {
                                toastShow("申请入群成功，等待群主审核");
                                join_group_btn.setEnabled(false);
                                finish();
                            }
                        });
                    } else {
                        EMGroupManager.getInstance().joinGroup(groupId);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                toastShow("入群成功");
                                join_group_btn.setEnabled(false);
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

    /**
     * 解散群聊
     */
    protected void exitdelGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("解散群成功");
                            finish();
                            if (QunGroupPager.instance != null) {
                                QunGroupPager.instance.refresh();
                            }
                            if (ImChatActivity.instance != null) {
                                ImChatActivity.instance.finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("解散群聊失败");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * 退群
     */
    private void exitGroup() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    EMGroupManager.getInstance().exitFromGroup(groupId);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("退群成功");
                            finish();
                            if (QunGroupPager.instance != null) {
                                QunGroupPager.instance.refresh();
                            }
                            if (ImChatActivity.instance != null) {
                                ImChatActivity.instance.finish();
                            }
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("退群失败");
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On a cancelled pick the returned intent can be null, so the extra is read only when the
        // result is RESULT_OK.
        if (resultCode == RESULT_OK) {
            String[] newmembers = data.getStringArrayExtra("newmembers");
            addMembersToGroup(newmembers);
        }
    }

    /**
     * 添加群成员
     */
    private void addMembersToGroup(final String[] newmembers) {
        // After the server call, updateGroupInfo re-fetches the group so the count shows the
        // server's new size; for example, 5 members plus 2 added shows 7. If that refresh throws,
        // group keeps its old data and the count does not change, although the success toast still
        // appears.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // 创建者调用add方法
                    EMGroupManager.getInstance().addUsersToGroup(groupId,
                            newmembers);
                    updateGroupInfo();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("添加成员成功");
                            memgers_count_tv.setText(group.getMembers().size()
                                    + "");
                        }
                    });
                } catch (final EaseMobException e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            toastShow("添加成员失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
