/*
 * Robolectric tests that drive the account screens as a user would, against a BackendServer that
 * is started before each test and stopped after it, and then check both the widgets and the
 * server's store. Helpers chain the screens: next builds and sets up whatever activity the current
 * one started, back hands a finished screen's result to the activity that started it, and await
 * runs the main looper until a condition holds, because replies arrive on other threads. The tests
 * cover registration through profile completion, profile edits, password and mobile changes,
 * verification at sign-in, feedback and sign-out, credit paging, the update download, the subject
 * limit, cache clearing and area picking.
 */
package com.android.hht.superapp;

import static com.android.hht.superapp.StartAndSignInTest.idle;
import static com.android.hht.superapp.StartAndSignInTest.signIn;
import static com.android.hht.superapp.StartAndSignInTest.userInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.fragment.UserFragment;
import com.android.hht.superproject.util.AppUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * Replaced before each test by a server loaded from the starting data file.
	 */
	private BackendServer server;

	@Before
	public void startServer() {
		// Also points the app's URLs at this server and binds the app's IM service, so it must run
		// before any activity is built.
		server = AppStart.startHost(AppStart.STARTING_DATA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds (the requests run on their own threads). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Fails the test when StartAndSignInTest.await reports false, instead of going on with a
		// condition that never held.
		assertTrue(StartAndSignInTest.await(done));
	}

	/**
	 * Writes straight into the field; the id must belong to a TextView or a subclass such as
	 * EditText on a, or the cast fails.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String expected) throws InterruptedException {
		// Waits for any toast, compares the latest one's text, and then resets the shadow so the
		// next call waits for a new toast rather than matching this one.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/** Waits for the screen a starts and opens it. */
	static Activity next(Activity a) throws InterruptedException {
		// Only peeks, so the intent stays queued for the get call below.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		try {
			// Builds the started class with the intent it was started with, so its extras reach
			// onCreate; setup takes it through create, start and resume.
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of the finished screen b back to a, which started it. */
	static void back(Activity a, Activity b) throws InterruptedException {
		// Waiting until b is finishing means b's own code has already set the result read below.
		await(b::isFinishing);
		// Delivers b's starting intent together with its result, so a can match it to the request
		// it made; the idle then runs a's result handling.
		shadowOf(a).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle(0);
	}

	/** Opens the list screen a starts from view id, waits for its list and taps row. */
	static Activity pickRow(Activity a, int id, int list, int row) throws InterruptedException {
		AppStart.tap(a, id);
		Activity b = next(a);
		ListView lv = (ListView) b.findViewById(list);
		// The list fills from a server reply, so this waits for an adapter with more than row
		// items before tapping.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
		AppStart.tapItem(lv, row);
		return b;
	}

	static String code(Store store, String mobile) {
		// Reads the verification code that the server stored for this mobile in its codes kind;
		// the result is empty when the record has no code field.
		return Store.first(store.kind("codes"), "mobile", mobile).optString("code");
	}

	@Test
	public void registerTeacherFromMobileToMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		((android.support.v4.view.ViewPager) splash.findViewById(R.id.vp)).setCurrentItem(4);
		// The register button sits on page 4 of the intro, and tap fails on a view that is not
		// shown, so the pager has to be moved there first.
		AppStart.tap(splash, R.id.splash_register);
		Activity reg = next(splash);
		type(reg, R.id.et_register_mobile, "13800000001");
		AppStart.tap(reg, R.id.btn_register_next);
		// This number already belongs to a user in the starting data, so the next step is refused
		// with this toast.
		toast("该手机号已注册");
		type(reg, R.id.et_register_mobile, "13900001234");
		AppStart.tap(reg, R.id.btn_register_next);
		Activity code = next(reg);
		// Types a code that is certain to be wrong: 111111 if the stored code is 000000, and
		// 000000 otherwise.
		type(code, R.id.et_register_code, "000000".equals(code(server.store, "13900001234")) ? "111111" : "000000");
		AppStart.tap(code, R.id.btn_code_next);
		toast("验证码错误");
		// The real code from the store moves the flow on to the password screen.
		type(code, R.id.et_register_code, code(server.store, "13900001234"));
		AppStart.tap(code, R.id.btn_code_next);
		Activity pass = next(code);
		type(pass, R.id.et_register_password, "abc123");
		type(pass, R.id.et_register_password_again, "abc123");
		AppStart.tap(pass, R.id.btn_register_done);
		Activity done = next(pass);
		// The store now holds the new user, and the app has saved that user's uid as user_id, so
		// finishing registration also signed the user in.
		JSONObject user = Store.first(server.store.users, "mobile", "13900001234");
		assertEquals(user.optString("uid"), userInfo().getString("user_id", null));

		AppStart.tap(done, R.id.btnStart);
		Activity infor = next(done);
		type(infor, R.id.et_perfect_realname, "王芳");
		// Row 1 of the subject list is picked; the store check near the end expects it to be 数学.
		Activity subject = pickRow(infor, R.id.rl_perfect_subject, R.id.lv_data, 1);
		AppStart.tap(subject, R.id.tv_btn_next);
		// The list screen finishes from its next button, and back feeds its choice into the
		// profile form before the grade is picked.
		back(infor, subject);
		Activity grade = pickRow(infor, R.id.rl_perfect_grade, R.id.lv_data, 0);
		AppStart.tap(grade, R.id.tv_btn_next);
		back(infor, grade);
		AppStart.tap(infor, R.id.btn_perfect_next);
		Activity school = next(infor);

		AppStart.tap(school, R.id.school_choose);
		Activity names = next(school);
		AppStart.tap(names, R.id.tv_create_school);
		Activity create = next(names);
		// Row 0 of the province list is picked; the same activity then reloads its list with the
		// next level, so the test keeps using the one ListView.
		Activity area = pickRow(create, R.id.provincial_area_rl, R.id.select_provice_list, 0);
		ListView lv = (ListView) area.findViewById(R.id.select_provice_list);
		// Waits for the city level to replace the provinces, since a tap that comes too early
		// would pick a province again.
		await(() -> "市辖区".equals(lv.getAdapter().getItem(0)));
		AppStart.tapItem(lv, 0);
		// Row 1 of the district level must be the expected district before it is tapped; picking
		// it finishes the area screen.
		await(() -> lv.getAdapter().getCount() > 1 && "西城区".equals(lv.getAdapter().getItem(1)));
		AppStart.tapItem(lv, 1);
		back(create, area);
		// The area text joins the province, city and district names in that order.
		assertEquals("北京市市辖区西城区", text(create, R.id.provincial_area_tv));
		type(create, R.id.enter_schoolname_et, "新星小学");
		AppStart.tap(create, R.id.createSchool_btn);
		// Creating the school finishes both the creator and the school list, so the results pass
		// back two levels, innermost first.
		back(names, create);
		back(school, names);
		assertEquals("新星小学", text(school, R.id.tv_school));
		AppStart.tap(school, R.id.finish);
		assertEquals(SuperActivity.class.getName(), next(school).getClass().getName());
		// A new splash now sees a signed-in user whose profile is complete; 1600 ms of looper time
		// lets its delayed start of the next screen run.
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1600);
		assertEquals(SuperActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		assertEquals("王芳", user.optString("realname"));
		assertEquals("数学", user.optString("tech_subject"));
		assertEquals("三年级", user.optString("grade"));
		assertEquals("新星小学", user.optString("school_name"));
		// The created school's area_id is the picked district's id, 110102, the same value that
		// the area test below reads back as countyId.
		assertEquals("110102", Store.first(server.store.kind("schools"), "id", user.optString("school_id")).optString("area_id"));
		// After the full flow the server records userstep as 3.
		assertEquals("3", user.optString("userstep"));
	}

	@Test
	public void meTabOpensProfileWhoseEditsShowAfterReopening() throws Exception {
		// Signs in the starting data's user 1001, whose profile the checks below read.
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		AppStart.tap(main, R.id.tab_user);
		// Switching tabs needs a looper pass before the user fragment shows its texts.
		idle(0);
		assertEquals("张明", text(main, R.id.tv_name));
		assertEquals("任教：数学", text(main, R.id.subject_teachers));
		AppStart.tap(main, R.id.iv_bg);
		Activity info = next(main);
		// The profile fields arrive in a server reply, so the test waits on the real name before
		// editing anything.
		await(() -> "张明".equals(text(info, R.id.tv_userinfo_realname)));

		AppStart.tap(info, R.id.rl_userinfo_title);
		// The title row opens a gender dialog; choosing the privacy option and confirming stores
		// sex 0 on the server.
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.radio_sex_privacy));
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mi_gender_sure));
		// This is the store's own object, so the waits below see the server's writes as they
		// happen.
		JSONObject user = server.store.user("1001");
		await(() -> "0".equals(user.optString("sex")));

		AppStart.tap(info, R.id.rl_userinfo_realname);
		Activity alert = next(info);
		type(alert, R.id.et_name, "张明明");
		AppStart.tap(alert, R.id.tv_save);
		back(info, alert);
		assertEquals("张明明", user.optString("realname"));
		// Saving the name leaves the other saved profile fields, such as tech_subject, in place.
		assertEquals("数学", userInfo().getString("tech_subject", null));

		// This row opens an editor whose saved text lands in nickname on the server and in
		// tv_userinfo_petname on screen.
		AppStart.tap(info, R.id.rl_userinfo_sex);
		Activity nick = next(info);
		type(nick, R.id.et_name, "明明老师");
		AppStart.tap(nick, R.id.tv_save);
		back(info, nick);
		assertEquals("明明老师", text(info, R.id.tv_userinfo_petname));
		assertEquals("明明老师", user.optString("nickname"));

		// Row 1 of the school list is the school that the wait below expects.
		Activity schools = pickRow(info, R.id.rl_userinfo_school, R.id.lv_school_name, 1);
		back(info, schools);
		await(() -> "育才小学".equals(user.optString("school_name")));

		AppStart.tap(info, R.id.rl_userinfo_nickname);
		// This popup button starts a picture pick; no gallery runs, so the two results below are
		// fed in by hand.
		AppStart.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_select_marr));
		// The first result hands back a media content Uri as if a picture had been chosen, which
		// makes the app start its crop step.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop result carries a 128 by 128 bitmap in the data extra, which the app uploads as
		// the avatar.
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, crop);
		// Done once the server holds an avatar and the app's saved copy matches it.
		await(() -> !user.optString("avatar").isEmpty() && user.optString("avatar").equals(userInfo().getString("avatar", null)));

		// A newly built profile screen shows that the edits come back from the server and not from
		// the old activity's widgets.
		Activity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		await(() -> "张明明".equals(text(again, R.id.tv_userinfo_realname)));
		// Sex 0 shows as 保密.
		assertEquals("保密", text(again, R.id.tv_userinfo_sex));
		assertEquals("育才小学", text(again, R.id.tv_userinfo_school));
		assertEquals("0", user.optString("sex"));
	}

	/** The sex saved on the profile screen reads the same on the contact profile that colleagues open. */
	@Test
	public void profileSexShowsOnContactProfile() throws Exception {
		signIn("13800000001", "123456");
		Activity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		await(() -> "张明".equals(text(info, R.id.tv_userinfo_realname)));
		AppStart.tap(info, R.id.rl_userinfo_title);
		// Choosing radio_sex_woman stores sex 2, which the contact screen shows as 女.
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.radio_sex_woman));
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_mi_gender_sure));
		await(() -> "2".equals(server.store.user("1001").optString("sex")));
		// Opened for uid 1001 with usertype 1, as a colleague would open it, so it loads the saved
		// value through its own request.
		Activity contact = Robolectric.buildActivity(ContactInfoActivity.class,
				new Intent().putExtra("uid", "1001").putExtra("usertype", "1")).setup().get();
		await(() -> "女".equals(text(contact, R.id.tv_info_sex)));
	}

	@Test
	public void accountSecurityChangesPasswordAndBoundMobile() throws Exception {
		signIn("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppStart.tap(settings, R.id.set_security);
		Activity security = next(settings);
		// The bound number appears once the security screen's request returns.
		await(() -> "13800000001".equals(text(security, R.id.tv_phone)));

		AppStart.tap(security, R.id.rl_modify_password);
		Activity pass = next(security);
		// A wrong old password is refused with a toast; the retry keeps the new fields and changes
		// only the old one.
		type(pass, R.id.et_rcs_see_result_old_password, "bad");
		type(pass, R.id.et_rcs_see_result_new_password, "newpass1");
		type(pass, R.id.et_rcs_see_result_affirm_password, "newpass1");
		AppStart.tap(pass, R.id.tv_top_bar_save);
		toast("原密码错误");
		type(pass, R.id.et_rcs_see_result_old_password, "123456");
		AppStart.tap(pass, R.id.tv_top_bar_save);
		toast("密码修改成功");
		// The store keeps the password as typed, so the new one can be compared directly.
		assertEquals("newpass1", server.store.user("1001").optString("password"));

		AppStart.tap(security, R.id.rl_bound_phone);
		Activity band = next(security);
		AppStart.tap(band, R.id.alert_phone);
		Activity alert = next(band);
		type(alert, R.id.et_phone_num, "13900005678");
		AppStart.tap(alert, R.id.btn_send);
		toast("验证码已发送");
		// Sending a code does not yet change the mobile saved in the app.
		assertEquals("13800000001", userInfo().getString("mobile", null));
		// x can't match the stored code, so saving is refused.
		type(alert, R.id.et_validate_code, "x");
		AppStart.tap(alert, R.id.tv_save);
		toast("验证码错误");
		// The code the server stored for the new number completes the change and opens the bound
		// screen.
		type(alert, R.id.et_validate_code, code(server.store, "13900005678"));
		AppStart.tap(alert, R.id.tv_save);
		Activity bound = next(alert);
		assertEquals("13900005678", text(bound, R.id.tv_register_number));
		assertEquals("13900005678", server.store.user("1001").optString("mobile"));
		assertEquals("13900005678", userInfo().getString("mobile", null));
	}

	@Test
	public void signInWithUnverifiedMobileVerifiesItFirst() throws Exception {
		// Marking user 1002 inactive in the store sends sign-in on to mobile verification instead
		// of finishing.
		server.store.user("1002").put("active", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account, "13800000002");
		type(login, R.id.login_password, "654321");
		AppStart.tap(login, R.id.login_button);
		Activity verify = next(login);
		// The login screen stays open under the verify screen so that it can take its result.
		assertFalse(login.isFinishing());
		assertEquals("13800000002", text(verify, R.id.phone_num));
		AppStart.tap(verify, R.id.btn_send_verification_code);
		// Waits for the server to store a code for this mobile before reading it.
		await(() -> Store.first(server.store.kind("codes"), "mobile", "13800000002") != null);
		type(verify, R.id.et_verification_code, code(server.store, "13800000002"));
		AppStart.tap(verify, R.id.btn_verification);
		back(login, verify);
		// Once verification is done, login finishes and the store marks the user active again.
		assertTrue(login.isFinishing());
		assertEquals("1", server.store.user("1002").optString("active"));
	}

	@Test
	public void settingsFeedbackAndSignOut() throws Exception {
		signIn("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The version shown is 1.0.
		assertEquals("1.0", text(settings, R.id.version));
		AppStart.tap(settings, R.id.suggest_tick);
		Activity tick = next(settings);
		type(tick, R.id.edt_suggess_tick, "希望增加夜间模式");
		type(tick, R.id.user_collage, "13800000001");
		AppStart.tap(tick, R.id.tv_send);
		toast("感谢您的反馈");
		assertTrue(tick.isFinishing());
		// The report is stored under the signed-in uid 1001.
		assertEquals("希望增加夜间模式", Store.first(server.store.kind("reports"), "uid", "1001").optString("content"));

		AppStart.tap(settings, R.id.exist);
		// Confirming the sign-out dialog finishes settings and clears user_id from the saved user
		// info.
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		assertTrue(settings.isFinishing());
		assertEquals(null, userInfo().getString("user_id", null));
	}

	@Test
	public void creditsLogLoadsMorePages() throws Exception {
		// Adds 23 daily-login entries for user 1001 before sign-in, on top of what the starting
		// data already holds for that uid.
		for (int i = 0; i < 23; i++) {
			server.store.kind("creditlogs").put(BackendServer.obj("uid", "1001", "wave_credits", "1",
					"dateline", String.valueOf(1470000000 + i), "credit_desc", "当天首次登录", "credits_name", "每日登录"));
		}
		signIn("13800000001", "123456");
		Activity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
		ListView lv = (ListView) credits.findViewById(R.id.mycredits_content_lv);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		// The first page gives 20 rows; counting the wrapped adapter leaves out the list's header
		// and footer views.
		await(() -> adapter.getWrappedAdapter().getCount() == 20);
		assertEquals("30", text(credits, R.id.tv_credits));
		// The last position of the wrapping adapter is the footer, and tapping it reads the next
		// page.
		AppStart.tap(AppStart.row(lv, adapter.getCount() - 1));
		// 25 = 20 + 5: the second page holds the rest of the log, that is the 23 added entries
		// plus two that were already in the store.
		await(() -> adapter.getWrappedAdapter().getCount() == 25);
		// Row 24, the oldest, is not one of the added logins, so paging has reached the end of the
		// log.
		View oldest = adapter.getWrappedAdapter().getView(24, null, lv);
		assertEquals("发布班级通知", ((TextView) oldest.findViewById(R.id.credit_item_action)).getText().toString());
		assertEquals("+5", ((TextView) oldest.findViewById(R.id.credit_item_score)).getText().toString());
	}

	@Test
	public void updateCheckOffersNewerVersionAndDownloadsIt() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppStart.tap(settings, R.id.update_apk);
		// The dialog can exist before its layout is in place, so the test waits for the version
		// view itself.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_find_version) != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.update_find_version)).getText().toString());
		// Deleting any earlier download lets the size check below prove a fresh download.
		File apk = new File("/mnt/sdcard/SuperFile/SuperApp-1.1.0.apk");
		apk.delete();
		AppStart.tap(dialog.findViewById(R.id.newfolder_ok_tv));
		// A second confirmation dialog shows up only in some runs, so it is tapped only when it is
		// there.
		if (ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim) != null) {
			AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
		}
		// 64 * 1024 = 65536 bytes is the size of the file the server serves, and the Settings
		// preference 1.1.0 set to 1 records the download.
		await(() -> apk.length() == 64 * 1024 && !apk.getPath().isEmpty()
				&& new com.android.hht.superproject.util.PreferenceStore(settings, "Settings").getInt("1.1.0", -1) == 1);
	}

	@Test
	public void teacherCircleSubjectsAtMostThree() throws Exception {
		signIn("13800000001", "123456");
		SelectSubjectsActivity select = Robolectric.buildActivity(SelectSubjectsActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.gridview_subject);
		// Four subjects arrive from the server.
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			// Tapping all four goes past the limit of three; the extra tap brings up the bound
			// toast.
			AppStart.tapItem(grid, i);
		}
		toast(select.getString(R.string.check_the_bound_of_a_subject));
		AppStart.tap(select, R.id.tv_right);
		await(select::isFinishing);
		// Only three subjects are saved, joined by commas.
		assertEquals(3, server.store.user("1001").optString("circle_subjects").split(",").length);
	}

	@Test
	public void meTabSettingsClearCacheAndKeepSwitch() throws Exception {
		// A file of 512 * 1024 = 524288 bytes makes the cache read 524288 / 1048576 = 0.50MB.
		File pic = new File(Environment.getExternalStorageDirectory(), "大小屏互动/a.png");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[512 * 1024]);
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		AppStart.tap(main, R.id.tab_user);
		idle(0);
		AppStart.tap(main, R.id.setting_layout);
		Activity settings = next(main);
		assertEquals("0.50MB", text(settings, R.id.clean_cache_size));
		AppStart.tap(settings, R.id.clean_cache);
		assertEquals("0.50MB", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_cache_text)).getText().toString());
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear));
		// After clearing, the size reads 0.0MB, with one decimal, and the file is gone.
		assertEquals("0.0MB", text(settings, R.id.clean_cache_size));
		assertFalse(pic.exists());

		AppStart.tap(settings, R.id.general_setting);
		// The wifi_player switch on the general settings screen is tapped once.
		AppStart.tap(next(settings), R.id.wifi_player);
		// A fresh screen shows the switch states that were saved, not the old widgets' state.
		Activity again = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		assertTrue(((CompoundButton) again.findViewById(R.id.wifi_player)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.wifi_download_newapk)).isChecked());
		assertFalse(AppUtils.isAllowed(again, "wifi_player"));
	}

	/** A second tap on the area list while the next level is still read picks on as the first did. */
	@Test
	public void areaTappedAgainWhileNextLevelLoadsStillPicks() throws Exception {
		// Reads the server's private route map so that the original city handler can be wrapped.
		java.util.Map<String, BackendServer.Handler> routes = org.robolectric.util.ReflectionHelpers.getField(server, "routes");
		BackendServer.Handler citys = routes.get("api/group/citys");
		Activity area = Robolectric.buildActivity(SelectProviceActivity.class).setup().get();
		ListView lv = (ListView) area.findViewById(R.id.select_provice_list);
		await(() -> lv.getAdapter() != null && "北京市".equals(lv.getAdapter().getItem(0)));
		// Each city-level reply is delayed by 300 ms, so the repeated taps below land while the
		// next level is still loading.
		server.on("api/group/citys", r -> {
			Thread.sleep(300);
			return citys.handle(r);
		});
		AppStart.tapItem(lv, 0);
		// The second tap on row 0 arrives before the first reply; the list must still move just
		// one level, to the cities.
		AppStart.tapItem(lv, 0);
		await(() -> "市辖区".equals(lv.getAdapter().getItem(0)));
		AppStart.tapItem(lv, 0);
		AppStart.tapItem(lv, 0);
		await(() -> lv.getAdapter().getCount() > 1 && "西城区".equals(lv.getAdapter().getItem(1)));
		AppStart.tapItem(lv, 1);
		await(area::isFinishing);
		// The result carries the district id 110102 and the joined area name.
		assertEquals("110102", shadowOf(area).getResultIntent().getStringExtra("countyId"));
		assertEquals("北京市市辖区西城区", shadowOf(area).getResultIntent().getStringExtra("provice_city_county"));
	}
}
