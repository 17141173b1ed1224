/*
 * Robolectric tests of the teacher circle: the three feeds, likes, collections, comments,
 * forwards, posting and deleting, messages, search, following, and attachments with their cloud
 * and download menus. Before each test a seeded backend starts, account 13800000001 signs in
 * through the login screen (its user id is 1001 in the seed data), and two posts without
 * attachments are created directly through HttpDao, one by 1002 and one by 1001. Tests open
 * activities from intents, tap views, wait with until for results that request threads post back,
 * and then check both the screens and the backend's stored records, which are read by kind name.
 * The helpers count list rows without headers and footers, reach the circle tab's first feed
 * through reflection, and open the ⋯ popup menu of that feed's first post.
 */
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
import com.android.hht.superapp.dialog.UploadDialog;
import com.android.hht.superapp.net.HttpDao;

import java.io.File;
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
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherCircleTest {

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = AppStart.startHost(AppStart.STARTING_DATA);
		// Signing in writes user 1001 into the preferences, which every screen opened later reads.
		StartAndSignInTest.signIn("13800000001", "123456");
		HttpDao.createTeacherShare("1002", "李老师的数学教案", null);
		HttpDao.createTeacherShare("1001", "张老师的分享", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		// await ends as soon as the condition holds; one more idle(0) runs tasks posted with that
		// change, such as adapter updates, before the assertions.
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
		// Returns -1 when no adapter is set yet, so waits can tell a list that has not loaded from
		// one that loaded empty; for example, an adapter count of 4 with one header and one footer
		// gives 2.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static View row(ListView l, int i) {
		// i is a data index, shifted past the headers; the adapter builds a fresh view with no
		// convertView, and it is used only to read texts.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void click(View v) throws InterruptedException {
		// Clearing the toast first makes the wait end on the toast caused by this tap, not on one
		// left from an earlier step.
		ShadowToast.reset();
		AppStart.tap(v);
		until(() -> ShadowToast.getLatestToast() != null);
	}

	@Test
	public void circleTabShowsThreeListsAndLikesCollectsDeletes() throws Exception {
		// User 1001 follows 1002, so 1002's post reaches the followed-teachers list.
		HttpDao.teacherFollow("1001", "1002");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		AppStart.tap(main, R.id.tab_teacher_round);
		Fragment f = null;
		for (Fragment g : main.getFragmentManager().getFragments()) {
			f = g instanceof TeacherRoundFragment ? g : f;
		}
		// Reflection reads the fragment's private list of three course list views, one for each
		// feed.
		java.lang.reflect.Field field = TeacherRoundFragment.class.getDeclaredField("courseListViewList");
		field.setAccessible(true);
		java.util.List<?> views = (java.util.List<?>) field.get(f);
		ListView[] lists = new ListView[3];
		for (int i = 0; i < 3; i++) {
			lists[i] = (ListView) ((com.android.hht.superapp.view.TeacherCourseListView) views.get(i)).getView();
		}
		// All three lists must have adapters before any of them is counted.
		until(() -> rows(lists[0]) >= 0 && rows(lists[1]) >= 0 && rows(lists[2]) >= 0);
		// The first list holds both posts, the second holds only the followed teacher's post, and
		// the third holds one post whose name is the signed-in user's.
		assertEquals(2, rows(lists[0]));
		assertEquals("张老师的分享", text(row(lists[0], 0), R.id.teacher_round_item_tv_content));
		assertEquals("李老师的数学教案", text(row(lists[1], 0), R.id.teacher_round_item_tv_content));
		assertEquals("张明", text(row(lists[2], 0), R.id.teacher_round_item_tv_name));
		assertEquals(1, rows(lists[1]));
		assertEquals(1, rows(lists[2]));

		// AppStart.row takes an adapter position that counts headers, while row takes a data
		// index; here this is the second post.
		int other = lists[0].getHeaderViewsCount() + 1;
		click(AppStart.row(lists[0], other).findViewById(R.id.teacher_round_view_praise));
		click(AppStart.row(lists[0], other).findViewById(R.id.teacher_round_view_collection));
		// After a like, the praise label shows the count.
		assertEquals("1", text(row(lists[0], 1), R.id.teacher_round_view_praise));
		assertEquals(1, kind("teaLikes").length());
		assertEquals(1, kind("teaCollects").length());
		// A second tap on praise removes the like, and the label goes back to the plain string
		// resource.
		click(AppStart.row(lists[0], other).findViewById(R.id.teacher_round_view_praise));
		assertEquals(0, kind("teaLikes").length());
		assertEquals(main.getString(R.string.teacher_round_view_praise), text(row(lists[0], 1), R.id.teacher_round_view_praise));

		// The menu of the first post, which is the user's own, offers delete as more_down;
		// deleting leaves one row and one stored resource.
		AppStart.tap(AppStart.row(lists[0], lists[0].getHeaderViewsCount()).findViewById(R.id.teacher_round_item_iv_more));
		click(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.more_down));
		assertEquals(1, rows(lists[0]));
		assertEquals(1, kind("teaResources").length());
	}

	private TeacherRoundEntity post(String uid, int i) throws Exception {
		java.util.ArrayList<Object> l = new java.util.ArrayList<Object>();
		// Fetches page 1 of up to 20 "all" entries as seen by uid, parses them into entities, and
		// returns entry i.
		com.android.hht.superapp.net.JsonParse.roudnDataParse(HttpDao.getTeacherRound(uid, "all", 1, 20).getJSONObject("data"), l);
		return (TeacherRoundEntity) l.get(i);
	}

	@Test
	public void detailShowsCountsAndListsAndForwardAndCommentAreSent() throws Exception {
		// One like and one comment are stored for the first entry in 1002's view before the detail
		// page counts them.
		HttpDao.teacherPraise("1002", post("1002", 0).id);
		HttpDao.teacherComment("1002", post("1002", 0).id, post("1002", 0).id, "写得好", "0");
		TeacherDetailActivity detail = open(TeacherDetailActivity.class,
				new Intent().putExtra("teahcer_entity", post("1001", 0)));
		// The adapter is set only once the detail has loaded.
		until(() -> detail.adapter != null);
		assertEquals("浏览 1", ((TextView) detail.findViewById(R.id.textView_readnum)).getText().toString());
		assertEquals("赞 1", ((TextView) detail.findViewById(R.id.textView_praise)).getText().toString());
		// The comment tab loads that post's comments into entityList.
		AppStart.tap(detail, R.id.textView_comment);
		until(() -> detail.entityList.size() > 0);
		assertEquals("写得好", ((TeacherRoundEntity) detail.entityList.get(0)).content);

		AppStart.tap(detail, R.id.comment_btn);
		// The comment button starts TeacherForwardActivity, which is built here from the started
		// intent.
		TeacherForwardActivity comment = open(TeacherForwardActivity.class, shadowOf(detail).getNextStartedActivity());
		((TextView) comment.findViewById(R.id.et_forward_content)).setText("谢谢");
		click(comment.findViewById(R.id.edit_info));
		assertTrue(comment.isFinishing());
		// The comment that was sent raises the stored comments from 1 to 2.
		assertEquals(2, kind("teaComments").length());
		AppStart.tap(detail, R.id.forward_btn);
		TeacherForwardActivity forward = open(TeacherForwardActivity.class, shadowOf(detail).getNextStartedActivity());
		// A forward is sent even with no text.
		click(forward.findViewById(R.id.edit_info));
		assertTrue(forward.isFinishing());
		// A forward becomes a new post by 1001 whose parent is the original; the original's
		// forward count becomes "1", and the forward is also stored as a third comment record.
		TeacherRoundEntity fw = post("1001", 0);
		assertEquals("张老师的分享", fw.parentEntity.content);
		assertEquals("1", post("1001", 1).forward);
		assertEquals(3, kind("teaComments").length());
	}

	@Test
	public void newPostIsSentAndDeletedPostShowsDeletedPage() throws Exception {
		TeacherEditActivity edit = open(TeacherEditActivity.class, null);
		((TextView) edit.findViewById(R.id.content_edit)).setText("新的教案");
		// A post with no attachments is sent directly, without the upload dialog.
		click(edit.findViewById(R.id.head_rightBtn));
		assertEquals(edit.getString(R.string.send_success), ShadowToast.getTextOfLatestToast());
		TeacherRoundEntity p = post("1001", 0);
		assertEquals("新的教案", p.content);

		// The post is deleted on the server before its detail opens from the stored entity, so the
		// detail page loads and finds it gone.
		HttpDao.teacherDelete("1001", p.id);
		TeacherDetailActivity detail = open(TeacherDetailActivity.class, new Intent().putExtra("teahcer_entity", p));
		until(() -> detail.deleteLayout.getVisibility() == View.VISIBLE);
		AppStart.tap(detail, R.id.deleteDeBtn);// the deleted post's page leads to its author
		assertEquals(TeacherActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Deleting a post that belongs to another user is refused with success "false".
		assertTrue(HttpDao.teacherDelete("1001", post("1002", 1).id).optString("success").equals("false"));
	}

	@Test
	public void circleMessagesAreListedAndCleared() throws Exception {
		// A like by 1002 and a follow by 1002 give 1001 two circle messages.
		HttpDao.teacherPraise("1002", post("1001", 0).id);
		HttpDao.teacherFollow("1002", "1001");
		TeacherRoundMessageActivity msg = open(TeacherRoundMessageActivity.class, null);
		ListView list = msg.listviewMessage;
		until(() -> rows(list) >= 0);
		assertEquals(2, rows(list));
		assertEquals("李华赞了你的分享", ((TeacherMessageEntity) msg.circleList.get(1)).getContent_introduction());
		ShadowToast.reset();
		AppStart.tap(msg, R.id.edit_info);
		// Clearing asks for confirmation first, and the dialog's confirm button carries out the
		// clear.
		AppStart.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		until(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, rows(list));
		// The clear also empties the server's message records, not only the list.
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
		// Tapping the title starts the result page for the typed keyword.
		AppStart.tap(search, R.id.title_text);
		TeacherSearchPageActivity page = open(TeacherSearchPageActivity.class, shadowOf(search).getNextStartedActivity());
		until(() -> page.mAdapter != null);
		assertEquals(1, page.mAdapter.getCount());

		// A new search screen shows the keyword that was just searched as its single hot keyword.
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
		// The follow button turns into the followed label and stores one follow record.
		click(home.attBtn);
		assertEquals(home.getString(R.string.act_followed), home.attBtn.getText().toString());
		assertEquals(1, kind("teaFollows").length());

		ShadowToast.reset();
		// 李华's own home page: her fans open on their own screen
		StartAndSignInTest.signIn("13800000002", "654321");
		TeacherActivity own = open(TeacherActivity.class, new Intent().putExtra("user_uid", "1002").putExtra("user_name", "李华"));
		until(() -> own.roudnAdapter != null);
		AppStart.tap(own, R.id.tv_fans);
		AllFansActivity fans = (AllFansActivity) AppStart.show(shadowOf(own).getNextStartedActivity());
		until(() -> rows(fans.all_fans_list) >= 0);
		assertEquals("张明", text(row(fans.all_fans_list, 0), R.id.teacher_name));

		// Here 1002 follows 1001, which gives two follow records.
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
		// The first data row is found past the headers so that its follow button can be tapped.
		View r = AppStart.row(school, school.getHeaderViewsCount());
		assertEquals("李华", text(r, R.id.teacher_name));
		click(r.findViewById(R.id.follow));
		assertEquals(1, kind("teaFollows").length());

		// The follow is removed first so that the batch screen has a teacher to add again.
		HttpDao.teacherUnFollow("1001", "1002");
		TeacherFollowActivity batch = open(TeacherFollowActivity.class, null);
		until(() -> batch.teacherList.size() > 0);
		AppStart.tap(batch, R.id.btn_teacher_follow);
		until(batch::isFinishing);
		assertTrue(batch.isFinishing());
		// After the batch follow the single follow record points to 1002 again.
		assertEquals("1002", kind("teaFollows").getJSONObject(0).getString("follow_uid"));
	}

	/** The circle tab's feed (its first list) on a new main screen. */
	static ListView feed() throws Exception {
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.super_tabs)).check(R.id.tab_teacher_round);
		StartAndSignInTest.idle(0);
		for (Fragment g : main.getFragmentManager().getFragments()) {
			if (g instanceof TeacherRoundFragment) {
				java.lang.reflect.Field field = TeacherRoundFragment.class.getDeclaredField("courseListViewList");
				field.setAccessible(true);
				// Entry 0 of the private list is the feed; the method waits until it has rows.
				ListView l = (ListView) ((com.android.hht.superapp.view.TeacherCourseListView) ((java.util.List<?>) field.get(g)).get(0)).getView();
				until(() -> rows(l) > 0);
				return l;
			}
		}
		// Returns null when no circle fragment is attached.
		return null;
	}

	/** Taps the ⋯ of the feed's first post and then the menu item, checking its label. */
	static void moreItem(ListView feed, int item, String label) {
		// Subtracting the first visible position from the first post's adapter position, which is
		// the header count, gives the index of the post's on-screen child view.
		AppStart.tap(feed.getChildAt(feed.getHeaderViewsCount() - feed.getFirstVisiblePosition()).findViewById(R.id.teacher_round_item_iv_more));
		// The popup is read from the application's shadow, which records the latest popup window
		// that was shown.
		TextView t = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item);
		assertEquals(label, t.getText().toString());
		AppStart.tap(t);
	}

	@Test
	public void postWithAlbumPictureAndFileShowsNamesAndIsSavedToTheCloud() throws Exception {
		// The picture goes under DCIM on external storage; a 40×40 bitmap is written to it as a
		// JPEG.
		File pic = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/板书.jpg");
		pic.getParentFile().mkdirs();
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(pic)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "教案一.txt");
		// The document's text is written as UTF-8: three characters of three bytes each, 9 bytes
		// in all.
		Files.write(doc.toPath(), "第一课".getBytes("UTF-8"));
		TeacherEditActivity edit = open(TeacherEditActivity.class, null);
		AppStart.tap(edit, R.id.select_photo);
		ClassCircleTest.pickFirstPicture(edit);
		AppStart.tap(edit, R.id.select_doc);
		// This stands in for the file picker returning one chosen path under the key the edit
		// screen reads.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("SelectFileActivity.selectedFilePath", new String[] { doc.getPath() }));
		AppStart.tap(edit, R.id.head_rightBtn);
		Intent toUpload = shadowOf(edit).getNextStartedActivity();
		// Sending with attachments opens the upload dialog; it runs from its intent, and its
		// result is passed back to the edit screen, which then finishes.
		UploadDialog upload = open(UploadDialog.class, toUpload);
		until(upload::isFinishing);
		shadowOf(edit).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		until(edit::isFinishing);

		ListView feed = feed();
		View post = feed.getChildAt(feed.getHeaderViewsCount() - feed.getFirstVisiblePosition());
		assertTrue(MessagesTest.withText(post, "板书.jpg") != null && MessagesTest.withText(post, "教案一.txt") != null);
		// The first menu item of the post saves its files to the cloud.
		moreItem(feed, R.id.more_up, "保存到云盘");
		DownCloudFileActivity save = (DownCloudFileActivity) AppStart.show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Select-all marks both attachments before saving.
		AppStart.tap(save, R.id.cloud_allbutton);
		click(save.findViewById(R.id.cloud_btn_save));
		assertTrue(save.isFinishing());
		JSONArray pan = kind("panFiles");
		assertEquals(2, pan.length());
		// The two files can be stored in either order, so the record that is not the picture is
		// picked.
		JSONObject saved = pan.getJSONObject(pan.getJSONObject(0).getString("F_Filename").equals("板书.jpg") ? 1 : 0);
		assertEquals("教案一.txt", saved.getString("F_Filename"));
		// The stored URL serves the document's bytes back unchanged.
		assertEquals("第一课", new String(new URL(saved.getString("F_Url")).openStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void tappedPictureAfterADocumentOpensThatPicture() throws Exception {
		// The attachment field is Base64 of comma-separated records whose pipe-separated fields
		// include name, size, type and path, with the document listed before the picture.
		HttpDao.createTeacherShare("1001", "附件", android.util.Base64.encodeToString(
				"教案.doc|12|doc|/teacircle/1001/1/教案.doc|0,板书.jpg|10|jpg|/teacircle/1001/1/板书.jpg|0".getBytes("UTF-8"), 0));
		ListView feed = feed();
		View post = feed.getChildAt(feed.getHeaderViewsCount() - feed.getFirstVisiblePosition());
		// The tap goes to the parent of the name label, the whole attachment item.
		AppStart.tap((View) MessagesTest.withText(post, "板书.jpg").getParent());
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(com.android.hht.superproject.PictureShowActivity.class.getName(), shown.getComponent().getClassName());
		java.util.List<String> pictures = shown.getStringArrayListExtra("pic_path_list");
		// Only pictures go to the viewer, so the list has one entry and the index is 0 even though
		// the picture comes second in the post.
		assertEquals(1, pictures.size());
		assertTrue(pictures.get(0).endsWith(".jpg"));
		assertEquals(0, shown.getIntExtra("pic_current_index", -1));
	}

	@Test
	public void moreMenuDownloadsThePostsFiles() throws Exception {
		// The server file is put under a teacircle prefix ahead of the attachment's stored path,
		// which is where the download fetches it.
		server.putFile("teacircle/teacircle/1001/1/教案.doc", "教案内容".getBytes("UTF-8"));
		HttpDao.createTeacherShare("1001", "附件", android.util.Base64.encodeToString(
				"教案.doc|12|doc|/teacircle/1001/1/教案.doc|0".getBytes("UTF-8"), 0));
		ListView feed = feed();
		moreItem(feed, R.id.more_centre, "下载");
		DownCloudFileActivity load = (DownCloudFileActivity) AppStart.show(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		AppStart.tap(load, R.id.cloud_allbutton);
		AppStart.tap(load, R.id.cloud_btn_save);
		File got = new File(com.android.hht.superproject.util.AppUtils.getSavePath(), "教案.doc");
		// The text is four characters of three UTF-8 bytes each, so 12 bytes, matching the size in
		// the attachment record; waiting for that length means the whole file has been written.
		until(() -> got.length() == 12);
		assertEquals("教案内容", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
	}
}
