/*
 * Robolectric tests for the splash intro, the sign-in screen and the main screen's tabs, each run
 * against a local backend that is started with the starting data before the test and stopped after
 * it. Sign-in requests finish on other threads, so the helpers drive the main looper: idle
 * advances it, await polls a condition with short sleeps, and signIn fills the login form and
 * waits until the activity finishes or a toast appears. Results are checked through the "UserInfo"
 * preference store, and some tests write to that store directly so that the app starts as if a
 * user had already signed in.
 */
package com.android.hht.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superapp.fragment.ClassRoundFragment;
import com.android.hht.superapp.fragment.FileFragment;
import com.android.hht.superapp.fragment.MainFragment;
import com.android.hht.superapp.fragment.TeachFragment;
import com.android.hht.superapp.fragment.TeacherRoundFragment;
import com.android.hht.superapp.fragment.UserFragment;
import com.android.hht.superproject.util.PreferenceStore;

import java.time.Duration;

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
public class StartAndSignInTest {

	private BackendServer server;

	@Before
	public void startServer() {
		// Each test gets a fresh backend with the same seed data, so records written by one test
		// do not reach the next.
		server = AppStart.startHost(AppStart.STARTING_DATA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void idle(long millis) {
		// Moves the main looper's clock forward by millis and runs every task due by then; idle(0)
		// only drains tasks that are already posted, such as results that worker threads hand back
		// to the main thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static PreferenceStore userInfo() {
		// This is the store the app writes on sign-in, so tests can read the signed-in user from
		// it or prime it before a start.
		return new PreferenceStore(RuntimeEnvironment.getApplication(), "UserInfo");
	}

	/** Runs the main looper until the activity finishes or a toast shows (the request runs on its own thread). */
	/** Runs the main looper until done holds (requests run on their own threads), 20 s at most. */
	static boolean await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// The condition is checked once before any sleep, so a condition that already holds
		// returns at once.
		boolean ok = done.getAsBoolean();
		// 400 rounds of 50 ms cap the wait at about 20 s; if the condition never holds the method
		// returns false, and callers here leave the failure to their later assertions.
		for (int i = 0; i < 400 && !ok; i++) {
			Thread.sleep(50);
			idle(0);
			ok = done.getAsBoolean();
		}
		return ok;
	}

	static void awaitReply(Activity activity) throws InterruptedException {
		// Either outcome ends the wait: a successful sign-in finishes the login activity, and a
		// refused or failed one shows a toast.
		await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	static LoginActivity signIn(String account, String password) throws InterruptedException {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.login_account)).setText(account);
		((TextView) login.findViewById(R.id.login_password)).setText(password);
		// The tap only starts the request, so the outcome is known only after awaitReply returns.
		AppStart.tap(login, R.id.login_button);
		awaitReply(login);
		return login;
	}

	@Test
	public void firstStartShowsIntroWithButtonsOnLastPage() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp);
		// The intro has five pages, and the buttons appear only on the last one, at index 4.
		assertEquals(5, pager.getAdapter().getCount());
		View buttons = splash.findViewById(R.id.splash_relative);
		pager.setCurrentItem(4);
		idle(0);
		assertEquals(View.VISIBLE, buttons.getVisibility());
		pager.setCurrentItem(2);
		idle(0);
		// Moving back to a middle page hides the buttons again as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, buttons.getVisibility());
		// The test returns to the last page so that the register button is visible when it is
		// tapped.
		pager.setCurrentItem(4);
		AppStart.tap(splash, R.id.splash_register);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		// This extra tells the registration screen that it was opened straight from the intro.
		assertEquals("immediately_register", next.getStringExtra("immediately"));
	}

	@Test
	public void introLoginOpensMainScreenAndIntroIsNotShownAgain() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((ViewPager) splash.findViewById(R.id.vp)).setCurrentItem(4);
		AppStart.tap(splash, R.id.splash_login);
		assertEquals(SuperActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A second splash with no adapter on its pager shows that leaving the intro once stops it
		// from being shown again.
		assertNull(((ViewPager) again.findViewById(R.id.vp)).getAdapter());
	}

	@Test
	public void signInWritesUserInfo() throws Exception {
		LoginActivity login = signIn("13800000001", "123456");
		assertTrue(login.isFinishing());
		PreferenceStore store = userInfo();
		assertEquals("1001", store.getString("user_id", null));
		assertEquals("张明", store.getString("realname", null));
		assertFalse(store.getString("imsign", "").isEmpty());
		assertFalse(store.getString("signature", "").isEmpty());
		long loginTime = Long.parseLong(store.getString("logintime", "0"));
		// logintime is stored in seconds, so it is compared with the current time divided by 1000
		// and must be within a minute of it.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - loginTime) < 60);
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() throws Exception {
		LoginActivity login = signIn("13800000001", "bad");
		assertFalse(login.isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused sign-in must not leave a user id behind.
		assertNull(userInfo().getString("user_id", null));
	}

	@Test
	public void emptyFieldsAreRefused() throws Exception {
		LoginActivity login = signIn("", "123456");
		assertEquals(login.getString(R.string.login_account_hint), ShadowToast.getTextOfLatestToast());
		// The reset makes the next check see only the toast from the second attempt.
		ShadowToast.reset();
		login = signIn("13800000001", "");
		assertEquals(login.getString(R.string.login_password_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	private Intent startAfterSplash(long loginTimeSeconds) {
		PreferenceStore settings = new PreferenceStore(RuntimeEnvironment.getApplication(), "Settings");
		// Marking the splash setting as seen sends the splash down its timed path instead of the
		// intro pager.
		settings.putBoolean("setting_splash", true);
		settings.commit();
		PreferenceStore store = userInfo();
		store.putString("user_id", "1001");
		store.putString("imsign", "im1001");
		store.putString("logintime", String.valueOf(loginTimeSeconds));
		store.commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Running 1.6 s of looper time lets any delayed start that the splash posted take place
		// before its next activity is read.
		idle(1600);
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void signedInStartSkipsSignIn() {
		// 86400 s is one day, so this sign-in is recent enough to be kept.
		Intent next = startAfterSplash(System.currentTimeMillis() / 1000 - 86400);
		assertEquals(SuperActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signInOlderThan29DaysAsksAgain() throws Exception {
		// 30 × 86400 = 2,592,000 s, which is past the 29-day limit in the test name, so the login
		// screen opens with the relogin flag.
		Intent next = startAfterSplash(System.currentTimeMillis() / 1000 - 30L * 86400);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("relogin", false));

		// The login screen is built from the same intent so it keeps the relogin extra, and after
		// success it starts the main screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((TextView) login.findViewById(R.id.login_account)).setText("13800000001");
		((TextView) login.findViewById(R.id.login_password)).setText("123456");
		AppStart.tap(login, R.id.login_button);
		awaitReply(login);
		assertEquals(SuperActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainScreenOpensEachFragment() throws Exception {
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		int[] ids = { R.id.tab_message, R.id.tab_teach, R.id.tab_class_round, R.id.tab_file, R.id.tab_teacher_round, R.id.tab_user };
		Class<?>[] kinds = { MainFragment.class, TeachFragment.class, ClassRoundFragment.class, FileFragment.class,
				TeacherRoundFragment.class, UserFragment.class };
		for (int i = 0; i < ids.length; i++) {
			AppStart.tap(main, ids[i]);
			Fragment shown = null;
			// Several fragments can be attached at the same time; a tab counts as shown only if a
			// fragment of the expected class is present and not hidden.
			for (Fragment f : main.getFragmentManager().getFragments()) {
				if (f.getClass() == kinds[i] && !f.isHidden()) {
					shown = f;
				}
			}
			assertNotNull(kinds[i].getSimpleName(), shown);
			assertTrue(shown.getView().isShown());
		}
	}
}
