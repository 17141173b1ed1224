/*
 * Robolectric tests that drive the class-notice and leave-note screens against a local backend
 * started from fixed starting data. Each test gets a fresh server and a signed-in teacher from
 * startServer, and the server is stopped in stopServer. sendNotice fills in and sends the create
 * screen. The tests then check what the server stored through its store, and what the list, detail
 * and leave screens show, using the await, items, row and shown helpers.
 */
package com.android.hht.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.entity.ClassNoticeInfo;
import com.android.hht.superproject.util.AppUtils;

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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	/**
	 * A new server is made for every test; tests read and compare its store objects directly.
	 */
	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// The counts asserted below come from this starting data: one class, four parents still to
		// confirm, and two pending leave notes.
		server = AppStart.startHost(AppStart.STARTING_DATA);
		StartAndSignInTest.signIn("13800000001", "123456");
		// Clears toasts raised while signing in, so later checks of the latest toast see only the
		// test's own toasts.
		ShadowToast.reset();
	}

	@After
	public void stopServer() {
		// Closes any progress dialog a screen left open while it waited for a reply, before the
		// server goes away.
		AppUtils.dismissProgressDialog();
		server.stop();
	}

	/** Runs the main looper until done holds (requests run on their own threads). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Turns a timeout into a test failure instead of a false result that could be ignored.
		assertTrue(StartAndSignInTest.await(done));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Rows of a list without its header and footer; 0 while it has no adapter. */
	static int items(ListView list) {
		// Header and footer views count in the adapter; with 5 adapter entries, 1 header and 1
		// footer, this gives 3.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of item i (0 = first item after the headers). */
	static View row(ListView list, int i) {
		// Passing a null convertView makes the adapter build a fresh row, not the one on screen;
		// with one header, i = 0 asks for adapter position 1.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The row of item i as the list shows it on the screen. */
	static View shown(ListView list, int i) {
		// Unlike row, this takes the displayed row, so taps on its buttons reach the list's own
		// handlers.
		return AppStart.row(list, i + list.getHeaderViewsCount());
	}

	/**
	 * Returns the create screen so callers can check that it closed after a successful send.
	 */
	private ClassNoticeCreateActivity sendNotice(String title, boolean replies) throws Exception {
		ClassNoticeCreateActivity create = Robolectric.buildActivity(ClassNoticeCreateActivity.class).setup().get();
		ViewGroup classes = (ViewGroup) create.findViewById(R.id.edit_showclass_layout);
		// Classes load from the server on another thread; the checkbox can only be ticked once the
		// single class row exists.
		await(() -> classes.getChildCount() == 1);
		AppStart.tap(classes.getChildAt(0).findViewById(R.id.class_itemcb));
		((TextView) create.findViewById(R.id.et_classnotice_title)).setText(title);
		((TextView) create.findViewById(R.id.et_classnotice_content)).setText("明天上午开家长会");
		// The reply switch flips on each tap, so it is tapped only when its state differs from the
		// wanted one.
		if (((CompoundButton) create.findViewById(R.id.edit_answer_setting_open)).isChecked() != replies) {
			AppStart.tap(create, R.id.edit_answer_setting_open);
		}
		AppStart.tap(create, R.id.btn_send);
		StartAndSignInTest.awaitReply(create);
		return create;
	}

	private JSONArray announces() {
		return server.store.kind("announces");
	}

	@Test
	public void sentNoticeShowsInListWithReplyCount() throws Exception {
		// The create screen finishing shows that the server accepted the notice.
		assertTrue(sendNotice("家长会", true).isFinishing());
		JSONObject a = announces().getJSONObject(0);
		assertEquals("2001", a.getString("class_id"));
		// Sent with replies turned on, so the server stores "1".
		assertEquals("1", a.getString("ann_need_reply"));

		ClassNoticeActivity list = Robolectric.buildActivity(ClassNoticeActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_notices);
		await(() -> items(lv) == 1);
		View row = row(lv, 0);
		assertEquals("家长会", ((TextView) row.findViewById(R.id.tv_cnotice_title)).getText().toString());
		assertEquals("三年级一班", ((TextView) row.findViewById(R.id.tv_cnotice_class)).getText().toString());
		// None of the class's four parents has confirmed yet.
		assertEquals("0/4人已确认", ((TextView) row.findViewById(R.id.cnotice_makesure)).getText().toString());
	}

	@Test
	public void detailListsWhoHasNotRepliedAndDeletes() throws Exception {
		sendNotice("家长会", true);
		JSONObject a = announces().getJSONObject(0);
		// Only the two ids come from the stored notice; the other fields are fixed values the
		// detail screen starts from.
		ClassNoticeInfo info = new ClassNoticeInfo(a.getString("ann_id"), a.getString("annju_id"), "家长会", "内容", "",
				"2001", "三年级一班", "1001", "张老师", "1", "0", "2", "2");
		ClassNoticeInfoActivity detail = Robolectric.buildActivity(ClassNoticeInfoActivity.class,
				new Intent().putExtra("ClassNoticeInfo", info)).setup().get();
		AdapterView<?> grid = (AdapterView<?>) detail.findViewById(R.id.cnotice_info_gv);
		// The grid fills once the server answers with the four parents who have not replied.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		ShadowToast.reset();
		assertEquals("未回复(4)", text(detail, R.id.cnotice_info_not_reply));
		assertEquals("已回复(0)", text(detail, R.id.cnotice_info_reply));

		AppStart.tap(detail, R.id.others_titlebar_more);
		// The delete entry lives in a popup window, found through the application shadow rather
		// than the activity.
		AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_down));
		StartAndSignInTest.awaitReply(detail);
		assertTrue(detail.isFinishing());
		assertEquals(0, announces().length());
	}

	@Test
	public void editChangesTheNotice() throws Exception {
		sendNotice("家长会", false);
		JSONObject a = announces().getJSONObject(0);
		ClassNoticeInfo info = new ClassNoticeInfo(a.getString("ann_id"), a.getString("annju_id"), "家长会", "内容", "",
				"2001", "三年级一班", "1001", "张老师", "0", "0", "2", "2");
		ClassNoticeCreateActivity edit = Robolectric.buildActivity(ClassNoticeCreateActivity.class,
				new Intent().putExtra("ClassNoticeInfo", info)).setup().get();
		// Passing a notice in the intent puts the create screen in edit mode, which changes its
		// title.
		assertEquals(edit.getString(R.string.common_edit_classnotice), text(edit, R.id.tv_title));
		((TextView) edit.findViewById(R.id.et_classnotice_title)).setText("家长会改期");
		// The notice was sent without replies, so one tap turns the switch on.
		AppStart.tap(edit, R.id.edit_answer_setting_open);
		assertTrue(((CompoundButton) edit.findViewById(R.id.edit_answer_setting_open)).isChecked());
		ShadowToast.reset();
		AppStart.tap(edit, R.id.btn_send);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		// a was fetched before the edit; this passes because the server updates the stored object
		// in place.
		assertEquals("家长会改期", a.getString("ann_title"));
		assertEquals("1", a.getString("ann_need_reply"));
	}

	@Test
	public void noNoticesShowsEmptyPageWhoseButtonCreates() throws Exception {
		ClassNoticeActivity list = Robolectric.buildActivity(ClassNoticeActivity.class).setup().get();
		View empty = list.findViewById(R.id.tv_notices_empty);
		// The empty page appears only after the load finds no notices.
		await(() -> empty.getVisibility() == View.VISIBLE);
		AppStart.tap(list, R.id.tv_add);
		assertEquals(ClassNoticeCreateActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		ClassNoticeNavigationActivity nav = Robolectric.buildActivity(ClassNoticeNavigationActivity.class).setup().get();
		AppStart.tap(nav, R.id.class_notice_add_btn);
		assertEquals(ClassNoticeCreateActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noticeNeedsClassTitleAndContent() throws Exception {
		ClassNoticeCreateActivity create = Robolectric.buildActivity(ClassNoticeCreateActivity.class).setup().get();
		((TextView) create.findViewById(R.id.et_classnotice_title)).setText("标题");
		((TextView) create.findViewById(R.id.et_classnotice_content)).setText("内容");
		AppStart.tap(create, R.id.btn_send);
		// A missing class is reported first while both title and content are filled.
		assertEquals(create.getString(R.string.toast_noselectclass), ShadowToast.getTextOfLatestToast());
		((TextView) create.findViewById(R.id.et_classnotice_title)).setText("");
		AppStart.tap(create, R.id.btn_send);
		// With the class still unticked, an empty title now wins, so the title is checked before
		// the class.
		assertEquals(create.getString(R.string.toast_entitle), ShadowToast.getTextOfLatestToast());
		// Neither failed send reached the server.
		assertEquals(0, announces().length());
	}

	@Test
	public void leaveNotesAreAgreedOrRefusedWithReason() throws Exception {
		SickLeaveActivity leave = Robolectric.buildActivity(SickLeaveActivity.class).setup().get();
		ListView lv = (ListView) leave.findViewById(R.id.lv_works);
		await(() -> items(lv) == 2);
		View first = shown(lv, 0);
		assertEquals("赵小红", ((TextView) first.findViewById(R.id.rl_teacher_approval_name)).getText().toString());
		// the row reads its times to the minute
		assertTrue(((TextView) first.findViewById(R.id.item_start_time)).getText().toString().matches("开始：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		AppStart.tap(first.findViewById(R.id.item_agree_btn));
		// The first row shown is the store's second note, so list order differs from store order.
		JSONObject agreed = server.store.kind("notes").getJSONObject(1);
		// Agreeing stores status "2" and removes the note from the pending list.
		await(() -> "2".equals(agreed.optString("n_status")) && items(lv) == 1);

		// Refusing opens a reason screen instead of answering straight away.
		AppStart.tap(shown(lv, 0).findViewById(R.id.item_disagree_btn));
		Intent next = shadowOf(leave).getNextStartedActivity();
		MakeLeaveActivity reason = Robolectric.buildActivity(MakeLeaveActivity.class, next).setup().get();
		assertEquals("不同意王小明的请假", text(reason, R.id.title_center_tv));
		AppStart.tap(reason, R.id.sickleave_default_no1_cb);
		((TextView) reason.findViewById(R.id.et_reason)).setText("请家长来电");
		AppStart.tap(reason, R.id.titleBarRightBtn);
		JSONObject refused = server.store.kind("notes").getJSONObject(0);
		await(() -> "3".equals(refused.optString("n_status")));
		// The typed reason is appended after the ticked preset reason, separated by a semicolon.
		assertTrue(refused.getString("n_reply").endsWith(";请家长来电"));

		AppStart.tap(leave, R.id.history_btn);
		// The history button refills the same list view with handled notes, both the agreed one
		// and the refused one.
		ListView history = (ListView) leave.findViewById(R.id.lv_works);
		await(() -> items(history) == 2);
		View refusedRow = shown(history, 1);
		assertEquals("不同意", ((TextView) refusedRow.findViewById(R.id.leave_items_state)).getText().toString());
		// Handled notes show their state and hide both answer buttons.
		assertTrue(!refusedRow.findViewById(R.id.item_agree_btn).isShown() && !refusedRow.findViewById(R.id.item_disagree_btn).isShown());
	}
}
