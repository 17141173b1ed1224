/*
 * Shows a two-tab screen that swaps a ScreenView or a DevicelistView into one FrameLayout, chosen
 * by a RadioGroup and starting on the environment tab. onCreate copies four lists from the
 * launching intent into static fields, wires the back button, the tab group and a manage button,
 * and registers a callback under the class name. The manage button opens DeviceListActivity with
 * that key and device_flag 103, and a callback bundle carrying device_flag 103 closes this
 * activity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.DevicelistView;
import com.android.hht.superapp.view.ScreenView;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentControlActivity extends RootActivity implements RadioGroup.OnCheckedChangeListener{
	Context mContext = null;
	private RadioButton mRbEnvironment = null;
	private RadioButton mRbDevice = null;
	private FrameLayout mFlContainer = null;
	private ScreenView mScreenView = null;
	private DevicelistView mDevicelistView = null;
	private int currentTab = 1;//当前tab
	private RadioGroup rg_tab;
	private Button btn_back;
	/**
	 * These are static, so other code can read them without a reference to the activity; onCreate
	 * replaces each one with the matching serializable extra from the intent, which is null when
	 * that extra is absent.
	 */
	public static List socketInfoList = new ArrayList();
	public static List curtainInfoList = new ArrayList();
	public static List socketInfoUidList = new ArrayList();
	public static List curtainInfoUidList=new ArrayList();
	public static final String TAG = "EnvironmentControlActivity";
	String callbackKey;//回调使用
	/**
	 * Finishes only when the bundle's device_flag is 103, the value the manage button sends to
	 * DeviceListActivity; a missing flag reads as 0 and any other value is ignored.
	 */
	private CallbackBundle mCallbackBundle = new CallbackBundle() {
		@Override
		public void callback(Bundle data) {
			int device_flag = data.getInt("device_flag");
			if (103 == device_flag) {
				finish();
			}
		}

		@Override
		public void IMcallback(List list) {

		}
	};
	enum SelectViewType{
		Environment,
		Device;
	}
	/**
	 * Clears the container, creates the chosen view on first use and reuses it afterwards, adds
	 * its root view, makes the container visible if it was GONE, and colours the selected tab's
	 * text white and the other light blue.
	 */
	private void showSelectView(SelectViewType selectViewType) {
		switch (selectViewType) {
		case Environment:
			this.mFlContainer.removeAllViews();
			if (this.mScreenView == null) {
				this.mScreenView = new ScreenView(this.mContext);
			}
			this.mFlContainer.addView(this.mScreenView.getView());
			if (View.GONE == this.mFlContainer.getVisibility()) {
				this.mFlContainer.setVisibility(View.VISIBLE);
			}
			mRbEnvironment.setTextColor(getResources().getColor(R.color.white));
			mRbDevice.setTextColor(getResources().getColor(R.color.lightblue));
			break;
		case Device:
			this.mFlContainer.removeAllViews();
			if (this.mDevicelistView == null) {
				this.mDevicelistView = new DevicelistView(this.mContext);
			}
			this.mFlContainer.addView(this.mDevicelistView.getView());
			if (View.GONE == this.mFlContainer.getVisibility()) {
				this.mFlContainer.setVisibility(View.VISIBLE);
			}
			mRbEnvironment.setTextColor(getResources().getColor(R.color.lightblue));
			mRbDevice.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int optionId) {
		switch (optionId) {
			case R.id.screen:
				// currentTab records the choice as 1 for the environment tab and 2 for the device
				// tab.
				currentTab = 1;
				showSelectView(SelectViewType.Environment);
				break;
			case R.id.device:
				currentTab = 2;
				showSelectView(SelectViewType.Device);
				break;
			default:
				break;
		}
	}

	private View.OnClickListener btn_devicelistClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Sends the key registered in onCreate together with flag 103, the value
			// mCallbackBundle checks before finishing.
			Intent devicelist = new Intent(mContext, DeviceListActivity.class);
			devicelist.putExtra("key", callbackKey);
			devicelist.putExtra("device_flag", 103);
			startActivity(devicelist);
		}
	};

	private View.OnClickListener btn_backClick = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.environment_layout);
		socketInfoList= (List) getIntent().getSerializableExtra("socketInfoList");
		curtainInfoList= (List) getIntent().getSerializableExtra("curtainInfoList");
		socketInfoUidList= (List) getIntent().getSerializableExtra("socketInfoUidList");
		curtainInfoUidList= (List) getIntent().getSerializableExtra("curtainInfoUidList");
		mContext = this;

		mRbEnvironment = (RadioButton) findViewById(R.id.screen);
		mRbDevice = (RadioButton) findViewById(R.id.device);
		mFlContainer = (FrameLayout) findViewById(R.id.fl_container);

		btn_back = (Button) findViewById(R.id.btn_nav);
		btn_back.setOnClickListener(btn_backClick);

		rg_tab = (RadioGroup) findViewById(R.id.rg_btns);
		rg_tab.setOnCheckedChangeListener(this);

		TextView tvManage = (TextView) findViewById(R.id.btn_manage);
		tvManage.setOnClickListener(btn_devicelistClick);
		tvManage.setBackgroundResource(R.drawable.ic_device_press);

		// The class name serves both as the registration key below and as the key extra sent by
		// the manage button, so the two stay the same string.
		callbackKey = this.getClass().getName();
		// 注册回掉
		CallbackUtils.registerCallback(callbackKey, CallbackBundleType.CALLBACK_DEVICE_FINISH, mCallbackBundle);
		// Shows the environment view at start, because registering the listener does not itself
		// call onCheckedChanged.
		showSelectView(SelectViewType.Environment);
	}
	public void onDestroy() {
		super.onDestroy();
		// Detaches the cached tab views from the container when the activity goes away.
		this.mFlContainer.removeAllViews();
	}
	public void onPause() {
		super.onPause();
	}
	public void onResume() {
		super.onResume();
	}
}
