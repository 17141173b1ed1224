/*
 * Shows the report for one remote classroom course passed in through the "entity" extra, and lets
 * its owner edit or delete it while other users can only leave. initView reads the entity and the
 * stored user id and builds the popup menu. It sets the top-bar button from ownership and course
 * status, then starts GetAssignerAsyncAccessTask. That task fills the shared courseInfoEntity in
 * the background with likes, speaking time and members, and its onPostExecute renders them through
 * showCourseInfo. Deletion runs from the btn_share menu item through a ConfirmDialog,
 * dialogConfrim and DeleteCourseAsyncAccessTask.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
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
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteClassroomReportActivity extends RootActivity implements
		OnClickListener, ConfirmListener {
	private final static String TAG = "RemoteClassroomReportActivity";
	Context mContext = null;
	CourseInfoEntity courseInfoEntity = null;
	/**
	 * User id from the "UserInfo" preferences; comparing it with courseInfoEntity.uid decides
	 * whether the viewer owns the course.
	 */
	private String teacherId = null;
	/**
	 * From the "isList" extra: when true, leaving only finishes; otherwise RemoteClassroomActivity
	 * is started before finishing.
	 */
	private boolean isList = false;

	/**
	 * Built once by initPopu; editMenu is kept as a field so the status switch in initView can
	 * grey it out.
	 */
	PopupWindow menuWindow = null;
	private TextView editText = null;
	private Button editMenu = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom_report);
		initView();
	}

	/**
	 * Builds a full-screen popup with edit, btn_share and cancel items, all routed to this
	 * activity's onClick.
	 */
	private void initPopu() {
		View mMenuView = LayoutInflater.from(this).inflate(
				R.layout.view_remote_course_menu, null);

		menuWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		menuWindow.setBackgroundDrawable(new BitmapDrawable());
		menuWindow.setFocusable(true);
		menuWindow.setOutsideTouchable(true);

		editMenu = (Button) mMenuView.findViewById(R.id.btn_edit);
		Button shareMenu = (Button) mMenuView.findViewById(R.id.btn_share);
		Button cancelMenu = (Button) mMenuView
				.findViewById(R.id.btn_cancel_edit);

		editMenu.setOnClickListener(this);
		shareMenu.setOnClickListener(this);
		cancelMenu.setOnClickListener(this);

		// The root view fills the screen, so a tap anywhere except the three buttons closes the
		// menu.
		mMenuView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menuWindow.dismiss();
			}
		});
	}

	private void initView() {
		mContext = this;

		Intent intent = getIntent();
		courseInfoEntity = (CourseInfoEntity) intent.getSerializableExtra(
				"entity");
		isList = intent.getBooleanExtra("isList", false);

		PreferenceStore store = new PreferenceStore(this, "UserInfo");
		teacherId = store.getString("user_id", null);

		Button back = (Button) findViewById(R.id.btn_top_bar_left);
		editText = (TextView) findViewById(R.id.btn_top_bar_right);
		TextView topTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		RelativeLayout teacherInfoLayout = (RelativeLayout) findViewById(R.id.layout_remote_course_report_teacher);
		topTitle.setText(R.string.remote_class_course_report);

		back.setOnClickListener(this);
		editText.setOnClickListener(this);
		teacherInfoLayout.setOnClickListener(this);

		// Must run before the status switch, because status 3 disables editMenu, which only exists
		// after initPopu.
		initPopu();

		if (courseInfoEntity != null) {
			// Statuses not listed in the switches below leave the top-bar button at its layout
			// default, for example an owner's course in status 2.
			int status = Integer.parseInt(courseInfoEntity.status);
			// the course owner gets the menu, everyone else the quit button
			if (teacherId.equals(courseInfoEntity.uid)) {
				editText.setBackgroundResource(R.drawable.topbar_menu_bg);
				// For the owner, statuses 1, 3 and 4 show the menu button; in status 3 the edit
				// item is also disabled, given a disabled icon and greyed text.
				switch (status) {
				case 1:
					editText.setVisibility(View.VISIBLE);
					break;
				case 3:
					editText.setVisibility(View.VISIBLE);
					editMenu.setEnabled(false);
					editMenu.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_menu_disable_edit, 0, 0, 0);
					editMenu.setTextColor(getResources().getColor(
							R.color.text_color_d1));
					break;
				case 4:
					editText.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				editText.setBackgroundResource(R.drawable.remote_student_quit_selector);
				// For other users, statuses 1, 2, 3 and 5 hide the quit button; status 3 also
				// greys the edit item as in the owner branch.
				switch (status) {
				case 1:
					editText.setVisibility(View.INVISIBLE);
					break;
				case 2:
				case 5:
					editText.setVisibility(View.INVISIBLE);
					break;
				case 3:
					editText.setVisibility(View.INVISIBLE);
					editMenu.setEnabled(false);
					editMenu.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.icon_menu_disable_edit, 0, 0, 0);
					editMenu.setTextColor(getResources().getColor(
							R.color.text_color_d1));
					break;
				}
			}
		}

		// Without an entity no report is fetched and the views keep their layout text.
		if (courseInfoEntity != null) {
			new GetAssignerAsyncAccessTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/**
	 * Renders fields that come partly from the intent and partly from GetAssignerAsyncAccessTask.
	 * For example, a speakerTime of 45 shows as "45" followed by the unit string. With a null
	 * member list only reportNumber is set to "0", and studentsNumberPeople keeps its layout text.
	 */
	final void showCourseInfo(CourseInfoEntity infoEntity) {
		TextView title = (TextView) findViewById(R.id.tv_course_report_content_title);
		TextView speaker = (TextView) findViewById(R.id.tv_course_report_content_speaker);
		TextView dateTime = (TextView) findViewById(R.id.tv_course_report_content_datetime);
		TextView information = (TextView) findViewById(R.id.tv_course_report_content_information);
		TextView reportNumber = (TextView) findViewById(R.id.tv_course_report_content_student_number);
		TextView studentsNumberPeople = (TextView) findViewById(R.id.tv_course_report_content_students_people);
		TextView likes = (TextView) findViewById(R.id.tv_course_report_content_likes_people);
		TextView speakerTime = (TextView) findViewById(R.id.tv_course_report_content_speaker_times);
		title.setText(infoEntity.title);
		speaker.setText(infoEntity.speaker);
		dateTime.setText(infoEntity.date + " " + infoEntity.startTime);
		information.setText(infoEntity.courseDescription);
		likes.setText(infoEntity.likes + "");
		speakerTime.setText(infoEntity.speakerTime
				+ getString(R.string.speaker_time_unit));
		if (infoEntity.list != null) {
			reportNumber.setText(infoEntity.list.size() + "");
			studentsNumberPeople.setText(infoEntity.list.size() + "");
		} else {
			reportNumber.setText("0");
		}
	}

	@Override
	public void dialogConfrim() {
		new DeleteCourseAsyncAccessTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_bar_left:
			finish();
			break;
		// Does nothing without an entity; the owner gets the popup under the top layout, and
		// anyone else leaves as decided by isList.
		case R.id.btn_top_bar_right:
			if (courseInfoEntity != null) {
				if (teacherId.equals(courseInfoEntity.uid)) {
					RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.layout_remote_course_report_top);
					menuWindow.showAsDropDown(topLayout, 0, 0);
				} else {
					if (isList) {
						finish();
					} else {
						startActivity(new Intent(this,
								RemoteClassroomActivity.class));
						finish();
					}
				}
			}
			break;
		// The cancel item closes the menu and then leaves the page the same way as a non-owner's
		// quit.
		case R.id.btn_cancel_edit:
			menuWindow.dismiss();
			
			if (isList) {
				finish();
			} else {
				startActivity(new Intent(this,
						RemoteClassroomActivity.class));
				finish();
			}
			
			break;
		case R.id.btn_edit:
			menuWindow.dismiss();
			// Hands the current entity to RemoteClassroomCreateActivity as "data" and finishes, so
			// this report is not left on the back stack.
			Intent editIntent = new Intent(this,
					RemoteClassroomCreateActivity.class);
			editIntent.putExtra("data", courseInfoEntity);
			startActivity(editIntent);
			finish();
			break;
		case R.id.btn_share:
			menuWindow.dismiss();
			// This item leads to deletion: confirming the dialog reaches dialogConfrim.
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.showContent(R.string.remote_course_delete_cancel);
			dialog.setConfirmListener(this);
			break;
		case R.id.layout_remote_course_report_teacher:
			Intent intent = new Intent(this,
					RemoteClassroomMembersActivity.class);
			// The list may still be null, either before the fetch finishes or when the course has
			// no members.
			intent.putExtra("list", courseInfoEntity.list);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Deletes the course on the server while a progress dialog is shown; onPreExecute and
	 * onPostExecute run on the main thread around the request.
	 */
	class DeleteCourseAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(R.string.remote_course_delete_progress));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject jsonObject = HttpDao.deleteClassRoom(courseInfoEntity.uid, courseInfoEntity.courseId);
			// A null response counts as failure; otherwise optBoolean yields false when "success"
			// is missing.
			if (jsonObject == null) {
				return false;
			} else {
				LogUtils.e(TAG, "delete course result = " + jsonObject.toString());
				return jsonObject.optBoolean("success");
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			if (result) {
				Toast.makeText(mContext, mContext.getString(R.string.remote_course_delete_success), Toast.LENGTH_SHORT).show();
				// Raises the shared "isUpdateCourseList" session flag before closing the page.
				Session.getSession().put("isUpdateCourseList", true);
				finish();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.remote_course_delete_fale), Toast.LENGTH_SHORT).show();
			}
		}
	}

	class GetAssignerAsyncAccessTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(mContext, mContext.getString(
					R.string.remote_course_couser_report_progress));
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs on the thread pool and writes into the shared courseInfoEntity, which
			// onPostExecute reads afterwards.
			JSONObject jsonObject = HttpDao.classRoom(
					courseInfoEntity.uid, courseInfoEntity.courseId);
			if (jsonObject == null) {
				return false;
			} else {
				LogUtils.e(TAG, "get assigner result = " + jsonObject.toString());
				boolean isSuccess = jsonObject.optBoolean("success");
				if (isSuccess) {
					JSONObject json = jsonObject.optJSONObject("data");
					if (json != null) {
						// Any parse error is caught here and printed, and the fields already
						// written stay set; the method still returns the server's "success" flag.
						try {
							JSONObject classroom = json.getJSONObject("classroom");
							if (classroom != null) {
								// optString returns "" for a missing key, so parseInt throws and
								// every later field, including the members, is skipped.
								courseInfoEntity.limit_time = Integer.parseInt(classroom
										.optString("limit_time"));
								courseInfoEntity.likes = Integer.parseInt(classroom
										.optString("likes"));
								// actual speaking time in minutes, never negative
								courseInfoEntity.speakerTime = (Integer
										.parseInt(classroom.optString("cm_actual_etime")) - Integer
										.parseInt(classroom.optString("cm_actual_stime"))) / 60;
								// Example: stime 1000 and etime 3700 give 2700 / 60 = 45 minutes;
								// an end before the start would go negative and is clamped to 0.
								if (courseInfoEntity.speakerTime < 0) {
									courseInfoEntity.speakerTime = 0;
								}
							}

							JSONArray members = json.getJSONArray("members");
							if (members != null) {
								int length = members.length();
								// The list is replaced only when there is at least one member; an
								// empty array keeps whatever list came with the intent entity.
								if (length > 0) {
									courseInfoEntity.list = new ArrayList<IMAddressEntity>();
								}
								for (int i = 0; i < length; i++) {
									JSONObject student = members.getJSONObject(i);
									IMAddressEntity imAddressEntity = new IMAddressEntity();

									imAddressEntity.uid = student.optString("uid");
									imAddressEntity.strRealName = student.optString("realname");
									imAddressEntity.url = student.optString("avatar");
									imAddressEntity.usertype = student.optString("crm_usertype");
                                	
									courseInfoEntity.list.add(imAddressEntity);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				return isSuccess;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// Renders even when the request failed, showing whatever the entity already holds.
			showCourseInfo(courseInfoEntity);
		}
	}
}
