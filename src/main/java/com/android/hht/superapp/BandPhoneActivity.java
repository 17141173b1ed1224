/*
 * Shows the mobile number passed in the "mobile" extra and offers two paths: open
 * AlertPhoneActivity to change it, or confirm a new number that arrives in a "newNumber" extra.
 * onCreate reads "mobile" and builds the views. onResume swaps in the new number when one is
 * present and replaces the change button with the finish button. The finish button writes that
 * number under "mobile" in the "UserInfo" preferences and closes the screen.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superproject.util.PreferenceStore;

public class BandPhoneActivity extends RootActivity implements View.OnClickListener {
	private TextView tv_phone_number;
	private Button alert_phone, finish;
	private String mobile,newphone;
	private Context mContext = null;

	private void initView() {
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView tv = (TextView) this.findViewById(R.id.center_txt);
		tv.setText(R.string.lab_register_modile);

		tv_phone_number = (TextView) findViewById(R.id.tv_register_number);
		tv_phone_number.setText(mobile);
		alert_phone = (Button) findViewById(R.id.alert_phone);
		finish = (Button) findViewById(R.id.finish);
		
		alert_phone.setOnClickListener(this);
		finish.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// getIntent() is the intent this activity was started with, so the new-number state shows
		// only when that intent carries "newNumber".
		newphone=this.getIntent().getStringExtra("newNumber");
		if (newphone!=null) {
			tv_phone_number.setText(newphone);
			alert_phone.setVisibility(View.GONE);
			finish.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.alert_phone:
			Intent intent = new Intent(mContext,AlertPhoneActivity.class);
			// The current number goes to the change screen under the same "mobile" key this
			// activity reads.
			intent.putExtra("mobile", mobile);
			startActivity(intent);
			break;
		case R.id.finish:
			PreferenceStore prefStore = new PreferenceStore(mContext, "UserInfo");
			// Only the number from "newNumber" is stored, not the original "mobile" value.
			prefStore.putString("mobile", newphone);
			prefStore.commit();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.band_phone_activity);
		mContext = this;
		mobile =this.getIntent().getStringExtra("mobile");
		initView();
	}
}
