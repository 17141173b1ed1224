/*
 * Drives the app's live classroom and group call screens under Robolectric against an in-process
 * backend, and checks both what the screens show and what the backend's classroom API reports
 * afterwards. Each test gets a fresh server from the @Before method, and the @After method logs
 * the IM user out and then stops that server. Static helpers create and read classes through call,
 * report Wi-Fi, build the next activity that a screen or the application starts, and feed activity
 * results back. Other devices are played by direct API calls, a second AVContext entering the room
 * as 李老师, and custom IM messages sent in her name.
 */
package com.android.hht.superapp;

import static com.android.hht.superapp.MessagesTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.avcontrol.QavsdkControl;
import com.tencent.av.sdk.AVContext;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.tencent.av.sdk.AVRoomMulti;

import java.util.Arrays;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
	/**
	 * Replaced before each test and stopped after it, so no test sees another test's classes or
	 * messages.
	 */
	private BackendServer server;

	@Before
	public void startServer() {
		// The uids, phone numbers and passwords used below, such as 1001, 1002 and 13800000001,
		// are expected to exist in this starting data.
		server = AppStart.startHost(AppStart.STARTING_DATA);
	}

	@After
	public void stopServer() {
		// The IM session is ended first, while the server is still running.
		com.tencent.TIMManager.getInstance().logout();
		server.stop();
	}

	/**
	 * Creates a class for uid through the backend and returns its data object, or null if the
	 * reply has none; the class starts ten minutes from now and ends one hour from now.
	 */
	static JSONObject create(String uid, String name, String invitees) {
		// The backend takes times in whole seconds, so milliseconds are divided down; with now =
		// 1000 the class runs from 1600 to 4600.
		long now = System.currentTimeMillis() / 1000;
		return call("api/classroom/createClassroom", "uid", uid, "cm_name", name, "cm_stime", String.valueOf(now + 600),
				"cm_etime", String.valueOf(now + 3600), "cm_desc", "", "cm_invitation_list", invitees, "cm_for_now", "0")
				.optJSONObject("data");
	}

	/** Says the network is Wi-Fi, so the screens ask no blocking question before a class. */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadowed ConnectivityManager keeps reporting this connected Wi-Fi network for the
		// rest of the test.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The screen of kind cls the application starts next (the room chain starts its screens from there). */
	static <T extends Activity> T nextFromApp(Activity waiting, Class<T> cls) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable; it holds the
		// last intent the poll took.
		Intent[] next = { null };
		// getNextStartedActivity removes each intent it returns, so any intent started for another
		// class is dropped and polling goes on until one for cls appears; the class name is the
		// failure message.
		assertTrue(cls.getName(), MessagesTest.await(waiting, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(cls.getName())));
		// Built from the captured intent so its extras reach the screen; setup resumes it, and
		// HostApplication's resume callback then reports it as the top task.
		T a = Robolectric.buildActivity(cls, next[0]).setup().get();
		return a;
	}

	/** Opens the live class list and taps the first row's view id. */
	static <T extends Activity> T fromList(int id, Class<T> cls) throws Exception {
		RemoteClassroomActivity list = Robolectric.buildActivity(RemoteClassroomActivity.class).setup().get();
		// The row's view exists only once the list is filled, so the tap waits until it is found
		// and shown.
		assertTrue(MessagesTest.await(list, () -> list.findViewById(id) != null && list.findViewById(id).isShown()));
		AppStart.tap(list, id);
		// The list starts the next screen through the application, so the result is looked for
		// there, not on the list.
		return nextFromApp(list, cls);
	}

	/** Taps the confirm button of the dialog shown last. */
	static void confirm() {
		// Needs a dialog to be showing; the id is used as it is spelled in the resources.
		AppStart.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim));
	}

	static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		// Consumes the intent the screen passed to startActivityForResult and builds the child
		// from it, so the child sees the same extras and request.
		return Robolectric.buildActivity(cls, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
	}

	static void back(Activity from, Activity child) {
		// Hands the child's result intent to the parent as RESULT_OK; the child must already have
		// set its result, for example by tapping its confirm button.
		shadowOf(from).receiveResult(child.getIntent(), Activity.RESULT_OK, shadowOf(child).getResultIntent());
	}

	static void custom(String from, String to, String text) throws Exception {
		// The text is sent as UTF-8 bytes, Base64-encoded, in the data of a single Custom element,
		// which is how the tests below read replies back.
		call("api/im/send", "from", from, "to", to, "elems", new JSONArray().put(new JSONObject().put("type", "Custom")
				.put("desc", "").put("data", Base64.getEncoder().encodeToString(text.getBytes("UTF-8")))).toString());
	}

	static JSONObject show(String uid, String id) throws Exception {
		// Throws JSONException if the reply lacks data or classroom, which makes the test fail
		// right there.
		return call("api/classroom/showClassroom", "uid", uid, "cm_id", id).getJSONObject("data").getJSONObject("classroom");
	}

	@Test
	public void speakerOpensClassFromListEntersRoomAndClosesIt() throws Exception {
		MessagesTest.signedInMain();
		wifi();
		JSONObject c = create("1001", "分数的认识", "1002");
		String id = c.getString("cm_id");
		// Tapping the entry in the list opens the room as the speaker.
		AvActivity av = fromList(R.id.entry, AvActivity.class);
		c = show("1001", id);
		// After the speaker enters, the backend reports status "5" for the class.
		assertEquals("5", c.getString("cm_status"));
		// The room number is 5000 plus the class id; for cm_id "12" the backend must hold "5012".
		assertEquals(String.valueOf(5000 + Integer.parseInt(id)), c.getString("cm_roomid"));
		assertTrue(MessagesTest.screen(av), MessagesTest.screen(av).contains("分数的认识"));
		QavsdkControl av0 = MyApplication.getInstance().getQavsdkControl();
		// A non-null room shows that the app really entered the AV room, not just that the screen
		// opened.
		assertNotNull(av0.getAVContext().getRoom());
		// 李老师 joins by code on another device and enters the room: the count follows
		TextView count = av.findViewById(R.id.member_camera_control_btn);
		// Before anyone else enters, the member count reads "0".
		assertEquals("0", count.getText().toString());
		// The join by code is made first so that 1002 is a member of the class when her second
		// device enters the same room number.
		call("api/classroom/joinClassroom", "cm_invitation_code", c.getString("cm_invitation_code"), "uid", "1002");
		AVContext li = new AVContext(MessagesTest.LI);
		li.enterRoom(5000 + Integer.parseInt(id));
		assertTrue(MessagesTest.await(av, () -> "1".equals(count.getText().toString())));
		li.exitRoom();

		// Leaving asks for confirmation, and the screen finishes only after the confirm tap.
		AppStart.tap(av, R.id.out_live_room_btn);
		confirm();
		assertTrue(MessagesTest.await(av, av::isFinishing));
		// Closing moves the class to status "3" and the app leaves the AV room.
		assertEquals("3", show("1001", id).getString("cm_status"));
		assertNull(av0.getAVContext().getRoom());
	}

	/** The speaker invites 李老师 in the room: she refuses, is invited again and joins in a small view. */
	@Test
	public void invitedMemberRefusesThenJoinsInSmallView() throws Exception {
		MessagesTest.signedInMain();
		wifi();
		String id = create("1001", "分数的认识", "1002").getString("cm_id");
		AvActivity av = fromList(R.id.entry, AvActivity.class);
		AVContext li = new AVContext(MessagesTest.LI);
		li.enterRoom(5000 + Integer.parseInt(id));
		// The same broadcast is sent twice, once before each of her two replies.
		Intent invite = new Intent("com.tencent.avsdk.ACTION_INVITE_MEMBER_VIDEOCHAT").putExtra("identifier", MessagesTest.LI);
		av.sendBroadcast(invite);
		// String.valueOf turns a missing toast into "null", so the check below keeps waiting
		// instead of throwing.
		custom(MessagesTest.LI, MessagesTest.ME, MessagesTest.LI + "&6&李老师&" + MessagesTest.ME + "&");
		assertTrue(MessagesTest.await(av, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("refuese")));
		av.sendBroadcast(invite);
		custom(MessagesTest.LI, MessagesTest.ME, MessagesTest.LI + "&5&李老师&" + MessagesTest.ME + "&");
		// After the second reply, the call control reports one small video view and the room stays
		// open.
		assertTrue(MessagesTest.await(av, () -> MyApplication.getInstance().getQavsdkControl().getSmallVideoView() == 1));
		assertTrue(!av.isFinishing());
		li.exitRoom();
	}

	@Test
	public void memberJoinsOpenClassByCodeLikesRaisesHandAndLeaves() throws Exception {
		// Made by 1002 with no invitees before the user signs in, so the class is not yet open
		// when the code is first tried.
		JSONObject c = create("1002", "古诗朗读", "");
		String id = c.getString("cm_id");
		SuperActivity main = MessagesTest.signedInMain();
		wifi();
		RemoteClassroomJoinActivity join = Robolectric.buildActivity(RemoteClassroomJoinActivity.class).setup().get();
		((TextView) join.findViewById(R.id.etInvitationCode)).setText(c.getString("cm_invitation_code"));
		AppStart.tap(join, R.id.btnJoin);
		StartAndSignInTest.awaitReply(join);
		// While the class is not open, joining by code only shows the invitation code error toast.
		assertEquals(join.getString(R.string.classroom_invitation_code_error_tips), ShadowToast.getTextOfLatestToast());

		// the teacher opens the class on another device: in the room, with its chat room (the hub is in-process)
		call("api/classroom/openClassroom", "cm_id", id, "cm_login_from", "mobile");
		AVContext li = new AVContext(MessagesTest.LI);
		li.enterRoom(5000 + Integer.parseInt(id));
		String[] room = { null };
		// createGroup answers through its callback; onError does nothing, so a failure shows only
		// as the wait below running out.
		TIMGroupManager.getInstance().createGroup("ChatRoom", Arrays.asList(MessagesTest.LI), "古诗朗读", new TIMValueCallBack<String>() {
			public void onSuccess(String g) {
				room[0] = g;
			}

			public void onError(int code, String msg) {
			}
		});
		assertTrue(MessagesTest.await(main, () -> room[0] != null));
		// Links the AV room number and the new chat group to the class, which the second join
		// needs to open the room.
		call("api/classroom/updateRoomid", "cm_id", id, "cm_roomid", String.valueOf(5000 + Integer.parseInt(id)), "cm_relationid", room[0]);
		((TextView) join.findViewById(R.id.etInvitationCode)).setText(c.getString("cm_invitation_code"));
		AppStart.tap(join, R.id.btnJoin);
		// The same code now opens the room.
		AvActivity av = nextFromApp(join, AvActivity.class);
		// The backend counts this member as "1".
		assertEquals("1", show("1002", id).getString("cm_number"));
		AVRoomMulti avRoom = MyApplication.getInstance().getQavsdkControl().getAVContext().getRoom();
		// The speaker's endpoint, under the id as the AV layer names it, is visible from the
		// member's room.
		assertNotNull(avRoom.getEndpointById("1001_im1001_1"));
		TextView likes = av.findViewById(R.id.praise_num);
		AppStart.tap(likes);
		assertTrue(MessagesTest.await(av, () -> "1".equals(likes.getText().toString())));
		// The like reaches the backend and shows as cm_likes "1" when the speaker reads the class.
		assertEquals("1", show("1001", id).getString("cm_likes"));
		TextView hand = av.findViewById(R.id.raise_hand);
		AppStart.tap(hand);
		assertTrue(MessagesTest.await(av, () -> av.getString(R.string.raise_hand_already).equals(hand.getText().toString())));

		AppStart.tap(av, R.id.out_live_room_btn);
		confirm();
		assertTrue(MessagesTest.await(av, av::isFinishing));
		JSONObject after = show("1002", id);
		// After the member leaves, the count drops to "0" but the class stays at status "5", since
		// only the member left.
		assertEquals("0", after.getString("cm_number"));
		assertEquals("5", after.getString("cm_status"));
		assertNull(avRoom.getEndpointById("1001_im1001_1"));
		li.exitRoom();
	}

	/** Taps the view with the given id in the row that shows a text containing part. */
	static boolean click(View v, String part, int id) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
			View target = v;
			while (target.findViewById(id) == null) {
				target = (View) target.getParent();
			}
			AppStart.tap(target.findViewById(id));
			return true;
		}
		// Non-group views fail the loop condition at once, so a leaf that did not match returns
		// false.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (click(((ViewGroup) v).getChildAt(i), part, id)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void groupCallFromClassChatInvitesPickedTeacher() throws Exception {
		MessagesTest.signedInMain();
		wifi();
		// Opens the chat of class 2001's group; chatType 1 is passed as it stands.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatType", 1)
				.putExtra("classID", "2001").putExtra("groupID", "g2001").putExtra("groupName", "三年级一班");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		AppStart.tap(chat, R.id.ll_media);
		AppStart.tap(chat, R.id.btn_send_phone);
		GroupSelectPersonActivity select = forResult(chat, GroupSelectPersonActivity.class);
		View root = select.getWindow().getDecorView();
		// click returns false until a row showing 李 is drawn, so the wait retries it; the screen
		// dump is the failure message.
		assertTrue(MessagesTest.screen(select), MessagesTest.await(select, () -> click(root, "李", R.id.rl_content)));
		AppStart.tap(select, R.id.tvOnlick);
		back(chat, select);
		GroupPhoneActivity call = nextFromApp(chat, GroupPhoneActivity.class);
		// The call grid shows two people: the caller and the teacher picked.
		assertEquals(2, ((GridView) call.findViewById(R.id.gv_list)).getAdapter().getCount());
		JSONArray[] got = { null };
		// Pulls 李老师's inbox until the invitation arrives; the loop keeps the last pulled array.
		assertTrue(MessagesTest.await(call, () -> (got[0] = call("api/im/pull", "identifier", MessagesTest.LI).optJSONArray("data")).length() > 0));
		// Reads the Base64 data of the first element of the first message back into UTF-8 text.
		String invite = new String(Base64.getDecoder().decode(got[0].getJSONObject(0).getJSONArray("elems").getJSONObject(0).getString("data")), "UTF-8");
		assertTrue(invite, invite.startsWith(MessagesTest.ME + "&20&group"));
		// Field 4 of the "&"-separated text is the caller's display name, here her class nickname.
		assertEquals("the caller shows as her class nickname", "张老师", invite.split("&")[4]);
		// 李老师 refuses: the caller's screen is told
		assertEquals("2001", MyApplication.getInstance().getCurGroupPhoneInfo().classID);
		// The reply reuses field 2 of the invitation, the group id, so the app can match it to the
		// current call.
		String refuse = MessagesTest.LI + "&22&" + invite.split("&")[2] + "&1002&李老师&&" + MessagesTest.ME + "&2001";
		custom(MessagesTest.LI, MessagesTest.ME, refuse);
		// Once the reply arrives, the app clears the current group call's class id.
		assertTrue(MessagesTest.await(call, () -> MyApplication.getInstance().getCurGroupPhoneInfo().classID == null));
	}

	@Test
	public void invitationRingsAndRefusalGoesBackToCaller() throws Exception {
		SuperActivity main = MessagesTest.signedInMain();
		// Built in the same "&" layout as the invitation checked above, with group id group9 and
		// class 2001.
		String invite = MessagesTest.LI + "&20&group9&1002&李老师&&" + MessagesTest.ME + "&2001";
		custom(MessagesTest.LI, MessagesTest.ME, invite);
		GroupPhoneAnswerActivity answer = nextFromApp(main, GroupPhoneAnswerActivity.class);
		assertTrue(MessagesTest.screen(answer), MessagesTest.screen(answer).contains("李老师"));
		AppStart.tap(answer, R.id.refuse_textview);
		// Checked right after the tap, without waiting: refusing finishes the ringing screen at
		// once.
		assertTrue(answer.isFinishing());
		JSONArray[] got = { null };
		assertTrue(MessagesTest.await(main, () -> (got[0] = call("api/im/pull", "identifier", MessagesTest.LI).optJSONArray("data")).length() > 0));
		String reply = new String(Base64.getDecoder().decode(got[0].getJSONObject(0).getJSONArray("elems").getJSONObject(0).getString("data")), "UTF-8");
		// The reply to the caller begins with her id, then 22, the group id and the responder uid
		// 1001.
		assertTrue(reply, reply.startsWith(MessagesTest.ME + "&22&group9&1001&"));
	}

	@Test
	public void answeredInvitationOpensCallAndTellsCaller() throws Exception {
		SuperActivity main = MessagesTest.signedInMain();
		wifi();
		custom(MessagesTest.LI, MessagesTest.ME, MessagesTest.LI + "&20&group9&1002&李老师&&" + MessagesTest.ME + "&2001");
		GroupPhoneAnswerActivity answer = nextFromApp(main, GroupPhoneAnswerActivity.class);
		AppStart.tap(answer, R.id.agree_textview);
		GroupPhoneActivity call = nextFromApp(answer, GroupPhoneActivity.class);
		AppStart.reach(call.findViewById(R.id.gv_list));
		JSONArray[] got = { null };
		assertTrue(MessagesTest.await(main, () -> (got[0] = call("api/im/pull", "identifier", MessagesTest.LI).optJSONArray("data")).length() > 0));
		String reply = new String(Base64.getDecoder().decode(got[0].getJSONObject(0).getJSONArray("elems").getJSONObject(0).getString("data")), "UTF-8");
		// After answering, the reply begins with 21 and the same group id.
		assertTrue(reply, reply.startsWith(MessagesTest.ME + "&21&group9&"));
	}

	@Test
	public void listShowsOwnAndInvitedClasses() throws Exception {
		// The user's own class, a class that invites 1001, and a class of 1002 that does not
		// invite 1001.
		create("1001", "分数的认识", "");
		create("1002", "古诗朗读", "1001");
		create("1002", "不相干的课", "");
		StartAndSignInTest.signIn("13800000001", "123456");
		RemoteClassroomActivity list = Robolectric.buildActivity(RemoteClassroomActivity.class).setup().get();
		// Waits for the invited class, then checks the own class is listed and the unrelated one
		// is not.
		assertTrue(MessagesTest.screen(list), MessagesTest.await(list, () -> MessagesTest.screen(list).contains("古诗朗读")));
		String screen = MessagesTest.screen(list);
		assertTrue(screen, screen.contains("分数的认识"));
		assertTrue(screen, !screen.contains("不相干的课"));
	}

	@Test
	public void statusFollowsViewerOpenCloseAndJoinByCode() throws Exception {
		JSONObject c = create("1002", "古诗朗读", "");
		String id = c.getString("cm_id");
		// A newly created class has status "4".
		assertEquals("4", c.getString("cm_status"));
		// Creating with an unknown uid returns this message.
		assertEquals("用户不存在", JsonResultParser.getMessage(call("api/classroom/createClassroom", "uid", "9999")));
		// A code that matches no class answers "1".
		assertEquals("1", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", "nope", "uid", "1001")));
		call("api/classroom/openClassroom", "cm_id", id, "cm_login_from", "mobile");
		// Once the class is open, a valid code answers "0".
		assertEquals("0", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", c.getString("cm_invitation_code"), "uid", "1001")));
		// The status depends on who asks: the joined viewer sees "2" while the speaker sees "5".
		assertEquals("2", call("api/classroom/classrooms", "uid", "1001", "type", "all").getJSONArray("data").getJSONObject(0).getString("cm_status"));
		assertEquals("5", call("api/classroom/showClassroom", "uid", "1002", "cm_id", id).getJSONObject("data").getJSONObject("classroom").getString("cm_status"));
		call("api/classroom/closeClassroom", "cm_id", id);
		// After closing, the same code answers "3".
		assertEquals("3", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", c.getString("cm_invitation_code"), "uid", "1003")));
		// The old class started 660 seconds ago and ended 60 seconds ago, so it has already ended
		// when the code is tried.
		long past = System.currentTimeMillis() / 1000 - 60;
		JSONObject old = call("api/classroom/createClassroom", "uid", "1002", "cm_stime", String.valueOf(past - 600), "cm_etime", String.valueOf(past)).getJSONObject("data");
		assertEquals("2", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", old.getString("cm_invitation_code"), "uid", "1001")));
		// The first class in 1001's list now has status "3".
		assertEquals("3", call("api/classroom/classrooms", "uid", "1001", "type", "all").getJSONArray("data").getJSONObject(0).getString("cm_status"));
		// Only the speaker may delete: 1001 is refused with this message and 1002 succeeds, which
		// empties 1001's list.
		assertEquals("只有主讲人可以删除课堂", JsonResultParser.getMessage(call("api/classroom/deleteClassroom", "cm_id", id, "uid", "1001")));
		assertTrue(JsonResultParser.isSuccess(call("api/classroom/deleteClassroom", "cm_id", id, "uid", "1002")));
		assertEquals(0, call("api/classroom/classrooms", "uid", "1001", "type", "all").getJSONArray("data").length());
	}

	@Test
	public void quickMenuCreatesClassWithDescAndInviteeAndSharesCode() throws Exception {
		MessagesTest.signedInMain();
		HomePageActivity menu = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The quick menu starts the create screen, which is built from that intent.
		AppStart.tap(menu, R.id.llRemoteClassroom);
		RemoteClassroomCreateActivity create = Robolectric.buildActivity(RemoteClassroomCreateActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		((TextView) create.findViewById(R.id.et_details_title)).setText("分数的认识");
		((TextView) create.findViewById(R.id.tv_details_date_all)).setText("2037-06-01");
		((TextView) create.findViewById(R.id.tv_details_time_start_all)).setText("09:00");
		((TextView) create.findViewById(R.id.tv_details_time_end_all)).setText("09:45");
		// The description and invitee screens are opened for a result, then each one's result is
		// passed back to the create screen.
		AppStart.tap(create, R.id.circle_rl_desc);
		RemoteClassroomDescActivity desc = forResult(create, RemoteClassroomDescActivity.class);
		((TextView) desc.findViewById(R.id.room_desc_input)).setText("认识几分之一和几分之几");
		AppStart.tap(desc, R.id.tvReturn);
		back(create, desc);
		AppStart.tap(create, R.id.circle_rl_person);
		RemoteClassroomPersonActivity person = forResult(create, RemoteClassroomPersonActivity.class);
		ListView book = person.findViewById(R.id.address_list);
		// The list is filled asynchronously, so the test waits for the row of member 1002 in class
		// 2001.
		assertTrue(MessagesTest.await(person, () -> book.getAdapter() != null && MessagesTest.row(book, "2001", "1002") != null));
		AppStart.tap(AppStart.row(book, MessagesTest.position(book, "2001", "1002")).findViewById(R.id.cbSelect));
		AppStart.tap(person, R.id.tvOnlick);
		back(create, person);
		// The picked invitee shows on the create screen by name.
		assertTrue(MessagesTest.screen(create), MessagesTest.screen(create).contains("李华"));
		// The header subtitle saves the class and opens the share screen.
		AppStart.tap(create, R.id.text_header_sub_title);
		RemoteClassroomShareActivity share = nextFromApp(create, RemoteClassroomShareActivity.class);
		// Reads back the first class 1002 has, which is the one just created, to compare its
		// description and code.
		JSONObject c = call("api/classroom/classrooms", "uid", "1002", "type", "all").getJSONArray("data").getJSONObject(0);
		assertEquals("认识几分之一和几分之几", c.getString("cm_desc"));
		assertTrue(MessagesTest.screen(share), MessagesTest.screen(share).contains(c.getString("cm_invitation_code")));
	}

	/** 李老师 teaches two classes: the second row (三年级一班) opens that class, and its member's row that member. */
	@Test
	public void inviteeBookOpensTheTappedClassAndMember() throws Exception {
		StartAndSignInTest.signIn("13800000002", "654321");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		// Waits until the IM layer reports 李老师 as logged in before opening the menu.
		assertTrue(MessagesTest.await(main, () -> MessagesTest.LI.equals(com.tencent.TIMManager.getInstance().getLoginUser())));
		HomePageActivity menu = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		AppStart.tap(menu, R.id.llRemoteClassroom);
		RemoteClassroomCreateActivity create = Robolectric.buildActivity(RemoteClassroomCreateActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();
		AppStart.tap(create, R.id.circle_rl_person);
		RemoteClassroomPersonActivity person = forResult(create, RemoteClassroomPersonActivity.class);
		ListView book = person.findViewById(R.id.address_list);
		// The class row must not be the first row, which is what the test's comment means by the
		// second row.
		assertTrue(MessagesTest.await(person, () -> book.getAdapter() != null && MessagesTest.position(book, "2001", null) > 0));
		// Tapping the class row expands it, so its members appear below it.
		AppStart.tap(AppStart.row(book, MessagesTest.position(book, "2001", null)).findViewById(R.id.rlGroup));
		// Member rows are searched by uid alone, with an empty class.
		int parent = MessagesTest.position(book, "", "4001");
		assertTrue(parent > MessagesTest.position(book, "2001", null));
		// 4003 is not in the expanded class, so it has no row.
		assertEquals(-1, MessagesTest.position(book, "", "4003"));
		AppStart.tap(AppStart.row(book, parent).findViewById(R.id.rlUser));
		// The member row starts a screen with that member's uid.
		assertEquals("4001", shadowOf(person).getNextStartedActivity().getStringExtra("uid"));
	}

	@Test
	public void speakerEditsClassFromDetailKeepingInvitees() throws Exception {
		StartAndSignInTest.signIn("13800000001", "123456");
		// Times come from AppUtils.toTimestamp, so they are in the format the backend stores.
		String id = call("api/classroom/createClassroom", "uid", "1001", "cm_name", "分数的认识", "cm_stime",
				AppUtils.toTimestamp("2037-06-01 09:00:00"), "cm_etime", AppUtils.toTimestamp("2037-06-01 09:45:59"), "cm_desc", "认识几分之一和几分之几",
				"cm_invitation_list", "1002").getJSONObject("data").getString("cm_id");
		// ll_content, unlike entry, opens the class detail screen.
		RemoteClassroomDetailActivity detail = fromList(R.id.ll_content, RemoteClassroomDetailActivity.class);
		assertTrue(MessagesTest.screen(detail), MessagesTest.await(detail, () -> MessagesTest.screen(detail).contains("李华")));
		AppStart.tap(detail, R.id.line_remote_classroom_edit);
		// The first item of the edit popup opens the create screen in edit mode.
		AppStart.tap(detail.menuWindow.getContentView().findViewById(R.id.line_remote_classroom_popu_one));
		RemoteClassroomCreateActivity edit = nextFromApp(detail, RemoteClassroomCreateActivity.class);
		((TextView) edit.findViewById(R.id.et_details_title)).setText("分数的初步认识");
		AppStart.tap(edit, R.id.text_header_sub_title);
		RemoteClassroomShareActivity share = nextFromApp(edit, RemoteClassroomShareActivity.class);
		// The share screen shows the update text, not the text for a new class.
		assertTrue(MessagesTest.screen(share), MessagesTest.screen(share).contains(share.getString(R.string.remote_course_update)));
		JSONObject c = show("1002", id);
		assertEquals("分数的初步认识", c.getString("cm_name"));
		// Only the name changed; the invitee list is still "1002".
		assertEquals("1002", c.getString("cm_invitation_list"));
	}

	@Test
	public void closedClassReportCountsLikesAndListsMembers() throws Exception {
		// The class is run through the backend alone: opened, joined, liked, left and closed by
		// 1002, before the speaker signs in.
		JSONObject c = create("1001", "分数的认识", "");
		String id = c.getString("cm_id");
		call("api/classroom/openClassroom", "cm_id", id, "cm_login_from", "mobile");
		call("api/classroom/joinClassroom", "cm_invitation_code", c.getString("cm_invitation_code"), "uid", "1002");
		call("api/classroom/likeClassroom", "cm_id", id, "uid", "1002");
		call("api/classroom/quitClassroom", "cm_id", id, "uid", "1002");
		call("api/classroom/closeClassroom", "cm_id", id);
		StartAndSignInTest.signIn("13800000001", "123456");
		// For a closed class the same row opens the report.
		RemoteClassroomReportActivity report = fromList(R.id.ll_content, RemoteClassroomReportActivity.class);
		TextView likes = report.findViewById(R.id.tv_course_report_content_likes_people);
		assertTrue(MessagesTest.await(report, () -> "1".equals(likes.getText().toString())));
		// One member was counted, although she left before the class closed.
		assertEquals("1", ((TextView) report.findViewById(R.id.tv_course_report_content_student_number)).getText().toString());
		AppStart.tap(report, R.id.layout_remote_course_report_teacher);
		RemoteClassroomMembersActivity members = nextFromApp(report, RemoteClassroomMembersActivity.class);
		assertTrue(MessagesTest.screen(members), MessagesTest.screen(members).contains("李华"));
	}
}
