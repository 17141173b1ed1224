package com.android.hht.superapp;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class HandlerCallback implements Handler.Callback {
	
	HandlerCallback(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Messages 261 and 263 both close the video, and unknown codes are ignored. Returning
		// false lets the Handler's own handleMessage run too.
		switch (msg.what) {
		case 259:
			activity.updateMemberView();
			break;
		case 257:
			activity.updateWallTime();
			break;
		case 260:
			activity.sendCloseMsg();
			break;
		case 261:
			activity.onCloseVideo();
			break;
		case 263:
			activity.onCloseVideo();
			break;
		case 264:
			activity.getMemberInfo();
			break;
		case 1:
			Toast.makeText(activity.getBaseContext(),
					"消息太长，发送失败", Toast.LENGTH_SHORT).show();;
			break;
		case 2:
			Toast.makeText(activity.getBaseContext(),
					"对方账号不存在或未登陆过！", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
		return false;
	}
	
	final GroupPhoneActivity activity;
}
