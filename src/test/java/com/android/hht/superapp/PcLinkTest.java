package com.android.hht.superapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgProtocol;
import com.android.hht.superapp.ipmsg.IpMsgTcpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUsedConst;
import com.android.hht.superapp.view.HHTouchMouseActivity;
import com.android.hht.superapp.view.WaterRipplesView;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;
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
		server = BackendServer.start(0, new File("stubs/backend/starting-data.json"));
		StoragePaths.serverUrl = server.baseUrl();
		AppStart.hostServices();
		// a link that another test class left open may still hold 127.0.0.1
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
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(50);
			StartAndSignInTest.idle(0);
		}
		assertTrue("timed out", cond.call());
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
		((RadioGroup) main.findViewById(R.id.super_tabs)).check(R.id.tab_file);
		StartAndSignInTest.idle(0);
		main.findViewById(R.id.file_connect).performClick();
		Activity select = next(main);
		select.findViewById(R.id.btn_start_radar).performClick();
		final Activity radar = next(select);
		final WaterRipplesView ripples = (WaterRipplesView) radar.findViewById(R.id.waterripplesview);
		tap(ripples, ripples.getWidth() / 2f, ripples.getHeight() / 2f);
		await(() -> radar.findViewById(R.id.tvReturn).getVisibility() == View.VISIBLE);

		// the PC shows on the left of the rings; a tap on it asks to connect, the PC wants a password
		Bitmap b = Bitmap.createBitmap(ripples.getWidth(), ripples.getHeight(), Bitmap.Config.ARGB_8888);
		ripples.draw(new Canvas(b));
		android.graphics.PointF icon = org.robolectric.util.ReflectionHelpers.<android.graphics.PointF[]>getField(ripples, "mPointF")[0];
		tap(ripples, icon.x + 2, icon.y + 2);
		final Intent[] asked = new Intent[1];
		await(() -> {
			for (Intent i; (i = shadowOf(radar).getNextStartedActivity()) != null;) {
				asked[0] = i.getComponent().getClassName().equals(PasswordActivity.class.getName()) ? i : asked[0];
			}
			return asked[0] != null;
		});
		Intent ask = asked[0];
		Activity pwd = AppStart.show(ask);
		((EditText) pwd.findViewById(R.id.et_cal_password)).setText("8888");
		pwd.findViewById(R.id.btn_cal).performClick();
		shadowOf(radar).receiveResult(ask, Activity.RESULT_OK, shadowOf(pwd).getResultIntent());
		await(radar::isFinishing);
		assertEquals(PC_MAC, storedMac());
		assertEquals(radar.getString(R.string.connect_success_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(1, pc.connected.size());
	}

	private void connect() throws Exception {
		org.robolectric.android.controller.ActivityController<RadarListActivity> c = Robolectric.buildActivity(RadarListActivity.class).setup();
		Activity list = c.get();
		View status = ((android.widget.ListView) list.findViewById(R.id.radar_result_list)).getAdapter().getView(0, null, null);
		status.findViewById(R.id.tv_connected_state).performClick();
		await(() -> PC_MAC.equals(storedMac()));
		c.destroy();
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
		send.findViewById(R.id.send_btn).performClick();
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
		transfers.findViewById(R.id.filemanager_transfer_rb).performClick();
		StartAndSignInTest.idle(0);
		transfers.findViewById(R.id.title_next_text).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.transfer_more_file).performClick();
		File root = new File(IpMsgUsedConst.RECEIVE_ROOT_PATH);
		await(() -> new File(root, "album/b.jpg").length() == 2 && new File(root, "notes.txt").length() == 11);
		assertEquals("from the pc", new String(Files.readAllBytes(new File(root, "notes.txt").toPath()), "UTF-8"));
		assertEquals(2, IpMsgInterface.getReceiveList().size());
	}

	@Test
	public void touchMouseKeysReachPc() throws Exception {
		connect();
		Activity mouse = AppStart.show(new Intent(main, HHTouchMouseActivity.class));
		View esc = mouse.findViewById(R.id.iv_keycode_esc);
		long t = SystemClock.uptimeMillis();
		esc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		await(() -> pc.screenMessages.stream().anyMatch(m -> m.contains("\"vk\":27")));
		assertTrue(pc.screenMessages.get(0).contains("\"type\":\"screen\""));
	}

	@Test
	public void packetKeepsColonsAndNulsOfItsLastField() {
		IpMsgProtocol p = new IpMsgProtocol("1:42:pc:host:2097184:1\u00000:a.txt:1f:5e:1:\u0007\u0000");
		assertEquals(2097184L, p.getCommandNo());
		assertEquals("42", p.getPacketNo());
		assertEquals("1\u00000:a.txt:1f:5e:1:\u0007\u0000", p.getAdditionalSection());
		assertEquals(0L, new IpMsgProtocol("1:43:pc:host:x:").getCommandNo());
	}
}
