/*
 * Collects a remote classroom's title, schedule, invitees and description, checks them, and sends
 * a create request, or an update request when an existing course arrives in the "data" extra.
 * Picker dialogs and their listeners write each choice into the shared my_* fields and into the
 * tapped TextView, and submitCourse later reads those TextViews back, validates them and starts
 * CreateCourseAsyncAccessTask. In mode 0 a successful save opens the share screen; in mode 1 it
 * may go on to OpenCourseAsyncAccessTask, which opens the room and sends a broadcast. Invitees and
 * the description come back from child activities through onActivityResult, which also redraws the
 * invitee strip.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.dialog.MessageBoxDialog;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for every tappable view on the form and as the confirm target of
 * the leave dialog shown on back.
 */
public class RemoteClassroomCreateActivity extends RootActivity implements
		OnClickListener, ConfirmListener {
	private static final String TAG = "RemoteClassroomCreateActivity";
	Context mContext;
	private EditText titleEdit;

	TextView timeText = null;
	LinearLayout allTimeLL = null;
	private TextView allDateText = null;
	private TextView allStartTimeText = null;
	private TextView allEndTimeText = null;
	LinearLayout endTimeLL = null;
	private TextView endDateText = null;
	private TextView endTimeText = null;

	/**
	 * Holds the moment of the last read: initView reads it for the starting picker values,
	 * formateTime for the date picker's minimum, and submitCourse replaces it so its checks use
	 * the time of submission.
	 */
	private Calendar calendar;
	/**
	 * Shared picker state: the month is 0-based as in Calendar, each dialog opens at the current
	 * values, and every listener pick overwrites them.
	 */
	int my_year;
	int my_month;
	int my_day;
	int my_start_hour;
	int my_start_minute;
	int my_end_hour;
	int my_end_minute;

	private ScrollView mSvContent;
	HorizontalScrollView mHsvPerson;
	private LinearLayout mLlPerson;
	private TextView descText;

	/**
	 * 0 while the date-and-range option is checked, 1 for the end-time-only option; it is sent to
	 * the server as text and decides what follows a successful save.
	 */
	int type = 0;
	/**
	 * Raw list whose items are cast to IMAddressEntity when read; it is handed to the person
	 * screen and joined into the invitation list on submit.
	 */
	ArrayList selectPersonList = new ArrayList();

	/**
	 * Inclusive bounds checked in submitCourse: titles of 4 to 20 characters and descriptions of
	 * 10 to 200 pass.
	 */
	private final static int TITLE_MIN_INPUT_LENGTH = 4;
	private final static int TITLE_MAX_INPUT_LENGTH = 20;
	private final static int DESC_MIN_INPUT_LENGTH = 10;
	private final static int DESC_MAX_INPUT_LENGTH = 200;

	/**
	 * Request codes that onActivityResult uses to tell the description screen's reply from the
	 * person screen's.
	 */
	private final static int CALL_COURSE_DESC = 100;
	private final static int CALL_SELECT_PERSON = 101;
	private ImageLoader2 mImageDownloadThread = new ImageLoader2();

	/**
	 * Non-null only in edit mode; it switches the header, the back prompt, the progress text and
	 * the server call from create to update.
	 */
	CourseInfoEntity courseInfoEntity = null;

	/**
	 * Appends one read-only chip for a person to the horizontal strip and keeps both scroll views
	 * showing the newest content.
	 */
	private void addAttachmentView(String uid, String realname, String url) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.circle_person_select_item, null);
		ViewHolder holder = new ViewHolder();
		holder.v = view;
		holder.ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
		holder.tvName = (TextView) view.findViewById(R.id.tv_name);
		holder.ivDel = (ImageView) view.findViewById(R.id.iv_del);
		holder.uid = uid;
		holder.url = url;
		holder.realname = realname;
		// Chips here only display the selection, so the delete icon stays hidden.
		holder.ivDel.setVisibility(View.GONE);

		holder.tvName
				.setTextColor(getResources().getColor(R.color.black_normal));

		view.setTag(holder);
		// A download is only started when a photo URL is present; otherwise the photo view is left
		// as inflated.
		if (!TextUtils.isEmpty(url)) {
			mImageDownloadThread.display(url, holder.ivPhoto, mContext, 102);
		}
		holder.tvName.setText(realname);
		mLlPerson.addView(view);

		// Callers hide the strip before a rebuild, so the first chip added shows it again and an
		// empty list leaves it hidden.
		if (mHsvPerson.getVisibility() == View.GONE) {
			mHsvPerson.setVisibility(View.VISIBLE);
		}

		// Posted so the scrolls run after the new chip has been laid out; the strip scrolls right
		// to the newest chip and the page scrolls to the bottom.
		mHsvPerson.post(new Runnable() {
			@Override
			public void run() {
				mHsvPerson.fullScroll(ScrollView.FOCUS_RIGHT);
			}
		});

		mSvContent.post(new Runnable() {
			@Override
			public void run() {
				mSvContent.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}

	/**
	 * Builds yyyy-MM-dd from the shared fields, adding 1 to the 0-based month: a month field of 2
	 * and a day of 5 end in "-03-05", and a four-digit year is not affected by the %02d width.
	 */
	final String formatDate() {
		return String.format("%02d-%02d-%02d", my_year, my_month + 1, my_day);
	}

	/**
	 * 获取当前日期的零点时间
	 * 
	 * @return 当前日期的零点时间
	 */
	private String formateTime() {
		// Builds today's date in the year/month/day text form that Date2Millisecond parses, so the
		// two formats must agree for the picker's minimum date to work; the month again gets +1.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String str = String.format("%02d" + mContext.getString(R.string.year)
				+ "%02d" + mContext.getString(R.string.month) + "%02d"
				+ mContext.getString(R.string.day), year, month + 1, day);
		str += " 00时00分00秒";
		return str;
	}

	/**
	 * Turns text in the fixed pattern, parsed with Locale.CHINA, into epoch milliseconds for the
	 * date picker bounds; the text must carry the time part as well.
	 */
	private long Date2Millisecond(String strDate) {
		String strFormat = "yyyy年MM月dd日 HH时mm分ss秒";
		SimpleDateFormat sf = new SimpleDateFormat(strFormat, Locale.CHINA);
		Date date = null;
		try {
			date = sf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Must run after setContentView because it looks up every view; it also picks create or edit
	 * mode from the "data" extra and seeds the picker state before any dialog can open.
	 */
	private void initView() {
		mContext = this;
		courseInfoEntity = (CourseInfoEntity) getIntent()
				.getSerializableExtra("data");
		Button btnBack = (Button) findViewById(R.id.circle_btn_back);
		TextView subText = (TextView) findViewById(R.id.text_header_sub_title);
		TextView titleText = (TextView) findViewById(R.id.text_header_main_title);

		titleText.setText(R.string.course_create_desc);
		subText.setText(R.string.course_create);
		subText.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(this);
		subText.setOnClickListener(this);

		titleEdit = (EditText) findViewById(R.id.et_details_title);

		timeText = (TextView) findViewById(R.id.tv_details_time);

		allTimeLL = (LinearLayout) findViewById(R.id.ll_time_all);
		allDateText = (TextView) findViewById(R.id.tv_details_date_all);
		allStartTimeText = (TextView) findViewById(R.id.tv_details_time_start_all);
		allEndTimeText = (TextView) findViewById(R.id.tv_details_time_end_all);

		endTimeLL = (LinearLayout) findViewById(R.id.ll_time_end);
		endDateText = (TextView) findViewById(R.id.tv_details_date_end);
		endTimeText = (TextView) findViewById(R.id.tv_details_time_end);

		RelativeLayout mRlPerson = (RelativeLayout) findViewById(R.id.circle_rl_person);
		RelativeLayout mRlDesc = (RelativeLayout) findViewById(R.id.circle_rl_desc);
		mSvContent = (ScrollView) findViewById(R.id.sv_main_content);
		mHsvPerson = (HorizontalScrollView) findViewById(R.id.hsv_person);
		mLlPerson = (LinearLayout) findViewById(R.id.ll_person_icon);
		descText = (TextView) findViewById(R.id.circle_desc);

		allDateText.setOnClickListener(this);
		allStartTimeText.setOnClickListener(this);
		allEndTimeText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		mRlPerson.setOnClickListener(this);
		mRlDesc.setOnClickListener(this);
		calendar = Calendar.getInstance(Locale.CHINA);
		if (courseInfoEntity != null) {
			titleText.setText(R.string.modify);
			titleEdit.setText(courseInfoEntity.title);

			// Edit mode expects the stored date as yyyy-MM-dd: characters 0-3 give the year, 5-6
			// the month, made 0-based by subtracting 1, and 8 onward the day.
			my_year = Integer.parseInt(courseInfoEntity.date.substring(0, 4));
			my_month = Integer.parseInt(courseInfoEntity.date.substring(5, 7)) - 1;
			my_day = Integer.parseInt(courseInfoEntity.date.substring(8));

			// Times are HH:mm, so "09:30" gives hour 9 from characters 0-1 and minute 30 from
			// character 3 on.
			my_start_hour = Integer.parseInt(courseInfoEntity.startTime
					.substring(0, 2));
			my_start_minute = Integer.parseInt(courseInfoEntity.startTime
					.substring(3));

			my_end_hour = Integer
					.parseInt(courseInfoEntity.endTime.substring(0, 2));
			my_end_minute = Integer
					.parseInt(courseInfoEntity.endTime.substring(3));

			allDateText.setText(courseInfoEntity.date);
			allStartTimeText.setText(courseInfoEntity.startTime);
			allEndTimeText.setText(courseInfoEntity.endTime);

			// Only the end-only row's end time is filled; that row's date field is left alone
			// because mode 1 builds its date at submit time.
			endTimeText.setText(courseInfoEntity.endTime);

			allDateText.setTextColor(mContext.getResources().getColor(
					R.color.black_normal));
			allStartTimeText.setTextColor(mContext.getResources().getColor(
					R.color.black_normal));
			allEndTimeText.setTextColor(mContext.getResources().getColor(
					R.color.black_normal));
			endTimeText.setTextColor(mContext.getResources().getColor(
					R.color.black_normal));

			// Copies the stored invitees into the shared selection so a resubmit sends them again,
			// then redraws the chips the same way onActivityResult does.
			if (courseInfoEntity.list != null && courseInfoEntity.list.size() > 0) {
				selectPersonList.clear();
				selectPersonList.addAll(courseInfoEntity.list);

				mLlPerson.removeAllViews();
				mHsvPerson.setVisibility(View.GONE);
				for (int i = 0, len = courseInfoEntity.list.size(); i < len; i++) {
					IMAddressEntity imAddressEntity = (IMAddressEntity) courseInfoEntity.list
							.get(i);
					addAttachmentView(imAddressEntity.uid,
							imAddressEntity.strRealName, imAddressEntity.url);
				}

				mSvContent.post(new Runnable() {
					@Override
					public void run() {
						mSvContent.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}

			String desc = courseInfoEntity.courseDescription;
			if (!TextUtils.isEmpty(desc)) {
				descText.setText(desc);
				descText.setVisibility(View.VISIBLE);

				TextView addTv = (TextView) findViewById(R.id.circle_tv_desc);
				addTv.setText(getString(R.string.modify_course_desc));

				mSvContent.post(new Runnable() {
					@Override
					public void run() {
						mSvContent.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
				AppUtils.hideKeyboard(this);
			}
		} else {
			// A new course seeds the dialogs with today and the current time for both start and
			// end; the TextViews keep their layout text until a value is picked.
			my_year = calendar.get(Calendar.YEAR);
			my_month = calendar.get(Calendar.MONTH);
			my_day = calendar.get(Calendar.DAY_OF_MONTH);
			my_start_hour = calendar.get(Calendar.HOUR_OF_DAY);
			my_start_minute = calendar.get(Calendar.MINUTE);
			my_end_hour = my_start_hour;
			my_end_minute = my_start_minute;
		}

		// Mode 0 is the starting state in both create and edit mode; the radio listener below
		// changes type together with which time row is visible.
		timeText.setText(getString(R.string.appoint_date));
		allTimeLL.setVisibility(View.VISIBLE);
		endTimeLL.setVisibility(View.GONE);
		type = 0;

		RadioGroup typeRadioGroup = (RadioGroup) findViewById(R.id.rg_time);
		typeRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.rb_all:
							type = 0;
							timeText.setText(getString(R.string.appoint_date));
							allTimeLL.setVisibility(View.VISIBLE);
							endTimeLL.setVisibility(View.GONE);
							break;
						case R.id.rb_end:
							type = 1;
							timeText.setText(getString(R.string.end_date));
							allTimeLL.setVisibility(View.GONE);
							endTimeLL.setVisibility(View.VISIBLE);
							break;
						}
					}
				});
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: title length, date,
	 * start, end, start before end, for mode 0 on today a time still ahead, then description
	 * length; the network task starts only when all pass.
	 */
	private void submitCourse(Context context) {
		String title = titleEdit.getText().toString();
		if (TextUtils.isEmpty(title)
				|| title.length() < TITLE_MIN_INPUT_LENGTH
				|| title.length() > TITLE_MAX_INPUT_LENGTH) {
			Toast.makeText(
					this,
					getString(R.string.course_title_must_be),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// From here on my_year through my_start_minute hold the moment stored in calendar, which
		// is read again just below, and no longer the picked values. Mode 0 compares the chosen
		// day against it, and mode 1 uses it as the date and start time.
		calendar = Calendar.getInstance(Locale.CHINA);
		my_year = calendar.get(Calendar.YEAR);
		my_month = calendar.get(Calendar.MONTH);
		my_day = calendar.get(Calendar.DAY_OF_MONTH);
		my_start_hour = calendar.get(Calendar.HOUR_OF_DAY);
		my_start_minute = calendar.get(Calendar.MINUTE);

		String date = null;
		String start = null;
		String end = null;

		// Mode 0 takes all three values from the picker TextViews; mode 1 uses today and the
		// current minute as the start, so only its end time comes from the user.
		switch (type) {
		case 0:
			date = allDateText.getText().toString().trim();
			start = allStartTimeText.getText().toString().trim();
			end = allEndTimeText.getText().toString().trim();
			break;
		case 1:
			date = String.format("%02d-%02d-%02d", my_year, my_month + 1,
					my_day);
			start = String.format("%02d:%02d", my_start_hour, my_start_minute);
			end = endTimeText.getText().toString().trim();
			break;
		}

		// A TextView still showing the select, begin or end placeholder resource text was never
		// picked, so it counts as empty.
		if (TextUtils.isEmpty(date) || getString(R.string.select).equals(date)) {
			Toast.makeText(this, getString(R.string.select_course_date),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(start)
				|| getString(R.string.begin_time).equals(start)) {
			Toast.makeText(
					this,
					getString(R.string.remote_classroom_start_time_invalid),
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(end)
				|| getString(R.string.end_time).equals(end)
				|| getString(R.string.select_end).equals(end)) {
			Toast.makeText(this,
					getString(R.string.remote_classroom_end_time_invalid),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Both times are HH:mm and the start must be strictly earlier: 09:30 to 09:30 fails
		// because sMin >= eMin, while 09:30 to 09:31 passes; only clock times are compared, so a
		// range cannot cross midnight.
		int sHour = Integer.parseInt(start.substring(0, 2));
		int sMin = Integer.parseInt(start.substring(3));
		int eHour = Integer.parseInt(end.substring(0, 2));
		int eMin = Integer.parseInt(end.substring(3));
		if (sHour > eHour || (sHour == eHour && sMin >= eMin)) {
			Toast.makeText(mContext, mContext.getString(R.string.time_verify),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// On today's date both ends must come after the current minute: at 14:05 a start of 14:05
		// is refused and 14:06 accepted; other days skip this, and the date picker's minimum
		// already keeps earlier days out.
		if (type == 0) {
			String currentDate = String.format("%02d-%02d-%02d", my_year,
					my_month + 1, my_day);
			if (currentDate.equals(date)) {
				if ((sHour < my_start_hour)
						|| (sHour == my_start_hour && sMin <= my_start_minute)) {
					Toast.makeText(mContext,
							mContext.getString(R.string.time_invalid),
							Toast.LENGTH_SHORT).show();
					return;
				}

				if ((eHour < my_start_hour)
						|| (eHour == my_start_hour && eMin <= my_start_minute)) {
					Toast.makeText(mContext,
							mContext.getString(R.string.time_invalid),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		// The description is read from the TextView filled by the description screen, so an
		// untouched form fails this length check.
		String remark = descText.getText().toString();
		if (TextUtils.isEmpty(remark) || remark.length() < DESC_MIN_INPUT_LENGTH
				|| remark.length() > DESC_MAX_INPUT_LENGTH) {
			Toast.makeText(this,
					getString(R.string.desc_length_range),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Uses the thread pool executor so the save is not queued behind other AsyncTasks on the
		// serial executor.
		new CreateCourseAsyncAccessTask(this, title, date, start, end, remark)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Saves the course off the UI thread: the constructor fills a local CourseInfoEntity and the
	 * request fields, doInBackground sends the create or update call and overwrites the entity
	 * from the reply, and onPostExecute routes by mode.
	 */
	class CreateCourseAsyncAccessTask extends
			AsyncTask<Void, Integer, Boolean> {
		private CourseInfoEntity entity = new CourseInfoEntity();
		private String cm_name;
		private String cm_stime;
		private String cm_etime;
		private String cm_desc;
		private String cm_invitation_list;
		private String msg = "";

		final RemoteClassroomCreateActivity activity;

		public CreateCourseAsyncAccessTask(
				RemoteClassroomCreateActivity activity, String title,
				String date, String startTime, String endTime, String desc) {
			this.activity = activity;
			entity.title = title;
			entity.date = date;
			entity.startTime = startTime;
			entity.endTime = endTime;
			entity.courseDescription = desc;

			cm_name = title;
			// Times are sent as whole minutes: the start gets :00 seconds and the end :59, so
			// 09:30 to 10:15 becomes 09:30:00 to 10:15:59 before AppUtils.toTimestamp converts
			// each.
			cm_stime = AppUtils.toTimestamp(date + " " + startTime + ":00");
			cm_etime = AppUtils.toTimestamp(date + " " + endTime + ":59");

			cm_desc = desc;

			// Joins invitee uids with commas and no trailing separator: uids a, b and c give
			// "a,b,c", and an empty selection gives an empty string.
			cm_invitation_list = "";
			if (activity.selectPersonList != null) {
				for (int i = 0, len = activity.selectPersonList.size(); i < len; i++) {
					if (i > 0) {
						cm_invitation_list += ",";
					}

					cm_invitation_list += ((IMAddressEntity) activity.selectPersonList
							.get(i)).uid;
				}
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject json = null;
			String uid = null;
			// User id and display name come from the UserInfo preferences; the name stays as the
			// speaker when a successful reply has no data object.
			PreferenceStore store = new PreferenceStore(activity.mContext,
					"UserInfo");
			uid = store.getString("user_id", null);
			entity.speaker = store.getString("realname", null);

			// Updating uses the edited course's id and creating uses the user id; both pass the
			// mode as "0" or "1".
			if (activity.courseInfoEntity != null) {
				// edit
				json = HttpDao.updateClassRoom(activity.courseInfoEntity.courseId, cm_name, cm_stime, cm_etime,
						cm_desc, cm_invitation_list, activity.type + "");
			} else {
				json = HttpDao.createClassRoom(uid, cm_name, cm_stime, cm_etime,
						cm_desc, cm_invitation_list, activity.type + "");
			}

			// No JSON means nothing usable came back; returning false here leaves msg empty, so
			// the failure toast falls back to the resource text.
			if (null == json) {
				return false;
			}
			LogUtils.e(TAG, "create course result = " + json.toString());

			// Kept for both outcomes; onPostExecute shows it only on failure.
			msg = json.optString("message");

			boolean result = json.optBoolean("success");
			if (result) {
				JSONObject obj = json.optJSONObject("data");
				// A successful reply without a data object leaves the entity with the
				// constructor's values and the speaker name only.
				if (null != obj) {
					entity.cm_stime = obj.optString("cm_stime");
					entity.cm_etime = obj.optString("cm_etime");

					String startTime = AppUtils.fromTimestamp(entity.cm_stime);
					String endTime = AppUtils.fromTimestamp(entity.cm_etime);

					entity.courseId = obj.optString("cm_id");
					entity.title = obj.optString("cm_name");
					entity.speaker = obj.optString("realname");
					entity.uid = obj.optString("uid");

					// Relies on fromTimestamp text with the date in characters 0-9 and HH:mm in
					// 11-15, so a value read back as yyyy-MM-dd HH:mm:ss gives the date and the
					// time separately.
					entity.date = startTime.substring(0, 10);
					entity.startTime = startTime.substring(11, 16);
					entity.endTime = endTime.substring(11, 16);
					entity.invitationCode = obj.optString("cm_invitation_code");
					entity.courseDescription = obj.optString("cm_desc");
					entity.roomId = obj.optString("cm_roomid");
					entity.relationId = obj.optString("cm_relationid");
					entity.number = obj.optString("cm_number");
					entity.status = obj.optString("cm_status");

					// A new entity starts with no likes, and the current user is the speaker only
					// when the creator uid in the reply equals the stored user id.
					entity.cm_likes = 0;
					entity.crm_like_it = 0;
					if (uid.equals(entity.uid)) {
						entity.bIsSpeaker = true;
					} else {
						entity.bIsSpeaker = false;
					}
				}
			}

			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Hidden before branching; the open task shows its own progress if it runs.
			AppUtils.hideProgress();

			if (result.booleanValue()) {
				// Analytics events are recorded only for a successful save, in both create and
				// edit mode.
				MobclickAgent.onEvent(activity, "create_classroom", "创建课堂");
				MobclickAgent.onEvent(activity, "remote_classroom_use",
						"远程课堂使用次数");
				// Mode 0 goes to the share screen with the saved entity, and isEdit tells that
				// screen whether this was an update.
				if (activity.type == 0) {
					Intent roomShare = new Intent(activity.mContext,
							RemoteClassroomShareActivity.class);
					roomShare.putExtra("entity", entity);
					if (activity.courseInfoEntity != null) {
						roomShare.putExtra("isEdit", true);
					} else {
						roomShare.putExtra("isEdit", false);
					}
					activity.mContext.startActivity(roomShare);
					activity.finish();
				} else {
					// Mode 1 goes straight on to opening the room, but only after AppUtils reports
					// that the room was created and, if needed, the device check below.
					if (!AppUtils.isRoomCreated(activity.mContext)) {
						Toast.makeText(
								activity.mContext,
								activity.mContext
										.getString(R.string.room_create_failed),
								Toast.LENGTH_SHORT).show();
						// Sets isUpdateCourseList in the shared Session before finishing; the save
						// itself has already succeeded at this point.
						Session.getSession().put("isUpdateCourseList", true);
						activity.finish();
					} else {
						if (!AppUtils.isVideoReady(activity.mContext)) {
							// When AppUtils reports the camera or microphone not ready, a message
							// box asks the user; a return of 7 ends the screen like the branch
							// above, and any other value goes on to open the room.
							MessageBoxDialog dialog = new MessageBoxDialog(
									(Activity) activity.mContext,
									68);
							int ret = dialog
									.showMessage(
											activity.mContext
													.getString(R.string.check_camera_microphone_err),
											activity.mContext.getString(R.string.setting));
							if (ret == 7) {
								Session.getSession().put("isUpdateCourseList",
										true);
								activity.finish();
								return;
							}
						}
						
						new OpenCourseAsyncAccessTask(activity, entity)
								.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			} else {
				// Failure text prefers the server's message and otherwise uses the update or
				// create resource string, depending on edit mode.
				if (activity.courseInfoEntity != null) {
					if (TextUtils.isEmpty(msg)) {
						Toast.makeText(
								activity.mContext,
								activity.mContext
										.getString(R.string.update_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.mContext, msg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (TextUtils.isEmpty(msg)) {
						Toast.makeText(
								activity.mContext,
								activity.mContext
										.getString(R.string.create_failed),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity.mContext, msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (activity.courseInfoEntity != null) {
				AppUtils.showProgress(activity.mContext,
						activity.mContext.getString(R.string.course_updateing));
			} else {
				AppUtils.showProgress(activity.mContext,
						activity.mContext.getString(R.string.course_creating));
			}
		}
	}

	/**
	 * Asks the server to open a saved course with the client type "mobile"; on success the course
	 * becomes the application's current course and a broadcast with a fixed action is sent before
	 * the screen closes.
	 */
	class OpenCourseAsyncAccessTask extends AsyncTask<Void, Integer, Boolean> {
		private CourseInfoEntity mCourseInfoEntity = null;
		private String msg = "";

		final RemoteClassroomCreateActivity activity;

		public OpenCourseAsyncAccessTask(RemoteClassroomCreateActivity act,
				CourseInfoEntity entity) {
			activity = act;
			mCourseInfoEntity = entity;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject json = null;
			boolean result = false;
			json = HttpDao.openClassRoom(mCourseInfoEntity.courseId, "mobile");

			if (null == json) {
				return false;
			}
			LogUtils.e(TAG, "join course result = " + json.toString());
			msg = json.optString("message");
			result = json.optBoolean("success");

			return Boolean.valueOf(result);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			AppUtils.hideProgress();

			if (result.booleanValue()) {
				// 进入课堂
				MyApplication.getInstance()
						.setCurCourseInfo(mCourseInfoEntity);

				Intent intent = new Intent(
						"com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
				activity.mContext.sendBroadcast(intent);
				activity.finish();
			} else {
				// Shows the server's message as is, which is empty when the reply had none or no
				// JSON came back.
				Toast.makeText(activity.mContext, msg, Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgress(activity.mContext,
					activity.mContext.getString(R.string.course_opening));
		}
	}

	/**
	 * Light holo date dialog; the empty onStop replaces the base class's stop handling so none of
	 * it runs.
	 */
	class MyDatePickerDialog extends DatePickerDialog {

		final RemoteClassroomCreateActivity activity;

		public MyDatePickerDialog(RemoteClassroomCreateActivity act,
				Context context, OnDateSetListener callBack, int year,
				int monthOfYear, int dayOfMonth) {
			super(context, THEME_HOLO_LIGHT, callBack, year, monthOfYear,
					dayOfMonth);
			activity = act;
		}

		@Override
		protected void onStop() {
		}
	}

	/**
	 * Light holo time dialog in 24-hour mode, which matches the HH:mm text the listeners write;
	 * onStop is emptied the same way.
	 */
	class MyTimePickerDialog extends TimePickerDialog {

		final RemoteClassroomCreateActivity activity;

		public MyTimePickerDialog(RemoteClassroomCreateActivity act,
				Context context, OnTimeSetListener callBack, int hourOfDay,
				int minute) {
			super(context, THEME_HOLO_LIGHT, callBack, hourOfDay, minute, true);
			activity = act;
		}

		@Override
		protected void onStop() {
		}
	}

	/**
	 * Writes a pick into the shared my_year, my_month and my_day and shows it through formatDate;
	 * both date TextViews share these fields, so a pick in one row seeds the other row's dialog.
	 */
	class MyOnDateSetListener implements DatePickerDialog.OnDateSetListener {
		private TextView tvDate = null;

		final RemoteClassroomCreateActivity activity;

		public MyOnDateSetListener(RemoteClassroomCreateActivity act, TextView tvDate) {
			activity = act;
			this.tvDate = tvDate;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			activity.my_year = year;
			activity.my_month = monthOfYear;
			activity.my_day = dayOfMonth;

			tvDate.setText(activity.formatDate());
			tvDate.setTextColor(activity.mContext.getResources().getColor(
					R.color.black_normal));
		}
	}

	/**
	 * Writes the start pick into the shared start fields and shows it as zero-padded HH:mm, the
	 * form submitCourse parses.
	 */
	class MyOnStartTimeSetListener implements
			TimePickerDialog.OnTimeSetListener {
		private TextView tvStartTime = null;

		final RemoteClassroomCreateActivity activity;

		public MyOnStartTimeSetListener(RemoteClassroomCreateActivity act,
				TextView tvTime) {
			activity = act;
			tvStartTime = tvTime;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			activity.my_start_hour = hourOfDay;
			activity.my_start_minute = minute;

			String time = String
					.format("%02d:%02d", activity.my_start_hour, activity.my_start_minute);
			tvStartTime.setText(time);
			tvStartTime.setTextColor(activity.mContext.getResources().getColor(
					R.color.black_normal));
		}

	}

	/**
	 * Same as the start listener but for the shared end fields, which both end-time TextViews use.
	 */
	class MyOnEndTimeSetListener implements TimePickerDialog.OnTimeSetListener {

		private TextView tvEndTime = null;

		final RemoteClassroomCreateActivity activity;

		public MyOnEndTimeSetListener(RemoteClassroomCreateActivity act, TextView tvTime) {
			activity = act;
			tvEndTime = tvTime;
		}

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			activity.my_end_hour = hourOfDay;
			activity.my_end_minute = minute;

			String time = String
					.format("%02d:%02d", activity.my_end_hour, activity.my_end_minute);
			tvEndTime.setText(time);
			tvEndTime.setTextColor(activity.mContext.getResources().getColor(
					R.color.black_normal));
		}

	}

	/**
	 * Back key presses go through the same confirm dialog as the header's back button; returning
	 * true keeps the down event from going any further.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			findViewById(R.id.circle_btn_back).performClick();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	@Override
	public void dialogConfrim() {
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Stored as the chip view's tag, holding its views and the person's uid, name and photo URL.
	 */
	static class ViewHolder {
		View v;
		ImageView ivPhoto;
		TextView tvName;
		ImageView ivDel;
		String uid;
		String realname;
		String url;
	}

	/**
	 * A null person list leaves the selection unchanged, while a non-null one replaces it
	 * entirely, so an empty list clears the chips and hides the strip.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CALL_COURSE_DESC:
			if (RESULT_OK == resultCode) {
				String desc = data.getStringExtra("desc");
				if (!TextUtils.isEmpty(desc)) {
					descText.setText(desc);
					descText.setVisibility(View.VISIBLE);

					TextView addTv = (TextView) findViewById(R.id.circle_tv_desc);
					addTv.setText(getString(R.string.modify_course_desc));

					mSvContent.post(new Runnable() {
						@Override
						public void run() {
							mSvContent.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
					AppUtils.hideKeyboard(this);
				}
			}
			break;
		case CALL_SELECT_PERSON:
			if (RESULT_OK == resultCode) {
				ArrayList list = (ArrayList) data
						.getSerializableExtra("result");
				if (null != list) {
					selectPersonList.clear();
					selectPersonList.addAll(list);

					mLlPerson.removeAllViews();
					mHsvPerson.setVisibility(View.GONE);
					for (int i = 0, len = list.size(); i < len; i++) {
						IMAddressEntity imAddressEntity = (IMAddressEntity) list
								.get(i);
						addAttachmentView(imAddressEntity.uid,
								imAddressEntity.strRealName,
								imAddressEntity.url);
					}

				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Date dialogs span midnight today to a fixed upper bound, so past days cannot be picked
		// though earlier times today still can; submitCourse checks those.
		switch (v.getId()) {
		case R.id.circle_btn_back:
			int strId = R.string.is_dialog_cancel;
			if (courseInfoEntity != null) {
				strId = R.string.is_dialog_cancel2;
			}
			ConfirmDialog dialog = new ConfirmDialog(this);
			dialog.showContent(strId);
			dialog.setConfirmListener(this);
			break;
		case R.id.text_header_sub_title:
			submitCourse(this);
			break;
		case R.id.tv_details_date_all:
		case R.id.tv_details_date_end:
			OnDateSetListener dateCallBack = new MyOnDateSetListener(this,
					(TextView) v);
			DatePickerDialog datepickerdialog = new MyDatePickerDialog(this, this, dateCallBack,
					my_year, my_month, my_day);
			DatePicker dp = datepickerdialog.getDatePicker();

			dp.setMinDate(Date2Millisecond(formateTime()));
			dp.setMaxDate(Date2Millisecond("2037年12月31日 23时59分59秒"));

			datepickerdialog.show();
			break;
		case R.id.tv_details_time_start_all:
			// Each time dialog opens at the shared values for its role, and the listener gets the
			// tapped TextView to write into.
			OnTimeSetListener startCallBack = new MyOnStartTimeSetListener(
					RemoteClassroomCreateActivity.this, (TextView) v);
			TimePickerDialog timepickerdialog = new MyTimePickerDialog(this, this, startCallBack,
					my_start_hour, my_start_minute);
			timepickerdialog.show();
			break;
		case R.id.tv_details_time_end_all:
		case R.id.tv_details_time_end:
			OnTimeSetListener endCallBack = new MyOnEndTimeSetListener(
					RemoteClassroomCreateActivity.this, (TextView) v);
			timepickerdialog = new MyTimePickerDialog(this, this, endCallBack,
					my_end_hour, my_end_minute);
			timepickerdialog.show();
			break;
		case R.id.circle_rl_person:
			// Hands the current selection to the person screen; its answer arrives under
			// CALL_SELECT_PERSON.
			Intent intent = new Intent(this, RemoteClassroomPersonActivity.class);
			intent.putExtra("list", selectPersonList);
			startActivityForResult(intent, CALL_SELECT_PERSON);
			break;
		case R.id.circle_rl_desc:
			intent = new Intent(this, RemoteClassroomDescActivity.class);
			intent.putExtra("desc", descText.getText().toString());
			startActivityForResult(intent, CALL_COURSE_DESC);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up its views.
		setContentView(R.layout.activity_picture);
		initView();
	}

}
