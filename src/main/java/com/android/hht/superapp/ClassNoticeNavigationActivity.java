/*
 * Entry screen for class notices with two buttons: back closes the activity, and add opens
 * ClassNoticeCreateActivity to write a new notice.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ClassNoticeNavigationActivity extends RootActivity implements
		View.OnClickListener {
	private static final String TAG = "ClassNoticeNavigationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classnotice_navigation_layout);
		initView();
	}

	/**
	 * Initial the view and add listener
	 */
	private void initView() {
		Button back_btn = (Button) findViewById(R.id.class_notice_label_back_btn);
		back_btn.setOnClickListener(this);
		Button add_notice_btn = (Button) findViewById(R.id.class_notice_add_btn);
		add_notice_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.class_notice_label_back_btn:
			finish();
			break;
		case R.id.class_notice_add_btn:
			// Started without extras and without a request code, unlike the edit path, which
			// passes the notice and the ClassNotice_Type value and waits for a result.
			Intent intent = new Intent(ClassNoticeNavigationActivity.this,
					ClassNoticeCreateActivity.class);
			startActivity(intent);
			break;
		}
	}

}
