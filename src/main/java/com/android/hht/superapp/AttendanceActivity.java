/*
 * Loads the current user's classes in the background, fills a spinner with their names, and
 * fetches the chosen class's attendance for a day picked from a horizontal strip that runs from
 * one month ago to today. Each attendance fetch runs off the main thread. It builds a header row,
 * one row per student and a trailing blank row, and hands the list to mHandler with what set to
 * the filter: 0 all, 1 late, 2 no check-in. A what of 3 switches the screen to the no-class layout
 * with the create and join buttons. The background tasks, bindClick and mHandler share classid,
 * mList, lateNum and noneNum. onCreate must bind the views and build weekList before setGridView,
 * and the class request's results are handled only after onCreate returns.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.hht.superapp.adapter.AttendanceinfoAdapter;
import com.android.hht.superapp.adapter.DateAdapter;
import com.android.hht.superapp.entity.Attendancesinfo;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.entity.WeekItem;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.CommonUtil;
import com.android.hht.superproject.util.SharedPreferenceUtil;
import com.android.hht.superproject.json.ResponseUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * 列表
	 */
	ListView listview;
	/**
	 * 班级Spinner
	 */
	Spinner mySpinner;
	/**
	 * 滚动条
	 */
	HorizontalScrollView hlv;

	/**
	 * Rows currently shown in the list view, header and trailing blank row included. mHandler
	 * replaces it with each message's list, and what-3 messages are sent carrying this same list.
	 */
	List mList = new ArrayList();
	/**
	 * 有班级容器
	 */
	RelativeLayout container;

	/**
	 * 创建班级按钮
	 */
	Button btn_createclass;
	/**
	 * 加入班级按钮
	 */
	Button btn_joinclass;

	/**
	 * Layout shown instead of container when the user has no classes or the class request fails;
	 * mHandler case 3 makes it visible.
	 */
	RelativeLayout noattcontainer;

	/**
	 * Notice shown in place of attent when a fetched list holds no students, only the header and
	 * blank rows.
	 */
	RelativeLayout noattinfo;
	/**
	 * Holds the attendance rows; it is hidden when a fetch for the all filter returns no students.
	 */
	LinearLayout attent;

	/**
	 * 考勤标题
	 */
	TextView atttitle;

	/**
	 * 选中班级classid
	 */
	String classid = "";

	/**
	 * 延到打卡人数
	 */
	int lateNum = 0;
	/**
	 * 未打卡人数
	 */
	int noneNum = 0;

	/**
	 * 班级名称列表
	 */
	List classNameList = new ArrayList();

	/**
	 * 班级信息
	 */
	List classInfoList = new ArrayList();

	/**
	 * Single-row grid of days, sized in setGridView to one 100 dp column per WeekItem.
	 */
	private GridView gridView;

	/**
	 * One WeekItem per day from one month ago through today, built by setData; its size sets the
	 * grid's column count.
	 */
	private List weekList;

	/**
	 * 天数
	 */
	private int days;

	/**
	 * Filter buttons for all, no check-in and late; mHandler case 0 writes their counts into the
	 * labels.
	 */
	Button btn_all;
	Button btn_none;
	Button btn_late;
	/**
	 * Resets the date to today and reloads the all filter; it is hidden whenever the no-class or
	 * no-network layout is shown.
	 */
	Button btn_today;
	/**
	 * Opens CheckInActivity for the selected class.
	 */
	private Button btn_abnormal;
	private Button btnback;

	/**
	 * Holds the selected day as yyyy-MM-dd; bindClick sends its text as the date of every
	 * attendance request.
	 */
	private TextView tv_date;

	/**
	 * Date strip adapter; it receives tv_date and the filter buttons, and showtoday() points it
	 * back at today.
	 */
	private DateAdapter adapter;

	/**
	 * User id read from the UserInfo preferences; it stays null when no user is stored, and then
	 * no class request is made.
	 */
	private String uid;

	/**
	 * Spinner adapter wrapping classNameList itself, created only once the class task has filled
	 * that list.
	 */
	private ArrayAdapter classAdapter;

	/**
	 * 两个日期之间相差的天数，解析失败时返回0
	 */
	public static int dateDiff(String beginDate, String endDate, String mode) {
		// One pattern parses both strings, so mode must match their format; a parse failure is
		// caught below and leaves days at 0.
		SimpleDateFormat simpleFormat = new SimpleDateFormat(mode,
				java.util.Locale.CHINA);
		int days = 0;
		try {
			Date date = simpleFormat.parse(endDate);
			Date mydate = simpleFormat.parse(beginDate);
			// Dividing by the milliseconds in a day and rounding absorbs a 23- or 25-hour day
			// around a clock change: 30 days less one hour is 29.96, which rounds to 30. A
			// negative result means endDate is earlier than beginDate.
			days = (int) Math.round((date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000.0));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return days;
	}

	/**
	 * 获取日期对应的星期
	 */
	public static String getWeek(Date date) {
		// Index 0 is Sunday, matching the offset computed below.
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar.DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so subtracting 1 indexes
		// weeks from 0 to 6.
		int i = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (i < 0) {
			i = 0;
		}
		return weeks[i];
	}

	/**
	 * Binds the spinner to classNameList through a new ArrayAdapter and makes it visible. It is
	 * called only after the class task has filled the list, since the adapter shows the list as it
	 * stands.
	 */
	final void initClass() {
		classAdapter = new ArrayAdapter(this,
				R.layout.item_spinner_class, classNameList);
		classAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
		mySpinner.setAdapter(classAdapter);
		mySpinner.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取班级信息
	 */
	private void initClassInfos() {

		// Without a stored user id the layout stays as inflated and only a toast is shown.
		uid = new SharedPreferenceUtil(this,
				"UserInfo").getString(
				"user_id", null);

		if (null == uid) {
			CommonUtil.showToast(this,
					R.string.attendance_no_user);
		} else {
			// Class list request; uid and "1" are passed through as the two arguments of
			// HttpDao.getClassinfo.
			new AsyncTask<String, Void, Boolean>() {

				@Override
				protected Boolean doInBackground(String... params) {

					Boolean result = false;
					try {

						Log.e("AttendanceActivity",
								"before HttpDao.getClassinfo( " + params[0]
										+ ", " + params[1] + ")");
						JSONObject jsObject = HttpDao
								.getClassinfo(params[0], params[1]);
						// result turns true as soon as the response reports success, before the
						// rows are parsed. A row missing one of these keys therefore throws out of
						// the loop and leaves result true, with the lists filled up to that row.
						if (null != jsObject
								&& ResponseUtil
										.isSuccess(jsObject)) {
							result = true;
							JSONArray subjectJSONArray = jsObject
									.getJSONArray("data");
							if (null != subjectJSONArray) {
								for (int i = 0; i < subjectJSONArray.length(); i++) {
									JSONObject subjectItem = subjectJSONArray
											.getJSONObject(i);
									ClassInfo classInfo = new ClassInfo(
											subjectItem.getString("uid"),
											subjectItem.getString("class_id"),
											subjectItem
													.getString("class_name"),
											subjectItem
													.getString("class_years"),
											subjectItem.getString("school_id"),
											subjectItem.getString("s_name"));
									// classInfoList and classNameList grow together, so a spinner
									// position indexes the matching ClassInfo in onItemSelected.
									// Both lists are only appended to and never cleared;
									// initClassInfos is called once, from initView.
									classInfoList.add(classInfo);
									classNameList.add(classInfo.getClassName());
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return result;
				}

				// Runs on the main thread after onCreate has returned, so every view field it
				// touches has been bound by then.
				protected void onPostExecute(Boolean result) {

					// Lack of network is checked first and wins even over a successful result:
					// both the class layout and the no-class layout are hidden and only the title
					// stays.
					if (!CommonUtil.isNetworkAvailable(AttendanceActivity.this)) {

						atttitle.setVisibility(View.VISIBLE);
						mySpinner.setVisibility(View.GONE);
						btn_today.setVisibility(View.GONE);
						container.setVisibility(View.GONE);
						noattcontainer.setVisibility(View.GONE);
						CommonUtil.showToast(AttendanceActivity.this,
								R.string.error_net);

					} else if (result) {

						// A successful but empty class list posts what 3. That message is handled
						// only after this method returns, so it undoes the container and btn_today
						// visibility set just below.
						if (classInfoList.isEmpty()) {
							Message msg = new Message();
							msg.what = 3;
							msg.obj = mList;
							mHandler.sendMessage(msg);
						} else {
							noattcontainer.setVisibility(View.GONE);
						}

						container.setVisibility(View.VISIBLE);
						btn_today.setVisibility(View.VISIBLE);
						initClass();
						if (classInfoList.size() > 0) {
							// 返回选择班级班级考勤信息
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd", java.util.Locale.CHINA);
							// The first class is loaded directly here. Setting the spinner adapter
							// in initClass can also trigger onItemSelected for position 0, which
							// fetches the same class again through btn_all: the two loads fill
							// the same list, so they run one after the other.
							classid = ((ClassInfo) classInfoList.get(0))
									.getClassID();
							// The worker writes lateNum and noneNum directly, and mHandler case 0
							// reads them after the message arrives; the row list itself is local.
							new AsyncTask<String, Void, Boolean>() {
								// 参数: 日期, classid, 状态
								@Override
								protected Boolean doInBackground(
										String... params) {

									Boolean result = false;
									try {
										List mList = new ArrayList();
										JSONObject jsObject = HttpDao
												.getAttendancesinfo(params[0],
														params[1]);
										if (null != jsObject
												&& ResponseUtil.isSuccess(jsObject)) {
											result = true;
											JSONArray subjectJSONArray = jsObject
													.getJSONArray("data");
											if (null != subjectJSONArray) {

												// Times arrive as seconds since the epoch.
												// Multiplied by 1000 they become Date milliseconds,
												// shown as HH:mm in the device time zone.
												SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
														"HH:mm",
														java.util.Locale.CHINA);

												// The posted list always starts with this header and
												// ends with the blank row added after the loop, so a
												// size of 2 means no students, as mHandler assumes.
												Attendancesinfo header = new Attendancesinfo(
														"姓名", "第一次打卡", "最后一次打卡");
												mList.add(header);

												// Counts are reset for every fetch, but only the all
												// branch, params[2] "0", increments them.
												lateNum = 0;
												noneNum = 0;
												if (params[2].equals("0")) {
													for (int i = 0; i < subjectJSONArray
															.length(); i++) {
														JSONObject subjectItem = subjectJSONArray
																.getJSONObject(i);

														// A student keeps these defaults unless firststatus
														// is 0 or 1 with a time present; status 2 or any
														// other value shows 未打卡 and --.
														String firstTime = "未打卡";
														String lastTime = "--";

														if (subjectItem.get(
																"firststatus")
																.equals("0")) {
															if (subjectItem
																	.has("firsttime")) {
																Long firtime = Long
																		.valueOf(
																				String.valueOf(subjectItem
																						.get("firsttime")))
																		.longValue();
																firstTime = simpleDateFormat
																		.format(new Date(
																				(firtime * 1000)));
															}
															if (subjectItem
																	.has("lasttime")) {
																Long lasttime = Long
																		.valueOf(
																				String.valueOf(subjectItem
																						.get("lasttime")))
																		.longValue();
																lastTime = simpleDateFormat
																		.format(new Date(
																				(lasttime * 1000)));
															}
														} else if (subjectItem
																.get("firststatus")
																.equals("1")) {
															lateNum++;
															if (subjectItem
																	.has("firsttime")) {
																Long firtime = Long
																		.valueOf(
																				String.valueOf(subjectItem
																						.get("firsttime")))
																		.longValue();
																firstTime = simpleDateFormat
																		.format(new Date(
																				(firtime * 1000)));
															}
															if (subjectItem
																	.has("lasttime")) {
																Long lasttime = Long
																		.valueOf(
																				String.valueOf(subjectItem
																						.get("lasttime")))
																		.longValue();
																lastTime = simpleDateFormat
																		.format(new Date(
																				(lasttime * 1000)));
															}
														} else if (subjectItem
																.get("firststatus")
																.equals("2")) {
															noneNum++;
														}
														// A missing realname shows as --; the row also keeps
														// firststatus, read as a String.
														Attendancesinfo info = new Attendancesinfo(
																subjectItem
																		.opt("realname") == null ? "--"
																		: subjectItem
																				.get(
																						"realname")
																				.toString(),
																firstTime,
																lastTime);
														info
																.setFirststatus((String) subjectItem
																		.get("firststatus"));
														mList.add(info);
													}
												} else if (params[2].equals("1")) {
													for (int i = 0; i < subjectJSONArray
															.length(); i++) {
														JSONObject subjectItem = subjectJSONArray
																.getJSONObject(i);
														if (subjectItem.get(
																"firststatus")
																.equals("1")) {

															String firstTime = "--";
															String lastTime = "--";
															if (subjectItem
																	.has("firsttime")) {
																Long firtime = Long
																		.valueOf(
																				String.valueOf(subjectItem
																						.get("firsttime")))
																		.longValue();
																firstTime = simpleDateFormat
																		.format(new Date(
																				(firtime * 1000)));
															}
															if (subjectItem
																	.has("lasttime")) {
																Long lasttime = Long
																		.valueOf(
																				String.valueOf(subjectItem
																						.get("lasttime")))
																		.longValue();
																lastTime = simpleDateFormat
																		.format(new Date(
																				(lasttime * 1000)));
															}

															Attendancesinfo info = new Attendancesinfo(
																	subjectItem
																			.opt("realname") == null ? "--"
																			: subjectItem
																					.get(
																							"realname")
																					.toString(),
																	firstTime,
																	lastTime);
															info
																	.setFirststatus((String) subjectItem
																			.get("firststatus"));
															mList.add(info);
														}
													}
												} else if (params[2].equals("2")) {
													for (int i = 0; i < subjectJSONArray
															.length(); i++) {
														JSONObject subjectItem = subjectJSONArray
																.getJSONObject(i);
														if (subjectItem.get(
																"firststatus")
																.equals("2")) {

															Attendancesinfo info = new Attendancesinfo(
																	subjectItem
																			.opt("realname") == null ? "--"
																			: subjectItem
																					.get(
																							"realname")
																					.toString(),
																	"未打卡", "--");
															info
																	.setFirststatus((String) subjectItem
																			.get("firststatus"));
															mList.add(info);
														}
													}
												}

												Attendancesinfo blankRow = new Attendancesinfo(
														"", "", "");
												mList.add(blankRow);
												Message msg = new Message();
												// The filter code doubles as the message type, so 0,
												// 1 and 2 reach the matching cases in mHandler.
												msg.what = Integer
														.parseInt(params[2]);
												msg.obj = mList;
												mHandler.sendMessage(msg);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									return result;
								}

								@Override
								protected void onPostExecute(Boolean result) {
									// On success mHandler dismisses the progress dialog; only a
									// failed or throwing request dismisses it here.
									if (!result) {
										CommonUtil.dismissProgressDialog();
										super.onPostExecute(result);
									}
								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();
								}

							}.executeOnExecutor(
									AsyncTask.SERIAL_EXECUTOR,
									simpleDateFormat.format(new Date()),
									classid, "0");
						}
					} else {
						// A failed class request also falls back to the no-class layout.
						Message msg = new Message();
						msg.what = 3;
						msg.obj = mList;
						mHandler.sendMessage(msg);
					}
					// The dialog is dismissed here even while the first class's attendance is
					// still loading.
					CommonUtil.dismissProgressDialog();
					super.onPostExecute(result);
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// This progress dialog covers the class request; each filter click later opens
					// its own.
					CommonUtil.showProgressDialog(AttendanceActivity.this);
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, "1");
		}
	}

	/**
	 * Hooks the spinner's selection callback before the class request starts, so selections made
	 * once the classes arrive reach onItemSelected.
	 */
	private void initView() {
		mySpinner = (Spinner) findViewById(R.id.attspinner);
		mySpinner.setOnItemSelectedListener(this);

		initClassInfos();
	}

	/**
	 * Scrolls the date strip to its right end, where today sits, 500 ms after the call.
	 * HorizontalScrollView clamps the oversized x offset of 80000 to its content width.
	 */
	private void scrollView() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hlv.scrollTo(80000, 0);// 水平滚动hl
			}
		}, 500);
	}

	/**
	 * 设置时间数据
	 */
	private void setData() {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd", java.util.Locale.CHINA);
			String endDate = simpleDateFormat.format(new Date());
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			// Begins one calendar month back. For example, with 30 days between the two dates,
			// days is 30 and the list gets 31 items, pos 0 through 30, ending on today.
			c.add(Calendar.MONTH, -1);
			Date beginDate = c.getTime();
			String startDate = simpleDateFormat.format(beginDate);

			weekList = new ArrayList<WeekItem>();
			days = dateDiff(startDate, endDate, "yyyy-MM-dd");

			new WeekItem();
			WeekItem firstDay = new WeekItem();
			String week = getWeek(c.getTime());
			firstDay.setWeek(week);
			// getMonth counts from 0, hence the +1 before the 月 suffix.
			firstDay.setDay(c.getTime().getDate() + "");
			firstDay.setMonth((c.getTime().getMonth() + 1) + "月");
			firstDay.setYear(c.get(Calendar.YEAR) + "");
			firstDay.setPos("0");

			weekList.add(firstDay);
			// Each pass moves the calendar one day forward, so the item with pos i+1 lies i+1 days
			// after the first item.
			for (int i = 0; i < days; i++) {
				c.add(Calendar.DATE, 1);
				week = getWeek(c.getTime());

				WeekItem day = new WeekItem();

				day.setWeek(week);
				day.setDay(c.getTime().getDate() + "");
				day.setMonth((c.getTime().getMonth() + 1 + "月"));
				day.setYear(c.get(Calendar.YEAR) + "");
				day.setPos(String.valueOf(i + 1));

				weekList.add(day);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置日历
	private void setGridView() {
		// Sizes the grid as one row of size columns, each 100 dp wide. With 31 days on a density-2
		// screen the grid is 6200 px wide and each column 200 px, so hlv scrolls it. This needs
		// the weekList built by setData.
		int size = weekList.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		int gridviewWidth = (int) (size * (100) * density);
		int itemWidth = (int) (100 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		gridView = (GridView) findViewById(R.id.all_date);
		gridView.setLayoutParams(params); // 设置GridView的布局参数
		gridView.setColumnWidth(itemWidth); // 设置列表项宽
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1); // 设置列表项水平间距

		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setNumColumns(size); // 设置列数量=列表集合数

		tv_date = (TextView) findViewById(R.id.tv_date);
		btn_all = (Button) findViewById(R.id.btn_all);
		btn_late = (Button) findViewById(R.id.btn_late);
		btn_none = (Button) findViewById(R.id.btn_none);
		btn_today = (Button) findViewById(R.id.btn_today);

		adapter = new DateAdapter(this.getApplicationContext(), weekList,
				tv_date, btn_all, btn_late, btn_none, btn_today);
		gridView.setAdapter(adapter);

		// Today is the last item, so it starts selected.
		adapter.setSelectedPosition(weekList.size() - 1);
	}

	/**
	 * Single handler for every button wired in onCreate. Each filter button highlights itself,
	 * resets the other two, and fetches the day in tv_date for the selected class with status 2, 1
	 * or 0; with no class chosen it posts what 3 instead. The today button resets the date and
	 * re-runs the all filter through performClick.
	 */
	public void bindClick(View v) {

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				java.util.Locale.CHINA);
		listview = (ListView) findViewById(R.id.listview);
		switch (v.getId()) {
		case R.id.btn_none:
			CommonUtil.showProgressDialog(this);
			btn_none
					.setBackgroundResource(R.drawable.attendance_none_btn_selected);
			btn_none.setTextColor(getResources().getColor(
					R.color.text_white));

			btn_all.setBackgroundResource(R.drawable.attendance_all_btn_normal);
			btn_all.setTextColor(getResources().getColor(R.color.title_green));

			btn_late.setBackgroundResource(R.drawable.attendance_late_btn_normal);
			btn_late.setTextColor(getResources().getColor(R.color.title_green));

			// While classid is still the initial empty string no class has been chosen, so the
			// no-class layout is shown and no request is made.
			if (classid == "") {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mList;
				mHandler.sendMessage(msg);
				return;
			}

			tv_date = (TextView) findViewById(R.id.tv_date);
			// Status 2 keeps only students whose firststatus is 2.
			startAttendanceInfoTask(tv_date.getText().toString(), "2");
			break;

		case R.id.btn_late:
			CommonUtil.showProgressDialog(this);
			btn_late.setBackgroundResource(R.drawable.attendance_late_btn_selected);
			btn_late.setTextColor(getResources().getColor(
					R.color.text_white));

			btn_all.setBackgroundResource(R.drawable.attendance_all_btn_normal);
			btn_all.setTextColor(getResources().getColor(R.color.title_green));

			btn_none.setBackgroundResource(R.drawable.attendance_none_btn_normal);
			btn_none.setTextColor(getResources().getColor(R.color.title_green));

			if (classid == "") {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mList;
				mHandler.sendMessage(msg);
				return;
			}
			tv_date = (TextView) findViewById(R.id.tv_date);
			// Status 1 keeps only late students, firststatus 1.
			startAttendanceInfoTask(tv_date.getText().toString(), "1");
			break;

		case R.id.btn_all:
			CommonUtil.showProgressDialog(this);
			btn_all.setBackgroundResource(R.drawable.attendance_all_btn_selected);
			btn_all.setTextColor(getResources().getColor(
					R.color.text_white));

			btn_none.setBackgroundResource(R.drawable.attendance_none_btn_normal);
			btn_none.setTextColor(getResources().getColor(R.color.title_green));

			btn_late.setBackgroundResource(R.drawable.attendance_late_btn_normal);
			btn_late.setTextColor(getResources().getColor(R.color.title_green));

			if (classid == "") {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = mList;
				mHandler.sendMessage(msg);
				return;
			}
			tv_date = (TextView) findViewById(R.id.tv_date);
			// Status 0 keeps every student and recounts the late and no-check-in totals shown on
			// the buttons.
			startAttendanceInfoTask(tv_date.getText().toString(), "0");
			break;

		case R.id.btn_today:
			tv_date = (TextView) findViewById(R.id.tv_date);
			tv_date.setText(simpleDateFormat.format(new Date()));
			// Moves the strip's selection to today before the scroll below.
			adapter.showtoday();

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					hlv.scrollTo(80000, 0);// 水平滚动hl
				}
			}, 500);

			// Reloads the all filter for the new date, with its own progress dialog and fresh
			// counts.
			btn_all.performClick();
			break;

		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_abnormal:
			Intent intent = new Intent();
			intent.setClass(AttendanceActivity.this, CheckInActivity.class);
			Bundle bundle = new Bundle();
			// The selected class id is passed under the key classid; it is the empty string when
			// no class is chosen.
			bundle.putString("classid", classid);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		case R.id.btn_createclass:
			// Highlights create and outlines join with a 1 px green border, then opens
			// MyClassActivity; the join case below does the mirror image and opens the same
			// activity.
			btn_createclass
					.setBackgroundColor(getResources().getColor(R.color.title_green));
			btn_createclass.setTextColor(getResources().getColor(
					R.color.text_white));
			btn_joinclass
					.setBackgroundColor(getResources().getColor(R.color.text_white));
			btn_joinclass.setTextColor(getResources().getColor(
					R.color.title_green));
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.RECTANGLE);
			drawable.setStroke(1, Color.GREEN);
			btn_joinclass.setBackgroundDrawable(drawable);
			Intent intent3 = new Intent();
			intent3.setClass(AttendanceActivity.this, MyClassActivity.class);
			startActivity(intent3);
			break;

		case R.id.btn_joinclass:
			btn_createclass
					.setBackgroundColor(getResources().getColor(R.color.text_white));
			btn_createclass.setTextColor(getResources().getColor(
					R.color.title_green));
			btn_joinclass
					.setBackgroundColor(getResources().getColor(R.color.title_green));
			btn_joinclass.setTextColor(getResources().getColor(
					R.color.text_white));
			GradientDrawable drawable2 = new GradientDrawable();
			drawable2.setShape(GradientDrawable.RECTANGLE);
			drawable2.setStroke(1, Color.GREEN);
			btn_createclass.setBackgroundDrawable(drawable2);
			Intent intent2 = new Intent();
			intent2.setClass(AttendanceActivity.this, MyClassActivity.class);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Fetches one day's attendance for the current classid and filter off the main thread and
	 * posts the rows to mHandler. It runs on the serial executor, as the first-class load does, so
	 * requests run one at a time and their messages arrive in the order they started. classid is
	 * read when this method is called, not when the task runs.
	 */
	private void startAttendanceInfoTask(final String date,
			final String status) {
		new AsyncTask<String, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {

				Boolean result = false;
				try {
					// Local list; the field mList is replaced only by mHandler, on the main
					// thread.
					List mList = new ArrayList();
					JSONObject jsObject = HttpDao.getAttendancesinfo(params[0],
							params[1]);
					if (null != jsObject
							&& ResponseUtil.isSuccess(jsObject)) {
						result = true;
						JSONArray subjectJSONArray = jsObject
								.getJSONArray("data");
						if (null != subjectJSONArray) {

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"HH:mm", java.util.Locale.CHINA);

							Attendancesinfo header = new Attendancesinfo("姓名",
									"第一次打卡", "最后一次打卡");
							mList.add(header);

							lateNum = 0;
							noneNum = 0;
							// All filter: every student gets a row, and late students (status 1)
							// and those with no check-in (status 2) are counted along the way.
							if (params[2].equals("0")) {
								for (int i = 0; i < subjectJSONArray.length(); i++) {
									JSONObject subjectItem = subjectJSONArray
											.getJSONObject(i);

									String firstTime = "未打卡";
									String lastTime = "--";

									if (subjectItem.get("firststatus").equals(
											"0")) {
										if (subjectItem.has("firsttime")) {
											// For example, a firsttime of 3600 becomes 3,600,000
											// ms, one hour past the epoch, then formatted as
											// HH:mm.
											Long firtime = Long.valueOf(
													String.valueOf(subjectItem
															.get("firsttime")))
													.longValue();
											firstTime = simpleDateFormat
													.format(new Date(
															(firtime * 1000)));
										}
										if (subjectItem.has("lasttime")) {
											Long lasttime = Long.valueOf(
													String.valueOf(subjectItem
															.get("lasttime")))
													.longValue();
											lastTime = simpleDateFormat
													.format(new Date(
															(lasttime * 1000)));
										}
									} else if (subjectItem.get("firststatus")
											.equals("1")) {
										lateNum++;
										if (subjectItem.has("firsttime")) {
											Long firtime = Long.valueOf(
													String.valueOf(subjectItem
															.get("firsttime")))
													.longValue();
											firstTime = simpleDateFormat
													.format(new Date(
															(firtime * 1000)));
										}
										if (subjectItem.has("lasttime")) {
											Long lasttime = Long.valueOf(
													String.valueOf(subjectItem
															.get("lasttime")))
													.longValue();
											lastTime = simpleDateFormat
													.format(new Date(
															(lasttime * 1000)));
										}
									} else if (subjectItem.get("firststatus")
											.equals("2")) {
										noneNum++;
									}

									Attendancesinfo info = new Attendancesinfo(
											subjectItem.opt("realname") == null ? "--"
													: subjectItem.get(
															"realname")
															.toString(),
											firstTime, lastTime);
									info.setFirststatus((String) subjectItem
											.get("firststatus"));
									mList.add(info);
								}
							} else if (params[2].equals("1")) {
								for (int i = 0; i < subjectJSONArray.length(); i++) {
									JSONObject subjectItem = subjectJSONArray
											.getJSONObject(i);
									if (subjectItem.get("firststatus").equals(
											"1")) {

										String firstTime = "--";
										String lastTime = "--";
										if (subjectItem.has("firsttime")) {
											Long firtime = Long.valueOf(
													String.valueOf(subjectItem
															.get("firsttime")))
													.longValue();
											firstTime = simpleDateFormat
													.format(new Date(
															(firtime * 1000)));
										}
										if (subjectItem.has("lasttime")) {
											Long lasttime = Long.valueOf(
													String.valueOf(subjectItem
															.get("lasttime")))
													.longValue();
											lastTime = simpleDateFormat
													.format(new Date(
															(lasttime * 1000)));
										}

										Attendancesinfo info = new Attendancesinfo(
												subjectItem.opt("realname") == null ? "--"
														: subjectItem.get(
																"realname")
																.toString(),
												firstTime, lastTime);
										info
												.setFirststatus((String) subjectItem
														.get("firststatus"));
										mList.add(info);
									}
								}
							} else if (params[2].equals("2")) {
								for (int i = 0; i < subjectJSONArray.length(); i++) {
									JSONObject subjectItem = subjectJSONArray
											.getJSONObject(i);
									if (subjectItem.get("firststatus").equals(
											"2")) {

										Attendancesinfo info = new Attendancesinfo(
												subjectItem.opt("realname") == null ? "--"
														: subjectItem.get(
																"realname")
																.toString(),
												"未打卡", "--");
										info.setFirststatus((String) subjectItem.get("firststatus"));
										mList.add(info);
									}
								}
							}

							// The trailing blank row is always added, so each posted list holds at
							// least two rows.
							Attendancesinfo blankRow = new Attendancesinfo("", "",
									"");
							mList.add(blankRow);
							Message msg = new Message();
							msg.what = Integer.parseInt(params[2]);
							msg.obj = mList;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					result = false;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// A failed request posts no message, so the dialog opened by bindClick is closed
				// here instead.
				if (!result) {
					CommonUtil.dismissProgressDialog();
					super.onPostExecute(result);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, date, classid,
				status);
	}

	/**
	 * The buttons don't use this method: onCreate wires them to btnClickListener, which calls
	 * bindClick.
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there;
	 * background tasks hand over their lists through it. Each message replaces mList before the
	 * switch.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mList = (List) msg.obj;

			switch (msg.what) {
			case 0:
				btn_all = (Button) findViewById(R.id.btn_all);
				btn_late = (Button) findViewById(R.id.btn_late);
				btn_none = (Button) findViewById(R.id.btn_none);

				// A size of 2 is just the header and blank row, meaning no students; the list is
				// cleared and the notice replaces attent.
				if (mList.size() == 2 || mList.size() == 0) {
					mList.clear();
					noattinfo.setVisibility(View.VISIBLE);
					attent.setVisibility(View.GONE);

					CommonUtil.dismissProgressDialog();
				} else {
					noattinfo.setVisibility(View.GONE);
					attent.setVisibility(View.VISIBLE);
					btn_today.setVisibility(View.VISIBLE);

					AttendanceinfoAdapter infoAdapter = new AttendanceinfoAdapter(
							AttendanceActivity.this, mList);
					// The total leaves out the header and blank rows, so 5 rows mean 3 students.
					// The late and no-check-in counts are the lateNum and noneNum the worker set
					// before sending this message.
					btn_all.setText("全部(" + (mList.size() - 2) + ")");
					btn_late.setText("迟到(" + lateNum + ")");
					btn_none.setText("未打卡(" + noneNum + ")");
					listview.setAdapter(infoAdapter);

					CommonUtil.dismissProgressDialog();
				}

				break;
			case 1:
				// An empty late result shows the notice but leaves attent and the button labels as
				// they were; case 2 does the same.
				if (mList.size() == 2 || mList.size() == 0) {
					mList.clear();
					noattinfo.setVisibility(View.VISIBLE);
					CommonUtil.dismissProgressDialog();
				} else {
					noattinfo.setVisibility(View.GONE);
					attent.setVisibility(View.VISIBLE);
					btn_today.setVisibility(View.VISIBLE);

					AttendanceinfoAdapter infoAdapter = new AttendanceinfoAdapter(
							AttendanceActivity.this, mList);
					listview.setAdapter(infoAdapter);

					CommonUtil.dismissProgressDialog();
				}

				break;
			case 2:
				if (mList.size() == 2 || mList.size() == 0) {
					mList.clear();
					noattinfo.setVisibility(View.VISIBLE);
					CommonUtil.dismissProgressDialog();
				} else {
					noattinfo.setVisibility(View.GONE);
					attent.setVisibility(View.VISIBLE);
					btn_today.setVisibility(View.VISIBLE);

					AttendanceinfoAdapter infoAdapter = new AttendanceinfoAdapter(
							AttendanceActivity.this, mList);
					listview.setAdapter(infoAdapter);

					CommonUtil.dismissProgressDialog();
				}
				break;
			case 3:
				// No class, or a failed class request: hides the spinner, class view and today
				// button, and shows the create/join layout with green-outlined buttons.
				atttitle.setVisibility(View.VISIBLE);
				mySpinner.setVisibility(View.GONE);
				btn_today.setVisibility(View.GONE);
				container.setVisibility(View.GONE);
				noattcontainer.setVisibility(View.VISIBLE);
				GradientDrawable drawable = new GradientDrawable();
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setStroke(1, Color.GREEN);
				btn_createclass.setBackgroundDrawable(drawable);
				btn_joinclass.setBackgroundDrawable(drawable);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private List sciList = new ArrayList();

	/**
	 * Binds the layouts, posts the initial scroll, starts the class request, builds the date strip
	 * and wires every button to btnClickListener. setData must run before setGridView, which reads
	 * weekList. The class task's onPostExecute can use btn_today and the other fields assigned
	 * after initView because it cannot run until onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);

		listview = (ListView) findViewById(R.id.listview);
		atttitle = (TextView) findViewById(R.id.atttitle);
		container = (RelativeLayout) findViewById(R.id.container);
		noattcontainer = (RelativeLayout) findViewById(R.id.noattcontainer);
		noattinfo = (RelativeLayout) findViewById(R.id.noattinfo);
		attent = (LinearLayout) findViewById(R.id.attent);
		hlv = (HorizontalScrollView) findViewById(R.id.hlv);

		// Same delayed scroll as scrollView, so the strip opens at today.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hlv.scrollTo(80000, 0);// 水平滚动hl
			}
		}, 500);
		initView();
		setData();
		setGridView();

		btn_all = (Button) findViewById(R.id.btn_all);
		btn_all.setOnClickListener(btnClickListener);

		btn_none = (Button) findViewById(R.id.btn_none);
		btn_none.setOnClickListener(btnClickListener);

		btn_late = (Button) findViewById(R.id.btn_late);
		btn_late.setOnClickListener(btnClickListener);

		btn_abnormal = (Button) findViewById(R.id.btn_abnormal);
		btn_abnormal.setOnClickListener(btnClickListener);

		btn_today = (Button) findViewById(R.id.btn_today);
		btn_today.setOnClickListener(btnClickListener);

		btnback = (Button) findViewById(R.id.btn_back);
		btnback.setOnClickListener(btnClickListener);

		btn_createclass = (Button) findViewById(R.id.btn_createclass);
		btn_createclass.setOnClickListener(btnClickListener);

		btn_joinclass = (Button) findViewById(R.id.btn_joinclass);
		btn_joinclass.setOnClickListener(btnClickListener);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				java.util.Locale.CHINA);
		tv_date = (TextView) findViewById(R.id.tv_date);
		// tv_date starts at today in yyyy-MM-dd, the format the attendance requests send.
		tv_date.setText(simpleDateFormat.format(new Date()));
	}

	/**
	 * Routes every button click to bindClick.
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			bindClick(v);
		}
	};

	/**
	 * position indexes classInfoList, which is filled in step with classNameList. The method
	 * switches classid, resets the date and strip to today, and reloads through the all button,
	 * whose click fetches status 0 for the new class.
	 */
	@Override
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		Log.e(
				"spinner select",
				position + " " + ((TextView) view).getText().toString() + " "
						+ id);
		// classid changes here before the click below, so startAttendanceInfoTask picks up the new
		// class.
		classid = ((ClassInfo) classInfoList.get(position)).getClassID();

		tv_date = (TextView) findViewById(R.id.tv_date);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
				java.util.Locale.CHINA);
		tv_date.setText(simpleDateFormat.format(new Date()));
		adapter.showtoday();
		this.scrollView();
		btn_all.performClick();
		Log.e(
				"spinner select",
				((ClassInfo) classInfoList.get(position)).getClassName()
						+ " classid is " + classid);
		sciList.clear();

	}

	@Override
	public void onNothingSelected(AdapterView parent) {

	}

	/**
	 * Reports the screen's pause to MobclickAgent; onResume below reports the matching resume.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
