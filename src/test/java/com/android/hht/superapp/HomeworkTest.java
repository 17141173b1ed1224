/*
 * Drives the teacher side of the homework feature end to end under Robolectric. Before each test a
 * local backend is started with the starting data and a teacher is signed in; after each test the
 * IM session is logged out and the backend stopped. Tests reach screens the way the app does: from
 * the teaching tab, the message list, a group chat or the selection screens. They tap views
 * through AppStart helpers, follow each started intent with next, open or runFor, and hand results
 * back with back. Backend effects are checked in the store's JSON arrays through kind, and
 * storeHomework, reply and detailOf seed that store before a screen loads it. Web pages are driven
 * by calling the WebView's JavaScript bridge as a page script would, and picture correction by
 * sending synthetic touch events to the annotation board.
 */
package com.android.hht.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.hht.superapp.dialog.DownloadWorkDialog;
import com.android.hht.superapp.dialog.UploadWorkDialog;
import com.android.hht.superapp.entity.HomeWorkAttachmentEntity;
import com.android.hht.superapp.entity.WorkInfoEntity;
import com.android.hht.superapp.fragment.TeachFragment;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.write.AnnotateView;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Tests share state only through the two fields below. startServer refills server for every test,
 * and openListFromTeachTab replaces listShown on each call.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {

	/**
	 * Started in startServer and stopped in stopServer. Its store is the data kind reads and
	 * edits, and baseUrl and putFile decide which bytes an attachment URL returns.
	 */
	private BackendServer server;
	/**
	 * Controller of the list opened most recently by openListFromTeachTab. createFromList pauses
	 * and resumes it so that list reloads after the editor saves; it is null until the first open.
	 */
	private ActivityController<HomeWorkNewActivity> listShown;

	@Before
	public void startServer() throws Exception {
		// The sign-in on the next line talks to this backend, so the server must be up first.
		server = AppStart.startHost(AppStart.STARTING_DATA);
		// Every screen a test opens later runs as this signed-in teacher;
		// listShowsTheClassChosenInItsTitle signs in again as a second teacher.
		StartAndSignInTest.signIn("13800000001", "123456");
	}

	@After
	public void stopServer() {
		// Logs the IM manager out before the server goes away, so no IM session from this test is
		// still open when the next test signs in.
		TIMManager.getInstance().logout();
		server.stop();
	}

	@Test
	public void pageDateFieldOpensPickerFromBridgeThread() throws Exception {
		// Four web screens, each opened with just the extras its page needs; the loop below checks
		// the same bridge call against each host view.
		Activity video = Robolectric.buildActivity(VideoHomeWorkActivity.class).setup().get();
		Activity analysis = Robolectric.buildActivity(WorkanalysisActivity.class,
				new Intent().putExtra("wkc_id", "8").putExtra("childuid", "3001")).setup().get();
		Activity answers = Robolectric.buildActivity(WorkdetailActivity.class, new Intent().putExtra("ExamInfoEntity",
				new com.android.hht.superapp.entity.ExamInfoEntity()).putExtra("question_id", "41")).setup().get();
		Activity stats = Robolectric.buildActivity(WorkvideoanalysisActivity.class).setup().get();
		for (View host : new View[] { video.findViewById(R.id.webView), analysis.findViewById(R.id.workanalysis_webview),
				answers.findViewById(R.id.workdetail_webview), stats.findViewById(R.id.xWalkView_video) }) {
			// the page's script calls in on the WebView's own bridge thread, not the main one
			Exception[] thrown = new Exception[1];
			// The bridge call runs on its own thread, like a page calling in. An exception there
			// would not fail the test by itself, so it is caught into thrown and asserted after
			// join.
			Thread bridge = new Thread(() -> {
				try {
					// The single argument is a seconds timestamp one day ahead: now in seconds
					// plus 86400, e.g. 1700000000 becomes ["1700086400"].
					callPage(host, "secDate", "[\"" + (System.currentTimeMillis() / 1000 + 86400) + "\"]");
				} catch (Exception e) {
					thrown[0] = e;
				}
			});
			bridge.start();
			// Joining first makes sure the bridge call has posted its work before the main looper
			// is drained on the next line.
			bridge.join();
			// Runs whatever the bridge call posted to the main thread; the picker dialog can only
			// be showing after this.
			StartAndSignInTest.idle(0);
			assertEquals(null, thrown[0]);
			assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
			// Dismissed so that the next host's check sees a picker opened by its own call, not
			// one left showing from this one.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	/**
	 * Polls done through the shared helper, which the whole class uses to wait for work the app
	 * finishes asynchronously.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		StartAndSignInTest.await(done);
	}

	/**
	 * Fails at once when the intent targets another screen, so a wrong navigation shows up here
	 * rather than as a cast or lookup error later. The intent must name an explicit component, or
	 * getComponent returns null and this throws.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs the activity through create, start and resume, so its views and first loads
		// are in place when it returns.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Consumes the intent. A second call returns the activity started after it, or null when there
	 * is none.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Hands done's result code and result intent to the caller as the answer to the intent
	 * started, which triggers the caller's result handling.
	 */
	private static void back(Activity to, Intent started, Activity done) {
		shadowOf(to).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Runs what from started for a result until it finishes, and hands the result back. */
	private static void runFor(Activity from, Class<? extends Activity> cls) throws Exception {
		// The order matters: take the intent, open its target, wait until that screen finishes
		// itself so its result is set, and only then deliver that result back.
		Intent in = next(from);
		Activity done = open(cls, in);
		await(done::isFinishing);
		back(from, in, done);
	}

	/**
	 * A 40x30 picture filled with one colour and encoded as PNG; the quality argument has no
	 * effect on the lossless format.
	 */
	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static File write(File f, byte[] data) throws Exception {
		// Files.write does not create missing folders, so the parent chain is made first.
		f.getParentFile().mkdirs();
		return Files.write(f.toPath(), data).toFile();
	}

	/** Calls the bridge method name of the page shown in host, as the page's script would. */
	private static void callPage(View host, String name, String args) throws Exception {
		// The host is a view group whose first child is the WebView; the bridge object is the one
		// registered on it under that interface name.
		Object bridge = shadowOf((WebView) ((android.view.ViewGroup) host).getChildAt(0)).getJavascriptInterface("__xwalk_NativeInterface");
		// The bridge class is not referenced here, so call(String, String) is found by reflection;
		// setAccessible lets the invoke go through when the method sits in a class this test
		// cannot otherwise reach.
		Method call = bridge.getClass().getMethod("call", String.class, String.class);
		call.setAccessible(true);
		// args is the JSON array text the page would pass, e.g. [] for no arguments.
		call.invoke(bridge, name, args);
	}

	/** The teaching tab's homework tile, as the app shows it after sign-in. */
	private HomeWorkNewActivity openListFromTeachTab() throws Exception {
		// A new main screen is built on each call, so each call also replaces the list and
		// controller kept in listShown.
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		AppStart.tap(main, R.id.tab_teach);
		View teach = null;
		// Keeps the view of the last TeachFragment found. If the tab shows none, teach stays null
		// and the grid lookup below throws.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			teach = f instanceof TeachFragment ? f.getView() : teach;
		}
		GridView grid = (GridView) teach.findViewById(R.id.gridView);
		// Position 2 of the teaching grid is the homework tile; the tap should start the list
		// screen, which the next assertion checks.
		AppStart.tapItem(grid, 2);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HomeWorkNewActivity.class.getName(), intent.getComponent().getClassName());
		listShown = Robolectric.buildActivity(HomeWorkNewActivity.class, intent).setup();
		HomeWorkNewActivity list = listShown.get();
		// The adapter is set once the list's first load comes back; rows can still be 0 at that
		// point when there is no homework.
		await(() -> list.mAdapter != null);
		return list;
	}

	private static int rows(HomeWorkNewActivity list) {
		// Returns 0 before the adapter exists, so await conditions can poll this from the very
		// start of a load.
		return list.mAdapter == null ? 0 : list.mAdapter.getCount();
	}

	/** Row i of the homework list as it shows on the screen. */
	private static View shownRow(HomeWorkNewActivity list, int i) {
		// Adapter positions leave out header views while list positions count them. With one
		// header, row 0 of the data is list position 1.
		ListView lv = (ListView) list.findViewById(R.id.lv_home_work_list);
		return AppStart.row(lv, i + lv.getHeaderViewsCount());
	}

	private static View row(HomeWorkNewActivity list, int i) {
		// Builds a fresh row straight from the adapter, with no view to reuse, so it does not
		// depend on what the ListView has laid out.
		return list.mAdapter.getView(i, null, (ListView) list.findViewById(R.id.lv_home_work_list));
	}

	private JSONArray kind(String name) {
		// The array is the store's own, so objects put into it are served on the app's next
		// request, and the app's writes show up here.
		return server.store.kind(name);
	}

	/** What the stand-in holds once student sid has handed in the first homework (the student app is outside). */
	private JSONObject reply(String sid) throws Exception {
		// Needs at least one homework_classes entry and links the reply to the first one. The
		// empty re_res marks the reply as not yet scored, and re_create is the current time in
		// seconds.
		String wkc = kind("homework_classes").getJSONObject(0).getString("wkc_id");
		JSONObject re = new JSONObject().put("re_id", "9").put("wkc_id", wkc).put("uid", sid).put("re_res", "")
				.put("re_create", String.valueOf(System.currentTimeMillis() / 1000)).put("files", new JSONArray());
		// The same object goes into the store and back to the caller, so fields a caller adds
		// afterwards are what the app reads.
		kind("homework_replies").put(re);
		return re;
	}

	/** Creates a text homework for class 2001 through the editor opened from the list's add button. */
	private HomeWorkNewActivity createFromList(String title) throws Exception {
		// Opens a new list first; its controller is the one listShown holds when the editor saves.
		HomeWorkNewActivity list = openListFromTeachTab();
		AppStart.tap(list, R.id.btn_add);
		HomeWorkNewEditActivity edit = open(HomeWorkNewEditActivity.class, shadowOf(list).getNextStartedActivity());
		ListView classes = (ListView) edit.findViewById(R.id.lvClass);
		// The class list fills asynchronously, and choosing a class before it has rows would tap
		// nothing.
		await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
		AppStart.tap(edit, R.id.ll_choice_class);
		// Opens the class chooser, then ticks the first class row.
		AppStart.tap(AppStart.row(classes, 0).findViewById(R.id.rl_content));
		((TextView) edit.findViewById(R.id.eTxtHomeworkTitle)).setText(title);
		((TextView) edit.findViewById(R.id.eTxtHomeWorkContent)).setText("第三课练习");
		// The title bar's right button saves. The editor finishes once the backend has replied,
		// which the next two lines wait for and check.
		AppStart.tap(edit, R.id.tv_right);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		// Pausing and resuming the list makes it load again, so the new homework appears without
		// reopening the screen.
		listShown.pause().resume();
		await(() -> rows(list) > 0);
		return list;
	}

	@Test
	public void createdHomeworkShowsInListFromTeachTab() throws Exception {
		HomeWorkNewActivity list = openListFromTeachTab();
		// With no homework yet, the list shows its empty-state tips.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ll_home_work_tips).getVisibility());
		// createFromList opens a second list through the teaching tab, so list is replaced by the
		// one that reloaded after saving.
		list = createFromList("口算");
		JSONObject work = kind("homeworks").getJSONObject(0);
		assertEquals("口算", work.getString("work_title"));
		assertEquals("2001", kind("homework_classes").getJSONObject(0).getString("wkc_class"));
		long expire = kind("homework_classes").getJSONObject(0).getLong("wkc_expire");
		// The default deadline lies more than six days ahead of now, checked in seconds.
		assertTrue(expire > System.currentTimeMillis() / 1000 + 6 * 86400);
		assertEquals(1, rows(list));
		View row = row(list, 0);
		assertEquals("口算", ((TextView) row.findViewById(R.id.title_text)).getText().toString());
		// No reply exists yet, so the status reads 0 of the class's 2 students.
		assertEquals("0/2", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
	}

	@Test
	public void remindReachesNotSubmittedStudentsOnly() throws Exception {
		createFromList("口算");
		// One of the two students has handed in, so the row's status changes to 1/2 once the list
		// is reopened.
		reply("3001");
		HomeWorkNewActivity list = openListFromTeachTab();
		View row = shownRow(list, 0);
		assertEquals("1/2", ((TextView) row.findViewById(R.id.status_text)).getText().toString());
		// Cleared so that a toast from an earlier step cannot satisfy the wait below.
		ShadowToast.reset();
		AppStart.tap(row.findViewById(R.id.btn_remind_to_send_hwork));
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(list.getString(R.string.remind_to_reply_homework), ShadowToast.getTextOfLatestToast());
		JSONObject remind = kind("homework_reminds").getJSONObject(0);
		// Only student 3002 is reminded: 3001 already has a reply, so it is left out of the
		// students array.
		assertEquals("[\"3002\"]", remind.getJSONArray("students").toString());
	}

	@Test
	public void listShowsTheClassChosenInItsTitle() throws Exception {
		// The first homework is moved to another author. The second homework, added next, belongs
		// to the same author but is sent to class 2002.
		storeHomework("0").put("work_author", "1002");
		kind("homeworks").put(new JSONObject().put("work_id", "9").put("work_title", "二班作业").put("work_type", "0")
				.put("work_author", "1002").put("work_needmark", "0").put("files", new JSONArray()));
		kind("homework_classes").put(new JSONObject().put("wkc_id", "10").put("wkc_work", "9").put("wkc_class", "2002")
				.put("wkc_date", "1700000000").put("wkc_expire", "1900000000"));
		// Signing in as the second teacher means the list holds both homeworks of that author
		// before any class is chosen.
		StartAndSignInTest.signIn("13800000002", "654321");
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) == 2);
		// Tapping the title opens the class chooser as a popup, which is read from the
		// application's latest popup window.
		AppStart.tap(list, R.id.rl_title);
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.class_choose_list);
		int pos = 0;
		// Walks the chooser's rows until the class named in the next check is found; the seeded
		// data must contain it, or getItem runs past the end.
		while (!"三年级二班".equals(((com.android.hht.superapp.entity.ClassInfo) classes.getAdapter().getItem(pos)).getClassName())) {
			pos++;
		}
		AppStart.tap(AppStart.row(classes, pos).findViewById(R.id.class_item_layout));
		// After choosing the class, only its homework is left in the list and the title shows that
		// class's name.
		await(() -> rows(list) == 1);
		assertEquals("二班作业", ((TextView) shownRow(list, 0).findViewById(R.id.title_text)).getText().toString());
		assertEquals("三年级二班", ((TextView) list.findViewById(R.id.tv_classname)).getText().toString());
	}

	@Test
	public void detailListsSubmittedAndNotSubmittedStudents() throws Exception {
		createFromList("口算");
		reply("3001");
		HomeWorkNewActivity list = openListFromTeachTab();
		// Tapping a text homework's row opens the new-style detail, whose student list starts on
		// the students who have submitted.
		AppStart.tap(shownRow(list, 0));
		HomeWorkNewDetailActivity detail = open(HomeWorkNewDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// The submitted list shows the student who replied; the wait ends once that name is row 0.
		await(() -> "王小明".equals(firstName(detail)));
		assertEquals("1" + detail.getString(R.string.have_submit), ((TextView) detail.findViewById(R.id.submit_text)).getText().toString());
		// Switching to the not-submitted tab changes the same list to the student without a reply.
		AppStart.tap(detail, R.id.unsubmit_text);
		await(() -> "赵小红".equals(firstName(detail)));
		assertEquals("1" + detail.getString(R.string.not_submit), ((TextView) detail.findViewById(R.id.unsubmit_text)).getText().toString());
	}

	/** The first name in the students' list now shown. */
	private static String firstName(Activity detail) {
		// Returns null until the view is a ListView with an adapter, so await can poll it while
		// the detail is still loading.
		View shown = detail.findViewById(R.id.lv_submit_info);
		ListView names = shown instanceof ListView ? (ListView) shown : null;
		// Row 0 is built straight from the adapter and its sender-name text is read from it.
		return names == null || names.getAdapter() == null ? null : ((TextView) names.getAdapter().getView(0, null, names)
				.findViewById(R.id.item_submit_homework_sendname)).getText().toString();
	}

	/** The correction report of the first homework, reached through its detail. */
	private Activity openReport() throws Exception {
		// Reaches the report the way a teacher does; a reply must exist so the submitted list has
		// a first name to wait for.
		HomeWorkNewActivity list = openListFromTeachTab();
		AppStart.tap(shownRow(list, 0));
		HomeWorkNewDetailActivity detail = open(HomeWorkNewDetailActivity.class, shadowOf(list).getNextStartedActivity());
		await(() -> "王小明".equals(firstName(detail)));
		AppStart.tap(detail, R.id.correct_report_rl);
		// The report is opened from the intent the detail started when its report area was tapped.
		return open(HomeWorkNewCorrectDetailActivity.class, shadowOf(detail).getNextStartedActivity());
	}

	/** The batch correction screen for the first homework, reached through its detail and report. */
	private HomeWorkNewCorrectListActivity openCorrection() throws Exception {
		Activity report = openReport();
		AppStart.tap(report, R.id.btn_new_correct);
		// The batch correction screen comes from the report's new-correction button.
		return open(HomeWorkNewCorrectListActivity.class, shadowOf(report).getNextStartedActivity());
	}

	@Test
	public void correctionScoresAndRecommends() throws Exception {
		createFromList("口算");
		reply("3001");
		HomeWorkNewCorrectListActivity correct = openCorrection();
		// The full-mark level writes re_res 100 to the first reply; the text colour of tv_right
		// changes once that is done.
		AppStart.tap(correct, R.id.rl_score_right_level);
		JSONObject re = kind("homework_replies").getJSONObject(0);
		TextView right = (TextView) correct.findViewById(R.id.tv_right);
		await(() -> right.getCurrentTextColor() == 0xFFED5765);
		assertEquals("100", re.optString("re_res"));
		// The score area opens a confirm dialog, and confirming it sets re_recommend to 1 on the
		// same reply object.
		AppStart.tap(correct, R.id.rl_score);
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		await(() -> re.optInt("re_recommend") == 1);
		assertEquals(1, re.optInt("re_recommend"));

		// a voice comment: held over a second, uploaded, then posted to the reply
		View hold = correct.findViewById(R.id.rel_record);
		// Brings the record button into a state where it takes touches before the press is sent.
		AppStart.reach(hold);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Held just over one second so the recording counts as a voice comment.
		Thread.sleep(1100);
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// The upload dialog is started for a result. Its result is delivered by hand after it
		// finishes, which adds the teacher's recording to the first entry.
		Intent upload = shadowOf(correct).getNextStartedActivityForResult().intent;
		Activity dialog = open(UploadWorkDialog.class, upload);
		await(dialog::isFinishing);
		shadowOf(correct).receiveResult(upload, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		await(() -> correct.mSubmitWorkInfoEntityList.get(0).teacherRecordPath.size() > 0);
		// The reply's first file is the uploaded recording, stored with type 3.
		assertEquals(3, re.getJSONArray("files").getJSONObject(0).getInt("hwf_type"));
		assertEquals(1, correct.mSubmitWorkInfoEntityList.get(0).teacherRecordPath.size());
	}

	@Test
	public void correctionOfMarkedWorkOpensOnSubmitListWithoutTools() throws Exception {
		createFromList("口算");
		// A reply that already has a score leaves no work left to mark.
		reply("3001").put("re_res", "100");
		HomeWorkNewCorrectListActivity correct = openCorrection();
		// all marked: the pager starts on the submit-list page, which has no grading tools
		assertEquals(View.GONE, correct.findViewById(R.id.rel_work_play_tools).getVisibility());
		assertEquals(View.GONE, correct.findViewById(R.id.tv_title_ok).getVisibility());
	}

	@Test
	public void activitiesListFromMeTabAndJoin() throws Exception {
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		// The Me tab's activities entry opens the activity list.
		AppStart.tap(main, R.id.tab_user);
		AppStart.tap(main, R.id.exercise_layout);
		ExerciseActivity exercises = open(ExerciseActivity.class, shadowOf(main).getNextStartedActivity());
		ListView lv = (ListView) exercises.findViewById(R.id.lv_activity);
		await(() -> lv.getAdapter() != null);
		// Position header-count is the first data row; it is built straight from the adapter.
		View item = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("暑期阅读计划", ((TextView) item.findViewById(R.id.tv_textFirst)).getText().toString());
		assertEquals(exercises.getString(R.string.student_submit), ((TextView) item.findViewById(R.id.tv_textThird)).getText().toString());

		// tapItem's position counts the list's header, so position 1 opens the first activity.
		AppStart.tapItem(lv, 1);
		ExerciseInfoActivity info = open(ExerciseInfoActivity.class, shadowOf(exercises).getNextStartedActivity());
		TextView join = (TextView) info.findViewById(R.id.btn_join);
		AppStart.tap(join);
		// The join button's text changes to the joined label once the backend accepts the join.
		await(() -> "已参加".equals(join.getText().toString()));
		assertEquals("7001", kind("proactive_joins").getJSONObject(0).getString("proactive_id"));
		// A second tap on a joined activity sends nothing, so the store still holds one join.
		AppStart.tap(join);
		assertEquals(1, kind("proactive_joins").length());
	}

	@Test
	public void homeworkHelperRowInMessagesOpensListAndIsRead() throws Exception {
		SuperActivity main = MessagesTest.signedInMain();
		// The homework helper's account id, used both as sender and to find its row in the recent
		// contacts.
		String helper = "10000_作业小助手_0";
		MessagesTest.text(helper, MessagesTest.ME, "王小明提交了作业");
		// Waits until the new message shows on the message screen, so the helper's row is in the
		// adapter.
		assertTrue(MessagesTest.await(main, () -> MessagesTest.screen(main).contains("王小明提交了作业")));
		ListView lv = (ListView) main.findViewById(R.id.lv_recent_contacts);
		int pos = 0;
		// Walks the rows until the helper's entry is found; the message sent above guarantees it
		// exists.
		while (!helper.equals(((com.android.hht.superapp.entity.IMMsgEntity) lv.getAdapter().getItem(pos)).getName())) {
			pos++;
		}
		AppStart.tapItem(lv, pos);
		open(HomeWorkNewActivity.class, shadowOf(main).getNextStartedActivity());
		// Opening the list from the helper's row marks that conversation as read.
		assertEquals(0, TIMManager.getInstance().getConversation(TIMConversationType.C2C, helper).getUnreadMessageNum());
	}

	@Test
	public void examHomeworkFromChatLoadsPageSignedInByCode() throws Exception {
		// chatType 1 with a group id opens a class group chat; classID and groupName are what the
		// chat passes on when sending homework.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatType", 1)
				.putExtra("groupID", "g2001").putExtra("classID", "2001").putExtra("groupName", "三年级一班");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, in).setup().get();
		AppStart.tap(chat, R.id.ll_media);
		AppStart.tap(chat, R.id.btn_send_work);
		HomeWorkSelectActivity select = open(HomeWorkSelectActivity.class, shadowOf(chat).getNextStartedActivity());
		AppStart.tap(select, R.id.homework_choice_exam);
		// The exam page is started only after the work code comes back from the backend, so the
		// wait polls without consuming the intent.
		await(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent exam = shadowOf(select).getNextStartedActivity();
		HomeWorkExamActivity page = open(HomeWorkExamActivity.class, exam);
		// The work code issued for the signed-in teacher (uid 1001) is the one the page URL
		// carries.
		JSONObject code = kind("workcodes").getJSONObject(0);
		assertEquals("1001", code.getString("uid"));
		WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(R.id.eHWOB_VIEW)).getChildAt(0);
		// The page's WebView is the first child of the host view, and its URL is the homework page
		// address with the classify route and the code.
		assertEquals(SuperConstants.HOMEWORK_PAGE_URL + "#/classify?code=" + code.getString("code"), shadowOf(web).getLastLoadedUrl());
		// the page's "back to the list" closes the page and the chooser
		callPage(page.findViewById(R.id.eHWOB_VIEW), "jumpWlist", "[]");
		// jumpWlist sets RESULT_OK on the page, and handing that result to the chooser makes the
		// chooser finish too.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		shadowOf(select).receiveResult(exam, Activity.RESULT_OK, shadowOf(page).getResultIntent());
		assertTrue(page.isFinishing() && select.isFinishing());
	}

	@Test
	public void previewReviewTopicBecomesHomework() throws Exception {
		HomeWorkSelectActivity select = Robolectric.buildActivity(HomeWorkSelectActivity.class).setup().get();
		// Preview-and-review opens a list of topics grouped by grade.
		AppStart.tap(select, R.id.homework_choice_preview_review);
		HomeWorkPreviewReviewActivity topics = open(HomeWorkPreviewReviewActivity.class, shadowOf(select).getNextStartedActivity());
		ListView lv = (ListView) topics.findViewById(R.id.lv_data);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals("三年级", ((TextView) topics.findViewById(R.id.tv_grade)).getText().toString());
		// Tapping the first group row opens it; after the main looper idles, its first topic
		// appears as row 1.
		AppStart.tap(AppStart.row(lv, 0).findViewById(R.id.rl_group));
		AppStart.idle(0);
		View topic = AppStart.row(lv, 1);
		assertEquals("两位数加法", ((TextView) topic.findViewById(R.id.tv_name)).getText().toString());
		AppStart.tap(topic.findViewById(R.id.rl_content));
		Activity detail = open(HomeWorkPreviewReviewDetailActivity.class, shadowOf(topics).getNextStartedActivity());
		// Sending the topic opens the editor with it already filled in, so only a class is chosen
		// before saving.
		AppStart.tap(detail, R.id.exam_send);
		HomeWorkNewEditActivity edit = open(HomeWorkNewEditActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView classes = (ListView) edit.findViewById(R.id.lvClass);
		await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0);
		AppStart.tap(edit, R.id.ll_choice_class);
		AppStart.tap(AppStart.row(classes, 0).findViewById(R.id.rl_content));
		AppStart.tap(edit, R.id.tv_right);
		StartAndSignInTest.awaitReply(edit);
		JSONObject work = kind("homeworks").getJSONObject(0);
		// A homework saved from a topic gets work_type 4, and its work_desc joins the topic id and
		// name with an underscore.
		assertEquals("4", work.getString("work_type"));
		assertEquals("3101_两位数加法", work.getString("work_desc"));
	}

	/** A homework of kind type for class 2001, as the exam page or the editor leaves it in the stand-in. */
	private JSONObject storeHomework(String type) throws Exception {
		// Fixed ids: work 7 and class link 8. Tests and pages refer to these numbers, e.g. the
		// statistics URL path 8/66 and the markqwork arguments.
		JSONObject work = new JSONObject().put("work_id", "7").put("work_title", "看视频").put("work_type", type)
				.put("work_author", "1001").put("work_needmark", "0").put("files", new JSONArray());
		kind("homeworks").put(work);
		// Dates are seconds. The expiry lies far after the start, so the homework counts as still
		// open.
		kind("homework_classes").put(new JSONObject().put("wkc_id", "8").put("wkc_work", "7").put("wkc_class", "2001")
				.put("wkc_date", "1700000000").put("wkc_expire", "1900000000"));
		// Returned live, so callers can change fields such as files or author before the app loads
		// them.
		return work;
	}

	@Test
	public void previewReviewDetailShowsClassResultAndOneStudent() throws Exception {
		storeHomework("4");
		// 3001's reply carries the result fields the preview-review detail shows: rate,
		// proficiency, comment and time. A timespan of 150 is shown as 2.
		reply("3001").put("percent", 80).put("compdesc", "熟练").put("desc", "认真").put("timespan", 150);
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) > 0);
		AppStart.tap(shownRow(list, 0));
		HomeWorkDetailActivity detail = open(HomeWorkDetailActivity.class, shadowOf(list).getNextStartedActivity());
		TextView rate = (TextView) detail.findViewById(R.id.correct_rate_text_id);
		// The rate is shown with a percent sign, so the wait ends when it reads 80%.
		await(() -> "80%".equals(rate.getText().toString()));
		assertEquals("熟练", ((TextView) detail.findViewById(R.id.proficiency_text_id)).getText().toString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.answer_time_text_id)).getText().toString());
		assertEquals("王小明", ((TextView) detail.findViewById(R.id.tv_submit_student_1)).getText().toString());
		AppStart.tap(detail, R.id.rl_submit_student_1);
		// The first submitted student's slot opens that student's answer screen, which shows the
		// comment from the reply.
		Activity answer = open(HomeWorkPreviewReviewAnswerActivity.class, shadowOf(detail).getNextStartedActivity());
		await(() -> "认真".equals(((TextView) answer.findViewById(R.id.tv_work_performance)).getText().toString()));
		// The not-submitted tab lists the one student without a reply.
		AppStart.tap(detail, R.id.unsubmit_text_id);
		assertEquals("赵小红", ((TextView) detail.findViewById(R.id.tv_home_work_preview_review_unsubmit_students)).getText().toString());
	}

	@Test
	public void videoHomeworkListsItsVideosAndOpensTheirStatistics() throws Exception {
		storeHomework("1");
		// Links video 66 to homework 7, and its app_name becomes the row title.
		kind("homework_videos").put(new JSONObject().put("hwv_id", "5").put("hw_videoid", "66").put("hwv_hwid", "7")
				.put("app_name", "分数的认识").put("hwv_note", "看完做题"));
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) > 0);
		AppStart.tap(shownRow(list, 0));
		HomeWorkVideoDetailActivity detail = open(HomeWorkVideoDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// Waits for exactly one video row, the one seeded above.
		await(() -> detail.mAdapter != null && detail.mAdapter.getCount() == 1);
		ListView videos = (ListView) detail.findViewById(R.id.homework_video_listview);
		View video = AppStart.row(videos, videos.getHeaderViewsCount());
		assertEquals("分数的认识", ((TextView) video.findViewById(R.id.tv_name)).getText().toString());
		AppStart.tap(video.findViewById(R.id.ll_item_video));
		Activity stats = open(WorkvideoanalysisActivity.class, shadowOf(detail).getNextStartedActivity());
		WebView web = (WebView) ((android.view.ViewGroup) stats.findViewById(R.id.xWalkView_video)).getChildAt(0);
		// The statistics route is built from the class link id 8 and the video id 66.
		assertEquals("file:///android_asset/index.html#/statisticsv/8/66", shadowOf(web).getLastLoadedUrl());
		// The page is loaded from the app's assets, so the asset must exist and not be empty.
		assertTrue(stats.getAssets().open("index.html").read() > 0);
		// the page plays a student's recording full screen
		callPage(stats.findViewById(R.id.xWalkView_video), "playvedio", "[\"http://example.com/v.mp4\"]");
		Activity play = open(PlayVedioActivity.class, shadowOf(stats).getNextStartedActivity());
		// The video screen plays the URL the page passed.
		assertEquals("http://example.com/v.mp4", shadowOf((android.widget.VideoView) play.findViewById(R.id.vv_play_vedio)).getVideoURIString());
	}

	@Test
	public void examHomeworkListsItsQuestionsAndOpensTheAnswers() throws Exception {
		storeHomework("2");
		// Links question 41 to homework 7.
		kind("homework_questions").put(new JSONObject().put("hwe_id", "3").put("hwe_questionid", "41").put("hwe_hwid", "7"));
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) > 0);
		ListView works = (ListView) list.findViewById(R.id.lv_home_work_list);
		// The exam homework is opened through the row's item area rather than the whole row.
		AppStart.tap(AppStart.row(works, works.getHeaderViewsCount()).findViewById(R.id.rl_item));
		HomeWorkExamDetailActivity detail = open(HomeWorkExamDetailActivity.class, next(list));
		ListView questions = (ListView) detail.findViewById(R.id.lv_exam_questions);
		AppStart.tapItem(questions, 0);
		assertEquals("第1题", ((TextView) AppStart.row(questions, 0)).getText().toString());
		Activity answers = open(WorkdetailActivity.class, next(detail));
		WebView web = (WebView) ((ViewGroup) answers.findViewById(R.id.workdetail_webview)).getChildAt(0);
		// The answers route is built from the class link id 8 and the question id 41.
		assertEquals("file:///android_asset/index.html#/workdetail/8/41", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void questionBankOpensExamPaperThatRefreshesTheList() throws Exception {
		HomeWorkNavigationActivity guide = Robolectric.buildActivity(HomeWorkNavigationActivity.class).setup().get();
		// The guide's content button leads to the same chooser used from chats.
		AppStart.tap(guide, R.id.btn_content);
		HomeWorkSelectActivity select = open(HomeWorkSelectActivity.class, shadowOf(guide).getNextStartedActivity());
		// The question bank, like the exam choice, starts its page only after a work code arrives.
		AppStart.tap(select, R.id.homework_choice_libraries);
		await(() -> shadowOf(select).peekNextStartedActivity() != null);
		Intent in = shadowOf(select).getNextStartedActivity();
		ExamActivity exam = open(ExamActivity.class, in);
		WebView web = (WebView) ((android.view.ViewGroup) exam.findViewById(R.id.activity_main_webview)).getChildAt(0);
		String code = kind("workcodes").getJSONObject(0).getString("code");
		// The question bank loads the cepsimple route with the code just issued.
		assertEquals(SuperConstants.HOMEWORK_PAGE_URL + "#/cepsimple?code=" + code, shadowOf(web).getLastLoadedUrl());
		// the page's date field: the picker opens and the date picked goes back to the page
		callPage(exam.findViewById(R.id.activity_main_webview), "secDate", "[\"" + (System.currentTimeMillis() / 1000 + 86400) + "\"]");
		StartAndSignInTest.idle(0);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		StartAndSignInTest.idle(0);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:secDateCallback('"));
		callPage(exam.findViewById(R.id.activity_main_webview), "jumpWlist", "[]");
		// jumpWlist leaves a session flag so the homework list reloads the next time it shows.
		assertEquals(Boolean.TRUE, com.android.hht.superapp.util.Session.getSession().get("isRefreshHomeWorkList"));
		// Delivering the page's result to the chooser finishes both screens.
		shadowOf(select).receiveResult(in, Activity.RESULT_OK, shadowOf(exam).getResultIntent());
		assertTrue(exam.isFinishing() && select.isFinishing());
	}

	@Test
	public void examPageGradesOneQuestion() throws Exception {
		storeHomework("5");
		// The reply carries question id 31 and one file, so the exam page's mark call can find it.
		reply("3001").put("qid", "31").getJSONArray("files").put(new JSONObject().put("hwf_id", "41")
				.put("hwf_type", 3).put("hwf_path", "/work/3001/").put("hwf_url", server.baseUrl() + "files/work/3001/a.jpg"));
		HomeWorkSelectActivity select = Robolectric.buildActivity(HomeWorkSelectActivity.class).setup().get();
		AppStart.tap(select, R.id.homework_choice_exam);
		await(() -> shadowOf(select).peekNextStartedActivity() != null);
		HomeWorkExamActivity page = open(HomeWorkExamActivity.class, shadowOf(select).getNextStartedActivity());
		// The arguments match the seeded data: work type 5, class link 8 and question 31.
		callPage(page.findViewById(R.id.eHWOB_VIEW), "markqwork", "[\"5\",\"8\",\"31\"]");
		await(() -> shadowOf(page).peekNextStartedActivity() != null);
		HomeWorkNewCorrectListActivity correct = open(HomeWorkNewCorrectListActivity.class, shadowOf(page).getNextStartedActivity());
		// Both students of the class get an entry; the title shows the student who replied.
		assertEquals(2, correct.mSubmitWorkInfoEntityList.size());
		assertTrue(((TextView) correct.findViewById(R.id.tv_title_content)).getText().toString().contains("王小明"));
		// The half level writes 50 to the reply's re_res.
		AppStart.tap(correct, R.id.rl_score_half_level);
		JSONObject re = kind("homework_replies").getJSONObject(0);
		await(() -> "50".equals(re.optString("re_res")));
		assertEquals("50", re.optString("re_res"));
	}

	@Test
	public void reportListsStudentsOfAScoreBand() throws Exception {
		createFromList("口算");
		reply("3001").put("re_res", "100");
		Activity report = openReport();
		TextView full = (TextView) report.findViewById(R.id.tv_work_item_score_100);
		// The full-mark band counts the one scored reply, shown with the counter suffix.
		await(() -> "1人".equals(full.getText().toString()));
		// Tapping the band opens its detail once the band's students have loaded.
		AppStart.tap(report, R.id.rl_work_item_score_100);
		await(() -> shadowOf(report).peekNextStartedActivity() != null);
		Activity band = open(HomeWorkScoreDetailActivity.class, shadowOf(report).getNextStartedActivity());
		assertEquals("共1人", ((TextView) band.findViewById(R.id.score_title)).getText().toString());
		GridView people = (GridView) band.findViewById(R.id.people_list);
		// The band's people grid lists the student who scored full marks.
		assertTrue(MessagesTest.withText(people.getAdapter().getView(0, null, people), "王小明") != null);
	}

	@Test
	public void typeFourMenuSendsToAnotherClassAndMovesDeadline() throws Exception {
		storeHomework("4");
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) > 0);
		AppStart.tap(shownRow(list, 0));
		HomeWorkDetailActivity detail = open(HomeWorkDetailActivity.class, shadowOf(list).getNextStartedActivity());
		// The menu acts on the homework's classes, so it waits until they have loaded.
		await(() -> !detail.mClassInfoList.isEmpty());
		AppStart.tap(detail, R.id.tv_title_bar_left);
		// moreWindow is created by the menu tap, so it is read only after that tap.
		View menu = detail.moreWindow.getContentView();
		AppStart.tap(menu.findViewById(R.id.sendtoclas_id));
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(SelectClassActivity.class.getName(), pick.getComponent().getClassName());
		// Choosing class 2002 sends the same homework there, which adds a second class link.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("SelectClassActivity.selectedID", "2002"));
		await(() -> kind("homework_classes").length() == 2);
		assertEquals("2002", kind("homework_classes").getJSONObject(1).getString("wkc_class"));
		AppStart.tap(detail, R.id.tv_title_bar_left);
		AppStart.tap(menu.findViewById(R.id.changetime_id));
		// The deadline menu item shows a date picker as the latest dialog.
		android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 0 is January; the assertion formats the stored
		// expiry back into that same day.
		picker.updateDate(2030, 0, 15);
		picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		JSONObject wkc = kind("homework_classes").getJSONObject(0);
		// The stored expiry changes from the seeded value once the backend accepts the new
		// deadline.
		await(() -> !"1900000000".equals(wkc.optString("wkc_expire")));
		assertEquals("2030-01-15", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(wkc.getLong("wkc_expire") * 1000)));
	}

	/** Homework 7 for class 2001 with files named as given (bytes held by the upload stand-in), or 3001's reply with them. */
	private HomeWorkNewDetailActivity detailOf(boolean reply, String... names) throws Exception {
		// Each name gets an attachment entry whose id is 4 followed by its index, e.g. 40 and 41
		// for two names, and type 2.
		JSONArray files = new JSONArray();
		for (String n : names) {
			files.put(new JSONObject().put("hwf_id", "4" + files.length()).put("hwf_type", 2).put("hwf_path", "/work/7/")
					.put("hwf_url", server.baseUrl() + "files/work/work/7/" + Uri.encode(n)));
			// A .png name gets a PNG picture and any other name gets the UTF-8 text bytes, so
			// downloads can be checked by content.
			server.putFile("work/work/7/" + n, n.endsWith(".png") ? png(0xFF3366CC) : "第一题".getBytes("UTF-8"));
		}
		JSONObject work = storeHomework("0");
		// With reply true, the files belong to 3001's reply together with its text; otherwise they
		// are the homework's own attachments.
		if (reply) {
			reply("3001").put("hwa_content", "见附图").put("files", files);
		} else {
			work.put("files", files);
		}
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) == 1);
		AppStart.tap(shownRow(list, 0));
		HomeWorkNewDetailActivity detail = open(HomeWorkNewDetailActivity.class, next(list));
		// With a reply, waits until the submitted list is a ListView with an adapter; without one,
		// returns at once.
		await(() -> !reply || detail.findViewById(R.id.lv_submit_info) instanceof ListView
				&& ((ListView) detail.findViewById(R.id.lv_submit_info)).getAdapter() != null);
		return detail;
	}

	/** The answer list of the page shown, once its files are downloaded. */
	private static ListView answerOf(Activity page) throws Exception {
		// Opening an answer or correction page starts the download dialog; the answer list fills
		// only after that dialog's result comes back.
		runFor(page, DownloadWorkDialog.class);
		ListView lv = (ListView) page.findViewById(R.id.lv_work_answer_list);
		await(() -> lv.getAdapter() != null);
		return lv;
	}

	@Test
	public void homeworkIsSentWithPhotoPictureFileAndVoice() throws Exception {
		HomeWorkNewActivity list = openListFromTeachTab();
		AppStart.tap(list, R.id.btn_add);
		HomeWorkNewEditActivity edit = open(HomeWorkNewEditActivity.class, next(list));
		ListView classes = (ListView) edit.findViewById(R.id.lvClass);
		// Waits only for an adapter, because choosing the first class below needs its row.
		await(() -> classes.getAdapter() != null);
		AppStart.tap(edit, R.id.ll_choice_class);
		AppStart.tap(AppStart.row(classes, 0).findViewById(R.id.rl_content));

		AppStart.tap(edit, R.id.grapHomeWork);
		Intent camera = next(edit);
		// The camera result is simulated by writing a PNG to the output path the editor asked for,
		// then returning RESULT_OK with no data.
		write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png(0xFF00FF00));
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);

		// The gallery picker lists external storage, so a picture is placed where pickFirstPicture
		// will find it.
		write(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/a.png"), png(0xFFFF0000));
		AppStart.tap(edit, R.id.picHomework);
		ClassCircleTest.pickFirstPicture(edit);

		write(new File(AppStart.pickerRoot(), "讲义.txt"), "第一题".getBytes("UTF-8"));
		AppStart.tap(edit, R.id.fileHomework);
		Intent toFiles = next(edit);
		SelectFileActivity files = open(SelectFileActivity.class, toFiles);
		ListView lv = (ListView) files.findViewById(R.id.listview);
		// Every file row is checked and only the one with the seeded name is ticked.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if ("讲义.txt".equals(((TextView) row.findViewById(R.id.name_tv)).getText().toString())) {
				row.findViewById(R.id.check_box).performClick();
			}
		}
		AppStart.tap(files, R.id.tv_send);
		back(edit, toFiles, files);

		AppStart.tap(edit, R.id.voiceHomework);
		Intent toRecord = next(edit);
		HomeWorkRecordActivity record = open(HomeWorkRecordActivity.class, toRecord);
		AppStart.tap(record, R.id.record_status);
		long start = System.currentTimeMillis();
		// Records for just over 600 ms before the second tap stops it.
		await(() -> System.currentTimeMillis() - start > 600);
		AppStart.tap(record, R.id.record_status);
		back(edit, toRecord, record);

		AppStart.tap(edit, R.id.tv_right);
		// Saving starts the upload dialog for a result; the editor sends the homework only after
		// that result.
		runFor(edit, UploadWorkDialog.class);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		JSONArray stored = server.store.kind("homeworks").getJSONObject(0).getJSONArray("files");
		// Files are stored in the order they were added: camera photo, gallery picture, document,
		// then voice, so index 1 is the gallery picture.
		assertTrue(stored.getJSONObject(1).getString("hwf_url").endsWith("/a.png"));
		// The document's URL serves the same UTF-8 bytes that were picked.
		assertEquals("第一题", new String(new URL(stored.getJSONObject(2).getString("hwf_url")).openStream().readAllBytes(), "UTF-8"));
		// The voice file is stored with a recorded length of at least one.
		assertTrue(stored.getJSONObject(3).getInt("hwf_length") >= 1);
		HomeWorkNewActivity again = openListFromTeachTab();
		await(() -> rows(again) == 1);
		// The reloaded list entry carries all four attachments.
		assertEquals(4, ((WorkInfoEntity) again.mAdapter.getItem(0)).strAttachmentFilePath.size());
	}

	@Test
	public void detailMenuEditsWithOwnTitleAndFilesOnce() throws Exception {
		HomeWorkNewDetailActivity detail = detailOf(false, "a.png", "讲义.txt");
		// Downloading first makes the attachments local, so the editor opened from the menu starts
		// with them.
		runFor(detail, DownloadWorkDialog.class);
		AppStart.tap(detail, R.id.public_btn);
		AppStart.tap(detail.moreWindow.getContentView().findViewById(R.id.modify_finish_time));
		// The finish-time item shows a date picker; it is dismissed without a choice.
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		AppStart.tap(detail, R.id.public_btn);
		AppStart.tap(detail.moreWindow.getContentView().findViewById(R.id.modify));
		HomeWorkNewEditActivity edit = open(HomeWorkNewEditActivity.class, next(detail));
		// The editor opens with the homework's own title.
		assertEquals("看视频", ((TextView) edit.findViewById(R.id.eTxtHomeworkTitle)).getText().toString());
		ListView classes = (ListView) edit.findViewById(R.id.lvClass);
		await(() -> classes.getAdapter() != null);
		AppStart.tap(edit, R.id.tv_right);
		runFor(edit, UploadWorkDialog.class);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		JSONObject work = kind("homeworks").getJSONObject(0);
		assertEquals("看视频", work.getString("work_title"));
		// Saving an unchanged edit keeps the two attachments rather than adding them a second
		// time.
		assertEquals(2, work.getJSONArray("files").length());
	}

	@Test
	public void detailDownloadsAttachmentsAndOpensThem() throws Exception {
		HomeWorkNewDetailActivity detail = detailOf(false, "a.png", "讲义.txt");
		runFor(detail, DownloadWorkDialog.class);
		// Downloads go under WORK_DATA_PATH followed by the path from the file's URL.
		File doc = new File(SuperConstants.WORK_DATA_PATH + "/work/7/讲义.txt");
		assertEquals("第一题", new String(Files.readAllBytes(doc.toPath()), "UTF-8"));
		ViewGroup strip = (ViewGroup) detail.findViewById(R.id.ll_files);
		// One strip child per attachment.
		assertEquals(2, strip.getChildCount());
		AppStart.tap(strip.getChildAt(1));
		Intent view = next(detail);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Tapping the document opens the downloaded file by its local path.
		assertEquals(doc.getPath(), view.getData().getPath());
	}

	@Test
	public void studentsAnswerShowsPictureAndText() throws Exception {
		HomeWorkNewDetailActivity detail = detailOf(true, "a.png");
		ListView names = (ListView) detail.findViewById(R.id.lv_submit_info);
		// Tapping the student's row opens that student's answer.
		AppStart.tap(AppStart.row(names, 0).findViewById(R.id.item_layout));
		HomeWorkNewAnswerActivity answer = open(HomeWorkNewAnswerActivity.class, next(detail));
		ListView lv = answerOf(answer);
		// The picture comes first and the reply text second.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(((HomeWorkAttachmentEntity) lv.getAdapter().getItem(0)).path.endsWith("/work/7/a.png"));
		assertEquals("见附图", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_answer_txt)).getText().toString());
	}

	/** The correction screen for 3001's picture a.png (a blue upright page), past its guide, its board ready to draw on. */
	private HomeWorkNewCorrectPicActivity correctPicture() throws Exception {
		HomeWorkNewDetailActivity detail = detailOf(true, "a.png");
		// A 20x40 page, taller than wide, replaces a.png, so rotating it can be detected from the
		// marked picture's shape.
		Bitmap page = Bitmap.createBitmap(20, 40, Bitmap.Config.ARGB_8888);
		page.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		page.compress(Bitmap.CompressFormat.PNG, 100, out);
		server.putFile("work/work/7/a.png", out.toByteArray());
		AppStart.tap(detail, R.id.correct_report_rl);
		Activity report = open(HomeWorkNewCorrectDetailActivity.class, next(detail));
		AppStart.tap(report, R.id.btn_new_correct);
		HomeWorkNewCorrectListActivity shown = open(HomeWorkNewCorrectListActivity.class, next(report));
		answerOf(shown);
		AppStart.tap(shown, R.id.btn_correct_histroy);
		HomeWorkNewCorrectPicActivity pic = open(HomeWorkNewCorrectPicActivity.class, next(shown));
		// tv_ok dismisses the guide shown over the board.
		AppStart.tap(pic, R.id.tv_ok);
		// surfaceCreated is called directly with the board's own holder before any stroke, so the
		// board is ready to draw.
		board(pic).surfaceCreated(board(pic).getHolder());
		return pic;
	}

	private static AnnotateView board(Activity pic) {
		// The board is the first child of the edit area.
		return (AnnotateView) ((ViewGroup) pic.findViewById(R.id.ll_edit)).getChildAt(0);
	}

	/** One finger drawn across the board from (x, y) to (x + dx, y + dy). */
	private static void stroke(AnnotateView board, float x, float y, float dx, float dy) {
		// Seven events: DOWN at the start, five MOVEs, UP at the end, each a sixth of the way
		// further. For dx 40 the x values step by 6.67 up to x + 40; event time is the step
		// number.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			board.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x + dx * i / 6, y + dy * i / 6, 0));
		}
	}

	/** Two fingers at (x, y) and (x + gap, y). */
	private static MotionEvent twoFingers(int action, float x, float y, float gap) {
		// Pointer ids 0 and 1, both fingers, with the second placed gap pixels to the right of the
		// first at the same height.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i].x = x + gap * i;
			at[i].y = y;
		}
		// Two pointers, no meta or button state, precision 1 on both axes.
		return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void secondFingerBesideTheEraserEndsItsStroke() throws Exception {
		HomeWorkNewCorrectPicActivity pic = correctPicture();
		AnnotateView board = board(pic);
		AppStart.tap(pic, R.id.iv_erase);
		float x = board.getWidth() / 2f, y = board.getHeight() / 2f;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, x + 10, y, 0));
		// POINTER_DOWN with index 1 in the pointer-index bits, so the second finger goes down
		// while the eraser stroke is running.
		board.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 10, y, 3));
		board.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x + 20, y, 3));
		board.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x + 20, y, 3));
		// There is no assertion; the test passes when the whole sequence is handled without an
		// exception.
		board.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, x + 20, y, 0));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void strokeAfterRotatingKeepsThePictureTurned() throws Exception {
		HomeWorkNewCorrectPicActivity pic = correctPicture();
		AnnotateView board = board(pic);
		float x = board.getWidth() / 2f, y = board.getHeight() / 2f;
		// A horizontal red stroke across the middle, then a turn of the picture, then a vertical
		// stroke.
		stroke(board, x - 20, y, 40, 0);
		AppStart.tap(pic, R.id.iv_rotate);
		stroke(board, x, y - 20, 0, 40);
		Bitmap marked = board.getCorrectPic();
		// The upright 20x40 page comes out wider than tall, so the turn survived the second
		// stroke.
		assertTrue(marked.getWidth() > marked.getHeight());
		assertTrue(red(marked));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eraserAfterRotatingRestoresTheTurnedPicture() throws Exception {
		HomeWorkNewCorrectPicActivity pic = correctPicture();
		AnnotateView board = board(pic);
		// Strokes start 20 pixels in from the left at half height.
		float x = 20, y = board.getHeight() / 2f;
		AppStart.tap(pic, R.id.iv_erase);
		stroke(board, x, y, 20, 0);
		AppStart.tap(pic, R.id.iv_rotate);
		AppStart.tap(pic, R.id.iv_erase);
		stroke(board, x, y, 20, 0);
		AppStart.tap(pic, R.id.iv_erase);
		stroke(board, x, y, 20, 0);
		Bitmap marked = board.getCorrectPic();
		// The board centres the picture, so a board point maps to a picture pixel by subtracting
		// half the size difference on each axis. The point at the middle of the stroke must match
		// the picture's centre pixel.
		assertEquals(marked.getPixel(marked.getWidth() / 2, marked.getHeight() / 2), marked.getPixel((int) x + 10 - (board.getWidth() - marked.getWidth()) / 2, (int) y - (board.getHeight() - marked.getHeight()) / 2));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void markedPictureIsUploadedAndShownInCorrection() throws Exception {
		ListView lv = markFirstPicture(detailOf(true, "a.png"));
		// The marked copy is stored under the first reply file's mark array.
		JSONObject mark = server.store.kind("homework_replies").getJSONObject(0).getJSONArray("files").getJSONObject(0)
				.getJSONArray("mark").getJSONObject(0);
		// Both the uploaded mark and the local file the answer list shows must contain red.
		assertTrue(red(BitmapFactory.decodeStream(new URL(mark.getString("hwf_url")).openStream())));
		assertTrue(red(BitmapFactory.decodeFile(((HomeWorkAttachmentEntity) lv.getAdapter().getItem(0)).path)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void markedPictureAfterAFileThatFailedToDownloadKeepsItsPlace() throws Exception {
		HomeWorkNewDetailActivity detail = detailOf(true, "gone.png", "a.png");
		// Null bytes for gone.png make its download fail.
		server.putFile("work/work/7/gone.png", null);
		ListView lv = markFirstPicture(detail);
		// The failed file takes no row: the marked picture stays first and the reply text second.
		assertEquals(2, lv.getAdapter().getCount());
		assertTrue(red(BitmapFactory.decodeFile(((HomeWorkAttachmentEntity) lv.getAdapter().getItem(0)).path)));
		assertEquals("见附图", ((HomeWorkAttachmentEntity) lv.getAdapter().getItem(1)).content);
	}

	/** Marks the first picture on disk of the reply shown by detail in red and sends it; the answer list is then reloaded. */
	private ListView markFirstPicture(HomeWorkNewDetailActivity detail) throws Exception {
		AppStart.tap(detail, R.id.correct_report_rl);
		Activity report = open(HomeWorkNewCorrectDetailActivity.class, next(detail));
		AppStart.tap(report, R.id.btn_new_correct);
		// Kept as a controller, so the correction list can be paused and resumed to reload after
		// the upload.
		ActivityController<HomeWorkNewCorrectListActivity> shown = Robolectric.buildActivity(HomeWorkNewCorrectListActivity.class, next(report)).setup();
		ListView lv = answerOf(shown.get());
		AppStart.tap(shown.get(), R.id.btn_correct_histroy);
		HomeWorkNewCorrectPicActivity pic = open(HomeWorkNewCorrectPicActivity.class, next(shown.get()));
		AppStart.tap(pic, R.id.tv_ok);
		AnnotateView board = (AnnotateView) ((ViewGroup) pic.findViewById(R.id.ll_edit)).getChildAt(0);
		board.surfaceCreated(board.getHolder());
		// The stroke runs from a quarter to three quarters of the board width at half height: x +
		// x*i/3 reaches 3x at step 6.
		float x = board.getWidth() / 4f, y = board.getHeight() / 2f;
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			board.dispatchTouchEvent(MotionEvent.obtain(0, i, action, x + x * i / 3, y, 0));
		}
		// Submitting starts the upload dialog once the marked picture is ready, which the wait
		// covers.
		AppStart.tap(pic, R.id.tv_submit);
		await(() -> shadowOf(pic).peekNextStartedActivity() != null);
		runFor(pic, UploadWorkDialog.class);
		// The picture screen closes after the upload result is handed back.
		await(pic::isFinishing);
		assertTrue(pic.isFinishing());
		// Resuming reloads the answers, and the same ListView object then shows the marked
		// picture.
		shown.pause().resume();
		return lv;
	}

	/** Whether the picture holds the pen's red (the pictures given are blue). */
	private static boolean red(Bitmap b) {
		// Scans every pixel row by row: i % width gives the column and i / width the row.
		for (int i = 0; i < b.getWidth() * b.getHeight(); i++) {
			int c = b.getPixel(i % b.getWidth(), i / b.getWidth());
			// Strongly red with little green and blue; the blue pages used here never pass this
			// test.
			if (Color.red(c) > 200 && Color.green(c) < 80 && Color.blue(c) < 80) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void editKeepsTheWorkOffAClassWhoseIdIsPartOfItsClassId() throws Exception {
		// Class 200 belongs to the same teacher, and its id is the start of class 2001's id.
		server.store.classes.put(new JSONObject().put("id", "200").put("name", "三年级三班").put("school_id", "501")
				.put("school_name", "实验小学").put("years", "2016").put("teacher_uid", "1001").put("teachers", new JSONArray()));
		// A text homework for class 2001 with no attachments.
		HomeWorkNewDetailActivity detail = detailOf(false);
		AppStart.tap(detail, R.id.public_btn);
		AppStart.tap(detail.moreWindow.getContentView().findViewById(R.id.modify));
		HomeWorkNewEditActivity edit = open(HomeWorkNewEditActivity.class, next(detail));
		ListView classes = (ListView) edit.findViewById(R.id.lvClass);
		await(() -> classes.getAdapter() != null);
		((TextView) edit.findViewById(R.id.eTxtHomeWorkContent)).setText("第三课练习");
		AppStart.tap(edit, R.id.tv_right);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		// Saving leaves exactly one class link, still for 2001, so the prefix class was not added.
		assertEquals(1, kind("homework_classes").length());
		assertEquals("2001", kind("homework_classes").getJSONObject(0).getString("wkc_class"));
	}

	@Test
	public void detailListsEveryStudentWhoHasNotSubmitted() throws Exception {
		storeHomework("0");
		HomeWorkNewActivity list = openListFromTeachTab();
		await(() -> rows(list) == 1);
		// The detail is opened with the list entity directly, as a list screen opens it.
		Intent in = new Intent(list, HomeWorkDetailActivity.class).putExtra("detail", (WorkInfoEntity) list.mAdapter.getItem(0))
				.putExtra("isList", true).putExtra("isPreviewReview", false);
		HomeWorkDetailActivity detail = open(HomeWorkDetailActivity.class, in);
		AppStart.tap(detail, R.id.unsubmit_text_id);
		await(() -> detail.findViewById(R.id.tv_home_work_preview_review_unsubmit_students) != null);
		// Both students of the class are named, comma-separated, since neither has replied.
		assertEquals("王小明, 赵小红", ((TextView) detail.findViewById(R.id.tv_home_work_preview_review_unsubmit_students)).getText().toString());
	}

	@Test
	public void recorderErrorEndsTheRecordingSoTheNextTapStartsAgain() throws Exception {
		HomeWorkRecordActivity record = Robolectric.buildActivity(HomeWorkRecordActivity.class).setup().get();
		AppStart.tap(record, R.id.record_status);
		// The recorder is private, so it is read by reflection to fire its error listener.
		java.lang.reflect.Field recorder = HomeWorkRecordActivity.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		android.media.MediaRecorder mr = (android.media.MediaRecorder) recorder.get(record);
		// An unknown recorder error while recording.
		shadowOf(mr).getErrorListener().onError(mr, android.media.MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		AppStart.tap(record, R.id.record_status);
		assertFalse(record.isFinishing());
		// The next tap starts a new recording: the screen stays open and the hint shows the stop
		// prompt.
		assertEquals(record.getString(R.string.speak_ending), ((TextView) record.findViewById(R.id.speak_hint)).getText().toString());
	}

	@Test
	public void recordingThatCannotStartOrWhoseScreenClosesLeavesNoRecorderRunning() throws Exception {
		File dir = new File(com.android.hht.superapp.im.Constant.PPT_CACHE_DIR);
		// Emptied first, because File.delete fails on a folder that still has files in it.
		File[] old = dir.listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
		dir.delete();
		dir.getParentFile().mkdirs();
		// A plain file where the recordings folder should be keeps the recording from starting.
		assertTrue("a file where the recordings' folder goes", dir.createNewFile());
		ActivityController<HomeWorkRecordActivity> c = Robolectric.buildActivity(HomeWorkRecordActivity.class).setup();
		HomeWorkRecordActivity record = c.get();
		TextView hint = (TextView) record.findViewById(R.id.speak_hint);
		AppStart.tap(record, R.id.record_status);
		// The failed start leaves the hint on its idle text and shows the error toast.
		assertEquals(record.getString(R.string.speak), hint.getText().toString());
		assertEquals(record.getString(R.string.record_erro), ShadowToast.getTextOfLatestToast());
		// With the file removed, the next tap can start recording.
		dir.delete();
		AppStart.tap(record, R.id.record_status);
		assertEquals(record.getString(R.string.speak_ending), hint.getText().toString());
		java.lang.reflect.Field recorder = HomeWorkRecordActivity.class.getDeclaredField("mRecorder");
		recorder.setAccessible(true);
		android.media.MediaRecorder mr = (android.media.MediaRecorder) recorder.get(record);
		// Closing the screen while recording must release the recorder.
		c.pause().stop().destroy();
		assertEquals(org.robolectric.shadows.ShadowMediaRecorder.STATE_RELEASED, shadowOf(mr).getState());
	}
}
