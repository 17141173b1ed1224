/*
 * Robolectric tests drive the classroom device screens against a local BackendServer, and against
 * a DeviceHost on loopback for the radar search. Before each test the server starts from
 * AppStart.STARTING_DATA. When the Serial LAN connection returns 0, a loopback gateway holding the
 * curtain and two sockets is also registered. After each test the server stops. The tests tap
 * views, then use StartAndSignInTest.await to wait until a list fills or the server's "devicectl"
 * records reach a count. They then compare row names, the recorded "devicetype devicecommand"
 * pairs, or the gateway devices' states.
 */
package com.android.hht.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superapp.view.HHHomePageActivity;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import devicehost.DeviceHost;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

	private BackendServer server;
	/**
	 * The environment test asserts on the state of these same objects after tapping, so they must
	 * be the instances passed to Serial.addDevice. The curtain has uid 1 and the sockets have uids
	 * 2 and 3.
	 */
	private static final DeviceInfo CURTAIN = device("窗帘", 1), FRONT = device("插座", 2), BACK = device("插座", 3);

	/**
	 * Sets only the name and uid; the state read later is whatever DeviceInfo starts with until
	 * the gateway changes it.
	 */
	private static DeviceInfo device(String name, int uid) {
		DeviceInfo d = new DeviceInfo();
		d.setDeviceName(name);
		d.setUId(uid);
		return d;
	}

	@Before
	public void startServer() {
		server = AppStart.startHost(AppStart.STARTING_DATA);
		// The gateway and the three devices are added only when connectLANZll returns 0; with any
		// other result the tests run with no gateway devices.
		if (new Serial().connectLANZll() == 0) {
			Serial.addGateway("127.0.0.1", "snid1");
			for (DeviceInfo d : new DeviceInfo[] { CURTAIN, FRONT, BACK }) {
				Serial.addDevice(d);
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the list shows n rows (requests and the gateway run on their own threads). */
	private static ListView awaitRows(Activity a, int listId, int n) throws InterruptedException {
		ListView list = (ListView) a.findViewById(listId);
		// Waits for at least n rows but then asserts exactly n, so a list that grows past n fails
		// instead of passing.
		StartAndSignInTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
		assertEquals(n, list.getAdapter().getCount());
		return list;
	}

	private List<String> awaitCommands(int n) throws Exception {
		// The await below polls this same array, so it depends on the server appending each device
		// command to the stored "devicectl" array.
		JSONArray cmds = server.store.kind("devicectl");
		StartAndSignInTest.await(() -> cmds.length() >= n);
		List<String> out = new ArrayList<String>();
		// Returns every command recorded so far, not just n of them, in arrival order; for example
		// awaitCommands(4).get(3) is the fourth command.
		for (int i = 0; i < cmds.length(); i++) {
			out.add(cmds.getJSONObject(i).getString("devicetype") + " " + cmds.getJSONObject(i).getString("devicecommand"));
		}
		return out;
	}

	private static String rowName(ListView list, int i) {
		// The adapter holds the app's entity DeviceInfo, not the zllctl DeviceInfo that is
		// registered with the gateway.
		return ((com.android.hht.superapp.entity.DeviceInfo) list.getAdapter().getItem(i)).getDeviceName();
	}

	@Test
	public void hubRadarFindsAnnouncedHostAndListsDevicesWithEnvironment() throws Exception {
		StartAndSignInTest.signIn("13800000001", "123456");
		HHHomePageActivity hub = Robolectric.buildActivity(HHHomePageActivity.class).setup().get();
		AppStart.tap(hub, R.id.btn_hh_device);
		Intent next = shadowOf(hub).getNextStartedActivity();
		// Points the host URL at port 1 before the screen opens. The asserts below show that a
		// packet without the tag leaves it unchanged, and that a real announcement replaces it
		// with server.baseUrl().
		SuperConstants.DEVICE_HOST_URL = "http://127.0.0.1:1/";
		DeviceControlActivity control = Robolectric.buildActivity(DeviceControlActivity.class, next).setup().get();
		TextView tips = (TextView) control.findViewById(R.id.radar_tips_tv);
		// a packet without the "hiteap" tag ends the search while the radar is not scanning
		try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// Sends up to 100 blank 64-byte packets, 25 ms apart (about 2.5 s), idling the looper
			// after each, and stops as soon as the tips text is non-empty.
			for (int i = 0; i < 100 && tips.getText().length() == 0; i++) {
				s.send(new DatagramPacket(new byte[64], 64, InetAddress.getLoopbackAddress(), DeviceHost.ANNOUNCE_PORT));
				Thread.sleep(25);
				StartAndSignInTest.idle(0);
			}
		}
		assertEquals("搜索完成", tips.getText().toString());
		assertEquals("http://127.0.0.1:1/", SuperConstants.DEVICE_HOST_URL);

		// The host announces the backend's port on loopback; it is stopped in the finally block so
		// a failed assert does not leave it running.
		DeviceHost host = DeviceHost.start(server.getPort(), InetAddress.getLoopbackAddress());
		try {
			long t = SystemClock.uptimeMillis();
			AppStart.reach(control.findViewById(R.id.radarview));
			// A bare ACTION_UP on the radar starts a new scan, which is why the tips switch to the
			// searching text straight away.
			control.findViewById(R.id.radarview).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
			assertEquals("正在搜索设备…", tips.getText().toString());
			// Four rows: three devices plus the environment entry, compared as a set because their
			// order is not fixed.
			ListView list = awaitRows(control, R.id.device_list, 4);
			assertEquals(server.baseUrl(), SuperConstants.DEVICE_HOST_URL);
			HashSet<String> names = new HashSet<String>();
			for (int i = 0; i < 4; i++) {
				names.add(rowName(list, i));
			}
			assertEquals(new HashSet<String>(Arrays.asList("教室大屏", "展台", "电子白板", "环境管理")), names);
			// the list shows under the radar: its last row opens that device's screen
			AppStart.tapItem(list, 3);
			org.junit.Assert.assertNotNull(shadowOf(control).getNextStartedActivity());
		} finally {
			host.stop();
		}
	}

	@Test
	public void panelSendsCommandsAndSwitchesToAnotherDevice() throws Exception {
		// The extras choose the title and the "panel" device type that prefixes each recorded
		// command.
		Intent open = new Intent().putExtra("device_name", "教室大屏").putExtra("device_type", "panel");
		DevicePingActivity ping = Robolectric.buildActivity(DevicePingActivity.class, open).setup().get();
		assertEquals("教室大屏", ((TextView) ping.findViewById(R.id.device_title)).getText().toString());
		for (int id : new int[] { R.id.volumn3, R.id.ping_down, R.id.channel1 }) {
			AppStart.tap(ping, id);
		}
		// Compared as sets because the three taps are sent on other threads and may reach the
		// store in any order.
		assertEquals(new HashSet<String>(Arrays.asList("panel PANEL_VOLUME_UP", "panel PANEL_BACKLIGHT_DOWN",
				"panel PANEL_SOURCE_HDMI1")), new HashSet<String>(awaitCommands(3)));

		AppStart.tap(ping, R.id.img_goto);
		DeviceListActivity switcher = Robolectric.buildActivity(DeviceListActivity.class,
				shadowOf(ping).getNextStartedActivity()).setup().get();
		ListView list = awaitRows(switcher, R.id.data_list, 4);
		// "展台" sits in row 1 or row 2; picking by name keeps the test independent of that order.
		int zhan = "展台".equals(rowName(list, 1)) ? 1 : 2;
		AppStart.tapItem(list, zhan);
		assertEquals(DeviceZhanActivity.class.getName(), shadowOf(switcher).getNextStartedActivity().getComponent().getClassName());
		// Choosing another device finishes both the switcher and the panel screen it was opened
		// from.
		assertTrue(switcher.isFinishing());
		assertTrue(ping.isFinishing());
	}

	@Test
	public void whiteboardAndVisualizerCommandsReachTheHost() throws Exception {
		DeviceYiActivity yi = Robolectric.buildActivity(DeviceYiActivity.class).setup().get();
		View bigger = yi.findViewById(R.id.zoom_bigger);
		AppStart.reach(bigger);
		long t = SystemClock.uptimeMillis();
		// Waiting for the first command after ACTION_DOWN makes sure ZOOM_IN is stored before
		// ACTION_UP sends ZOOM_STOP, so the list comparison below can check their order.
		bigger.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		awaitCommands(1);
		bigger.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(Arrays.asList("whiteboard VISUALIZER_ZOOM_IN", "whiteboard VISUALIZER_ZOOM_STOP"), awaitCommands(2));

		DeviceZhanActivity zhan = Robolectric.buildActivity(DeviceZhanActivity.class).setup().get();
		AppStart.tap(zhan, R.id.zhan_top_light);
		// The top-light tap is the third command; only its arrival is awaited, not its content.
		awaitCommands(3);
		AppStart.tap(zhan, R.id.zhan_shape);
		Intent ratio = shadowOf(zhan).getNextStartedActivity();
		RatioActivity pick = Robolectric.buildActivity(RatioActivity.class, ratio).setup().get();
		AppStart.tap(pick, R.id._1080p_btn);
		AppStart.tap(pick, R.id.tvReturn);
		// Robolectric does not deliver results between activities on its own, so the picker's
		// result code and intent are handed back to the visualizer screen by hand.
		shadowOf(zhan).receiveResult(ratio, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		assertEquals("visualizer VISUALIZER_1080P", awaitCommands(4).get(3));

		AppStart.tap(zhan, R.id.zhan_zoom);
		DeviceZhanZoomActivity zoom = Robolectric.buildActivity(DeviceZhanZoomActivity.class, shadowOf(zhan).getNextStartedActivity()).setup().get();
		// Opening the zoom screen itself sends the fifth command.
		awaitCommands(5);
		int w = zoom.getResources().getDisplayMetrics().widthPixels, h = zoom.getResources().getDisplayMetrics().heightPixels;
		// Flings from (w/2, h/4) to (w, h/2). The expected values are each point's fraction of the
		// display times 1920 by 1080: w/2 maps to 960, h/4 to 270, w to 1920, h/2 to 540.
		zoom.onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w / 2f, h / 4f, 0),
				MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, h / 2f, 0), 0, 0);
		awaitCommands(6);
		// Index 5 is the sixth command, the fling, which carries start and end coordinates besides
		// its command name.
		org.json.JSONObject fling = server.store.kind("devicectl").getJSONObject(5);
		assertEquals("VISUALIZER_COORDINATE", fling.getString("devicecommand"));
		assertEquals(Arrays.asList("960", "270", "1920", "540"), Arrays.asList(fling.getString("startx"),
				fling.getString("starty"), fling.getString("endx"), fling.getString("endy")));
		AppStart.tap(zoom, R.id.tab_button_right);
		assertEquals("visualizer VISUALIZER_MAGNIFICATION_OFF", awaitCommands(7).get(6));
		assertTrue(zoom.isFinishing());
	}

	@Test
	public void environmentSetsLightsAndCurtainThroughTheGateway() throws Exception {
		DeviceListActivity switcher = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView list = awaitRows(switcher, R.id.data_list, 4);
		int row = 0;
		// Searches by name because the row order is not fixed; if the name is missing, the loop
		// runs past the end and the adapter throws.
		while (!"环境管理".equals(rowName(list, row))) {
			row++;
		}
		AppStart.tapItem(list, row);
		EnvironmentControlActivity env = Robolectric.buildActivity(EnvironmentControlActivity.class,
				shadowOf(switcher).getNextStartedActivity()).setup().get();
		// Before any setting is chosen, starting class leaves the curtain at state 0.
		AppStart.tap(env, R.id.btn_openclass);
		assertEquals(0, CURTAIN.getDeviceState());

		AppStart.tap(env, R.id.device);
		// Tapping the device tab places the socket list as the first child of fl_container.
		ListView sockets = (ListView) ((android.view.ViewGroup) env.findViewById(R.id.fl_container)).getChildAt(0);
		assertEquals(2, sockets.getAdapter().getCount());
		// Socket row i gets dialog option i (row 0 option 0, row 1 option 1); the asserts below
		// expect FRONT on and BACK off.
		for (int i = 0; i < 2; i++) {
			AppStart.tapItem(sockets, i);
			AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
			AppStart.tapItem(pick.getListView(), i);
		}
		AppStart.tap(env, R.id.screen);
		AppStart.tap(env, R.id.curtainbtn_open);
		// Only after the curtain is set to open does starting class switch it to state 1.
		AppStart.tap(env, R.id.btn_openclass);
		assertEquals(1, CURTAIN.getDeviceState());
		assertEquals(1, FRONT.getDeviceState());
		assertEquals(0, BACK.getDeviceState());
	}
}
