/*
 * Shows an incoming group voice-call invitation, rings a looping tone, and answers it by sending a
 * custom IM command back to the inviter. The invitation arrives as an ampersand-separated "msg"
 * extra, which initView splits into the inviter, group, speaker and class fields that the click
 * and timer paths share. Accepting, refusing, a 60-second timeout, or a close callback registered
 * under a per-speaker key each end the screen. Accepting also stores a GroupPhoneInfoEntity on the
 * application and broadcasts that a room number is ready. onDestroy cancels the timer, releases
 * the player and unregisters the callback.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.GroupPhoneInfoEntity;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class GroupPhoneAnswerActivity extends RootActivity implements View.OnClickListener
{
	public static final String TAG = "GroupPhoneAnswerActivity";
	private Context mContext = null;
	private ImageLoader2 mImageDownloadThread = new ImageLoader2();
	private MediaPlayer mMediaPlayer = null;
	
	/**
	 * The codes run 20 to 23, and this screen only sends 21 to agree and 22 to refuse, as the
	 * second field of its reply.
	 */
	private final static int AUDIOCHAT_INVITE = 20;
	private static final int AGREE_INVITE = AUDIOCHAT_INVITE + 1;
	private static final int  REFUSE_INVITE = AGREE_INVITE + 1;
	private static final int  PHONE_CLOSE = REFUSE_INVITE + 1;
	String inviteIdentifier = null;	
	private String selfIdentifier = null;
	String groupId = null;
	private String speakId = null;
	private String speakName = null;
	String classId = null;
	/**
	 * Starts as TAG and gets the speaker id appended in initView, so each speaker has its own
	 * callback key. onDestroy unregisters with the same value, including when no valid message
	 * arrived and the key is still TAG.
	 */
	private String key = TAG;
	CountDownTimer mCountDownTimer = null;
	/**
	 * Any bundle delivered for the close event just finishes the activity, leaving the cleanup to
	 * onDestroy.
	 */
	private CallbackBundle mCallbackBundle = new CallbackBundle() {
		
		@Override
		public void IMcallback(List<TIMMessage> ary) {
			
		}
		
		@Override
		public void callback(Bundle bundle) {
			finish();
		}
		
	};
	
	private void initView(){
		this.mContext = this;
		play();
		
		ImageView logoView = (ImageView) findViewById(R.id.group_phone_answer_logo);
		TextView identifyTv = (TextView) findViewById(R.id.group_phone_answer_identify);
		TextView contentTextView = (TextView) findViewById(R.id.group_phone_answer_content);
		LinearLayout acceptll=(LinearLayout)findViewById(R.id.agree_textview);
		LinearLayout refusell=(LinearLayout)findViewById(R.id.refuse_textview);
		
		acceptll.setOnClickListener(this);
		refusell.setOnClickListener(this);
		
		Intent mIntent = getIntent();
		String content = mIntent.getStringExtra("msg"); 
		if(content != null && !TextUtils.isEmpty(content)){
			// Expected fields are 0 inviter, 2 group id, 3 speaker id, 4 speaker name, 5 avatar, 6
			// own identifier and 7 class id, while field 1 is not read. With fewer than seven
			// fields all of these stay null and no callback is registered, but the timer and the
			// buttons still work.
			String[] tempArray = content.split("&");
			if(tempArray != null && tempArray.length > 6){
				inviteIdentifier = tempArray[0];
				groupId = tempArray[2];
				speakId = tempArray[3];
				speakName = tempArray[4];
				selfIdentifier = tempArray[6];
				// split drops a trailing empty class id
				classId = tempArray.length > 7 ? tempArray[7] : null;
				key += speakId;
				CallbackUtils.registerCallback(key, CallbackBundleType.CALLBACK_GROUP_PHONE_CLOSE, mCallbackBundle);  
				
				identifyTv.setText(tempArray[4]);
				mImageDownloadThread.display(tempArray[5], logoView, mContext, 102);
				contentTextView.setText(tempArray[4] + mContext.getString(R.string.talk_single_group_phone_title));
			}
		}
		// Refuses automatically after 60 seconds, and the one-second ticks do nothing. Clearing
		// the field in onFinish stops onDestroy from cancelling a timer that has already ended.
		mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				mCountDownTimer = null;
				stop();
				sendCmd(inviteIdentifier, REFUSE_INVITE, groupId, classId);
				finish();
			}
		}.start();
	}
	
	private void play(){
		try {
			// If create fails and returns null, the exception from setLooping is caught, so the
			// screen still opens in silence with mMediaPlayer null.
			mMediaPlayer = MediaPlayer.create(this, R.raw.inviteaudio);
			mMediaPlayer.setLooping(true);
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void sendCmd(final String id, int cmd, String groupId, String classId) {
		
		PreferenceStore mPerence = new PreferenceStore(mContext, "UserInfo");
		String userId = mPerence.getString("user_id", "");
		String avatar = mPerence.getString("avatar", "");
		// The reply uses the same eight-field layout as the invitation, with this user's
		// identifier first, the command second and the recipient seventh, for example
		// me&22&g1&u9&nick&avatar&inviter&c3. A null classId is written as the text null.
		String content = selfIdentifier + "&" + cmd + "&" + groupId + "&" + userId + "&"
				+ MyApplication.getInstance().getClassNickname(classId, selfIdentifier) + "&" + avatar + "&" + id + "&" + classId;
		Log.d(TAG,"inviteVC sendVCInvitation "+content);
		final TIMMessage msg = new TIMMessage();		
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(content.getBytes());
		elem.setDesc("");
        // A return of 1 from addElement is treated as failure, so a toast is shown and nothing is
        // sent.
        if(1 == msg.addElement(elem)){
        	Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
            return;
        }
		TIMConversation conversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.C2C, id);
		// Sending is asynchronous and its result is only logged, so callers finish the activity
		// without waiting for it.
		conversation.sendMessage(msg,new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				Log.e(TAG,"enter error" + code + ": " + desc); 
			}
			@Override
			public void onSuccess(TIMMessage message) {
				TIMCustomElem sentElem = (TIMCustomElem)message.getElement(0);
				try {
					Log.i(TAG,"inviteVC sendVCInvitation send groupmsg enter  success :"+new String(sentElem.getData(),"utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	/**
	 * Nulls the player after release, so the repeated calls from onClick, the timer and onDestroy
	 * do nothing after the first.
	 */
	final void stop(){
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.refuse_textview:
				// Cancelling and clearing the timer first keeps its onFinish from sending a second
				// refuse after this one.
				if(mCountDownTimer != null){
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				}
				stop();
				sendCmd(inviteIdentifier, REFUSE_INVITE, groupId, classId);
				finish();
				break;

			case R.id.agree_textview:
				if(mCountDownTimer != null){
					mCountDownTimer.cancel();
					mCountDownTimer = null;
				}
				stop();
				int speakerNumber;
				try {
					// A speaker id that is not numeric cannot give a room number, so the
					// invitation is refused instead of accepted.
					speakerNumber = Integer.parseInt(speakId);
				} catch (NumberFormatException e) {
					Log.e(TAG, "invalid speaker id: " + speakId);
					sendCmd(inviteIdentifier, REFUSE_INVITE, groupId, classId);
					finish();
					break;
				}
				sendCmd(inviteIdentifier, AGREE_INVITE, groupId, classId);
				 
				GroupPhoneInfoEntity entity = new GroupPhoneInfoEntity();
				entity.imsign = AppUtils.getImSign(inviteIdentifier);
				entity.speaker = speakName;
				entity.uid = speakId;
				// room number is derived from the speaker's id
				entity.roomId = String.valueOf(Integer.MIN_VALUE - speakerNumber);
				entity.classID = classId;
				entity.relationId = groupId;
				entity.number = "0";
				entity.limit_time = 0;
				entity.bIsSpeaker = false;
				entity.list = new ArrayList<>();
				MyApplication.getInstance().setGroupPhoneInfo(entity);
				// The broadcast carries no extras, and receivers must read the call details from
				// the entity just stored on the application.
				Intent intent = new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
				mContext.sendBroadcast(intent);
				finish();
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_group_phone);
		
		initView();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCountDownTimer != null){
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		stop();
		CallbackUtils.unRegisterCallback(key, CallbackBundleType.CALLBACK_GROUP_PHONE_CLOSE);
	}
	
}
