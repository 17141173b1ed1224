package com.android.hht.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.hht.superapp.entity.TeacherMessageEntity;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.fragment.TeacherRoundFragment;
import com.android.hht.superapp.net.HttpDao;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherCircleTest {

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = AppStart.startHost(AppStart.STARTING_DATA);
		StartAndSignInTest.signIn("13800000001", "123456");
		HttpDao.createTeacherShare("1002", "李老师的数学教案", null);
		HttpDao.createTeacherShare("1001", "张老师的分享", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		StartAndSignInTest.await(done);
		StartAndSignInTest.idle(0);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private JSONArray kind(String name) {
		return server.store.kind(name);
	}

	static int rows(ListView l) {
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static View row(ListView l, int i) {
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void click(View v) throws InterruptedException {
		ShadowToast.reset();
		v.performClick();
		until(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void circleTabShowsThreeListsAndLikesCollectsDeletes() throws Exception {
		HttpDao.teacherFollow("1001", "1002");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.super_tabs)).check(R.id.tab_teacher_round);
		StartAndSignInTest.idle(0);
		Fragment f = null;
		for (Fragment g : main.getFragmentManager().getFragments()) {
			f = g instanceof TeacherRoundFragment ? g : f;
		}
		java.lang.reflect.Field field = TeacherRoundFragment.class.getDeclaredField("courseListViewList");
		field.setAccessible(true);
		java.util.List<?> views = (java.util.List<?>) field.get(f);
		ListView[] lists = new ListView[3];
		for (int i = 0; i < 3; i++) {
			lists[i] = (ListView) ((com.android.hht.superapp.view.TeacherCourseListView) views.get(i)).getView();
		}
		until(() -> rows(lists[0]) >= 0 && rows(lists[1]) >= 0 && rows(lists[2]) >= 0);
		assertEquals(2, rows(lists[0]));
		assertEquals("张老师的分享", text(row(lists[0], 0), R.id.teacher_round_item_tv_content));
		assertEquals("李老师的数学教案", text(row(lists[1], 0), R.id.teacher_round_item_tv_content));
		assertEquals("张明", text(row(lists[2], 0), R.id.teacher_round_item_tv_name));
		assertEquals(1, rows(lists[1]));
		assertEquals(1, rows(lists[2]));

		View other = row(lists[0], 1);
		click(other.findViewById(R.id.teacher_round_view_praise));
		click(other.findViewById(R.id.teacher_round_view_collection));
		assertEquals("1", text(row(lists[0], 1), R.id.teacher_round_view_praise));
		assertEquals(1, kind("teaLikes").length());
		assertEquals(1, kind("teaCollects").length());
		click(other.findViewById(R.id.teacher_round_view_praise));
		assertEquals(0, kind("teaLikes").length());
		assertEquals(main.getString(R.string.teacher_round_view_praise), text(row(lists[0], 1), R.id.teacher_round_view_praise));

		row(lists[0], 0).findViewById(R.id.teacher_round_item_iv_more).performClick();
		click(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_down));
		assertEquals(1, rows(lists[0]));
		assertEquals(1, kind("teaResources").length());
	}

	private TeacherRoundEntity post(String uid, int i) throws Exception {
		java.util.ArrayList<Object> l = new java.util.ArrayList<Object>();
		com.android.hht.superapp.net.JsonParse.roudnDataParse(HttpDao.getTeacherRound(uid, "all", 1, 20).getJSONObject("data"), l);
		return (TeacherRoundEntity) l.get(i);
	}

	@Test
	public void detailShowsCountsAndListsAndForwardAndCommentAreSent() throws Exception {
		HttpDao.teacherPraise("1002", post("1002", 0).id);
		HttpDao.teacherComment("1002", post("1002", 0).id, post("1002", 0).id, "写得好", "0");
		TeacherDetailActivity detail = open(TeacherDetailActivity.class,
				new Intent().putExtra("teahcer_entity", post("1001", 0)));
		until(() -> detail.adapter != null);
		assertEquals("浏览 1", ((TextView) detail.findViewById(R.id.textView_readnum)).getText().toString());
		assertEquals("赞 1", ((TextView) detail.findViewById(R.id.textView_praise)).getText().toString());
		detail.findViewById(R.id.textView_comment).performClick();
		until(() -> detail.entityList.size() > 0);
		assertEquals("写得好", ((TeacherRoundEntity) detail.entityList.get(0)).content);

		detail.findViewById(R.id.comment_btn).performClick();
		TeacherForwardActivity comment = open(TeacherForwardActivity.class, shadowOf(detail).getNextStartedActivity());
		((TextView) comment.findViewById(R.id.et_forward_content)).setText("谢谢");
		click(comment.findViewById(R.id.edit_info));
		assertTrue(comment.isFinishing());
		assertEquals(2, kind("teaComments").length());
		detail.findViewById(R.id.forward_btn).performClick();
		TeacherForwardActivity forward = open(TeacherForwardActivity.class, shadowOf(detail).getNextStartedActivity());
		click(forward.findViewById(R.id.edit_info));
		assertTrue(forward.isFinishing());
		TeacherRoundEntity fw = post("1001", 0);
		assertEquals("张老师的分享", fw.parentEntity.content);
		assertEquals("1", post("1001", 1).forward);
		assertEquals(3, kind("teaComments").length());
	}

	@Test
	public void newPostIsSentAndDeletedPostShowsDeletedPage() throws Exception {
		TeacherEditActivity edit = open(TeacherEditActivity.class, null);
		((TextView) edit.findViewById(R.id.content_edit)).setText("新的教案");
		click(edit.findViewById(R.id.head_rightBtn));
		assertEquals(edit.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		TeacherRoundEntity p = post("1001", 0);
		assertEquals("新的教案", p.content);

		HttpDao.teacherDelete("1001", p.id);
		TeacherDetailActivity detail = open(TeacherDetailActivity.class, new Intent().putExtra("teahcer_entity", p));
		until(() -> detail.deleteLayout.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.deleteLayout.getVisibility());
		assertTrue(HttpDao.teacherDelete("1001", post("1002", 1).id).optString("success").equals("false"));
	}

	@Test
	public void circleMessagesAreListedAndCleared() throws Exception {
		HttpDao.teacherPraise("1002", post("1001", 0).id);
		HttpDao.teacherFollow("1002", "1001");
		TeacherRoundMessageActivity msg = open(TeacherRoundMessageActivity.class, null);
		ListView list = msg.listviewMessage;
		until(() -> rows(list) >= 0);
		assertEquals(2, rows(list));
		assertEquals("李华赞了你的分享", ((TeacherMessageEntity) msg.circleList.get(1)).getContent_introduction());
		ShadowToast.reset();
		msg.dialogConfrim();
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, rows(list));
		assertEquals(0, kind("messages").length());
	}

	@Test
	public void searchSuggestsTeachersAndFindsPostsAndHotKeywords() throws Exception {
		TeacherSearchActivity search = open(TeacherSearchActivity.class, null);
		((TextView) search.findViewById(R.id.teacher_cicle_search_edit)).setText("李");
		ListView suggestions = (ListView) search.findViewById(R.id.listview_search_list);
		until(() -> rows(suggestions) > 0);
		assertEquals("李华", text(row(suggestions, 0), R.id.teacher_name));
		((TextView) search.findViewById(R.id.teacher_cicle_search_edit)).setText("教案");
		search.findViewById(R.id.title_text).performClick();
		TeacherSearchPageActivity page = open(TeacherSearchPageActivity.class, shadowOf(search).getNextStartedActivity());
		until(() -> page.mAdapter != null);
		assertEquals(1, page.mAdapter.getCount());

		TeacherSearchActivity again = open(TeacherSearchActivity.class, null);
		android.widget.GridView hot = (android.widget.GridView) again.findViewById(R.id.gridview_hot_search);
		until(() -> hot.getAdapter() != null);
		assertEquals(1, hot.getAdapter().getCount());
	}

	@Test
	public void homepageFollowsUnfollowsAndListsFans() throws Exception {
		TeacherActivity home = open(TeacherActivity.class, new Intent().putExtra("user_uid", "1002").putExtra("user_name", "李华"));
		until(() -> home.roudnAdapter != null);
		assertEquals(1, home.roudnAdapter.getCount());
		click(home.attBtn);
		assertEquals(home.getString(R.string.act_followed), home.attBtn.getText().toString());
		assertEquals(1, kind("teaFollows").length());

		ShadowToast.reset();
		StartAndSignInTest.signIn("13800000002", "654321");
		com.android.hht.superproject.util.PreferenceStore prefs = StartAndSignInTest.userInfo();
		prefs.putString("ui_uid", "1002");
		prefs.commit();
		AllFansActivity fans = open(AllFansActivity.class, null);
		until(() -> rows(fans.all_fans_list) >= 0);
		assertEquals("张明", text(row(fans.all_fans_list, 0), R.id.teacher_name));

		TeacherActivity again = open(TeacherActivity.class, new Intent().putExtra("user_uid", "1001"));
		until(() -> again.roudnAdapter != null);
		click(again.attBtn);
		assertEquals(2, kind("teaFollows").length());
	}

	@Test
	public void recommendedTeachersAreFollowedOneByOneOrInABatch() throws Exception {
		ConcernRecommendActivity rec = open(ConcernRecommendActivity.class, null);
		ListView school = (ListView) rec.findViewById(R.id.lv_recommend);
		until(() -> rows(school) > 0);
		View r = row(school, 0);
		assertEquals("李华", text(r, R.id.teacher_name));
		click(r.findViewById(R.id.follow));
		assertEquals(1, kind("teaFollows").length());

		HttpDao.teacherUnFollow("1001", "1002");
		TeacherFollowActivity batch = open(TeacherFollowActivity.class, null);
		until(() -> batch.teacherList.size() > 0);
		batch.findViewById(R.id.btn_teacher_follow).performClick();
		until(batch::isFinishing);
		assertTrue(batch.isFinishing());
		assertEquals("1002", kind("teaFollows").getJSONObject(0).getString("follow_uid"));
	}

	@Test
	public void attachmentIsSavedToTheCloudDisk() throws Exception {
		String files = android.util.Base64.encodeToString("教案.doc|5|doc|/teacircle/1001/1/教案.doc|0".getBytes("UTF-8"), 0);
		HttpDao.createTeacherShare("1001", "附件", files);
		DownCloudFileActivity save = open(DownCloudFileActivity.class, new Intent().putExtra("teahcer_file", post("1001", 0).fileList));
		save.findViewById(R.id.cloud_allbutton).performClick();
		click(save.findViewById(R.id.cloud_btn_save));
		assertTrue(save.isFinishing());
		assertEquals(server.baseUrl() + "files/teacircle/teacircle/1001/1/教案.doc", kind("panFiles").getJSONObject(0).getString("F_Url"));
	}
}
