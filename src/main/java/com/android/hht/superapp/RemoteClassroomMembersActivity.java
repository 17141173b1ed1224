/*
 * Shows the members of a remote classroom in a grid. onCreate takes the serializable "list" extra
 * from the starting Intent and hands it to CourseMembersAdapter. When the extra is missing or
 * empty, the grid is hidden and the empty-state text is shown instead. The back button just closes
 * the screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.CourseMembersAdapter;

import java.util.ArrayList;

public class RemoteClassroomMembersActivity extends RootActivity implements OnClickListener{
	
	@SuppressWarnings("unused")
	private static final String TAG = "RemoteClassroomMembersActivity";
	
	private Context mContext = null;
	
	private TextView mTvNull = null;
	private GridView mGvData = null;
	/**
	 * Raw ArrayList exactly as read from the Intent; its element type is set by the caller and
	 * only CourseMembersAdapter reads the elements.
	 */
	private ArrayList mIMAddressEntityList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom_members);
		
		mContext = this;
		mIMAddressEntityList = (ArrayList) getIntent().getSerializableExtra("list");
		
		mTvNull = (TextView) findViewById(R.id.tvNull);
		mGvData = (GridView) findViewById(R.id.gvData);
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		
		if (mIMAddressEntityList == null || mIMAddressEntityList.isEmpty()) {
			mGvData.setVisibility(View.GONE);
			mTvNull.setVisibility(View.VISIBLE);
		} else {
			CourseMembersAdapter mAdapter = new CourseMembersAdapter(mContext, mIMAddressEntityList);
			mGvData.setAdapter(mAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		}
	}

}
