/*
 * Robolectric tests that drive the class, student, praise, attendance, score and profile screens
 * against a local backend server seeded with starting data. Before each test the server starts and
 * the teacher signs in, and after each test it stops. The static helpers open activities, follow
 * the intent an activity started, wait for asynchronous replies, lay out lists so their rows
 * exist, and deliver activity results by hand. Each test taps views, then asserts on the texts
 * shown, the latest toast and the records in the server's store.
 */
package com.android.hht.superapp;

import static com.android.hht.superapp.StartAndSignInTest.idle;
import static com.android.hht.superapp.StartAndSignInTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.entity.ClassInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

	/**
	 * One server per test, created in startServer, so every test begins from the same seeded
	 * store; assertions read server.store directly to see what requests changed.
	 */
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// The server is started before signIn so each test signs in against freshly seeded data;
		// the signed-in teacher is the one whose uid 1001 later assertions expect on created and
		// joined classes.
		server = AppStart.startHost(AppStart.STARTING_DATA);
		signIn("13800000001", "123456");
	}

	@After
	public void stopServer() {
		// Stopping here lets the next test's startServer begin a new server from the starting
		// data.
		server.stop();
	}

	/**
	 * Blocks in StartAndSignInTest.await until done returns true, then calls idle(0) as open and
	 * reply do; the boolean await returns is ignored here, whereas the month-summary test asserts
	 * it.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		StartAndSignInTest.await(done);
		idle(0);
	}

	/**
	 * setup() drives the activity through create, start and resume before get() returns it, so its
	 * views and first requests exist when the caller looks.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle(0);
		return a;
	}

	/** Builds the activity that from started last, which must be of class cls. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call sees
		// the next start; if nothing was started, i is null and the assertion line throws.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	/**
	 * Gathers the texts under v through AppStart.collectTexts into one string; tests match
	 * bracketed pieces of it, such as "[三年级一班]".
	 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		AppStart.collectTexts(v, b);
		return b.toString();
	}

	/**
	 * A list is given no child rows until it is measured and laid out, so this forces an exact
	 * 1080 by 4000 pass; without it texts() and row lookups on the list find nothing.
	 */
	static void rows(AbsListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 4000);
	}

	static void click(AdapterView<?> list, int pos) {
		AppStart.tapItem(list, pos);
	}

	/** Returns data from the started activity with resultCode, as the system would. */
	static void reply(Activity caller, Activity started, int resultCode, Intent data) {
		// Takes the intent caller sent with startActivityForResult and feeds resultCode and data
		// back to caller, as when the started activity finishes.
		Intent sent = shadowOf(caller).getNextStartedActivityForResult().intent;
		shadowOf(caller).receiveResult(sent, resultCode, data);
		idle(0);
	}

	private JSONObject classByName(String name) {
		// Returns the first seeded or created class record whose "name" equals name.
		return Store.first(server.store.classes, "name", name);
	}

	private SuperActivity main() {
		// A fresh main activity each call, already through setup, so its tabs and fragments can be
		// tapped.
		return Robolectric.buildActivity(SuperActivity.class).setup().get();
	}

	@Test
	public void myClassesListsClassesAndShareAnswersNotInstalled() throws Exception {
		SuperActivity main = main();
		AppStart.tap(main, R.id.tab_user);
		AppStart.tap(main, R.id.classlayout);
		MyClassActivity my = next(main, MyClassActivity.class);
		ListView list = (ListView) my.findViewById(R.id.lv_class);
		waitFor(() -> list.getAdapter() != null);
		rows(list);
		String shown = texts(list);
		assertTrue(shown, shown.contains("[三年级一班]") && shown.contains("[班级号：200101]") && shown.contains("[学生：2人]")
				&& shown.contains("[入学年份：2016]"));

		AppStart.tap(AppStart.row(list, 0).findViewById(R.id.newfolder_ok));
		GridView targets = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.gridview_share);
		click(targets, 0);
		assertEquals(my.getString(R.string.wx_not_installed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quickMenuCreatesClassShownWithItsCode() throws Exception {
		SuperActivity main = main();
		// The first fragment in the manager is taken as the message tab, whose add icon opens the
		// quick menu.
		android.app.Fragment messages = main.getFragmentManager().getFragments().get(0);
		AppStart.tap(messages.getView().findViewById(R.id.iv_add));
		HomePageActivity menu = next(main, HomePageActivity.class);
		AppStart.tap(menu, R.id.llAddClass);
		CreateClassActivity create = next(menu, CreateClassActivity.class);
		((TextView) create.findViewById(R.id.et_create_class_name)).setText("四年级三班");
		AppStart.tap(create, R.id.rl_school_year);
		// Position 1 in the enrol-year list must set the year to the current year minus one, for
		// example 2015 if the clock reads 2016.
		click((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_enrol_year), 1);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), ((TextView) create.findViewById(R.id.tv_create_year)).getText().toString());
		AppStart.tap(create, R.id.btn_enrol_next);
		// Creating posts to the server, so the test waits until the activity finishes before
		// reading the store.
		waitFor(create::isFinishing);

		JSONObject made = classByName("四年级三班");
		assertEquals("1001", made.getString("teacher_uid"));
		assertEquals("501", made.getString("school_id"));
		MyClassActivity my = next(create, MyClassActivity.class);
		TextView done = null;
		// Keeps the first shown dialog that has the code view; once done is set, later dialogs do
		// not replace it.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			done = done != null ? done : (TextView) d.findViewById(R.id.create_class_code_tv);
		}
		assertEquals("班级创建成功，班级号：" + made.getString("validkey"), done.getText().toString());
		ListView list = (ListView) my.findViewById(R.id.lv_class);
		waitFor(() -> list.getAdapter() != null);
		// The teacher starts in one seeded class, so two rows mean the newly created class was
		// added.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void moreMenuOpensCreateAndJoinClass() throws Exception {
		MyClassActivity my = open(MyClassActivity.class, new Intent());
		// items and opened pair by index: the upper menu entry must start creation, the lower one
		// joining.
		int[] items = { R.id.more_up, R.id.more_down };
		Class<?>[] opened = { CreateClassActivity.class, JoinClassActivity.class };
		for (int i = 0; i < items.length; i++) {
			AppStart.tap(my, R.id.more);
			AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(items[i]));
			// Each check consumes the started intent, so every loop pass sees only the start
			// caused by its own tap.
			assertEquals(opened[i].getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void createClassNeedsYearAndName() throws Exception {
		CreateClassActivity create = open(CreateClassActivity.class, new Intent());
		((TextView) create.findViewById(R.id.tv_create_year)).setText("");
		AppStart.tap(create, R.id.btn_enrol_next);
		assertEquals(create.getString(R.string.toast_choose_year), ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.tv_create_year)).setText("2016");
		AppStart.tap(create, R.id.btn_enrol_next);
		assertEquals(create.getString(R.string.toast_enter_class_name), ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.et_create_class_name)).setText("一班#");
		AppStart.tap(create, R.id.btn_enrol_next);
		assertEquals("班级名称含有非法字符", ShadowToast.getTextOfLatestToast());
		// The two seeded classes are still the only ones, so no refused attempt reached the store.
		assertEquals(2, server.store.classes.length());
	}

	@Test
	public void joinClassByCodeAndWrongCodesAreRefused() throws Exception {
		MyClassActivity my = open(MyClassActivity.class, new Intent());
		AppStart.tap(my, R.id.more);
		AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_down));
		JoinClassActivity join = next(my, JoinClassActivity.class);
		TextView code = (TextView) join.findViewById(R.id.et_joinCalssName);
		// A code with a letter is asserted on right after the tap, without awaitReply, so this
		// refusal is shown before any reply arrives.
		code.setText("K2002");
		AppStart.tap(join, R.id.btn_join_class);
		assertEquals(join.getString(R.string.invaid_class_no), ShadowToast.getTextOfLatestToast());
		// Reset so the next assertion cannot pass on the previous toast.
		ShadowToast.reset();
		// A six-digit code that no class has goes to the server, which answers that the code does
		// not exist, and the screen stays open.
		code.setText("999999");
		AppStart.tap(join, R.id.btn_join_class);
		StartAndSignInTest.awaitReply(join);
		assertEquals("班级号不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(join.isFinishing());

		code.setText("200202");
		AppStart.tap(join, R.id.btn_join_class);
		waitFor(join::isFinishing);
		// A successful join finishes with result code 500 and gives teacher 1001 role "1" in the
		// class with code 200202.
		assertEquals(500, shadowOf(join).getResultCode());
		assertEquals("1", Store.teacherRole(classByName("三年级二班"), "1001"));
		ShadowToast.reset();
		// A new join screen for the same code checks that joining twice is refused with the
		// already-in-class message.
		join = open(JoinClassActivity.class, new Intent());
		((TextView) join.findViewById(R.id.et_joinCalssName)).setText("200202");
		AppStart.tap(join, R.id.btn_join_class);
		StartAndSignInTest.awaitReply(join);
		assertEquals("您已在该班级中", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the teacher's class list, taps the first class and returns its info screen once the
	 * member list has loaded and been laid out.
	 */
	private ClassInfoActivity classInfo() throws Exception {
		MyClassActivity my = open(MyClassActivity.class, new Intent());
		ListView list = (ListView) my.findViewById(R.id.lv_class);
		waitFor(() -> list.getAdapter() != null);
		click(list, 0);
		ClassInfoActivity info = next(my, ClassInfoActivity.class);
		ListView members = (ListView) info.findViewById(R.id.lv_class_member);
		waitFor(() -> members.getAdapter() != null);
		rows(members);
		return info;
	}

	@Test
	public void classInfoShowsMembersAndRenames() throws Exception {
		ClassInfoActivity info = classInfo();
		String shown = texts(info.findViewById(R.id.lv_class_member));
		assertTrue(shown, shown.contains("[王小明]") && shown.contains("[赵小红]") && shown.contains("[200101]"));

		AppStart.tap(info, R.id.classinfo_alter);
		AlertActivity alert = next(info, AlertActivity.class);
		((TextView) alert.findViewById(R.id.et_name)).setText("三年级1班");
		AppStart.tap(alert, R.id.tv_save);
		waitFor(alert::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2001", classByName("三年级1班").getString("id"));
		// Delivers the alert's own result code and intent back to the info screen, which must then
		// show the new name.
		reply(info, alert, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());
		assertEquals("三年级1班", ((TextView) info.findViewById(R.id.class_name)).getText().toString());
	}

	@Test
	public void leaveClassRemovesTeacherAndOthersCannotLeaveIt() throws Exception {
		ClassInfoActivity info = classInfo();
		AppStart.tap(info, R.id.class_delete);
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		waitFor(info::isFinishing);
		assertEquals("退出班级成功", ShadowToast.getTextOfLatestToast());
		// Leaving empties the class's teacher_uid rather than removing the class.
		assertEquals("", classByName("三年级一班").getString("teacher_uid"));

		ShadowToast.reset();
		// Sends the leave request again from the finished screen; the server now refuses because
		// the teacher is no longer in the class.
		info.dialogConfrim();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您不在该班级中", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Takes over the content picker started by caller, asserts its three choices, picks contentPos
	 * and returns the picker's result to caller.
	 */
	private void choosePraise(Activity caller, int contentPos) {
		PraiseContentActivity choose = next(caller, PraiseContentActivity.class);
		ListView contents = (ListView) choose.findViewById(R.id.mlv_content);
		assertEquals(3, contents.getAdapter().getCount());
		AppStart.tap(AppStart.row(contents, contentPos));
		AppStart.tap(choose, R.id.bt_ok);
		// A new intent with the same target class stands for the request, so receiveResult can
		// match it to the pending one.
		shadowOf(caller).receiveResult(new Intent(caller, PraiseContentActivity.class), shadowOf(choose).getResultCode(),
				shadowOf(choose).getResultIntent());
	}

	@Test
	public void studentProfilePraisesAndOpensParent() throws Exception {
		ClassInfoActivity info = classInfo();
		click((ListView) info.findViewById(R.id.lv_class_member), 0);
		StudentInfoActivity student = next(info, StudentInfoActivity.class);
		TextView mother = (TextView) student.findViewById(R.id.studentinfo_mother_name);
		// Waits for both the parent's name and the praise content list, which load separately.
		waitFor(() -> mother.getText().length() > 0 && !student.pciList.isEmpty());
		assertEquals(student.getString(R.string.boy), ((TextView) student.findViewById(R.id.studentinfo_sex)).getText().toString());
		assertEquals("NFC3001", ((TextView) student.findViewById(R.id.studentinfo_timecard)).getText().toString());
		assertEquals("王大山", mother.getText().toString());
		// The seeded student has only a mother, so the father row stays hidden.
		assertEquals(View.GONE, student.findViewById(R.id.studentinfo_father).getVisibility());

		AppStart.tap(student, R.id.btn_praise);
		choosePraise(student, 1);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("表扬成功", ShadowToast.getTextOfLatestToast());
		JSONObject p = server.store.kind("praises").getJSONObject(0);
		// Joined into one string so one assertion checks all four fields; choosing row 1 stores
		// content_id 2.
		assertEquals("3001|2001|1001|2", p.getString("student_id") + "|" + p.getString("class_id") + "|"
				+ p.getString("tid") + "|" + p.getString("content_id"));

		AppStart.tap(student, R.id.studentinfo_mother);
		ParentsInfoActivity parent = next(student, ParentsInfoActivity.class);
		assertTrue(texts(parent.getWindow().getDecorView()).contains("[王大山]"));
		AppStart.tap(parent, R.id.iv_call_phone);
		// The call button must start a dial intent with the parent's number as a tel URI.
		assertEquals("tel:13900000001", shadowOf(parent).getNextStartedActivity().getData().toString());
		AppStart.tap(parent, R.id.btn_send_msg);
		Intent chat = shadowOf(parent).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The message button opens chat with the parent's uid 4001.
		assertEquals("4001", chat.getStringExtra("uid"));
	}

	@Test
	public void teachTabPraisesStudentAndCountsIt() throws Exception {
		SuperActivity main = main();
		AppStart.tap(main, R.id.tab_teach);
		GridView tiles = null;
		// Searches all fragments for the teach tab; tiles stays null if no TeachFragment is found.
		for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
			if (f instanceof com.android.hht.superapp.fragment.TeachFragment) {
				tiles = (GridView) f.getView().findViewById(R.id.gridView);
			}
		}
		// Tile 4 opens the praise screen, which waits for both students and its praise contents.
		click(tiles, 4);
		PraiseActivity praise = next(main, PraiseActivity.class);
		GridView students = (GridView) praise.findViewById(R.id.student_gv);
		waitFor(() -> students.getAdapter() != null && students.getAdapter().getCount() == 2 && !praise.pciList.isEmpty());
		rows(students);
		assertTrue(texts(students).contains("[赵小红]"));

		click(students, 1);
		choosePraise(praise, 0);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(praise.getString(R.string.operatesuccess), ShadowToast.getTextOfLatestToast());
		// The count view tagged PraiseNum1 belongs to student row 1 and must read 1 after one
		// praise.
		assertEquals("1", ((TextView) students.findViewWithTag("PraiseNum1")).getText().toString());
		assertEquals("3002", server.store.kind("praises").getJSONObject(0).getString("student_id"));
	}

	/**
	 * Adds a raw check-in for student at hour:minute, daysAgo days before now, stored in seconds;
	 * daysAgo 1, 9, 5 gives yesterday at 09:05 with the current seconds kept.
	 */
	private void checkIn(String student, int daysAgo, int hour, int minute) throws Exception {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		server.store.kind("checkins").put(BackendServer.obj("student_id", student, "time", c.getTimeInMillis() / 1000));
	}

	@Test
	public void attendanceShowsTodayAndLateMissedSummary() throws Exception {
		// Today 3001 checks in at 07:50 and 16:30 and 3002 at 08:20, which counts as late;
		// yesterday only 3001 at 09:05.
		checkIn("3001", 0, 7, 50);
		checkIn("3001", 0, 16, 30);
		checkIn("3002", 0, 8, 20);
		checkIn("3001", 1, 9, 5);
		AttendanceActivity att = open(AttendanceActivity.class, new Intent());
		TextView all = (TextView) att.findViewById(R.id.btn_all);
		waitFor(() -> all.getText().toString().startsWith("全部(2"));
		// Today: two students, one late, none missing.
		assertEquals("全部(2)|迟到(1)|未打卡(0)", all.getText() + "|" + ((TextView) att.findViewById(R.id.btn_late)).getText()
				+ "|" + ((TextView) att.findViewById(R.id.btn_none)).getText());
		ListView list = (ListView) att.findViewById(R.id.listview);
		rows(list);
		assertTrue(texts(list), texts(list).contains("[王小明] [07:50] [16:30]"));

		AppStart.tap(att, R.id.btn_abnormal);
		CheckInActivity summary = next(att, CheckInActivity.class);
		ListView people = (ListView) summary.findViewById(R.id.listview);
		rows(people);
		String shown = texts(people);
		// The summary covers yesterday: 王小明 has one late arrival, and 赵小红, with no record, has one
		// missed day.
		assertTrue(shown, shown.contains("[王小明] [1] [0]") && shown.contains("[赵小红] [0] [1]"));
		// 86400000 ms is one day, so this is yesterday's date in the label's format.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 86400000L);
		assertTrue(((TextView) summary.findViewById(R.id.checkin_date)).getText().toString().endsWith(yesterday));
	}

	@Test
	public void attendanceSummaryShowsMonthAfterEmptyWeek() throws Exception {
		// One late check-in ten days ago, which the weekly view must not list but the monthly view
		// must.
		checkIn("3001", 10, 9, 5);
		AttendanceActivity att = open(AttendanceActivity.class, new Intent());
		TextView all = (TextView) att.findViewById(R.id.btn_all);
		// the class is known once today's list has loaded
		assertTrue(StartAndSignInTest.await(() -> all.getText().toString().startsWith("全部(2")));
		AppStart.tap(att, R.id.btn_abnormal);
		CheckInActivity summary = next(att, CheckInActivity.class);
		ListView people = (ListView) summary.findViewById(R.id.listview);
		// The week has no records, so the list starts hidden.
		assertEquals(View.GONE, people.getVisibility());
		AppStart.tap(summary, R.id.checkin_month);
		assertEquals(View.VISIBLE, people.getVisibility());
		assertEquals(View.GONE, summary.findViewById(R.id.no_data).getVisibility());
		rows(people);
		assertTrue(texts(people), texts(people).contains("[王小明] [1] [0]"));
	}

	@Test
	public void scoresListOpensDetail() {
		StudentScoreActivity scores = open(StudentScoreActivity.class, new Intent());
		ListView list = (ListView) scores.findViewById(R.id.studentscore_list);
		// The score list has a header, so the adapter is unwrapped to count only the ten data
		// rows.
		android.widget.ListAdapter rowsOf = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(10, rowsOf.getCount());
		// Row 3 is offset by the header count to reach the fourth score, whose detail title is the
		// March chemistry test.
		AppStart.tap(AppStart.row(list, 3 + list.getHeaderViewsCount()).findViewById(R.id.student_score_detail));
		StudentScoreDetailActivity detail = next(scores, StudentScoreDetailActivity.class);
		assertEquals("3月份化学考试", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
	}

	/** Picks row in the subject or grade list opened from the profile row and returns it there. */
	private static void pick(ActivityController<PersonInfoActivity> shown, int rowId, int checked, int row) throws Exception {
		AppStart.tap(shown.get(), rowId);
		ClassNameActivity pick = next(shown.get(), ClassNameActivity.class);
		ListView list = (ListView) pick.findViewById(R.id.lv_data);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(checked, list.getCheckedItemPosition());
		AppStart.tapItem(list, row);
		AppStart.tap(pick, R.id.tv_btn_next);
		shown.pause();
		shadowOf(shown.get()).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		shown.resume();
	}

	@Test
	public void profileSubjectThenGradePickersSaveChoice() throws Exception {
		ActivityController<PersonInfoActivity> shown = Robolectric.buildActivity(PersonInfoActivity.class).setup();
		TextView grade = (TextView) shown.get().findViewById(R.id.tv_userinfo_grade);
		waitFor(() -> "三年级".equals(grade.getText().toString()));
		// The subject picker opens with position 1 checked and picks 0; the grade picker opens
		// with 0 checked and picks 1, giving 四年级.
		pick(shown, R.id.rl_userinfo_class, 1, 0);
		pick(shown, R.id.rl_userinfo_grade, 0, 1);
		assertEquals("四年级", grade.getText().toString());
		JSONObject me = server.store.user("1001");
		// Saving reaches the server asynchronously, so the test waits until the stored grade_id
		// becomes 4.
		waitFor(() -> "4".equals(me.optString("grade_id")));
		// Picking subject row 0 stores 语文 with subject_id 1.
		assertEquals("语文 1 四年级", me.optString("tech_subject") + " " + me.optString("subject_id") + " " + me.optString("grade"));
	}

	@Test
	public void classPickerReturnsCheckedClassesAndRefusesNone() {
		// Two classes of teacher 1001, with 2001 passed as already selected.
		ArrayList<ClassInfo> all = new ArrayList<>();
		all.add(new ClassInfo("1001", "2001", "三年级一班", "2016", "501", "实验小学"));
		all.add(new ClassInfo("1001", "2002", "三年级二班", "2016", "501", "实验小学"));
		SelectClassActivity pick = open(SelectClassActivity.class, new Intent().putParcelableArrayListExtra(
				"SelectClassActivity.allClassInfos", all).putExtra("SelectClassActivity.haveSelectedClass", "2001"));
		ListView list = (ListView) pick.findViewById(R.id.id_select_class_listview);
		View first = AppStart.row(list, 0);
		// The preselected class shows its check mark.
		assertEquals(View.VISIBLE, first.findViewById(R.id.check).getVisibility());
		// Tapping the only checked row unchecks it, so confirming is refused with a toast and the
		// screen stays open.
		AppStart.tap(first);
		AppStart.tap(pick, R.id.id_btn_confirm);
		assertEquals(pick.getString(R.string.no_class_selected), ShadowToast.getTextOfLatestToast());
		assertFalse(pick.isFinishing());
		// Checking row 1 and then row 0 selects both classes.
		AppStart.tap(AppStart.row(list, 1));
		AppStart.tap(AppStart.row(list, 0));
		AppStart.tap(pick, R.id.id_btn_confirm);
		Intent chosen = shadowOf(pick).getResultIntent();
		// Ids and names come back comma-joined in list order, not in tap order.
		assertEquals("2001,2002 三年级一班,三年级二班", chosen.getStringExtra("SelectClassActivity.selectedID") + " "
				+ chosen.getStringExtra("SelectClassActivity.selectedName"));
	}
}
