/*
 * Shows the activity_xzxx layout and closes itself when the title bar's back button is pressed;
 * the click handler reacts to no other view.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

public class HxmInfoActivity extends RootActivity implements OnClickListener {
	// 指定该Activity的标签
	private static final String TAG = "HxmInfoActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzxx);

		Button back = (Button) findViewById(R.id.xzbj_title_back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xzbj_title_back:
			finish();
			break;
		}
	}

}
