package com.android.hht.superapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.code.CaptureActivity;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgProtocol;
import com.android.hht.superapp.ipmsg.IpMsgTcpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUsedConst;
import com.android.hht.superapp.view.HHHomePageActivity;
import com.android.hht.superapp.view.HHRemoteControlActivity;
import com.android.hht.superapp.view.HHTouchMouseActivity;
import com.android.hht.superapp.view.HHUploadImageAfterActivity;
import com.android.hht.superapp.view.WaterRipplesView;
import com.android.hht.superapp.whiteboard.WhiteboardView;
import com.android.hht.superproject.util.PreferenceStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import pcpeer.PcPeer;

@RunWith(RobolectricTestRunner.class)
public class PcLinkTest {
	private static final String PC_MAC = "00:11:22:33:44:55";
	private BackendServer server;
	private PcPeer pc;
	private SuperActivity main;

	@Before
	public void start() throws Exception {
		server = AppStart.startHost(AppStart.STARTING_DATA);
		// builds running at once on this machine may hold 127.0.0.1:65532
		IpMsgUdpHelper.bindAddress = "127.0.0.3";
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		pc = new PcPeer(PC_MAC, Files.createTempDirectory("pc").toFile());
		StartAndSignInTest.signIn("13800000001", "123456");
		main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		await(() -> IpMsgUdpHelper.getInstance().getComputerIp(PC_MAC) != null);
	}

	@After
	public void stop() throws Exception {
		pc.close();
		server.stop();
		Thread udp = IpMsgUdpHelper.getInstance(), tcp = IpMsgTcpHelper.newInstance();
		IpMsgInterface.destroyIpMsg(true);
		for (Thread t : new Thread[] { udp, tcp }) {
			if (t != null) {
				t.join(5000);
			}
		}
	}

	/** Idles the main looper until cond holds (the link runs on its own threads). */
	private static void await(Callable<Boolean> cond) throws Exception {
		assertTrue("timed out", StartAndSignInTest.await(() -> {
			try {
				return cond.call();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}));
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private static String storedMac() {
		return new PreferenceStore(RuntimeEnvironment.getApplication(), "computer_mac").getString("computer_mac", null);
	}

	private Activity next(Activity from) throws Exception {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(i);
		return AppStart.show(i);
	}

	@Test
	public void radarFindsPcAndConnectsWithPassword() throws Exception {
		pc.password = "8888";
		AppStart.tap(main, R.id.tab_file);
		AppStart.tap(main, R.id.file_connect);
		Activity select = next(main);
		AppStart.tap(select, R.id.btn_start_radar);
		final Activity radar = next(select);
		final WaterRipplesView ripples = (WaterRipplesView) radar.findViewById(R.id.waterripplesview);
		tap(ripples, ripples.getWidth() / 2f, ripples.getHeight() / 2f);
		await(() -> radar.findViewById(R.id.tvReturn).getVisibility() == View.VISIBLE);

		// the PC shows on the left of the rings; a tap on it asks to connect, the PC wants a password
		Bitmap b = Bitmap.createBitmap(ripples.getWidth(), ripples.getHeight(), Bitmap.Config.ARGB_8888);
		ripples.draw(new Canvas(b));
		android.graphics.PointF icon = org.robolectric.util.ReflectionHelpers.<android.graphics.PointF[]>getField(ripples, "mPointF")[0];
		tap(ripples, icon.x + 2, icon.y + 2);
		enterPassword(radar, "8888");
		await(radar::isFinishing);
		assertEquals(PC_MAC, storedMac());
		assertEquals(radar.getString(R.string.connect_success_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(1, pc.connected.size());
	}

	/** Waits for from to ask for the password, types it and hands the answer back. */
	private void enterPassword(Activity from, String password) throws Exception {
		final Intent[] asked = new Intent[1];
		await(() -> {
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				asked[0] = i.getComponent().getClassName().equals(PasswordActivity.class.getName()) ? i : asked[0];
			}
			return asked[0] != null;
		});
		Activity pwd = AppStart.show(asked[0]);
		((EditText) pwd.findViewById(R.id.et_cal_password)).setText(password);
		AppStart.tap(pwd, R.id.btn_cal);
		shadowOf(from).receiveResult(asked[0], Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
	}

	/** Connects from the radar's result list; a password is typed when the PC asks for one. */
	private void connect() throws Exception {
		org.robolectric.android.controller.ActivityController<RadarListActivity> c = Robolectric.buildActivity(RadarListActivity.class).setup();
		Activity list = c.get();
		AppStart.tap(AppStart.row((ListView) list.findViewById(R.id.radar_result_list), 0).findViewById(R.id.tv_connected_state));
		if (pc.password != null) {
			enterPassword(list, pc.password);
		}
		await(() -> PC_MAC.equals(storedMac()));
		assertTrue(list.isFinishing());
		c.destroy();
	}

	@Test
	public void radarListConnectsWithPassword() throws Exception {
		pc.password = "1234";
		connect();
		assertEquals(1, pc.connected.size());
	}

	@Test
	public void qrCodeConnectsToPc() throws Exception {
		android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("ClassWifi");
		shadowOf((android.net.wifi.WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_connect);
		Activity select = next(home);
		AppStart.tap(select, R.id.btn_scan_qrcodes);
		CaptureActivity capture = (CaptureActivity) next(select);
		// the camera is a device: the decoded text goes in where the scanner hands it on
		capture.handleDecode(new Result("ClassWifi;12345678;" + PcPeer.ADDRESS, null, null, BarcodeFormat.QR_CODE));
		await(select::isFinishing);
		assertEquals(PC_MAC, storedMac());
		assertEquals(main.getString(R.string.connect_success_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void browsesUsbFilesAndCopiesOneToDesktop() throws Exception {
		connect();
		pc.usb = Files.createTempDirectory("usb").toFile();
		pc.desktop = Files.createTempDirectory("desk").toFile();
		new File(pc.usb, "lessons").mkdir();
		Files.write(new File(pc.usb, "lessons/unit1.ppt").toPath(), new byte[5]);
		Files.write(new File(pc.usb, "song.mp3").toPath(), new byte[] { 7, 7, 7 });
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_usb);
		Activity usb = next(home);
		ListView files = (ListView) usb.findViewById(R.id.fragment_detail_music_lv);
		await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals("unit1.ppt", rowName(files));
		AppStart.tap(usb, R.id.usb_white_item_four);
		await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals("song.mp3", rowName(files));
		AppStart.tapItem(files, 0);
		AppStart.tap(AppStart.row(files, 0).findViewById(R.id.button1));
		await(() -> new File(pc.desktop, "song.mp3").length() == 3);
	}

	/** The only row's file name. */
	private static String rowName(ListView list) {
		assertEquals(1, list.getAdapter().getCount());
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void remoteControlTurnsPages() throws Exception {
		connect();
		Activity remote = AppStart.show(new Intent(main, HHRemoteControlActivity.class).putExtra("model", 4));
		AppStart.tap(remote, R.id.btn_remote_key_2);
		await(() -> pcGot("\"vk\":39,\"flag\":2"));
	}

	@Test
	public void sendsFileAndFolderToPc() throws Exception {
		connect();
		File dir = Files.createTempDirectory("lesson").toFile();
		File file = new File(dir, "课件.txt");
		Files.write(file.toPath(), "第一课".getBytes("UTF-8"));
		new File(dir, "pics").mkdir();
		Files.write(new File(dir, "pics/a.png").toPath(), new byte[] { 1, 2, 3 });
		Activity send = AppStart.show(new Intent(main, SendtoPCActivity.class)
				.putExtra("com.android.hht.superapp.SendtoPCActivity.SendFilesPath", file.getPath() + ":" + dir.getPath()));
		AppStart.tap(send, R.id.send_btn);
		File got = new File(pc.inbox, dir.getName());
		await(() -> new File(got, "pics/a.png").length() == 3);
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(pc.inbox, "课件.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(new File(got, "课件.txt").toPath()));
	}

	@Test
	public void receivesFilesFromPcIntoTransferList() throws Exception {
		connect();
		File dir = Files.createTempDirectory("share").toFile();
		File notes = new File(dir, "notes.txt");
		Files.write(notes.toPath(), "from the pc".getBytes("UTF-8"));
		File folder = new File(dir, "album");
		folder.mkdir();
		Files.write(new File(folder, "b.jpg").toPath(), new byte[] { 9, 8 });
		pc.share(notes, folder);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		Activity transfers = AppStart.show(new Intent(main, DownloadListActivity.class));
		AppStart.tap(transfers, R.id.filemanager_transfer_rb);
		StartAndSignInTest.idle(0);
		AppStart.tap(transfers, R.id.title_next_text);
		AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.transfer_more_file));
		File root = new File(IpMsgUsedConst.RECEIVE_ROOT_PATH);
		await(() -> new File(root, "album/b.jpg").length() == 2 && new File(root, "notes.txt").length() == 11);
		assertEquals("from the pc", new String(Files.readAllBytes(new File(root, "notes.txt").toPath()), "UTF-8"));
		assertEquals(2, IpMsgInterface.getReceiveList().size());
	}

	@Test
	public void filesTabShakeAsksPcAndReceivedFilesEndDone() throws Exception {
		connect();
		File notes = new File(Files.createTempDirectory("share").toFile(), "教案.txt");
		Files.write(notes.toPath(), "from the pc".getBytes("UTF-8"));
		pc.share(notes);
		org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		AppStart.tap(main, R.id.tab_file);
		AppStart.tap(main, R.id.more);
		AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.shake_now));
		await(() -> new File(IpMsgUsedConst.RECEIVE_ROOT_PATH, "教案.txt").length() == 11);
		await(() -> IpMsgInterface.getReceiveList().size() == 1
				&& ((com.android.hht.superapp.entity.TransferInfoEntity) IpMsgInterface.getReceiveList().get(0)).transferStatus == 2);
		assertEquals(11, ((com.android.hht.superapp.entity.TransferInfoEntity) IpMsgInterface.getReceiveList().get(0)).curSize);
	}

	@Test
	public void touchMouseKeysReachPc() throws Exception {
		connect();
		Activity mouse = AppStart.show(new Intent(main, HHTouchMouseActivity.class));
		View esc = mouse.findViewById(R.id.iv_keycode_esc);
		AppStart.reach(esc);
		long t = SystemClock.uptimeMillis();
		esc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		await(() -> pcGot("\"vk\":27"));
		assertTrue(pc.screenMessages.get(0).contains("\"type\":\"screen\""));
	}

	@Test
	public void desktopMenuAsksPcForDesktopPpts() throws Exception {
		connect();
		pc.desktop = Files.createTempDirectory("desk").toFile();
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_desktop);
		Intent asked = shadowOf(home).getNextStartedActivity();
		Activity pop = AppStart.show(asked);
		android.widget.GridView grid = (android.widget.GridView) pop.findViewById(R.id.view_pop_content);
		AppStart.tapItem(grid, 0);
		assertTrue(pop.isFinishing());
		shadowOf(home).receiveResult(asked, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
		await(() -> pcGot("action:\"desktop\"", ".ppt,.pptx"));
	}

	@Test
	public void uploadsPickedPicturesToPcWhichOpensTheFirstInTheViewer() throws Exception {
		connect();
		File album = Files.createTempDirectory("album").toFile();
		File pic = new File(album, "board.png"), pic2 = new File(album, "desk.png");
		Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic));
		Bitmap.createBitmap(50, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(pic2));
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_upload_image);
		Activity up = next(home);
		// the album is a device: the picked picture comes back where the picker answers
		AppStart.tap(up, R.id.ul_enter_album_btn);
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(pic)));
		AppStart.tap(up, R.id.ul_enter_album_btn2);
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.fromFile(pic2)));
		// the viewer that the pictures open in, above the remote control, is up before the PC answers
		ArrayList<String> sent = new ArrayList<String>(Arrays.asList(pic.getPath(), pic2.getPath()));
		Activity viewer = AppStart.show(new Intent(main, HHUploadImageAfterActivity.class).putStringArrayListExtra("listPath", sent));
		AppStart.tap(up, R.id.ok);
		assertEquals(sent, shadowOf(up).getNextStartedActivity().getStringArrayListExtra("listPath"));
		assertEquals(HHRemoteControlActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
		await(() -> new ArrayList<String>(pc.offerExtras).stream().anyMatch(m -> m.contains("\"action\":\"picture\"") && m.contains("board.png")));
		await(() -> {
			File[] d = pc.inbox.listFiles();
			return d != null && d.length == 1 && new File(d[0], "board.png").length() == pic.length();
		});
		// the PC opens the first picture it got: the viewer shows it from where it lies
		ImageView shown = (ImageView) viewer.findViewById(R.id.send_image_show);
		await(() -> shown.isShown() && shown.getDrawable() != null);
		assertEquals(30, shown.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void viewerSyncsPictureAndAnnotationWithPc() throws Exception {
		connect();
		// pictures where the camera keeps them: 1.png 30x10, 2.png 50x20
		ArrayList<String> paths = new ArrayList<String>();
		File dir = new File(android.os.Environment.getExternalStorageDirectory(), "大小屏互动");
		dir.mkdirs();
		for (int i = 1; i <= 2; i++) {
			paths.add(new File(dir, i + ".png").getPath());
			Bitmap.createBitmap(20 * i + 10, 10 * i, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(paths.get(i - 1)));
		}
		Activity viewer = AppStart.show(new Intent(main, HHUploadImageAfterActivity.class).putStringArrayListExtra("listPath", paths));
		for (int id : new int[] { R.id.send_image_two_2, R.id.picture_rotation, R.id.comment_btn }) {
			AppStart.tap(viewer, id);
		}
		StartAndSignInTest.idle(0);
		WhiteboardView board = (WhiteboardView) viewer.findViewById(R.id.whiteboardView);
		tap(board, 4, 4);
		await(() -> pcGot("\"open\"", "2.png") && pcGot("2.png", "\"rotation\":90") && pcGot("\"state\":1") && pcGot("absolute", "\"flag\":2"));
		ImageView shown = (ImageView) viewer.findViewById(R.id.send_image_show);
		assertEquals(20, shown.getDrawable().getIntrinsicWidth());
		// the PC opens 1.png and turns it, draws a stroke in its 0..65535 range and ends the annotation
		for (String m : new String[] { "picture,data:{show:open,name:1.png", "picture,data:{show:rotate,rotate:90",
				"absmouse,data:{flag:2,x:16384,y:16384", "absmouse,data:{flag:1,x:49151,y:49151", "absmouse,data:{flag:4,x:49151,y:49151" }) {
			pc.tell("{type:" + (m.startsWith("abs") ? "system" : "invokehelper") + ",action:" + m + "}}");
		}
		Bitmap ink = com.android.hht.superapp.HHScreenInterApplication.getAppBitmap(1, 1);
		await(() -> ink.getPixel(ink.getWidth() / 2, ink.getHeight() / 2) != ink.getPixel(0, 0));
		assertEquals(10, shown.getDrawable().getIntrinsicWidth());
		pc.tell("{type:invokehelper,action:command,data:{flag:2}}");
		await(() -> board.getVisibility() == View.GONE && viewer.findViewById(R.id.comment_btn).isShown());
		// annotating again starts blank: the surface shown again replays no old stroke
		AppStart.tap(viewer, R.id.comment_btn);
		board.surfaceCreated(board.getHolder());
		assertEquals(ink.getPixel(0, 0), ink.getPixel(ink.getWidth() / 2, ink.getHeight() / 2));
		// a stroke that the system cancels leaves the board taking the next one
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_MOVE;
			board.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 4 + i, 4, 0));
		}
		assertTrue(board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, 4, 0)));
	}

	@Test
	public void cameraPhotoGoesToPc() throws Exception {
		connect();
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_upload_image);
		Activity up = next(home);
		AppStart.tap(up, R.id.ul_photograph_btn);
		// the camera is a device: its preview surface comes up where the system would say so
		SurfaceView preview = (SurfaceView) ((ViewGroup) up.findViewById(R.id.SurfaceView_linear)).getChildAt(0);
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
			cb.surfaceChanged(preview.getHolder(), 0, 640, 480);
		}
		AppStart.tap(up, R.id.preview_photo);
		File shot = new File(android.os.Environment.getExternalStorageDirectory(), "大小屏互动").listFiles()[0];
		AppStart.tap(up, R.id.ok);
		await(() -> {
			File[] d = pc.inbox.listFiles();
			return d != null && d.length == 1 && new File(d[0], shot.getName()).exists();
		});
	}

	/** Whether the PC got a screen message holding every part. */
	private boolean pcGot(String... parts) {
		return new ArrayList<String>(pc.screenMessages).stream().anyMatch(m -> Arrays.stream(parts).allMatch(m::contains));
	}

	@Test
	public void packetKeepsColonsAndNulsOfItsLastField() {
		IpMsgProtocol p = new IpMsgProtocol("1:42:pc:host:2097184:1\u00000:a.txt:1f:5e:1:\u0007\u0000");
		assertEquals(2097184L, p.getCommandNo());
		assertEquals("42", p.getPacketNo());
		assertEquals("1\u00000:a.txt:1f:5e:1:\u0007\u0000", p.getAdditionalSection());
		assertEquals(0L, new IpMsgProtocol("1:43:pc:host:x:").getCommandNo());
	}

	@Test
	public void usbDocTypeTappedWhileAnotherLoadsListsOnlyItsFiles() throws Exception {
		connect();
		pc.usb = Files.createTempDirectory("usb").toFile();
		Files.write(new File(pc.usb, "unit1.ppt").toPath(), new byte[5]);
		Files.write(new File(pc.usb, "plan.doc").toPath(), new byte[3]);
		Files.write(new File(pc.usb, "marks.xls").toPath(), new byte[4]);
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_usb);
		Activity usb = next(home);
		ListView files = (ListView) usb.findViewById(R.id.fragment_detail_music_lv);
		await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// word, then excel at once: the word files are answered after the excel tab is chosen
		usb.findViewById(R.id.fragment_doctype_word).performClick();
		usb.findViewById(R.id.fragment_doctype_excel).performClick();
		await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		assertEquals("marks.xls", rowName(files));
	}

	@Test
	public void pcQuittingWhileUsbFilesShowTellsOffline() throws Exception {
		connect();
		pc.usb = Files.createTempDirectory("usb").toFile();
		Files.write(new File(pc.usb, "unit1.ppt").toPath(), new byte[5]);
		Activity home = AppStart.show(new Intent(main, HHHomePageActivity.class));
		AppStart.tap(home, R.id.btn_hh_usb);
		Activity usb = next(home);
		await(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// the PC's program quits: its exit packet
		try (java.net.DatagramSocket s = new java.net.DatagramSocket(0, java.net.InetAddress.getByName(PcPeer.ADDRESS))) {
			byte[] b = "1:9:ClassroomPC:ClassroomPC:2:\0".getBytes("GBK");
			s.send(new java.net.DatagramPacket(b, b.length, java.net.InetAddress.getByName(IpMsgUdpHelper.bindAddress), 65532));
		}
		await(() -> storedMac() == null);
		assertEquals(main.getString(R.string.disconnect_toast), ShadowToast.getTextOfLatestToast());
		assertEquals("unit1.ppt", rowName((ListView) usb.findViewById(R.id.fragment_detail_music_lv)));
	}

	/** A file sent to the PC stays listed, finished, on the transfer tab of the transfer screen, beside a file received. */
	@Test
	public void transferScreenListsFileSentToPc() throws Exception {
		connect();
		File received = new File(IpMsgUsedConst.RECEIVE_ROOT_PATH, "教案.txt");
		received.getParentFile().mkdirs();
		Files.write(received.toPath(), "from the pc".getBytes("UTF-8"));
		File file = new File(Files.createTempDirectory("lesson").toFile(), "课件.txt");
		Files.write(file.toPath(), "第一课".getBytes("UTF-8"));
		Activity send = AppStart.show(new Intent(main, SendtoPCActivity.class)
				.putExtra("com.android.hht.superapp.SendtoPCActivity.SendFilesPath", file.getPath()));
		AppStart.tap(send, R.id.send_btn);
		await(() -> IpMsgInterface.getSendList().size() == 1
				&& ((com.android.hht.superapp.entity.TransferInfoEntity) IpMsgInterface.getSendList().get(0)).transferStatus == 2);
		Activity transfers = AppStart.show(new Intent(main, DownloadListActivity2.class));
		AppStart.tap(transfers, R.id.filemanager_transfer_rb);
		ListView list = (ListView) transfers.findViewById(R.id.transfering_fragment_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("9B/9B", ((TextView) AppStart.row(list, 0).findViewById(R.id.state_bar)).getText().toString());
		ListView finished = (ListView) transfers.findViewById(R.id.transfered_fragment_list);
		assertEquals("教案.txt", ((TextView) AppStart.row(finished, 0).findViewById(R.id.file_name)).getText().toString());
	}
}
