/*
 * Lists all public groups fetched from the server and opens GroupSimpleDetailActivity for the one
 * tapped. The fetch runs on a worker thread, fills groupsList and a parallel list of names, then
 * sets the adapter on the UI thread, so list position i always maps to groupsList entry i. If the
 * server call throws, the error is only logged and the list stays empty.
 */
package com.pribeno.frame.im.view.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pribeno.frame.im.view.ImBaseActivity;
import com.pribeno.ihome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共群组: every public group by name; a row opens the group's summary to join it.
 */
public class PublicGroupsActivity extends ImBaseActivity {
    @ViewInject(R.id.lv_public_groups)
    ListView lv_public_groups;

    /**
     * Written by the worker thread and read by the click handler; rows can only be clicked once
     * the adapter exists, and the adapter is set after this field.
     */
    private List<EMGroupInfo> groupsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_groups);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(PublicGroupsActivity.this);
        initGoBack();
        setTitle("公共群组");
        lv_public_groups.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The whole EMGroupInfo travels as the "groupinfo" extra, so the detail screen
                // needs no second lookup.
                startActivity(new Intent(PublicGroupsActivity.this,
                        GroupSimpleDetailActivity.class).putExtra("groupinfo",
                        groupsList.get(position)));
            }
        });
    }

    private void initData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    groupsList = EMGroupManager.getInstance()
                            .getAllPublicGroupsFromServer();
                    // Built off the UI thread and final so the posted Runnable can capture it.
                    final List<String> names = new ArrayList<String>();
                    for (EMGroupInfo info : groupsList) {
                        names.add(info.getGroupName());
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            lv_public_groups.setAdapter(new ArrayAdapter<String>(
                                    PublicGroupsActivity.this, R.layout.im_group_item,
                                    R.id.tv_group_name, names));
                        }
                    });
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
