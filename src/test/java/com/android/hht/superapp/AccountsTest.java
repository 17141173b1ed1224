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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private BackendServer server;

	@Before
	public void startServer() {
		server = AppStart.startHost(AppStart.STARTING_DATA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds (the requests run on their own threads). */
	static void await(BooleanSupplier done) throws InterruptedException {
		assertTrue(StartAndSignInTest.await(done));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void toast(String expected) throws InterruptedException {
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
	}

	/** Waits for the screen a starts and opens it. */
	static Activity next(Activity a) throws InterruptedException {
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent i = shadowOf(a).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result of the finished screen b back to a, which started it. */
	static void back(Activity a, Activity b) throws InterruptedException {
		await(b::isFinishing);
		shadowOf(a).receiveResult(b.getIntent(), shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle(0);
	}

	/** Opens the list screen a starts from view id, waits for its list and taps row. */
	static Activity pickRow(Activity a, int id, int list, int row) throws InterruptedException {
		a.findViewById(id).performClick();
		Activity b = next(a);
		ListView lv = (ListView) b.findViewById(list);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > row);
		lv.performItemClick(null, row, row);
		idle(0);
		return b;
	}

	static String code(Store store, String mobile) {
		return Store.first(store.kind("codes"), "mobile", mobile).optString("code");
	}

	@Test
	public void registerTeacherFromMobileToMainScreen() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("immediately", "immediately_register")).setup().get();
		type(reg, R.id.et_register_mobile, "13800000001");
		reg.findViewById(R.id.btn_register_next).performClick();
		toast("该手机号已注册");
		type(reg, R.id.et_register_mobile, "13900001234");
		reg.findViewById(R.id.btn_register_next).performClick();
		Activity code = next(reg);
		type(code, R.id.et_register_code, "000000".equals(code(server.store, "13900001234")) ? "111111" : "000000");
		code.findViewById(R.id.btn_code_next).performClick();
		toast("验证码错误");
		type(code, R.id.et_register_code, code(server.store, "13900001234"));
		code.findViewById(R.id.btn_code_next).performClick();
		Activity pass = next(code);
		type(pass, R.id.et_register_password, "abc123");
		type(pass, R.id.et_register_password_again, "abc123");
		pass.findViewById(R.id.btn_register_done).performClick();
		Activity done = next(pass);
		JSONObject user = Store.first(server.store.users, "mobile", "13900001234");
		assertEquals(user.optString("uid"), userInfo().getString("user_id", null));

		done.findViewById(R.id.btnStart).performClick();
		Activity infor = next(done);
		type(infor, R.id.et_perfect_realname, "王芳");
		Activity subject = pickRow(infor, R.id.rl_perfect_subject, R.id.lv_data, 1);
		subject.findViewById(R.id.tv_btn_next).performClick();
		back(infor, subject);
		Activity grade = pickRow(infor, R.id.rl_perfect_grade, R.id.lv_data, 0);
		grade.findViewById(R.id.tv_btn_next).performClick();
		back(infor, grade);
		infor.findViewById(R.id.btn_perfect_next).performClick();
		Activity school = next(infor);

		school.findViewById(R.id.school_choose).performClick();
		Activity names = next(school);
		names.findViewById(R.id.tv_create_school).performClick();
		Activity create = next(names);
		Activity area = pickRow(create, R.id.provincial_area_rl, R.id.select_provice_list, 0);
		ListView lv = (ListView) area.findViewById(R.id.select_provice_list);
		await(() -> "市辖区".equals(lv.getAdapter().getItem(0)));
		lv.performItemClick(null, 0, 0);
		await(() -> lv.getAdapter().getCount() > 1 && "西城区".equals(lv.getAdapter().getItem(1)));
		lv.performItemClick(null, 1, 1);
		back(create, area);
		assertEquals("北京市市辖区西城区", text(create, R.id.provincial_area_tv));
		type(create, R.id.enter_schoolname_et, "新星小学");
		create.findViewById(R.id.createSchool_btn).performClick();
		back(names, create);
		back(school, names);
		assertEquals("新星小学", text(school, R.id.tv_school));
		school.findViewById(R.id.finish).performClick();
		assertEquals(SuperActivity.class.getName(), next(school).getClass().getName());

		assertEquals("王芳", user.optString("realname"));
		assertEquals("数学", user.optString("tech_subject"));
		assertEquals("三年级", user.optString("grade"));
		assertEquals("新星小学", user.optString("school_name"));
		assertEquals("110102", Store.first(server.store.kind("schools"), "id", user.optString("school_id")).optString("area_id"));
		assertEquals("3", user.optString("userstep"));
	}

	@Test
	public void meTabOpensProfileWhoseEditsShowAfterReopening() throws Exception {
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		main.findViewById(R.id.tab_user).performClick();
		idle(0);
		assertEquals("张明", text(main, R.id.tv_name));
		assertEquals("任教：数学", text(main, R.id.subject_teachers));
		main.findViewById(R.id.iv_bg).performClick();
		Activity info = next(main);
		await(() -> "张明".equals(text(info, R.id.tv_userinfo_realname)));

		info.findViewById(R.id.rl_userinfo_title).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_sex_woman).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_mi_gender_sure).performClick();
		JSONObject user = server.store.user("1001");
		await(() -> "2".equals(user.optString("sex")));

		info.findViewById(R.id.rl_userinfo_realname).performClick();
		Activity alert = next(info);
		type(alert, R.id.et_name, "张明明");
		alert.findViewById(R.id.tv_save).performClick();
		back(info, alert);
		assertEquals("张明明", user.optString("realname"));
		assertEquals("数学", userInfo().getString("tech_subject", null));

		Activity schools = pickRow(info, R.id.rl_userinfo_school, R.id.lv_school_name, 1);
		back(info, schools);
		await(() -> "育才小学".equals(user.optString("school_name")));

		info.findViewById(R.id.rl_userinfo_nickname).performClick();
		View fromGallery = new View(info);
		fromGallery.setId(R.id.btn_select_marr);
		((PersonInfoActivity) info).onClick(fromGallery);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = new Intent().putExtra("data", Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, crop);
		await(() -> !user.optString("avatar").isEmpty() && user.optString("avatar").equals(userInfo().getString("avatar", null)));

		Activity again = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		await(() -> "张明明".equals(text(again, R.id.tv_userinfo_realname)));
		assertEquals("女", text(again, R.id.tv_userinfo_sex));
		assertEquals("育才小学", text(again, R.id.tv_userinfo_school));
		assertEquals("2", user.optString("sex"));
	}

	@Test
	public void accountSecurityChangesPasswordAndBoundMobile() throws Exception {
		signIn("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.set_security).performClick();
		Activity security = next(settings);
		await(() -> "13800000001".equals(text(security, R.id.tv_phone)));

		security.findViewById(R.id.rl_modify_password).performClick();
		Activity pass = next(security);
		type(pass, R.id.et_rcs_see_result_old_password, "bad");
		type(pass, R.id.et_rcs_see_result_new_password, "newpass1");
		type(pass, R.id.et_rcs_see_result_affirm_password, "newpass1");
		pass.findViewById(R.id.tv_top_bar_save).performClick();
		toast("原密码错误");
		type(pass, R.id.et_rcs_see_result_old_password, "123456");
		pass.findViewById(R.id.tv_top_bar_save).performClick();
		toast("密码修改成功");
		assertEquals("newpass1", server.store.user("1001").optString("password"));

		security.findViewById(R.id.rl_bound_phone).performClick();
		Activity band = next(security);
		band.findViewById(R.id.alert_phone).performClick();
		Activity alert = next(band);
		type(alert, R.id.et_phone_num, "13900005678");
		alert.findViewById(R.id.btn_send).performClick();
		toast("验证码已发送");
		assertEquals("13800000001", userInfo().getString("mobile", null));
		type(alert, R.id.et_validate_code, "x");
		alert.findViewById(R.id.tv_save).performClick();
		toast("验证码错误");
		type(alert, R.id.et_validate_code, code(server.store, "13900005678"));
		alert.findViewById(R.id.tv_save).performClick();
		Activity bound = next(alert);
		assertEquals("13900005678", text(bound, R.id.tv_register_number));
		assertEquals("13900005678", server.store.user("1001").optString("mobile"));
		assertEquals("13900005678", userInfo().getString("mobile", null));
	}

	@Test
	public void verifyPhoneNumberActivatesMobile() throws Exception {
		signIn("13800000002", "654321");
		Activity verify = Robolectric.buildActivity(VerifyPhoneNumberActivity.class).setup().get();
		assertEquals("13800000002", text(verify, R.id.phone_num));
		verify.findViewById(R.id.btn_send_verification_code).performClick();
		await(() -> Store.first(server.store.kind("codes"), "mobile", "13800000002") != null);
		type(verify, R.id.et_verification_code, code(server.store, "13800000002"));
		verify.findViewById(R.id.btn_verification).performClick();
		await(verify::isFinishing);
		assertEquals(300, shadowOf(verify).getResultCode());
		assertEquals("1", server.store.user("1002").optString("active"));
	}

	@Test
	public void settingsFeedbackAndSignOut() throws Exception {
		signIn("13800000001", "123456");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("1.0", text(settings, R.id.version));
		settings.findViewById(R.id.suggest_tick).performClick();
		Activity tick = next(settings);
		type(tick, R.id.edt_suggess_tick, "希望增加夜间模式");
		type(tick, R.id.user_collage, "13800000001");
		tick.findViewById(R.id.tv_send).performClick();
		toast("感谢您的反馈");
		assertTrue(tick.isFinishing());
		assertEquals("希望增加夜间模式", Store.first(server.store.kind("reports"), "uid", "1001").optString("content"));

		settings.findViewById(R.id.exist).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim).performClick();
		assertTrue(settings.isFinishing());
		assertEquals(null, userInfo().getString("user_id", null));
	}

	@Test
	public void creditsLogLoadsMorePages() throws Exception {
		for (int i = 0; i < 23; i++) {
			server.store.kind("creditlogs").put(BackendServer.obj("uid", "1001", "wave_credits", "+1",
					"dateline", String.valueOf(1470000000 + i), "credit_desc", "登录", "credits_name", "积分"));
		}
		signIn("13800000001", "123456");
		Activity credits = Robolectric.buildActivity(MyCreditsActivity.class).setup().get();
		ListView lv = (ListView) credits.findViewById(R.id.mycredits_content_lv);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) lv.getAdapter();
		await(() -> adapter.getWrappedAdapter().getCount() == 20);
		assertEquals("30", text(credits, R.id.tv_credits));
		adapter.getView(adapter.getCount() - 1, null, lv).performClick();
		await(() -> adapter.getWrappedAdapter().getCount() == 25);
	}

	@Test
	public void updateCheckOffersNewerVersionAndDownloadsIt() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.update_apk).performClick();
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_find_version) != null);
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("发现新版本 1.1.0", ((TextView) dialog.findViewById(R.id.update_find_version)).getText().toString());
		File apk = new File("/mnt/sdcard/SuperFile/SuperApp-1.1.0.apk");
		apk.delete();
		dialog.findViewById(R.id.newfolder_ok_tv).performClick();
		if (ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim) != null) {
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim).performClick();
		}
		await(() -> apk.length() == 64 * 1024 && !apk.getPath().isEmpty()
				&& new com.android.hht.superproject.util.PreferenceStore(settings, "Settings").getInt("1.1.0", -1) == 1);
	}

	@Test
	public void teacherCircleSubjectsAtMostThree() throws Exception {
		signIn("13800000001", "123456");
		SelectSubjectsActivity select = Robolectric.buildActivity(SelectSubjectsActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) select.findViewById(R.id.gridview_subject);
		await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		for (int i = 0; i < 4; i++) {
			grid.performItemClick(null, i, i);
		}
		toast(select.getString(R.string.check_the_bound_of_a_subject));
		select.findViewById(R.id.tv_right).performClick();
		await(select::isFinishing);
		assertEquals(3, server.store.user("1001").optString("circle_subjects").split(",").length);
	}

	@Test
	public void meTabSettingsClearCacheAndKeepSwitch() throws Exception {
		File pic = new File(Environment.getExternalStorageDirectory(), "大小屏互动/a.png");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[512 * 1024]);
		signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		main.findViewById(R.id.tab_user).performClick();
		idle(0);
		main.findViewById(R.id.setting_layout).performClick();
		Activity settings = next(main);
		assertEquals("0.50MB", text(settings, R.id.clean_cache_size));
		settings.findViewById(R.id.clean_cache).performClick();
		assertEquals("0.50MB", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_cache_text)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear).performClick();
		assertEquals("0.0MB", text(settings, R.id.clean_cache_size));
		assertFalse(pic.exists());

		settings.findViewById(R.id.general_setting).performClick();
		next(settings).findViewById(R.id.wifi_player).performClick();
		Activity again = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		assertTrue(((CompoundButton) again.findViewById(R.id.wifi_player)).isChecked());
		assertFalse(((CompoundButton) again.findViewById(R.id.wifi_download_newapk)).isChecked());
		assertFalse(AppUtils.isAllowed(again, "wifi_player"));
	}
}
