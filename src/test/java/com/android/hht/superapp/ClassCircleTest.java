/*
 * Robolectric tests for the class circle: votes, posts with likes and comments, the circle tab's
 * class filter and unread counts, the message centre, picture upload and saving to the cloud disk,
 * and paged loading. Each test starts a BackendServer and signs in user 1001, then checks both the
 * screens and the server's store. Activity results are passed by hand: pickFirstPicture walks the
 * folder and grid pickers and returns the choice through both, and returnTo hands one finished
 * screen's result to its starter. slowReplies delays chosen routes so that a list can be laid out
 * while its next page is read.
 */
package com.android.hht.superapp;

import static com.android.hht.superapp.NoticesTest.await;
import static com.android.hht.superapp.NoticesTest.items;
import static com.android.hht.superapp.NoticesTest.row;
import static com.android.hht.superapp.NoticesTest.shown;
import static com.android.hht.superapp.NoticesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.hht.superapp.entity.ClassVoteEntity;
import com.android.hht.superapp.dialog.UploadDialog;
import com.android.hht.superproject.util.StoragePaths;
import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.PictureClassActivity;
import com.android.hht.superproject.PictureSelectActivity;
import com.android.hht.superproject.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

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
public class ClassCircleTest {

	private BackendServer server;

	@Before
	public void startServer() throws Exception {
		// The server has to be up before signing in; the toast reset keeps a sign-in toast from
		// matching a later check.
		server = AppStart.startHost(AppStart.STARTING_DATA);
		StartAndSignInTest.signIn("13800000001", "123456");
		ShadowToast.reset();
	}

	@After
	public void stopServer() {
		// Closes any progress dialog the test left open before the server goes away.
		AppUtils.dismissProgressDialog();
		server.stop();
	}

	private static View popup() {
		// Content of the most recent popup the app opened, such as the receiver and type pickers,
		// the comment box and the more menus.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Creates a vote for teachers on the editor and returns the first row of the vote list. */
	private ClassVoteEntity createVote() throws Exception {
		CLassVoteEditActivity edit = Robolectric.buildActivity(CLassVoteEditActivity.class).setup().get();
		ViewGroup classes = (ViewGroup) edit.findViewById(R.id.class_vote_edit_showclass_layout);
		// The editor lists the user's classes from a server reply; one class is expected, and it
		// is ticked.
		await(() -> classes.getChildCount() == 1);
		AppStart.tap(classes.getChildAt(0).findViewById(R.id.class_selected));
		((TextView) edit.findViewById(R.id.class_vote_input_theme)).setText("春游去哪里");
		((TextView) edit.findViewById(R.id.class_vote_edit_item1).findViewById(R.id.vote_item_et)).setText("公园");
		((TextView) edit.findViewById(R.id.class_vote_edit_item2).findViewById(R.id.vote_item_et)).setText("动物园");
		AppStart.tap(edit, R.id.classvote_add_selectreceiver_layout);
		// receiver_one gives 教师, which the server stores as voters_type teacher.
		AppStart.tap(popup().findViewById(R.id.receiver_one));
		AppStart.tap(popup().findViewById(R.id.picker_yes));
		assertEquals("教师", text(edit, R.id.classvote_add_showselectreceiver_tv));
		// the vote type: the wheel turned one row on (a swipe), then confirmed
		AppStart.tap(edit, R.id.classvote_add_selecttype_layout);
		((com.android.hht.superproject.view.WheelView) popup().findViewById(R.id.cycleWheelView2)).setSelection(1);
		// Turning the wheel to row 1 and confirming sets the limit to at most two answers, stored
		// as v_maxselect 2.
		AppStart.tap(popup().findViewById(R.id.picker_yes));
		assertEquals("最多选2项", text(edit, R.id.classvote_add_showselecttype_tv));
		AppStart.tap(edit, R.id.common_title_right_btn);
		// Waits for the create request's reply, after which the editor finishes.
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());

		CLassVoteActivity list = Robolectric.buildActivity(CLassVoteActivity.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.class_vote_listview);
		// Waits until the list holds the one created vote.
		await(() -> items(lv) == 1);
		View row = row(lv, 0);
		assertEquals("春游去哪里", ((TextView) row.findViewById(R.id.vote_item_title)).getText().toString());
		// Data rows come after the header views, so position headerViewsCount is the first vote.
		return (ClassVoteEntity) lv.getAdapter().getItem(lv.getHeaderViewsCount());
	}

	@Test
	public void createdVoteIsListedCastAndCounted() throws Exception {
		ClassVoteEntity vote = createVote();
		JSONObject stored = server.store.kind("votes").getJSONObject(0);
		assertEquals("teacher", stored.getString("voters_type"));
		assertEquals("2", stored.getString("v_maxselect"));

		// The detail screen gets the listed entity and its max-select, as the list would pass
		// them.
		CLassVoteDetailsActivity detail = Robolectric.buildActivity(CLassVoteDetailsActivity.class, new Intent()
				.putExtra("ClassVoteEntity", vote).putExtra("Maxselect", vote.getV_maxselect())).setup().get();
		ViewGroup answers = (ViewGroup) detail.findViewById(R.id.classvote_details_linearlayout_item);
		// Ticks the second answer, whose answer id 2 is what the stored ballot records.
		AppStart.tap(answers.getChildAt(1).findViewById(R.id.classvote_details_item_checkbox));
		AppStart.tap(detail, R.id.classvote_details_commite);
		await(() -> text(detail, R.id.classvote_details_hadvote).length() > 0);
		assertEquals("已投票(1人)", text(detail, R.id.classvote_details_hadvote));
		assertEquals("共1票", text(detail, R.id.classvote_details_totalvoteusers));
		assertEquals("1票", ((TextView) answers.getChildAt(1).findViewById(R.id.classvote_details_item_count)).getText().toString());
		assertEquals("2", stored.getJSONArray("ballots").getJSONObject(0).getJSONArray("aids").getString(0));
	}

	@Test
	public void singleChoiceVoteTakesOneAnswerAndDeletes() throws Exception {
		ClassVoteEntity vote = createVote();
		// Maxselect 1 is passed in place of the vote's own 2, so the screen takes a single answer.
		CLassVoteDetailsActivity detail = Robolectric.buildActivity(CLassVoteDetailsActivity.class, new Intent()
				.putExtra("ClassVoteEntity", vote).putExtra("Maxselect", "1")).setup().get();
		ViewGroup answers = (ViewGroup) detail.findViewById(R.id.classvote_details_linearlayout_item);
		CheckBox second = (CheckBox) answers.getChildAt(1).findViewById(R.id.classvote_details_item_checkbox);
		AppStart.tap(answers.getChildAt(0).findViewById(R.id.classvote_details_item_checkbox));
		// The second tick is refused with a toast, and its box stays unchecked.
		AppStart.tap(second);
		assertEquals("最多只能选1项", ShadowToast.getTextOfLatestToast());
		assertTrue(!second.isChecked());

		// The menu's centre item deletes the vote, which finishes the screen and empties the
		// store's votes.
		AppStart.tap(detail, R.id.activity_subject_multibutton);
		AppStart.tap(popup().findViewById(R.id.more_centre));
		await(detail::isFinishing);
		assertEquals(0, server.store.kind("votes").length());
	}

	@Test
	public void postShowsInFeedAndTakesLikesAndComments() throws Exception {
		ClassRoundEditActivity edit = Robolectric.buildActivity(ClassRoundEditActivity.class).setup().get();
		ListView classes = (ListView) edit.findViewById(R.id.class_list_lv);
		await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1);
		// The one class has to be chosen before the post is sent.
		AppStart.tapItem(classes, 0);
		((TextView) edit.findViewById(R.id.class_round_et)).setText("今天的升旗仪式");
		AppStart.tap(edit, R.id.btn_right_name);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		JSONObject post = server.store.kind("circle").getJSONObject(0);
		// The stored post carries the chosen class's id.
		assertEquals("2001", post.getString("class_id"));

		FreshThingsActivity mine = Robolectric.buildActivity(FreshThingsActivity.class).setup().get();
		ListView lv = (ListView) mine.findViewById(R.id.myNewthing_lv);
		await(() -> items(lv) == 1);
		// The entity behind the first data row is handed to the detail screen below.
		TeacherRoundEntity entity = (TeacherRoundEntity) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		assertEquals("今天的升旗仪式", entity.content);

		ClassRoundDetailActivity detail = Robolectric.buildActivity(ClassRoundDetailActivity.class,
				new Intent().putExtra("classRound_entity", entity)).setup().get();
		AppStart.tap(detail, R.id.tv_praise);
		// The like lands in the post's likes array; post is the store's own object, so the wait
		// sees the write.
		await(() -> post.optJSONArray("likes").length() == 1);
		AppStart.tap(detail, R.id.tv_comment);
		// The comment button opens a popup with an input field and a send button.
		View input = popup();
		((TextView) input.findViewById(R.id.et_dropdownedittext_input)).setText("很精彩");
		AppStart.tap(input.findViewById(R.id.but_comment));
		await(() -> post.optJSONArray("comments").length() == 1);
		// The comment count on screen updates to include the new comment.
		await(() -> text(detail, R.id.tv_num_pin).contains("1"));
		// The detail's more menu deletes the post, which empties the circle kind.
		AppStart.tap(detail, R.id.tv_more);
		AppStart.tap(popup().findViewById(R.id.more_centre));
		await(detail::isFinishing);
		assertEquals(0, server.store.kind("circle").length());
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Builds and sets up c with intent i; the message centre test passes a null intent.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** Hands what the started activity set as its result back to the activity that started it. */
	/** Picks the gallery's first picture in the folder and grid pickers that from opened, and hands it back. */
	static void pickFirstPicture(Activity from) {
		// from started the folder picker, and that picker starts the grid picker as soon as it is
		// set up, so its intent is read straight after.
		Intent toFolders = shadowOf(from).getNextStartedActivity();
		PictureClassActivity folders = open(PictureClassActivity.class, toFolders);
		Intent toGrid = shadowOf(folders).getNextStartedActivity();
		PictureSelectActivity grid = open(PictureSelectActivity.class, toGrid);
		GridView cells = (GridView) grid.findViewById(R.id.select_pictures_show_gv);
		((CheckBox) cells.getAdapter().getView(0, null, cells).findViewById(R.id.select_pic_check)).setChecked(true);
		AppStart.tap(grid, R.id.select_pic_sure);
		// Results go back innermost first: the grid's choice to the folder picker, and then the
		// folder picker's result to from.
		returnTo(folders, toGrid, grid);
		returnTo(from, toFolders, folders);
	}

	private static void returnTo(Activity from, Intent started, Activity done) {
		// started has to be the intent that from used, so that the shadow can match the result to
		// its request.
		shadowOf(from).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	private static ListView feedOf(SuperActivity main) throws Exception {
		((RadioGroup) main.findViewById(R.id.super_tabs)).check(R.id.tab_class_round);
		StartAndSignInTest.idle(0);
		return (ListView) main.findViewById(R.id.class_round_listview);
	}

	@Test
	public void circleTabFiltersByClassOpensHeaderEntriesAndCountsUnread() throws Exception {
		// Two posts are created directly through HttpDao, one by user 1002 in class 2002 and one
		// by 1001 in class 2001.
		HttpDao.creatClassDynamic("1002", "2002", "二班的事", null);
		HttpDao.creatClassDynamic("1001", "2001", "一班的事", null);
		// User 1001 likes the first post in the store; user 1002 then signs in, and the main
		// screen shows an unread badge with count 1.
		HttpDao.classPraise("1001", server.store.kind("circle").getJSONObject(0).getString("r_id"));
		StartAndSignInTest.signIn("13800000002", "654321");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		ListView feed = feedOf(main);
		// Both posts show for 1002 while no class filter is set.
		await(() -> items(feed) == 2 && main.findViewById(R.id.super_unread).getVisibility() == View.VISIBLE);
		assertEquals("1", text(main, R.id.me_unread_num));

		AppStart.tap(main, R.id.classes);
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		ListView classes = (ListView) popup().findViewById(R.id.listView);
		// The class popup has three rows; row 2 limits the feed to 三年级二班, which leaves only that
		// class's post.
		await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 3);
		AppStart.tap(AppStart.row(classes, 2).findViewById(R.id.class_item_layout));
		await(() -> items(feed) == 1);
		assertEquals("二班的事", ((TextView) row(feed, 0).findViewById(R.id.classVote_item_content)).getText().toString());
		assertEquals("三年级二班", text(main, R.id.classes));

		// Each header entry starts its own screen: notice, leave and vote, matched by index with
		// the classes below.
		int[] entries = { R.id.notice, R.id.leave, R.id.vote };
		Class<?>[] opened = { ClassNoticeActivity.class, SickLeaveActivity.class, CLassVoteActivity.class };
		for (int i = 0; i < entries.length; i++) {
			AppStart.tap(main, entries[i]);
			assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void messageCentreListsOpensAndClearsCircleMessages() throws Exception {
		// Post by 1001; 1002 then likes it and follows 1001, which gives 1001 one like and one
		// follow.
		HttpDao.creatClassDynamic("1001", "2001", "一班的事", null);
		String rid = server.store.kind("circle").getJSONObject(0).getString("r_id");
		HttpDao.classPraise("1002", rid);
		HttpDao.teacherFollow("1002", "1001");
		ClassRoundMessageActivity msg = open(ClassRoundMessageActivity.class, null);
		ListView list = (ListView) msg.findViewById(R.id.classround_comment_message);
		// Only the like appears in this list.
		await(() -> items(list) == 1);
		assertTrue(((TextView) row(list, 0).findViewById(R.id.content_tv)).getText().toString().endsWith("赞了你的动态"));
		// Read after the list has opened: bjq is 0 while jsq stays at 1, so opening this list
		// leaves the other counter as it was.
		assertEquals("0", HttpDao.unreadMessagesNumForMobile("1001").getJSONObject("data").getString("bjq"));
		assertEquals("1", HttpDao.unreadMessagesNumForMobile("1001").getJSONObject("data").getString("jsq"));

		// The first data row after the headers opens the post detail with that post's entity.
		AppStart.tapItem(list, list.getHeaderViewsCount());
		await(() -> shadowOf(msg).peekNextStartedActivity() != null);
		Intent detail = shadowOf(msg).getNextStartedActivity();
		assertEquals(rid, ((TeacherRoundEntity) detail.getSerializableExtra("classRound_entity")).id);

		ShadowToast.reset();
		// Calls the clear confirmation directly, as if the dialog's confirm had been pressed; the
		// list empties while one message stays in the store.
		msg.dialogConfrim();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(0, items(list));
		assertEquals(1, server.store.kind("messages").length());
	}

	/** The circle editor with its one class chosen, a text, and pic (written to the gallery) picked. */
	private ClassRoundEditActivity editorWithPicture(File pic) throws Exception {
		// Writes a 40 by 40 JPEG at pic so that the gallery has one picture to offer.
		pic.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(pic)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ClassRoundEditActivity edit = Robolectric.buildActivity(ClassRoundEditActivity.class).setup().get();
		ListView classes = (ListView) edit.findViewById(R.id.class_list_lv);
		await(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 1);
		AppStart.tapItem(classes, 0);
		((TextView) edit.findViewById(R.id.class_round_et)).setText("运动会");
		GridView pictures = (GridView) edit.findViewById(R.id.class_round_gv);
		// While no picture is picked, the grid's first cell is the add tile; tapping it starts the
		// folder picker.
		AppStart.tapItem(pictures, 0);
		pickFirstPicture(edit);
		return edit;
	}

	/** A gallery of one picture for the picker (the media store's images). */
	@Test
	public void pictureIsPickedUploadedShownAndSavedToCloudDisk() throws Exception {
		File pic = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/a.jpg");
		ClassRoundEditActivity edit = editorWithPicture(pic);
		GridView pictures = (GridView) edit.findViewById(R.id.class_round_gv);
		assertEquals(pic.getPath(), edit.selectedPicturesPath.get(0));
		// A detached view from the adapter must load the thumbnail without relying on the grid's
		// layout.
		ImageView tile = (ImageView) pictures.getAdapter().getView(0, null, new FrameLayout(edit)).findViewById(R.id.iv_classdy_image);
		await(() -> tile.getDrawable() != null);
		// Tapping the picked picture opens the viewer with that path first in its list.
		AppStart.tapItem(pictures, 0);
		assertEquals(pic.getPath(), ClassesTest.next(edit, com.android.hht.superproject.PictureShowActivity.class).getIntent().getStringArrayListExtra("pic_path_list").get(0));

		AppStart.tap(edit, R.id.btn_right_name);
		// Sending starts UploadDialog instead of posting at once; the dialog uploads the picture
		// and finishes by itself.
		Intent toUpload = shadowOf(edit).getNextStartedActivity();
		assertEquals(UploadDialog.class.getName(), toUpload.getComponent().getClassName());
		UploadDialog upload = open(UploadDialog.class, toUpload);
		await(upload::isFinishing);
		// Its result goes back to the editor, which then sends the post.
		returnTo(edit, toUpload, upload);
		StartAndSignInTest.awaitReply(edit);
		assertTrue(edit.isFinishing());
		JSONObject file = server.store.kind("circle").getJSONObject(0).getJSONArray("files").getJSONObject(0);
		assertEquals("a.jpg", file.getString("F_Filename"));
		// The thumbnail URL is served by the server with a JPEG content type.
		assertEquals("image/jpeg", new URL(file.getString("F_Thumb")).openConnection().getContentType());

		ListView feed = feedOf(Robolectric.buildActivity(SuperActivity.class).setup().get());
		await(() -> items(feed) == 1);
		View post = shown(feed, 0);
		GridView shown = (GridView) post.findViewById(R.id.classround_item_gv);
		ImageView thumb = (ImageView) shown.getAdapter().getView(0, null, new FrameLayout(edit)).findViewById(R.id.single_img);
		// Waits until the feed's thumbnail has loaded before checking that the cell and its grid
		// are laid out with real height.
		await(() -> thumb.getDrawable() != null);
		View cell = shown.getChildAt(0).findViewById(R.id.single_img);
		assertTrue(cell.getHeight() > 0 && shown.getHeight() >= cell.getHeight());

		AppStart.tap(post.findViewById(R.id.classVote_item_more));
		AppStart.tap(popup().findViewById(R.id.more_up));
		// The more_up item starts the save screen from the application context, so its intent is
		// read from the application's shadow.
		Intent toSave = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		DownCloudFileActivity save = open(DownCloudFileActivity.class, toSave);
		AppStart.tap(save, R.id.cloud_allbutton);
		// Selecting everything and saving copies the file's URL into panFiles under folder 0.
		AppStart.tap(save, R.id.cloud_btn_save);
		await(save::isFinishing);
		JSONArray pan = server.store.kind("panFiles");
		assertEquals(file.getString("F_Url"), pan.getJSONObject(0).getString("F_Url"));
		assertEquals("0", pan.getJSONObject(0).getString("Folder_id"));
	}

	/** Holds each reply of the paths by 300 ms, so that a list can be laid out while its next page is read. */
	private void slowReplies(String... paths) {
		// Reads the server's private route map so that each original handler can be wrapped.
		java.util.Map<String, BackendServer.Handler> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
		for (String path : paths) {
			// h is captured per path before its route is replaced, so each delayed handler calls
			// its own original.
			BackendServer.Handler h = routes.get(path);
			server.on(path, r -> {
				Thread.sleep(300);
				return h.handle(r);
			});
		}
	}

	/** Taps the list's load-more footer and lays the list out once the page is read, before the UI thread takes it. */
	private static void loadMoreLaidOut(ListView lv) throws Exception {
		// Scrolls to the last adapter position, the load-more footer, so that it is laid out and
		// can be tapped.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		StartAndSignInTest.idle(0);
		AppStart.tap(lv.getChildAt(lv.getChildCount() - 1));
		// One second lets the delayed reply arrive while the main looper is not running, so the
		// new page is still waiting for the UI thread.
		Thread.sleep(1000);
		// a layout without a measure checks the adapter against the count the list was last told of
		lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom() - 1);
		// Asks for a full layout on the next looper pass, after the check above has run against
		// the old count.
		lv.requestLayout();
	}

	@Test
	public void tappedPostOpensAndFeedCommentsAndFreshThingsLoadMore() throws Exception {
		// 21 posts: one more than the first page of 20, so load-more brings exactly one.
		for (int i = 0; i < 21; i++) {
			HttpDao.creatClassDynamic("1001", "2001", "第" + i + "件事", null);
		}
		slowReplies("api/classicle/tearcherResources", "api/classicle/comments", "api/classicle/myResources");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		ListView feed = feedOf(main);
		await(() -> items(feed) == 20);
		// Tapping the first post's body starts the detail screen, and its intent is reused below.
		AppStart.tap(feed.getChildAt(feed.getHeaderViewsCount()).findViewById(R.id.class_round_item_rl));
		Intent toDetail = shadowOf(main).getNextStartedActivity();
		assertEquals(ClassRoundDetailActivity.class.getName(), toDetail.getComponent().getClassName());
		loadMoreLaidOut(feed);
		await(() -> items(feed) == 21);

		String rid = ((TeacherRoundEntity) toDetail.getSerializableExtra("classRound_entity")).id;
		// 21 comments by user 1002 give the comment list the same 20-then-1 paging.
		for (int i = 0; i < 21; i++) {
			HttpDao.classComment("1002", rid, "评论" + i, null);
		}
		ListView comments = (ListView) open(ClassRoundDetailActivity.class, toDetail).findViewById(R.id.comment_list);
		await(() -> items(comments) == 20);
		loadMoreLaidOut(comments);
		await(() -> items(comments) == 21);

		((RadioGroup) main.findViewById(R.id.super_tabs)).check(R.id.tab_user);
		StartAndSignInTest.idle(0);
		// The user tab's newthings entry opens the user's own posts, all 21 of which are by 1001.
		AppStart.tap(main, R.id.newthings_layout);
		ListView mine = (ListView) open(FreshThingsActivity.class, shadowOf(main).getNextStartedActivity()).findViewById(R.id.myNewthing_lv);
		await(() -> items(mine) == 20);
		loadMoreLaidOut(mine);
		await(() -> items(mine) == 21);
	}

	/** A failed upload, or a post the server refuses, leaves the picture and the add tile on the editor's grid. */
	@Test
	public void cancelledUploadOrRefusedPostKeepsTheAddTile() throws Exception {
		ClassRoundEditActivity edit = editorWithPicture(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/a.jpg"));
		GridView pictures = (GridView) edit.findViewById(R.id.class_round_gv);

		AppStart.tap(edit, R.id.btn_right_name);
		Intent toUpload = shadowOf(edit).getNextStartedActivity();
		String serverUrl = StoragePaths.serverUrl;
		// serverUrl points at a local port nothing in the test listens on, and only while the
		// upload dialog runs, so the upload fails; the old URL is restored before the editor takes
		// the result.
		StoragePaths.serverUrl = "http://127.0.0.1:9/";
		UploadDialog upload = open(UploadDialog.class, toUpload);
		await(upload::isFinishing);
		StoragePaths.serverUrl = serverUrl;
		returnTo(edit, toUpload, upload);
		// Two cells: the picture and the add tile.
		assertEquals(2, pictures.getAdapter().getCount());
		// The add tile at position 1 still starts the picker.
		AppStart.tapItem(pictures, 1);
		assertEquals(PictureClassActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());

		// createResource now replies with a failure, so the upload goes through but the post is
		// refused.
		server.on("api/classicle/createResource", r -> BackendServer.fail("服务器忙"));
		AppStart.tap(edit, R.id.btn_right_name);
		toUpload = shadowOf(edit).getNextStartedActivity();
		upload = open(UploadDialog.class, toUpload);
		await(upload::isFinishing);
		returnTo(edit, toUpload, upload);
		StartAndSignInTest.awaitReply(edit);
		// The editor stays open and its grid is unchanged.
		assertTrue(!edit.isFinishing());
		assertEquals(2, pictures.getAdapter().getCount());
		AppStart.tapItem(pictures, 1);
		assertEquals(PictureClassActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void selectedPicturesGridDrawsARecycledCellForItsNewPosition() {
		// A cell made for position 0 and reused for position 1 must show the add-picture drawable,
		// not the first entry's picture.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		com.android.hht.superapp.adapter.AddClassDynamicSelectedPicturesShowAdapter adapter = new com.android.hht.superapp.adapter.AddClassDynamicSelectedPicturesShowAdapter(
				a, java.util.Arrays.asList("/none.jpg", com.android.hht.superapp.util.SuperConstants.ADD_PICTURE_BUTTONPATH), a);
		GridView grid = new GridView(a);
		ImageView cell = (ImageView) adapter.getView(0, null, grid);
		adapter.getView(1, cell, grid);
		assertEquals(R.drawable.add_picture_button_icon, shadowOf(cell.getDrawable()).getCreatedFromResId());
	}
}
