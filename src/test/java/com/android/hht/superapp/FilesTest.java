/*
 * Robolectric tests exercise the cloud-disk, download, upload, local-file and file-picker screens
 * against a local BackendServer. Before each test the server starts from AppStart.STARTING_DATA,
 * DownloadService's static manager is cleared by reflection, and the download folder is deleted.
 * Tests seed the cloud by appending JSON objects to the store's "panFolders" and "panFiles"
 * arrays. Then they tap through the screens and check list rows, toast texts, the store objects
 * and the files on disk. The static helpers here (awaitRows, check, rowText, inputOk, tool, toast)
 * wait on the main looper through StartAndSignInTest and are visible to the rest of the package.
 */
package com.android.hht.superapp;

import static com.android.hht.superapp.StartAndSignInTest.idle;
import static com.android.hht.superapp.StartAndSignInTest.signIn;
import static com.android.hht.superapp.StartAndSignInTest.awaitReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.android.hht.superapp.dialog.UploadDialog;
import com.android.hht.superapp.download.DownloadManager;
import com.android.hht.superapp.download.DownloadService;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.type.SelectFileType;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {

	private BackendServer server;

	@Before
	public void startServer() {
		server = AppStart.startHost(AppStart.STARTING_DATA);
		try {
			// Clears DownloadService's static DOWNLOAD_MANAGER field. Later tests read downloads
			// by index 0 and by count, which assumes a manager that holds only this test's
			// downloads.
			java.lang.reflect.Field dm = DownloadService.class.getDeclaredField("DOWNLOAD_MANAGER");
			dm.setAccessible(true);
			dm.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A renamed or missing field fails the setup here instead of letting downloads from an
			// earlier manager leak into the asserts.
			throw new AssertionError(e);
		}
		// Starts each test with an empty download folder, so the final folder-is-empty assert and
		// file reads see only this test's files.
		FileUtils.deleteDirectory(new File(AppUtils.getDownloadPath()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private JSONObject folder(String id, String parent, String name) throws Exception {
		// Every seeded folder belongs to uid 1001. A parent of "0" puts it at the top level, as
		// the browse test shows: "11" under "0" is listed first, and "12" under "11" appears only
		// after opening it.
		JSONObject f = BackendServer.obj("Folder_ID", id, "Folder_FID", parent, "Folder_Name", name, "uid", "1001");
		server.store.kind("panFolders").put(f);
		return f;
	}

	/** Runs the main looper until the list shows n rows. */
	static void awaitRows(ListView list, int n) throws InterruptedException {
		// Unlike the device tests, this waits for exactly n rows; the idle afterwards runs
		// whatever the adapter change posted to the looper.
		StartAndSignInTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		idle(0);
	}

	/** Ticks a row's check box as a person does: a tap when it is not ticked yet. */
	static void check(View row, int id) {
		CheckBox box = (CheckBox) row.findViewById(id);
		AppStart.reach(box);
		// A tap on a box that is already ticked would untick it, so the tap is skipped in that
		// case.
		if (!box.isChecked()) {
			AppStart.tap(box);
		}
	}

	static String rowText(ListView list, int pos, int id) {
		// Builds a fresh row through getView with no recycled view, so text can be read for rows
		// that are not laid out on screen.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void filesTabBrowsesCloudFolders() throws Exception {
		folder("11", "0", "教案");
		folder("12", "11", "三年级");
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		AppStart.tap(main, R.id.tab_file);
		AppStart.tap(main, R.id.yun_file);
		ListView list = (ListView) main.findViewById(R.id.listview);
		awaitRows(list, 1);
		assertEquals("教案", rowText(list, 0, R.id.file_name_text_yun));
		AppStart.tapItem(list, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		CloudFileActivity cloud = Robolectric.buildActivity(CloudFileActivity.class, open).setup().get();
		ListView inner = (ListView) cloud.findViewById(R.id.cloud_file_lstv);
		awaitRows(inner, 1);
		assertEquals("三年级", rowText(inner, 0, R.id.file_name_text_yun));
	}

	/** Types text into the input window shown last and presses its OK button. */
	static void inputOk(String text) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Assumes the popup's layout: child 0 is the text field, and child 1 is a group whose
		// second child is the OK button.
		android.view.ViewGroup root = (android.view.ViewGroup) w.getContentView();
		((EditText) root.getChildAt(0)).setText(text);
		AppStart.tap(((android.view.ViewGroup) root.getChildAt(1)).getChildAt(1));
	}

	/** Checks row pos, clicks the tool and waits for the toast it leads to. */
	static String tool(CloudFileActivity a, int pos, int toolId) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.cloud_file_lstv);
		check(AppStart.row(list, pos), R.id.fileListMuilSelectCheckBox);
		// Cleared before the tap so the returned text comes from this tool's request and not from
		// an earlier toast.
		ShadowToast.reset();
		AppStart.tap(CloudFileActivity.toolsView.findViewById(toolId));
		return toast(a);
	}

	static String toast(Activity a) throws Exception {
		// Waits for the screen's server reply, then idles so the toast posted from that reply is
		// shown before it is read.
		awaitReply(a);
		idle(0);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void cloudDiskCreatesRenamesAndDeletesFolders() throws Exception {
		signIn("13800000001", "123456");
		CloudFileActivity cloud = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
		ListView list = (ListView) cloud.findViewById(R.id.cloud_file_lstv);
		awaitRows(list, 0);
		// The same name is created twice: the first time it succeeds, the second time the server
		// reports that the name exists, and the list still has one row.
		for (String expected : new String[] { "新建文件夹成功", "该名称已存在" }) {
			AppStart.tap(cloud, R.id.file_menu);
			AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.filemanager_folder_creator));
			ShadowToast.reset();
			inputOk("教案");
			assertEquals(expected, toast(cloud));
		}
		assertEquals(1, list.getAdapter().getCount());

		// For rename, the tool opens the input popup rather than producing a toast, so the
		// returned text is ignored and the toast is read after inputOk.
		tool(cloud, 0, R.id.tool_rename);
		ShadowToast.reset();
		inputOk("备课");
		assertEquals("重命名成功", toast(cloud));
		assertEquals("备课", rowText(list, 0, R.id.file_name_text_yun));
		// The rename must reach the stored folder object, not only the row on screen.
		assertEquals("备课", server.store.kind("panFolders").getJSONObject(0).getString("Folder_Name"));

		tool(cloud, 0, R.id.tool_delete);
		ShadowToast.reset();
		// Delete asks for confirmation first; the dialog's confirm button sends the request.
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		assertEquals("删除成功", toast(cloud));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, server.store.kind("panFolders").length());
	}

	@Test
	public void cloudFileDownloadsIntoDownloadFolder() throws Exception {
		server.putFile("plan.txt", "lesson plan".getBytes("UTF-8"));
		server.store.kind("panFiles").put(BackendServer.obj("F_ID", "21", "Folder_id", "0", "uid", "1001", "F_Filename", "plan.txt",
				"F_Ext", "txt", "F_Filesize", "11", "F_Filedate", "2016-05-01", "F_Url", server.baseUrl() + "files/plan.txt"));
		signIn("13800000001", "123456");
		CloudFileActivity cloud = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
		awaitRows((ListView) cloud.findViewById(R.id.cloud_file_lstv), 1);
		// tool_main on a file queues a download; completion is awaited on download 0 below because
		// the toast only confirms queueing.
		assertEquals("已加入下载列表", tool(cloud, 0, R.id.tool_main));
		DownloadManager dm = DownloadService.getDownloadManager(cloud);
		StartAndSignInTest.await(() -> dm.getDownloadInfo(0).getState() == HttpHandler.State.SUCCESS);
		File got = new File(AppUtils.getDownloadPath(), "plan.txt");
		assertEquals("lesson plan", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
	}

	@Test
	public void cloudFileMovesIntoPickedFolder() throws Exception {
		folder("11", "0", "教案");
		folder("12", "11", "复习");
		JSONObject file = BackendServer.obj("F_ID", "21", "Folder_id", "0", "uid", "1001", "F_Filename", "plan.txt",
				"F_Ext", "txt", "F_Filesize", "11", "F_Filedate", "2016-05-01", "F_Url", "");
		server.store.kind("panFiles").put(file);
		signIn("13800000001", "123456");
		CloudFileActivity cloud = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
		ListView list = (ListView) cloud.findViewById(R.id.cloud_file_lstv);
		// With folder 11 at the top and folder 12 inside it, the cloud list shows two rows: folder
		// 11 and the file.
		MoveSelectActivity move = moveCheckedFile(cloud, list);
		ListView folders = (ListView) move.findViewById(R.id.moveLV);
		// The move screen first lists the one top folder; tapping it enters that folder, whose one
		// row is its subfolder.
		awaitRows(folders, 1);
		AppStart.tapItem(folders, 0);
		awaitRows(folders, 1);
		// the server refuses the first try: the screen stays with its folders, and the caller keeps the file
		java.util.Map<String, BackendServer.Handler> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
		BackendServer.Handler fileup = routes.get("api/pan/fileup");
		server.on("api/pan/fileup", r -> BackendServer.fail("服务器忙"));
		ShadowToast.reset();
		AppStart.tap(move, R.id.moveBtn);
		// The server's own message is not shown; the app shows its generic error text, stays open,
		// and both lists keep their rows.
		assertEquals("服务器错误", toast(move));
		assertTrue(!move.isFinishing());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(1, folders.getAdapter().getCount());
		// With the real handler back, the same move is retried from folder 11.
		server.on("api/pan/fileup", fileup);
		AppStart.tap(move, R.id.moveBtn);
		// The store changes the seeded object in place, so this test's own reference sees
		// Folder_id change to "11".
		StartAndSignInTest.await(() -> "11".equals(file.optString("Folder_id")));
		assertEquals("11", file.optString("Folder_id"));
		assertTrue(StartAndSignInTest.await(move::isFinishing));
		// After the move, the cloud list drops the file and keeps only its folder.
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void cloudFileMovesIntoFolderGoneBackTo() throws Exception {
		folder("11", "0", "教案");
		folder("12", "11", "复习");
		JSONObject file = BackendServer.obj("F_ID", "21", "Folder_id", "0", "uid", "1001", "F_Filename", "plan.txt",
				"F_Ext", "txt", "F_Filesize", "11", "F_Filedate", "2016-05-01", "F_Url", "");
		server.store.kind("panFiles").put(file);
		signIn("13800000001", "123456");
		CloudFileActivity cloud = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
		ListView list = (ListView) cloud.findViewById(R.id.cloud_file_lstv);
		MoveSelectActivity move = moveCheckedFile(cloud, list);
		ListView folders = (ListView) move.findViewById(R.id.moveLV);
		awaitRows(folders, 1);
		AppStart.tapItem(folders, 0);
		awaitRows(folders, 1);
		// The second tap enters the subfolder, which has no folders, so zero rows are expected.
		AppStart.tapItem(folders, 0);
		awaitRows(folders, 0);
		// back up from 复习 to 教案, and move there
		AppStart.tap(move, R.id.cancleBtn);
		awaitRows(folders, 1);
		AppStart.tap(move, R.id.moveBtn);
		// Waits for any change away from the root and then checks that the target was folder 11,
		// not the subfolder left behind.
		StartAndSignInTest.await(() -> !"0".equals(file.optString("Folder_id")));
		assertEquals("11", file.optString("Folder_id"));
	}

	/** Checks the file in the cloud list's second row (under its folder) and opens the move screen for it. */
	private static MoveSelectActivity moveCheckedFile(CloudFileActivity cloud, ListView list) throws Exception {
		// Requires both rows to be shown first; the file is row 1 because the folder is listed
		// ahead of it.
		awaitRows(list, 2);
		check(AppStart.row(list, 1), R.id.fileListMuilSelectCheckBox);
		AppStart.tap(CloudFileActivity.toolsView.findViewById(R.id.tool_move));
		return Robolectric.buildActivity(MoveSelectActivity.class, shadowOf(cloud).getNextStartedActivity()).setup().get();
	}

	@Test
	public void cloudSearchListsMatchesAndOpensFolder() throws Exception {
		folder("11", "0", "教案");
		folder("12", "11", "复习");
		server.store.kind("panFiles").put(BackendServer.obj("F_ID", "21", "Folder_id", "12", "uid", "1001", "F_Filename", "教案1.txt",
				"F_Ext", "txt", "F_Filesize", "11", "F_Filedate", "2016-05-01", "F_Url", server.baseUrl() + "files/plan.txt"));
		server.putFile("plan.txt", "lesson plan".getBytes("UTF-8"));
		signIn("13800000001", "123456");
		CloudFileActivity cloud = Robolectric.buildActivity(CloudFileActivity.class).setup().get();
		AppStart.tap(cloud, R.id.file_menu);
		AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.filemanager_yun_search));
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(cloud).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.id_search_edit)).setText("教 案");
		AppStart.tap(search, R.id.id_search);
		ListView list = (ListView) search.findViewById(R.id.id_show_lv);
		awaitRows(list, 2);
		assertEquals("教案", rowText(list, 0, R.id.filename));
		assertEquals("教案1.txt", rowText(list, 1, R.id.filename));
		check(AppStart.row(list, 1), R.id.checkbox);
		AppStart.tap(SearchActivity.mToolsView.findViewById(R.id.tool_main));
		assertEquals("已加入下载列表", toast(search));
		File got = new File(AppUtils.getDownloadPath(), "教案1.txt");
		// Waits until the file holds at least the 11 bytes of "lesson plan" before reading it.
		StartAndSignInTest.await(() -> got.length() >= 11);
		assertEquals("lesson plan", new String(Files.readAllBytes(got.toPath()), "UTF-8"));
		// Tapping the folder result replaces the results with its contents: only the subfolder,
		// since the file lies one level deeper.
		AppStart.tapItem(list, 0);
		awaitRows(list, 1);
		assertEquals("复习", rowText(list, 0, R.id.filename));
	}

	@Test
	public void downloadListPausesResumesOpensRenamesAndDeletes() throws Exception {
		server.putFile("plan.txt", "lesson plan".getBytes("UTF-8"));
		// holds the server's one request thread, so the download waits until released
		CountDownLatch hold = new CountDownLatch(1), held = new CountDownLatch(1);
		server.on("hold", r -> {
			held.countDown();
			hold.await();
			return BackendServer.ok(null);
		});
		// Requests "hold" on another thread so that thread blocks inside the handler; any error is
		// ignored because only the blocking matters.
		new Thread(() -> {
			try {
				new URL(server.baseUrl() + "hold").openStream().close();
			} catch (Exception e) {
			}
		}).start();
		// Waits until the handler is entered, so the download added next is queued behind the busy
		// server.
		held.await();
		DownloadManager dm = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
		dm.addNewDownload(server.baseUrl() + "files/plan.txt", "plan.txt", AppUtils.getDownloadPath() + "plan.txt", true, false, null);
		DownloadListActivity a = Robolectric.buildActivity(DownloadListActivity.class).setup().get();
		ListView ing = (ListView) a.findViewById(R.id.filemanager_ing_listview);
		// Stopping the only running download cancels it and turns the all-button label into
		// "全部开始".
		AppStart.tap(AppStart.row(ing, 0).findViewById(R.id.stop_file));
		idle(0);
		assertEquals(HttpHandler.State.CANCELLED, dm.getDownloadInfo(0).getState());
		assertEquals("全部开始", ((TextView) a.findViewById(R.id.stop_all)).getText().toString());
		// Releases the server before restarting; the await below expects a finished download to
		// leave the manager's list and appear in the done list.
		hold.countDown();
		AppStart.tap(AppStart.row(ing, 0).findViewById(R.id.stop_file));
		ListView done = (ListView) a.findViewById(R.id.filemanager_cache_listview);
		StartAndSignInTest.await(() -> dm.getDownloadInfoListCount() == 0);
		awaitRows(done, 1);
		assertEquals("plan.txt", rowText(done, 0, R.id.textview_file_name));
		AppStart.tapItem(done, 0);
		// Opening a finished row starts a viewer whose data path ends with the file name.
		assertTrue(shadowOf(a).getNextStartedActivity().getData().getPath().endsWith("plan.txt"));

		check(AppStart.row(done, 0), R.id.checkbox_select);
		AppStart.tap(DownloadListActivity.toolView.findViewById(R.id.tool_rename));
		inputOk("notes.txt");
		// Rename and delete here act on local files only, so the toast is read directly without
		// waiting for a server reply.
		assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
		assertEquals("notes.txt", rowText(done, 0, R.id.textview_file_name));
		assertTrue(new File(AppUtils.getDownloadPath(), "notes.txt").exists());
		check(AppStart.row(done, 0), R.id.checkbox_select);
		AppStart.tap(DownloadListActivity.toolView.findViewById(R.id.tool_delete));
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The delete removes the renamed file from disk, leaving the download folder empty.
		assertEquals(0, new File(AppUtils.getDownloadPath()).list().length);
	}

	/** The PC's answer to a shake opens the transfer list: empty, then with a download whose buttons stop and cancel it. */
	@Test
	public void pcTransferOpensTransferListWhoseButtonsStopAndCancel() throws Exception {
		StartAndSignInTest.signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		// Fires the shake-transfer callback registered under "SuperActivity" directly, as the PC's
		// answer would, with an empty bundle.
		com.android.hht.superapp.util.CallbackUtils.callCallback("SuperActivity",
				com.android.hht.superapp.entity.CallbackBundleType.CALLBACK_SHAKE_TRANSFER_ANSENTRY, new android.os.Bundle());
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(DownloadListActivity2.class.getName(), open.getComponent().getClassName());
		// Built before any download exists, so the empty-state layout is the one shown.
		Robolectric.buildActivity(DownloadListActivity2.class, open).setup();
		assertEquals(View.VISIBLE, DownloadListActivity2.nulldata_rl.getVisibility());

		CountDownLatch hold = new CountDownLatch(1);// the server answers the download only when released
		server.on("hold", r -> {
			hold.await();
			return BackendServer.ok(null);
		});
		DownloadManager dm = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
		// This download points at the "hold" route, so it stays in progress until the latch is
		// released.
		dm.addNewDownload(server.baseUrl() + "hold", "held.txt", AppUtils.getDownloadPath() + "held.txt", true, false, null);
		// A second screen built from the same intent now has one download; the visibility checks
		// read static view fields that the latest build sets.
		DownloadListActivity2 a = Robolectric.buildActivity(DownloadListActivity2.class, open).setup().get();
		assertEquals(View.VISIBLE, DownloadListActivity2.filemanager_content_layout.getVisibility());
		AppStart.tap(a, R.id.stop_all);
		assertEquals(HttpHandler.State.CANCELLED, dm.getDownloadInfo(0).getState());
		AppStart.tap(a, R.id.cancel_all);
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		assertEquals(0, dm.getDownloadInfoListCount());
		// Releases the blocked handler so its thread is not left waiting when the server stops.
		hold.countDown();
	}

	@Test
	public void uploadDialogPutsFileIntoCloudStore() throws Exception {
		signIn("13800000001", "123456");
		File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plan.txt");
		Files.write(src.toPath(), "lesson plan".getBytes("UTF-8"));
		ArrayList<String> list = new ArrayList<String>();
		list.add(src.getPath());
		// Uploads into the "classicle" bucket; "list" carries the local paths to send, here one
		// file.
		Intent in = new Intent().putExtra("title", "上传").putExtra("bucket", "classicle").putExtra("list", list);
		UploadDialog up = Robolectric.buildActivity(UploadDialog.class, in).setup().get();
		StartAndSignInTest.await(up::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		// The uploaded file's URL comes back as the first element of a string array under this
		// key.
		String url = shadowOf(up).getResultIntent().getStringArrayExtra("UploadTeacherDialog.uploadTeacherResult")[0];
		// the app asks for https; the stand-in serves the same path over http
		assertTrue(url, url.startsWith("https://127.0.0.1:" + server.getPort() + "/files/classicle/classicle/1001/") && url.endsWith("/plan.txt"));
		// substring(5) drops "https" and keeps "://…", so prefixing "http" fetches the same path
		// over http.
		assertEquals("lesson plan", new String(new URL("http" + url.substring(5)).openStream().readAllBytes(), "UTF-8"));
	}

	@Test
	public void localFolderOpensAndRenamesAndDeletesFiles() throws Exception {
		File dir = new File(AppUtils.getRootDir(), "教案");
		dir.mkdirs();
		Files.write(new File(dir, "a.txt").toPath(), "x".getBytes("UTF-8"));
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		AppStart.tap(main, R.id.tab_file);
		ListView roots = (ListView) main.findViewById(R.id.listview);
		int row = 0;
		// Searches the local root rows by name because other folders may share the root.
		while (!"教案".equals(rowText(roots, row, R.id.file_name))) {
			row++;
		}
		AppStart.tapItem(roots, row);
		FileChildrenShowActivity a = Robolectric.buildActivity(FileChildrenShowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.show_children_listview);
		awaitRows(list, 1);
		assertEquals("a.txt", rowText(list, 0, R.id.filename));
		check(AppStart.row(list, 0), R.id.checkbox);
		AppStart.tap(FileChildrenShowActivity.mToolsView.findViewById(R.id.tool_rename));
		inputOk("b.txt");
		assertEquals("b.txt", rowText(list, 0, R.id.filename));
		assertTrue(new File(dir, "b.txt").exists());
		check(AppStart.row(list, 0), R.id.checkbox);
		AppStart.tap(FileChildrenShowActivity.mToolsView.findViewById(R.id.tool_delete));
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		// The delete completes only after looper work runs, so idle before counting rows and
		// files.
		idle(0);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void selectFileReturnsPickedPath() throws Exception {
		File dir = new File(AppStart.pickerRoot(), "教案");
		dir.mkdirs();
		Files.write(new File(dir, "a.txt").toPath(), "x".getBytes("UTF-8"));
		// Allows up to 3 files with none chosen yet, in WORK mode.
		Intent in = new Intent().putExtra("SelectFileActivity.MaxFileNumber", 3).putExtra("SelectFileActivity.selectedFileNumber", 0)
				.putExtra("type", SelectFileType.WORK);
		SelectFileActivity a = Robolectric.buildActivity(SelectFileActivity.class, in).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		int row = 0;
		while (!"教案".equals(rowText(list, row, R.id.name_tv))) {
			row++;
		}
		AppStart.tapItem(list, row);
		// Tapping the folder replaces the list with its contents, so row 0 is now the file.
		assertEquals("a.txt", rowText(list, 0, R.id.name_tv));
		AppStart.tap(AppStart.row(list, 0).findViewById(R.id.check_box));
		// Sending returns RESULT_OK with the chosen paths as a string array whose first entry is
		// the file's full path.
		AppStart.tap(a, R.id.tv_send);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(new File(dir, "a.txt").getPath(), shadowOf(a).getResultIntent().getStringArrayExtra("SelectFileActivity.selectedFilePath")[0]);
	}
}
