/*
 * Turns AV SDK broadcasts into updates of a GroupPhoneActivity call screen by matching each action
 * string in a fixed chain, then setting the activity's shared fields or calling its methods.
 * Surface creation starts the call: the speaker sets up the group, room-info request and
 * heartbeat, while a listener asks for the host's view. Camera completions store their error code
 * on the activity, and the surface-creation branch reads that same mOnOffCameraErrorCode.
 */
package com.android.hht.superapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.hht.superapp.avcontrol.Util;
import com.android.hht.superapp.avsdk.ExternalCaptureThread;

class AvActionReceiver extends BroadcastReceiver {
	final GroupPhoneActivity activity;

	AvActionReceiver(GroupPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.d("GroupPhoneActivity", "onReceive action = " + action);

		if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {//SurfaceView创建成功的广播
			activity.locateCameraPreview();

			activity.wakeLock.acquire();

			if (activity.mGroupPhoneInfoEntity.bIsSpeaker) {
				activity.initTIMGroup();
				activity.mIsSuccess = true;

				// Read before the UI refresh: if the camera is reported enabled, a failed toggle
				// is shown as an off failure, otherwise as an on failure.
				boolean bAcountControlOpen = activity.mQavsdkControl.getIsEnableCamera();

				activity.refreshCameraUI();
				// A nonzero code left by an earlier enable or capture completion means that toggle
				// failed, so the in-progress flag is cleared and the UI refreshed again to show
				// it.
				if (activity.mOnOffCameraErrorCode != 0) {
					activity.showDialog(bAcountControlOpen ? GroupPhoneActivity.DIALOG_OFF_CAMERA_FAILED : GroupPhoneActivity.DIALOG_ON_CAMERA_FAILED);
					activity.mQavsdkControl.setIsInOnOffCamera(false);
					activity.refreshCameraUI();
				}
				// GET_ROOM_INFO is also posted on ACTION_INSERT_ROOM_TO_SERVER_COMPLETE. A delay of
				// 0 queues it on the handler instead of running it inline.
				activity.mHandler.sendEmptyMessageDelayed(GroupPhoneActivity.GET_ROOM_INFO, 0);

				activity.mQavsdkControl.setRequestCount(0);

				// The heartbeat task first runs after 1000 ms and then every 10000 ms on the
				// activity's timer.
				activity.mHeartClickTimer.schedule(activity.mHeartClickTask, 1000, 10000);
			} else {
				// A listener only asks for the host's view here; joining and setting up the group
				// happen in the ACTION_VIDEO_SHOW branch.
				activity.requestView(activity.mHostIdentifier);
			}
		} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
			String id = intent.getStringExtra("identifier");
			// Video for the previously recorded identifier is turned off in slot 0 before the new
			// identifier replaces it; if none was recorded, only the replacement happens.
			if (!TextUtils.isEmpty(activity.mRecvIdentifier)) {
				activity.mQavsdkControl.setRemoteHasVideo(false, activity.mRecvIdentifier, activity.mVideoSrcType,
						0);
			}
			activity.mRecvIdentifier = id;
		} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {
			String id = intent.getStringExtra("identifier");

			Log.d("GroupPhoneActivity", "onReceive ACTION_VIDEO_SHOW  id " + id);

			activity.mRecvIdentifier = id;
			// The remote video goes into slot 0; the following steps join the group, load and show
			// members, then hide the init waiting dialog.
			activity.mQavsdkControl.setRemoteHasVideo(true, activity.mRecvIdentifier, activity.mVideoSrcType,
					0);
			activity.joinGroup();
			activity.initTIMGroup();
			activity.mIsSuccess = true;
			activity.getMemberInfo();
			activity.onMemberEnter();
			activity.showMember();
			Util.switchWaitingDialog(activity.mContext, activity.mDialogInit, GroupPhoneActivity.DIALOG_INIT, false);

		} else
			// 更新廣播
		if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {	//打开或关闭摄像头的广播
			Log.d("GroupPhoneActivity", "onClick ACTION_ENABLE_CAMERA_COMPLETE    status " + activity.mQavsdkControl.getIsEnableCamera());
			activity.refreshCameraUI();
			// The error code defaults to 0 and isEnable to false when the extras are missing, so a
			// bare broadcast counts as a successful disable.
			activity.mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);
			boolean isEnable = intent.getBooleanExtra("isEnable", false);

			if (activity.mOnOffCameraErrorCode == 0) {
				if (!activity.mIsPaused) {
					Log.d("GroupPhoneActivity", "ACTION_ENABLE_CAMERA_COMPLETE mHostIdentifier " + activity.mHostIdentifier);
					// Local video is tied to an id built as userID_sign_1, for example user 42
					// with sign "ab" gives "42_ab_1"; this is skipped while the activity is
					// paused.
					activity.mQavsdkControl.setSelfId(new StringBuilder(String.valueOf(activity.mCurUserID)).append("_")
							.append(activity.mCurUserSign).append("_1").toString());
					activity.mQavsdkControl.setLocalHasVideo(isEnable,
							new StringBuilder(String.valueOf(activity.mCurUserID)).append("_").append(activity.mCurUserSign)
									.append("_1").toString());
				}
			} else {
				activity.showDialog(isEnable ? GroupPhoneActivity.DIALOG_ON_CAMERA_FAILED : GroupPhoneActivity.DIALOG_OFF_CAMERA_FAILED);
			}

			// Runs after success and failure alike, so whenever the current camera is not the
			// front one, a switch is requested.
			if (activity.currentCameraIsFront == false) {
				//如果现在不是前置摄像头，先切换到前置摄像头
				Log.d("GroupPhoneActivity", " onSwitchCamera!!ACTION_ENABLE_CAMERA_COMPLETE and lastTime is backCamera :  "
						+ activity.mQavsdkControl.getIsInOnOffCamera());
				activity.onSwitchCamera();
			}

		} else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE")) {	//打开或关闭外部采集
			activity.refreshCameraUI();
			activity.mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);
			boolean isEnable = intent.getBooleanExtra("isEnable", false);

			if (activity.mOnOffCameraErrorCode == 0) {
				if (isEnable) {//开启外部采集
					// Each successful enable starts a fresh capture thread; disable clears canRun
					// on the running one and drops the reference.
					activity.inputStreamThread = new ExternalCaptureThread(activity.getApplicationContext());
					activity.inputStreamThread.start();
				} else {//关闭外部采集
					if (activity.inputStreamThread != null) {
						activity.inputStreamThread.canRun = false;
						activity.inputStreamThread = null;
					}
				}
			}
		} else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {	//切换摄像头的广播
			Log.d("GroupPhoneActivity", " onSwitchCamera!! ACTION_SWITCH_CAMERA_COMPLETE  " + activity.mQavsdkControl.getIsInOnOffCamera());
			activity.refreshCameraUI();
			activity.mSwitchCameraErrorCode = intent.getIntExtra("av_error_result", 0);
			boolean isFront = intent.getBooleanExtra("isFront", false);
			// On failure the isFront extra picks the dialog; on success the front or back state is
			// read back from the control rather than from the extra.
			if (activity.mSwitchCameraErrorCode != 0) {
				activity.showDialog(isFront ? GroupPhoneActivity.DIALOG_SWITCH_FRONT_CAMERA_FAILED : GroupPhoneActivity.DIALOG_SWITCH_BACK_CAMERA_FAILED);
			} else {
				activity.currentCameraIsFront = activity.mQavsdkControl.getIsFrontCamera();
				Log.d("GroupPhoneActivity", "onSwitchCamera  " + activity.currentCameraIsFront);
			}
		} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
			int updateType = intent.getIntExtra("index", 0);
			String memberChangeList[] = intent.getStringArrayExtra("data");
			activity.onMemberChange(updateType, memberChangeList);

		} else if (action.equals("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE")) {

			Log.w("GroupPhoneActivity", "getMemberInfo isHandleMemberRoomSuccess " + activity.mQavsdkApplication.isHandleMemberRoomSuccess()
					+ " now is time ");
			activity.mHandler.sendEmptyMessageDelayed(GroupPhoneActivity.GET_ROOM_INFO, 0);
		}

		else if (action.equals("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT")) {
			activity.selectIdentier = intent.getStringExtra("identifier");
			Log.d("GroupPhoneActivity", "onReceive inviteVC selectIdentier " + activity.selectIdentier);
			// The identifier is stored before this check, so selectIdentier changes even when the
			// invite is refused because that member already holds a view slot.
			if (activity.viewIndex != null && activity.viewIndex.containsKey(activity.selectIdentier)) {
				Toast.makeText(activity, "you can't allowed to invite the same people", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.sendMaskViewStatus(activity.selectIdentier);
			activity.sendVCInvitation(activity.selectIdentier);

		} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW")) {
			String id = intent.getStringExtra("identifier");
			activity.mRecvIdentifier = id;
			// The view slot comes from viewIndex for this member, unlike the host branches above,
			// which pass slot 0.
			int index = (Integer) activity.viewIndex.get(activity.mRecvIdentifier);
			Log.d("GroupPhoneActivity", "onReceive ACTION_VIDEO_SHOW  id " + id + " viewindex " + index);
			activity.mQavsdkControl.setRemoteHasVideo(true, activity.mRecvIdentifier, activity.mVideoSrcType,
					index);
		} else if (action.equals("com.tencent.avsdk.ACTION_SHOW_VIDEO_MEMBER_INFO")) {
			String id = intent.getStringExtra("identifier");
			activity.showVideoMemberInfo(id);

		} else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_MEMBER_VIDEOCHAT")) {
			String id = intent.getStringExtra("identifier");
			activity.closeVideoMemberByHost(id);

		}

	}
}
