/*
 * Keeps the app's Tencent IM session in a bound service that clients reach through static methods.
 * bind() stores the application context and binds with one shared IMServiceConnection. When that
 * connection gets the binder, IMBinder.getService builds the helper and settings objects, then
 * either logs in or only opens local storage, using credentials from the "UserInfo" preferences. A
 * successful login registers the new-message listener, loads the group id-to-name map and reports
 * to QavsdkControl. The isSuccess flag turns true when login or storage init succeeds. Unbinding
 * clears sounds, stops the AV context, removes the listener and logs out.
 */
package com.android.hht.superapp.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.notify.NotifyPacket;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.avcontrol.QavsdkControl;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.im.Constant;
import com.android.hht.superapp.im.IMData;
import com.android.hht.superapp.im.IMSDKHelper;
import com.android.hht.superapp.im.UserInfoManager;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.PlaySoundPool;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMTextElem;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.openqq.IMSdkInt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;

public class IMService extends Service {
	private static final String TAG = "IMService";
	
	/**
	 * Set by IMServiceConnection when the binder arrives and cleared on disconnect or unbind;
	 * while it is non-null, bind() does not bind again.
	 */
	static IMService mIMService = null;
	/**
	 * Application context set by bind() and nulled by unbind(); notifyNew and IMBinder.getService
	 * read it.
	 */
	static Context mContext = null;
	/**
	 * One shared connection object, so unbind() passes the same instance that bind() registered.
	 */
	private static ServiceConnection conn = new IMServiceConnection();

	IMSDKHelper helper = null;
	IMData imdata = null;
	/**
	 * Cache filled by setUserName; getUserName falls back to imdata while it is null.
	 */
	private String userName = null;


	/**
	 * Reset to false by getService and login, and set true only from SDK callbacks after login or
	 * initStorage succeeds.
	 */
	boolean isSuccess = false;

	/** Passes every new message on to the screens registered for CALLBACK_NEW_CHAT_MSG. */
	private final TIMMessageListener newMessages = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List<TIMMessage> msgs) {
			CallbackUtils.callIMCallback(CallbackBundleType.CALLBACK_NEW_CHAT_MSG, msgs);
			notifyNew(msgs);
			return false;
		}
	};

	/** A notification for each chat message from someone else while "receive new-message notices" is on. */
	private static void notifyNew(List<TIMMessage> msgs) {
		// Returns when no context is held, for example after unbind(), or when the PUSH_MESSAGE
		// setting is off; a missing setting counts as off.
		if (mContext == null || !new PreferenceStore(mContext, SuperConstants.SETTINGS).getBoolean(SuperConstants.PUSH_MESSAGE, false)) {
			return;
		}
		// Formatted once per batch, so every message in the batch shares it: the locale's AM/PM
		// marker, then 12-hour time, so 14:05 gives the PM marker followed by 2:05.
		String time = new SimpleDateFormat("ah:mm", Locale.CHINA).format(new Date());
		for (TIMMessage msg : msgs) {
			// Only the first element of each message decides its notice; messages with no element,
			// no sender, or sent by the logged-in user are skipped.
			TIMElem e = msg.getElement(0);
			if (e == null || TextUtils.isEmpty(msg.getSender()) || msg.getSender().equals(TIMManager.getInstance().getLoginUser())) {
				continue;
			}
			// Image, Sound and File elements map to a label string resource, for example Sound
			// gives R.string.im_voice; 0 means no label.
			int label = e.getType() == TIMElemType.Image ? R.string.im_picture : e.getType() == TIMElemType.Sound
					? R.string.im_voice : e.getType() == TIMElemType.File ? R.string.im_file : 0;
			// An unlabelled element is kept only when it is Text, which is what makes the
			// TIMTextElem cast below valid.
			if (label == 0 && e.getType() != TIMElemType.Text) {
				continue;// commands and tips
			}
			String content = label == 0 ? ((TIMTextElem) e).getText() : mContext.getString(label);
			TIMConversation c = msg.getConversation();
			// Non-group conversations notify with the peer id and a null name. Group messages
			// notify only when the group id is in the map filled after login, so groups missing
			// from it stay silent.
			if (c.getType() != TIMConversationType.Group) {
				NotifyPacket.processChat(mContext, c.getPeer(), null, time, content);
			} else if (UserInfoManager.getInstance().getGroupID2Name().get(c.getPeer()) != null) {
				NotifyPacket.processGroupChat(mContext, c.getPeer(),
						UserInfoManager.getInstance().getGroupID2Name().get(c.getPeer()), time, content);
			}
		}
	}

	
	/**
	 * getService, not onCreate, does the setup. It runs when IMServiceConnection receives this
	 * binder and builds a new helper and IMData on each call.
	 */
	public class IMBinder extends Binder{
		private final IMService service;
		
		public IMBinder(IMService service) {
			this.service = service;
		}
		
		public IMService getService(){
			PlaySoundPool.init(mContext);
			
			service.helper = new IMSDKHelper();
			service.helper.init(mContext);
			service.imdata = new IMData(mContext);
			
			service.isSuccess = false;
			
			// A logged-in app gets a full IM login; otherwise only local storage is opened with
			// the stored credentials.
			if(AppUtils.isLoggedIn(mContext)){
				service.login(mContext);
			}else{
				service.initStorage(mContext);
			}
			return service;
		}
	}
	
	/**
	 * Returns true only when a bind is requested now; it returns false when already connected or
	 * when bindService refuses. Action and package make the intent target this app's service.
	 */
	public static boolean bind(Context context){
		mContext = context.getApplicationContext();
		
		if(mIMService == null){
			Intent serviceIntent = new Intent(context, IMService.class);
			serviceIntent.setAction("android.intent.action.ACTION_IM");
			serviceIntent.setPackage(context.getPackageName());
			return context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		}else{
			return false;
		}
	}
	public static IMService getInstance(){
		return mIMService;
	}
	
	/**
	 * Unbinds only while connected, but always drops the context, which also stops notifyNew from
	 * posting notices.
	 */
	public static void unbind(Context context){
		if(mIMService != null){
			context.unbindService(conn);
			// Cleared here because Android calls onServiceDisconnected only when a connection is
			// lost, not on a normal unbind.
			mIMService = null;
		}
		
		mContext = null;
	}
	
	/**
	 * These setting accessors delegate to imdata, which exists only after IMBinder.getService has
	 * run.
	 */
	public boolean getSettingNotification(){
		return imdata.getSettingNotification();
	}
	
	/**
	 * 获取声音设置
	 */
	public boolean getSettingSound() {
		return imdata.getSettingSound();
	}

	public boolean getSettingVibrate() {
		return imdata.getSettingVibrate();
	}

	public String getUserName(){
		return userName == null?imdata.getUserName():userName;
	}

	/**
	 * Returns true when uid, imsign and signature are all stored and the async init was started.
	 * isSuccess turns true later, in the callback. The identifier joins them, e.g. uid "42" and
	 * imsign "7" give "42_7_1".
	 */
	public boolean initStorage(Context con){
		PreferenceStore ps = new PreferenceStore(con, "UserInfo");
		String uid = ps.getString("user_id", null);
		String imsign = ps.getString("imsign",null);
		String signature = ps.getString("signature", null);
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(imsign)
				&& !TextUtils.isEmpty(signature)) {
			final TIMUser user = new TIMUser();
			user.setAccountType(Constant.ACCOUNT_TYPE);
			user.setAppIdAt3rd(Constant.OPEN_APPID);
			user.setIdentifier(uid + "_" + imsign + "_1");

			TIMManager.getInstance().initStorage(Constant.SDK_APPID, user, signature.toString(),
					new TIMCallBack() {
						@Override
						public void onError(int code, String message) {
							LogUtils.e(TAG, "initStorage error");

						}

						@Override
						public void onSuccess() {

							LogUtils.e(TAG, "initStorage success");
							isSuccess = true;

						}
					});
			return true;
		}
		return false;
	}
	
	public boolean isClientStart() {
		// helper is created in IMBinder.getService.
		return helper.getClientStarted();
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * Returns true once a login is started, not once it succeeds; callers check isSuccess for the
	 * outcome. An exception from LoginToIMServer is printed and still yields true.
	 */
	public boolean login(Context con) {
		final PreferenceStore ps = new PreferenceStore(con, "UserInfo");
		final String uid = ps.getString("user_id", null);
		String imsign = ps.getString("imsign", null);
		String signature = ps.getString("signature", null);
		if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(imsign)
				&& !TextUtils.isEmpty(signature)) {
			isSuccess = false;
			try {
				LoginToIMServer(signature, uid + "_" + imsign + "_1");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Stops any AV context and removes the listener before logging out, so no notices follow the
	 * logout; a logout exception is only printed.
	 */
	public void logout(){		
		QavsdkControl qavsdkControl = MyApplication.getInstance().getQavsdkControl();
		if(qavsdkControl.hasAVContext()){
			qavsdkControl.stopContext();
		}
		
		TIMManager.getInstance().removeMessageListener(newMessages);
		try {
			TIMManager.getInstance().logout();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public IBinder onBind(Intent arg0) {
		LogUtils.e(TAG, "onBind");
		
		// Each onBind returns a new binder wrapping this service.
		return new IMBinder(this);
	}

	@Override
	public void onCreate() {
		LogUtils.e(TAG, "onCreate");
		
		super.onCreate();
		// Runs as a foreground service under notification id 1; onDestroy removes it with
		// stopForeground(true).
		startForeground(1, new Notification());
	}

	@Override
	public void onDestroy() {
		LogUtils.e(TAG, "onDestroy");
		// Removed here as well as in logout, so the listener does not outlive the service.
		TIMManager.getInstance().removeMessageListener(newMessages);
		super.onDestroy();
		stopForeground(true);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.e(TAG, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		LogUtils.e(TAG, "onUnbind");
		
		// 清理声音对象
		PlaySoundPool.clear();
		
		// onUnbind runs when the last client unbinds, so the IM session ends with the last
		// binding.
		logout();
		
		return super.onUnbind(intent);
	}

	public void setSettingNotification(boolean notification){
		imdata.setSettingNotification(notification);
	}
	
	public void setSettingSound(boolean sound) {
		imdata.setSettingSound(sound);
	}

	public void setSettingVibrate(boolean vibrate) {
		imdata.setSettingVibrate(vibrate);
	}

	/**
	 * Stores the name through imdata and in the cache that getUserName reads first.
	 */
	public void setUserName(String name){
		imdata.setUserName(name);
		userName = name;
	}

	/**
	 * Starts the AV context first when none exists; a nonzero start code is only logged, and the
	 * IM login goes ahead anyway.
	 */
	private void LoginToIMServer(final String signature, final String identifier) {
		final QavsdkControl qavsdkControl = MyApplication.getInstance().getQavsdkControl();
		
		if(!qavsdkControl.hasAVContext()){
			int code = qavsdkControl.startContext(identifier,signature);
			LogUtils.e(TAG, "startContext mLoginErrorCode   " + code);
			if(0 != code){
				LogUtils.e(TAG, "startContext mLoginErrorCode   " + code);
			}
		}
		
		final TIMUser user = new TIMUser();
		user.setAccountType(Constant.ACCOUNT_TYPE);
		user.setAppIdAt3rd(Constant.OPEN_APPID);
		user.setIdentifier(identifier);

		
		TIMManager.getInstance().login(Constant.SDK_APPID, user,signature.toString(),
				new TIMCallBack() {
					@Override
					public void onError(final int code, final String message) {
						LogUtils.e(TAG, "login imserver failed. code: " + code
								+ " errmsg: " + message);
						
						// Reports the failure to QavsdkControl with tinyId 0 and the SDK error
						// code.
						qavsdkControl.onLogin(false, 0, code);
						// Error 6208 goes to SuperActivity as CALLBACK_FORCE_OFFLINE. Any other
						// error falls back to initStorage with the same user and signature, so
						// isSuccess can still turn true.
						if(6208 == code){
							//Android 强制下线问题处理
							CallbackUtils.callCallback("SuperActivity", CallbackBundleType.CALLBACK_FORCE_OFFLINE,null);
						}else{
							TIMManager.getInstance().initStorage(Constant.SDK_APPID, user,signature.toString(),
									new TIMCallBack() {
										@Override
										public void onError(int code, String message) {
											LogUtils.e(TAG, "initStorage error");
										}
										
										@Override
										public void onSuccess() {
											LogUtils.e(TAG, "initStorage success");
											isSuccess = true;
										}
									});		
						}
					}
					
					@Override
					public void onSuccess() {
						LogUtils.d(TAG, "login succ");
						
						// The login identifier becomes the stored user name.
						setUserName(identifier);
						// Removing before adding keeps repeated logins from registering the
						// listener twice.
						TIMManager.getInstance().removeMessageListener(newMessages);
						TIMManager.getInstance().addMessageListener(newMessages);
						isSuccess = true;
						// Fetched asynchronously. The id-to-name map is replaced whole on success,
						// and until then group messages raise no notice.
						TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {						
							@Override
							public void onError(int code, String desc) {
								LogUtils.e(TAG, "get gruop list failed: " + code + " desc");
							}
							
							@Override
							public void onSuccess(List<TIMGroupBaseInfo> result) {
								HashMap<String, String> groupNames = new HashMap<String, String>();
								for(TIMGroupBaseInfo info : result){
									LogUtils.e(TAG, "groupId = " + info.getGroupId());
									LogUtils.e(TAG, "groupName = " + info.getGroupName());
									groupNames.put(info.getGroupId(), info.getGroupName());
								}
								
								UserInfoManager.getInstance().setGroupID2Name(groupNames);
							}
						});	
						// Reports success with the tinyId right after requesting the group list,
						// without waiting for it.
						qavsdkControl.onLogin(true, IMSdkInt.get().getTinyId(), 0);	
					}
				});

	}
}
