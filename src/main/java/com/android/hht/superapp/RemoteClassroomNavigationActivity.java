/*
 * Entry screen for remote classrooms with three buttons: back closes it, create opens
 * RemoteClassroomCreateActivity and join opens RemoteClassroomJoinActivity, each through an
 * explicit Intent.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class RemoteClassroomNavigationActivity extends RootActivity implements OnClickListener {

	private static final String TAG = "RemoteClassroomNavigationActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom_navigation);
		
		initView();
	}
	
	private void initView() {
		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		
		Button btnCreate = (Button) findViewById(R.id.btnCreate);
		btnCreate.setOnClickListener(this);
		
		Button btnJoin = (Button) findViewById(R.id.btnJoin);
		btnJoin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnCreate:
			// This screen is not finished when create or join is started, so it stays on the back
			// stack and reappears when that screen closes.
			Intent intentCreate = new Intent(this, RemoteClassroomCreateActivity.class);
			startActivity(intentCreate);
			break;
		case R.id.btnJoin:
			Intent intentJoin = new Intent(this, RemoteClassroomJoinActivity.class);
			startActivity(intentJoin);
			break;
		}
	}
}
