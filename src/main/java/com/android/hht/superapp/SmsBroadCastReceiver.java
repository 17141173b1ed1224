/*
 * Receives device reports carried as the "dinfo" extra for a DeviceControlActivity or
 * DeviceListActivity. Curtains and sockets are sorted into that activity's lists, deduplicated by
 * UID, and the flag that MyTimerTask polls is raised. Each constructor sets one target and nulls
 * the other, and onReceive passes the call on to the matching branch. DeviceControlActivity
 * registers it for the action "com.feibi.callback".
 */
package com.android.hht.superapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fbee.zllctl.DeviceInfo;

class SmsBroadCastReceiver extends BroadcastReceiver {
	SmsBroadCastReceiver(final DeviceControlActivity activity){
		super();
		this.activity = activity;
		listActivity = null;
	}
	final DeviceControlActivity activity;

	
	public void onReceive(Context context, Intent intent) {			
			if (listActivity != null) {
				onReceive(listActivity, context, intent);
				return;
			}
			activity.deviceInfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
			
			DeviceInfo info = new DeviceInfo();
			 info =  activity.deviceInfo;
			// A curtain must match the default curtain name exactly, while a socket only has to
			// contain the default socket name, so a longer name holding that text still counts as
			// a socket.
			if (info.getDeviceName().equals(activity.mcontext.getString(R.string.curtain_default_name))) {//判断是否有窗帘设备
				// The UID list is the duplicate check; a device and its UID are added together, so
				// each device list stays in step with its UID list.
				if(!activity.curtainInfoUidList.contains(info.getUId())){//判断链表里面是否有该UID	
					activity.curtainInfoUidList.add(info.getUId());
					activity.curtainInfoList.add(info);
				}
				// Raised even for a UID already seen, so a repeated report still makes the timer
				// refresh the entry.
				activity.  flag = true;

			}
			if (info.getDeviceName().contains(activity.mcontext.getString(R.string.socket_default_name))) {//判断是否有插座设备
				if(!activity.socketInfoUidList.contains(info.getUId())){//判断链表里面是否有该UID					
					activity.socketInfoUidList.add(info.getUId());
					activity.socketInfoList.add(info);	
				}
				activity. flag = true;
			}	
			
		}
	
	final DeviceListActivity listActivity;

	SmsBroadCastReceiver(DeviceListActivity device){
		activity = null;
		listActivity = device;
	}

	private void onReceive(DeviceListActivity activity, Context context, Intent intent) {
		activity.deviceInfo = (DeviceInfo) intent.getSerializableExtra("dinfo");
		DeviceInfo deviceinfo = new DeviceInfo();
		deviceinfo = activity.deviceInfo;
		// In this variant both names must match exactly, using the curtain and socket strings.
		if (deviceinfo.getDeviceName().equals(activity.mcontext.getString(R.string.curtain))) {
			if (!activity.curtainInfoUidList.contains(deviceinfo.getUId())) {
				activity.curtainInfoUidList.add(deviceinfo.getUId());
				activity.curtainInfoList.add(deviceinfo);
            }
			activity.flags = true;
		}
		if (deviceinfo.getDeviceName().equals(activity.mcontext.getString(R.string.socket))) {
			if (!activity.socketInfoUidList.contains(deviceinfo.getUId())) {
				activity.socketInfoUidList.add(deviceinfo.getUId());
				activity.socketInfoList.add(deviceinfo);
            }
			activity.flags = true;
		}
	}
	}
