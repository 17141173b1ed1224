package com.android.hht.superapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start command (see README): starts the backend stand-in on 127.0.0.1, points the app at it,
 * launches the manifest's launcher activity, runs through the splash (pressing 登录 on the intro's
 * last page on a first start), prints each screen shown with its visible texts and writes a PNG of
 * the last one to target/screen.png. -Dstart.user and -Dstart.password sign a user in on the way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackendServer server = startHost(System.getProperty("start.data", STARTING_DATA));
		try {
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = show(launch);
			View login = activity.findViewById(R.id.splash_login);
			if (login != null && activity instanceof SplashActivity) {
				login.performClick();
			}
			idle(1600);
			Intent next;
			while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
				activity = show(next);
			}
			String user = System.getProperty("start.user");
			if (user != null) {
				activity = show(new Intent(activity, LoginActivity.class).putExtra("relogin", true));
				((TextView) activity.findViewById(R.id.login_account)).setText(user);
				((TextView) activity.findViewById(R.id.login_password)).setText(System.getProperty("start.password", ""));
				activity.findViewById(R.id.login_button).performClick();
				for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
					Thread.sleep(100);
					idle(0);
				}
				while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
					activity = show(next);
				}
				// the IM sign-in and the lists' loads answer on their own threads, as a person waits for them
				for (int i = 0; i < 30; i++) {
					Thread.sleep(100);
					idle(0);
				}
			}
			screenshot(activity, new File("target/screen.png"));
		} finally {
			server.stop();
		}
	}

	static final String STARTING_DATA = "stubs/backend/starting-data.json";

	/** Starts the backend stand-in with the data file given, points the app's settings at it and hosts the app's services. */
	static BackendServer startHost(String data) {
		BackendServer server = BackendServer.start(0, new File(data));
		StoragePaths.serverUrl = server.baseUrl();
		SuperConstants.DEVICE_HOST_URL = server.baseUrl();
		SuperConstants.HOMEWORK_PAGE_URL = server.baseUrl() + "files/dist/index.html";
		hostServices();
		return server;
	}

	/** Robolectric, the host, binds no service by itself: hand it the app's IM service to bind. */
	static void hostServices() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		com.android.hht.superapp.service.IMService service = Robolectric.buildService(com.android.hht.superapp.service.IMService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, service.getClass()), service.onBind(null));
		// the link to the classroom PC stays on loopback: the app on 127.0.0.1, the PC stand-in on its own address
		com.android.hht.superapp.ipmsg.IpMsgUdpHelper.bindAddress = "127.0.0.1";
		com.android.hht.superapp.ipmsg.IpMsgUdpHelper.broadcastAddress = pcpeer.PcPeer.ADDRESS;
		// every test runs in one process: a loading dialog left open by the test before has no window now
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.hht.superproject.util.AppUtils.class, "sLoading", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.android.hht.superproject.dialog.LoadingDialog.class, "instance", null);
	}

	/** The file picker's root: fixed when its class loads, and one process runs every test, each with its own storage. */
	static java.io.File pickerRoot() {
		return new java.io.File((String) org.robolectric.util.ReflectionHelpers.getStaticField(SelectFileActivity.class, "WORK_ROOT_PATH"));
	}

	/** Taps v as a person does: fails when it is not shown, has no size, or can't be scrolled into the screen. */
	static void tap(View v) {
		reach(v);
		v.performClick();
		idle(0);
	}

	/** Fails when v is not shown, has no size, or can't be scrolled into the screen; scrolls it there. */
	static void reach(View v) {
		idle(0);
		String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		org.junit.Assert.assertTrue(name + " is not shown", v.isShown());
		org.junit.Assert.assertTrue(name + " has no size", v.getWidth() > 0 && v.getHeight() > 0);
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		idle(0);
		android.graphics.Rect seen = new android.graphics.Rect();
		org.junit.Assert.assertTrue(name + " can't be scrolled into the screen", v.getGlobalVisibleRect(seen) && !seen.isEmpty());
	}

	/** Taps row pos of a list or grid as a person does: the row is scrolled to and must show, as for tap(View). */
	static void tapItem(android.widget.AdapterView<?> list, int pos) {
		View row = row(list, pos);
		reach(row);
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle(0);
	}

	/** Row pos of a list or grid as shown, scrolled to. */
	static View row(android.widget.AdapterView<?> list, int pos) {
		idle(0);
		list.setSelection(pos);
		idle(0);
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		org.junit.Assert.assertNotNull("row " + pos + " is not shown", row);
		return row;
	}

	static void tap(Activity activity, int id) {
		View v = activity.findViewById(id);
		org.junit.Assert.assertNotNull(activity.getResources().getResourceEntryName(id) + " is not on " + activity.getClass().getSimpleName(), v);
		tap(v);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle(0);
		StringBuilder texts = new StringBuilder();
		collectTexts(activity.getWindow().getDecorView(), texts);
		System.out.println("SCREEN " + cls.getSimpleName() + ":" + texts);
		return activity;
	}

	static void collectTexts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	static void screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREENSHOT " + file.getAbsolutePath());
	}
}
