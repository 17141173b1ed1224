package com.android.hht.superapp.view;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.android.hht.superapp.EnvironmentControlActivity;
import com.android.hht.superapp.adapter.DeviceAdapter;
import com.fbee.zllctl.Serial;

import java.util.ArrayList;

/**
 * Device page: the sockets and curtains found by the environment control screen, in one list.
 * The serial link is static so a network change can release it.
 */
public class DevicelistView {
	public static Serial serial;
	private ListView mView;

	public DevicelistView(Context context) {
		serial = new Serial();
		serial.setmContext(context);
		ArrayList devices = new ArrayList(EnvironmentControlActivity.socketInfoList);
		devices.addAll(EnvironmentControlActivity.curtainInfoList);
		mView = new ListView(context);
		mView.setAdapter(new DeviceAdapter(context, devices));
	}

	public View getView() {
		return mView;
	}
}
