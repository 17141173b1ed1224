/*
 * Runs the app-wide state and the setup chain for a class video room or a group voice call.
 * Callers first store a course or group-call entity, which also picks the mode, and then a
 * room-number broadcast starts the chain. The receiver enters the AV room and arms a timeout. Once
 * the room exists, the speaker creates an IM group, and the group-ready broadcast leads to
 * createLive. The handler then opens the call screen or shows a failure toast. The same object
 * also keeps the contacts rows loaded at start-up and answers nickname and avatar lookups from
 * them.
 */
package com.android.hht.superapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TabHost;
import android.widget.Toast;

import com.android.hht.superapp.adapter.IMAddressListAdapter;
import com.android.hht.superapp.asynctask.SaveContactsTask;
import com.android.hht.superapp.avcontrol.QavsdkControl;
import com.android.hht.superapp.avcontrol.Util;
import com.android.hht.superapp.avsdk.MemberInfo;
import com.android.hht.superapp.db.ContactsDataDao;
import com.android.hht.superapp.entity.AvMode;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.entity.GroupPhoneInfoEntity;
import com.android.hht.superapp.entity.IMContactsDBEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.receiver.GroupPhoneBroadcastReceiver;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.view.SuperPullRefreshListView;
import com.tencent.TIMBaseApplication;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.umeng.socialize.PlatformConfig;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends TIMBaseApplication {
	/**
	 * Set to the application itself in onCreate, so toasts and started activities use the
	 * application context.
	 */
	Context mContext;

	/**
	 * Static handle that getInstance returns; it stays null until onCreate has run.
	 */
	static MyApplication mMyApplication;
	/**
	 * Built in onCreate and used by createRoom to enter rooms; the handler and receiver clear its
	 * create and close flags when setup times out or fails.
	 */
	QavsdkControl mQavsdkControl = null;
	private CourseInfoEntity mCourseInfoEntity = null;// 记录课堂信息
	private GroupPhoneInfoEntity mGroupPhoneInfoEntity = null;// 记录集体通话信息

	/**
	 * Picks which entity and screen the setup chain uses; setCurCourseInfo switches it to video
	 * and setGroupPhoneInfo switches it to audio, so the last setter called wins.
	 */
	AvMode mAvMode = AvMode.AV_MODE_VIDEO;

	private MemberInfo hostInfo;

	/**
	 * Only read and written through its getter and setter here.
	 */
	private boolean handleMemberRoomSuccess = false;

	/**
	 * Counters bumped by enterPlusPlus and exitPlusPlus, and reset or read by callers through the
	 * setters and getters.
	 */
	private int enterIndex = 0;
	private int exitIndex = 0;
	private String roomName = "";
	private String roomCoverPath = "";
	private int requestCount = 0;

	/**
	 * Raw list of IMContactsDBEntity rows from contacts.db; every lookup method casts each element
	 * to that type.
	 */
	private ArrayList mIMContactsDBEntityList = null;
	/**
	 * Holds the latest SaveContacts task; getAdapter and getAllFriends read from it, so one of the
	 * SaveContacts overloads must be called before them.
	 */
	private SaveContactsTask mSaveContactsTask = null;
	private TabHost appTabHost;

	/**
	 * Delay in milliseconds after which createRoom's pending timeout message fires unless
	 * room-create-complete removes it first.
	 */
	private static final int MAX_TIMEOUT = 5000;// 申请房间号码，超时时间，5s
	private static final String TAG = "MyApplication";
	private static final int MSG_CREATEROOM_TIMEOUT = 1;
	private static final int MSG_CREATEROOM_SERVER_OK = 2;
	private static final int MSG_CREATEROOM_FAIL = 3;
	private static final int MSG_JOINROOM_FAIL = 4;
	/**
	 * Built with no explicit looper, so it binds to the looper of the thread that constructs the
	 * application; worker threads such as the one in createLive post here to touch UI.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Every case is a step result of the room setup chain; the current mAvMode decides
			// which entity, screen or string applies.
			switch (msg.what) {
			// Reached only when room-create-complete did not arrive within MAX_TIMEOUT; clearing
			// both flags lets a later createRoom start over.
			case MSG_CREATEROOM_TIMEOUT:
				// 创建房间超时
				AppUtils.dismissProgressDialog();

				if (null != mQavsdkControl) {
					mQavsdkControl.setCreateRoomStatus(false);
					mQavsdkControl.setCloseRoomStatus(false);
				}
				break;
			// Posted by createLive once the room and group are ready.
			case MSG_CREATEROOM_SERVER_OK:
				// 页面跳转
				AppUtils.dismissProgressDialog();
				if (AvMode.AV_MODE_VIDEO == mAvMode) {
					CourseInfoEntity courseInfoEntity = mMyApplication.getCurCourseInfo();
					if (null != courseInfoEntity) {
						Intent intent = new Intent(mContext,
								AvActivity.class);
						// Parsing roomId works here because the receiver already made it numeric
						// before createRoom ran.
						intent.putExtra("roomnum",
								Integer.parseInt(courseInfoEntity.roomId));
						intent.putExtra("groupid",
								courseInfoEntity.relationId);
						// Identifier layout uid_imsign_1; for uid 42 and imsign abc the extra is
						// "42_abc_1".
						intent.putExtra(
								"selfIdentifier",
								courseInfoEntity.uid + "_" + courseInfoEntity.imsign + "_1");
						intent.putExtra("praisenum", 0);
						// Needed because the activity is started from the application context,
						// which has no task of its own.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				} else if (AvMode.AV_MODE_AUDIO == mAvMode) {
					GroupPhoneInfoEntity groupPhoneInfoEntity = mMyApplication.getCurGroupPhoneInfo();
					if (null != groupPhoneInfoEntity) {
						Intent intent = new Intent(mContext,
								GroupPhoneActivity.class);
						intent.putExtra("roomnum",
								Integer.parseInt(groupPhoneInfoEntity.roomId));
						intent.putExtra("groupid",
								groupPhoneInfoEntity.relationId);
						intent.putExtra(
								"selfIdentifier",
								groupPhoneInfoEntity.uid + "_" + groupPhoneInfoEntity.imsign + "_1");
						intent.putExtra("praisenum", 0);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					}
				}
				break;
			// Posted when enterRoom fails for the speaker, the server update is not reached, or
			// the room id cannot be parsed.
			case MSG_CREATEROOM_FAIL:// 创建房间失败
				if (AvMode.AV_MODE_VIDEO == mAvMode) {
					Toast.makeText(mContext, mContext.getString(R.string.CreateAvRoomFail),
							Toast.LENGTH_SHORT).show();
				} else if (AvMode.AV_MODE_AUDIO == mAvMode) {
					Toast.makeText(mContext, mContext.getString(R.string.CreateGpRoomFail),
							Toast.LENGTH_SHORT).show();
				}
				break;
			// Posted by createRoom instead of the create failure when the user is not the speaker.
			case MSG_JOINROOM_FAIL:// 加入房间失败
				if (AvMode.AV_MODE_VIDEO == mAvMode) {
					Toast.makeText(mContext, mContext.getString(R.string.JoinAvRoomFail),
							Toast.LENGTH_SHORT).show();
				} else if (AvMode.AV_MODE_AUDIO == mAvMode) {
					Toast.makeText(mContext, mContext.getString(R.string.JoinGpRoomFail),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// Returning false lets the Handler also run its own handleMessage after this callback.
			return false;
		}
	});

	/**
	 * Group-call commands arrive as one-to-one custom messages
	 * self&cmd&groupId&uid&nick&avatar&target&classId: an invitation (20) opens the answer screen,
	 * the callee's agree (21) or refusal (22) goes to the caller's screen, the caller's close (23) ends it.
	 */
	private final CallbackBundle mGroupPhoneCommands = new CallbackBundle() {
		// Registered in onCreate for new chat messages; it fans out the commands described above.
		@Override
		public void IMcallback(List<TIMMessage> msgs) {
			// Skips any message without a conversation or from a non one-to-one conversation, and
			// any non-custom element, so group chat traffic never reaches these commands.
			for (TIMMessage msg : msgs) {
				if (msg.getConversation() == null || msg.getConversation().getType() != TIMConversationType.C2C) {
					continue;
				}
				for (int i = 0; i < msg.getElementCount(); i++) {
					if (msg.getElement(i).getType() != TIMElemType.Custom) {
						continue;
					}
					// Each custom element's payload is decoded as UTF-8 and split on "&"; items[1]
					// is the command code.
					String text = new String(((TIMCustomElem) msg.getElement(i)).getData(), StandardCharsets.UTF_8);
					String[] items = text.split("&");
					// The length checks guard the highest index each branch reads: 7 fields for an
					// invite, 4 for close and 8 for agree or refuse. Shorter payloads are ignored.
					if (items.length > 6 && "20".equals(items[1])) {
						sendBroadcast(new Intent(GroupPhoneBroadcastReceiver.ACTION).setClass(mContext, GroupPhoneBroadcastReceiver.class)
								.putExtra("msg", text));
					} else if (items.length > 3 && "23".equals(items[1])) {
						// The callback key is the answer screen's tag joined with items[3], so
						// only the screen registered for that value gets the close.
						CallbackUtils.callCallback(GroupPhoneAnswerActivity.TAG + items[3], CallbackBundleType.CALLBACK_GROUP_PHONE_CLOSE, null);
					} else if (items.length > 7 && ("21".equals(items[1]) || "22".equals(items[1]))) {
						// Agree and refuse share one branch and differ only in the callback type;
						// for "a&21&g&u&n&p&t&c" the split gives 8 items and "c" is passed with
						// the agree type.
						CallbackUtils.callCallback(GroupPhoneActivity.TAG, "21".equals(items[1]) ? CallbackBundleType.CALLBACK_GROUP_PHONE_AGREE_INVITE
								: CallbackBundleType.CALLBACK_GROUP_PHONE_REFUSE_INVITE, items[7]);
					}
				}
			}
		}
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Start of the chain: work out a numeric room id for the current entity, then call
			// createRoom.
			if (action.equals("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE")) {
				// 申请房间号码完成
				if (AvMode.AV_MODE_VIDEO == mAvMode) {
					// With no roomId stored, a course's id is derived from its courseId; for
					// courseId "123" the id becomes 5123 and roomId is set to "5123".
					CourseInfoEntity courseInfoEntity = mMyApplication.getCurCourseInfo();
					if (null != courseInfoEntity) {
						// An existing roomId that does not parse stops the setup before createRoom.
						int id = 0;
						if (TextUtils.isEmpty(courseInfoEntity.roomId) || "null".equals(courseInfoEntity.roomId)) {
							if ("cn".equals("cn")) {
								try {
									// A courseId that is not an integer makes the setup fail and
									// stores the raw courseId as roomId.
									id = 5000 + Integer.parseInt(courseInfoEntity.courseId);
									courseInfoEntity.roomId = String.valueOf(id);
								} catch (Exception e) {
									e.printStackTrace();
									courseInfoEntity.roomId = courseInfoEntity.courseId;
									AppUtils.dismissProgressDialog();
									mHandler.sendEmptyMessage(MSG_CREATEROOM_FAIL);
									return;
								}
							} else {
								try {
									id = Integer.parseInt(courseInfoEntity.courseId);
									courseInfoEntity.roomId = String.valueOf(id);
								} catch (Exception e) {
									e.printStackTrace();
									courseInfoEntity.roomId = courseInfoEntity.courseId;
								}
							}
						} else {
							try {
								// A stored roomId is reused as the room number.
								id = Integer.parseInt(courseInfoEntity.roomId);
							} catch (Exception e) {
								e.printStackTrace();
								AppUtils.dismissProgressDialog();
								mHandler.sendEmptyMessage(MSG_CREATEROOM_FAIL);
								return;
							}
						}
						// bIsSpeaker decides in createRoom whether a failed enter shows the create
						// or the join message.
						createRoom(courseInfoEntity.bIsSpeaker, id);
					}
				} else if (AvMode.AV_MODE_AUDIO == mAvMode) {
					GroupPhoneInfoEntity groupPhoneInfoEntity = mMyApplication.getCurGroupPhoneInfo();
					if (null != groupPhoneInfoEntity) {
						int id = 0;
						// Narrowing the millisecond clock to int keeps only its low 32 bits; this
						// value is the new room id when none is stored.
						id = (int)System.currentTimeMillis();
						if (TextUtils.isEmpty(groupPhoneInfoEntity.roomId) || "null".equals(groupPhoneInfoEntity.roomId)) {

							groupPhoneInfoEntity.roomId = String.valueOf(id);
						} else {
							try {
								// If a stored roomId does not parse, the clock-based id from above
								// is used but roomId keeps its old text.
								id = Integer.parseInt(groupPhoneInfoEntity.roomId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						createRoom(groupPhoneInfoEntity.bIsSpeaker, id);
					}
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE")) {
				LogUtils.e("MyApplication", "create room complete");
				// Cancels the timeout armed in createRoom, so the timeout case cannot run after a
				// real result.
				mHandler.removeMessages(MSG_CREATEROOM_TIMEOUT);
				// 创建房间成功与否
				int ret = intent
						.getIntExtra("av_error_result", 0);
				// A missing av_error_result extra defaults to 0 and counts as success.
				if (ret == 0) {// 创建房间成功

					if (AvMode.AV_MODE_VIDEO == mAvMode) {
						CourseInfoEntity courseInfoEntity = mMyApplication.getCurCourseInfo();
						if (null != courseInfoEntity) {
							// Only the speaker creates the IM group; its callback sends the
							// group-ready broadcast.
							if (courseInfoEntity.bIsSpeaker) {// 创建群组
																// 并且设置课表RelationId
								createGroup(courseInfoEntity);
							} else {// 非主讲人：等待一秒后直接通知群组已就绪
								// A non-speaker joins a group that already exists, so it sends
								// group-ready itself after a one-second pause.
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mContext
										.sendBroadcast(new Intent(
												"com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
							}
						}
					} else if (AvMode.AV_MODE_AUDIO == mAvMode) {
						GroupPhoneInfoEntity groupPhoneInfoEntity = mMyApplication.getCurGroupPhoneInfo();
						if (null != groupPhoneInfoEntity) {
							if (groupPhoneInfoEntity.bIsSpeaker) {// 创建群组
								createGroupPhone(groupPhoneInfoEntity);
							} else {// 非主讲人：等待一秒后直接通知群组已就绪
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mContext
										.sendBroadcast(new Intent(
												"com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
							}
						}
					}
				} else {// 创建房间失败
					// Clears the control's flags like the timeout case does and then shows the
					// create-failed toast.
					LogUtils.e("MyApplication", "创建房间失败");
					AppUtils.dismissProgressDialog();
					if (null != mQavsdkControl) {
						mQavsdkControl.setCreateRoomStatus(false);
						mQavsdkControl.setCloseRoomStatus(false);
					}
					mHandler.sendEmptyMessage(MSG_CREATEROOM_FAIL);
				}
			} else if (action.equals("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE")) {
				// Reached both from the group callbacks and from the non-speaker path above.
				createLive();
			} else if (action.equals("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE")) {
			}
		}
	};

	/**
	 * 创建群
	 * 
	 */
	final void createGroup(final CourseInfoEntity mCourseInfoEntity) {

		// Members are the owner plus each entry of the course's list, all in uid_imsign_1 form;
		// the course roomId is passed as the group id.
		LogUtils.d(TAG, "createGroup");
		ArrayList<String> identifierArray = new ArrayList<String>();
		identifierArray.add(mCourseInfoEntity.uid + "_"
				+ mCourseInfoEntity.imsign + "_1");
		if (mCourseInfoEntity.list != null) {
			int imListSize = mCourseInfoEntity.list.size();
			for (int i = 0; i < imListSize; i++) {
				identifierArray.add(mCourseInfoEntity.list.get(i).uid + "_"
						+ mCourseInfoEntity.list.get(i).strIMSign + "_1");
			}
		}

		// On success the returned id is stored as relationId on the current course, which
		// createLive sends to the server. On error only a toast is shown and the chain stops.
		TIMGroupManager.getInstance().createGroup("ChatRoom",
				identifierArray, mCourseInfoEntity.roomId,
				new TIMValueCallBack<String>() {
					@Override
					public void onSuccess(String relationId) {
						LogUtils.d(TAG, "create group succ: " + relationId);
						CourseInfoEntity courseInfoEntity = mMyApplication.getCurCourseInfo();
						if (null != courseInfoEntity)
							courseInfoEntity.relationId = relationId;
						mContext
								.sendBroadcast(new Intent(
										"com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
					}

					@Override
					public void onError(int code, String desc) {
						LogUtils.e(TAG, "create group failed: " + code + " :" + desc);
						Toast.makeText(mContext, "创建群失败:" + code + ":" + desc,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 创建群
	 * 
	 */
	final void createGroupPhone(final GroupPhoneInfoEntity mGroupPhoneInfoEntity) {

		// Same as createGroup, except members use each list entry's imsign field.
		LogUtils.d(TAG, "createGroup");
		ArrayList<String> identifierArray = new ArrayList<String>();
		identifierArray.add(mGroupPhoneInfoEntity.uid + "_"
				+ mGroupPhoneInfoEntity.imsign + "_1");
		if (mGroupPhoneInfoEntity.list != null) {
			int imListSize = mGroupPhoneInfoEntity.list.size();
			for (int i = 0; i < imListSize; i++) {
				identifierArray.add(mGroupPhoneInfoEntity.list.get(i).uid + "_"
						+ mGroupPhoneInfoEntity.list.get(i).imsign + "_1");
			}
		}

		// The group id is roomId plus "_" plus the current milliseconds, so calls from the same
		// room get different ids.
		TIMGroupManager.getInstance().createGroup("ChatRoom",
				identifierArray, mGroupPhoneInfoEntity.roomId + "_" + System.currentTimeMillis(),
				new TIMValueCallBack<String>() {
					@Override
					public void onSuccess(String relationId) {
						LogUtils.d(TAG, "create group succ: " + relationId);
						GroupPhoneInfoEntity groupPhoneInfoEntity = mMyApplication.getCurGroupPhoneInfo();
						if (null != groupPhoneInfoEntity)
							groupPhoneInfoEntity.relationId = relationId;
						mContext
								.sendBroadcast(new Intent(
										"com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE"));
					}

					@Override
					public void onError(int code, String desc) {
						LogUtils.e(TAG, "create group failed: " + code + " :" + desc);
						Toast.makeText(mContext, "创建群失败:" + code + ":" + desc,
								Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	/**
	 * Last step before the screen opens; it posts MSG_CREATEROOM_SERVER_OK when the room may be
	 * shown.
	 */
	final void createLive() {
			if (AvMode.AV_MODE_VIDEO == mAvMode) {
				final CourseInfoEntity courseInfoEntity = mMyApplication.getCurCourseInfo();
				if (null != courseInfoEntity) {
					// The server update is a blocking HttpDao call, so it runs on a new thread and
					// reports back through mHandler.
					new Thread() {
						public void run() {
							super.run();
							if (courseInfoEntity.bIsSpeaker) {
								try {
									JSONObject jsonObj = HttpDao.updateClassRoomID(
											courseInfoEntity.courseId,
											courseInfoEntity.roomId,
											courseInfoEntity.relationId);
									// Only a reply whose success field is true moves on; a null
									// reply or an exception posts nothing.
									if (jsonObj != null) {
										LogUtils.e("MyApplication", "submit room info result = " + jsonObj.toString());
										if (jsonObj.optBoolean("success")) {
											mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// Non-speakers skip the server update and go straight to the call
								// screen.
								mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
							}
						}
					}.start();
				}
			} else if (AvMode.AV_MODE_AUDIO == mAvMode) {
					// For group calls, speaker and listener both post the same success message.
					GroupPhoneInfoEntity groupPhoneInfoEntity = mMyApplication.getCurGroupPhoneInfo();
					if (groupPhoneInfoEntity.bIsSpeaker) {
						mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
					} else {
						mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
					}
			}
	}

	{
		// 微信
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// QQ
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	@Override
	public void onCreate() {
		// Order matters: the static instance and QAV control must exist before receivers and
		// callbacks can fire and use them.
		super.onCreate();
		mContext = this;
		mMyApplication = this;
		mQavsdkControl = new QavsdkControl(this);
		// Contacts are read once here; lookups see later database changes only if loadIMContactsDB
		// is called again.
		loadIMContactsDB();
		registerBroadcastReceiver();
		// Hooks the group-call command handler into new chat message delivery under this class's
		// tag.
		CallbackUtils.registerCallback(TAG, CallbackBundleType.CALLBACK_NEW_CHAT_MSG, mGroupPhoneCommands);
	}

	public MyApplication() {
		super();
	}

	/**
	 * Returns null if called before onCreate.
	 */
	public static MyApplication getInstance() {
		return mMyApplication;
	}

	@Override
	public void onTerminate() {
		// Removes the receiver registered in onCreate before the base shutdown.
		unregisterBroadcastReceiver();
		super.onTerminate();
	}

	/**
	 * 注册使用的广播
	 */
	private void registerBroadcastReceiver() {
		// All four actions go to mBroadcastReceiver, which tells them apart by action string.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.tencent.avsdk.ACTION_ROOM_CREATE_COMPLETE");// 创建房间完成
		intentFilter.addAction("com.tencent.avsdk.ACTION_CLOSE_ROOM_COMPLETE");// 关闭房间完成
		intentFilter.addAction("com.tencent.avsdk.ACTION_CREATE_GROUP_ID_COMPLETE");// 创建群成功，自定义广播
		intentFilter.addAction("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");// 申请房间号成功
		// On API 33 and up the receiver is registered as not exported, so other apps' broadcasts
		// are not delivered; older APIs lack that flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}

	/**
	 * 注销广播
	 */
	private void unregisterBroadcastReceiver() {
		// The receiver field is set at construction, so this check only guards the unregister
		// call.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * 保存用户教学关系到本地
	 * 
	 * @param context
	 */
	public void SaveContacts(Context context) {
		// Runs on the shared thread pool, so several saves can run at once; the field keeps only
		// the latest task.
		mSaveContactsTask = new SaveContactsTask(context);
		mSaveContactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 保存用户教学关系到本地
	 * 
	 * @param context
	 * @param refreshListView
	 */
	public void SaveContacts(Context context, SuperPullRefreshListView refreshListView) {
		// Same as the other overload, but passes the pull-to-refresh list into the task.
		mSaveContactsTask = new SaveContactsTask(context, refreshListView);
		mSaveContactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 获取教学关系通讯录列表数据的适配器类
	 * 
	 * @param context
	 * @return
	 */
	public IMAddressListAdapter getAdapter(Context context) {
		// Reads from the latest SaveContacts task; calling it before any save leaves
		// mSaveContactsTask null.
		return mSaveContactsTask.getAdapter(context);
	}

	/**
	 * 返回我的所有好友
	 * 
	 * @return
	 */
	public ArrayList getAllFriends() {
		// Delegates to the latest SaveContacts task, with the same precondition as getAdapter.
		return mSaveContactsTask.getAllFriends();
	}

	public void enterPlusPlus() {
		this.enterIndex++;
	}

	public void exitPlusPlus() {
		this.exitIndex++;
	}

	/**
	 * 获取用户昵称，包括课堂，群组，通讯录中等等
	 *
	 * @param identifier
	 * @return
	 */
	public String getAllNickname(String identifier) {
		// Matches on uid and user type only and joins every matching nickname with commas; two
		// rows "Tom" and "Tommy" give "Tom,Tommy". With no match or no contacts, the identifier's
		// imsign is returned.
		String strNickname = "";
		String uId = AppUtils.getUidFromIdentifier(identifier);
		String imsign = AppUtils.getImsignFromIdentifier(identifier);
		String userType = AppUtils.getUserTypeFromIdentifier(identifier);
		if (mIMContactsDBEntityList != null && !mIMContactsDBEntityList.isEmpty()) {
			int len = mIMContactsDBEntityList.size();
			for (int i = 0; i < len; i++) {
				IMContactsDBEntity entity = (IMContactsDBEntity) mIMContactsDBEntityList.get(i);
				if (uId.equals(entity.uid) && userType.equals(entity.usertype)) {
					if (!TextUtils.isEmpty(strNickname)) {
						strNickname += ",";
					}
					strNickname += entity.nickname;
				}
			}
			if (TextUtils.isEmpty(strNickname)) {
				strNickname = imsign;
			}
		} else {
			strNickname = imsign;
		}

		return strNickname;
	}

	public TabHost getAppTabHost() {
		return appTabHost;
	}

	/**
	 * 获取用户头像访问地址
	 * @param identifier
	 * @return
	 */
	public String getAvatarUrl(String identifier) {
		// Returns the first row matching imsign, uid and user type together; with no match it
		// returns an empty string.
		String uId = AppUtils.getUidFromIdentifier(identifier);
		String imsign = AppUtils.getImsignFromIdentifier(identifier);
		String userType = AppUtils.getUserTypeFromIdentifier(identifier);
		if (mIMContactsDBEntityList != null && !mIMContactsDBEntityList.isEmpty()) {
			int length = mIMContactsDBEntityList.size();
			for (int i = 0; i < length; i++) {
				IMContactsDBEntity entity = (IMContactsDBEntity) mIMContactsDBEntityList
						.get(i);
				if (imsign.equals(entity.imsign) && uId.equals(entity.uid) && userType.equals(entity.usertype)) {
					return entity.avatar;
				}
			}
		}
		return "";
	}

	/**
	 * 获取用户头像头像
	 * @param uid
	 * @param usertype
	 * @return
	 */
	public String getAvatarUrl(String uid, String usertype) {
		// Like the identifier overload but without the imsign check, so the first row for that uid
		// and type wins.
		if (mIMContactsDBEntityList != null && !mIMContactsDBEntityList.isEmpty()) {
			int length = mIMContactsDBEntityList.size();
			for (int i = 0; i < length; i++) {
				IMContactsDBEntity entity = (IMContactsDBEntity) mIMContactsDBEntityList
						.get(i);
				if (uid.equals(entity.uid) && usertype.equals(entity.usertype)) {
					return entity.avatar;
				}
			}
		}
		return "";
	}

	/**
	 * 获取班级昵称
	 * @param cid
	 * @param identifier
	 * @return
	 */
	public String getClassNickname(String cid, String identifier) {
		// Falls back to the identifier's imsign unless a row matches the class id, uid and user
		// type; the first such row's nickname is returned.
		String uId = AppUtils.getUidFromIdentifier(identifier);
		String imsign = AppUtils.getImsignFromIdentifier(identifier);
		String userType = AppUtils.getUserTypeFromIdentifier(identifier);
		String strNickname = imsign;
		if (mIMContactsDBEntityList != null && !mIMContactsDBEntityList.isEmpty()) {
			int len = mIMContactsDBEntityList.size();
			for (int i = 0; i < len; i++) {
				IMContactsDBEntity entity = (IMContactsDBEntity) mIMContactsDBEntityList
						.get(i);
				if (cid.equals(entity.cid) && uId.equals(entity.uid)
						&& userType.equals(entity.usertype)) {
					strNickname = entity.nickname;
					break;
				}
			}
		}
		return strNickname;
	}

	public CourseInfoEntity getCurCourseInfo() {
		return mCourseInfoEntity;
	}

	public GroupPhoneInfoEntity getCurGroupPhoneInfo() {
		return mGroupPhoneInfoEntity;
	}

	public int getEnterIndex() {
		return enterIndex;
	}

	public int getExitIndex() {
		return exitIndex;
	}

	/**
	 * 获取毎个群用户群昵称
	 * @param gid
	 * @param identifier
	 * @return
	 */
	public String getGroupNickname(String gid, String identifier) {
		// Same scheme as getClassNickname, but rows are matched by group id instead of class id.
		String uId = AppUtils.getUidFromIdentifier(identifier);
		String imsign = AppUtils.getImsignFromIdentifier(identifier);
		String userType = AppUtils.getUserTypeFromIdentifier(identifier);
		String strNickname = imsign;
		if (mIMContactsDBEntityList != null && !mIMContactsDBEntityList.isEmpty()) {
			int len = mIMContactsDBEntityList.size();
			for (int i = 0; i < len; i++) {
				IMContactsDBEntity entity = (IMContactsDBEntity) mIMContactsDBEntityList
						.get(i);
				if (gid.equals(entity.gid) && uId.equals(entity.uid)
						&& userType.equals(entity.usertype)) {
					strNickname = entity.nickname;
					break;
				}
			}
		}
		return strNickname;
	}

	public MemberInfo getHostInfo() {
		return hostInfo;
	}

	public QavsdkControl getQavsdkControl() {
		return mQavsdkControl;
	}

	/**
	 * 获取用户真实姓名
	 * @param uid
	 * @return
	 */
	public String getRealname(String uid) {
		// Matches on uid alone and returns the first row's realname, or an empty string.
		if (mIMContactsDBEntityList != null && !mIMContactsDBEntityList.isEmpty()) {
			int length = mIMContactsDBEntityList.size();
			for (int i = 0; i < length; i++) {
				IMContactsDBEntity entity = (IMContactsDBEntity) mIMContactsDBEntityList
						.get(i);
				if (uid.equals(entity.uid)) {
					return entity.realname;
				}
			}
		}
		return "";
	}

	/**
	 * 获取用户昵称，按 uid 匹配通讯录中的第一条
	 */
	public String getNickname(String uid) {
		// Like getRealname but returns the nickname; an empty list just falls through to the empty
		// string.
		if (mIMContactsDBEntityList != null) {
			for (Object obj : mIMContactsDBEntityList) {
				IMContactsDBEntity entity = (IMContactsDBEntity) obj;
				if (uid.equals(entity.uid)) {
					return entity.nickname;
				}
			}
		}
		return "";
	}

	public int getRequestCount() {
		return requestCount;
	}

	public String getRoomCoverPath() {
		return roomCoverPath;
	}

	public String getRoomName() {
		return roomName;
	}


	public boolean isHandleMemberRoomSuccess() {
		return handleMemberRoomSuccess;
	}

	public void loadIMContactsDB() {
		// Opens contacts.db, reads all rows into the list and closes the handle right away.
		ContactsDataDao dao = new ContactsDataDao(this, "contacts.db");
		mIMContactsDBEntityList = dao.findAll();
		dao.closeDb();
	}

	public void setAppTabHost(TabHost appTabHost) {
		this.appTabHost = appTabHost;
	}

	/**
	 * Also switches the setup chain to video, so the course entity is the one the receiver and
	 * handler read.
	 */
	public void setCurCourseInfo(CourseInfoEntity courseInfoEntity) {
		mCourseInfoEntity = courseInfoEntity;
		mAvMode = AvMode.AV_MODE_VIDEO;
	}

	public void setEnterIndex(int enterIndex) {
		this.enterIndex = enterIndex;
	}

	public void setExitIndex(int exitIndex) {
		this.exitIndex = exitIndex;
	}

	/**
	 * Also switches the setup chain to audio, so group-call screens and strings are used.
	 */
	public void setGroupPhoneInfo(GroupPhoneInfoEntity groupPhoneInfoEntity) {
		mGroupPhoneInfoEntity = groupPhoneInfoEntity;
		mAvMode = AvMode.AV_MODE_AUDIO;
	}

	public void setHandleMemberRoomSuccess(boolean handleMemberRoomSuccess) {
		this.handleMemberRoomSuccess = handleMemberRoomSuccess;
	}

	public void setHostInfo(MemberInfo hostInfo) {
		this.hostInfo = hostInfo;
	}

	public void setRequestCount(int requestCount) {
		this.requestCount = requestCount;
	}

	public void setRoomCoverPath(String roomCoverPath) {
		this.roomCoverPath = roomCoverPath;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * 创建房间
	 *
	 * @param bSpeaker
	 * @param roomNum
	 */
	final void createRoom(boolean bSpeaker, int roomNum) {
		// 先判断网络是否可用
		if (Util.isNetworkAvailable(mContext)) {
			// A false return from enterRoom posts the failure message chosen by bSpeaker.
			if (!mQavsdkControl.enterRoom(roomNum)) {
				if (bSpeaker)
					mHandler.sendEmptyMessage(MSG_CREATEROOM_FAIL);
				else
					mHandler.sendEmptyMessage(MSG_JOINROOM_FAIL);
			}
			// Armed after every enter attempt; room-create-complete removes it, otherwise it fires
			// after MAX_TIMEOUT.
			mHandler.sendEmptyMessageDelayed(MSG_CREATEROOM_TIMEOUT,
					MAX_TIMEOUT);
		} else {
			// Without network no room is tried and no timeout is armed; the progress dialog is
			// closed here.
			AppUtils.dismissProgressDialog();
			Toast.makeText(mContext, getString(R.string.InvaildNet),
					Toast.LENGTH_SHORT).show();
		}
	}
}
