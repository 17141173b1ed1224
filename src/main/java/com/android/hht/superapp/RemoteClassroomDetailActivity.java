/*
 * Shows one remote classroom course passed in the launching Intent and lets its owner start, edit
 * or delete it, while any other user can join it. onCreate calls initView, which reads the entity,
 * the "isList" flag and the user id from the "UserInfo" preferences. It sets the start button by
 * ownership and course status, then runs GetAssignerAsyncAccessTask to fetch the time limit and
 * member list. That task's onPostExecute calls showCourseInfo, which may start a countdown: a
 * Timer thread decrements timerCount and posts each value to MyHandler, which enables the start
 * button at zero. Pressing start first leaves any group stored in Session under "GroupID", then
 * opens or joins the course.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.dialog.MessageBoxDialog;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class RemoteClassroomDetailActivity extends RootActivity implements
		View.OnClickListener, ConfirmListener {
	private static final String TAG = "RemoteClassroomDetailActivity";

	Context mContext = null;
	CourseInfoEntity courseInfoEntity = null;
	String teacherId = null;
	Button editBtn = null;
	private Button editMenu = null;
	TextView countdownTv = null;
	LinearLayout countdownLl = null;
	/**
	 * When true, leaving goes straight back with finish(); when false, RemoteClassroomActivity is
	 * started before finishing.
	 */
	private boolean isList = false;
	PopupWindow menuWindow = null;
	private TextView editText = null;
	/**
	 * Seconds left in the countdown. showCourseInfo sets it on the UI thread and the Timer thread
	 * decrements it.
	 */
	int timerCount = 0;
	/**
	 * Built in initView on the main thread, so handleMessage runs there and may touch views.
	 */
	MyHandler mMyHandler = null;
	/**
	 * One Timer per screen. setTimer cancels it and sets it to null once the countdown reaches
	 * zero, and onDestroy does the same, so no further ticks are delivered after that.
	 */
	Timer timer = new Timer();
	private static final int MSG_TIMER = 1000;
	/**
	 * Period in milliseconds between ticks, so each tick stands for one second of timerCount.
	 */
	private static final int COUNTDOWN_INTERVAL = 1000;

	/**
	 * Fetches the classroom's time limit and members and writes them into the shared
	 * courseInfoEntity from the background thread. It relies on the entity having come in the
	 * Intent.
	 */
	class GetAssignerAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			JSONObject json = HttpDao.classRoom(courseInfoEntity.uid,
					courseInfoEntity.courseId);
			if (null != json) {
				LogUtils.e(TAG, "get assigner result = " + json.toString());
				result = json.optBoolean("success");
				if (result) {
					JSONObject jsObj = json.optJSONObject("data");
					if (null != jsObj) {
						try {
							JSONObject infoObj = jsObj
									.getJSONObject("classroom");
							if (null != infoObj) {
								String limitTimeStr = infoObj.optString("limit_time");
								// A missing or non-numeric limit_time throws here. The catch below
								// then also skips member parsing and leaves limit_time unchanged.
								courseInfoEntity.limit_time = Integer.parseInt(limitTimeStr);
							}
							JSONArray jsonYarry = jsObj.getJSONArray("members");
							if (null != jsonYarry) {
								int length = jsonYarry.length();
								// The list is replaced only when there is at least one member.
								// With zero members the entity keeps whatever list it already had.
								if (length > 0)
									courseInfoEntity.list = new ArrayList<IMAddressEntity>();
								for (int i = 0; i < length; i++) {
									JSONObject jsUser = jsonYarry.getJSONObject(i);
									IMAddressEntity person = new IMAddressEntity();
									person.uid = (jsUser.optString("uid"));
									person.strRealName = (jsUser
											.optString("realname"));
									person.url = jsUser.optString("avatar");
									courseInfoEntity.list.add(person);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}

			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// Runs whether or not the request succeeded, so a failed fetch still shows the fields
			// that came from the Intent.
			showCourseInfo(courseInfoEntity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext,
					mContext.getString(R.string.getting_teacher_info));
		}
	}

	/**
	 * Deletes the course on the server. Only on success does it set the Session key
	 * isUpdateCourseList to true and close the screen.
	 */
	class DeleteCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			JSONObject json = HttpDao.deleteClassRoom(courseInfoEntity.uid,
					courseInfoEntity.courseId);
			if (null != json) {
				LogUtils.e(TAG, "delete course result = " + json.toString());
				result = json.optBoolean("success");
			}

			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result) {
				Toast.makeText(
						mContext,
						mContext.getString(R.string.course_delete_success),
						Toast.LENGTH_SHORT).show();
				Session.getSession().put(
						"isUpdateCourseList", true);
				finish();
			} else
				Toast.makeText(mContext,
						mContext.getString(R.string.course_delete_failure),
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(R.string.course_deleting));
		}
	}

	/**
	 * Joins the course by its invitation code as the stored user on platform "mobile". It returns
	 * the response's "message" string, which onPostExecute reads as a numeric result code.
	 */
	class JoinCourseAsyncAccessTask extends AsyncTask<Void, Void, String> {

		private CourseInfoEntity mCourseInfoEntity = null;

		public JoinCourseAsyncAccessTask(CourseInfoEntity entity) {
			mCourseInfoEntity = entity;
		}

		@Override
		protected String doInBackground(Void... params) {
			String cuMsgResult = null;
			PreferenceStore preferenceStore = new PreferenceStore(mContext,
					"UserInfo");
			String userId = preferenceStore.getString("user_id",
					null);
			JSONObject json = HttpDao.joinClassRoom(
					mCourseInfoEntity.invitationCode, userId, "mobile");
			if (null != json) {
				LogUtils.e(TAG, "join course result = " + json.toString());
				JSONObject cuInfo = json.optJSONObject("data");
				if (null != cuInfo) {
					// Replaces the passed entity with a fresh one built from the response data.
					// The new one is the entity stored as current on success.
					mCourseInfoEntity = new CourseInfoEntity();
					mCourseInfoEntity.cm_stime = cuInfo.optString("cm_stime");
					mCourseInfoEntity.cm_etime = cuInfo.optString("cm_etime");
					String startTmStr = AppUtils
							.formatDateTime(mCourseInfoEntity.cm_stime);
					String endTmStr = AppUtils
							.formatDateTime(mCourseInfoEntity.cm_etime);
					mCourseInfoEntity.courseId = cuInfo.optString("cm_id");
					mCourseInfoEntity.title = cuInfo.optString("cm_name");
					mCourseInfoEntity.speaker = cuInfo
							.optString("realname");
					mCourseInfoEntity.imsign = cuInfo.optString("imsign");
					mCourseInfoEntity.uid = cuInfo.optString("uid");
					// Takes the first ten characters of the formatted start as the date and
					// characters 11 to 15 as the time. This relies on formatDateTime returning at
					// least 16 characters in that layout.
					mCourseInfoEntity.date = startTmStr.substring(0, 10);
					mCourseInfoEntity.startTime = startTmStr
							.substring(11, 16);
					mCourseInfoEntity.endTime = endTmStr.substring(11, 16);
					mCourseInfoEntity.invitationCode = cuInfo
							.optString("cm_invitation_code");
					mCourseInfoEntity.courseDescription = cuInfo
							.optString("cm_desc");
					mCourseInfoEntity.roomId = cuInfo.optString("cm_roomid");
					mCourseInfoEntity.relationId = cuInfo
							.optString("cm_relationid");
					mCourseInfoEntity.cm_login_from = cuInfo
							.optString("cm_login_from");
					mCourseInfoEntity.number = cuInfo.optString("cm_number");
					mCourseInfoEntity.status = cuInfo.optString("cm_status");
					String cmLikes = cuInfo.optString("cm_likes");
					String crmLikeIt = cuInfo.optString("crm_like_it");
					// If cm_likes fails to parse, crm_like_it is never reached and both keep their
					// defaults.
					try {
						mCourseInfoEntity.cm_likes = Integer.parseInt(cmLikes);
						mCourseInfoEntity.crm_like_it = Integer
								.parseInt(crmLikeIt);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Marks the user as speaker only when the stored user id equals the course
					// owner's uid.
					if (userId.equals(mCourseInfoEntity.uid))
						mCourseInfoEntity.bIsSpeaker = true;
					else
						mCourseInfoEntity.bIsSpeaker = false;
				}
				// Read even when "data" is missing, so a result code can arrive without a filled
				// entity.
				cuMsgResult = json.optString("message");
			}

			return cuMsgResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();

			// An empty or absent message means no usable response and shows join_fail. Code 0
			// stores the course, broadcasts and finishes; codes 1 to 3 show toasts; any other code
			// does nothing visible.
			if (!TextUtils.isEmpty(result)) {
				int code = Integer.parseInt(result);
				switch (code) {
				case 0:
					MyApplication.getInstance().setCurCourseInfo(
							mCourseInfoEntity);
					Intent broadcastIntent = new Intent(
							"com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
					mContext.sendBroadcast(broadcastIntent);
					finish();
					break;
				case 1:
					Toast.makeText(mContext,
							mContext.getString(R.string.course_on_holding_now),
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(
							mContext,
							mContext.getString(R.string.code_error_irregular),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(mContext,
							mContext.getString(R.string.course_completed),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.join_fail),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(R.string.confirming_join));
		}
	}

	/**
	 * Opens the owner's classroom by course id. On success the passed entity becomes the current
	 * course and the same broadcast as a join is sent.
	 */
	class OpenCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		private CourseInfoEntity mCourseInfoEntity = null;

		public OpenCourseAsyncAccessTask(CourseInfoEntity entity) {
			mCourseInfoEntity = entity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			JSONObject json = HttpDao.openClassRoom(
					mCourseInfoEntity.courseId, "mobile");
			if (null != json) {
				LogUtils.e(TAG, "join course result = " + json.toString());
				result = json.optBoolean("success");
			}

			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result) {
				MyApplication.getInstance().setCurCourseInfo(mCourseInfoEntity);
				Intent broadcastIntent = new Intent(
						"com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
				mContext.sendBroadcast(broadcastIntent);
				finish();
			} else
				Toast.makeText(mContext,
						mContext.getString(R.string.over_open_class_num),
						Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(R.string.is_begin_to_class));
		}
	}

	/**
	 * Builds the full-screen owner menu. editMenu is kept in a field so initView can disable it
	 * for finished courses. A tap on the popup's own background dismisses it.
	 */
	private void initPopu() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.remote_classroom_menu_popup, null);
		menuWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);
		editMenu = (Button) view.findViewById(R.id.line_remote_classroom_popu_one);
		Button deleteBtn = (Button) view
				.findViewById(R.id.line_remote_classroom_popu_two);
		Button back = (Button) view.findViewById(R.id.line_remote_classroom_back);
		editMenu.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		back.setOnClickListener(this);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
	}

	private void initView() {
		// Set first because the tasks, dialogs and handler all use mContext.
		mContext = this;

		Intent intent = getIntent();
		courseInfoEntity = (CourseInfoEntity) intent.getSerializableExtra("entity");
		isList = intent.getBooleanExtra("isList", false);
		PreferenceStore preferenceStore = new PreferenceStore(this,"UserInfo");
		teacherId = preferenceStore.getString("user_id", null);
		Button backBtn = (Button) findViewById(R.id.title_left_button);
		editText = (TextView) findViewById(R.id.line_remote_classroom_edit);
		TextView titleTv = (TextView) findViewById(R.id.tv_main_title);
		titleTv.setText(R.string.title_course_detail);
		countdownLl = (LinearLayout) findViewById(R.id.ll_course_countdown);
		countdownTv = (TextView) findViewById(R.id.course_countdown);
		editBtn = (Button) findViewById(R.id.line_remote_classroom_start);

		backBtn.setOnClickListener(this);
		editText.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		initPopu();
		mMyHandler = new MyHandler();
		if (null != courseInfoEntity) {
			// Owner statuses: 1 shows a disabled gray start, 3 shows finished and disables edit, 4
			// enables start and shows the countdown row, and 2 and 5 keep the layout defaults.
			// Non-owners get the same for 1 and 3, an enabled "ready" button for 2 and 5, and
			// defaults for 4.
			int status = Integer.parseInt(courseInfoEntity.status);
			if (teacherId.equals(courseInfoEntity.uid)) {
				editText.setBackgroundResource(R.drawable.conference_add_person);
				switch (status) {
				case 1:
					editBtn.setEnabled(false);
					editBtn.setBackgroundResource(R.drawable.btn_radius_gray);
					editBtn.setText(getString(R.string.begin_class_now));
					editBtn.setVisibility(View.VISIBLE);
					editText.setVisibility(View.VISIBLE);
					break;
				case 2:
				case 5:
					break;
				case 3:
					editBtn.setEnabled(false);
					editBtn.setBackgroundResource(R.drawable.btn_radius_gray);
					editBtn.setText(getString(R.string.is_finished));
					editBtn.setVisibility(View.VISIBLE);
					editText.setVisibility(View.VISIBLE);
					editMenu.setEnabled(false);
					editMenu.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.remote_classroom_menu_edit_unclicked,
							0, 0, 0);
					editMenu.setTextColor(getResources().getColor(R.color.secondary_text));
					break;
				case 4:
					editBtn.setText(getString(R.string.begin_class_now));
					editBtn.setVisibility(View.VISIBLE);
					countdownLl.setVisibility(View.VISIBLE);
					editText.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} else {
				editText.setBackgroundResource(R.drawable.conference_person_list);
				switch (status) {
				case 1:
					editBtn.setEnabled(false);
					editBtn.setBackgroundResource(R.drawable.btn_radius_gray);
					editBtn.setText(getString(R.string.ready_to_begin));
					editBtn.setVisibility(View.VISIBLE);
					editText.setVisibility(View.INVISIBLE);
					break;
				case 2:
				case 5:
					editBtn.setText(getString(R.string.ready_to_begin));
					editBtn.setVisibility(View.VISIBLE);
					countdownLl.setVisibility(View.VISIBLE);
					editText.setVisibility(View.INVISIBLE);
					break;
				case 3:
					editBtn.setEnabled(false);
					editBtn.setBackgroundResource(R.drawable.btn_radius_gray);
					editBtn.setText(getString(R.string.is_finished));
					editBtn.setVisibility(View.VISIBLE);
					editText.setVisibility(View.INVISIBLE);
					editMenu.setEnabled(false);
					editMenu.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.remote_classroom_menu_edit_unclicked,
							0, 0, 0);
					editMenu.setTextColor(getResources().getColor(R.color.secondary_text));
					break;
				default:
					break;
				}
			}
		}
		// Started even when no entity was supplied.
		new GetAssignerAsyncAccessTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Static, so the throttle is shared by every instance of this screen and survives reopening
	 * it.
	 */
	private static long lastCheckTime = 0;

	/**
	 * Allows at most one action per 2000 ms. For example, a press at t+1500 after one at t is
	 * refused and lastCheckTime stays at t, while a press at t+2000 is allowed.
	 */
	private boolean allowCheck() {
		long curTimeMillis = System.currentTimeMillis();
		if (curTimeMillis - lastCheckTime >= 2000) {
			lastCheckTime = curTimeMillis;
			return true;
		} else
			return false;
	}

	/**
	 * The parameter shadows the field of the same name. Callers pass the field itself.
	 */
	final void showCourseInfo(CourseInfoEntity courseInfoEntity) {
		TextView titleTv, speakerTv, timeTv, invitationTv, membersTv, descTv;
		titleTv = (TextView) findViewById(R.id.line_remote_classroom_title);
		speakerTv = (TextView) findViewById(R.id.line_remote_classroom_teacher);
		timeTv = (TextView) findViewById(R.id.line_remote_classroom_time);
		invitationTv = (TextView) findViewById(R.id.line_remote_classroom_invitation);
		membersTv = (TextView) findViewById(R.id.line_remote_classroom_contact);
		descTv = (TextView) findViewById(R.id.line_remote_classroom_description);

		titleTv.setText(courseInfoEntity.title);
		speakerTv.setText(courseInfoEntity.speaker);
		timeTv.setText(courseInfoEntity.date + " " + courseInfoEntity.startTime
				+ "-" + courseInfoEntity.endTime);
		invitationTv.setText(courseInfoEntity.invitationCode);
		descTv.setText(courseInfoEntity.courseDescription);
		if (TextUtils.isEmpty(teacherId))
			speakerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		else if (teacherId.equals(courseInfoEntity.uid))
			speakerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.remote_classroom_host, 0);
		else
			speakerTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		// Joins member names with a full-width comma, e.g. three members give "A，B，C". A null list
		// leaves the view's text unchanged.
		if (null != courseInfoEntity.list) {
			String members = "";
			for (int i = 0; i < courseInfoEntity.list.size(); i++) {
				if (i > 0)
					members += "，";
				members += courseInfoEntity.list.get(i).strRealName;
			}

			membersTv.setText(members);
		}
		// A countdown starts only for status 1, for owners and others alike. A negative limit is
		// clamped to 0, and 0 starts no timer, so the button keeps the state initView gave it.
		int status = Integer.parseInt(courseInfoEntity.status);
		if (teacherId.equals(courseInfoEntity.uid)) {
			switch (status) {
			case 1:
				timerCount = courseInfoEntity.limit_time;
				if (timerCount < 0)
					timerCount = 0;
				if (timerCount>0) {
					setTimer(COUNTDOWN_INTERVAL);
				}
				break;
			default:
				break;
			}
		} else {
			switch (status) {
			case 1:
				timerCount = courseInfoEntity.limit_time;
				if (timerCount < 0)
					timerCount = 0;
				if (timerCount>0) {
					setTimer(COUNTDOWN_INTERVAL);
				}
				break;
			default:
				break;
			}
		}
	}

	class MyHandler extends Handler {
		/**
		 * Splits seconds into hours, minutes and seconds without a 24-hour cap. For example, 3725
		 * gives 1 h, 125/60 = 2 m and 5 s, shown as "01:02:05".
		 */
		private String formatTime(int time) {
			int h = time / 3600;
			int m = (time % 3600) / 60;
			int s = (time % 3600) % 60;
			return String.format("%02d:%02d:%02d", h, m, s);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMER:
				countdownTv.setText(formatTime(msg.arg1));
				countdownLl.setVisibility(View.VISIBLE);
				// At zero the button turns green and becomes enabled, with start or ready text
				// chosen by ownership.
				if (msg.arg1 <= 0) {
					if (null != courseInfoEntity) {
						if (teacherId.equals(courseInfoEntity.uid))
							editBtn.setText(mContext
									.getString(R.string.begin_class_now));
						else
							editBtn.setText(mContext
									.getString(R.string.ready_to_begin));
						editBtn.setBackgroundResource(R.drawable.btn_radius_green);
						editBtn.setEnabled(true);
					}
				}
				break;
			}
		}
	}

	/**
	 * With timerCount 3, the first tick posts 2 and leaves 2, the second posts 1 and leaves 1, and
	 * the third posts 0, leaves 0 and cancels. The button is therefore enabled on the third tick,
	 * about 2 seconds after scheduling.
	 */
	private void setTimer(final int milliseconds) {
		// Delay 0 makes the first tick fire at once and show the starting value. Ticks run on the
		// Timer thread, so the UI work is handed to mMyHandler. The message carries timerCount as
		// it was when the tick posted it.
		if (null == timer)
			return;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				// 使用Message类，传递消息
				try {
					Message msg = mMyHandler.obtainMessage();
					msg.what = MSG_TIMER;
					// Clamped so the displayed value never goes below zero.
					msg.arg1 = timerCount - 1 < 0 ? 0 : timerCount - 1;
					mMyHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				--timerCount;
				if (timerCount <= 0) {
					try {
						if (null != timer) {
							timer.cancel();
							timer = null;
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}, 0, milliseconds);
	}

	/**
	 * Called by ConfirmDialog after the user confirms the delete chosen from the popup menu.
	 */
	@Override
	public void dialogConfrim() {
		new DeleteCourseAsyncAccessTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;
		case R.id.line_remote_classroom_edit:
			if (null != courseInfoEntity) {
				// The owner gets the popup menu anchored under the title layout. Others simply
				// leave, as isList decides.
				if (teacherId.equals(courseInfoEntity.uid)) {
					RelativeLayout Re_title = (RelativeLayout) findViewById(R.id.layout_remote_condetail);
					menuWindow.showAsDropDown(Re_title, 0, 0);
				} else {
					if (isList)
						finish();
					else {
						startActivity(new Intent(this,RemoteClassroomActivity.class));
						finish();
					}
				}
			}
			break;
		case R.id.line_remote_classroom_popu_one:
			menuWindow.dismiss();
			Intent intent = new Intent(this, RemoteClassroomCreateActivity.class);
			// Hands the current entity to the create screen under "data" for editing, then closes
			// this screen.
			intent.putExtra("data", courseInfoEntity);
			startActivity(intent);
			finish();
			break;
		case R.id.line_remote_classroom_popu_two:
			menuWindow.dismiss();
			ConfirmDialog confirmDialog = new ConfirmDialog(RemoteClassroomDetailActivity.this);
			confirmDialog.showContent(R.string.course_list_delete_message);
			confirmDialog.setConfirmListener(this);
			break;
		case R.id.line_remote_classroom_back:
			menuWindow.dismiss();
			if (isList)
				finish();
			else {
				startActivity(new Intent(this,RemoteClassroomActivity.class));
				finish();
			}
			break;
		// Order matters: the throttle is used up first, even if the network check then fails.
		// After that, any previous group is left, and the Wi-Fi prompt comes last before the
		// request.
		case R.id.line_remote_classroom_start:
			if (null != courseInfoEntity) {
				if (!allowCheck()) {
					Toast.makeText(mContext, mContext.getString(R.string.cant_operate_frequently), Toast.LENGTH_SHORT).show();
					return;
				}
				if (!AppUtils.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, mContext.getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
					return;
				}

				// The key is removed before exitCourse runs, so a later press does not try to
				// leave the same group again.
				String preGroupId = (String)Session.getSession().get("GroupID");
				if (!TextUtils.isEmpty(preGroupId)) {
					Session.getSession().remove("GroupID");
					exitCourse(preGroupId);
				}
				if (teacherId.equals(courseInfoEntity.uid)) {
					if (!AppUtils.isWifiConnected(mContext)) {
						// If the Wi-Fi prompt returns 7 the press is dropped. Any other result
						// goes on to open the course.
						if (7 == (new MessageBoxDialog(
								(Activity) mContext,
								68)
								.showMessage(
										mContext.getString(R.string.is_open_wifi),
										mContext.getString(R.string.confirm))))
							return;
					}
					new OpenCourseAsyncAccessTask(courseInfoEntity)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					if (!AppUtils.isWifiConnected(mContext)) {
						if (7 == (new MessageBoxDialog(
								(Activity) mContext,
								68)
								.showMessage(
										mContext.getString(R.string.is_join_wifi),
										mContext.getString(R.string.confirm))))
							return;
					}
					new JoinCourseAsyncAccessTask(courseInfoEntity)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_classroom_detail);
		initView();
	}

	/**
	 * The field is cleared before cancelling so a running tick sees null. Pending countdown
	 * messages are removed so the handler does not update views after destroy.
	 */
	@Override
	protected void onDestroy() {
		Timer t = timer;
		timer = null;
		if (null != t)
			t.cancel();
		if (null != mMyHandler)
			mMyHandler.removeMessages(MSG_TIMER);
		super.onDestroy();
	}
	
	/**
	 * Sends a custom group message built from the stored user fields, e.g. id u, sign s, name n
	 * and avatar a give "u_s_1&3&u&n&a". A missing preference is concatenated as the text "null".
	 */
	private void exitCourse(final String groupId) {
		PreferenceStore preferenceStore = new PreferenceStore(mContext,"UserInfo");
		final String userId = preferenceStore.getString("user_id", null);
		final String realName = preferenceStore.getString("realname", null);
		final String imsign = preferenceStore.getString("imsign", null);
		final String avatarUrl = preferenceStore.getString("avatar", null);
		StringBuilder data = new StringBuilder();
		data.append(userId);
		data.append("_" + imsign + "_1");
		data.append("&" + 3 + "&"
				+ userId + "&" + realName+ "&" + avatarUrl);
		String message = data.toString();
		TIMMessage msg = new TIMMessage();
		TIMCustomElem elem = new TIMCustomElem();
		elem.setData(message.getBytes());
		elem.setDesc("0");
		// The message is sent only when addElement does not return 1.
		if (1 != msg.addElement(elem)) {
			TIMConversation con = TIMManager.getInstance().getConversation(
					TIMConversationType.Group, groupId);
			con.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {//发送消息回调
				@Override
				public void onError(int code, String desc) {//发送消息失败
					LogUtils.e(TAG, "exit error" + code + ": " + desc);
					//错误码code和错误描述desc，可用于定位请求失败原因
				}

				@Override
				public void onSuccess(TIMMessage msg) {
					TIMCustomElem elem = (TIMCustomElem) msg.getElement(0);
					try {
						LogUtils.i(TAG, "msgSystem send groupmsg exit" +"  success :"
								+ new String(elem.getData(), "utf-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The group is quit only after the message has been sent. The local
					// conversation is deleted only after the quit succeeds, and any failure is
					// only logged.
					TIMGroupManager.getInstance().quitGroup(groupId,
							new TIMCallBack() {
								@Override
								public void onSuccess() {
									LogUtils.i(TAG, "delete group success");
									LogUtils.i(TAG, "WL_DEBUG onDestroy");
									TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
								}

								@Override
								public void onError(int code, String desc) {
                                    LogUtils.e(TAG, "quit group error " + code + " " + desc);
								}
							});
				}
			});
		}
	}
}
