package com.android.hht.superapp;

import static com.android.hht.superapp.MessagesTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.StoragePaths;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.android.hht.superapp.avcontrol.QavsdkControl;
import com.tencent.av.sdk.AVContext;
import com.tencent.av.sdk.AVRoomMulti;

import java.io.File;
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
import org.robolectric.annotation.Config;

import backend.BackendServer;

// the generated layouts stack many rows: a tall screen leaves the lists room
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class LiveClassTest {
	private BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(0, new File("stubs/backend/starting-data.json"));
		StoragePaths.serverUrl = server.baseUrl();
		AppStart.hostServices();
	}

	@After
	public void stopServer() {
		com.tencent.TIMManager.getInstance().logout();
		server.stop();
	}

	static JSONObject create(String uid, String name, String invitees) {
		long now = System.currentTimeMillis() / 1000;
		return call("api/classroom/createClassroom", "uid", uid, "cm_name", name, "cm_stime", String.valueOf(now + 600),
				"cm_etime", String.valueOf(now + 3600), "cm_desc", "", "cm_invitation_list", invitees, "cm_for_now", "0")
				.optJSONObject("data");
	}

	/** Says the network is Wi-Fi, so the screens ask no blocking question before a class. */
	static void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The screen of kind cls the application starts next (the room chain starts its screens from there). */
	static <T extends Activity> T nextFromApp(Activity waiting, Class<T> cls) throws Exception {
		Intent[] next = { null };
		MessagesTest.await(waiting, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& next[0].getComponent().getClassName().equals(cls.getName()));
		T a = Robolectric.buildActivity(cls, next[0]).setup().get();
		MessagesTest.onTop(a);
		return a;
	}

	static JSONObject show(String uid, String id) throws Exception {
		return call("api/classroom/showClassroom", "uid", uid, "cm_id", id).getJSONObject("data").getJSONObject("classroom");
	}

	@Test
	public void speakerOpensClassFromListEntersRoomAndClosesIt() throws Exception {
		MessagesTest.signedInMain();
		wifi();
		String id = create("1001", "分数的认识", "1002").getString("cm_id");
		RemoteClassroomActivity list = Robolectric.buildActivity(RemoteClassroomActivity.class).setup().get();
		MessagesTest.onTop(list);
		assertTrue(MessagesTest.await(list, () -> list.findViewById(R.id.entry).isShown()));
		list.findViewById(R.id.entry).performClick();
		AvActivity av = nextFromApp(list, AvActivity.class);
		JSONObject c = show("1001", id);
		assertEquals("5", c.getString("cm_status"));
		assertEquals(String.valueOf(5000 + Integer.parseInt(id)), c.getString("cm_roomid"));
		assertTrue(MessagesTest.screen(av), MessagesTest.screen(av).contains("分数的认识"));
		QavsdkControl av0 = MyApplication.getInstance().getQavsdkControl();
		assertNotNull(av0.getAVContext().getRoom());

		av.findViewById(R.id.out_live_room_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim).performClick();
		assertTrue(MessagesTest.await(av, av::isFinishing));
		assertEquals("3", show("1001", id).getString("cm_status"));
		assertNull(av0.getAVContext().getRoom());
	}

	@Test
	public void memberJoinsOpenClassByCodeAndLeaves() throws Exception {
		JSONObject c = create("1002", "古诗朗读", "");
		String id = c.getString("cm_id");
		MessagesTest.signedInMain();
		wifi();
		RemoteClassroomJoinActivity join = Robolectric.buildActivity(RemoteClassroomJoinActivity.class).setup().get();
		MessagesTest.onTop(join);
		((TextView) join.findViewById(R.id.etInvitationCode)).setText(c.getString("cm_invitation_code"));
		join.findViewById(R.id.btnJoin).performClick();
		StartAndSignInTest.awaitReply(join);
		assertEquals(join.getString(R.string.classroom_invitation_code_error_tips), ShadowToast.getTextOfLatestToast());

		// the teacher opens the class and is in the room on another device
		call("api/classroom/openClassroom", "cm_id", id, "cm_login_from", "mobile");
		new AVContext("1002_im1002_1").enterRoom(5000 + Integer.parseInt(id));
		((TextView) join.findViewById(R.id.etInvitationCode)).setText(c.getString("cm_invitation_code"));
		join.findViewById(R.id.btnJoin).performClick();
		AvActivity av = nextFromApp(join, AvActivity.class);
		assertEquals("1", show("1002", id).getString("cm_number"));
		AVRoomMulti room = MyApplication.getInstance().getQavsdkControl().getAVContext().getRoom();
		assertNotNull(room.getEndpointById("1001_im1001_1"));

		av.findViewById(R.id.out_live_room_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confrim).performClick();
		assertTrue(MessagesTest.await(av, av::isFinishing));
		JSONObject after = show("1002", id);
		assertEquals("0", after.getString("cm_number"));
		assertEquals("5", after.getString("cm_status"));
		assertNull(room.getEndpointById("1001_im1001_1"));
	}

	/** Clicks the view with the given id in the row that shows a text containing part. */
	static boolean click(View v, String part, int id) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
			return ((View) v.getParent()).findViewById(id).performClick();
		}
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
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatType", 1)
				.putExtra("classID", "2001").putExtra("groupID", "g2001").putExtra("groupName", "三年级一班");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
		MessagesTest.onTop(chat);
		chat.findViewById(R.id.btn_send_phone).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		GroupSelectPersonActivity select = Robolectric.buildActivity(GroupSelectPersonActivity.class, pick).setup().get();
		View root = select.getWindow().getDecorView();
		assertTrue(MessagesTest.screen(select), MessagesTest.await(select, () -> click(root, "李", R.id.rl_content)));
		select.findViewById(R.id.tvOnlick).performClick();
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		GroupPhoneActivity call = nextFromApp(chat, GroupPhoneActivity.class);
		assertEquals(2, ((GridView) call.findViewById(R.id.gv_list)).getAdapter().getCount());
		JSONArray[] got = { null };
		assertTrue(MessagesTest.await(call, () -> (got[0] = call("api/im/pull", "identifier", MessagesTest.LI).optJSONArray("data")).length() > 0));
		String invite = new String(Base64.getDecoder().decode(got[0].getJSONObject(0).getJSONArray("elems").getJSONObject(0).getString("data")), "UTF-8");
		assertTrue(invite, invite.startsWith(MessagesTest.ME + "&20&group"));
	}

	@Test
	public void invitationRingsAndRefusalGoesBackToCaller() throws Exception {
		SuperActivity main = MessagesTest.signedInMain();
		MessagesTest.onTop(main);
		String invite = MessagesTest.LI + "&20&group9&1002&李老师&&" + MessagesTest.ME + "&2001";
		call("api/im/send", "from", MessagesTest.LI, "to", MessagesTest.ME, "elems", new JSONArray().put(new JSONObject()
				.put("type", "Custom").put("desc", "").put("data", Base64.getEncoder().encodeToString(invite.getBytes("UTF-8")))).toString());
		GroupPhoneAnswerActivity answer = nextFromApp(main, GroupPhoneAnswerActivity.class);
		assertTrue(MessagesTest.screen(answer), MessagesTest.screen(answer).contains("李老师"));
		answer.findViewById(R.id.refuse_textview).performClick();
		assertTrue(answer.isFinishing());
		JSONArray[] got = { null };
		assertTrue(MessagesTest.await(main, () -> (got[0] = call("api/im/pull", "identifier", MessagesTest.LI).optJSONArray("data")).length() > 0));
		String reply = new String(Base64.getDecoder().decode(got[0].getJSONObject(0).getJSONArray("elems").getJSONObject(0).getString("data")), "UTF-8");
		assertTrue(reply, reply.startsWith(MessagesTest.ME + "&22&group9&1001&"));
	}

	@Test
	public void listShowsOwnAndInvitedClasses() throws Exception {
		create("1001", "分数的认识", "");
		create("1002", "古诗朗读", "1001");
		create("1002", "不相干的课", "");
		StartAndSignInTest.signIn("13800000001", "123456");
		RemoteClassroomActivity list = Robolectric.buildActivity(RemoteClassroomActivity.class).setup().get();
		assertTrue(MessagesTest.screen(list), MessagesTest.await(list, () -> MessagesTest.screen(list).contains("古诗朗读")));
		String screen = MessagesTest.screen(list);
		assertTrue(screen, screen.contains("分数的认识"));
		assertTrue(screen, !screen.contains("不相干的课"));
	}

	@Test
	public void statusFollowsViewerOpenCloseAndJoinByCode() throws Exception {
		JSONObject c = create("1002", "古诗朗读", "");
		String id = c.getString("cm_id");
		assertEquals("4", c.getString("cm_status"));
		assertEquals("用户不存在", JsonResultParser.getMessage(call("api/classroom/createClassroom", "uid", "9999")));
		assertEquals("1", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", "nope", "uid", "1001")));
		call("api/classroom/openClassroom", "cm_id", id, "cm_login_from", "mobile");
		assertEquals("0", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", c.getString("cm_invitation_code"), "uid", "1001")));
		assertEquals("2", call("api/classroom/classrooms", "uid", "1001", "type", "all").getJSONArray("data").getJSONObject(0).getString("cm_status"));
		assertEquals("5", call("api/classroom/showClassroom", "uid", "1002", "cm_id", id).getJSONObject("data").getJSONObject("classroom").getString("cm_status"));
		call("api/classroom/closeClassroom", "cm_id", id);
		assertEquals("3", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", c.getString("cm_invitation_code"), "uid", "1003")));
		long past = System.currentTimeMillis() / 1000 - 60;
		JSONObject old = call("api/classroom/createClassroom", "uid", "1002", "cm_stime", String.valueOf(past - 600), "cm_etime", String.valueOf(past)).getJSONObject("data");
		assertEquals("2", JsonResultParser.getMessage(call("api/classroom/joinClassroom", "cm_invitation_code", old.getString("cm_invitation_code"), "uid", "1001")));
		assertEquals("3", call("api/classroom/classrooms", "uid", "1001", "type", "all").getJSONArray("data").getJSONObject(0).getString("cm_status"));
		assertEquals("只有主讲人可以删除课堂", JsonResultParser.getMessage(call("api/classroom/deleteClassroom", "cm_id", id, "uid", "1001")));
		assertTrue(JsonResultParser.isSuccess(call("api/classroom/deleteClassroom", "cm_id", id, "uid", "1002")));
		assertEquals(0, call("api/classroom/classrooms", "uid", "1001", "type", "all").getJSONArray("data").length());
	}
}
