/*
 * Shows a two-button navigation screen: back closes it, and the content button opens
 * HomeWorkSelectActivity on top while this screen stays on the back stack.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 作业导航
 */
public class HomeWorkNavigationActivity extends RootActivity implements
		View.OnClickListener {
	
	private static final String TAG = "WorkNavigationActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_layout_navigation);
		initView();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		
		Button content = (Button) findViewById(R.id.btn_content);
		content.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_content:
			Intent intent = new Intent(HomeWorkNavigationActivity.this,HomeWorkSelectActivity.class);
			startActivity(intent);
			break;
		// Clicks from any other view fall through to the empty default.
		default:
			break;
		}
	}

}
