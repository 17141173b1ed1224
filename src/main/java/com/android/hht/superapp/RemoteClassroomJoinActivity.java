/*
 * Screen where a user types an invitation code to join a remote classroom. Pressing join checks
 * for an empty code and for network access. It then leaves any group stored under "GroupID" in the
 * shared Session, by sending a custom IM message and then quitting the group, and checks the login
 * state. Finally it runs an AsyncTask that sends the code to HttpDao.joinClassRoom and turns the
 * response's data object into a CourseInfoEntity. onPostExecute reads the response's message as a
 * result code and either stores the course on MyApplication and broadcasts completion, or changes
 * the tips and input views. All view fields are set in initView, which onCreate calls before any
 * click can arrive.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.dialog.MessageBoxDialog;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

public class RemoteClassroomJoinActivity extends RootActivity implements OnClickListener {

	private static final String TAG = "RemoteClassroomJoinActivity";
	
	/**
	 * Bound in initView; the join task's onPostExecute later changes the text or visibility of
	 * tvTips, etInvitationCode and btnJoin to show the result.
	 */
	Context mContext = null;
	TextView tvTips = null;
	EditText etInvitationCode = null;
	Button btnJoin = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom_join);
		
		initView();
	}

	/**
	 * Leaves an IM group in two steps: it first sends the user's stored details as a custom
	 * message to the group conversation, and only after a successful send does it quit the group
	 * and delete the local conversation. Failures at either step are only logged, so the user may
	 * still be in the group afterwards.
	 */
	private void exitCourse(final String groupId) {
		PreferenceStore preferences = new PreferenceStore(mContext,
				"UserInfo");
		String user_id = preferences.getString("user_id", null);
		String realname = preferences.getString("realname", null);
		String imsign = preferences.getString("imsign", null);
		String avatar = preferences.getString("avatar", null);
		// Missing preference values become the text "null" in the payload, since Java string
		// concatenation converts null that way.
		String message = user_id + "_" + imsign + "_1" + "&"
				+ 3 + "&" + user_id + "&"
				+ realname + "&" + avatar;
		TIMMessage msgSystem = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes());
		elem.setDesc("0");
		// When addElement returns 1 the method stops here, so nothing is sent and the group is not
		// left.
		if(1 == msgSystem.addElement(elem)){
			return;
		}
		TIMConversation conversation = TIMManager.getInstance()
				.getConversation(TIMConversationType.Group, groupId);
		conversation.sendMessage(msgSystem,
				new TIMValueCallBack<TIMMessage>() {

					@Override
					public void onSuccess(TIMMessage msg) {
						TIMCustomElem element = (TIMCustomElem) msg.getElement(0);
						try {
							LogUtils.i(TAG,"msgSystem send groupmsg exit  success :"+ new String(element.getData(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Quitting runs only inside the send's success callback, so a failed send
						// leaves the group membership unchanged.
						TIMGroupManager.getInstance().quitGroup(groupId,
								new TIMCallBack() {

									@Override
									public void onSuccess() {
										LogUtils.i(TAG, "delete group success");
										LogUtils.i(TAG,"WL_DEBUG onDestroy");
										TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
									}

									@Override
									public void onError(int code, String desc) {
										LogUtils.e(TAG,"quit group error " + code + " " + desc);
									}
								});
					}

					@Override
					public void onError(int code, String desc) {
						LogUtils.e(TAG, "exit error" + code + ": " + desc);
					}
				});
	}

	/**
	 * Must run before any click, since onClick and the join task use mContext and the views
	 * assigned here; both the back and join buttons are routed to onClick, and tvClear is hidden.
	 */
	private void initView() {
		mContext = this;
		
		// 返回
		Button btnLeft = (Button) findViewById(R.id.btnBack);
		TextView tvClear = (TextView) findViewById(R.id.tvClear);
		TextView tvTitle= (TextView) findViewById(R.id.tvTitle);
		
		tvTitle.setText(R.string.remote_classroom_join);
		tvClear.setVisibility(View.INVISIBLE);
		btnLeft.setOnClickListener(this);
		
		tvTips = (TextView) findViewById(R.id.tvTips);
		etInvitationCode = (EditText) findViewById(R.id.etInvitationCode);
		btnJoin = (Button) findViewById(R.id.btnJoin);
		btnJoin.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnJoin:
			if (TextUtils.isEmpty(etInvitationCode.getText().toString())) {
				Toast.makeText(this, getString(R.string.classroom_invitation_code_empty_tips), Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!AppUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, mContext.getString(R.string.network_disconnected_tips), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// 退出正在进行的课博
			String groupId = (String) Session.getSession().get("GroupID");
	        if (!TextUtils.isEmpty(groupId)) {
	            Session.getSession().remove("GroupID");
	        	exitCourse(groupId);
	        }
	        
			// 登陆状态确认
			if (!AppUtils.isLoggedIn(mContext)) {
				int msgResult = new MessageBoxDialog((Activity) mContext, 68).showMessage(mContext.getString(R.string.alert_login_tips), mContext.getString(R.string.btn_login));

				if (7 == msgResult) {
					return;
				}
			}
			
			// 加入远程课堂
			AsyncTask<Void, Void, String> joinCourse = new AsyncTask<Void, Void, String>() {
				// Stays null when the response has no data object, and in that case null is what
				// setCurCourseInfo receives for result code 0.
				private CourseInfoEntity mCourseInfoEntity = null;

				@Override
				protected String doInBackground(Void... params) {
					PreferenceStore preferences = new PreferenceStore(mContext, "UserInfo");
					String user_id = preferences.getString("user_id", null);
					JSONObject jsonObject = HttpDao.joinClassRoom(etInvitationCode.getText().toString(), user_id, "mobile");
					// A null response returns an empty string, which onPostExecute treats as a
					// failed request and answers with the generic error toast.
					if (jsonObject == null) {
						return "";
					}
					LogUtils.e(TAG, "join course result = " + jsonObject.toString());
					JSONObject dataJson = jsonObject.optJSONObject("data");
					if (dataJson != null) {
						mCourseInfoEntity = new CourseInfoEntity();
						mCourseInfoEntity.cm_stime = dataJson.optString("cm_stime");
						mCourseInfoEntity.cm_etime = dataJson.optString("cm_etime");
						String startTime = AppUtils.formatTime(mCourseInfoEntity.cm_stime);
						String endTime = AppUtils.formatTime(mCourseInfoEntity.cm_etime);
						mCourseInfoEntity.courseId = dataJson.optString("cm_id");
						mCourseInfoEntity.title = dataJson.optString("cm_name");
						mCourseInfoEntity.speaker = dataJson.optString("realname");
						mCourseInfoEntity.imsign = dataJson.optString("imsign");
						mCourseInfoEntity.uid = dataJson.optString("uid");
						// Date and times are cut from fixed positions of the formatted strings:
						// characters 0-9 of the start give the date, characters 11-15 of the start
						// give the start time, and characters 11-15 of the end give the end time.
						mCourseInfoEntity.date = startTime.substring(0, 10);
						mCourseInfoEntity.startTime = startTime.substring(11, 16);
						mCourseInfoEntity.endTime = endTime.substring(11, 16);
						mCourseInfoEntity.invitationCode = dataJson.optString("cm_invitation_code");
						mCourseInfoEntity.courseDescription = dataJson.optString("cm_desc");
						mCourseInfoEntity.roomId = dataJson.optString("cm_roomid");
						mCourseInfoEntity.relationId = dataJson.optString("cm_relationid");
						mCourseInfoEntity.cm_login_from = dataJson.optString("cm_login_from");
                        mCourseInfoEntity.number = dataJson.optString("cm_number");
                        mCourseInfoEntity.status = dataJson.optString("cm_status");
                        String cm_likes = dataJson.optString("cm_likes");
                        String crm_like_it = dataJson.optString("crm_like_it");
                        // Both counts are parsed in one try block, so if cm_likes is not a number,
                        // crm_like_it is not parsed either and both keep the entity's default
                        // values.
                        try {
                            mCourseInfoEntity.cm_likes = Integer.parseInt(cm_likes);
                            mCourseInfoEntity.crm_like_it = Integer.parseInt(crm_like_it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

						// The user is marked as the speaker only when the stored user_id equals
						// the course's uid.
						if (user_id.equals(mCourseInfoEntity.uid)) {
							mCourseInfoEntity.bIsSpeaker = true;
						} else {
							mCourseInfoEntity.bIsSpeaker = false;
						}
					}
					// The message field carries the result code that onPostExecute parses as an
					// integer.
					return jsonObject.optString("message");
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					AppUtils.hideLoading();
					// Every non-empty result records a usage event before the code is checked.
					if (!TextUtils.isEmpty(result)) {
						MobclickAgent.onEvent(RemoteClassroomJoinActivity.this, "remote_classroom_use", "远程课堂使用次数");
						switch (Integer.parseInt(result)) {
						// Code 0: the course becomes the app's current course, the completion
						// broadcast is sent and this screen closes.
						case 0:
							MyApplication.getInstance().setCurCourseInfo(mCourseInfoEntity);
							Intent intent = new Intent("com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
			                mContext.sendBroadcast(intent);
								
							finish();
							break;
						// Code 1: an error toast is shown and the code field is cleared for
						// another try.
						case 1:
							Toast.makeText(mContext, mContext.getString(R.string.classroom_invitation_code_error_tips), Toast.LENGTH_SHORT).show();
							etInvitationCode.setText("");
							break;
						// Codes 2 and 3 reset the join state and replace the input and button with
						// a tip, so no further join can be tried on this screen; the two codes
						// differ only in the tip text.
						case 2:
							AppUtils.resetJoinState(RemoteClassroomJoinActivity.this);
							tvTips.setText(mContext.getString(R.string.classroom_invitation_code_expired_tips));
							tvTips.setVisibility(View.VISIBLE);
							etInvitationCode.setVisibility(View.GONE);
							btnJoin.setVisibility(View.GONE);
							break;
						case 3:
							AppUtils.resetJoinState(RemoteClassroomJoinActivity.this);
							tvTips.setText(mContext.getString(R.string.classroom_invitation_code_course_end_tips));
                            tvTips.setVisibility(View.VISIBLE);
                            etInvitationCode.setVisibility(View.GONE);
                            btnJoin.setVisibility(View.GONE);
							break;
						}
					} else {
						Toast.makeText(mContext, mContext.getString(R.string.classroom_invitation_code_error_tips_1), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					AppUtils.showLoading(mContext, mContext.getString(R.string.classroom_invitation_code_join_tips));
				}
			};
			// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
			// waiting behind them on the default serial executor.
			joinCourse.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
	}
}
