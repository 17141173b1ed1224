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
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.avcontrol.QavsdkControl;
import com.android.hht.superapp.avcontrol.Util;
import com.android.hht.superapp.avsdk.ExternalCaptureThread;
import com.android.hht.superapp.avsdk.MemberInfo;
import com.android.hht.superapp.dialog.MemberListDialog;
import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.view.CircularImageButton;
import com.android.hht.superapp.view.PeriscopeLayout;
import com.android.hht.superproject.dialog.ConfirmDialog;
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
import com.tencent.av.utils.PhoneStatusTools;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for most of its buttons, routed by view id in onClick.
 * It is also the ConfirmListener whose dialogConfrim runs when the exit dialog is confirmed.
 */
public class AvActivity extends RootActivity implements OnClickListener, ConfirmListener{
	public static final String TAG = "AvActivity";
	private int roomNum;
	private int groupForPush;
	String groupId;
	/**
	 * True between onPause and onResume. The ACTION_ENABLE_CAMERA_COMPLETE branch checks it and
	 * skips setting the local video view while the screen is paused.
	 */
	boolean mIsPaused = false;
	private boolean mIsClicked = false;
	/**
	 * Set true right after initTIMGroup has run, from the speaker's surface-created branch or the
	 * listener's video-show branch. onCloseVideo and ConnectionReceiver cancel the three timers
	 * only when it is true, and destroyTIM leaves or deletes the group only when it is true;
	 * before that, mChatTimer may not exist yet.
	 */
	boolean mIsSuccess = false;
	private boolean mpush = false;
	private boolean mRecord = false;

	/**
	 * Both come from the MyApplication singleton, so the AV room state they hold is shared with
	 * other code that uses that singleton, not owned by this activity.
	 */
	MyApplication mQavsdkApplication;
	QavsdkControl mQavsdkControl;
	/**
	 * Daemon timer that drives the elapsed-time clock through VideoTimerTask. initView creates
	 * one, and the speaker's surface-created branch and requestView each replace it with a fresh
	 * Timer before scheduling.
	 */
	Timer mVideoTimer;
	VideoTimerTask mVideoTimerTask;
	Timer mHeartClickTimer;
	/**
	 * Scheduled on mHeartClickTimer by the speaker's surface-created branch, first after 1 s and
	 * then every 10 s. It moves to the UI thread through mHandler before calling heartClick. A
	 * java.util.TimerTask instance can be scheduled only once, so this task can be started once
	 * per activity instance.
	 */
	TimerTask mHeartClickTask = new TimerTask() {

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					heartClick();
				}
			});
		}
	};
	/**
	 * mMemberList is the list returned by mQavsdkControl.getMemberList(). mNormalMemberList starts
	 * as a copy of its entries and mVideoMemberList starts empty; upMemberLevel and
	 * downMemberLevel move one MemberInfo between the normal and video lists, and both lists are
	 * handed to MemberListDialog for display.
	 */
	ArrayList mMemberList;
	ArrayList mNormalMemberList;
	ArrayList mVideoMemberList;
	private MemberListDialog mMemberListDialog;
	Timer mChatTimer;
	private ChatTimerTask mChatTimerTask;
	EditText filenameEditText;
	EditText tagEditText;
	EditText classEditText;
	CheckBox trancodeCheckBox;
	CheckBox screenshotCheckBox;
	CheckBox watermarkCheckBox;
	EditText pushClassInput;
	EditText pushCodeInput;
	EditText pushInfoInput;
	EditText pushfileNameInput;
	private ArrayAdapter spinnerAdapter;

	TextView mRaiseHand;
	TextView mPraiseNum;

	LinearLayout mLlPerson;
	TextView mMemberListButton;
	ScrollView mHsvPerson;
	Dialog dialog;
	Dialog mVideoMemberInfoDialog;
	private Dialog inviteDialog;

	private ImageView mVideoHead1;
	private ImageView mVideoHead2;
	private ImageView mVideoHead3;

	private float density;
	private long streamChannelID;
	ExternalCaptureThread inputStreamThread;
	PowerManager.WakeLock wakeLock;
	private InputMethodManager mInputKeyBoard;

	/**
	 * Registered in initTIMGroup and removed in destroyTIM, onDestroy and ConnectionReceiver.
	 * Every new batch of messages goes to refreshChat2.
	 */
	TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> list) {
			refreshChat2(list);
			return false;
		}
	};

	/**
	 * Wall-clock time in seconds at the moment initTIMGroup started the chat timer.
	 */
	private long time;
	/**
	 * Handler what-codes start at 256, above the custom message types 1 to 13 below. mHandler's
	 * switch also has cases for PRIASE_MSG, MEMBER_ENTER_MSG and MEMBER_EXIT_MSG (1 to 3), so a
	 * new handler code must stay out of 1 to 13 or it will land in one of those cases.
	 */
	static final int REFRESH_CHAT = 256;
	static final int UPDAT_WALL_TIME_TIMER_TASK = 257;
	private static final int REMOVE_CHAT_ITEM_TIMER_TASK = 258;
	static final int UPDAT_MEMBER = 259;
	static final int MEMBER_EXIT_COMPLETE = 260;
	static final int CLOSE_VIDEO = 261;
	static final int START_RECORD = 262;
	static final int IM_HOST_LEAVE = 263;
	static final int GET_ROOM_INFO = 264;
	static final int REFRESH_PRAISE = 265;
	static final int HIDDEN_TOP_BAR = 266;
	static final int RAISEHAND_PRAISE = 267;

	/**
	 * Message type numbers carried in the second "&" field of each custom message payload built in
	 * this class, whose shape is "<userId>_<sign>_1&<type>&...". For example, a raise hand from
	 * user 42 starts "42_abc_1&12&42&". handleCustomMsg switches on this number, so sender and
	 * receiver must agree on each value.
	 */
	private static final int PRIASE_MSG = 1;
	private static final int MEMBER_ENTER_MSG = 2;
	private static final int MEMBER_EXIT_MSG = 3;
	private static final int VIDEOCHAT_INVITE = 4;
	private static final int YES_I_JOIN = 5;
	private static final int NO_I_REFUSE = 6;
	private static final int MUTEVOICE = 7;
	private static final int UNMUTEVOICE = 8;
	private static final int MUTEVIDEO = 9;
	private static final int UNMUTEVIDEO = 10;
	private static final int CLOSEVIDEOSEND = 11;
	private static final int RAISE_HAND = 12;
	private static final int DELETE_GROUP = 13;
	/**
	 * Description given to the group custom elements sent on member enter and exit. The other
	 * senders pass the same "0" literal directly.
	 */
	private static final String UNREAD = "0";

	static final int ERROR_MESSAGE_TOO_LONG = 1;
	static final int ERROR_ACCOUNT_NOT_EXIT = 2;

	/**
	 * Character budget for chat text. sendText rejects content longer than slength * 4 = 160 bytes
	 * in UTF-8.
	 */
	private static final int slength = 40;
	/**
	 * Static, so it is shared by every AvActivity instance in the process. refreshChat2 sets it
	 * when the group-deleted system message arrives, and onResume clears it.
	 */
	private static boolean LEVAE_MODE = false;
	/**
	 * Static flag, cleared in onStop together with the handle-member-room flag on the application.
	 */
	private static boolean hasPullMemberList = false;
	Context mContext;
	/**
	 * Ids passed to showDialog and Util.switchWaitingDialog. The odd ids from 1 to 7 mark a camera
	 * operation in progress, the even ids from 2 to 8 mark its failure, and 0 and 9 are the
	 * initial and teardown waits.
	 */
	private static final int DIALOG_INIT = 0;
	private static final int DIALOG_AT_ON_CAMERA = 1;
	private static final int DIALOG_ON_CAMERA_FAILED = 2;
	private static final int DIALOG_AT_OFF_CAMERA = 3;
	private static final int DIALOG_OFF_CAMERA_FAILED = 4;
	private static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 5;
	private static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 6;
	private static final int DIALOG_AT_SWITCH_BACK_CAMERA = 7;
	private static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 8;
	private static final int DIALOG_DESTROY = 9;

	/**
	 * Last result of a camera on/off attempt, either the return of toggleEnableCamera or the
	 * "av_error_result" extra of ACTION_ENABLE_CAMERA_COMPLETE, where 0 means success. onPause and
	 * onResume show a failure dialog while it is non-zero.
	 */
	int mOnOffCameraErrorCode = 0;
	int mSwitchCameraErrorCode = 0;

	ProgressDialog mDialogInit = null;

	private ProgressDialog mDialogAtOnCamera = null;
	private ProgressDialog mDialogAtOffCamera = null;
	private ProgressDialog mDialogAtSwitchFrontCamera = null;
	private ProgressDialog mDialogAtSwitchBackCamera = null;

	private ProgressDialog mDialogAtDestroy = null;
	private String videoRecordId = "";

	TIMAvManager.RecordParam mRecordParam;
	TIMAvManager.StreamParam mStreamParam;
	/**
	 * Cap on mVoiceUserList. VoiceClickListener refuses to grant voice to a seventh user.
	 */
	private static final int MAX_VOICE_NUM = 6;

	/**
	 * Page size for message loading; refreshChat2 compares each batch size against mLoadMsgNum.
	 */
	private final int MAX_PAGE_NUM = 10;
	private int mLoadMsgNum = MAX_PAGE_NUM;

	/**
	 * refreshChat2 clears bMore when a batch is shorter than mLoadMsgNum, but only once
	 * bNeverLoadMore is false. mIsLoading is cleared at the end of every refreshChat2 call.
	 */
	private boolean bNeverLoadMore = true;
	private boolean bMore = true;
	private boolean mIsLoading = false;

	private boolean FormalEnv = true;

	/**
	 * Identifier of the remote stream most recently shown or closed. It starts as the room number
	 * as text (room 1234 gives "1234"), and the video-show, video-close and member-video-show
	 * branches of AvBroadcastReceiver overwrite it.
	 */
	String mRecvIdentifier = "";
	/**
	 * Taken from the "selfIdentifier" extra. A listener requests this identifier's view, and the
	 * source switch re-requests it with the other source type.
	 */
	String mHostIdentifier = "";

	OrientationEventListener mOrientationEventListener = null;
	/**
	 * Last rotation applied, one of 0, 90, 180 or 270, written by VideoOrientationEventListener.
	 */
	int mRotationAngle = 0;
	private int StreamType = 2;
	private int StreamTypeCode = 2;
	/**
	 * Elapsed seconds since the clock started. VideoTimerTask increments it on the timer thread,
	 * and updateWallTime formats it on the UI thread.
	 */
	long second = 0;
	/**
	 * Number of filled slots in the two request arrays below. requestView writes slot 0 without
	 * changing it, while requestMultiView appends at this index and increments it, up to
	 * MAX_REQUEST_VIEW_COUNT.
	 */
	private int mRequestCount = 0;
	/**
	 * Parallel arrays: slot i pairs an identifier with the AVView requested for it, and both
	 * arrays are passed whole to AVEndpoint.requestViewList together with a count.
	 */
	private AVView[] mRequestViewList = null;
	private String[] mRequestIdentifierList = null;
	private int stop = 1;
	/**
	 * Identifier carried by the latest ACTION_INVITE_MEMBER_VIDEOCHAT broadcast.
	 */
	String selectIdentier = "";
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private static final String[] SDKtype = new String[] { "普通开发SDK业务", "普通物联网摄像头SDK业务", "滨海摄像头SDK业务" };
	/**
	 * Created empty here. showVideoMemberInfo compares identifiers against it to pick the host
	 * branch.
	 */
	private MemberInfo hostMember = new MemberInfo();
	/**
	 * Tracks whether this activity turned the mic and camera on. MUTEVIDEO and UNMUTEVIDEO toggle
	 * the camera only when OpenVideo differs from the wanted state, so a repeated command does not
	 * flip the camera back.
	 */
	private Boolean OpenVoice = false;
	private Boolean OpenVideo = false;
	/**
	 * Capacity of the request arrays. requestMultiView stops filling once mRequestCount reaches
	 * it.
	 */
	private static final int MAX_REQUEST_VIEW_COUNT = 3;
	private static final int MAX_TIMEOUT = 5000;
	private static final int TIMER_INTERVAL = 1000;
	private int mulViewCount = 0;
	/**
	 * Maps a member identifier to the small-view index it was given. sendMaskViewStatus assigns
	 * the lowest free index from 1 upward, and the invite branch of AvBroadcastReceiver refuses an
	 * identifier that is already a key.
	 */
	HashMap viewIndex = new HashMap();
	PeriscopeLayout mPeriscopeLayout = null;
	RelativeLayout mTopBar = null;
	private ImageLoader2 mImageDownloadThread = null;

	private ImageButton switchCameraBtn = null;
	ObjectAnimator animator;
	/**
	 * Lists of user-id strings. Raised hands wait in mRaiseHandUserList, and VoiceClickListener
	 * moves a user from it to mVoiceUserList when voice is granted. initView creates both only for
	 * the speaker; a raise-hand message also creates the first list if it is missing.
	 */
	ArrayList mRaiseHandUserList = null;
	ArrayList mVoiceUserList = null;
	private RelativeLayout mRlDetail = null;

	/**
	 * Source type put into every AVView request and setRemoteHasVideo call, either 1 or 2.
	 * initView picks it by role and login source, and the switch_camera_src button flips it.
	 */
	int mVideoSrcType = 1;

	private TextView mClockTextView;
	private TextView mSwitchSrc;

	// 群 通话记录存放
	TIMConversation mConversation;
	/**
	 * Reassigned by each one-to-one send to the conversation with that message's target.
	 */
	private TIMConversation c2cConversation;
	private TIMConversation mSystemConversation;

	/**
	 * The four user fields are read from the "UserInfo" preferences in onCreate. Each may be null
	 * if its key is missing, and a null then appears as "null" in payload strings.
	 */
	String mCurUserID;
	private String mCurUserName;
	String mCurUserSign;
	private String mCurUserAvatar;
	/**
	 * Shared course record from MyApplication. Server tasks update its number, cm_likes and list
	 * in place.
	 */
	CourseInfoEntity mCourseInfoEntity;

	String filename = "";
	String tags = "";
	String classId = "";
	/**
	 * Updated only when ACTION_SWITCH_CAMERA_COMPLETE reports success. While it is false, each
	 * ACTION_ENABLE_CAMERA_COMPLETE ends with a call to onSwitchCamera.
	 */
	boolean currentCameraIsFront = true;
	private boolean showTips = false;

	/**
	 * Creates the listener once, and later calls keep the same one. onCreate calls it last, and
	 * onResume and onPause enable and disable it through the two methods below.
	 */
	void registerOrientationListener() {
		if (mOrientationEventListener == null) {
			mOrientationEventListener = new VideoOrientationEventListener(this, super.getApplicationContext(),
					SensorManager.SENSOR_DELAY_UI);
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
	 * Sets up in a fixed order: receivers, user info, the init waiting dialog, the AV control,
	 * identifiers from the intent, and then the views. If the AV context is missing, it finishes
	 * before any view or list is built; onDestroy still runs afterwards and null-checks the fields
	 * left unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "WL_DEBUG onCreate start");
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.avactivity);
		// Registered before mQavsdkControl.onCreate below, so AV broadcasts sent from that point
		// on reach this activity.
		registerBroadcastReceiver();
		mRlDetail = (RelativeLayout) findViewById(R.id.rl_cd_detail);
		mRlDetail.setVisibility(View.GONE);
		PreferenceStore userInfoPreferenceStore = new PreferenceStore(mContext, "UserInfo");
		mCurUserID = userInfoPreferenceStore.getString("user_id", null);
		mCurUserName = userInfoPreferenceStore.getString("realname", null);
		mCurUserSign = userInfoPreferenceStore.getString("imsign", null);
		mCurUserAvatar = userInfoPreferenceStore.getString("avatar", null);

		// The init waiting dialog stays up until locateCameraPreview dismisses it on surface
		// creation, or until the video-show branch switches it off.
		showDialog(DIALOG_INIT);
		Util.switchWaitingDialog(mContext, mDialogInit, DIALOG_INIT, true);

		mQavsdkApplication = MyApplication.getInstance();
		mQavsdkControl = mQavsdkApplication.getQavsdkControl();
		mCourseInfoEntity = mQavsdkApplication.getCurCourseInfo();
		// A network type of 0 is not passed on here. ConnectionReceiver later passes every value,
		// including 0.
		int netType = Util.getNetWorkType(mContext);
		Log.e(TAG, "WL_DEBUG connectionReceiver onCreate = " + netType);
		if (netType != 0) {
			mQavsdkControl.setNetType(Util.getNetWorkType(mContext));
		}
		// A null AV context means there is no room to show. The else branch toasts by role, clears
		// the current course, flags the course list for reload and finishes.
		if (mQavsdkControl.getAVContext() != null) {

			mQavsdkControl.onCreate(MyApplication.getInstance(), this.findViewById(android.R.id.content));
		} else {

			if (mCourseInfoEntity.bIsSpeaker) {
				Toast.makeText(mContext, mContext.getString(R.string.create_class_room_failed2), Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.join_class_room_failed2), Toast.LENGTH_SHORT)
						.show();
			}
			mQavsdkApplication.setCurCourseInfo(null);
			finish();
			Session.getSession().put("isUpdateCourseList", true);
			return;
		}
		// Starts with zero requested views. The normal list begins as a copy of every current
		// member, and the video list begins empty.
		mQavsdkControl.setRequestCount(0);
		mMemberList = mQavsdkControl.getMemberList();
		mNormalMemberList = copyToNormalMember();
		mVideoMemberList = new ArrayList();

		// The intent extras must hold "roomnum", "selfIdentifier" and "groupid"; a missing extras
		// bundle throws here. The room number also becomes the first mRecvIdentifier, so 1234
		// becomes "1234".
		roomNum = getIntent().getExtras().getInt("roomnum");
		groupForPush = roomNum;
		mRecvIdentifier = "" + roomNum;
		mHostIdentifier = getIntent().getExtras().getString("selfIdentifier");
		Log.d(TAG, "onCreate mHostIdentifier" + mHostIdentifier);

		mTopBar = (RelativeLayout) findViewById(R.id.top_bar);
		mPeriscopeLayout = (PeriscopeLayout) findViewById(R.id.periscope_layout);
		TextView textViewTitle = (TextView) findViewById(R.id.tv_title);
		textViewTitle.setText(mCourseInfoEntity.title);
		// The top bar hides 5000 ms after creation, and dispatchTouchEvent restarts this delay on
		// each touch down.
		mHandler.sendEmptyMessageDelayed(HIDDEN_TOP_BAR, 5000);

		mImageDownloadThread = new ImageLoader2();
		groupId = getIntent().getExtras().getString("groupid");
		mIsSuccess = false;
		// Both arrays hold MAX_REQUEST_VIEW_COUNT = 3 slots.
		mRequestIdentifierList = new String[MAX_REQUEST_VIEW_COUNT];
		mRequestViewList = new AVView[MAX_REQUEST_VIEW_COUNT];

		// Configures the process-wide ImageLoader singleton with lower thread priority, one cached
		// size per image in memory, MD5 file names on disk and last-in-first-out loading, so the
		// newest request is served first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
		// initView reads mCourseInfoEntity and the AV context, so it must follow the null-context
		// check above.
		initView();
		registerOrientationListener();
	}

	/**
	 * Releases everything the session acquired. Each resource is null-checked because onCreate may
	 * have returned early. The capture thread is stopped by clearing its canRun flag and dropping
	 * the reference.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mulViewCount = 0;
		mQavsdkControl.onDestroy();
		if (mChatTimer != null) {
			mChatTimer.cancel();
		}
		if (mVideoTimer != null) {
			mVideoTimer.cancel();
		}
		if (mHeartClickTimer != null) {
			mHeartClickTimer.cancel();
		}
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		TIMManager.getInstance().removeMessageListener(msgListener);
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
		}
		Log.d(TAG, "WL_DEBUG onDestroy");
		Util.switchWaitingDialog(mContext, mDialogAtDestroy, DIALOG_DESTROY, false);
		if(inputStreamThread != null){
			inputStreamThread.canRun = false;
			inputStreamThread = null;
		}
	}

	/**
	 * Marks the activity paused first, so a camera-complete broadcast arriving meanwhile skips the
	 * local video setup. A non-zero error code from the last on/off attempt shows the turn-off
	 * failure dialog.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mIsPaused = true;
		mQavsdkControl.onPause();
		// refresh camera
		Log.i(TAG, "onPause switchCamera!! ");
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(DIALOG_OFF_CAMERA_FAILED);
		}
		stopOrientationListener();

	}

	/**
	 * Clears the paused flag and LEVAE_MODE, then shows the turn-on failure dialog if the last
	 * on/off attempt failed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mIsPaused = false;
		LEVAE_MODE = false;
		mQavsdkControl.onResume();

		// refresh camera
		Log.i(TAG, "onResume switchCamera!! ");
		refreshCameraUI();
		if (mOnOffCameraErrorCode != 0) {
			showDialog(DIALOG_ON_CAMERA_FAILED);
		}
		startOrientationListener();
	}

	/**
	 * Runs after onCreate and after each return from the stopped state. The speaker's camera is
	 * turned on if it is off, and the mic is enabled for every role here, after initView's
	 * per-role setting.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (mCourseInfoEntity.bIsSpeaker) {
			if (!this.mQavsdkControl.getIsEnableCamera()) {
				this.mQavsdkControl.toggleEnableCamera();
				OpenVideo = true;
			}
		}
		this.mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
		OpenVoice = true;
	}

	/**
	 * Mirror of onStart: the camera goes off if it is on, the mic goes off, and the member-room
	 * and member-list flags are cleared, so returning to the screen starts from these states.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (this.mQavsdkControl.getIsEnableCamera()) {
			this.mQavsdkControl.toggleEnableCamera();
			OpenVideo = false;
		}
		this.mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
		OpenVoice = false;
		mQavsdkApplication.setHandleMemberRoomSuccess(false);
		hasPullMemberList = false;
	}

	/**
	 * Maps the four control flags to the waiting dialogs. During an on/off change, a camera that
	 * is still enabled shows the turning-off dialog and a disabled one shows none. During a
	 * switch, a camera that is still front shows switching-to-back and a back one shows
	 * switching-to-front; with no operation in progress all four dialogs are closed.
	 */
	final void refreshCameraUI() {
		boolean bEnableCamera = mQavsdkControl.getIsEnableCamera();
		boolean bIsFrontCamera = mQavsdkControl.getIsFrontCamera();
		boolean bInOnOffCamera = mQavsdkControl.getIsInOnOffCamera();
		boolean bInSwitchCamera = mQavsdkControl.getIsInSwitchCamera();

		if (bInOnOffCamera) {
			if (bEnableCamera) {
				Util.switchWaitingDialog(this, mDialogAtOffCamera, DIALOG_AT_OFF_CAMERA, true);
				Util.switchWaitingDialog(this, mDialogAtOnCamera, DIALOG_AT_ON_CAMERA, false);
			} else {
				Util.switchWaitingDialog(this, mDialogAtOffCamera, DIALOG_AT_OFF_CAMERA, false);
				Util.switchWaitingDialog(this, mDialogAtOnCamera, DIALOG_AT_ON_CAMERA, false);
			}
		} else {
			Util.switchWaitingDialog(this, mDialogAtOffCamera, DIALOG_AT_OFF_CAMERA, false);
			Util.switchWaitingDialog(this, mDialogAtOnCamera, DIALOG_AT_ON_CAMERA, false);
		}

		if (bInSwitchCamera) {
			if (bIsFrontCamera) {
				Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera, DIALOG_AT_SWITCH_BACK_CAMERA, true);
				Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera, DIALOG_AT_SWITCH_FRONT_CAMERA, false);
			} else {
				Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera, DIALOG_AT_SWITCH_BACK_CAMERA, false);
				Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera, DIALOG_AT_SWITCH_FRONT_CAMERA, true);
			}
		} else {
			Util.switchWaitingDialog(this, mDialogAtSwitchBackCamera, DIALOG_AT_SWITCH_BACK_CAMERA, false);
			Util.switchWaitingDialog(this, mDialogAtSwitchFrontCamera, DIALOG_AT_SWITCH_FRONT_CAMERA, false);
		}
	}

	/**
	 * Back key down closes the course detail panel if it is open, and otherwise clicks the exit
	 * button, which opens the exit confirmation; either way the event is consumed. Other events,
	 * including back key up, go to the default dispatch, whose result replaces ret.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (KeyEvent.ACTION_DOWN == event.getAction()) {
				if (mRlDetail.getVisibility() == View.VISIBLE) {
					View titleDetailbackButton = findViewById(R.id.back_btn_title_detail);
					titleDetailbackButton.setOnClickListener(null);
					mRlDetail.setVisibility(View.GONE);
				} else {
					ImageButton btnExit = (ImageButton) findViewById(R.id.out_live_room_btn);
					btnExit.performClick();
				}
				return true;
			}
			ret = true;
		}
		ret = super.dispatchKeyEvent(event);
		return ret;
	}

	/**
	 * Every touch down makes the top bar visible and restarts the 5000 ms hide delay. The touch
	 * itself is still dispatched normally.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mTopBar.getVisibility() == View.VISIBLE) {
				mHandler.removeMessages(HIDDEN_TOP_BAR);
			} else {
				mTopBar.setVisibility(View.VISIBLE);
			}
			mHandler.sendEmptyMessageDelayed(HIDDEN_TOP_BAR, 5000);
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Field initialisers run while the activity is constructed, so both receivers exist before
	 * onCreate registers them.
	 */
	private BroadcastReceiver connectionReceiver = new ConnectionReceiver(this);
	private BroadcastReceiver mBroadcastReceiver = new AvBroadcastReceiver(this);

	/**
	 * AV SDK actions share one filter, and connectivity changes use a second one. onDestroy
	 * unregisters both receivers.
	 */
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.avsdk.ACTION_SURFACE_CREATED");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW");
		intentFilter.addAction("com.tencent.avsdk.ACTION_VIDEO_CLOSE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT");
		intentFilter.addAction("com.tencent.avsdk.ACTION_MEMBER_CHANGE");
		intentFilter.addAction("com.tencent.avsdk.ACTION_SHOW_VIDEO_MEMBER_INFO");
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_MEMBER_VIDEOCHAT");
		registerReceiver(mBroadcastReceiver, intentFilter);

		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, intentFilter2);
	}

	/**
	 * Called when the video surface is created. It only dismisses the init waiting dialog, and
	 * only if it is showing.
	 */
	final void locateCameraPreview() {
		if (mDialogInit != null && mDialogInit.isShowing()) {
			mDialogInit.dismiss();
		}
	}

	/**
	 * Per-member view state, stored as the tag of each child of mLlPerson.
	 */
	static final class ViewHolder {
		/**
		 * True while this user holds voice; VoiceClickListener flips it.
		 */
		public boolean isVoice;
		/**
		 * Endless shake for a raised hand. procMemberList and the list task cancel it before the
		 * row is removed.
		 */
		public ObjectAnimator animator;
		public View v;
		public String uid;
		public String url;
		public String realname;
		public String imsign;
		/**
		 * Third part of the member identifier built in VoiceClickListener, which has the form
		 * uid_imsign_usertype.
		 */
		public String usertype;
		public ImageView ivPhoto;
		public TextView tvName;
		public ImageView ivDel;
		public ImageView ivVoice;
	}

	final void heartClick() {

	}

	/**
	 * Announces this user to the group with the payload
	 * "<userId>_<sign>_1&2&<userId>&<name>&<avatar>", for example "42_abc_1&2&42&Ann&a.png".
	 * Receivers refresh their member count in the MEMBER_ENTER_MSG case of handleCustomMsg.
	 * mConversation must already be set, and the video-show branch ensures this by calling
	 * initTIMGroup first. An addElement result of 1 counts as failure, and then nothing is sent.
	 */
	final void onMemberEnter() {
		mQavsdkApplication.enterPlusPlus();
		String content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + MEMBER_ENTER_MSG + "&" + mCurUserID + "&" + mCurUserName + "&" + mCurUserAvatar;
		Log.d(TAG, "onMemberEnter " + content.substring(content.indexOf("&")));
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc(UNREAD);
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
		String enterText = "轻轻地“" + mCurUserName + "”来了";
		if (enterText.length() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {

				}
			}).start();

		}
	}

	/**
	 * Counterpart of onMemberEnter with type 3. The send is skipped when mConversation is null,
	 * and mMemberList is emptied afterwards either way. On the receiving side, the speaker drops
	 * the sender from its raise-hand list and every receiver refreshes the member count.
	 */
	private void onMemberExit() {
		mQavsdkApplication.exitPlusPlus();
		String content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + MEMBER_EXIT_MSG + "&" + mCurUserID + "&" + mCurUserName + "&" + mCurUserAvatar;
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc(UNREAD);
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "exit error", Toast.LENGTH_SHORT).show();
		} else if (mConversation != null) {
			mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
		mMemberList.clear();
	}

	final void sendCloseMsg() {
		String msg = "轻轻地“" + mCurUserName + "”离开了";
		new Thread(new Runnable() {
			@Override
			public void run() {

			}
		}).start();
	}

	private void closeLive() {

	}

	private void leaveLive() {

	}

	/**
	 * The exit message goes out on the group conversation before onCloseVideo quits the group and
	 * deletes that conversation.
	 */
	final void memberCloseAlertDialog() {
		onMemberExit();
		onCloseVideo();
	}

	/**
	 * Listener removal comes first, so no more messages are handled during teardown. The group is
	 * left only when a group id exists and chat was set up: the speaker broadcasts DELETE_GROUP,
	 * blocks the calling thread for 500 ms and then deletes the group, while a listener just
	 * quits. In both cases the local group conversation is deleted afterwards.
	 */
	private void destroyTIM() {

		TIMManager.getInstance().removeMessageListener(msgListener);
		Log.d(TAG, "WL_DEBUG onDestroy");
		if (groupId != null && mIsSuccess) {
			// 退出群组
			if (mCourseInfoEntity.bIsSpeaker) {
				onDeleteGroup();
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				TIMGroupManager.getInstance().deleteGroup(groupId, new DeleteGroupCallBack(this));
			} else {
				TIMGroupManager.getInstance().quitGroup(groupId, new QuitGroupCallBack(this));
			}
			// 删除会话
			TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
		}
	}

	/**
	 * Formats the current time as 24-hour HH:mm:ss, for example 14:05:09.
	 */
	private String getCurrentTime() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		return format.format(new Date(System.currentTimeMillis()));
	}

	final void getMemberInfo() {

	}

	/**
	 * Opens the group conversation into mConversation when groupId is known, which leaves
	 * mConversation null otherwise, and opens the system conversation. It then registers the
	 * message listener and starts the chat timer on a daemon thread, first after 8000 ms and then
	 * every 2000 ms. Each call makes a new Timer and registers the listener again.
	 */
	final void initTIMGroup() {
		Log.d(TAG, "initTIMGroup groupId" + groupId);
		if (groupId != null) {
			mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
			Log.d(TAG, "initTIMGroup mConversation" + mConversation);
		}
		mSystemConversation = TIMManager.getInstance().getConversation(TIMConversationType.System, "");
		TIMManager.getInstance().addMessageListener(msgListener);
		mChatTimer = new Timer(true);
		time = System.currentTimeMillis() / 1000;
		mChatTimerTask = new ChatTimerTask();
		mChatTimer.schedule(mChatTimerTask, 8000, 2000);
	}

	/**
	 * Applies to join groupId with a text reason, and both outcomes are ignored. The video-show
	 * branch goes on to initTIMGroup without waiting for the answer.
	 */
	final void joinGroup() {
		TIMGroupManager.getInstance().applyJoinGroup(groupId, "申请加入" + groupId, new TIMCallBack() {
			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(int code, String msg) {

			}
		});
	}

	/**
	 * Reads the top activity of the most recent task and matches its class name against
	 * "AvActivity" by substring. An empty task list would make get(0) throw.
	 */
	final boolean isTopActivity() {
		ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		String cmpNameTemp = runningTaskInfos.get(0).topActivity.getClassName();
		if (cmpNameTemp.contains("AvActivity")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Routes clicks by view id. The exit button only opens a ConfirmDialog worded by role; the
	 * actual leave happens in dialogConfrim.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.out_live_room_btn: {
				ConfirmDialog dialog = new ConfirmDialog(this);
				if (!mCourseInfoEntity.bIsSpeaker) {
					dialog.showTitle(R.string.selfquitclass);
					dialog.showContent(R.string.selfquitclassmsg);
				} else {
					dialog.showTitle(R.string.endclass);
					dialog.showContent(R.string.endclassmsg);
				}
				dialog.setConfirmListener(this);
				break;
			}
			case R.id.switch_config_btn_out:
				showCourseDetail(mCourseInfoEntity);
				break;
			case R.id.back_btn_title_detail:
				v.setOnClickListener(null);
				mRlDetail.setVisibility(View.GONE);
				break;
			// The speaker flips between front and back camera, while a listener toggles its own
			// camera. The button background comes from the state before the toggle: open_camera_n
			// when the camera was on, clode_camera_n when it was off. On a non-zero result, the
			// failure dialog is chosen by that earlier state, and the in-progress flag is cleared
			// so refreshCameraUI closes the waiting dialog.
			case R.id.switch_camrea_btn:
				if (mCourseInfoEntity.bIsSpeaker) {
					onSwitchCamera();
				} else {
					if (mQavsdkControl.getIsEnableCamera()) {
						v.setBackground(mContext.getResources().getDrawable(R.drawable.open_camera_n));
					} else {
						v.setBackground(mContext.getResources().getDrawable(R.drawable.clode_camera_n));
					}
					boolean bEnableCamera = mQavsdkControl.getIsEnableCamera();

					mOnOffCameraErrorCode = mQavsdkControl.toggleEnableCamera();
					// refresh camera
					refreshCameraUI();
					if (mOnOffCameraErrorCode != 0) {
						showDialog(bEnableCamera ? DIALOG_OFF_CAMERA_FAILED : DIALOG_ON_CAMERA_FAILED);
						mQavsdkControl.setIsInOnOffCamera(false);
						refreshCameraUI();
					}
				}
				break;
			// The member strip opens only when the stored member count parses to more than 0. A
			// non-numeric count is caught and ignored.
			case R.id.member_camera_control_btn:
				try {
					if (Integer.parseInt(mCourseInfoEntity.number) > 0) {
						showMemberList();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.praise_num:
				onSendPraise();
				break;
			case R.id.raise_hand:
				onRaiseHand();
				break;
			// Flips the host stream between source types 1 and 2. The current type is switched
			// off, the host view is re-requested with the new type, and then the new type is
			// switched on; from type 1 this turns off 1, requests 2 and turns on 2.
			case R.id.switch_camera_src:
				if (1 == mVideoSrcType) {
					mQavsdkControl.setRemoteHasVideo(false, mRecvIdentifier, 1, 0);
					mVideoSrcType = 2;
					switchRequestView(mHostIdentifier);
					mQavsdkControl.setRemoteHasVideo(true, mRecvIdentifier, 2, 0);
				} else if (2 == mVideoSrcType) {
					mQavsdkControl.setRemoteHasVideo(false, mRecvIdentifier, 2, 0);
					mVideoSrcType = 1;
					switchRequestView(mHostIdentifier);
					mQavsdkControl.setRemoteHasVideo(true, mRecvIdentifier, 1, 0);
				}
				break;
		}
	}

	private void setRecordParam() {
		// 构造dialog 的 布局对象
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.alertdialog_setrecordparam);
		mRecordParam = TIMAvManager.getInstance().new RecordParam();
		// 初始化 dialog 控件
		filenameEditText = (EditText) dialog.findViewById(R.id.filename_edit);
		tagEditText = (EditText) dialog.findViewById(R.id.tag_edit);
		classEditText = (EditText) dialog.findViewById(R.id.class_edit);
		trancodeCheckBox = (CheckBox) dialog.findViewById(R.id.transcode_checkbox);
		screenshotCheckBox = (CheckBox) dialog.findViewById(R.id.screenshot_checkbox);
		watermarkCheckBox = (CheckBox) dialog.findViewById(R.id.watermark_checkbox);

		if (filename.length() > 0) {
			filenameEditText.setText(filename);
		}
		// Written last, so the room name replaces any filename set just above.
		filenameEditText.setText(mQavsdkApplication.getRoomName());

		if (tags.length() > 0) {
			tagEditText.setText(tags);
		}

		if (classId.length() > 0) {
			classEditText.setText(classId);
		}
		// 获取dialog 的 提交按钮
		Button startRecordBtn = (Button) dialog.findViewById(R.id.start_dialog_btn);
		startRecordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_dialog_btn);

		// 绑定 点击事件 监听器
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		stopOrientationListener();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Fills a record request with the room name as file name, class id 0, and transcode,
	 * screenshot and watermark off, then posts START_RECORD to mHandler.
	 */
	private void startDefaultRecord() {
		Log.d(TAG, "setDefaultRecordParam roomName" + mQavsdkApplication.getRoomName());
		mRecordParam = TIMAvManager.getInstance().new RecordParam();
		mRecordParam.setFilename(mQavsdkApplication.getRoomName());
		mRecordParam.setClassId(0);

		mRecordParam.setTransCode(false);
		mRecordParam.setSreenShot(false);
		mRecordParam.setWaterMark(false);
		mHandler.sendEmptyMessage(START_RECORD);
	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs on the main looper
	 * and is the path timers and callbacks use to touch views. Returning true marks a message
	 * handled; CLOSE_VIDEO returns false.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean bRet = true;
			switch (msg.what) {
				case HIDDEN_TOP_BAR: {
					mTopBar.setVisibility(View.GONE);
				}
					break;
				// As a handler message, PRIASE_MSG comes only from sendText as the too-long
				// notice. As a custom message type, the same number means praise.
				case PRIASE_MSG:
					Toast.makeText(AvActivity.this, "chat message is too long", Toast.LENGTH_SHORT).show();
					break;
				case MEMBER_ENTER_MSG: {

				}
					break;
				case MEMBER_EXIT_MSG:
					getMemberInfo();
					break;
				case CLOSE_VIDEO: {
					onCloseVideo();
					bRet = false;
				}
					break;
				case REFRESH_CHAT:
					break;
				case REMOVE_CHAT_ITEM_TIMER_TASK:
					break;
				case UPDAT_WALL_TIME_TIMER_TASK:
					updateWallTime();
					break;
				case UPDAT_MEMBER:
					updateMemberView();
					break;
				// Expects a "name" string in the message data. It clears the member strip and then
				// closes the session.
				case MEMBER_EXIT_COMPLETE: {
					Bundle bundle = msg.getData();
					String publisherName = bundle.getString("name");
					Toast.makeText(AvActivity.this, "user" + publisherName + "have quit the room", Toast.LENGTH_SHORT).show();
					procMemberList();
					hostCloseAlertDialog();
				}
					break;
				case START_RECORD:
					break;
				// A new AvHandlerCallback is built for each of these two messages, and its result
				// is returned in place of bRet.
				case REFRESH_PRAISE:
				case RAISEHAND_PRAISE:
					return new AvHandlerCallback(AvActivity.this).handleMessage(msg);
				case IM_HOST_LEAVE: {
					Toast.makeText(getApplicationContext(), "host delete group ! quit room  ", Toast.LENGTH_SHORT).show();
				}
					break;
			}

			return bRet;
		}
	});

	/**
	 * Splits the elapsed seconds into hours, minutes and seconds with two-digit padding, so 3725
	 * gives 01:02:05. An hour count of 100 or more prints with three digits.
	 */
	final void updateWallTime() {
		long hour = second / 3600;
		long minute = (second % 3600) / 60;
		long seconds = (second % 3600) % 60;
		String strWallTime;
		String strHour = "";
		String strMinute = "";
		String strSecond = "";
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = "" + hour;
		}
		if (minute < 10) {
			strMinute = "0" + minute;
		} else {
			strMinute = "" + minute;
		}
		if (seconds < 10) {
			strSecond = "0" + seconds;
		} else {
			strSecond = "" + seconds;
		}
		strWallTime = strHour + ":" + strMinute + ":" + strSecond;
		mClockTextView.setText(getString(R.string.time) + strWallTime);
	}

	/**
	 * Called after the speaker's course is closed on the server and on MEMBER_EXIT_COMPLETE, and
	 * goes straight to onCloseVideo.
	 */
	final void hostCloseAlertDialog() {
		onCloseVideo();
	}

	/**
	 * Ends the session in a fixed order: stop orientation, cancel timers if chat was set up, leave
	 * or delete the group, exit the AV room, and release the wake lock. Then it sets the result
	 * code by role (10000 for the speaker, 30000 for a listener), clears the course and finishes.
	 * wakeLock must already exist, which initView ensures. A listener sees the teardown dialog
	 * before the work starts, the speaker only after it.
	 */
	final void onCloseVideo() {
		stopOrientationListener();
		if (!mCourseInfoEntity.bIsSpeaker) {
			Util.switchWaitingDialog(mContext, mDialogAtDestroy, DIALOG_DESTROY, true);
		}
		if (mIsSuccess) {
			mChatTimer.cancel();
			mVideoTimer.cancel();
			mHeartClickTimer.cancel();
		}
		destroyTIM();
		mQavsdkControl.exitRoom();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (mCourseInfoEntity.bIsSpeaker) {
			closeLive();
			AvActivity.this.setResult(10000);
			Util.switchWaitingDialog(mContext, mDialogAtDestroy, DIALOG_DESTROY, true);
		} else {
			leaveLive();
			AvActivity.this.setResult(30000);
		}
		mQavsdkApplication.setCurCourseInfo(null);
		AvActivity.this.finish();
		Session.getSession().put("isUpdateCourseList", true);
	}

	/**
	 * Refreshes the member dialog, if one is open, from the normal and video lists. The button
	 * shows the size of mMemberList, not the sum of those two lists.
	 */
	final void updateMemberView() {
		Log.d(TAG, "IMGroupSystem updateMemberView memberNum " + mVideoMemberList.size());
		if (mMemberListDialog != null) {
			mMemberListDialog.refreshMemberData(mNormalMemberList, mVideoMemberList);
		}
		mMemberListButton.setText("" + mMemberList.size());
	}

	/**
	 * Builds one row of the member strip and stores its state in a ViewHolder tag, which
	 * procMemberList and VoiceClickListener read back. Only the speaker sees the voice icon: a
	 * raised hand gets an endless shake, and a user already in mVoiceUserList is marked isVoice
	 * and gets the other voice drawable. The avatar loads only when url is non-empty, and the
	 * scroll is posted so it runs after the new row is laid out.
	 */
	final void addAttachmentView(String uid, String realname, String imsign, String usertype, String url) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.item_person, null);
		ViewHolder holder = new ViewHolder();
		holder.v = v;
		holder.ivPhoto = (ImageView) v.findViewById(R.id.iv_img);
		holder.ivVoice = (ImageView) v.findViewById(R.id.iv_voice);
		holder.tvName = (TextView) v.findViewById(R.id.tv_person_name);
		holder.ivDel = (ImageView) v.findViewById(R.id.iv_del);
		holder.uid = uid;
		holder.url = url;
		holder.realname = realname;
		holder.imsign = imsign;
		holder.usertype = usertype;
		holder.isVoice = false;
		if (mCourseInfoEntity.bIsSpeaker) {
			holder.ivVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_zhibojiangkongzhi_kaimai));
			holder.ivVoice.setVisibility(View.VISIBLE);
			if (mRaiseHandUserList != null && mRaiseHandUserList.size() > 0) {
				for (int i = 0; i < mRaiseHandUserList.size(); i++) {
					String user = (String) mRaiseHandUserList.get(i);
					if (user.equals(uid)) {
						holder.animator = AppUtils.createShakeAnimator(v);
						holder.animator.setRepeatCount(ObjectAnimator.INFINITE);
						holder.animator.start();
					}
				}
			}
			if (mVoiceUserList != null &&  mVoiceUserList.size() > 0) {
				for (int i = 0; i < mVoiceUserList.size(); i++) {
					String user = (String) mVoiceUserList.get(i);
					if (user.equals(uid)) {
						holder.isVoice = true;
						holder.ivVoice.setImageDrawable(mContext.getResources().getDrawable(R.drawable.iconfont_zhibojiangkongzhi_guanmai));
					}
				}
			}
		}
		holder.ivDel.setVisibility(View.GONE);
		v.setTag(holder);
		if (!TextUtils.isEmpty(url)) {
			mImageDownloadThread.display(url, holder.ivPhoto, mContext,102);
		}
		holder.tvName.setText(realname);
		mLlPerson.addView(v);

		if (mHsvPerson.getVisibility() == View.GONE) {
			mHsvPerson.setVisibility(View.VISIBLE);
		}
		mHsvPerson.post(new Runnable() {
			@Override
			public void run() {
				mHsvPerson.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		});
		holder.ivVoice.setOnClickListener(new VoiceClickListener(this, uid));
	}

	/**
	 * The front/back state is read before toggling, so a failure can name the intended target;
	 * from the front camera, a failure shows the back-camera dialog. The in-progress flag is
	 * cleared on failure so refreshCameraUI closes the waiting dialog.
	 */
	final void onSwitchCamera() {
		boolean bIsFrontCamera = mQavsdkControl.getIsFrontCamera();
		Log.d(TAG, "onSwitchCamera 111111  " + bIsFrontCamera);
		mSwitchCameraErrorCode = mQavsdkControl.toggleSwitchCamera();
		Log.d(TAG, "onSwitchCamera() switchCamera!!  " + mSwitchCameraErrorCode);
		// refresh camera
		refreshCameraUI();
		if (mSwitchCameraErrorCode != 0) {
			showDialog(bIsFrontCamera ? DIALOG_SWITCH_BACK_CAMERA_FAILED : DIALOG_SWITCH_FRONT_CAMERA_FAILED);
			mQavsdkControl.setIsInSwitchCamera(false);
			refreshCameraUI();
		}
	}

	/**
	 * Clears the member strip. Row animators are cancelled before the views are removed, so none
	 * keeps running on a detached view, and the member button returns to its plain icon.
	 */
	final void procMemberList() {
		for (int i = 0; i < mLlPerson.getChildCount(); i++) {
			View view = mLlPerson.getChildAt(i);
			ViewHolder holder = (ViewHolder) view.getTag();

			if (holder != null && holder.animator != null) {
				holder.animator.cancel();
				holder.animator = null;
			}
		}

		mLlPerson.removeAllViews();
		mHsvPerson.setVisibility(View.GONE);
		mMemberListButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.member_list_n, 0, 0);
	}

	/**
	 * Sends group chat text. Empty text is ignored, and text over 160 UTF-8 bytes posts PRIASE_MSG
	 * to mHandler instead of being sent; for example, 60 Chinese characters take 180 bytes and are
	 * refused. mConversation must be set.
	 */
	final void sendText(final String content) {
		if (content.length() == 0) {
			return;
		}
		try {
			if (content.getBytes("utf8").length > slength * 4) {
				mHandler.sendEmptyMessage(PRIASE_MSG);
				return;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(content);
		if (msg.addElement(elem) != 0) {
			return;
		}
		mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {// 发送消息回调

			@Override
			public void onError(int code, String desc) {// 发送消息失败
				// 错误码code含义请参见错误码表
			}

			@Override
			public void onSuccess(TIMMessage msg) {// 发送消息成功
			}
		});
	}

	/**
	 * Tells one member over a one-to-one conversation that the speaker muted (type 7) or unmuted
	 * (type 8) its voice. memberIdentifier is both the peer and the fourth payload field, as in
	 * "42_abc_1&8&Teacher&12_ab_2&". The receiver's handleCustomMsg turns its mic off or on.
	 */
	final void sendVoiceACK(boolean isMute, String memberIdentifier) {
		mQavsdkApplication.enterPlusPlus();
		String content;
		if (isMute) {
			content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + MUTEVOICE + "&" + mCurUserName + "&" + memberIdentifier + "&";
		} else {
			content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + UNMUTEVOICE + "&" + mCurUserName + "&" + memberIdentifier + "&";
		}
		Log.d(TAG, "inviteVC sendVCInvitation " + content.substring(content.indexOf("&")));
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, memberIdentifier);
			c2cConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	/**
	 * Same shape as sendVoiceACK with types 9 and 10. The receiver turns its camera off or on only
	 * if its OpenVideo flag differs.
	 */
	final void sendVideoACK(boolean isMute, String memberIdentifier) {
		mQavsdkApplication.enterPlusPlus();
		String content;
		if (isMute) {
			content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + MUTEVIDEO + "&" + mCurUserName + "&" + memberIdentifier + "&";
		} else {
			content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + UNMUTEVIDEO + "&" + mCurUserName + "&" + memberIdentifier + "&";
		}
		Log.d(TAG, "inviteVC sendVCInvitation " + content.substring(content.indexOf("&")));
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, memberIdentifier);
			c2cConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	/**
	 * Type 11 tells a member its video was closed by the host; the receiver turns off its camera
	 * and mic.
	 */
	private void sendCloseVideoMsg(String memberIdentifier) {
		mQavsdkApplication.enterPlusPlus();
		String content;

		content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + CLOSEVIDEOSEND + "&" + mCurUserName + "&" + memberIdentifier + "&";

		Log.d(TAG, "inviteVC sendVCInvitation " + content.substring(content.indexOf("&")));
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, memberIdentifier);
			c2cConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	/**
	 * Sends a raise hand (type 12) to the group with the sender's user id in the third field,
	 * which the speaker adds to mRaiseHandUserList. RaiseHandCallback receives the send result.
	 */
	private void onRaiseHand() {
		String content;
		content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + RAISE_HAND + "&" + mCurUserID + "&" +  mCurUserName + "&" + mCurUserAvatar ;
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "raise hand", Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg, new RaiseHandCallback(this));
		}	
	}

	/**
	 * Type 13 carries no fields after the type. destroyTIM sends it 500 ms before the speaker
	 * deletes the group.
	 */
	private void onDeleteGroup() {// 群组解散
		String content;
		content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + DELETE_GROUP;
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "delete group", Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	/**
	 * Runs on the Timer thread, so it only posts REMOVE_CHAT_ITEM_TIMER_TASK to mHandler.
	 */
	private class ChatTimerTask extends TimerTask {
		public void run() {
			mHandler.sendEmptyMessage(REMOVE_CHAT_ITEM_TIMER_TASK);
		}
	}

	private class VideoTimerTask extends TimerTask {
		public void run() {
			// Runs on the Timer thread, so any UI update goes through mHandler.
			second++;
			mHandler.sendEmptyMessage(UPDAT_WALL_TIME_TIMER_TASK);
		}

	}

	/**
	 * Prepares the detail panel and loads the course members on the thread pool. The panel becomes
	 * visible only when GetAssignerAsyncAccessTask calls showCourseInfo.
	 */
	private void showCourseDetail(CourseInfoEntity courseInfoEntity) {
		View detailbackButton = findViewById(R.id.back_btn_title_detail);

		TextView detailContentLabel = (TextView) findViewById(R.id.tv_assigner);

		TextView detailTitleTextView = (TextView) findViewById(R.id.content_title_detail);
		detailTitleTextView.setText(R.string.synopsis);
		Button detailButton = (Button) findViewById(R.id.teacher_detail_btn);

		detailbackButton.setOnClickListener(AvActivity.this);
		detailContentLabel.setVisibility(View.INVISIBLE);
		detailButton.setVisibility(View.GONE);

		GetAssignerAsyncAccessTask task = new GetAssignerAsyncAccessTask(AvActivity.this, courseInfoEntity);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fills the detail panel from the course record and shows it. Member names are joined with a
	 * full-width comma, as in "Ann，Bo"; if the list is null, the address view keeps its previous
	 * text. Only the speaker gets the person icon.
	 */
	final void showCourseInfo(CourseInfoEntity courseInfoEntity) {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_cr_detail);
		TextView speakerTextView = (TextView) findViewById(R.id.tv_speaker_cr_detail);
		TextView timeTextView = (TextView) findViewById(R.id.tv_time_cr_detail);
		TextView classNumberCaptionBottom = (TextView) findViewById(R.id.tv_class_number_caption);
		TextView addressTextView = (TextView) findViewById(R.id.tv_address_cr_detail);
		TextView overviewLabel = (TextView) findViewById(R.id.tv_overview);
		titleTextView.setText(courseInfoEntity.title);
		speakerTextView.setText(courseInfoEntity.speaker);
		timeTextView.setText(courseInfoEntity.date + " " + courseInfoEntity.startTime + "-" + courseInfoEntity.endTime);
		classNumberCaptionBottom.setText(courseInfoEntity.invitationCode);
		overviewLabel.setText(courseInfoEntity.courseDescription);
		if (courseInfoEntity.bIsSpeaker) {
			speakerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.person, 0);
		} else {
			speakerTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		if(courseInfoEntity.list != null) {
			String ids = "";
			for (int i = 0; i < courseInfoEntity.list.size(); i++) {
				if (i > 0) {
					ids += "，";
				}
				ids += ((IMAddressEntity) courseInfoEntity.list.get(i)).strRealName;
			}
			addressTextView.setText(ids);
		}
		mRlDetail.setVisibility(View.VISIBLE);
	}

	/**
	 * Confirmation of the exit dialog. A listener leaves the course on the server and a speaker
	 * closes it; each task ends the session only on success, and otherwise toasts and leaves the
	 * user in the room.
	 */
	@Override
	public void dialogConfrim() {
		if (!mCourseInfoEntity.bIsSpeaker) {
			ExitCourseAsyncAccessTask task = new ExitCourseAsyncAccessTask(AvActivity.this, mCourseInfoEntity.courseId);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			CloseCourseAsyncAccessTask task = new CloseCourseAsyncAccessTask(AvActivity.this, mCourseInfoEntity.courseId);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Binds views and sets up by role. The speaker gets source type 1, the raise-hand and voice
	 * lists, the mic on and a praise count that is not clickable. A listener gets the source
	 * switch only when the course was not started from "mobile", the mic off, and clickable praise
	 * and raise-hand buttons. The wake lock and both timers are created here but started later.
	 */
	private void initView() {
		mHsvPerson = (ScrollView) findViewById(R.id.ll_person_control_bar);
		mLlPerson = (LinearLayout) findViewById(R.id.ll_person);
		
		switchCameraBtn = (ImageButton) findViewById(R.id.switch_camrea_btn);
		ImageButton btnExit = (ImageButton) findViewById(R.id.out_live_room_btn);
		btnExit.setOnClickListener(this);

		findViewById(R.id.switch_config_btn_out).setOnClickListener(this);
		mClockTextView = (TextView) findViewById(R.id.time_count_view);
		mSwitchSrc = (TextView) findViewById(R.id.switch_camera_src);
		mRaiseHand = (TextView) findViewById(R.id.raise_hand);
		mPraiseNum = (TextView) findViewById(R.id.praise_num);
		mMemberListButton = (TextView) findViewById(R.id.member_camera_control_btn);
		mMemberListButton.setOnClickListener(this);
		if (mCourseInfoEntity.bIsSpeaker) {
			mSwitchSrc.setVisibility(View.GONE);
			mSwitchSrc.setOnClickListener(null);
			mVideoSrcType = 1;
			mRaiseHandUserList = new ArrayList();
			mVoiceUserList = new ArrayList();
			btnExit.setBackground(getResources().getDrawable(R.drawable.out_live_btn));
			switchCameraBtn.setOnClickListener(this);
			this.mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);

			mPraiseNum.setOnClickListener(null);

			mRaiseHand.setVisibility(View.INVISIBLE);
			if (mCourseInfoEntity.cm_likes == 0) {
				mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.praise_n, 0, 0);
			} else {
				mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.praise_h, 0, 0);
			}
		} else {
			if ("mobile".equals(mCourseInfoEntity.cm_login_from)) {
				mSwitchSrc.setVisibility(View.GONE);
				mSwitchSrc.setOnClickListener(null);
				mVideoSrcType = 1;
			} else {
				mSwitchSrc.setVisibility(View.VISIBLE);
				mSwitchSrc.setOnClickListener(this);
				mVideoSrcType = 2;
			}
			switchCameraBtn.setBackground(mContext.getResources().getDrawable(R.drawable.open_camera_n));
			// A listener lowers the displayed member count by one when it is positive, so "5"
			// becomes "4". A non-numeric value is left as it is.
			try {
				int count = Integer.parseInt(mCourseInfoEntity.number);
				if (count > 0) {
					mCourseInfoEntity.number = String.valueOf(count-1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			btnExit.setBackground(getResources().getDrawable(R.drawable.empty_live_btn));
			switchCameraBtn.setOnClickListener(this);
			this.mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
			mPraiseNum.setOnClickListener(this);
			mRaiseHand.setOnClickListener(this);
			if (1 == mCourseInfoEntity.crm_like_it) {
				mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.praise_h, 0, 0);
			} else {
				mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.praise_n, 0, 0);
			}
		}

		mMemberListButton.setText(mCourseInfoEntity.number);
		mPraiseNum.setText("" + mCourseInfoEntity.cm_likes);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Created but not held here. The surface-created branch acquires it, and teardown releases
		// it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "TAG");

		// 管理聊天时的输入键盘
		mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 隐藏软键盘。避免挡住界面
		this.findViewById(R.id.fl_rl_layout).setOnTouchListener(new HideKeyboardTouchListener(this));

		// Both timers use daemon threads. The heartbeat timer is scheduled in the surface-created
		// branch, and mVideoTimer may be replaced before it is used.
		mVideoTimer = new Timer(true);
		mHeartClickTimer = new Timer(true);
	}

	/**
	 * Ignores the change type and list and re-reads the member count from the server.
	 */
	final void onMemberChange(int type, final String[] changeList) {
		new GetClassRoomUserCountAsyncAccessTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Replaces mNormalMemberList with a new list that holds the same MemberInfo objects as
	 * mMemberList, and returns it.
	 */
	public ArrayList copyToNormalMember() {
		mNormalMemberList = new ArrayList();
		for (MemberInfo member : (ArrayList<MemberInfo>) mMemberList) {
			mNormalMemberList.add(member);
		}
		return mNormalMemberList;
	}

	/**
	 * Linear search that returns the first member whose identifier equals the given one, or null.
	 * Each item must have a non-null identifier.
	 */
	public MemberInfo findMemberInfo(ArrayList memberInfoList, String identifier) {
		Log.d(TAG, "findMemberInfo id" + identifier);
		Log.d(TAG, "findMemberInfo identifier " + identifier);
		MemberInfo findItem = null;
		for (int j = 0; j < memberInfoList.size(); j++) {
			MemberInfo item = (MemberInfo) memberInfoList.get(j);
			if (item.getIdentifier().equals(identifier)) {
				findItem = item;
				break;
			}
		}
		return findItem;
	}

	/**
	 * Opens the info dialog for a video member. The host gets a fresh MemberInfo copied from
	 * hostMember, anyone else is looked up in mMemberList, and an unknown id only shows a toast.
	 * For the host, the kick, camera and voice controls are hidden.
	 */
	public void showVideoMemberInfo(String memberIdentifier) {
		Log.d(TAG, "showVideoMemberInfo " + memberIdentifier);
		mVideoMemberInfoDialog = new Dialog(mContext, R.style.dialog);
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		final View view = layoutInflater.inflate(R.layout.videomember_info, null);
		MemberInfo member = null;
		if (memberIdentifier.equals(hostMember.getIdentifier())) {
			member = new MemberInfo();
			member.setIdentifier(hostMember.getIdentifier());
			member.setHeadImagePath(hostMember.getHeadImagePath());
			member.setUserName(hostMember.getUserName());
		} else {
			member = findMemberInfo(mMemberList, memberIdentifier);
		}
		if (member == null) {
			Toast toast = Toast.makeText(mContext, "videoMember don't exist ", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			final CircularImageButton identifier2PicBtn = (CircularImageButton) view.findViewById(R.id.identifier2_pic);
			TextView identifierText = (TextView) view.findViewById(R.id.identifier_edit);
			Button onCloseCamera = (Button) view.findViewById(R.id.on_close_camera);
			Button onCloseVoice = (Button) view.findViewById(R.id.on_close_voice);
			Button stopSendVideo = (Button) view.findViewById(R.id.stop_send_video);
			Button onKickOut = (Button) view.findViewById(R.id.on_kickout);
			TextView onCloseCameraText = (TextView) view.findViewById(R.id.on_close_camera_text);
			TextView onCloseVoiceText = (TextView) view.findViewById(R.id.on_close_voice_text);
			TextView onKickOutText = (TextView) view.findViewById(R.id.on_kickout_text);
			identifierText.setText("" + member.getUserName());
			TextView cancelTextView = (TextView) view.findViewById(R.id.cancel_video_member);
			onCloseCamera.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			onCloseVoice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			onKickOut.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			stopSendVideo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			cancelTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			if (member.getIdentifier().equals(hostMember.getIdentifier())) {
				onKickOut.setVisibility(View.INVISIBLE);
				onCloseCamera.setVisibility(View.INVISIBLE);
				onCloseVoice.setVisibility(View.INVISIBLE);
				onKickOutText.setVisibility(View.INVISIBLE);
				onCloseCameraText.setVisibility(View.INVISIBLE);
				onCloseVoiceText.setVisibility(View.INVISIBLE);
			}
			mVideoMemberInfoDialog.setCanceledOnTouchOutside(true);
			mVideoMemberInfoDialog.setContentView(view);
			mVideoMemberInfoDialog.show();
		}
	}
	
	/**
	 * Adds one member to the multi-view request. Each call re-sends the whole list up to
	 * mRequestCount, so earlier views stay requested, then broadcasts ACTION_MEMBER_VIDEO_SHOW,
	 * whose handler reads the member's index from viewIndex. When all slots are used, nothing is
	 * requested. A missing endpoint is taken as the class having ended, and the session closes.
	 */
	public void requestMultiView(String requestIdentifier) {
		Log.d(TAG, "requestMultiView " + requestIdentifier + "  mRequestCount  " + mRequestCount);
		AVEndpoint endpoint = ((AVRoomMulti) mQavsdkControl.getAVContext().getRoom()).getEndpointById(requestIdentifier);
		if (endpoint != null) {
			AVView avView = new AVView();
			avView.videoSrcType = mVideoSrcType;
			avView.viewSizeType = 1;
			if (mRequestCount >= MAX_REQUEST_VIEW_COUNT) {
				Toast.makeText(this, "requestCount cannot pass  4", Toast.LENGTH_LONG);
			} else {
				mRequestViewList[mRequestCount] = avView;
				mRequestIdentifierList[mRequestCount] = requestIdentifier;
				mRequestCount++;
				mQavsdkControl.setRequestCount(mRequestCount);
				Log.d(TAG, "requestMultiView identifier " + requestIdentifier + " mRequestCount " + mRequestCount);
				AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList, mRequestCount, mRequestViewListCompleteCallback);
				mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW").putExtra("identifier", requestIdentifier)
						.putExtra("videoSrcType", avView.videoSrcType));
			}
		} else {
			mPraiseNum.setVisibility(View.GONE);
			Toast.makeText(this, "此课堂已结束，请观看其他直播课堂！", Toast.LENGTH_SHORT).show();
			onCloseVideo();
		}
	}

	private AVEndpoint.RequestViewListCompleteCallback mRequestViewListCompleteCallback = new RequestViewListCallback(this);

	/**
	 * Requests one view in slot 0 and starts the elapsed-time clock on a new timer, first after 1
	 * s. The ACTION_VIDEO_SHOW broadcast it sends is handled by this activity's own receiver,
	 * which then joins the group. Without an endpoint, it toasts the ended notice and leaves or
	 * closes the course by role.
	 */
	public void requestView(String requestIdentifier) {
		Log.d(TAG, "request " + requestIdentifier);
		AVEndpoint endpoint = ((AVRoomMulti) mQavsdkControl.getAVContext().getRoom()).getEndpointById(requestIdentifier);
		Log.d(TAG, "requestView identifier " + requestIdentifier + " endpoint " + endpoint);
		if (endpoint != null) {
			mVideoTimer = new Timer(true);
			mVideoTimerTask = new VideoTimerTask();
			mVideoTimer.schedule(mVideoTimerTask, 1000, 1000);
			AVView avView = new AVView();
			avView.videoSrcType = mVideoSrcType;
			avView.viewSizeType = 1;
			mRequestViewList[0] = avView;
			mRequestIdentifierList[0] = requestIdentifier;
			AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList, 1, mRequestViewListCompleteCallback);
			mContext.sendBroadcast(new Intent("com.tencent.avsdk.ACTION_VIDEO_SHOW").putExtra("identifier", requestIdentifier)
					.putExtra("videoSrcType", avView.videoSrcType));
		} else {
			mPraiseNum.setVisibility(View.GONE);
			Toast.makeText(mContext, mContext.getString(R.string.ended_tips), Toast.LENGTH_SHORT).show();
			if (!mCourseInfoEntity.bIsSpeaker) {
				ExitCourseAsyncAccessTask task = new ExitCourseAsyncAccessTask(AvActivity.this, mCourseInfoEntity.courseId);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				CloseCourseAsyncAccessTask task = new CloseCourseAsyncAccessTask(AvActivity.this, mCourseInfoEntity.courseId);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	/**
	 * Re-requests slot 0 with the current mVideoSrcType, without restarting the clock or
	 * broadcasting. Nothing happens when the endpoint is missing.
	 */
	public void switchRequestView(String requestIdentifier) {
		Log.d(TAG, "request " + requestIdentifier);
		AVEndpoint endpoint = ((AVRoomMulti) mQavsdkControl.getAVContext().getRoom()).getEndpointById(requestIdentifier);
		Log.d(TAG, "requestView identifier " + requestIdentifier + " endpoint " + endpoint);
		if (endpoint != null) {
			AVView avView = new AVView();
			avView.videoSrcType = mVideoSrcType;
			avView.viewSizeType = 1;
			mRequestViewList[0] = avView;
			mRequestIdentifierList[0] = requestIdentifier;
			AVEndpoint.requestViewList(mRequestIdentifierList, mRequestViewList, 1, mRequestViewListCompleteCallback);
		}	
	}

	/**
	 * Hides the soft keyboard when the window's input mode is not already hidden and a view has
	 * focus, and returns true only in that case.
	 */
	public boolean hideMsgIputKeyboard() {
		boolean ret = false;
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
			mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// 如果 键盘已经按下。则 不需要再走入事件 activity 的逻辑。
			ret = true;
		}
		return ret;
	}

	/**
	 * Gives identifier the lowest index from 1 upward that no entry holds, so with {a=1, c=3} it
	 * gets 2. A repeated identifier gets a new index that replaces its old one.
	 */
	final void sendMaskViewStatus(String identifier) {
		int index = 1;
		while (viewIndex.containsValue(index)) {
			index++;
		}
		viewIndex.put(identifier, index);
	}

	/**
	 * After a member accepts, copies the control's small-view count into its request count. The
	 * identifier must already be in viewIndex, or unboxing the null index throws.
	 */
	private void receiveMaskViewStatus(String identifier) {
		Log.d(TAG, " viewIndex" + identifier);
		Integer i = (Integer) viewIndex.get(identifier);
		mulViewCount = mQavsdkControl.getSmallVideoView();
		mQavsdkControl.setRequestCount(mulViewCount);
		Log.d(TAG, "receiveMaskViewStatus viewIndex" + i);
		final int viewindex = i.intValue();
	}

	/**
	 * Handles a refusal: the small-view count less one becomes the request count, and the
	 * identifier's index is freed. As above, the identifier must be in viewIndex.
	 */
	private void receiveMaskViewStatus2(String identifier) {
		Log.d(TAG, " viewIndex" + identifier);
		Integer i = (Integer) viewIndex.get(identifier);
		mulViewCount = mQavsdkControl.getSmallVideoView();
		mulViewCount--;
		mQavsdkControl.setRequestCount(mulViewCount);
		Log.d(TAG, "receiveMaskViewStatus viewIndex" + i);
		final int viewindex = i.intValue();
		viewIndex.remove(identifier);
	}

	/**
	 * Runs LikeCourseRunnable on a new plain thread.
	 */
	final void sendPraiseToServer() {
		new Thread(new LikeCourseRunnable(this)).start();
	}

	/**
	 * Toggles this user's like. A crm_like_it of 1 sends -1 and anything else sends 1, giving a
	 * payload such as "42_abc_1&1&1". Receivers refetch the like count, and PraiseCallback
	 * receives the send result.
	 */
	private void onSendPraise() {
		int crmLikeIt = -1;
		if (1 != mCourseInfoEntity.crm_like_it) {
			crmLikeIt = 1;
		}
		String content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + PRIASE_MSG + "&" + crmLikeIt;
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "priase error", Toast.LENGTH_SHORT).show();
		} else {
			mConversation.sendMessage(msg, new PraiseCallback(this));
		}
	}

	// Rewrites the "key:value" quality statistics lines into a readable block per key
	private String praseString(String video) {
		if (video.length() == 0) {
			return "";
		}
		String result = "";
		String[] lines = video.split("\\n");
		for (int i = 0; i < lines.length; i++) {
			// Lines shorter than two characters cannot hold a key and value, so they are skipped.
			if (lines[i].length() < 2) {
				continue;
			}
			String[] parts = lines[i].split(":");
			// Any key as long as "mainVideoSendSmallViewQua" (25 characters) is dropped.
			if (parts[0].length() == "mainVideoSendSmallViewQua".length()) {
				continue;
			}
			if (parts[0].endsWith("BigViewQua")) {
				parts[0] = "mainVideoSendViewQua";
			}
			if (parts[0].endsWith("BigViewQos")) {
				parts[0] = "mainVideoSendViewQos";
			}
			// Value parts are joined without their colons, so "a:1:2" adds "a:\n\t\t12\n\n".
			String item = result + parts[0] + ":\n" + "\t\t";
			for (int j = 1; j < parts.length; j++) {
				item += parts[j];
			}
			result = item + "\n\n";
		}
		return result;
	}

	private void showInviteDialog() {
	
	}

	/**
	 * Moves a member from the video list back to the normal list and refreshes the dialog if it is
	 * open.
	 */
	public void downMemberLevel(String member) {
		MemberInfo memberInfo = findMemberInfo(mVideoMemberList, member);
		mNormalMemberList.add(memberInfo);
		mVideoMemberList.remove(memberInfo);
		if (mMemberListDialog != null) {
			mMemberListDialog.refreshMemberData(mNormalMemberList, mVideoMemberList);
		}
	}

	/**
	 * Mirror of downMemberLevel: the member moves from the normal list to the video list.
	 */
	public void upMemberLevel(String member) {
		MemberInfo memberInfo = findMemberInfo(mNormalMemberList, member);
		mVideoMemberList.add(memberInfo);
		mNormalMemberList.remove(memberInfo);
		if (mMemberListDialog != null) {
			mMemberListDialog.refreshMemberData(mNormalMemberList, mVideoMemberList);
		}
	}

	private void viewIndexRemove(String identifier) {
		if (viewIndex != null && viewIndex.containsKey(identifier)) {
			viewIndex.remove(identifier);
		}
	}

	/**
	 * The host's close runs in this order: free the view index so the member can be invited again,
	 * tell the member, close its view, then move it back to the normal list.
	 */
	final void closeVideoMemberByHost(String memberIdentifier) {
		viewIndexRemove(memberIdentifier);
		sendCloseVideoMsg(memberIdentifier);
		mQavsdkControl.closeMemberView(memberIdentifier);
		downMemberLevel(memberIdentifier);
	}

	/**
	 * Handles a batch from the message listener. The first message is marked read on the group
	 * conversation, so mConversation must be set. Messages are walked from last to first: a
	 * group-deleted system element posts IM_HOST_LEAVE and sets LEVAE_MODE, custom elements go to
	 * handleCustomMsg whatever conversation they came from, and other elements from conversations
	 * other than groupId are skipped.
	 */
	final void refreshChat2(List messages) {
		TIMMessage curMsg = null;
		Log.d(TAG, "refreshChat 0000 " + messages);
		if (messages.size() > 0) {
			mConversation.setReadMessage((TIMMessage) messages.get(0));
			Log.d(TAG, "refreshChat readMessage " + ((TIMMessage) messages.get(0)).timestamp());
		}
		if ((!bNeverLoadMore) && (messages.size() < mLoadMsgNum)) {
			bMore = false;
		}
		int i = messages.size() - 1;
		while (i >= 0) {
			Log.d(TAG, "refreshChat 2222curMsg");
			curMsg = (TIMMessage) messages.get(i);
			int elemCount = curMsg.getElementCount();
			for (int j = 0; j < elemCount; j++) {
				if (curMsg.getElement(j) == null) {
					continue;
				}
				TIMElem elem = curMsg.getElement(j);
				TIMElemType type = elem.getType();
				Log.i(TAG, "refreshChat2 type " + type);
				if (type == TIMElemType.GroupSystem) {
					Log.d(TAG, "getSysMessage !!!! curMsg    " + ((TIMGroupSystemElem) elem).getSubtype());
					if (TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem) elem).getSubtype()) {
						mHandler.sendEmptyMessage(IM_HOST_LEAVE);
						LEVAE_MODE = true;
					}
				}
				if (type == TIMElemType.Custom) {
					// 处理自定义消息
					handleCustomMsg(elem);
				} else if (!groupId.equals(curMsg.getConversation().getPeer())) {
					continue;
				}

			}
			i--;
		}
		mIsLoading = false;
	}

	/**
	 * Decodes the payload as UTF-8, splits it on "&" and switches on the number in field 1. Field
	 * 0 is the sender's "uid_sign_1" id, and field 2 is often the sender's user id. A payload
	 * without a numeric second field throws NumberFormatException or
	 * ArrayIndexOutOfBoundsException, which this catch does not cover.
	 */
	private void handleCustomMsg(final TIMElem elem) {
		Log.i(TAG, " inviteVC handleCustomMsg  ");
		try {
			String text = new String(((TIMCustomElem) elem).getData(), "UTF-8");
			if (AppUtils.isEmpty(text)) {
				return;
			}
			Log.i(TAG, " inviteVC handleCustomMsg  :" + text);
			int i;
			String[] splitItems = text.split("&");
			int notifyType = Integer.parseInt(splitItems[1]);
			for (i = 0; i < splitItems.length; i++) {
				Log.d(TAG, " splitItems :" + splitItems[i] + " loop " + i);
			}
			switch (notifyType) {
				// Only the speaker reacts. While the member strip is hidden, the member button
				// shakes using one shared animator; while it is shown, the list is reloaded so
				// that the raised hand's row is rebuilt and shakes.
				case RAISE_HAND: {
					if (mCourseInfoEntity.bIsSpeaker) {
						if (mRaiseHandUserList == null) {
							mRaiseHandUserList = new ArrayList();
						}
						mRaiseHandUserList.add(splitItems[2]);
						if (mHsvPerson.getVisibility() == View.GONE) {
							if (animator == null) {
								animator = AppUtils.createShakeAnimator(mMemberListButton);
								animator.setRepeatCount(ObjectAnimator.INFINITE);
								animator.start();
							}
						} else if (mHsvPerson.getVisibility() == View.VISIBLE) {
							GetClassRoomUserListAsyncAccessTask cruTask = new GetClassRoomUserListAsyncAccessTask(AvActivity.this);
							cruTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					}
				}
					break;
				// A member refused the invitation, so its small-view slot is released.
				case NO_I_REFUSE: {
					String memberIdentifier = splitItems[0];
					receiveMaskViewStatus2(memberIdentifier);
					Toast.makeText(AvActivity.this, memberIdentifier + "memberIdentifier2 refuese !", Toast.LENGTH_SHORT).show();
				}
					break;
				// Any praise message makes each receiver refetch the like count from the server.
				case PRIASE_MSG: {
					GetLikesAsyncAccessTask task = new GetLikesAsyncAccessTask(AvActivity.this);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
					break;
				// Refreshes the member count, and the member strip too when it is visible.
				case MEMBER_ENTER_MSG: {
					try {
						new GetClassRoomUserCountAsyncAccessTask(AvActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						if (mHsvPerson.getVisibility() == View.VISIBLE) {
							new GetClassRoomUserListAsyncAccessTask(AvActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				// The speaker drops the leaving user's first raise-hand entry and stops the member
				// button shake once no raised hands remain.
				case MEMBER_EXIT_MSG: {
					if (mCourseInfoEntity.bIsSpeaker) {
						if (mRaiseHandUserList != null) {
							for (i = 0; i < mRaiseHandUserList.size(); i++) {
								String userId = (String) mRaiseHandUserList.get(i);
								if (userId.equals(splitItems[2])) {
									mRaiseHandUserList.remove(i);
									break;
								}
							}
							if (mRaiseHandUserList.size() == 0) {
								if (animator != null) {
									animator.cancel();
									animator = null;
								}
							}
						}
					}
					try {
						new GetClassRoomUserCountAsyncAccessTask(AvActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						if (mHsvPerson.getVisibility() == View.VISIBLE) {
							new GetClassRoomUserListAsyncAccessTask(AvActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
					break;
				case VIDEOCHAT_INVITE:
					showInviteDialog();
					break;
				// A member accepted. It moves to the video list, the request count is synced, and
				// its view is added to the multi-view request, in that order.
				case YES_I_JOIN: {
					String memberIdentifier = splitItems[0];
					Log.i(TAG, "handleCustomMsg YES_I_JOIN+ " + memberIdentifier);
					upMemberLevel(memberIdentifier);
					receiveMaskViewStatus(memberIdentifier);
					requestMultiView(memberIdentifier);
					break;
				}
				// MUTEVOICE and UNMUTEVOICE follow the speaker's voice grant. Muting re-enables
				// the raise-hand button and turns the mic off, while unmuting disables the button
				// and turns the mic on.
				case MUTEVOICE: {
					mRaiseHand.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand, 0, 0);
					mRaiseHand.setText(mContext.getString(R.string.raisehand));
					mRaiseHand.setOnClickListener(this);
					mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
				}
					break;
				case UNMUTEVOICE: {
					mRaiseHand.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hand_n, 0, 0);
					mRaiseHand.setText(mContext.getString(R.string.raisehand));
					mRaiseHand.setOnClickListener(null);
					mQavsdkControl.getAVContext().getAudioCtrl().enableMic(true);
				}
					break;
				case MUTEVIDEO: {
					if (OpenVideo) {
						this.mQavsdkControl.toggleEnableCamera();
						OpenVideo = false;
					}
				}
					break;
				case UNMUTEVIDEO: {
					if (!OpenVideo) {
						this.mQavsdkControl.toggleEnableCamera();
						OpenVideo = true;
					}
				}
					break;
				// The host closed this member's video: any invite dialog is dismissed, and camera
				// and mic are turned off.
				case CLOSEVIDEOSEND: {
					if (inviteDialog != null && inviteDialog.isShowing())
						inviteDialog.dismiss();
					Toast.makeText(AvActivity.this, "host close your video  ", Toast.LENGTH_SHORT).show();
					if (mQavsdkControl.getIsEnableCamera()) {
						mQavsdkControl.toggleEnableCamera();
						OpenVideo = false;
					}
					mQavsdkControl.getAVContext().getAudioCtrl().enableMic(false);
					OpenVoice = false;
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, " inviteVC handleCustomMsg  " + e.toString());
		}
	}

	/**
	 * Answers an invitation over a one-to-one conversation with the inviter, type 5 to join or 6
	 * to refuse. The inviter reads field 0 as this member's id.
	 */
	private void anwserVCInvitation(String id, boolean agree) {
		mQavsdkApplication.enterPlusPlus();
		String content;
		if (agree) {
			content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + YES_I_JOIN + "&" + mCurUserName
					+ "&" + id + "&";
		} else {
			content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + NO_I_REFUSE + "&" + mCurUserName
					+ "&" + id + "&";
		}
		Log.d(TAG, "anwserVCInvitation " + content.substring(content.indexOf("&")));
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
			c2cConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}
	}

	/**
	 * Invites a member to video chat over a one-to-one conversation, type 4. The invite branch of
	 * AvBroadcastReceiver calls sendMaskViewStatus first, so the member's view index exists when
	 * the answer arrives.
	 */
	final void sendVCInvitation(String id) {
		mQavsdkApplication.enterPlusPlus();
		String content = mCurUserID + "_" + mCurUserSign + "_" + "1" + "&" + VIDEOCHAT_INVITE + "&" + mCurUserName + "&" + id + "&";
		Log.d(TAG, "inviteVC sendVCInvitation " + content.substring(content.indexOf("&")));
		TIMMessage msg = new TIMMessage();
		TIMCustomElem cusElem = new TIMCustomElem();
		cusElem.setData(content.getBytes());
		cusElem.setDesc("0");
		if (msg.addElement(cusElem) == 1) {
			Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
		} else {
			c2cConversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, id);
			c2cConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onSuccess(TIMMessage timMessage) {

				}

				@Override
				public void onError(int code, String msg) {

				}
			});
		}

	}

	/**
	 * Toggles the member strip: when hidden it loads and shows the list, and when visible it
	 * clears and hides it.
	 */
	public void showMemberList() {
		if (mHsvPerson.getVisibility() == View.GONE) {
			GetClassRoomUserListAsyncAccessTask cruTask = new GetClassRoomUserListAsyncAccessTask(AvActivity.this);
			cruTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			procMemberList();
		}
	}

	public void uploadRecordToServer() {
		
	}

/**
 * Connectivity receiver. It passes the current network type to the AV control on every change, and
 * leaves the course when no network is connected.
 */
static class ConnectionReceiver extends BroadcastReceiver
{
  final AvActivity activity;

  ConnectionReceiver(AvActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Each lookup may return null for a network type the device lacks; the log lines and the exit
    // test below check for that.
    ConnectivityManager connectivityManager = (ConnectivityManager)this.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    NetworkInfo ethernetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    if (mobileInfo != null)
      LogUtils.e("AvActivity", "WL_DEBUG netinfo 000 mobile = " + mobileInfo.isConnected());
    if (wifiInfo != null)
      LogUtils.e("AvActivity", "WL_DEBUG netinfo 111 wifi = " + wifiInfo.isConnected());
    if (ethernetInfo != null)
      LogUtils.e("AvActivity", "WL_DEBUG netinfo 222 ethernet = " + ethernetInfo.isConnected());
    int netType = Util.getNetWorkType(this.activity.mContext);
    Log.e("AvActivity", "WL_DEBUG connectionReceiver getNetWorkType = " + netType);
    // Every broadcast updates the control's network type, including a type of 0.
    this.activity.mQavsdkControl.setNetType(netType);
    // The exit path needs both mobile and wifi info present and disconnected. If either is null,
    // only the type update happens.
    if ((mobileInfo != null) && (!mobileInfo.isConnected()) && (wifiInfo != null) && (!wifiInfo.isConnected()))
    {
      LogUtils.e("AvActivity", "WL_DEBUG connectionReceiver no network = ");
      // A connected ethernet link keeps the user in the course.
      if ((ethernetInfo == null) || (!ethernetInfo.isConnected()))
      {
        Toast.makeText(this.activity.mContext, this.activity.mContext.getString(R.string.error_net), Toast.LENGTH_SHORT).show();
        // Only a non-speaker tears down the room session here. The speaker just finishes the
        // activity.
        if (!this.activity.mCourseInfoEntity.bIsSpeaker)
        {
          // Stores the course's relation id under "GroupID" in the shared Session before tearing
          // down.
          Session.getSession().put("GroupID", this.activity.mCourseInfoEntity.relationId);
          this.activity.mQavsdkApplication.exitPlusPlus();
          this.activity.stopOrientationListener();
          // The timers are cancelled only after mIsSuccess has been set.
          if (this.activity.mIsSuccess)
          {
            this.activity.mChatTimer.cancel();
            this.activity.mVideoTimer.cancel();
            this.activity.mHeartClickTimer.cancel();
          }
          TIMManager.getInstance().removeMessageListener(this.activity.msgListener);
          this.activity.mQavsdkControl.exitRoom();
          if (this.activity.wakeLock.isHeld())
            this.activity.wakeLock.release();
          this.activity.mQavsdkApplication.setCurCourseInfo(null);
        }
        // Reached by both roles once no network is left.
        this.activity.finish();
        // Sets isUpdateCourseList so the course list can be reloaded after this screen.
        Session.getSession().put("isUpdateCourseList", true);
      }
    }
  }
}

/**
 * Receiver for AV SDK broadcasts. Each action string has one branch, and unknown actions are
 * ignored.
 */
static class AvBroadcastReceiver extends BroadcastReceiver
{
  final AvActivity activity;

  AvBroadcastReceiver(AvActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    Log.d("AvActivity", "onReceive action = " + action);

    // When the surface is ready, the speaker starts the camera and timers. A listener instead
    // requests the host's view.
    if (action.equals("com.tencent.avsdk.ACTION_SURFACE_CREATED")) {
      // Dismisses the init dialog and keeps the screen on for the rest of the session.
      this.activity.locateCameraPreview();
      this.activity.wakeLock.acquire();

      if (this.activity.mCourseInfoEntity.bIsSpeaker)
      {
        // Chat and timers are set up before mIsSuccess becomes true, so any later cancel finds
        // mChatTimer in place.
        this.activity.initTIMGroup();

        this.activity.mIsSuccess = true;

        // The video timer first runs after 1 s and then every 1 s. The heartbeat timer below first
        // runs after 1 s and then every 10 s.
        this.activity.mVideoTimer = new Timer(true);

        this.activity.mVideoTimerTask = this.activity.new VideoTimerTask();

        this.activity.mVideoTimer.schedule(this.activity.mVideoTimerTask, 1000L, 1000L);

        this.activity.mOnOffCameraErrorCode = this.activity.mQavsdkControl.toggleEnableCamera();

        // The camera state is read back after the toggle. Here true selects dialog 4 and false
        // selects dialog 2.
        boolean cameraEnabled = this.activity.mQavsdkControl.getIsEnableCamera();
        this.activity.refreshCameraUI();

        // This uses the error code returned by the toggle above.
        if (this.activity.mOnOffCameraErrorCode != 0)
        {
          this.activity.showDialog(cameraEnabled?DIALOG_OFF_CAMERA_FAILED:DIALOG_ON_CAMERA_FAILED);
          this.activity.mQavsdkControl.setIsInOnOffCamera(false);
          this.activity.refreshCameraUI();
        }

        this.activity.mHandler.sendEmptyMessageDelayed(GET_ROOM_INFO, 0L);
        this.activity.mQavsdkControl.setRequestCount(0);
        this.activity.mHeartClickTimer.schedule(this.activity.mHeartClickTask, 1000L, 10000L);
      } else {
        // A listener asks for the host's view. requestView then broadcasts ACTION_VIDEO_SHOW,
        // which is handled below.
        this.activity.requestView(this.activity.mHostIdentifier);
      }
    }
    else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_CLOSE")) {
      String closedIdentifier = intent.getStringExtra("identifier");
      // Turns off video for the previous identifier, if one is set, then stores the closed
      // identifier.
      if (!TextUtils.isEmpty(this.activity.mRecvIdentifier)) {
        this.activity.mQavsdkControl.setRemoteHasVideo(false, this.activity.mRecvIdentifier, this.activity.mVideoSrcType, 0);
      }

      this.activity.mRecvIdentifier = closedIdentifier;
    }
    else if (action.equals("com.tencent.avsdk.ACTION_VIDEO_SHOW")) {
      String shownIdentifier = intent.getStringExtra("identifier");
      Log.d("AvActivity", "onReceive ACTION_VIDEO_SHOW  id " + shownIdentifier);
      // Stored before setRemoteHasVideo, which reads mRecvIdentifier.
      this.activity.mRecvIdentifier = shownIdentifier;

      this.activity.mQavsdkControl.setRemoteHasVideo(true, this.activity.mRecvIdentifier, this.activity.mVideoSrcType, 0);

      // Listener setup runs in this order: join the group, open the conversation and listener,
      // mark chat ready, then announce this user, since onMemberEnter sends on mConversation.
      this.activity.joinGroup();

      this.activity.initTIMGroup();

      this.activity.mIsSuccess = true;

      this.activity.getMemberInfo();

      this.activity.onMemberEnter();

      // Closes the waiting dialog once remote video shows.
      Util.switchWaitingDialog(this.activity.mContext, this.activity.mDialogInit, DIALOG_INIT, false);
    } else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_CAMERA_COMPLETE")) {
      Log.d("AvActivity", "onClick ACTION_ENABLE_CAMERA_COMPLETE    status " + this.activity.mQavsdkControl.getIsEnableCamera());

      this.activity.refreshCameraUI();

      // A missing error extra counts as success (0), and a missing isEnable counts as false.
      this.activity.mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);

      boolean isEnable = intent.getBooleanExtra("isEnable", false);
      if (this.activity.mOnOffCameraErrorCode == 0) {
        if (!this.activity.mIsPaused)
        {
          Log.d("AvActivity", "ACTION_ENABLE_CAMERA_COMPLETE mHostIdentifier " + this.activity.mHostIdentifier);

          // The self id has the form "userId_sign_1", e.g. "42_abc_1".
          this.activity.mQavsdkControl.setSelfId(this.activity.mCurUserID + "_" + this.activity.mCurUserSign + "_1");

          this.activity.mQavsdkControl.setLocalHasVideo(isEnable, this.activity.mCurUserID + "_" + this.activity.mCurUserSign + "_1");
        }
      }
      else {
        this.activity.showDialog(isEnable?DIALOG_ON_CAMERA_FAILED:DIALOG_OFF_CAMERA_FAILED);
      }
      // When the camera last recorded is not the front one, onSwitchCamera runs after every
      // enable-complete, including failed ones.
      if (!this.activity.currentCameraIsFront) {
        Log.d("AvActivity", " onSwitchCamera!!ACTION_ENABLE_CAMERA_COMPLETE and lastTime is backCamera :  " + this.activity.mQavsdkControl.getIsInOnOffCamera());
        this.activity.onSwitchCamera();
      }
    } else if (action.equals("com.tencent.avsdk.ACTION_ENABLE_EXTERNAL_CAPTURE_COMPLETE")) {
      this.activity.refreshCameraUI();

      this.activity.mOnOffCameraErrorCode = intent.getIntExtra("av_error_result", 0);

      boolean isEnable = intent.getBooleanExtra("isEnable", false);
      if (this.activity.mOnOffCameraErrorCode == 0)
        if (isEnable) {
          // Each successful enable starts a new capture thread. A disable clears canRun and drops
          // the reference.
          this.activity.inputStreamThread = new ExternalCaptureThread(this.activity.getApplicationContext());

          this.activity.inputStreamThread.start();
        } else if (this.activity.inputStreamThread != null) {
          this.activity.inputStreamThread.canRun = false;
          this.activity.inputStreamThread = null;
        }
    }
    else if (action.equals("com.tencent.avsdk.ACTION_SWITCH_CAMERA_COMPLETE")) {
      Log.d("AvActivity", " onSwitchCamera!! ACTION_SWITCH_CAMERA_COMPLETE  " + this.activity.mQavsdkControl.getIsInOnOffCamera());

      this.activity.refreshCameraUI();

      this.activity.mSwitchCameraErrorCode = intent.getIntExtra("av_error_result", 0);

      boolean isFront = intent.getBooleanExtra("isFront", false);
      if (this.activity.mSwitchCameraErrorCode != 0) {
        this.activity.showDialog(isFront?DIALOG_SWITCH_FRONT_CAMERA_FAILED:DIALOG_SWITCH_BACK_CAMERA_FAILED);
      } else {
        // On success, front/back state is read from the control, not from the isFront extra.
        this.activity.currentCameraIsFront = this.activity.mQavsdkControl.getIsFrontCamera();
        Log.d("AvActivity", "onSwitchCamera  " + this.activity.currentCameraIsFront);
      }
    } else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_CHANGE")) {
      // The "index" and "data" extras are passed on, though onMemberChange only refetches the
      // count.
      this.activity.onMemberChange(intent.getIntExtra("index", 0), intent.getStringArrayExtra("data"));
    } else if (action.equals("com.tencent.avsdk.ACTION_INSERT_ROOM_TO_SERVER_COMPLETE")) {
      Log.w("AvActivity", "getMemberInfo isHandleMemberRoomSuccess " + this.activity.mQavsdkApplication.isHandleMemberRoomSuccess() + " now is time ");

      this.activity.mHandler.sendEmptyMessageDelayed(GET_ROOM_INFO, 0L);
    }
    else if (action.equals("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT")) {
      this.activity.selectIdentier = intent.getStringExtra("identifier");
      Log.d("AvActivity", "onReceive inviteVC selectIdentier " + this.activity.selectIdentier);
      // An identifier already in viewIndex is rejected before the mask status and invitation are
      // sent.
      if ((this.activity.viewIndex != null) && (this.activity.viewIndex.containsKey(this.activity.selectIdentier))) {
        Toast.makeText(this.activity, "you can't allowed to invite the same people", Toast.LENGTH_SHORT).show();
        return;
      }
      this.activity.sendMaskViewStatus(this.activity.selectIdentier);
      this.activity.sendVCInvitation(this.activity.selectIdentier);
    }
    else if (action.equals("com.tencent.avsdk.ACTION_MEMBER_VIDEO_SHOW")) {
      String memberIdentifier = intent.getStringExtra("identifier");
      this.activity.mRecvIdentifier = memberIdentifier;
      // The small view index given to this identifier when it was invited.
      int viewIndex = ((Integer)this.activity.viewIndex.get(this.activity.mRecvIdentifier)).intValue();
      Log.d("AvActivity", "onReceive ACTION_VIDEO_SHOW  id " + memberIdentifier + " viewindex " + viewIndex);
      this.activity.mQavsdkControl.setRemoteHasVideo(true, this.activity.mRecvIdentifier, this.activity.mVideoSrcType, viewIndex);
    } else if (action.equals("com.tencent.avsdk.ACTION_SHOW_VIDEO_MEMBER_INFO")) {
      String strIdentifier = intent.getStringExtra("identifier");
      // Opens the member info dialog for the identifier carried by the broadcast.
      this.activity.showVideoMemberInfo(strIdentifier);
    } else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_MEMBER_VIDEOCHAT")) {
      String strIdentifier = intent.getStringExtra("identifier");
      // The host closes one member's video; closeVideoMemberByHost fixes the order of the steps.
      this.activity.closeVideoMemberByHost(strIdentifier);
    }
  }
}

/**
 * View-list request callback. The result is only logged; identifiers and count go unused.
 */
static class RequestViewListCallback extends AVEndpoint.RequestViewListCompleteCallback
{
  final AvActivity activity;

  RequestViewListCallback(AvActivity activity)
  {
    this.activity = activity;
  }

  protected void OnComplete(String[] identifiers, int count, int result)
  {
    Log.d("AvActivity", "RequestViewListCompleteCallback.OnComplete");
  }
}

/**
 * Any touch hides the message keyboard. Returning false lets the view still handle the event.
 */
static class HideKeyboardTouchListener implements View.OnTouchListener
{
  final AvActivity activity;

  HideKeyboardTouchListener(AvActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    this.activity.hideMsgIputKeyboard();
    return false;
  }
}

/**
 * Quit-group callback. Both outcomes are only logged, and no state changes.
 */
static class DeleteGroupCallBack implements TIMCallBack
{
  final AvActivity activity;

  DeleteGroupCallBack(AvActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onError(int code, String desc)
  {
    Log.e("AvActivity", "quit group error " + code + " " + desc);
  }

  @Override
  public void onSuccess()
  {
    Log.e("AvActivity", "delete group success");
    Log.d("AvActivity", "WL_DEBUG onDestroy");
  }
}

/**
 * Quit-group callback that only logs. Success is logged at info level and errors at error level.
 */
static class QuitGroupCallBack implements TIMCallBack
{
  final AvActivity activity;

  QuitGroupCallBack(AvActivity avActivity) {
    this.activity = avActivity;
  }

  @Override
  public void onError(int code, String desc) {
    Log.e("AvActivity", "quit group error " + code + " " + desc);
  }

  @Override
  public void onSuccess() {
    Log.i("AvActivity", "delete group success");
    Log.i("AvActivity", "WL_DEBUG onDestroy");
  }
}

/**
 * Click handler for a row's voice icon. Only the speaker can use it, to grant voice to a
 * raised-hand user or take it back.
 */
static class VoiceClickListener implements View.OnClickListener
{
  final AvActivity activity;
  /**
   * Row uid this listener was built for. It is matched against mVoiceUserList when voice is taken
   * back.
   */
  private final String uid;

  VoiceClickListener(AvActivity avActivity, String uid) {
    this.activity = avActivity;
    this.uid = uid;
  }

  @Override
  public void onClick(View v)
  {
    // Finds the row whose voice icon is the clicked view. Rows with no ViewHolder tag are skipped.
    int childCount = this.activity.mLlPerson.getChildCount();
    for (int i = 0; i < childCount; i++) {
      ViewHolder personItemView = (ViewHolder)this.activity.mLlPerson.getChildAt(i).getTag();

      if (personItemView == null || personItemView.ivVoice != v) {
        continue;
      }
      // A non-speaker leaves the loop with nothing changed.
      if (!this.activity.mCourseInfoEntity.bIsSpeaker)
        break;
      if (personItemView.isVoice) {
        personItemView.isVoice = false;
        personItemView.ivVoice.setImageDrawable(this.activity.mContext.getResources().getDrawable(R.drawable.av_voice_off));

        // Removes only the first entry equal to uid, then sends the voice-off ACK.
        if (this.activity.mVoiceUserList != null && this.activity.mVoiceUserList.size() > 0) {
          for (int j = 0; j < this.activity.mVoiceUserList.size(); j++) {
            if (!((String)this.activity.mVoiceUserList.get(j)).equals(uid)) {
              continue;
            }
            this.activity.mVoiceUserList.remove(j);
            break;
          }
        }

        // The ACK payload is "uid_imsign_usertype", e.g. "12_ab_2".
        this.activity.sendVoiceACK(true, personItemView.uid + "_" + personItemView.imsign + "_" + personItemView.usertype);
      } else {
        if (this.activity.mRaiseHandUserList != null && this.activity.mRaiseHandUserList.size() > 0) {
          for (int j = 0; j < this.activity.mRaiseHandUserList.size(); j++)
            if (((String)this.activity.mRaiseHandUserList.get(j)).equals(personItemView.uid)) {
              // At most six users can hold voice. A request beyond that shows a toast and changes
              // nothing.
              if (this.activity.mVoiceUserList.size() < MAX_VOICE_NUM) {
                personItemView.isVoice = true;
                // The entry moves from the raise-hand list to the voice list, and the row's shake
                // stops.
                this.activity.mVoiceUserList.add((String)this.activity.mRaiseHandUserList.get(j));
                this.activity.mRaiseHandUserList.remove(j);

                if (personItemView.animator != null) {
                  personItemView.animator.cancel();
                  personItemView.animator = null;
                }
                personItemView.ivVoice.setImageDrawable(this.activity.mContext.getResources().getDrawable(R.drawable.av_voice_idle));
                this.activity.sendVoiceACK(false, personItemView.uid + "_" + personItemView.imsign + "_" + personItemView.usertype);
                return;
              }

              Toast.makeText(this.activity.mContext, this.activity.mContext.getString(R.string.av_voice_not_granted), Toast.LENGTH_SHORT).show();
              return;
            }
        }
        // Reached only when this user is not in the raise-hand list.
        Toast.makeText(this.activity.mContext, this.activity.mContext.getString(R.string.av_not_raised_hand), Toast.LENGTH_SHORT).show();
      }
      // The scan stops after the matching row, so at most one row changes per click.
      break;
    }
  }
}

/**
 * Closes the course on the server behind a progress dialog. On success it flags the course list
 * for refresh and shows the host close dialog.
 */
static class CloseCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
  final AvActivity activity;
  private String courseId = null;

  public CloseCourseAsyncAccessTask(AvActivity activity, String courseId) {
    this.activity = activity;
    this.courseId = courseId;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    // The progress dialog opens on the UI thread before the request, and onPostExecute dismisses
    // it.
    AppUtils.showProgressDialog(this.activity.mContext, this.activity.mContext.getString(R.string.av_closing_course));
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean success = false;
    // Blocking HTTP call, run on the worker thread.
    JSONObject result = HttpDao.closeClassRoom(this.courseId);
    // A null response, or a "success" field that is missing or false, counts as failure.
    if (result == null)
      success = false;
    else {
      LogUtils.e("AvActivity", "close course result = " + result.toString());
      success = result.optBoolean("success");
    }
    return success;
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    super.onPostExecute(success);
    AppUtils.dismissProgressDialog();
    if (success)
    {
      Toast.makeText(this.activity.mContext, this.activity.mContext.getString(R.string.av_close_course_success), Toast.LENGTH_SHORT).show();
      Session.getSession().put("isUpdateCourseList", true);

      // Continues into onCloseVideo, which ends the session and finishes the activity.
      this.activity.hostCloseAlertDialog();
    } else {
      Toast.makeText(this.activity.mContext, this.activity.mContext.getString(R.string.av_close_course_failed), Toast.LENGTH_SHORT).show();
    }
  }
}

/**
 * Leaves the course on the server for the stored user. On success it shows the member close
 * dialog.
 */
static class ExitCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
  final AvActivity activity;
  private String courseId = null;

  public ExitCourseAsyncAccessTask(AvActivity activity, String courseId) {
    this.activity = activity;
    this.courseId = courseId;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    AppUtils.showProgressDialog(this.activity.mContext, this.activity.mContext.getString(R.string.av_exiting_course));
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean success = false;
    PreferenceStore userInfoStore = new PreferenceStore(this.activity.mContext, "UserInfo");
    // The user id comes from the "UserInfo" preferences. A missing key gives null, which is sent
    // as the user id.
    String userId = userInfoStore.getString("user_id", null);
    JSONObject result = HttpDao.quitClassRoom(this.courseId, userId);
    // A null response, or a "success" field that is missing or false, counts as failure.
    if (result == null)
      success = false;
    else {
      LogUtils.e("AvActivity", "exit course result = " + result.toString());
      success = result.optBoolean("success");
    }
    return success;
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    super.onPostExecute(success);
    AppUtils.dismissProgressDialog();
    if (success)
    {
      // Unlike closing, leaving does not set the isUpdateCourseList flag.
      this.activity.memberCloseAlertDialog();
    }
    else
      Toast.makeText(this.activity.mContext, this.activity.mContext.getString(R.string.av_exit_course_failed), Toast.LENGTH_SHORT).show();
  }
}

/**
 * Loads the course's members into courseInfoEntity.list. The course info is then shown whatever
 * the result.
 */
static class GetAssignerAsyncAccessTask extends AsyncTask<Void, Void, Boolean>
{
  final AvActivity activity;
  private CourseInfoEntity courseInfoEntity = null;

  public GetAssignerAsyncAccessTask(AvActivity activity, CourseInfoEntity courseInfoEntity)
  {
    this.activity = activity;
    this.courseInfoEntity = courseInfoEntity;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    AppUtils.showProgressDialog(this.activity.mContext, this.activity.mContext.getString(R.string.av_getting_assigner));
  }

  @Override
  protected Boolean doInBackground(Void[] params)
  {
    boolean success = false;
    JSONObject result = HttpDao.classRoom(this.courseInfoEntity.uid, this.courseInfoEntity.courseId);
    if (result == null)
      success = false;
    else {
      LogUtils.e("AvActivity", "get assigner result = " + result.toString());
      success = result.optBoolean("success");
      if (success) {
        JSONObject data = result.optJSONObject("data");
        // A missing "data" object still returns success, with the list left untouched.
        if (data != null)
          try
          {
            // getJSONArray throws when "members" is absent. The catch keeps success true, and
            // members parsed before a failing entry stay in the list.
            JSONArray members = data.getJSONArray("members");
            if (members != null)
            {
              int count = members.length();
              // The list is replaced only when there is at least one member. An empty array keeps
              // the earlier list, which may be null.
              if (count > 0)
                this.courseInfoEntity.list = new ArrayList();
              for (int j = 0; j < count; j++)
              {
                JSONObject member = members.getJSONObject(j);
                IMAddressEntity entity = new IMAddressEntity();
                // optString turns missing fields into empty strings.
                entity.uid = member.optString("uid");
                entity.strRealName = member.optString("realname");
                entity.strIMSign = member.optString("imsign");
                entity.url = member.optString("avatar");
                this.courseInfoEntity.list.add(entity);
              }
            }
          } catch (Exception exception) {
            exception.printStackTrace();
          }
      }
    }
    return success;
  }

  @Override
  protected void onPostExecute(Boolean success)
  {
    super.onPostExecute(success);
    AppUtils.dismissProgressDialog();
    // Also runs on failure, so the screen shows whatever list the entity already held.
    this.activity.showCourseInfo(this.courseInfoEntity);
  }
}

/**
 * Counts the members of the current course's classroom off the UI thread and shows the number on
 * the member list button.
 */
static class GetClassRoomUserCountAsyncAccessTask extends
            AsyncTask<Void, Void, Integer> {

        final AvActivity activity;

        GetClassRoomUserCountAsyncAccessTask(AvActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays null on any failed or malformed response, so onPostExecute keeps the
            // previously stored number.
            Integer count = null;
            // Uses the same user-list request as GetClassRoomUserListAsyncAccessTask but keeps
            // only the length of "members"; the classroom entry is not counted here.
            JSONObject result = HttpDao.getClassRoomUserList(activity.mCourseInfoEntity.courseId);
            
            if(result != null) {
                LogUtils.e("AvActivity", "get assigner result = " + result.toString());
                if (result.optBoolean("success")) {
                    JSONObject jsonData = result.optJSONObject("data");
                    
                    if(jsonData != null) {
                        try {
                            // getJSONArray throws when "members" is absent, and the catch leaves
                            // count null.
                            JSONArray array = jsonData.getJSONArray("members");
                            
                            if(array != null) {
                                count = Integer.valueOf(array.length());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return count;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            if (count != null) {
                activity.mCourseInfoEntity.number = count + "";
            }
            // Runs even when count is null, re-showing the stored number.
            activity.mMemberListButton.setText(activity.mCourseInfoEntity.number);
        }
        
    }

/**
     * 获取课堂用户列表
     */
    static class GetClassRoomUserListAsyncAccessTask extends
            AsyncTask<Void, Void, Integer> {

        final AvActivity activity;
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask orders the two, so no
         * extra locking is used.
         */
        private ArrayList list = new ArrayList();

        GetClassRoomUserListAsyncAccessTask(AvActivity activity) {
            this.activity = activity;
        }
        
        @Override
        protected Integer doInBackground(Void... params) {
            // Zero rather than null when there is no response, so onPostExecute falls through to
            // procMemberList.
            Integer count = 0;
            JSONObject result = HttpDao.getClassRoomUserList(activity.mCourseInfoEntity.courseId);
            
            if(result == null) {
                return count;
            }
            
            LogUtils.e("AvActivity", "get assigner result = " + result.toString());
            if (result.optBoolean("success")) {
                JSONObject jsonData = result.optJSONObject("data");
                
                if(jsonData != null) {
                    try {
                        // The classroom entry itself is listed ahead of the members. A missing
                        // "classroom" or "members" throws, and whatever was already added is still
                        // counted.
                        JSONObject classRoomObj = jsonData.getJSONObject("classroom");
                        IMAddressEntity classRoomUser = new IMAddressEntity();
                        classRoomUser.uid = classRoomObj.optString("uid");
                        classRoomUser.strRealName = classRoomObj.optString("realname");
                        classRoomUser.strIMSign = classRoomObj.optString("imsign");
                        classRoomUser.url = classRoomObj.optString("avatar");
                        classRoomUser.usertype = classRoomObj.optString("usertype");
                        // The current user is never listed.
                        if (!activity.mCurUserID.equals(classRoomUser.uid)) {
                            list.add(classRoomUser);
                        }
                        
                        JSONArray array = jsonData.getJSONArray("members");
                        
                        if(array != null) {
                            int length = array.length();
                            
                            // getJSONObject throws on a non-object element, ending the loop with
                            // the entries gathered so far.
                            for(int i = 0; i < length; i++) {
                                JSONObject classUserObj = array.getJSONObject(i);
                                IMAddressEntity classUser = new IMAddressEntity();
                                classUser.uid = classUserObj.optString("uid");
                                classUser.strRealName = classUserObj.optString("realname");
                                classUser.strIMSign = classUserObj.optString("imsign");
                                classUser.url = classUserObj.optString("avatar");
                                classUser.usertype = classUserObj.optString("usertype");
                                if (!activity.mCurUserID.equals(classUser.uid)) {
                                    list.add(classUser);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            count = Integer.valueOf(list.size());
            return count;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);
            // doInBackground always returns a count, so this guard does not trigger from it.
            if (count == null) {
                return;
            }
            // With no other users the views are left as they are and procMemberList takes over.
            if(count > 0) {
                // Animations are stopped before removeAllViews so no animator keeps driving a
                // detached view.
                if(activity.animator != null) {
                    activity.animator.cancel();
                    activity.animator = null;
                }

                int childCount = activity.mLlPerson.getChildCount();
                
                for(int i = 0; i < childCount; i++) {
                    ViewHolder vh = (ViewHolder) activity.mLlPerson.getChildAt(i).getTag();
                    
                    if(vh != null && vh.animator != null) {
                        vh.animator.cancel();
                        vh.animator = null;
                    }
                }
                //reset
                activity.mLlPerson.removeAllViews();
                // While the strip holds rows, the member button shows the default person icon;
                // procMemberList restores member_list_n.
                activity.mMemberListButton.setCompoundDrawablesWithIntrinsicBounds(0,
                    R.drawable.person_default, 0, 0);

                ArrayList raiseUserList= new ArrayList();
                if(activity.mRaiseHandUserList != null && activity.mRaiseHandUserList.size() > 0) {
                    // Walks backwards so removing index i does not shift entries still to be
                    // visited. The break is needed because after the removal list.get(i) would
                    // read the next entry or run past the end. Matching uses
                    // IMAddressEntity.equals.
                    for(int i = list.size() - 1; i >= 0; i--) {
                        for(int j = 0; j < activity.mRaiseHandUserList.size(); j++) {
                            if(((IMAddressEntity)list.get(i)).equals(activity.mRaiseHandUserList.get(j))) {
                                raiseUserList.add((IMAddressEntity)list.get(i));
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }
                
                ArrayList voiceUserList = new ArrayList();
                if(activity.mVoiceUserList != null && activity.mVoiceUserList.size() > 0) {
                    // Runs after the raise-hand pass, so a user in both lists ends up only among
                    // the raised hands.
                    for(int i = list.size() - 1; i >= 0; i--) {
                        for(int j = 0; j < activity.mVoiceUserList.size(); j++) {
                            if(((IMAddressEntity)list.get(i)).equals(activity.mVoiceUserList.get(j))) {
                                voiceUserList.add((IMAddressEntity)list.get(i));
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }
                
                // Voice users go in at 0 first and raised hands go in at 0 after them. For
                // example, [A, B, C] with B raising a hand and C on voice becomes [B, C, A].
                if(voiceUserList != null && voiceUserList.size() > 0) {
                    list.addAll(0, voiceUserList);
                }
                
                if(raiseUserList != null && raiseUserList.size() > 0) {
                    list.addAll(0, raiseUserList);
                }
                
                // Member views are added in exactly this order.
                for (int i = 0; i < list.size(); i++) {
                    activity.addAttachmentView(((IMAddressEntity) list.get(i)).uid,
                            ((IMAddressEntity) list.get(i)).strRealName,
                            ((IMAddressEntity) list.get(i)).strIMSign,
                            ((IMAddressEntity) list.get(i)).usertype,
                            ((IMAddressEntity) list.get(i)).url);
                }
            } else {
                activity.procMemberList();
            }
        }
    }

/**
     * 获取点赞数
     */
    static class GetLikesAsyncAccessTask extends
            AsyncTask<Void, Void, Integer> {

        final AvActivity activity;

        GetLikesAsyncAccessTask(AvActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Stays null if the request, the classroom object or the parse fails, so the stored
            // like count is kept.
            Integer likes = null;
            // Reads likes from the same classroom request that GetAssignerAsyncAccessTask uses,
            // under data.classroom.cm_likes.
            JSONObject result = HttpDao.classRoom(activity.mCourseInfoEntity.uid, activity.mCourseInfoEntity.courseId);
            
            if(result != null) {
                LogUtils.e("AvActivity", "get likes result = " + result.toString());
                if (result.optBoolean("success")) {
                    JSONObject jsonData = result.optJSONObject("data");
                    
                    if(jsonData != null) {
                        try {
                            JSONObject classroom = jsonData.optJSONObject("classroom");
                            
                            if(classroom != null) {
                                // A missing or non-numeric cm_likes makes parseInt throw, and the
                                // catch leaves likes null.
                                likes = Integer.parseInt(classroom.optString("cm_likes"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    
                }
            }
            return likes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer likes) {
            super.onPostExecute(likes);
            if (likes != null) {
                activity.mCourseInfoEntity.cm_likes = likes;
            }
            //根据点赞数调整点赞按钮图样
            activity.mPraiseNum.setText(activity.mCourseInfoEntity.cm_likes + "");
            // Only the speaker's button changes icon: grey at zero likes, yellow otherwise.
            if (activity.mCourseInfoEntity.bIsSpeaker) {
                if (activity.mCourseInfoEntity.cm_likes == 0) {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_grey, 0, 0);
                } else {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.like_yellow, 0, 0);
                }
            }
        }
    }

/**
 * Maps the device orientation to one of four rotation steps and pushes it to mQavsdkControl and
 * mRotationAngle.
 */
static class VideoOrientationEventListener extends OrientationEventListener
    {
        final AvActivity activity;
        /**
         * Set from PhoneStatusTools at construction. Tablets get the 90-degree shift below.
         */
        boolean mbIsTablet = false;
        /**
         * Any negative value is treated as 0 on the next real reading.
         */
        int mLastOrientation = -25;
        
        public VideoOrientationEventListener(AvActivity activity, Context context, int rate)
        {
            super(context, rate);
            this.activity = activity;
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }   
        @Override
        public void onOrientationChanged(int orientation) 
        {
            if (orientation == ORIENTATION_UNKNOWN) {
                // Keeps the negative marker so that the next real reading is compared against 0.
                mLastOrientation = orientation;
                return;
            }

            if (mLastOrientation < 0) {
                mLastOrientation = 0;
            }

            // Readings within 20 degrees of the last applied one are ignored. For example, with
            // the last value at 0, a reading of 15 changes nothing.
            if (orientation - mLastOrientation < 20 && orientation - mLastOrientation > -20) {
                // 变化小于20度时忽略
                return;
            }
            // Tablets shift by 90 degrees and wrap into 0..359, so a reading of 30 becomes 300.
            if (mbIsTablet) {
                orientation = orientation - 90;
                if (orientation < 0) {
                    orientation += 360;
                }
            }
            // The stored value is the shifted one, while the next raw reading is compared against
            // it. On a tablet, a raw 120 is stored as 30, so a following raw 125 differs by 95 and
            // is applied again.
            mLastOrientation = orientation;

            // The bands are 45–134 → 90, 135–224 → 180, 225–314 → 270, and everything else → 0.
            if (orientation <= 314 && orientation >= 45) {
                if (orientation > 44 && orientation < 135) {
                    if (activity.mQavsdkControl != null) {
                        activity.mQavsdkControl.setRotation(90);
                    }
                    activity.mRotationAngle = 90;
                } else if (orientation > 134 && orientation < 225) {
                    if (activity.mQavsdkControl != null) {
                        activity.mQavsdkControl.setRotation(180);
                    }
                    activity.mRotationAngle = 180;
                } else {
                    if (activity.mQavsdkControl != null) {
                        activity.mQavsdkControl.setRotation(270);
                    }
                    activity.mRotationAngle = 270;
                }

            } else {
                if (activity.mQavsdkControl != null) {
                    activity.mQavsdkControl.setRotation(0);
                }
                activity.mRotationAngle = 0;
            }
        }
    }
}
