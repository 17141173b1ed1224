/*
 * Lists the messages stored in the local chats.db for the group whose groupID arrives in the
 * intent, with a back button that just closes the page.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.hht.superapp.adapter.GroupTopMsgListAdapter;
import com.android.hht.superapp.db.ChatDataDao;

import java.util.ArrayList;

/**
 * GroupTopMsgActivity
 * 
 * 
 */
public class GroupTopMsgActivity extends RootActivity implements
        View.OnClickListener {

    public static final String TAG = "GroupTopMsgActivity";

    private void initViews() {
        Intent mIntent = getIntent();
        String groupID = "";
        groupID = mIntent.getStringExtra("groupID");
        ListView listView = (ListView) findViewById(R.id.mGroupTopMsgListView);

        Button btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        // The lookup runs on the calling thread during onCreate. When it returns null or no rows
        // the activity finishes at once, so an empty list is never shown.
        ChatDataDao chatDao = new ChatDataDao(this, "chats.db");
        ArrayList list = chatDao.findAll(groupID);

        if (list == null || list.size() == 0) {
            finish();
        } else {
            GroupTopMsgListAdapter adapter = new GroupTopMsgListAdapter(this, list);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        // Back only closes the page; nothing is saved, and no other click is handled.
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_top_msg);
        initViews();
    }
}
