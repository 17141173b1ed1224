/*
 * Lists the devices reported by the server's "api/device" endpoint and opens a control screen for
 * the one the user taps. searchDevice fills deviceList on a worker thread and also starts the
 * environment-control search and its broadcast receiver. It then posts DEVICE_SEARCH to handler,
 * which shows a copy of the list on the UI thread. The "device_flag" extra names the screen that
 * opened this list. Tapping a device of that same type just finishes. Otherwise the new screen
 * opens, the opener is told through CallbackUtils to close, and this list finishes.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.hht.superapp.adapter.DeviceAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 设备列表
 */
public class DeviceListActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	static final int DEVICE_SEARCH = 1;
	/**
	 * Posted only when the "api/device" request returns null and envirflags is false.
	 */
	private static final int DEVICE_SEARCH_FAILED = 2;
	
	public static Serial serial;
	/**
	 * 设备列表
	 */
	ArrayList deviceList;

	/**
	 * 设备列表listview
	 */
	ListView deviceListView;

	/**
	 * 设备列表适配器
	 */
	DeviceAdapter adapter;

	/**
	 * 回调
	 */
	private String callbackKey;

	/**
	 * The caller's screen type from the "device_flag" extra: 100 panel, 101 visualizer, 102
	 * whiteboard, 103 environment, 104 panelops. It is 0 when the extra is absent, which matches
	 * no type, so every tap opens a screen.
	 */
	private int flag;
	
	/* 插座信息列表 */
	public List socketInfoList = new ArrayList();
	/**
	 * Like socketInfoList, these are ArrayLists, so the Serializable casts in onItemClick succeed.
	 */
	public List socketInfoUidList = new ArrayList();
	public List curtainInfoList = new ArrayList();
	public List curtainInfoUidList = new ArrayList();
	public boolean flags = false;
	/**
	 * When true, a failed "api/device" request shows no failure toast.
	 */
	public boolean envirflags = false;
	 
	public Timer timer;
	DeviceInfo deviceInfo;
	private SmsBroadCastReceiver smsBroadCastReceiver;
	Context mcontext = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			searchDevice();
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there even though the
	 * messages are posted from the search thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DEVICE_SEARCH:
				AppUtils.dismissLoading();
				// the list shown is a copy: the search and the gateway's timer change deviceList on their threads
				ArrayList shown;
				synchronized (deviceList) {
					shown = new ArrayList(deviceList);
				}
				// The adapter is made on the first DEVICE_SEARCH and is only fed new data
				// afterwards; onItemClick reads the tapped item from it.
				if (null == adapter) {
					adapter = new DeviceAdapter(DeviceListActivity.this,
							shown);
					deviceListView.setAdapter(adapter);
				} else {
					adapter.setData(shown);
				}
				break;
			case DEVICE_SEARCH_FAILED:
				AppUtils.dismissLoading();
				AppUtils.showToast(DeviceListActivity.this,
						R.string.device_search_failed);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		mcontext = this;
		
		callbackKey = getIntent().getStringExtra("key");
		flag = getIntent().getIntExtra("device_flag", 0);
		Button btnRefresh = (Button) findViewById(R.id.btn_refresh);
		deviceListView = (ListView) findViewById(R.id.data_list);
		deviceListView.setOnItemClickListener(this);
		btnRefresh.setOnClickListener(this);

		// Must exist before searchDevice is called, because its thread locks on this list.
		deviceList = new ArrayList();
		searchDevice();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		com.android.hht.superapp.entity.DeviceInfo deviceInfo =
				(com.android.hht.superapp.entity.DeviceInfo) adapter.getItem(position);
		String deviceName = deviceInfo.getDeviceName();
		String deviceType = deviceInfo.getDeviceType();
		
		// A "panel" device and any unknown type share the default branch and open
		// DevicePingActivity; a null type would throw here. Example: with flag 102, a "panel" tap
		// opens DevicePingActivity, and startToActivity's callback closes the whiteboard screen.
		switch (deviceType) {
		case "panel":
		default:
			if (100 == flag) {
				finish();
			} else {
				startToActivity(DevicePingActivity.class, deviceName,
						deviceType);
			}
			break;
		case "panelops":
			if (104 == flag) {
				finish();
			} else {
				startToActivity(DevicePingActivity.class, deviceName,
						deviceType);
			}
			break;
		case "whiteboard":
			if (102 == flag) {
				finish();
			} else {
				startToActivity(DeviceYiActivity.class, deviceName, deviceType);
			}
			break;
		case "environment":
			if (103 == flag) {
				finish();
			} else {
				// Unlike the other branches, this starts the screen directly, so no close callback
				// is sent and this list stays open.
				Intent intent =new Intent(DeviceListActivity.this, EnvironmentControlActivity.class);             
				intent.putExtra("device_name", deviceName);             
				intent.putExtra("socketInfoList", (Serializable) socketInfoList);
				intent.putExtra("curtainInfoList", (Serializable) curtainInfoList); 
				intent.putExtra("socketInfoUidList", (Serializable) socketInfoUidList);
				intent.putExtra("curtainInfoUidList", (Serializable) curtainInfoUidList); 
				startActivity(intent);  
			}
			break;
		case "visualizer":
			if (101 == flag) {
				finish();
			} else {
				startToActivity(DeviceZhanActivity.class, deviceName,
						deviceType);
			}
			break;
		}

		
	}

	private void searchDevice() {
		AppUtils.showLoading(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Clearing and then posting shows an empty list and dismisses the loading
				// indicator before the slower requests start.
				synchronized (deviceList) {
					deviceList.clear();
				}
				handler.sendEmptyMessage(DEVICE_SEARCH);
				
				// Runs on this worker thread, before the server request below.
				searchEnvironmentControlDevice();

				JSONObject responseJson = JsonResultParser
						.getJsonObject("api/device");
				// A null response counts as a failed request.
				if (responseJson != null) {
					try {
						// A missing "data" array, or a missing field in any entry, throws
						// JSONException. Entries added before that stay in deviceList, but no
						// second DEVICE_SEARCH is posted.
						JSONArray jsonArr = responseJson.getJSONArray("data");

						int deviceTotal = jsonArr.length();
						for (int i = 0; i < deviceTotal; i++) {
							JSONObject deviceJson = jsonArr.getJSONObject(i);
							com.android.hht.superapp.entity.DeviceInfo deviceInfo = 
									new com.android.hht.superapp.entity.DeviceInfo();
							deviceInfo.setDeviceId(deviceJson.getInt("dev_id"));
							deviceInfo.setDeviceType(deviceJson
									.getString("dev_type"));
							deviceInfo.setDeviceName(deviceJson
									.getString("dev_name"));
							// Each add is locked, matching the handler's locked copy, so the UI
							// never copies the list mid-change.
							synchronized (deviceList) {
								deviceList.add(deviceInfo);
							}
						}

					
				handler.sendEmptyMessage(DEVICE_SEARCH);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					if (!envirflags) {
						handler.sendEmptyMessage(DEVICE_SEARCH_FAILED);
					}
				}
			}

			
		}).start();
	}
	/* 搜索环控设备 */
	final void searchEnvironmentControlDevice(){
		// Dropping the previous receiver keeps only one registered when refresh is pressed again.
		if(smsBroadCastReceiver != null){
			unregisterReceiver(smsBroadCastReceiver);
		}
		/**
		 * 设置定时器 扫描是否有设备
		 * */
		new Thread(new GetflagThread(DeviceListActivity.this)).start();
		
		smsBroadCastReceiver = new SmsBroadCastReceiver(this);
		
		/**
		 * get所有设备
		 */
		new Thread(new GetDeviceThread(this)).start();
		
		/**
		 * 监听设备
		 * */
        IntentFilter inFilter = new IntentFilter();
		// The receiver gets only this action and stays registered until the next search or
		// onDestroy.
		inFilter.addAction("com.feibi.callback");
		registerReceiver(smsBroadCastReceiver, inFilter);
	}

	/**
	 * 打开设备页面，并通知之前的设备页面关闭
	 */
	private void startToActivity(Class activityClass, String deviceName,
			String deviceType) {
		Intent intent = new Intent(DeviceListActivity.this, activityClass);
		intent.putExtra("device_name", deviceName);
		intent.putExtra("device_type", deviceType);
		startActivity(intent);
		Bundle bl = new Bundle();
		// Receivers read only "device_flag". DevicePingActivity closes on 100 or 104 when its type
		// matches, and DeviceYiActivity closes on 102.
		bl.putString("device_type", callbackKey);
		bl.putInt("device_flag", flag);
		CallbackUtils.callCallback(callbackKey,
				CallbackBundleType.CALLBACK_DEVICE_FINISH, bl);
		// Finishing after the start and the callback leaves the new screen in place of both this
		// list and its opener.
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics session that onResume starts.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Still null if no search has reached searchEnvironmentControlDevice yet.
		if(smsBroadCastReceiver != null){
			unregisterReceiver(smsBroadCastReceiver);
		}
    }
	
	static {
		// Loads the native "zllcmd" library once, when the class is initialized; a missing library
		// throws UnsatisfiedLinkError before any instance is made.
		System.loadLibrary("zllcmd");
	}
}
