/*
 * Shows the classroom devices found on the local network and opens a control screen for the one
 * tapped. onCreate starts two searches in parallel. UdpSearchRunnable waits for a device
 * broadcast, sets the host URL and posts DEVICE_DATA, after which DeviceSearchRunnable fetches the
 * device list over HTTP. The environment search starts GetDeviceThread for the gateway, a
 * MyTimerTask poll started through GetflagThread, and SmsBroadCastReceiver, which gathers curtains
 * and sockets and raises flag so that the timer adds one "environment" entry. deviceList, flag and
 * isRuning are shared between the main thread and these workers, and handler brings every result
 * back to the UI.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.DeviceAdapter;
import com.android.hht.superapp.view.RadarView;
import com.android.hht.superapp.view.RadarView.RadarClickListener;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 设备控制列表
 *
 */
public class DeviceControlActivity extends Activity implements View.OnClickListener,
	 AdapterView.OnItemClickListener,RadarClickListener{
	private static final String TAG="DeviceControlActivity";
	
	static final int DEVICE_DATA = 0x00;
	static final int DEVICE_SEARCH = 0x01;
	static final int DEVICE_SEARCH_FAILED = 0x02;
	List socketInfoList = new ArrayList();
	List socketInfoUidList = new ArrayList();
	List curtainInfoList = new ArrayList();
	List curtainInfoUidList = new ArrayList();
	
	RadarView radarView;
	TextView tipsTextView;
	ListView deviceListView;
	ArrayList deviceList;
	DeviceAdapter adapter;
	
	/**
	 * Static, and replaced by GetDeviceThread on every environment search.
	 */
	public static Serial serial;


	/**
	 * Keeps UdpSearchRunnable's receive loop going; onDestroy clears it to end the loop, and a
	 * radar click sets it again before a new search.
	 */
	boolean isRuning = true;
	DeviceInfo deviceInfo;
	private SmsBroadCastReceiver smsBroadCastReceiver;
	/**
	 * Set by SmsBroadCastReceiver when a curtain or socket arrives, polled by MyTimerTask, and
	 * cleared by it after it adds the environment entry.
	 */
	public boolean flag = false;
	public boolean envirflags = false;
	public Timer timer;
    Context mcontext = null;

	static {
		// Loads the native library zllcmd once, when this class is first initialized.
		System.loadLibrary("zllcmd");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.devicecontrol_activity);
		mcontext=this;
		initView();
		// The UDP search and the environment search start together; the HTTP device list is
		// requested only after the UDP search finds a host.
		searchDeviceDataUdp();
		searchEnvironmentControlDevice();
		
		MobclickAgent.onEvent(DeviceControlActivity.this,
				"equipment_control", "设备控制");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRuning = false;
		if (smsBroadCastReceiver != null) {
			// Removes the receiver registered by the most recent environment search.
			unregisterReceiver(smsBroadCastReceiver);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	private void initView() {
		radarView = (RadarView) findViewById(R.id.radarview);
		tipsTextView = (TextView) findViewById(R.id.radar_tips_tv);
		deviceListView = (ListView) findViewById(R.id.device_list);
		
		Button cannelView = (Button) findViewById(R.id.cannel_btn);
		TextView headView=(TextView)findViewById(R.id.headTextView);

		// 监听事件
		headView.setText(R.string.recommend_selector_equipment);
		radarView.setRadarClickListener(this);
		cannelView.setOnClickListener(this);
		deviceListView.setOnItemClickListener(this);

		// Written by the search thread and the timer thread; the adapter is only ever given copies
		// of it.
		deviceList = new ArrayList();
	}
	final void searchDevice(){
		new Thread(new DeviceSearchRunnable(this)).start();		
	}

	private void searchDeviceDataUdp() {
		new Thread(new UdpSearchRunnable(this)).start();
	}
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by UdpSearchRunnable once the host URL is known, so the HTTP list is fetched
			// only after that.
			case DEVICE_DATA:
				searchDevice();
				break;
			case DEVICE_SEARCH:
				// the list shown is a copy: the search and the gateway's timer change deviceList on their threads
				if (adapter == null) {
					adapter = new DeviceAdapter(DeviceControlActivity.this,
							new ArrayList(deviceList));
					deviceListView.setAdapter(adapter);
				} else {
					adapter.setData(new ArrayList(deviceList));
				}
				radarView.setIsScan(false);
				tipsTextView.setText(mcontext.getResources().getString(R.string.radar_tips_completed));
				break;
			// A failed search only stops the radar and shows the completed text; the list keeps
			// what it last showed.
			case DEVICE_SEARCH_FAILED:
				radarView.setIsScan(false);
				tipsTextView.setText(mcontext.getResources().getString(R.string.radar_tips_completed));
				break;

			default:
				break;
			}
		};
	};
	
	//加载环境控制设备
	final void searchEnvironmentControlDevice(){
		// Each call starts a new poll timer and a new gateway connection. It runs from onCreate,
		// from a radar click and from DeviceSearchRunnable's worker thread, after the list was
		// cleared, so the environment entry gets added back.
		new Thread(new GetflagThread(this)).start();	
		
		new Thread(new GetDeviceThread(this)).start();
		// Dropping the previous receiver first keeps repeated searches from leaving several
		// receivers registered at once.
		if (smsBroadCastReceiver != null) {
			unregisterReceiver(smsBroadCastReceiver);
		}
		smsBroadCastReceiver = new SmsBroadCastReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.feibi.callback");
			registerReceiver(smsBroadCastReceiver, intentFilter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cannel_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Read from the adapter's copy, so the position matches the row shown.
		com.android.hht.superapp.entity.DeviceInfo info = (com.android.hht.superapp.entity.DeviceInfo) adapter.getItem(position);
		String dev_type = info.getDeviceType();
		// Routes by type: panel or panelops, visualizer, whiteboard, or environment; any other
		// type does nothing.
		if ("panel".equals(dev_type)||"panelops".equals(dev_type)) {
			Intent screenIntent = new Intent(this, DevicePingActivity.class);
			screenIntent.putExtra("device_name", info.getDeviceName());
			screenIntent.putExtra("device_type", dev_type);
			startActivity(screenIntent);
		} else if ("visualizer".equals(dev_type)) {
			Intent boardIntent = new Intent(this, DeviceZhanActivity.class);
			boardIntent.putExtra("device_name", info.getDeviceName());
			startActivity(boardIntent);
		} else if ("whiteboard".equals(dev_type)) {
			Intent boardIntent = new Intent(this, DeviceYiActivity.class);
			boardIntent.putExtra("device_name", info.getDeviceName());
			startActivity(boardIntent);
		}else if ("environment".equals(dev_type)) {
			Intent boardIntent = new Intent(this, EnvironmentControlActivity.class);
			boardIntent.putExtra("device_name", info.getDeviceName());
			// The four fields are ArrayLists, so these casts hold; they carry the curtains and
			// sockets gathered by SmsBroadCastReceiver.
			boardIntent.putExtra("socketInfoList", (Serializable)socketInfoList);
			boardIntent.putExtra("curtainInfoList", (Serializable)curtainInfoList);
			boardIntent.putExtra("socketInfoUidList", (Serializable)socketInfoUidList);
			boardIntent.putExtra("curtainInfoUidList", (Serializable)curtainInfoUidList);
			startActivity(boardIntent);
		}

	}
	@Override
	public void radarClickListener(boolean isEable) {
		tipsTextView.setText(mcontext.getResources().getString(R.string.radar_tips_progress));
		isRuning = true;
		searchDeviceDataUdp();
		searchEnvironmentControlDevice();
	}
}
