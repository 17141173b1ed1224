package com.android.hht.superapp.avcontrol;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.hht.superapp.avsdk.AVSdkConstants;
import com.android.hht.superapp.avsdk.MemberInfo;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Drives the AV session for the call screens: the context of the logged-in identifier, entering
 * and leaving rooms, the camera flags and the video views. Results reach the screens as
 * "com.tencent.avsdk.ACTION_*" broadcasts with "av_error_result" 0 on success.
 */
public class QavsdkControl {
	private static final String ACTION_ROOM_CREATE_COMPLETE = "com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE";
	private static final String ACTION_CLOSE_ROOM_COMPLETE = "com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE";
	private static final String ACTION_SURFACE_CREATED = "com.tencent.avsdk.ACTION_SURFACE_CREATED";
	private static final String ACTION_ENABLE_CAMERA_COMPLETE = "com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE";
	private static final String ACTION_SWITCH_CAMERA_COMPLETE = "com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE";
	private static final String ACTION_MEMBER_CHANGE = "com.tencent.avsdk.ACTION_MEMBER_CHANGE";

	private final Context mContext;
	private AVContext mAVContext = null;
	private boolean mIsLogin = false;
	private long mTinyId = 0;
	private int mNetType = Util.NETTYPE_NONE;
	private boolean mIsInCreateRoom = false;
	private boolean mIsInCloseRoom = false;
	private final ArrayList<MemberInfo> mMemberList = new ArrayList<MemberInfo>();

	private boolean mIsEnableCamera = false;
	private boolean mIsFrontCamera = true;
	private boolean mIsInOnOffCamera = false;
	private boolean mIsInSwitchCamera = false;
	private int mRotation = 0;

	private String mSelfId = null;
	private boolean mLocalHasVideo = false;
	private int mRequestCount = 0;
	/** view index -> identifier shown there; index 0 is the big view */
	private final HashMap<Integer, String> mViews = new HashMap<Integer, String>();

	public QavsdkControl(Context context) {
		mContext = context;
	}

	/** 0 on success, or when a context already runs. */
	public int startContext(String identifier, String usersig) {
		if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(usersig))
			return AVSdkConstants.DEMO_ERROR_NULL_POINTER;
		if (mAVContext == null)
			mAVContext = new AVContext(identifier);
		return 0;
	}

	public void stopContext() {
		if (mAVContext != null) {
			mAVContext.exitRoom();
			mAVContext = null;
		}
		mMemberList.clear();
		mViews.clear();
	}

	public boolean hasAVContext() {
		return mAVContext != null;
	}

	public AVContext getAVContext() {
		return mAVContext;
	}

	public void onLogin(boolean result, long tinyId, int errorCode) {
		mIsLogin = result;
		mTinyId = result ? tinyId : 0;
	}

	public void setNetType(int netType) {
		mNetType = netType;
	}

	public void setCreateRoomStatus(boolean status) {
		mIsInCreateRoom = status;
	}

	public void setCloseRoomStatus(boolean status) {
		mIsInCloseRoom = status;
	}

	/** False when there is no context or a room request is pending; the result comes by broadcast. */
	public boolean enterRoom(int roomNum) {
		if (mAVContext == null || mIsInCreateRoom || mIsInCloseRoom)
			return false;
		mIsInCreateRoom = true;
		mAVContext.enterRoom(roomNum, new AVRoomMulti.Delegate() {
			// the call screen reads "number"/"indentifier", the class screen "index"/"data"
			public void onEndpointsUpdateInfo(int eventid, String[] updateList) {
				mContext.sendBroadcast(new Intent(ACTION_MEMBER_CHANGE).putExtra("index", eventid).putExtra("data", updateList)
						.putExtra("number", eventid).putExtra("indentifier", updateList));
			}
		});
		refreshMembers();
		mIsInCreateRoom = false;
		mContext.sendBroadcast(new Intent(ACTION_ROOM_CREATE_COMPLETE).putExtra("av_error_result", 0));
		return true;
	}

	public void exitRoom() {
		if (mAVContext == null || mAVContext.getRoom() == null)
			return;
		mIsInCloseRoom = true;
		mAVContext.exitRoom();
		mMemberList.clear();
		mViews.clear();
		mRequestCount = 0;
		mIsEnableCamera = false;
		mLocalHasVideo = false;
		mIsInCloseRoom = false;
		mContext.sendBroadcast(new Intent(ACTION_CLOSE_ROOM_COMPLETE).putExtra("av_error_result", 0));
	}

	/** Room members other than this user, in the list the screens hold on to. */
	public ArrayList<MemberInfo> getMemberList() {
		refreshMembers();
		return mMemberList;
	}

	private void refreshMembers() {
		mMemberList.clear();
		AVRoomMulti room = mAVContext == null ? null : mAVContext.getRoom();
		if (room == null)
			return;
		for (AVEndpoint endpoint : room.getEndpointList()) {
			String id = endpoint.getId();
			if (!id.equals(mAVContext.getIdentifier()))
				mMemberList.add(new MemberInfo(id, id, ""));
		}
	}

	/** The video surface is ready at once, as no video is drawn. */
	public void onCreate(Application app, View contentView) {
		mContext.sendBroadcast(new Intent(ACTION_SURFACE_CREATED));
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mViews.clear();
	}

	public boolean getIsEnableCamera() {
		return mIsEnableCamera;
	}

	public boolean getIsFrontCamera() {
		return mIsFrontCamera;
	}

	public boolean getIsInOnOffCamera() {
		return mIsInOnOffCamera;
	}

	public void setIsInOnOffCamera(boolean inOnOffCamera) {
		mIsInOnOffCamera = inOnOffCamera;
	}

	public boolean getIsInSwitchCamera() {
		return mIsInSwitchCamera;
	}

	public void setIsInSwitchCamera(boolean inSwitchCamera) {
		mIsInSwitchCamera = inSwitchCamera;
	}

	/** 0 when the request was taken; the new state comes by broadcast. */
	public int toggleEnableCamera() {
		if (mAVContext == null || mAVContext.getRoom() == null)
			return AVSdkConstants.DEMO_ERROR_NULL_POINTER;
		mIsInOnOffCamera = true;
		mIsEnableCamera = !mIsEnableCamera;
		mIsInOnOffCamera = false;
		mContext.sendBroadcast(new Intent(ACTION_ENABLE_CAMERA_COMPLETE).putExtra("av_error_result", 0)
				.putExtra("isEnable", mIsEnableCamera));
		return 0;
	}

	public int toggleSwitchCamera() {
		if (mAVContext == null || mAVContext.getRoom() == null)
			return AVSdkConstants.DEMO_ERROR_NULL_POINTER;
		mIsInSwitchCamera = true;
		mIsFrontCamera = !mIsFrontCamera;
		mIsInSwitchCamera = false;
		mContext.sendBroadcast(new Intent(ACTION_SWITCH_CAMERA_COMPLETE).putExtra("av_error_result", 0)
				.putExtra("isFront", mIsFrontCamera));
		return 0;
	}

	public void setRotation(int rotation) {
		mRotation = rotation;
	}

	public void setSelfId(String selfId) {
		mSelfId = selfId;
	}

	public void setLocalHasVideo(boolean hasVideo, String selfId) {
		mSelfId = selfId;
		mLocalHasVideo = hasVideo;
	}

	/** Puts a member's video at a view index, or takes it away. */
	public void setRemoteHasVideo(boolean hasVideo, String identifier, int videoSrcType, int index) {
		if (hasVideo)
			mViews.put(index, identifier);
		else if (identifier != null && identifier.equals(mViews.get(index)))
			mViews.remove(index);
	}

	public void setRequestCount(int count) {
		mRequestCount = count;
	}

	/** Number of small (non-main) video views in use. */
	public int getSmallVideoView() {
		int n = 0;
		for (Integer index : mViews.keySet())
			if (index != 0)
				n++;
		return n;
	}

	public void closeMemberView(String identifier) {
		mViews.values().remove(identifier);
	}

	/** Moves a member's video to the big view, swapping with the one shown there. */
	public void switchViewwithBG(String identifier) {
		for (Integer index : mViews.keySet()) {
			if (index != 0 && mViews.get(index).equals(identifier)) {
				String main = mViews.get(0);
				if (main != null)
					mViews.put(index, main);
				else
					mViews.remove(index);
				mViews.put(0, identifier);
				return;
			}
		}
	}
}
