package com.android.hht.superapp;

import android.os.Bundle;
import android.os.Message;

import com.android.hht.superapp.entity.HxmMsgEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;

import org.json.JSONObject;

/**
 * 发送消息
 */
class HxmActivity$SendMsgThread extends Thread {

	HxmMsgEntity mHxmMsgEntity = null;

	final HxmActivity activity;

	public HxmActivity$SendMsgThread(final HxmActivity hxmActivity,
			HxmMsgEntity entity) {
		activity = hxmActivity;
		mHxmMsgEntity = entity;
	}

	@Override
	public void run() {
		super.run();

		Bundle data = new Bundle();
		// Built before the request so that both the success and failure messages carry the entity.
		data.putSerializable("entity", mHxmMsgEntity);
		try {
			JSONObject result = HttpDao.userMsg(activity.myUid, mHxmMsgEntity.msg);
			if (result != null) {
				LogUtils.e("HxmActivity", "send user msg result = "
						+ result.toString());
				boolean isSuccess = result.optBoolean("success");
				// A null result, false, or any exception falls through to the failure message
				// below.
				if (isSuccess) {
					try {
						// 发送成功
						Message msg = activity.mHandler.obtainMessage(100);
						msg.setData(data);
						activity.mHandler.sendMessage(msg);
						// Returning here keeps the failure message from also being sent.
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送失败
		try {
			Message msg = activity.mHandler.obtainMessage(200);
			msg.setData(data);
			activity.mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
