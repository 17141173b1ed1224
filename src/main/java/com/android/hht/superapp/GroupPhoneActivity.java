/*
 * Runs a group voice call screen. On creation it reads the current user from preferences and the
 * pending call details from MyApplication, sets up the AV control, and fills a grid of
 * participants whose first entry is always the local user. Call control travels as TIM custom
 * messages whose payload is an '&'-separated string: the sender's "id_sign_1" identity, then a
 * numeric operation code. Incoming payloads arrive through msgListener or the periodic chat
 * refresh, and handleCustomMsg acts on them. Timer ticks reach the main thread through mHandler;
 * leaving goes through onCloseVideo or onMemberExit, and onDestroy cancels timers and unregisters
 * receivers.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.GroupPhonePersonListAdapter;
import com.android.hht.superapp.avcontrol.QavsdkControl;
import com.android.hht.superapp.avcontrol.Util;
import com.android.hht.superapp.avsdk.ExternalCaptureThread;
import com.android.hht.superapp.avsdk.MemberInfo;
import com.android.hht.superapp.dialog.MemberListDialog;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.GroupPhoneInfoEntity;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.CircularImageButton;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupMemberInfo;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.tencent.av.TIMAvManager;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that also serves as click listener for its own buttons and as ConfirmListener, whose
 * dialogConfrim follows the same member-exit or host-close choice as the back button.
 */
public class GroupPhoneActivity extends RootActivity implements
		android.view.View.OnClickListener, ConfirmListener {
	Context mContext;
	public static final String TAG = "GroupPhoneActivity";
	private static final String UNREAD = "0";

	private static final int slength = 40;
	/**
	 * Message codes for mHandler, all in the 0x100 range. Only REFRESH_CHAT,
	 * UPDAT_WALL_TIME_TIMER_TASK, IM_HOST_LEAVE and the two ERROR_ codes below do work in its
	 * callback; the others fall through to a bare break or the default branch.
	 */
	static final int REFRESH_CHAT = 0x100;
	static final int UPDAT_WALL_TIME_TIMER_TASK = 0x101;
	static final int REMOVE_CHAT_ITEM_TIMER_TASK = 0x102;// 移除消息item
	static final int UPDAT_MEMBER = 0x103;
	static final int MEMBER_EXIT_COMPLETE = 0x104;
	static final int CLOSE_VIDEO = 0x105;
	static final int GET_ROOM_INFO = 0x108;
	static final int IM_HOST_LEAVE = 0x107; // IM消息，创建者离开
	static final int START_RECORD = 0x106;
	private static final int REFRESH_PRAISE = 0x109;
	private static final int HIDDEN_TOP_BAR = 0x10A;
	static final int RAISEHAND_PRAISE = 0x10B;
	TimerTask mHeartClickTask = new TimerTask() {
		@Override
		public void run() {
		}
	};

	/**
	 * These two also go through mHandler, so they stay below 0x100 to avoid clashing with the
	 * codes above.
	 */
	static final int ERROR_MESSAGE_TOO_LONG = 1;
	static final int ERROR_ACCOUNT_NOT_EXIT = 2;
	/**
	 * Operation codes carried as the second '&' field of custom message payloads. Peers compare
	 * these numbers directly, so changing a value breaks interoperation with clients that still
	 * send the old one.
	 */
	private static final int PRIASE_MSG = 1;
	private static final int MEMBER_ENTER_MSG = 2;
	private static final int MEMBER_EXIT_MSG = 3; // 成员离开
	private static final int VIDEOCHAT_INVITE = 4;
	private static final int YES_I_JOIN = 5; // 同意
	private static final int NO_I_REFUSE = 6;
	private static final int MUTEVOICE = 7;
	private static final int UNMUTEVOICE = 8;
	private static final int MUTEVIDEO = 9;
	private static final int UNMUTEVIDEO = 10;
	private static final int CLOSEVIDEOSEND = 11; // 关闭视频
	private static final int RAISE_HAND = 12;
	private static final int DELETE_GROUP = 13;
	private static final int AUDIOCHAT_INVITE = 20;
	private static final int AGREE_INVITE = 21;
	private static final int REFUSE_INVITE = 22;
	private static final int PHONE_CLOSE = 23;
	/**
	 * Page size for each getMessage call; mLoadMsgNum starts here and is reset to it when the
	 * fetch fails with code 6014.
	 */
	private final int MAX_PAGE_NUM = 10; // 每次刷新加载的条数
	private int mLoadMsgNum = MAX_PAGE_NUM;
	/**
	 * refreshChat2 clears bMore only when bNeverLoadMore is false and a fetched page holds fewer
	 * than mLoadMsgNum messages.
	 */
	private boolean bNeverLoadMore = true;
	private boolean bMore = true;
	private boolean mIsLoading = false;
	/**
	 * Static, so it is shared across instances: set true when a group-deleted system element is
	 * seen, and reset in every onResume.
	 */
	private static boolean LEVAE_MODE = false;
	boolean mIsPaused = false;
	private boolean FormalEnv = true;
	private static final String[] SDKtype = { "普通开发SDK业务", "普通物联网摄像头SDK业务",
			"滨海摄像头SDK业务" };
	int mSwitchCameraErrorCode = 0;
	Timer mChatTimer;
	Timer mVideoTimer;
	Timer mHeartClickTimer;
	PowerManager.WakeLock wakeLock;
	private TIMConversation mSystemConversation;
	int mRotationAngle = 0;
	String mRecvIdentifier = "";
	String mHostIdentifier = "";
	OrientationEventListener mOrientationEventListener = null;
	private long streamChannelID;
	private int groupForPush;
	private boolean mpush = false;
	private boolean mRecord = false;
	private int StreamType = 2;
	private int StreamTypeCode = 2;
	TIMAvManager.StreamParam mStreamParam;
	TIMAvManager.RecordParam mRecordParam;
	/**
	 * Set false in onCreate. Gates timer cancellation in onCloseVideo and the group delete or quit
	 * in destroyTIM, and decides between member exit and host close on back and confirm.
	 */
	boolean mIsSuccess = false;
	TIMConversation mConversation;
	private static final int TIMER_INTERVAL = 1000;
	private int mRequestCount = 0;
	/**
	 * Parallel arrays of length MAX_REQUEST_VIEW_COUNT, allocated in onCreate. requestView and
	 * switchRequestView overwrite slot 0, while requestMultiView appends at mRequestCount.
	 */
	private AVView[] mRequestViewList = null;
	private String[] mRequestIdentifierList = null;
	/**
	 * mMemberList comes from the AV control. mNormalMemberList starts as a shallow copy of it, and
	 * upMemberLevel and downMemberLevel move entries between the normal and video lists.
	 */
	ArrayList mMemberList;
	ArrayList mNormalMemberList;
	Dialog dialog;
	ExternalCaptureThread inputStreamThread;
	private int stop = 1;
	int mOnOffCameraErrorCode = 0;
	String selectIdentier = "";
	private static boolean hasPullMemberList = false;
	boolean currentCameraIsFront = true;
	ArrayList mVideoMemberList;
	Dialog mVideoMemberInfoDialog;
	String mCurUserID;
	String mCurUserSign;
	private String mCurUserAvatar;
	private String mCurUserNick;
	GroupPhoneInfoEntity mGroupPhoneInfoEntity;
	QavsdkControl mQavsdkControl;
	MyApplication mQavsdkApplication;
	/**
	 * Dialog ids passed to showDialog and Util.switchWaitingDialog. Each "AT" waiting id pairs
	 * with a FAILED id that is shown when the matching operation returns a nonzero error code.
	 */
	static final int DIALOG_INIT = 0;
	private static final int DIALOG_AT_ON_CAMERA = 1;
	static final int DIALOG_ON_CAMERA_FAILED = 2;
	private static final int DIALOG_AT_OFF_CAMERA = 3;
	static final int DIALOG_OFF_CAMERA_FAILED = 4;
	private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 5;
	static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 6;
	private static final int DIALOG_AT_SWITCH_BACK_CAMERA = 7;
	static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 8;
	private static final int DIALOG_DESTROY = 9;
	ProgressDialog mDialogInit = null;
	private ProgressDialog mDialogAtOnCamera = null;
	private ProgressDialog mDialogAtOffCamera = null;
	private ProgressDialog mDialogAtSwitchFrontCamera = null;
	private ProgressDialog mDialogAtSwitchBackCamera = null;
	private ProgressDialog mDialogAtDestroy = null;

	private ObjectAnimator animator;
	private float density;

	private InputMethodManager mInputKeyBoard;
	private ArrayAdapter spinnerAdapter;
	private String videoRecordId = "";
	private TextView mClockTextView;
	private ImageView mVideoHead1;
	private ImageView mVideoHead2;
	private ImageView mVideoHead3;
	private int mulViewCount;
	private MemberListDialog mMemberListDialog;
	/**
	 * Capacity of mGroupPhoneInfoEntity.list, which includes the local user at index 0, so 6
	 * entries means 5 other participants.
	 */
	private static final int MAX_VOICE_NUM = 6;
	/**
	 * requestMultiView refuses new requests once mRequestCount reaches this value.
	 */
	private static final int MAX_REQUEST_VIEW_COUNT = 3;

	EditText filenameEditText;
	EditText tagEditText;
	EditText classEditText;
	CheckBox trancodeCheckBox;
	CheckBox screenshotCheckBox;
	CheckBox watermarkCheckBox;
	private boolean mIsClicked = false;
	String filename = "";
	String tags = "";
	String classId = "";
	EditText pushfileNameInput;
	EditText pushClassInput;
	EditText pushInfoInput;
	EditText pushCodeInput;
	private TIMConversation c2cConversation;

	/**
	 * Incremented on the video Timer thread and read on the main thread by updateWallTime, which
	 * formats it as mm:ss.
	 */
	long second = 0;
	private long time;
	/**
	 * Maps a member identifier to an Integer index. It is read by the receiveMaskViewStatus
	 * methods and cleared per identifier by receiveMaskViewStatus2 and viewIndexRemove.
	 */
	HashMap viewIndex = new HashMap();

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MemberInfo hostMember = new MemberInfo();
	private ImageLoader2 mImageDownloadThread = null;
	private GridView mGridView = null;
	/**
	 * Tracks the microphone state. The mute button toggles it, and MUTEVOICE, UNMUTEVOICE and
	 * CLOSEVIDEOSEND payloads set it.
	 */
	private Boolean isOpenVoice = true;
	private Boolean OpenVideo = false;
	private ImageView mIvMute = null;
	private LinearLayout llMute = null;
	private LinearLayout llInvite = null;

	GroupPhonePersonListAdapter mAdapter;
	private Dialog inviteDialog;

	private static final int MAX_TIMEOUT = 5000;

	private boolean showTips;
	int mVideoSrcType = 1;
	private int roomNum;
	String groupId;

	/**
	 * Runs on mChatTimer's thread every 2 s after an 8 s delay, as scheduled in initTIMGroup. It
	 * does no UI work itself; it posts to mHandler so the message fetch starts on the main thread.
	 * While paused or without an AV control it skips the tick entirely.
	 */
	class ChatTimerTask extends TimerTask {
		@Override
		public void run() {
			if (mIsPaused) {
				return;
			}
			if (mQavsdkControl == null) {
				Log.e(TAG, "WL_DEBUG mQavsdkControl is null");
				return;
			}
			if (mConversation != null) {
				mHandler.sendEmptyMessage(REFRESH_CHAT);
			}
			mHandler.sendEmptyMessage(REMOVE_CHAT_ITEM_TIMER_TASK);
		}
	}

	private ChatTimerTask mChatTimerTask;

	/**
	 * Ticks every TIMER_INTERVAL ms and posts a clock refresh. requestView and the
	 * MEMBER_ENTER_MSG path on the host schedule it.
	 */
	class VideoTimerTask extends TimerTask {
		@Override
		public void run() {
			second++;
			// 计时显示需要在主线程更新
			mHandler.sendEmptyMessage(UPDAT_WALL_TIME_TIMER_TASK);
		}
	}

	private VideoTimerTask mVideoTimerTask;

	/**
	 * Created during construction, so it is bound to the main thread's looper. The callback
	 * returns true for every message, so the Handler's own handleMessage never sees them.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			case REFRESH_CHAT: // 最新聊天记录
			{
				Log.i(TAG, "refreshChat");

				if (mConversation != null) {
					Log.d(TAG, "mConversation:" + mConversation);
					// Fetches up to mLoadMsgNum messages from the group conversation; the list is
					// processed in refreshChat2 from the success callback.
					mConversation.getMessage(mLoadMsgNum, null,
							new TIMValueCallBack<List<TIMMessage>>() {
								@Override
								public void onSuccess(List<TIMMessage> msgList) {
									Log.i(TAG, "getMessage refreshChat2  "
											+ msgList.size());
									refreshChat2(msgList);
								}

								@Override
								public void onError(int code, String desc) {// 获取消息失败
									Log.i(TAG, "getMessage err code = " + code
											+ ", desc = " + desc);
									// Only error 6014 changes state, resetting the page size and
									// clearing bMore; other errors are only logged.
									if (code == 6014) {
										mLoadMsgNum = MAX_PAGE_NUM;
										bMore = false;
									}
								}
							});
				}
			}
				break;
			case HIDDEN_TOP_BAR:
				break;

			case REMOVE_CHAT_ITEM_TIMER_TASK:
				break;

			case UPDAT_WALL_TIME_TIMER_TASK:
				updateWallTime();
				break;

			// Posted by refreshChat2 when a group-deleted system element arrives; here it only
			// stops the orientation listener.
			case IM_HOST_LEAVE: {
				if (mQavsdkControl != null) {
					stopOrientationListener();
				}
			}
				break;

			case ERROR_MESSAGE_TOO_LONG:
				Log.d(TAG, "handleMessage: msg is too long.");
				Toast.makeText(GroupPhoneActivity.this, "发送的消息长度不能超过160字节",
						Toast.LENGTH_SHORT).show();
				break;

			case ERROR_ACCOUNT_NOT_EXIT:
				Log.d(TAG, "handleMessage: account has not been exited.");
				Toast.makeText(GroupPhoneActivity.this, "退出摄像头账号不存在",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}

			return true;
		}
	});

	/**
	 * Pushes both member lists to the member dialog when one is open. The log line dereferences
	 * mVideoMemberList, which onCreate creates.
	 */
	final void updateMemberView() {
		Log.d(TAG, "IMGroupSystem updateMemberView memberNum "
				+ mVideoMemberList.size());
		if (mMemberListDialog != null) {
			mMemberListDialog.refreshMemberData(mNormalMemberList,
					mVideoMemberList);
		}
	}

	/**
	 * Builds mm:ss from the elapsed-seconds counter, zero-padding each part below 10. Example:
	 * second = 125 gives 125/60 = 2 → "02" and 125%60 = 5 → "05", so "02:05". Minutes do not roll
	 * into hours: 3600 shows "60:00".
	 */
	final void updateWallTime() {
		String strSecond;
		String strMinute;
		if (second / 60 < 10) {
			strMinute = "0" + second / 60;
		} else {
			strMinute = "" + second / 60;
		}
		if (second % 60 < 10) {
			strSecond = "0" + second % 60;
		} else {
			strSecond = "" + second % 60;
		}
		String timestamp = strMinute + ":" + strSecond;
		mClockTextView.setText(timestamp);
	}

	/**
	 * Formats the current wall-clock time as HH:mm:ss, building a new formatter on each call.
	 */
	private String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date(
				System.currentTimeMillis()));
	}

	/**
	 * Creates the listener once, with the application context. onResume enables it and onPause
	 * disables it, so this must run in onCreate before the first onResume.
	 */
	void registerOrientationListener() {
		if (mOrientationEventListener == null) {
			mOrientationEventListener = new VideoOrientationEventListener(
					super.getApplicationContext(), SensorManager.SENSOR_DELAY_UI); // 注册重力感应器,以便在onOrientationChanged()中获得方向
		}
	}

	void startOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.enable();
		}
	}

	void stopOrientationListener() {
		if (mOrientationEventListener != null) {
			mOrientationEventListener.disable();
		}
	}

	/**
	 * Registers two receivers: one for the AV control's custom actions and one for connectivity
	 * changes. onDestroy unregisters both unconditionally, so this must run exactly once per
	 * instance, as onCreate does.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED"); // 摄像头能用
		filter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW"); // 请求画面成功
		filter.addAction("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW");
		filter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
		filter.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
		filter.addAction("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE");
		filter.addAction("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE");
		filter.addAction("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE");
		filter.addAction("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT");
		filter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
		filter.addAction("com.tencent.avsdk.ACTION_SHOW_VIDEO_MEMBER_INFO");
		filter.addAction("com.tencent.avsdk.ACTION_CLOSE_MEMBER_VIDEOCHAT");

		registerReceiver(mBroadcastReceiver, filter);
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, filter1);
	}

	/**
	 * Forwards every connectivity change to the AV control as a network type from
	 * Util.getNetWorkType, but only once the control exists.
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int netType = Util.getNetWorkType(context);
			Log.e(TAG, "WL_DEBUG connectionReceiver onReceive = " + netType);
			if (mQavsdkControl != null) {
				mQavsdkControl.setNetType(netType);
			}
		}
	};

	/**
	 * Ignores broadcasts while the control is missing, the activity is paused or the action is
	 * empty. Registered actions without a branch below are dropped without any effect.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "WL_DEBUG mBroadcastReceiver onReceive 1:");
			if (mQavsdkControl == null) {
				Log.e(TAG, "mQavsdkControl is null");
				return;
			}
			if (mIsPaused) {
				return;
			}
			if (action == null || action.isEmpty()) {
				return;
			}
			if (action.equals("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT")) {
				Log.i(TAG, " ACTION_INVITE_MEMBER_VIDEOCHAT");
				showInviteDialog();
			} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
				Log.i(TAG, " ACTION_MEMBER_CHANGE");
				// A missing "number" extra becomes -1. The array key is spelled "indentifier" and
				// must match what the sender puts.
				int number = intent.getIntExtra("number", -1);
				String[] memberIdentifiers = intent
						.getStringArrayExtra("indentifier");
				Log.d(TAG, "action_member_change number+ " + number);
				onMemberChange(number, memberIdentifiers);
			} else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
				mOnOffCameraErrorCode = intent.getIntExtra("errorCode", 0);
				Log.d(TAG,
						"ACTION_ENABLE_CAMERA_COMPLETE mOnOffCameraErrorCode:"
								+ mOnOffCameraErrorCode);
				refreshCameraUI();
				if (mOnOffCameraErrorCode != 0) {
					showDialog(DIALOG_ON_CAMERA_FAILED);
				}
			} else if (action
					.equals("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE")) {
				mOnOffCameraErrorCode = intent.getIntExtra("errorCode", 0);
				Log.d(TAG,
						"ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE mOnOffCameraErrorCode:"
								+ mOnOffCameraErrorCode);
				refreshCameraUI();
				if (mOnOffCameraErrorCode != 0) {
					showDialog(DIALOG_ON_CAMERA_FAILED);
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
				mSwitchCameraErrorCode = intent.getIntExtra("errorCode", 0);
				Log.d(TAG,
						"ACTION_SWITCH_CAMERA_COMPLETE mSwitchCameraErrorCode:"
								+ mSwitchCameraErrorCode);
				refreshCameraUI();
				if (mSwitchCameraErrorCode != 0) {
					// Mirrors onSwitchCamera: when the camera reports front, the back-camera
					// failure dialog is shown, and the other way round.
					showDialog(mQavsdkControl.getIsFrontCamera() ? DIALOG_SWITCH_BACK_CAMERA_FAILED
							: DIALOG_SWITCH_FRONT_CAMERA_FAILED);
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
				String number = intent.getStringExtra("memberName");
				Log.d(TAG, "ACTION_VIDEO_CLOSE identifier1+" + mRecvIdentifier
						+ "  identifier2   " + number);
				// mRecvIdentifier holds the room number as text (set in onCreate). Only a close
				// for that name ends the call: member exit when mIsSuccess is set, host close
				// otherwise.
				if (mRecvIdentifier.equals(number)) {
					if (mIsSuccess) {
						memberCloseAlertDialog();
					} else {
						hostCloseAlertDialog();
					}// 关闭视频
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW")) {
				Log.i(TAG, " ACTION_MEMBER_VIDEO_SHOW");
			}
		}
	};

	/**
	 * 回退功能
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Routes BACK key-down to the video_back button so the hardware key takes the same exit
		// path as onClick. Key-up and all other keys go to the default dispatch.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			ImageButton mBackImageView = (ImageButton) findViewById(R.id.video_back);
			mBackImageView.performClick();
			return true;
		} else
			return super.dispatchKeyEvent(event);
	}

	final void onMemberChange(int number, String[] memberNumList) {
	}

	/**
	 * 切换前后摄像头
	 */
	final void onSwitchCamera() {
		// The camera side is read before toggling so the failure dialog names the intended target.
		// On a nonzero error it clears the in-switch flag and refreshes again, which hides the
		// waiting dialog the first refresh may have shown.
		boolean bIsFrontCamera = mQavsdkControl.getIsFrontCamera();
		Log.d(TAG, "onSwitchCamera 111111  " + bIsFrontCamera);
		mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
		Log.d(TAG, "onSwitchCamera() switchCamera!!  "
				+ mSwitchCameraErrorCode);
		refreshCameraUI();
		if (mSwitchCameraErrorCode != 0) {
			showDialog(bIsFrontCamera ? DIALOG_SWITCH_BACK_CAMERA_FAILED
					: DIALOG_SWITCH_FRONT_CAMERA_FAILED);
			mQavsdkControl.setIsInSwitchCamera(false);
			refreshCameraUI();
		}
	}

	/**
	 * 请求远程成员视频
	 */
	public void requestView(String identifier) {
		Log.d(TAG, "request " + identifier);
		// Looks up the member in the multi-person room. A null endpoint means the identifier is
		// not in the room, which leads to the toast and the close path below.
		AVEndpoint endpoint = ((AVRoomMulti) mQavsdkControl.getAVContext()
				.getRoom()).getEndpointById(identifier);
		Log.d(TAG, "requestView identifier " + identifier + " endpoint "
				+ endpoint);
		if (endpoint != null) {
			// 调用requestViewList请求对应的画面
			mVideoTimer = new Timer(true);
			mVideoTimerTask = new VideoTimerTask();
			mVideoTimer.schedule(mVideoTimerTask, TIMER_INTERVAL,
					TIMER_INTERVAL);
			AVView view = new AVView();
			view.videoSrcType = mVideoSrcType;
			view.viewSizeType = 1;
			// Uses only slot 0 and a count of 1, so this request replaces whatever
			// requestMultiView had put in the arrays' first slot.
			mRequestViewList[0] = view;
			mRequestIdentifierList[0] = identifier;
			AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList,
					1, mRequestViewListCompleteCallback);

			// 广播
			Intent intent = new Intent("com.tencent.avsdk.ACTION_VIDEO_SHOW");
			intent.putExtra("identifier", identifier);
			intent.putExtra("videoSrcType", view.videoSrcType);
			mContext.sendBroadcast(intent);
		} else {
			Toast.makeText(mContext,
					mContext.getString(R.string.Request_Failed),
					Toast.LENGTH_SHORT).show();
			// Failure exits as a member (onMemberExit) when not the speaker, and closes the whole
			// call (onCloseVideo) when the speaker.
			if (!(mGroupPhoneInfoEntity.bIsSpeaker)) {
				memberCloseAlertDialog();

			} else {
				hostCloseAlertDialog();
			}

		}
	}

	/**
	 * 切换远程成员视频
	 */
	public void switchRequestView(String identifier) {
		// Same single-slot request as requestView but without starting the clock or broadcasting;
		// an unknown identifier is silently ignored.
		Log.d(TAG, "request " + identifier);

		AVEndpoint endpoint = ((AVRoomMulti) mQavsdkControl.getAVContext()
				.getRoom()).getEndpointById(identifier);
		Log.d(TAG, "requestView identifier " + identifier + " endpoint "
				+ endpoint);
		if (endpoint != null) {
			// 调用requestViewList请求对应的画面
			AVView view = new AVView();
			view.videoSrcType = mVideoSrcType;
			view.viewSizeType = 1;
			mRequestViewList[0] = view;
			mRequestIdentifierList[0] = identifier;
			AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList,
					1, mRequestViewListCompleteCallback);
		}
	}

	// 成员同意加入后，读取视频索引并更新请求数
	private void receiveMaskViewStatus(String identifier) {
		// Syncs the control's request count to its current small-view count after a member
		// accepts.
		Log.d(TAG, " viewIndex" + identifier);
		Integer index = (Integer) viewIndex.get(identifier);
		mulViewCount = mQavsdkControl.getSmallVideoView();
		mQavsdkControl.setRequestCount(mulViewCount);
		Log.d(TAG, "receiveMaskViewStatus viewIndex" + index);
		if (index != null) {
			index.intValue();
		}
	}

	// 成员拒绝后，减少请求数并移除视频索引
	private void receiveMaskViewStatus2(String identifier) {
		// After a refusal the control's small-view count minus one becomes the request count, e.g.
		// 2 becomes 1, and the member's index entry is dropped.
		Log.d(TAG, " viewIndex" + identifier);
		Integer index = (Integer) viewIndex.get(identifier);
		mulViewCount = mQavsdkControl.getSmallVideoView();
		mulViewCount--;
		mQavsdkControl.setRequestCount(mulViewCount);
		Log.d(TAG, "receiveMaskViewStatus viewIndex" + index);
		if (index != null) {
			index.intValue();
		}
		viewIndex.remove(identifier);
	}

	// 可能输入一堆乱码超出160字节
	final void sendText(String msg) {

		// Rejects empty text and anything over 160 bytes in UTF-8, not 160 characters. Example: 60
		// CJK characters take 3 bytes each, 180 in all, and are rejected, while 160 ASCII
		// characters pass. Needs mConversation, which initTIMGroup sets.
		int length = 0;
		if (msg.length() == 0) {
			return;
		}

		try {
			length = msg.getBytes("utf8").length;
			if (length > 160) {
				mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}

		TIMMessage timMsg = new TIMMessage();
		TIMTextElem text = new TIMTextElem();// 文本元素
		text.setText(msg);
		// A nonzero result from addElement drops the message without any notice.
		int addRt = timMsg.addElement(text);
		if (addRt != 0) {
			return;
		}
		// 发送消息
		mConversation.sendMessage(timMsg, new TIMValueCallBack<TIMMessage>() {

			@Override
			public void onError(int code, String desc) {
				// 错误 这里的code错误码和desc可用于定位请求失败原因
				Log.d(TAG, "send message failed. code: " + code
						+ " errmsg: " + desc);
				// Only error 6000 is surfaced to the user, through ERROR_ACCOUNT_NOT_EXIT; other
				// failures are only logged.
				if (code == 6000) {
					mHandler.sendEmptyMessage(ERROR_ACCOUNT_NOT_EXIT);
				}
			}

			@Override
			public void onSuccess(TIMMessage arg0) {// 发送消息成功
				Log.d(TAG, "SendMsg ok");
			}
		});
	}

	public void uploadRecordToServer() {
	}

	/**
	 * Dismisses the init waiting dialog if it is still on screen.
	 */
	final void locateCameraPreview() {
		if (mDialogInit != null && mDialogInit.isShowing()) {
			mDialogInit.dismiss();
		}
	}

	/**
	 * Turns four AV-control flags into at most one visible dialog per pair. While camera on/off is
	 * in progress with the camera currently enabled, the "turning off" dialog shows; during a
	 * switch the dialog names the side being switched to (front → back). Otherwise every waiting
	 * dialog is hidden.
	 */
	final void refreshCameraUI() {
		boolean bCameara = mQavsdkControl.getIsEnableCamera();
		boolean bIsFrontCamera = mQavsdkControl.getIsFrontCamera();
		boolean bIsInOnOffCamera = mQavsdkControl.getIsInOnOffCamera();
		boolean bIsInSwitchCamera = mQavsdkControl.getIsInSwitchCamera();
		if (bIsInOnOffCamera) {
			if (bCameara) {
				Util.switchWaitingDialog(this, mDialogAtOffCamera,
						DIALOG_AT_OFF_CAMERA, true);
				Util.switchWaitingDialog(this, mDialogAtOnCamera,
						DIALOG_AT_ON_CAMERA, false);
			} else {
				Util.switchWaitingDialog(this, mDialogAtOffCamera,
						DIALOG_AT_OFF_CAMERA, false);
				Util.switchWaitingDialog(this, mDialogAtOnCamera,
						DIALOG_AT_ON_CAMERA, false);
			}
		} else {
			Util.switchWaitingDialog(this, mDialogAtOffCamera,
					DIALOG_AT_OFF_CAMERA, false);
			Util.switchWaitingDialog(this, mDialogAtOnCamera,
					DIALOG_AT_ON_CAMERA, false);
		}

		if (bIsInSwitchCamera) {
			if (bIsFrontCamera) {
				Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
						DIALOG_AT_SWITCH_BACK_CAMERA, true);
				Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
						DIALOG_AT_SWITCH_FRONT_CAMERA, false);
			} else {
				Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
						DIALOG_AT_SWITCH_BACK_CAMERA, false);
				Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
						DIALOG_AT_SWITCH_FRONT_CAMERA, true);
			}

		} else {
			Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera,
					DIALOG_AT_SWITCH_BACK_CAMERA, false);
			Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera,
					DIALOG_AT_SWITCH_FRONT_CAMERA, false);
		}
	}

	/**
	 * Marks the message at index 0 as read, then walks the list from the last index down to 0, so
	 * that message is handled last. Group-deleted system elements trigger IM_HOST_LEAVE; custom
	 * elements go to handleCustomMsg.
	 */
	final void refreshChat2(List list) {
		Log.d(TAG, "refreshChat 0000 " + list);
		if (list.size() > 0) {
			mConversation.setReadMessage((TIMMessage) list.get(0));
			Log.d(TAG, "refreshChat readMessage "
					+ ((TIMMessage) list.get(0)).timestamp());
		}
		if (!bNeverLoadMore && list.size() < mLoadMsgNum) {
			bMore = false;
		}
		for (int i = list.size() - 1; i >= 0; i--) {
			Log.d(TAG, "refreshChat 2222curMsg");
			TIMMessage curMsg = (TIMMessage) list.get(i);
			for (int j = 0; j < curMsg.getElementCount(); j++) {
				if (curMsg.getElement(j) == null) {
					continue;
				}
				TIMElem elem = curMsg.getElement(j);
				TIMElemType type = elem.getType();
				Log.i(TAG, "refreshChat2 type " + type);
				if (type == TIMElemType.GroupSystem) {
					Log.d(TAG, "getSysMessage !!!! curMsg    "
							+ ((TIMGroupSystemElem) elem).getSubtype());
					// 群组被解散
					if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem)
							.getSubtype()) {
						mHandler.sendEmptyMessage(IM_HOST_LEAVE);
						LEVAE_MODE = true;
					}
				}
				// msgListener feeds the same handler, so one custom message can be acted on once
				// from each path.
				if (type == TIMElemType.Custom) {
					handleCustomMsg(elem);
				} else if (!groupId.equals(curMsg.getConversation().getPeer())) {
				}
			}
		}
		// Cleared here because the fetch completes asynchronously in the getMessage callback.
		mIsLoading = false;
	}

	/**
	 * 主播点击关闭按钮
	 */
	private void hostCloseAlertDialog() {
		onCloseVideo();
	}

	/**
	 * 与会成员点击关闭按钮
	 */
	private void memberCloseAlertDialog() {
		onMemberExit();
	}

	/**
	 * Order matters: receivers and invite callbacks are registered first. The local identity is
	 * then read from the "UserInfo" preferences, and the call info from MyApplication. With no AV
	 * context the call is abandoned right away: the app's call info is cleared and finish runs,
	 * and onDestroy then unregisters the receivers registered here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "WL_DEBUG onCreate start");
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.complete_video_activity);
		registerBroadcastReceiver();
		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_GROUP_PHONE_AGREE_INVITE,
				mCallbackBundleAgree);
		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_GROUP_PHONE_REFUSE_INVITE,
				mCallbackBundleRefuse);

		final PreferenceStore mPreferenceStore = new PreferenceStore(mContext,
				"UserInfo");
		mCurUserID = mPreferenceStore.getString("user_id", null);
		mCurUserSign = mPreferenceStore.getString("imsign", null);

		mCurUserAvatar = mPreferenceStore.getString("avatar", null);

		showDialog(DIALOG_INIT);

		Util.switchWaitingDialog(mContext, mDialogInit, DIALOG_INIT, true);

		mQavsdkApplication = MyApplication.getInstance();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();

		mGroupPhoneInfoEntity = mQavsdkApplication.getCurGroupPhoneInfo();
		// Builds the "id_sign_1" identity used as the first field of every payload this class
		// sends, and looks up the class nickname with it.
		String curUserId = mCurUserID + "_" + mCurUserSign + "_" + 1;
		mCurUserNick = MyApplication.getInstance().getClassNickname(
				mGroupPhoneInfoEntity.classID, curUserId);
		int type = Util.getNetWorkType(mContext);
		Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + type);
		// When the network type reads 0, the control keeps the type it already had.
		if (type != 0) {
			mQavsdkControl.setNetType(Util.getNetWorkType(mContext));
		}
		if (mQavsdkControl.getAVContext() != null) {
			mQavsdkControl.onCreate(MyApplication.getInstance(),
					findViewById(android.R.id.content));
		} else {
			if (mGroupPhoneInfoEntity.bIsSpeaker == true) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.group_phone_host_create_failed),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.group_phone_member_join_failed),
						Toast.LENGTH_SHORT).show();
			}
			mQavsdkApplication.setGroupPhoneInfo(null);
			finish();
			return;
		}
		// The starting intent must carry extras "roomnum", "selfIdentifier" and "groupid"; missing
		// extras throw here.
		mQavsdkControl.setRequestCount(0);
		mMemberList = mQavsdkControl.getMemberList();
		mNormalMemberList = copyToNormalMember();
		mVideoMemberList = new ArrayList();
		roomNum = getIntent().getExtras().getInt("roomnum");
		groupForPush = roomNum;
		// Room number as text, compared against the memberName of ACTION_VIDEO_CLOSE broadcasts.
		mRecvIdentifier = roomNum + "";
		mHostIdentifier = getIntent().getExtras().getString("selfIdentifier");
		Log.d(TAG, "onCreate mHostIdentifier" + mHostIdentifier);
		mImageDownloadThread = new ImageLoader2();
		groupId = getIntent().getExtras().getString("groupid");
		mIsSuccess = false;
		mRequestIdentifierList = new String[MAX_REQUEST_VIEW_COUNT];
		mRequestViewList = new AVView[MAX_REQUEST_VIEW_COUNT];

		// Create global configuration and initialize ImageLoader with this
		// configuration
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(configuration);
		// initView must come after the AV context check, because it enables the microphone through
		// that context and edits mGroupPhoneInfoEntity.list.
		initView();

		registerOrientationListener();
	}

	/**
	 * Tears down in this order: timers, AV control, both receivers (registered in onCreate), the
	 * destroy waiting dialog, and the capture thread, which is stopped by clearing its canRun
	 * flag.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mulViewCount = 0;
		if (mChatTimer != null) {
			mChatTimer.cancel();
			mChatTimer = null;
		}
		if (mVideoTimer != null) {
			mVideoTimer.cancel();
			mVideoTimer = null;
		}
		if (mHeartClickTimer != null) {
			mHeartClickTimer.cancel();
			mHeartClickTimer = null;
		}

		mQavsdkControl.onDestroy();
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		Log.d(TAG, "WL_DEBUG onDestroy");
		Util.switchWaitingDialog(mContext, mDialogAtDestroy, DIALOG_DESTROY,
				false);
		if (inputStreamThread != null) {
			inputStreamThread.canRun = false;
			inputStreamThread = null;
		}
	}

	/**
	 * mIsPaused is set first so ChatTimerTask ticks and broadcasts arriving from now on are
	 * ignored. An outstanding on/off camera error is then reported as an off failure.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		mIsPaused = true;
		mQavsdkControl.onPause();
		Log.i(TAG, "onPause switchCamera!! ");
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(DIALOG_OFF_CAMERA_FAILED);
		}

		stopOrientationListener();
	}

	/**
	 * Resumes AV, clears LEVAE_MODE and re-enables orientation updates. An outstanding camera
	 * error is reported as an on failure here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
		LEVAE_MODE = false;
		mQavsdkControl.onResume();
		Log.i(TAG, "onResume switchCamera!! ");
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(DIALOG_ON_CAMERA_FAILED);
		}

		startOrientationListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Clears the app's member-room flag and the static member-list flag on every stop, so they are
	 * rebuilt when the call resumes.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mQavsdkApplication.setHandleMemberRoomSuccess(false);
		hasPullMemberList = false;
	}

	/**
	 * Hides the soft keyboard only when the window is not already in hidden mode and some view has
	 * focus, and returns whether it did. It relies on mInputKeyBoard, which initView sets.
	 */
	public boolean hideMsgIputKeyboard() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		final int mode = attr.softInputMode;
		if (mode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			return true;
		}
		return false;
	}

	/**
	 * Shows a modal dialog for recording options and stops orientation updates while it is up. On
	 * submit the values are copied into a new RecordParam and START_RECORD is posted. The filled
	 * values are kept in fields so the next dialog can show them again.
	 */
	private void setRecordParam() {
		dialog = new Dialog(this, R.style.progress_dialog);

		dialog.setContentView(R.layout.custom_dialog);
		mRecordParam = TIMAvManager.getInstance().new RecordParam();

		filenameEditText = (EditText) dialog.findViewById(R.id.filename_edittext);
		tagEditText = (EditText) dialog.findViewById(R.id.tag_edittext);
		classEditText = (EditText) dialog.findViewById(R.id.class_edittext);
		trancodeCheckBox = (CheckBox) dialog.findViewById(R.id.trancode_checkbox);
		screenshotCheckBox = (CheckBox) dialog.findViewById(R.id.screenshot_checkbox);
		watermarkCheckBox = (CheckBox) dialog.findViewById(R.id.watermark_checkbox);

		if (filename.length() > 0) {
			filenameEditText.setText(filename);
		}
		filenameEditText.setText(mQavsdkApplication.getRoomName());
		if (tags.length() > 0) {
			tagEditText.setText(tags);
		}
		if (classId.length() > 0) {
			classEditText.setText(classId);
		}

		Button submitButton = (Button) dialog.findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filename = filenameEditText.getText().toString();
				tags = tagEditText.getText().toString();
				classId = classEditText.getText().toString();

				// Empty input becomes "0" so Integer.valueOf can parse it; non-numeric input still
				// throws NumberFormatException here.
				if (classId.length() == 0) {
					classId = "0";
				}
				mRecordParam.setFilename(filename);
				mRecordParam.setClassId(Integer.valueOf(classId));
				mRecordParam.setTransCode(trancodeCheckBox.isChecked());
				mRecordParam.setSreenShot(screenshotCheckBox.isChecked());
				mRecordParam.setWaterMark(watermarkCheckBox.isChecked());

				Log.d(TAG, "RecordParam:" + filename + " " + classId + " "
						+ trancodeCheckBox.isChecked() + " "
						+ screenshotCheckBox.isChecked() + " "
						+ watermarkCheckBox.isChecked());
				mHandler.sendEmptyMessage(START_RECORD);
				dialog.dismiss();
			}
		});

		Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		stopOrientationListener();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Same RecordParam as the dialog path but with fixed defaults: room name as file name, class
	 * 0, and every option off.
	 */
	private void startDefaultRecord() {
		Log.d(TAG, "setDefaultRecordParam roomName"
				+ mQavsdkApplication.getRoomName());
		mRecordParam = TIMAvManager.getInstance().new RecordParam();
		mRecordParam.setFilename(mQavsdkApplication.getRoomName());
		mRecordParam.setClassId(0);
		mRecordParam.setTransCode(false);
		mRecordParam.setSreenShot(false);
		mRecordParam.setWaterMark(false);
		mHandler.sendEmptyMessage(START_RECORD);
	}

	/**
	 * Exits as a member only when mIsSuccess is set and the user is not the speaker; every other
	 * case closes the call.
	 */
	@Override
	public void dialogConfrim() {
		if (mIsSuccess && !(mGroupPhoneInfoEntity.bIsSpeaker)) {
			memberCloseAlertDialog();
		} else {
			hostCloseAlertDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The member count is stored as a string; a non-numeric or null value is caught and only
		// printed, so nothing opens.
		case R.id.iv_head:
			try {
				if (Integer.parseInt(mGroupPhoneInfoEntity.number) > 0) {
					showMemberList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.video_back:
			if (mIsSuccess) {
				if (!(mGroupPhoneInfoEntity.bIsSpeaker)) {
					memberCloseAlertDialog();
				} else {
					hostCloseAlertDialog();
				}
			} else {
				hostCloseAlertDialog();

			}
			break;
		case R.id.llMute:
			// Flips the mic through the AV audio control and swaps the icon to match the new
			// state.
			isOpenVoice = !isOpenVoice;
			mQavsdkControl.getAVContext().getAudioCtrl().enableMic(isOpenVoice);
			if (isOpenVoice) {
				mIvMute.setImageResource(R.drawable.room_mute_open);
			} else {
				mIvMute.setImageResource(R.drawable.room_mute_close);
			}
			break;
		case R.id.llInvite:
			if (mGroupPhoneInfoEntity.list.size() == MAX_VOICE_NUM) {
				Toast.makeText(
						this,
						String.format(
								getString(R.string.group_phone_full_alter),
								MAX_VOICE_NUM), Toast.LENGTH_SHORT).show();
			} else {
				if (AppUtils.isNetworkConnected(this)) {
					Intent intent = new Intent(this,
							GroupSelectPersonActivity.class);
					intent.putExtra("classID", mGroupPhoneInfoEntity.classID);
					// Index 0 is the local user, so size - 1 is the number of people already
					// invited.
					intent.putExtra("invite", mGroupPhoneInfoEntity.list.size() - 1);
					intent.putExtra("list", mGroupPhoneInfoEntity.list);
					// Request code 100 is matched in onActivityResult.
					startActivityForResult(intent, 100);
				} else {
					Toast.makeText(this,
							getString(R.string.group_phone_no_net_alter), Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * For picker results with RESULT_OK, each chosen member is sent an AUDIOCHAT_INVITE to its
	 * "uid_imsign_usertype" id, then appended to the participant list and the grid is redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 100) {
			ArrayList selected = (ArrayList) data.getSerializableExtra("result");
			if (selected != null && selected.size() > 0) {
				for (int i = 0; i < selected.size(); i++) {
					IMGroupMemberEntity member = (IMGroupMemberEntity) selected.get(i);
					sendCmd(member.uid + "_" + member.imsign + "_"
							+ member.usertype, AUDIOCHAT_INVITE,
							mGroupPhoneInfoEntity.relationId,
							mGroupPhoneInfoEntity.classID);
				}
				mGroupPhoneInfoEntity.list.addAll(selected);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void showMemberList() {

	}

	private void showInviteDialog() {

	}

	/**
	 * Sends the payload "id_sign_1&4&nick&receiver&" as a one-to-one message. Example: user "u1",
	 * sign "s1", nickname "Ann", receiver "r9" give "u1_s1_1&4&Ann&r9&". If addElement returns 1,
	 * a toast is shown and nothing is sent. Send results are only logged.
	 */
	final void sendVCInvitation(final String receiver) {

		mQavsdkApplication.enterPlusPlus();
		String groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_"
				+ 1
				+ "&" + VIDEOCHAT_INVITE + "&" + mCurUserNick + "&" + receiver + "&";
		Log.d(TAG, "inviteVC sendVCInvitation " + groupPhoneInvite);

		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneInvite.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			// c2cConversation is shared by every one-to-one sender in this class and is
			// overwritten on each call.
			c2cConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, receiver);

			c2cConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							Log.e(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}

					});
		}
	}

	/**
	 * Same layout as sendVCInvitation with code 5 (accept) or 6 (refuse). The receiving side reads
	 * the first field as the replying member's identifier.
	 */
	private void anwserVCInvitation(final String receiver, boolean accept) {

		mQavsdkApplication.enterPlusPlus();
		String groupPhoneInvite = null;

		if (accept) {
			groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_"
					+ 1
					+ "&" + YES_I_JOIN + "&" + mCurUserNick + "&" + receiver + "&";
		} else { // reject
			groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_" + 1
					+ "&" + NO_I_REFUSE + "&" + mCurUserNick + "&" + receiver + "&";
		}
		Log.d(TAG, "anwserVCInvitation " + groupPhoneInvite);
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneInvite.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
			return;
		} else {

			c2cConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, receiver);

			c2cConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							Log.e(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}

					});
		}
	}

	/**
	 * cancel = true sends MUTEVOICE (7), false sends UNMUTEVOICE (8), in the same four-field
	 * layout as sendVCInvitation.
	 */
	final void sendVoiceACK(boolean cancel, final String hostIdentifier) {

		mQavsdkApplication.enterPlusPlus();
		String groupPhoneInvite = null;

		if (cancel) {
			groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_"
					+ 1
					+ "&" + MUTEVOICE + "&" + mCurUserNick + "&" + hostIdentifier
					+ "&";
		} else {
			groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_" + 1
					+ "&" + UNMUTEVOICE + "&" + mCurUserNick + "&" + hostIdentifier
					+ "&";
		}
		Log.d(TAG, "inviteVC sendVCInvitation " + groupPhoneInvite);
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneInvite.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, hostIdentifier);

			c2cConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							Log.e(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}

					});
		}
	}

	/**
	 * cancel = true sends MUTEVIDEO (9), false sends UNMUTEVIDEO (10), in the same layout as
	 * sendVoiceACK.
	 */
	final void sendVideoACK(boolean cancel, final String hostIdentifier) {

		mQavsdkApplication.enterPlusPlus();
		String groupPhoneInvite = null;

		if (cancel) {
			groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_"
					+ 1
					+ "&" + MUTEVIDEO + "&" + mCurUserNick + "&" + hostIdentifier
					+ "&";
		} else {
			groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_" + 1
					+ "&" + UNMUTEVIDEO + "&" + mCurUserNick + "&" + hostIdentifier
					+ "&";
		}
		Log.d(TAG, "inviteVC sendVCInvitation " + groupPhoneInvite);
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneInvite.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, hostIdentifier);

			c2cConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							Log.e(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}

					});
		}
	}

	/**
	 * Replaces mNormalMemberList with a new list holding the same MemberInfo objects as
	 * mMemberList, in order, and returns it. It throws if mMemberList is null.
	 */
	public ArrayList copyToNormalMember() {
		mNormalMemberList = new ArrayList();
		Iterator iter = mMemberList.iterator();
		while (iter.hasNext()) {
			MemberInfo temp = (MemberInfo) iter.next();
			mNormalMemberList.add(temp);
		}
		return mNormalMemberList;
	}

	/**
	 * Moves a member from the normal list to the video list. An identifier not in the normal list
	 * yields null, and that null is appended to the video list.
	 */
	public void upMemberLevel(String identifier) {
		MemberInfo mTempInfo = findMemberInfo(mNormalMemberList, identifier);
		mVideoMemberList.add(mTempInfo);
		mNormalMemberList.remove(mTempInfo);
		if (mMemberListDialog != null) {
			mMemberListDialog.refreshMemberData(mNormalMemberList, mVideoMemberList);
		}
	}

	/**
	 * Reverse of upMemberLevel; an identifier not in the video list appends null to the normal
	 * list.
	 */
	public void downMemberLevel(String identifier) {
		MemberInfo mTempInfo = findMemberInfo(mVideoMemberList, identifier);
		mNormalMemberList.add(mTempInfo);
		mVideoMemberList.remove(mTempInfo);
		if (mMemberListDialog != null) {
			mMemberListDialog.refreshMemberData(mNormalMemberList, mVideoMemberList);
		}
	}

	/**
	 * Linear search returning the first MemberInfo whose identifier equals the argument, or null
	 * when none matches or the list is empty.
	 */
	public MemberInfo findMemberInfo(ArrayList searchList, String identifier) {
		MemberInfo curmember = null;
		Log.d(TAG, "findMemberInfo id" + identifier);
		Log.d(TAG, "findMemberInfo identifier " + identifier);
		Iterator iter = searchList.iterator();
		while (iter.hasNext()) {
			curmember = (MemberInfo) iter.next();
			if (curmember.getIdentifier().equals(identifier)) {
				return curmember;
			}
		}
		return null;
	}

	/**
	 * Completion of requestViewList; it logs each identifier with its result code and changes no
	 * state.
	 */
	private AVEndpoint.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new AVEndpoint.RequestViewListCompleteCallback() {
		public void OnComplete(final String identifier[], final int result[],
				int count) {
			Log.d("MemberChange", "mRequestViewListCompleteCallback identifier"
					+ identifier);
			for (int i = 0; i < count; i++) {
				Log.d(TAG, "requestViewList result:" + identifier[i] + ","
						+ result[i]);
			}
		}
	};

	/**
	 * Snaps the sensor angle to the nearest of 0/90/180/270 using ±45° bands and stores codes 6,
	 * 7, 8, 5 in mRotationAngle, only while an AV context exists. Example: 30 → 6, 100 → 7, 200 →
	 * 8, 314 → 5, 315 → 6. ORIENTATION_UNKNOWN (-1) satisfies orientation < 45 and so maps to 6.
	 */
	class VideoOrientationEventListener extends OrientationEventListener {
		public VideoOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			int direction = -1;
			if (orientation >= 360 - 45 || orientation < 45) {
				direction = 6;
			} else if (orientation >= 90 - 45 && orientation < 90 + 45) {
				direction = 7;
			} else if (orientation >= 180 - 45 && orientation < 180 + 45) {
				direction = 8;
			} else if (orientation >= 270 - 45 && orientation < 270 + 45) {
				direction = 5;
			}

			if (mRotationAngle != direction) {
				if (mQavsdkControl != null
						&& mQavsdkControl.getAVContext() != null) {
					mRotationAngle = direction;
				}
			}
		}
	}

	/**
	 * Reformats "key:value" lines into "key:\n\t\tvalue\n\n" blocks, joining the value pieces
	 * without their colons. Lines shorter than 2 characters are skipped, as is any line whose key
	 * has the same length as "mainVideoSendSmallViewQua" (25). Keys ending in BigViewQua or
	 * BigViewQos are renamed. Example: "xBigViewQos:1:2" → "mainVideoSendViewQos:\n\t\t12\n\n".
	 */
	private String  praseString(String info) {
		if (info.length() == 0) {
			return "";
		}
		String result = "";
		String[] line = info.split("\\n");
		for (int i = 0; i < line.length; i++) {
			if (line[i].length() < 2) {
				continue;
			}
			String[] splitline = line[i].split(":");
			if (splitline[0].length() == "mainVideoSendSmallViewQua".length()) {
				continue;
			}
			if (splitline[0].endsWith("BigViewQua")) {
				splitline[0] = "mainVideoSendViewQua";
			}
			if (splitline[0].endsWith("BigViewQos")) {
				splitline[0] = "mainVideoSendViewQos";
			}
			result += splitline[0] + ":\n" + "\t\t";
			for (int j = 1; j < splitline.length; j++) {
				result += splitline[j];
			}
			result += "\n\n";
		}
		return result;

	}

	final void sendMaskViewStatus(String identifier) {

	}

	/**
	 * True when the class name of the top activity in the most recent task contains
	 * "GroupPhoneActivity".
	 */
	final boolean isTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		String classname = manager.getRunningTasks(1).get(0).topActivity
				.getClassName();
		return classname.contains("GroupPhoneActivity");
	}

	/**
	 * Asks to join the current group, with the group id appended to the request text; the outcome
	 * is only logged.
	 */
	final void joinGroup() {
		TIMCallBack cb = new TIMCallBack() {

			@Override
			public void onError(int code, String desc) {
				// 错误码code和错误描述desc，可用于定位请求失败原因
				Log.e(TAG, "io applyJoinGroup err code = " + code + ", desc = "
						+ desc);
			}

			@Override
			public void onSuccess() {
				Log.e(TAG, "io applyJoinGroup success ");
			}
		};
		TIMGroupManager.getInstance().applyJoinGroup(groupId,
				"申请加入" + groupId, cb);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Must run before anything that sends on mConversation. It opens the group conversation when
	 * groupId is set, plus the system conversation, attaches msgListener, and starts the chat
	 * poll: an 8 s delay, then every 2 s.
	 */
	final void initTIMGroup() {
		Log.d(TAG, "initTIMGroup groupId" + groupId);

		if (groupId != null) {
			mConversation = TIMManager.getInstance()
					.getConversation(
							TIMConversationType.Group, groupId);
			Log.d(TAG, "initTIMGroup mConversation" + mConversation);
		}

		mSystemConversation = TIMManager.getInstance()
				.getConversation(
						TIMConversationType.System, "");

		TIMManager.getInstance().addMessageListener(msgListener);
		mChatTimer = new Timer(true);
		time = System.currentTimeMillis() / 1000;
		mChatTimerTask = new ChatTimerTask();
		mChatTimer.schedule(mChatTimerTask, 8000, 2000);

	}

	/**
	 * Detaches msgListener. Only with a group id and mIsSuccess: the speaker broadcasts
	 * DELETE_GROUP and then deletes the group, while a member quits it. Either way the local group
	 * conversation is removed afterwards.
	 */
	private void destroyTIM() {
		TIMManager.getInstance().removeMessageListener(msgListener);
		Log.d(TAG, "WL_DEBUG onDestroy");
		if (groupId != null && mIsSuccess) {
			if (mGroupPhoneInfoEntity.bIsSpeaker) {
				onDeleteGroup();
				try {
					// Gives the asynchronous DELETE_GROUP send a head start before the group is
					// deleted; it blocks the calling thread for 500 ms.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TIMGroupManager.getInstance().deleteGroup(groupId,
						new TIMCallBack() {
							@Override
							public void onError(int code, String desc) {
								Log.e(TAG, "deleteGroup err code = " + code
										+ ", desc = " + desc);
							}

							@Override
							public void onSuccess() {
								Log.d(TAG, "deleteGroup success");
							}
						});
			} else {
				TIMGroupManager.getInstance().quitGroup(groupId,
						new TIMCallBack() {
							@Override
							public void onError(int code, String desc) {
								Log.e(TAG, "quitGroup err code = " + code
										+ ", desc = " + desc);
							}

							@Override
							public void onSuccess() {
								Log.d(TAG, "quitGroup success");
							}
						});
			}
			TIMManager.getInstance().deleteConversation(
					TIMConversationType.Group, groupId);
		}
	}

	/**
	 * Removes the identifier's view index only when present.
	 */
	private void viewIndexRemove(String identifier) {
		if (viewIndex != null && viewIndex.containsKey(identifier)) {
			viewIndex.remove(identifier);
		}
	}

	/**
	 * Decodes a custom element as UTF-8, splits it on '&' and switches on the second field.
	 * Malformed payloads that throw encoding, number-format or index errors are logged and
	 * ignored. Field positions after the code depend on the operation and must match the sender's
	 * layout.
	 */
	private void handleCustomMsg(TIMElem elem) {
		String text = null;
		Log.i(TAG, " inviteVC handleCustomMsg  ");
		try {
			text = new String(((TIMCustomElem) elem).getData(), "UTF-8");
			if (!AppUtils.isEmpty(text)) {
				Log.i(TAG, " inviteVC handleCustomMsg  :" + text);
				String[] splitItems = text.split("&");
				// A payload without '&' has only one field, so this throws
				// IndexOutOfBoundsException, which the catch below absorbs.
				int operationCode = Integer.parseInt(splitItems[1]);
				for (int i = 0; i < splitItems.length; i++) {
					Log.d(TAG, " splitItems :" + splitItems[i] + " loop " + i);
				}
				switch (operationCode) {
				case YES_I_JOIN:
					// The first field is the replying member's full "id_sign_1" identity: that
					// member moves to the video list, the request count is synced, and their view
					// is requested.
					String memberIdentifier1 = splitItems[0];
					Log.i(TAG, "handleCustomMsg YES_I_JOIN+ "
							+ memberIdentifier1);
					upMemberLevel(memberIdentifier1);
					receiveMaskViewStatus(memberIdentifier1);
					requestMultiView(memberIdentifier1);
					break;

				case NO_I_REFUSE:
					String memberIdentifier2 = splitItems[0];
					receiveMaskViewStatus2(memberIdentifier2);
					Toast.makeText(
							this,
							memberIdentifier2
									+ "memberIdentifier2 refuese !",
							Toast.LENGTH_SHORT).show();

					break;
				case CLOSEVIDEOSEND:
					if (inviteDialog != null && inviteDialog.isShowing()) {
						inviteDialog.dismiss();
					}

					Toast.makeText(this, "host close your video  ",
							Toast.LENGTH_SHORT).show();
					// Being closed by the host also mutes the local mic.
					mQavsdkControl.getAVContext().getAudioCtrl()
							.enableMic(false);
					isOpenVoice = false;
					break;
				case MUTEVOICE:
					isOpenVoice = false;
					mQavsdkControl.getAVContext().getAudioCtrl()
							.enableMic(false);
					break;
				case UNMUTEVOICE:
					mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
					isOpenVoice = true;
					break;
				case VIDEOCHAT_INVITE:
					showInviteDialog();
					break;
				// Layout from onMemberEnter: [2] uid, [3] nick, [4] user type, [5] avatar. The
				// speaker only ticks the matching invitee (index 0 is the local user, so the scan
				// starts at 1) and starts the call clock if it is not running. Others replace a
				// matching entry or append a new one.
				case MEMBER_ENTER_MSG: {
					if (mGroupPhoneInfoEntity.bIsSpeaker) {
						for (int i = 1; i < mGroupPhoneInfoEntity.list.size(); i++) {
							if (((IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i)).uid
									.equals(splitItems[2])) {
								((IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i)).bIsCheck = true;
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
						if (mVideoTimer == null) {
							mVideoTimer = new Timer(true);
							mVideoTimerTask = new VideoTimerTask();
							mVideoTimer.schedule(mVideoTimerTask,
									TIMER_INTERVAL, TIMER_INTERVAL);
						}
					} else {
						for (int i = 0; i < mGroupPhoneInfoEntity.list.size(); i++) {
							if (((IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i)).uid
									.equals(splitItems[2])) {
								IMGroupMemberEntity member = new IMGroupMemberEntity();
								// Cuts the sign out of the identity. Example: identity "u7_abc_1"
								// with uid "u7" gives substring(3, 6) = "abc".
								member.imsign = splitItems[0].substring(
										splitItems[2].length() + 1,
										splitItems[0].lastIndexOf("_"));
								member.uid = splitItems[2];
								member.avatar = splitItems[5];
								member.usertype = splitItems[4];
								member.nickname = MyApplication.getInstance()
										.getClassNickname(
												mGroupPhoneInfoEntity.classID,
												splitItems[0]);
								member.bIsCheck = true;
								mGroupPhoneInfoEntity.list.set(i, member);
								mAdapter.notifyDataSetChanged();
								// Returns from handleCustomMsg itself, so the append below runs
								// only when no entry matched.
								return;
							}
						}
						IMGroupMemberEntity member = new IMGroupMemberEntity();
						member.imsign = splitItems[0].substring(
								splitItems[2].length() + 1,
								splitItems[0].lastIndexOf("_"));
						member.uid = splitItems[2];
						member.avatar = splitItems[5];
						member.usertype = splitItems[4];
						member.nickname = MyApplication.getInstance()
								.getClassNickname(
										mGroupPhoneInfoEntity.classID,
										splitItems[0]);
						member.bIsCheck = true;
						mGroupPhoneInfoEntity.list.add(member);
						mAdapter.notifyDataSetChanged();
					}
				}
					break;
				case MEMBER_EXIT_MSG: {
					// onMemberExit puts the leaving member's uid in field [2].
					String memberIdentifier = splitItems[2];
					memberExit(memberIdentifier);
				}
					break;
				default:
					break;
				}

			}

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		} catch (NumberFormatException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		} catch (IndexOutOfBoundsException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		}
	}

	/**
	 * Removes the first participant whose uid matches, skipping the local user at index 0, after
	 * unticking that entry. Only one entry is removed per call.
	 */
	final void memberExit(String memberIdentifier) {
		for (int i = 1; i < mGroupPhoneInfoEntity.list.size(); i++) {
			if (((IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i)).uid
					.equals(memberIdentifier)) {
				((IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i)).bIsCheck = false;
				mGroupPhoneInfoEntity.list.remove(i);
				mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Registered in onCreate for the agree-invite callback. It expects a String class id, stores
	 * it on the app's current call info (or on a new one when there is none) and marks the user as
	 * not the speaker.
	 */
	private CallbackBundle mCallbackBundleAgree = new CallbackBundle() {
		public void callback(Object obj) {
			GroupPhoneInfoEntity mCurGroupPhoneInfo = new GroupPhoneInfoEntity();
			if (MyApplication.getInstance().getCurGroupPhoneInfo() != null) {
				mCurGroupPhoneInfo = MyApplication.getInstance()
						.getCurGroupPhoneInfo();
			}
			mCurGroupPhoneInfo.classID = (String) obj;
			mCurGroupPhoneInfo.bIsSpeaker = false;
			MyApplication.getInstance()
					.setGroupPhoneInfo(mCurGroupPhoneInfo);
		}
	};

	/**
	 * On a refused invite, clears the class id of the app's current call info, if any.
	 */
	private CallbackBundle mCallbackBundleRefuse = new CallbackBundle() {
		public void callback(Object obj) {
			if (MyApplication.getInstance().getCurGroupPhoneInfo() != null) {
				MyApplication.getInstance().getCurGroupPhoneInfo().classID = null;
			}
		}
	};

	/**
	 * Builds an eight-field payload: "id_sign_1&cmd&groupID&userId&nick&avatar&receiver&classId".
	 * The push description is the invite text only for AUDIOCHAT_INVITE and empty otherwise. It is
	 * sent one-to-one to receiver, and only failures with code 20018 or 20003 are logged.
	 */
	private void sendCmd(final String receiver, final int cmdType,
			final String groupID, final String classId) {
		String groupPhoneInvite = mCurUserID + "_" + mCurUserSign + "_"
				+ 1
				+ "&" + cmdType + "&" + groupID + "&" + mCurUserID + "&"
				+ mCurUserNick + "&" + mCurUserAvatar + "&" + receiver + "&"
				+ classId;
		Log.d(TAG, "inviteVC sendVCInvitation " + groupPhoneInvite);
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneInvite.getBytes());
		if (AUDIOCHAT_INVITE == cmdType) {
			customElem.setDesc(mCurUserNick + getString(R.string.group_phone_invite));
		} else {
			customElem.setDesc("");
		}
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			TIMConversation conversation = TIMManager.getInstance()
					.getConversation(
							TIMConversationType.C2C, receiver);

			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							if (code == 20018 || code == 20003) {
								Log.e(TAG, "send message failed. code: " + code
										+ " errmsg: " + desc);
							}
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}

					});
		}
	}

	/**
	 * Sends every custom element of each non-null incoming message to handleCustomMsg; other
	 * element types are ignored here.
	 */
	TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			for (int index = 0; index < msgs.size(); index++) {
				TIMMessage curMsg = msgs.get(index);
				if (curMsg == null) {
					continue;
				}
				for (int i = 0; i < curMsg.getElementCount(); i++) {
					TIMElem timelem = curMsg.getElement(i);
					if (timelem != null
							&& timelem.getType() == TIMElemType.Custom) {
						handleCustomMsg(timelem);
					}
				}
			}
			return false;
		}
	};

	/**
	 * Binds views and enables the mic. The local user is inserted at index 0 of the participant
	 * list, which every loop that starts at 1 relies on. The speaker gets the invite button, and
	 * each entry already in the list is sent AUDIOCHAT_INVITE. A member sees "00:00", no invite
	 * button, and the member count lowered by one.
	 */
	private void initView() {
		mGridView = (GridView) findViewById(R.id.gv_list);
		mIvMute = (ImageView) findViewById(R.id.ivMute);
		llMute = (LinearLayout) findViewById(R.id.llMute);
		llMute.setOnClickListener(this);
		ImageButton imageButton = (ImageButton) findViewById(R.id.video_back);
		imageButton.setOnClickListener(this);

		mClockTextView = (TextView) findViewById(R.id.tv_time);
		llInvite = (LinearLayout) findViewById(R.id.llInvite);
		mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
		isOpenVoice = true;
		IMGroupMemberEntity memberEntity = new IMGroupMemberEntity();
		memberEntity.uid = mCurUserID;
		memberEntity.imsign = mCurUserSign;
		memberEntity.avatar = mCurUserAvatar;
		memberEntity.nickname = mCurUserNick;
		memberEntity.usertype = "1";
		memberEntity.bIsCheck = true;
		// Calling initView again would insert the local user a second time.
		mGroupPhoneInfoEntity.list.add(0, memberEntity);

		mAdapter = new GroupPhonePersonListAdapter(this,
				mGroupPhoneInfoEntity.list);
		mGridView.setAdapter(mAdapter);
		if (mGroupPhoneInfoEntity.bIsSpeaker) {
			llInvite.setVisibility(View.VISIBLE);
			llInvite.setOnClickListener(this);

			mVideoSrcType = 1;

			for (int i = 1; i < mGroupPhoneInfoEntity.list.size(); i++) {
				IMGroupMemberEntity member = (IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i);
				sendCmd(member.uid + "_"
						+ member.imsign + "_"
						+ member.usertype,
						AUDIOCHAT_INVITE, mGroupPhoneInfoEntity.relationId,
						mGroupPhoneInfoEntity.classID);
			}

		} else {
			mClockTextView.setText("00:00");
			llInvite.setVisibility(View.GONE);
			RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
			rl_top.setGravity(Gravity.CENTER_HORIZONTAL);

			mVideoSrcType = 1;

			try {
				// A count such as "3" becomes "2". Zero is kept, and non-numeric text is caught
				// and left as it was.
				int num = Integer.parseInt(mGroupPhoneInfoEntity.number);
				if (num > 0) {
					num--;
					mGroupPhoneInfoEntity.number = num + "";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// onCloseVideo releases this wake lock only if it is held.
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");
		mInputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Consumes every touch on the video area so views beneath it receive none.
		findViewById(R.id.video_layout).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(final View v, final MotionEvent event) {
						return true;
					}
				});
		mHeartClickTimer = new Timer(true);
	}

	final void getMemberInfo() {

	}

	/**
	 * 获取与会成员
	 */
	final void showMember() {
		// Fetches the group's member list and only logs it.
		TIMValueCallBack<List<TIMGroupMemberInfo>> cb = new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
			@Override
			public void onError(int code, String desc) {
				Log.e("show group member", code + "," + desc);
			}

			@Override
			public void onSuccess(List<TIMGroupMemberInfo> infolist) {
				Log.i("show group member",
						"members:" + infolist.toString());
			}
		};
		TIMGroupManager.getInstance().getGroupMembers(groupId, cb);
	}

	/**
	 * 显示视频成员信息对话框
	 */
	public void showVideoMemberInfo(final String identifier) {

		Log.d(TAG, "showVideoMemberInfo " + identifier);
		mVideoMemberInfoDialog = new Dialog(GroupPhoneActivity.this,
				R.style.progress_dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(
				R.layout.dialog_video_member_info, null);

		MemberInfo curmember = null;
		CircularImageButton mHeadImageView;
		TextView mNameTextView;
		Button closeVideo, closeVoice, openVideo, openVoice;
		TextView closeVideo_name, closeVoice_name, openVideo_name;

		if (identifier.equals(hostMember.getIdentifier())) {
			curmember = new MemberInfo();
			curmember.setIdentifier(hostMember.getIdentifier());
			curmember.setHeadImagePath(hostMember.getHeadImagePath());
			curmember.setUserName(hostMember.getUserName());

		} else {
			curmember = findMemberInfo(mMemberList, identifier);
		}
		if (curmember == null) {
			Toast.makeText(this, "videoMember don't exist ",
					Toast.LENGTH_SHORT).show();
		} else {
			mHeadImageView = (CircularImageButton) layout
					.findViewById(R.id.dialog_head_picture);

			mNameTextView = (TextView) layout
					.findViewById(R.id.dialog_tv_name);
			closeVideo = (Button) layout.findViewById(R.id.dialog_close);
			closeVoice = (Button) layout.findViewById(R.id.dialog_mute);
			openVideo = (Button) layout.findViewById(R.id.dialog_unclose);
			openVoice = (Button) layout.findViewById(R.id.dialog_unmute);
			closeVideo_name = (TextView) layout
					.findViewById(R.id.dialog_close_name);
			closeVoice_name = (TextView) layout
					.findViewById(R.id.dialog_mute_name);
			openVideo_name = (TextView) layout
					.findViewById(R.id.dialog_unclose_name);
			mNameTextView.setText("" + curmember.getUserName());

			TextView closeTextView = (TextView) layout
					.findViewById(R.id.dialog_video_close);
			closeVideo.setOnClickListener(new View.OnClickListener() {// 关闭视频

						@Override
						public void onClick(View v) {
							sendCmd(identifier,
									MUTEVIDEO,
									mGroupPhoneInfoEntity.relationId,
									mGroupPhoneInfoEntity.classID);
							v.setVisibility(View.INVISIBLE);
							mVideoMemberInfoDialog.dismiss();
							// Besides MUTEVIDEO via sendCmd, a CLOSEVIDEOSEND message goes out;
							// the member's view is then closed and they move back to the normal
							// list.
							sendCloseVideoMsg(identifier);
							mQavsdkControl.closeMemberView(identifier);
							downMemberLevel(identifier);
							Toast.makeText(GroupPhoneActivity.this, getString(R.string.close_video_success), Toast.LENGTH_SHORT)
									.show();
						}
					});
			closeVoice.setOnClickListener(new View.OnClickListener() {// 禁音

						@Override
						public void onClick(View v) {
							sendCmd(identifier,
									MUTEVOICE,
									mGroupPhoneInfoEntity.relationId,
									mGroupPhoneInfoEntity.classID);
							v.setVisibility(View.INVISIBLE);
							mVideoMemberInfoDialog.dismiss();
							Toast.makeText(GroupPhoneActivity.this, getString(R.string.mute_voice_success), Toast.LENGTH_SHORT)
									.show();
						}
					});

			openVoice.setOnClickListener(new View.OnClickListener() {// 取消禁音

						@Override
						public void onClick(View v) {
							sendCmd(identifier,
									UNMUTEVOICE,
									mGroupPhoneInfoEntity.relationId,
									mGroupPhoneInfoEntity.classID);
							v.setVisibility(View.INVISIBLE);
							mVideoMemberInfoDialog.dismiss();
							Toast.makeText(GroupPhoneActivity.this, getString(R.string.open_voice_success), Toast.LENGTH_SHORT)
									.show();
						}
					});

			openVideo.setOnClickListener(new View.OnClickListener() {// 打开视频

						@Override
						public void onClick(View v) {
							sendCmd(identifier,
									UNMUTEVIDEO,
									mGroupPhoneInfoEntity.relationId,
									mGroupPhoneInfoEntity.classID);
							v.setVisibility(View.INVISIBLE);
							mVideoMemberInfoDialog.dismiss();
							Toast.makeText(GroupPhoneActivity.this, getString(R.string.open_video_success), Toast.LENGTH_SHORT)
							.show();
						}
					});

			closeTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mVideoMemberInfoDialog.dismiss();
				}
			});
			// For the host's own card, every action control except the open-video button is
			// hidden.
			if (curmember.getIdentifier().equals(hostMember.getIdentifier())) {
				openVoice.setVisibility(View.INVISIBLE);
				closeVideo.setVisibility(View.INVISIBLE);
				closeVoice.setVisibility(View.INVISIBLE);
				closeVideo_name.setVisibility(View.INVISIBLE);
				closeVoice_name.setVisibility(View.INVISIBLE);
				openVideo_name.setVisibility(View.INVISIBLE);
			}

			mVideoMemberInfoDialog.setCanceledOnTouchOutside(true);
			mVideoMemberInfoDialog.setContentView(layout);
			mVideoMemberInfoDialog.show();

		}
	}

	/**
	 * 主播主动关闭某成员的视频
	 */
	final void closeVideoMemberByHost(final String identifier) {
		// Drops the member's view index, tells them their video was closed, closes their view and
		// moves them to the normal list.
		viewIndexRemove(identifier);
		sendCloseVideoMsg(identifier);
		mQavsdkControl.closeMemberView(identifier);
		downMemberLevel(identifier);
	}

	/**
	 * Sends "id_sign_1&11&nick&target&" one-to-one. On receipt, handleCustomMsg closes any invite
	 * dialog and disables the receiver's mic.
	 */
	private void sendCloseVideoMsg(final String hostIdentifier) {
		mQavsdkApplication.enterPlusPlus();
		String groupPhoneCloseVideoSend = mCurUserID + "_" + mCurUserSign
				+ "_" + 1
				+ "&" + CLOSEVIDEOSEND + "&" + mCurUserNick + "&"
				+ hostIdentifier + "&";
		Log.d(TAG, "inviteVC sendVCInvitation " + groupPhoneCloseVideoSend);

		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneCloseVideoSend.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, hostIdentifier);

			c2cConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							Log.e(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}

					});
		}
	}

	// sdk 请求远程成员视频
	public void requestMultiView(String identifier) {
		// Appends the member at slot mRequestCount, increments the count, syncs it to the control,
		// and re-requests every slot filled so far. With 3 slots filled, further calls only show a
		// toast. An identifier missing from the room ends the call through onCloseVideo.
		Log.d(TAG, "requestMultiView " + identifier + "  mRequestCount  "
				+ mRequestCount);
		AVEndpoint endpoint = ((AVRoomMulti) mQavsdkControl.getAVContext()
				.getRoom()).getEndpointById(identifier);
		if (endpoint != null) {
			if (mRequestCount >= MAX_REQUEST_VIEW_COUNT) {
				Toast.makeText(this, "requestCount cannot pass  4", Toast.LENGTH_LONG).show();
				return;
			}

			AVView view = new AVView();
			view.videoSrcType = mVideoSrcType;
			view.viewSizeType = 1;

			mRequestViewList[mRequestCount] = view;
			mRequestIdentifierList[mRequestCount] = identifier;
			mRequestCount++;
			mQavsdkControl.setRequestCount(mRequestCount);
			Log.d(TAG, "requestMultiView identifier " + identifier
					+ " mRequestCount " + mRequestCount);
			// Passing the whole accumulated list keeps earlier views in the request alongside the
			// new one.
			AVEndpoint.requestViewList(mRequestIdentifierList,
					mRequestViewList, mRequestCount,
					mRequestViewListCompleteCallback);
			// 广播
			Intent intent = new Intent("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW");
			intent.putExtra("identifier", identifier);
			intent.putExtra("videoSrcType", view.videoSrcType);
			mContext.sendBroadcast(intent);
		} else {

			Toast.makeText(this, "此课堂已结束，请观看其他直播课堂！", Toast.LENGTH_SHORT).show();
			onCloseVideo();

		}

	}

	final void heartClick() {
	}

	private void closeLive() {
	}

	private void leaveLive() {
	}

	/**
	 * 关闭通话：通知其他成员、释放计时器和IM资源并退出房间
	 */
	final void onCloseVideo() {
		if (mGroupPhoneInfoEntity.list != null) {
			for (int i = 1; i < mGroupPhoneInfoEntity.list.size(); i++) {
				IMGroupMemberEntity member = (IMGroupMemberEntity) mGroupPhoneInfoEntity.list.get(i);
				sendCmd(member.uid + "_" + member.imsign + "_"
						+ member.usertype, PHONE_CLOSE,
						mGroupPhoneInfoEntity.relationId,
						mGroupPhoneInfoEntity.classID);
			}
		}
		stopOrientationListener();
		if (!(mGroupPhoneInfoEntity.bIsSpeaker)) {
			Util.switchWaitingDialog(mContext, mDialogAtDestroy,
					DIALOG_DESTROY, true);
		}
		if (mIsSuccess) {
			if (mChatTimer != null) {
				mChatTimer.cancel();
				mChatTimer = null;
			}
			if (mVideoTimer != null) {
				mVideoTimer.cancel();
				mVideoTimer = null;
			}
			if (mHeartClickTimer != null) {
				mHeartClickTimer.cancel();
				mHeartClickTimer = null;
			}
		}
		destroyTIM();
		mQavsdkControl.exitRoom();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (mGroupPhoneInfoEntity.bIsSpeaker) {
			closeLive();
			setResult(10000);
			Util.switchWaitingDialog(mContext, mDialogAtDestroy,
					DIALOG_DESTROY, true);
		} else {
			leaveLive();
			setResult(30000);
		}
		mQavsdkApplication.setGroupPhoneInfo(null);
		finish();
	}

	/**
	 * Posts "id_sign_1&13" to the group conversation, so initTIMGroup must have run. Only a failed
	 * addElement is shown, as a toast.
	 */
	private void onDeleteGroup() {
		String groupPhoneDelete = mCurUserID + "_" + mCurUserSign + "_" + 1
				+ "&" + DELETE_GROUP;
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneDelete.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "delete group",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							Log.d(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}
					});
		}
	}

	/**
	 * 进入直播间
	 */
	final void onMemberEnter() {
		// Posts "id_sign_1&2&uid&nick&1&avatar" to the group. The positions match what
		// handleCustomMsg reads for MEMBER_ENTER_MSG: uid at [2], user type at [4], avatar at [5].
		mQavsdkApplication.enterPlusPlus();
		String groupPhoneMemberEnter = mCurUserID + "_" + mCurUserSign + "_" + 1
				+ "&" + MEMBER_ENTER_MSG + "&" + mCurUserID + "&" + mCurUserNick
				+ "&" + "1" + "&" + mCurUserAvatar;
		Log.d(TAG, "onMemberEnter " + groupPhoneMemberEnter);
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneMemberEnter.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "enter error",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							Log.d(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}
					});
		}
		// The arrival notice is only written to the log, from a separate thread.
		final String enterText = "轻轻地“" + mCurUserNick + "”来了";
		if (enterText.length() > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					Log.d(TAG, enterText);
				}
			}).start();
		}
	}

	/**
	 * 直播间离开
	 */
	private void onMemberExit() {
		mQavsdkApplication.exitPlusPlus();
		String groupPhoneMemberExit = mCurUserID + "_" + mCurUserSign + "_" + 1
				+ "&" + MEMBER_EXIT_MSG + "&" + mCurUserID + "&" + mCurUserNick
				+ "&" + mCurUserAvatar;

		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneMemberExit.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "exit error",
					Toast.LENGTH_SHORT).show();
		} else {

			mConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							// 错误码code和错误描述desc，可用于定位请求失败原因
							Log.d(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}
					});
		}

		mMemberList.clear();

	}

	/**
	 * Posts "id_sign_1&12&uid&nick&avatar" to the group conversation; a failed addElement only
	 * shows a toast.
	 */
	private void onRaiseHand() {
		String groupPhoneRaiseHand = mCurUserID + "_" + mCurUserSign + "_" + 1
				+ "&" + RAISE_HAND + "&" + mCurUserID + "&" + mCurUserNick
				+ "&" + mCurUserAvatar;
		TIMMessage msg = new TIMMessage();
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(groupPhoneRaiseHand.getBytes());
		customElem.setDesc("0");
		if (1 == msg.addElement(customElem)) {
			Toast.makeText(getApplicationContext(), "raise hand",
					Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg,
					new TIMValueCallBack<TIMMessage>() {// 发送消息回调

						@Override
						public void onError(int code, String desc) {// 发送消息失败
							Log.d(TAG, "send message failed. code: " + code
									+ " errmsg: " + desc);
						}

						@Override
						public void onSuccess(TIMMessage msg) {// 发送消息成功
							Log.e(TAG, "SendMsg ok");
						}
					});
		}
	}

	/**
	 * 成员退出直播间的提示
	 */
	final void sendCloseMsg() {
		// Builds the leave notice and only writes it to the log on a new thread.
		final String msg = "轻轻地“" + mCurUserNick + "”离开了";
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, msg);
			}
		});
		th.start();

	}

}
