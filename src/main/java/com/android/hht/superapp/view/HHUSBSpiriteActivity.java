/*
 * Shows five radio items above an HHDetailFragment that onCreate adds. Tapping item n asks the
 * fragment for data n through requestData. A timer started in onCreate dismisses the shared
 * progress dialog after two minutes unless onDestroy cancels it first.
 */
package com.android.hht.superapp.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.dialog.CustomProgressDialog;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HHUSBSpiriteActivity extends Activity implements View.OnClickListener{

	private Button back_btn;
	private TextView title;
	
	private HHDetailFragment mFragment;
	private Timer timer;
	
	void initView() {
		back_btn = (Button) findViewById(R.id.btn_left);
		back_btn.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.hh_white));
		RadioButton btn_one = (RadioButton) findViewById(R.id.usb_white_item_one);
		RadioButton btn_two = (RadioButton) findViewById(R.id.usb_white_item_two);
		RadioButton btn_three = (RadioButton) findViewById(R.id.usb_white_item_three);
		RadioButton btn_four = (RadioButton) findViewById(R.id.usb_white_item_four);
		RadioButton btn_five = (RadioButton) findViewById(R.id.usb_white_item_five);
		btn_one.setOnClickListener(this);
		btn_two.setOnClickListener(this);
		btn_three.setOnClickListener(this);
		btn_four.setOnClickListener(this);
		btn_five.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				finish();
				break;
			case R.id.usb_white_item_one:
				// Clicks are delivered only after onCreate returns, by which time mFragment is
				// assigned; each item passes its own number, 1 to 5.
				mFragment.requestData(1);
				break;
			case R.id.usb_white_item_two:
				mFragment.requestData(2);
				break;
			case R.id.usb_white_item_three:
				mFragment.requestData(3);
				break;
			case R.id.usb_white_item_four:
				mFragment.requestData(4);
				break;
			case R.id.usb_white_item_five:
				mFragment.requestData(5);
				break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_activity_usb_white);
		initView();
		mFragment = new HHDetailFragment();
		getFragmentManager().beginTransaction().add(R.id.usb_detailed_white, mFragment).commit();
		timer = new Timer();
		// Fires once after 120000 ms (two minutes) and runs on the Timer's own thread, not the
		// main thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				CustomProgressDialog.dissmisProgressDialog();
			}
		}, 120000);
	}
	@Override
	protected void onDestroy() {
		// Cancelling drops the pending dismissal when the screen closes before the two minutes
		// pass.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	/**
	 * Puts position under the key "position" and passes it to CallbackUtils with the fragment's
	 * TAG and the list-data callback type.
	 */
	void callback(int position)
	{	
		Bundle bundle=new Bundle();
		bundle.putInt("position", position);
		CallbackUtils.callCallback(HHDetailFragment.TAG,CallbackBundleType.CALLBACK_LIST_FRAGMENT_DATA, bundle);
	}	
}
