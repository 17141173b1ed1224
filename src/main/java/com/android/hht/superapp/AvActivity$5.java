package com.android.hht.superapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.hht.superapp.avcontrol.Util;
import com.android.hht.superapp.avsdk.ExternalCaptureThread;

import java.util.Timer;

/**
 * Receiver for AV SDK broadcasts. Each action string has one branch, and unknown actions are
 * ignored.
 */
class AvActivity$5 extends BroadcastReceiver
{
  final AvActivity this$0;

  AvActivity$5(AvActivity activity)
  {
    this.this$0 = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Log.d("AvActivity", "onReceive action = " + action);

    // When the surface is ready, the speaker starts the camera and timers. A listener instead
    // requests the host's view.
    if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
      this.this$0.locateCameraPreview();
      this.this$0.wakeLock.acquire();

      if (this.this$0.mCourseInfoEntity.bIsSpeaker)
      {
        this.this$0.initTIMGroup();

        this.this$0.mIsSuccess = true;

        // The video timer first runs after 1 s and then every 1 s. The heartbeat timer below first
        // runs after 1 s and then every 10 s.
        this.this$0.mVideoTimer = new Timer(true);

        this.this$0.mVideoTimerTask = new AvActivity$VideoTimerTask(this.this$0);

        this.this$0.mVideoTimer.schedule(this.this$0.mVideoTimerTask, 1000L, 1000L);

        this.this$0.mQavsdkControl.toggleEnableCamera();

        // The camera state is read back after the toggle. Here true selects dialog 4 and false
        // selects dialog 2.
        boolean building = this.this$0.mQavsdkControl.getIsEnableCamera();
        this.this$0.refreshCameraUI();

        // This uses the error code left by the last camera-complete broadcast.
        if (this.this$0.mOnOffCameraErrorCode != 0)
        {
          AvActivity avActivity = this.this$0;
          avActivity.showDialog(building?4:2);
          this.this$0.mQavsdkControl.setIsInOnOffCamera(false);
          this.this$0.refreshCameraUI();
        }

        this.this$0.mHandler.sendEmptyMessageDelayed(264, 0L);
        this.this$0.mQavsdkControl.setRequestCount(0);
        this.this$0.mHeartClickTimer.schedule(this.this$0.mHeartClickTask, 1000L, 10000L);
      } else {
        this.this$0.requestView(this.this$0.mHostIdentifier);
      }
    }
    else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
      String closedIdentifier = intent.getStringExtra("identifier");
      // Turns off video for the previous identifier, if one is set, then stores the closed
      // identifier.
      if (!TextUtils.isEmpty(this.this$0.mRecvIdentifier)) {
        this.this$0.mQavsdkControl.setRemoteHasVideo(false, this.this$0.mRecvIdentifier, this.this$0.mVideoSrcType, 0);
      }

      this.this$0.mRecvIdentifier = closedIdentifier;
    }
    else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {
      String shownIdentifier = intent.getStringExtra("identifier");
      Log.d("AvActivity", "onReceive ACTION_VIDEO_SHOW  id " + shownIdentifier);
      // Stored before setRemoteHasVideo, which reads mRecvIdentifier.
      this.this$0.mRecvIdentifier = shownIdentifier;

      this.this$0.mQavsdkControl.setRemoteHasVideo(true, this.this$0.mRecvIdentifier, this.this$0.mVideoSrcType, 0);

      this.this$0.joinGroup();

      this.this$0.initTIMGroup();

      this.this$0.mIsSuccess = true;

      this.this$0.getMemberInfo();

      this.this$0.onMemberEnter();

      // Closes the waiting dialog once remote video shows.
      Util.switchWaitingDialog(this.this$0.mContext, this.this$0.mDialogInit, 0, false);
    } else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
      Log.d("AvActivity", "onClick ACTION_ENABLE_CAMERA_COMPLETE    status " + this.this$0.mQavsdkControl.getIsEnableCamera());

      this.this$0.refreshCameraUI();

      // A missing error extra counts as success (0), and a missing isEnable counts as false.
      this.this$0.mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);

      boolean isEnable = intent.getBooleanExtra("isEnable", false);
      if (this.this$0.mOnOffCameraErrorCode == 0) {
        if (!this.this$0.mIsPaused)
        {
          Log.d("AvActivity", "ACTION_ENABLE_CAMERA_COMPLETE mHostIdentifier " + this.this$0.mHostIdentifier);

          // The self id has the form "userId_sign_1", e.g. "42_abc_1".
          this.this$0.mQavsdkControl.setSelfId(this.this$0.mCurUserID + "_" + this.this$0.mCurUserSign + "_1");

          this.this$0.mQavsdkControl.setLocalHasVideo(isEnable, this.this$0.mCurUserID + "_" + this.this$0.mCurUserSign + "_1");
        }
      }
      else {
        AvActivity avActivity = this.this$0;

        avActivity.showDialog(isEnable?2:4);
      }
      // When the camera last recorded is not the front one, onSwitchCamera runs after every
      // enable-complete, including failed ones.
      if (!this.this$0.currentCameraIsFront) {
        Log.d("AvActivity", " onSwitchCamera!!ACTION_ENABLE_CAMERA_COMPLETE and lastTime is backCamera :  " + this.this$0.mQavsdkControl.getIsInOnOffCamera());
        this.this$0.onSwitchCamera();
      }
    } else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE")) {
      this.this$0.refreshCameraUI();

      this.this$0.mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);

      boolean isEnable = intent.getBooleanExtra("isEnable", false);
      if (this.this$0.mOnOffCameraErrorCode == 0)
        if (isEnable) {
          // Each successful enable starts a new capture thread. A disable clears canRun and drops
          // the reference.
          this.this$0.inputStreamThread = new ExternalCaptureThread(this.this$0.getApplicationContext());

          this.this$0.inputStreamThread.start();
        } else if (this.this$0.inputStreamThread != null) {
          this.this$0.inputStreamThread.canRun = false;
          this.this$0.inputStreamThread = null;
        }
    }
    else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
      Log.d("AvActivity", " onSwitchCamera!! ACTION_SWITCH_CAMERA_COMPLETE  " + this.this$0.mQavsdkControl.getIsInOnOffCamera());

      this.this$0.refreshCameraUI();

      this.this$0.mSwitchCameraErrorCode = intent.getIntExtra("av_error_result", 0);

      boolean isFront = intent.getBooleanExtra("isFront", false);
      if (this.this$0.mSwitchCameraErrorCode != 0) {
        AvActivity avActivity = this.this$0;

        avActivity.showDialog(isFront?6:8);
      } else {
        // On success, front/back state is read from the control, not from the isFront extra.
        this.this$0.currentCameraIsFront = this.this$0.mQavsdkControl.getIsFrontCamera();
        Log.d("AvActivity", "onSwitchCamera  " + this.this$0.currentCameraIsFront);
      }
    } else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
      this.this$0.onMemberChange(intent.getIntExtra("index", 0), intent.getStringArrayExtra("data"));
    } else if (action.equals("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE")) {
      String tag = "AvActivity";
      StringBuilder temp = new StringBuilder().append("getMemberInfo isHandleMemberRoomSuccess ");
      boolean isHandle = this.this$0.mQavsdkApplication.isHandleMemberRoomSuccess();
      String strTemp = temp.toString() + isHandle + " now is time ";
      Log.w(tag, strTemp);

      this.this$0.mHandler.sendEmptyMessageDelayed(264, 0L);
    }
    else if (action.equals("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT")) {
      this.this$0.selectIdentier = intent.getStringExtra("identifier");
      Log.d("AvActivity", "onReceive inviteVC selectIdentier " + this.this$0.selectIdentier);
      // An identifier already in viewIndex is rejected before the mask status and invitation are
      // sent.
      if ((this.this$0.viewIndex != null) && (this.this$0.viewIndex.containsKey(this.this$0.selectIdentier))) {
        Toast.makeText(this.this$0, "you can't allowed to invite the same people", 0).show();
        return;
      }
      this.this$0.sendMaskViewStatus(this.this$0.selectIdentier);
      this.this$0.sendVCInvitation(this.this$0.selectIdentier);
    }
    else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW")) {
      String memberIdentifier = intent.getStringExtra("identifier");
      this.this$0.mRecvIdentifier = memberIdentifier;
      // Relies on viewIndex already holding an entry for this identifier.
      int viewIndex = ((Integer)this.this$0.viewIndex.get(this.this$0.mRecvIdentifier)).intValue();
      Log.d("AvActivity", "onReceive ACTION_VIDEO_SHOW  id " + memberIdentifier + " viewindex " + viewIndex);
      this.this$0.mQavsdkControl.setRemoteHasVideo(true, this.this$0.mRecvIdentifier, this.this$0.mVideoSrcType, viewIndex);
    } else if (action.equals("com.tencent.avsdk.ACTION_SHOW_VIDEO_MEMBER_INFO")) {
      String strIdentifier = intent.getStringExtra("identifier");
      this.this$0.showVideoMemberInfo(strIdentifier);
    } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_MEMBER_VIDEOCHAT")) {
      String strIdentifier = intent.getStringExtra("identifier");
      this.this$0.closeVideoMemberByHost(strIdentifier);
    }
  }
}
