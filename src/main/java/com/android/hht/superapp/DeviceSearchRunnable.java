/*
 * Fetches the device list over HTTP on a worker thread for DeviceControlActivity and reports
 * through its handler. It clears the shared deviceList, then restarts the environment search so
 * the environment entry is added again later. It then appends one entry for each element of the
 * "data" array.
 */
package com.android.hht.superapp;

import com.android.hht.superapp.entity.DeviceInfo;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.http.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeviceSearchRunnable implements Runnable {
	DeviceSearchRunnable(final DeviceControlActivity activity){
		this.activity = activity;
	}
	final DeviceControlActivity activity;

	public void run() {
		activity.deviceList.clear();
		activity.searchEnvironmentControlDevice();
		JSONObject json = HttpUtils.getJson("api/device");
		
		LogUtils.e("DeviceControlActivity", "-----searchDevice-----:"+json);
		if (json != null) {
			try {
				JSONArray jsonArray = json.getJSONArray("data");
				int length = jsonArray.length();
				// An empty array still posts DEVICE_SEARCH, so the screen shows an empty list; a
				// missing dev_id, dev_type or dev_name stops the parse and posts
				// DEVICE_SEARCH_FAILED instead.
				if (length > 0) {
					for (int i = 0; i < length; i++) {
						JSONObject deviceJsonObj = jsonArray.getJSONObject(i);
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setDeviceId(deviceJsonObj
								.getInt("dev_id"));
						deviceInfo.setDeviceType(deviceJsonObj
								.getString("dev_type"));
						deviceInfo
								.setDeviceName(deviceJsonObj
										.getString("dev_name"));
						activity.deviceList.add(deviceInfo);
					}
				}
				
				activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_SEARCH);
			} catch (JSONException e) {
				e.printStackTrace();
				activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_SEARCH_FAILED);
			}

		} else {
			activity.handler.sendEmptyMessage(DeviceControlActivity.DEVICE_SEARCH_FAILED);
		}
	}

}
