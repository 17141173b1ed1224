/*
 * Maps handler message codes to activity actions: member and wall-time updates, exit completion,
 * closing the video, fetching room info, and a toast for each of two send errors.
 */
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
		// CLOSE_VIDEO and IM_HOST_LEAVE both close the video, and unknown codes are ignored.
		// Returning false lets the Handler's own handleMessage run too.
		switch (msg.what) {
		case GroupPhoneActivity.UPDAT_MEMBER:
			activity.updateMemberView();
			break;
		case GroupPhoneActivity.UPDAT_WALL_TIME_TIMER_TASK:
			activity.updateWallTime();
			break;
		case GroupPhoneActivity.MEMBER_EXIT_COMPLETE:
			activity.sendCloseMsg();
			break;
		case GroupPhoneActivity.CLOSE_VIDEO:
			activity.onCloseVideo();
			break;
		case GroupPhoneActivity.IM_HOST_LEAVE:
			activity.onCloseVideo();
			break;
		case GroupPhoneActivity.GET_ROOM_INFO:
			activity.getMemberInfo();
			break;
		case GroupPhoneActivity.ERROR_MESSAGE_TOO_LONG:
			// This toast uses the activity's base context and short duration to tell the user that
			// the message was too long and was not sent.
			Toast.makeText(activity.getBaseContext(),
					"消息太长，发送失败", Toast.LENGTH_SHORT).show();;
			break;
		case GroupPhoneActivity.ERROR_ACCOUNT_NOT_EXIT:
			// This toast tells the user that the other account does not exist or has never logged
			// in.
			Toast.makeText(activity.getBaseContext(),
					"对方账号不存在或未登陆过！", Toast.LENGTH_SHORT).show();
		default:
			break;
		}
		return false;
	}
	
	final GroupPhoneActivity activity;
}
