/*
 * Exercises the app's messaging features under Robolectric against a BackendServer started from
 * AppStart.STARTING_DATA before each test and stopped after the IM user is logged out. Most tests
 * sign in through signedInMain, which waits until the IM login user equals ME, then drive screens
 * and inject or read messages through the server's api/im/send and api/im/pull endpoints via call
 * and text. UI checks poll the concatenated text of an activity's view tree with screen and await,
 * because messages arrive asynchronously. The static helpers row, position, withText and find
 * search adapters and view trees depth-first and return the first match, or null or -1.
 */
package com.android.hht.superapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.entity.ChatDataEntity;
import com.android.hht.superproject.http.JsonResultParser;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Identifier that signedInMain waits for as the IM login user; it has the same
	 * uid_IMSign_usertype shape as the chat intents' extras (uid 1002, IMSign im1002, usertype 1
	 * give LI).
	 */
	static final String ME = "1001_im1001_1";
	/**
	 * The other party in one-to-one tests; its middle part must match the user's IMSign, since
	 * 1002_wrong_1 is rejected as an unknown user.
	 */
	static final String LI = "1002_im1002_1";

	/**
	 * Replaced in every startServer call and used by tests for baseUrl and putFile.
	 */
	private BackendServer server;

	@Before
	public void startServer() {
		// Runs before each test, so every test starts on the same starting data.
		server = AppStart.startHost(AppStart.STARTING_DATA);
	}

	@After
	public void stopServer() {
		// Clears the IM login user first; otherwise the next test's signedInMain could see ME
		// still logged in and stop waiting before its own login happens.
		TIMManager.getInstance().logout();
		server.stop();
	}

	/** Signs in as 张老师, opens the main screen and waits for the IM login. */
	static SuperActivity signedInMain() throws Exception {
		StartAndSignInTest.signIn("13800000001", "123456");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		await(main, () -> ME.equals(TIMManager.getInstance().getLoginUser()));
		return main;
	}

	/**
	 * Joins every text that AppStart.collectTexts finds under the decor view; the tests only check
	 * contains, so the order of the pieces does not matter.
	 */
	static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		AppStart.collectTexts(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	/**
	 * The activity is not used; polling happens in StartAndSignInTest.await on the supplier alone,
	 * and the boolean tells whether the condition came true.
	 */
	static boolean await(Activity a, java.util.function.BooleanSupplier done) throws InterruptedException {
		return StartAndSignInTest.await(done);
	}

	/**
	 * Takes alternating keys and values and wraps each value in a one-element array, so
	 * call("api/im/pull", "identifier", LI) posts {identifier: [LI]}; a repeated key keeps its
	 * last value, and an odd count fails on the missing value.
	 */
	static JSONObject call(String path, String... kv) {
		Map<String, String[]> p = new HashMap<String, String[]>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], new String[] { kv[i + 1] });
		}
		return JsonResultParser.post(p, path);
	}

	/**
	 * Sends one Text element, serialized as [{"type":"Text","text":text}], from one identifier to
	 * another through the server, and returns the server's JSON reply.
	 */
	static JSONObject text(String from, String to, String text) throws Exception {
		return call("api/im/send", "from", from, "to", to, "elems",
				new JSONArray().put(new JSONObject().put("type", "Text").put("text", text)).toString());
	}

	@Test
	public void messagePostedForSignedInUserShowsInConversationList() throws Exception {
		SuperActivity main = signedInMain();
		// The message goes straight into the server from LI to ME, so the main screen only shows
		// it if the IM side fetches and lists it.
		assertTrue(JsonResultParser.isSuccess(text(LI, ME, "明天下午开会")));
		// The screen text is the assertion message, so a failure shows what was on screen.
		assertTrue(screen(main), await(main, () -> screen(main).contains("明天下午开会")));
	}

	@Test
	public void chatSendsThroughServerAndShowsReply() throws Exception {
		signedInMain();
		// Extras for a one-to-one chat (chatType 0) with uid 1002 and IMSign im1002, the parts
		// that make up LI.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
				.putExtra("chatType", 0).putExtra("uid", "1002").putExtra("IMSign", "im1002")
				.putExtra("usertype", "1").putExtra("userName", "李老师");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((TextView) chat.findViewById(R.id.et_input_message)).setText("作业收齐了吗");
		AppStart.tap(chat, R.id.btn_send_msg);
		// The sent text first shows in the local chat list.
		assertTrue(screen(chat), await(chat, () -> screen(chat).contains("作业收齐了吗")));
		// A one-element array lets the lambda store the pulled data, because captured locals must
		// be effectively final.
		JSONArray[] got = { null };
		assertTrue(await(chat, () -> (got[0] = call("api/im/pull", "identifier", LI).optJSONArray("data")).length() > 0));
		// The first pulled message comes from ME, so the send really went through the server.
		assertEquals(ME, got[0].getJSONObject(0).getString("from"));

		// The reply is injected from LI and has to appear in the chat that is already open.
		text(LI, ME, "收齐了");
		assertTrue(screen(chat), await(chat, () -> screen(chat).contains("收齐了")));
	}

	/** A picture, a voice note and a file sent in a chat go up as server files; the receiver gets and shows them. */
	@Test
	public void pictureVoiceAndFileTravelAsServerFiles() throws Exception {
		signedInMain();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ChatActivity.class).putExtra("chatType", 0).putExtra("uid", "1002").putExtra("IMSign", "im1002")
				.putExtra("usertype", "1").putExtra("userName", "李老师")).setup().get();
		// Small files with known content: the five picture bytes are counted at the end, and the
		// document text is compared after download.
		File pic = new File(chat.getCacheDir(), "p.png"), doc = new File(chat.getCacheDir(), "作业.txt");
		Files.write(pic.toPath(), new byte[] { 7, 7, 7, 7, 7 });
		Files.write(doc.toPath(), "第一题".getBytes("UTF-8"));
		// The media panel opens first, which makes the photo and file buttons reachable.
		AppStart.tap(chat, R.id.ll_media);
		AppStart.tap(chat, R.id.btn_to_photo);
		// Answers the picker that the photo button started, giving the chosen path under the extra
		// SelectPicturesActivity.selectedPicturePath.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("SelectPicturesActivity.selectedPicturePath", new String[] { pic.getPath() }));
		AppStart.tap(chat, R.id.btnSendFile);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
				.putExtra("SelectFileActivity.selectedFilePath", new String[] { doc.getPath() }));
		AppStart.tap(chat, R.id.set_voice);
		View voice = chat.findViewById(R.id.btn_send_voice);
		AppStart.reach(voice);
		// Pressing the voice button starts a recording; bytes are then written to mPttFile while
		// the button is still held, so the sent note has a known length of 3.
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Files.write(chat.mPttFile.toPath(), new byte[] { 1, 2, 3 });
		Thread.sleep(600);// a voice note needs a second
		voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		// Results build up across polls because a pull hands each message out only once (see the
		// server test below), so one poll may not see all three.
		JSONArray got = new JSONArray();
		assertTrue(await(chat, () -> {
			JSONArray a = call("api/im/pull", "identifier", LI).optJSONArray("data");
			for (int i = 0; a != null && i < a.length(); i++)
				got.put(a.opt(i));
			// Three messages: the picture, the file and the voice note.
			return got.length() == 3;
		}));
		for (int i = 0; i < 3; i++) {// each travels as a server URL; sent back, it reaches this chat
			JSONArray elems = got.getJSONObject(i).getJSONArray("elems");
			// Each element's url must lie under the server's files/ path, so the media were
			// uploaded rather than sent inline.
			assertTrue(elems.getJSONObject(0).getString("url").startsWith(server.baseUrl() + "files/"));
			// The same elements go back from LI to ME, so the chat has to receive and download
			// server-hosted media.
			call("api/im/send", "from", LI, "to", ME, "elems", elems.toString());
		}
		// Keyed by message type; a later received entity of the same type replaces an earlier one.
		Map<TIMElemType, ChatDataEntity> in = new HashMap<>();
		assertTrue(await(chat, () -> {
			for (Object o : chat.listChatEntity)
				if (LI.equals(((ChatDataEntity) o).msgFrom))
					in.put(((ChatDataEntity) o).msgType, (ChatDataEntity) o);
			// The range spans the TIMElemType constants declared from Image through File, and
			// every one of them must have been received from LI.
			return in.keySet().containsAll(java.util.EnumSet.range(TIMElemType.Image, TIMElemType.File));
		}));
		ListView lv = chat.findViewById(R.id.lv_chatlist);// the received rows as the list shows them
		// Builds a fresh row for the received entity of a type, using its index in listChatEntity
		// and no recycled view.
		java.util.function.Function<TIMElemType, View> row = t -> lv.getAdapter().getView(chat.listChatEntity.indexOf(in.get(t)), null, lv);
		assertEquals("作业.txt", ((TextView) row.apply(TIMElemType.File).findViewById(R.id.tv_chatcontent)).getText().toString());
		// The 600 ms press displays as a duration of 1".
		assertEquals("1\"", ((TextView) row.apply(TIMElemType.Sound).findViewById(R.id.tv_chatcontent)).getText().toString());
		assertEquals(View.VISIBLE, row.apply(TIMElemType.Image).findViewById(R.id.iv_chatimage).getVisibility());
		// The downloaded file at dataPath holds the original UTF-8 text.
		assertEquals("第一题", new String(Files.readAllBytes(new File(in.get(TIMElemType.File).dataPath).toPath()), "UTF-8"));
		assertEquals(3, new File(in.get(TIMElemType.Sound).dataPath).length());
		// The image is fetched from its dataUrl and has the five bytes written at the start.
		try (java.io.InputStream s = new java.net.URL(in.get(TIMElemType.Image).dataUrl).openStream()) {
			assertEquals(5, s.readAllBytes().length);
		}
	}

	/** With new-message notices on (notification settings), a message raises a notification whose tap opens the chat. */
	@Test
	public void newMessageNotifiesWhenSettingIsOn() throws Exception {
		SuperActivity main = signedInMain();
		android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		text(LI, ME, "先别提醒");
		assertTrue(await(main, () -> screen(main).contains("先别提醒")));
		// Before the setting is switched, the first message raises no notification.
		assertEquals(0, shadowOf(nm).size());
		NotificationAlertActivity set = Robolectric.buildActivity(NotificationAlertActivity.class).setup().get();
		// Tapping push_message turns new-message notices on.
		AppStart.tap(set, R.id.push_message);
		text(LI, ME, "下午开会");
		assertTrue(await(main, () -> shadowOf(nm).size() == 1));
		// Reads the intent stored in the notification's PendingIntent, which is the intent a tap
		// would start.
		Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("1002", tap.getStringExtra("uid"));
		// Opening the chat from that intent has to clear the notification.
		Robolectric.buildActivity(ChatActivity.class, tap).setup();
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void serverKeepsMessagesOnlyForKnownReceiverUntilFetched() throws Exception {
		// An unknown uid and a known uid with the wrong IMSign get the same error text.
		assertEquals("用户不存在", JsonResultParser.getMessage(text(ME, "9999_im9999_1", "x")));
		assertEquals("用户不存在", JsonResultParser.getMessage(text(ME, "1002_wrong_1", "x")));
		// A usertype 3 identifier is a valid receiver.
		assertTrue(JsonResultParser.isSuccess(text(ME, "4001_im4001_3", "家长会")));
		// The message is queued only for its receiver, so LI's queue stays empty.
		assertEquals(0, call("api/im/pull", "identifier", LI).getJSONArray("data").length());
		JSONArray got = call("api/im/pull", "identifier", "4001_im4001_3").getJSONArray("data");
		assertEquals("家长会", got.getJSONObject(0).getJSONArray("elems").getJSONObject(0).getString("text"));
		// A second pull is empty, because the server drops messages once they are fetched.
		assertFalse(call("api/im/pull", "identifier", "4001_im4001_3").getJSONArray("data").length() > 0);
	}
	/** The contact book on the main screen: classes, a class opened, a member's chat button. */
	@Test
	public void contactBookListsClassMembersAndOpensChat() throws Exception {
		MyApplication.getInstance().SaveContacts(RuntimeEnvironment.getApplication());// as the splash does
		SuperActivity main = signedInMain();
		AppStart.tap(main, R.id.address_index);
		assertTrue(screen(main), await(main, () -> screen(main).contains("三年级一班")));
		// The first SuperPullRefreshListView found depth-first is the contact book.
		android.widget.ListView list = (android.widget.ListView) find(main.getWindow().getDecorView(),
				com.android.hht.superproject.view.SuperPullRefreshListView.class);
		// Waits until the adapter exists and holds the class row for class id 2001.
		assertTrue(await(main, () -> list.getAdapter() != null && position(list, "2001", null) >= 0));
		// Tapping the class row's category background opens the class and lists its members.
		AppStart.tap(AppStart.row(list, position(list, "2001", null)).findViewById(R.id.address_category_bg));
		assertTrue(screen(main), await(main, () -> screen(main).contains("王小明爸爸")));
		assertTrue(screen(main).contains("王大山"));// a parent's real name shows under the nickname
		// With classId null only member rows can match, here the one with uid 1002.
		AppStart.tap(AppStart.row(list, position(list, null, "1002")).findViewById(R.id.address_name_chat));
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries the member's IMSign and usertype, which the chat needs to build
		// LI.
		assertEquals("im1002", chat.getStringExtra("IMSign"));
		assertEquals("1", chat.getStringExtra("usertype"));
		// the contacts are stored for the nickname look-ups
		assertEquals("李老师", MyApplication.getInstance().getAllNickname(LI));
	}

	@Test
	public void contactSearchFindsByNicknameOrParentNameAndProfileShows() throws Exception {
		MyApplication.getInstance().SaveContacts(RuntimeEnvironment.getApplication());
		SuperActivity main = signedInMain();
		AppStart.tap(main, R.id.address_index);
		ListView book = (ListView) find(main.getWindow().getDecorView(), com.android.hht.superproject.view.SuperPullRefreshListView.class);
		assertTrue(await(main, () -> book.getAdapter() != null && position(book, "2001", null) >= 0));
		// The first EditText in the main tree is the search box; tapping it starts
		// SearchContactActivity.
		AppStart.tap(find(main.getWindow().getDecorView(), android.widget.EditText.class));
		Intent i = shadowOf(main).getNextStartedActivity();
		SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class, i).setup().get();
		((TextView) search.findViewById(R.id.id_search_edit)).setText("王大");
		AppStart.tap(search, R.id.id_search);
		// Runs the queued work so the results are on screen before they are read.
		StartAndSignInTest.idle(0);
		// "王大" matches the parent's real name 王大山 while the row shows the nickname 王小明爸爸.
		assertTrue(screen(search), screen(search).contains("王小明爸爸"));
		((TextView) search.findViewById(R.id.id_search_edit)).setText("李");
		AppStart.tap(search, R.id.id_search);
		StartAndSignInTest.idle(0);
		// A query matching only the teacher must drop the parent's row from the results.
		assertTrue(screen(search).contains("李老师") && !screen(search).contains("王小明爸爸"));

		ContactInfoActivity info = Robolectric.buildActivity(ContactInfoActivity.class,
				new Intent(search, ContactInfoActivity.class).putExtra("uid", "1002").putExtra("usertype", "1")).setup().get();
		// The profile loads asynchronously, so the test waits for the name before checking class
		// and subject.
		assertTrue(screen(info), await(info, () -> screen(info).contains("李华")));
		assertTrue(screen(info), screen(info).contains("三年级一班") && screen(info).contains("语文"));
		// 李老师 has no avatar: 聊天 opens the chat all the same
		AppStart.tap(info, R.id.btn_chat);
		assertEquals("1002", shadowOf(info).getNextStartedActivity().getStringExtra("uid"));
	}

	/** The contact book lists the class group chats; a group's name opens its chat. */
	@Test
	public void contactBookOpensClassGroupChat() throws Exception {
		SuperActivity main = signedInMain();
		// Waits until the group ID to name map is filled so the contact book can list the class
		// group; the wait's result is not asserted.
		await(main, () -> !com.android.hht.superapp.im.UserInfoManager.getInstance().getGroupID2Name().isEmpty());
		AppStart.tap(main, R.id.address_index);
		// The group row's label is the class name followed by the groupchat_postfix string.
		AppStart.tap(withText(find(main.getWindow().getDecorView(), ListView.class), "三年级一班" + main.getString(R.string.groupchat_postfix)));
		Intent chat = shadowOf(main).getNextStartedActivity();
		// chatType 1 marks a group chat; the default 0 used for the lookup is the one-to-one
		// value, so the assert tells the two apart.
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals("g2001", chat.getStringExtra("groupID"));
		assertEquals("2001", chat.getStringExtra("classID"));
	}

	/** A second sign-in on this phone lists what waited on the server for that teacher. */
	@Test
	public void secondSignInListsMessagesWaitingForTheTeacher() throws Exception {
		signedInMain();
		// Queues a message for LI while ME is signed in.
		assertTrue(JsonResultParser.isSuccess(text(ME, LI, "请查收教案")));
		// Signs in as the second account, whose screen must then list the message that was
		// waiting.
		StartAndSignInTest.signIn("13800000002", "654321");
		SuperActivity main = Robolectric.buildActivity(SuperActivity.class).setup().get();
		assertTrue(screen(main), await(main, () -> screen(main).contains("请查收教案")));
	}

	/** A tapped emoji goes into the message; the sent bubble shows it as a picture, with the time it was sent. */
	@Test
	public void emojiGoesIntoMessageAndBubbleShowsItWithItsTime() throws Exception {
		signedInMain();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ChatActivity.class).putExtra("chatType", 0).putExtra("uid", "1002").putExtra("IMSign", "im1002")
				.putExtra("usertype", "1").putExtra("userName", "李老师")).setup().get();
		AppStart.tap(chat, R.id.ll_emat);
		android.widget.GridView faces = (android.widget.GridView) find(chat.findViewById(R.id.viewpager_faceGV), android.widget.GridView.class);
		// the page's last cell deletes: on an empty input it does nothing
		AppStart.tapItem(faces, faces.getCount() - 1);
		assertEquals("", ((TextView) chat.findViewById(R.id.et_input_message)).getText().toString());
		// The first cell inserts its text code into the input.
		faces.performItemClick(faces.getChildAt(0), 0, 0);
		assertEquals("[微笑]", ((TextView) chat.findViewById(R.id.et_input_message)).getText().toString());
		AppStart.tap(chat, R.id.btn_send_msg);
		int[] last = { -1 };// the IM stand-in keeps earlier tests' chats
		assertTrue(await(chat, () -> (last[0] = chat.listChatEntity.size() - 1) >= 0
				&& "[微笑]".equals(((ChatDataEntity) chat.listChatEntity.get(last[0])).msgContent)));
		ListView lv = chat.findViewById(R.id.lv_chatlist);
		View bubble = lv.getAdapter().getView(last[0], null, lv);
		CharSequence said = ((TextView) bubble.findViewById(R.id.tv_chatcontent)).getText();
		// The code is drawn as exactly one ImageSpan in the bubble.
		assertEquals(1, ((android.text.Spanned) said).getSpans(0, said.length(), android.text.style.ImageSpan.class).length);
		java.util.Date sent = new java.util.Date(((ChatDataEntity) chat.listChatEntity.get(last[0])).timestamp);
		// The pattern is the am/pm marker, then the 12-hour hour and the minutes, so 14:05 in
		// Locale.CHINA formats as 下午02:05.
		assertEquals(new java.text.SimpleDateFormat("ahh:mm", java.util.Locale.CHINA).format(sent),
				((TextView) bubble.findViewById(R.id.tv_sendtime)).getText().toString());
	}

	/** The 在线客服 row opens a chat whose messages reach the service account. */
	@Test
	public void onlineServiceRowOpensChatWithServiceAccount() throws Exception {
		SuperActivity main = signedInMain();
		ListView list = main.findViewById(R.id.lv_recent_contacts);
		assertTrue(await(main, () -> list.getAdapter() != null));
		// Walks the rows until one's name equals the online_service string.
		int row = 0;
		while (!main.getString(R.string.online_service).equals(((com.android.hht.superapp.entity.IMMsgEntity) list.getAdapter().getItem(row)).getName())) {
			row++;
		}
		// Clicks by position; no row view is needed for the list's item listener.
		list.performItemClick(null, row, row);
		ChatActivity chat = (ChatActivity) AppStart.show(shadowOf(main).getNextStartedActivity());
		((TextView) chat.findViewById(R.id.et_input_message)).setText("作业模板在哪里");
		AppStart.tap(chat, R.id.btn_send_msg);
		// The service account 1000_im1000_1 receives exactly the one message.
		assertTrue(await(chat, () -> call("api/im/pull", "identifier", "1000_im1000_1").optJSONArray("data").length() == 1));
	}

	@Test
	public void classGroupChatGoesThroughServerToEveryMember() throws Exception {
		signedInMain();
		// chatType 1 with the group ID, class ID and name that the group chat reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatType", 1)
				.putExtra("groupID", "g2001").putExtra("classID", "2001").putExtra("groupName", "三年级一班");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((TextView) chat.findViewById(R.id.et_input_message)).setText("下周春游");
		AppStart.tap(chat, R.id.btn_send_msg);
		JSONArray[] got = { null };
		// A parent in the class receives the group message, tagged with the group ID g2001.
		assertTrue(await(chat, () -> (got[0] = call("api/im/pull", "identifier", "4001_im4001_3").optJSONArray("data")).length() > 0));
		assertEquals("g2001", got[0].getJSONObject(0).getString("group"));
		// LI, another member, also receives exactly one copy.
		assertEquals(1, call("api/im/pull", "identifier", LI).getJSONArray("data").length());
		// An identifier outside the group is refused with the not-a-member message.
		assertEquals("不是群成员", JsonResultParser.getMessage(text("4003_im4003_3", "g2001", "x")));

		// Contains a URL so the pinned list's link handling can be checked later.
		String said = "好的 http://example.com/plan";
		text(LI, "g2001", said);
		assertTrue(screen(chat), await(chat, () -> screen(chat).contains("好的")));
		// a parent's message shows under the parent's own nickname
		text("4001_im4001_3", "g2001", "收到");
		assertTrue(screen(chat), await(chat, () -> screen(chat).contains("收到")));
		ListView lv = chat.findViewById(R.id.lv_chatlist);
		// The parent's message is the last entity, so its row is built at the last index.
		View parentRow = lv.getAdapter().getView(chat.listChatEntity.size() - 1, null, lv);
		assertEquals("王小明爸爸", ((TextView) parentRow.findViewById(R.id.tv_user_name)).getText().toString());
		// a long press pins the message; the pinned list shows it
		withText(chat.getWindow().getDecorView(), said).performLongClick();
		AppStart.tap(chat, R.id.ll_top_msg);
		GroupTopMsgActivity top = Robolectric.buildActivity(GroupTopMsgActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		assertFalse(top.isFinishing());
		assertTrue(screen(top), screen(top).contains("好的"));
		// its link opens in the app's browser
		TextView msg = (TextView) withText(top.getWindow().getDecorView(), said);
		((android.text.Spanned) msg.getText()).getSpans(0, said.length(), android.text.style.ClickableSpan.class)[0].onClick(msg);
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
		// The web page activity loads exactly the URL from the message.
		assertEquals("http://example.com/plan", shadowOf((android.webkit.WebView) page.findViewById(R.id.video_web)).getLastLoadedUrl());
	}

	/** Group chat header → members → my nickname in the class (saved on the server) → settings. */
	@Test
	public void groupMembersNicknameAndSettings() throws Exception {
		signedInMain();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ChatActivity.class).putExtra("chatType", 1).putExtra("groupID", "g2001").putExtra("classID", "2001")
				.putExtra("groupName", "三年级一班")).setup().get();
		AppStart.tap(chat, R.id.header_person_number);
		GroupMemberActivity members = Robolectric.buildActivity(GroupMemberActivity.class,
				shadowOf(chat).getNextStartedActivity()).setup().get();
		assertTrue(screen(members), await(members, () -> screen(members).contains("王小明爸爸")));
		assertTrue(screen(members).contains("李老师"));

		AppStart.tap(members, R.id.rl_nick_name);
		Intent ask = shadowOf(members).getNextStartedActivity();
		GroupModifyNicknameActivity nick = Robolectric.buildActivity(GroupModifyNicknameActivity.class, ask).setup().get();
		((TextView) nick.findViewById(R.id.r_im_modify_nick_name)).setText("张班主任");
		AppStart.tap(nick, R.id.header_bar_txt_right);
		// Waits for the server's reply to the nickname change before the finish is checked.
		StartAndSignInTest.awaitReply(nick);
		assertTrue(nick.isFinishing());
		// Reads the class member list back from the server; the first entry returned must carry
		// the new class_nick.
		JSONArray users = call("api/active/activeusersbyclass", "uid", "1001", "classid", "2001").getJSONArray("data");
		assertEquals("张班主任", users.getJSONObject(0).getString("class_nick"));
		// Hands the nickname screen's result to the members screen as if it had returned normally.
		shadowOf(members).receiveResult(ask, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
		assertEquals("张班主任", ((TextView) members.findViewById(R.id.tv_nick_name)).getText().toString());

		AppStart.tap(members, R.id.rl_detail);
		GroupSettingActivity setting = Robolectric.buildActivity(GroupSettingActivity.class,
				shadowOf(members).getNextStartedActivity()).setup().get();
		assertTrue(screen(setting), screen(setting).contains("李老师") && screen(setting).contains("王小明爸爸"));
	}

	/** The same teacher signs in on another device: the next IM login here fails with 6208 and the app asks for sign-in. */
	@Test
	public void signInElsewhereForcesOffline() throws Exception {
		SuperActivity main = signedInMain();
		// A fresh server login for the same account acts as the sign-in on another device.
		assertTrue(JsonResultParser.isSuccess(call("api/userstep/login", "username", "13800000001", "password", "123456")));
		com.android.hht.superapp.service.IMService.getInstance().login(main);// as on reconnecting
		// The main screen finishes once the IM login fails.
		assertTrue(await(main, main::isFinishing));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The saved user_id is cleared, so the app no longer counts as signed in.
		assertEquals("", StartAndSignInTest.userInfo().getString("user_id", ""));
	}

	@Test
	public void signOutStopsIM() throws Exception {
		signedInMain();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Confirms the sign-out dialog directly.
		setting.dialogConfrim();
		assertEquals("", TIMManager.getInstance().getLoginUser());
		text(LI, ME, "在吗");
		Thread.sleep(600);// the relay would have fetched it by now
		// The message stays queued on the server because nothing pulled it after sign-out.
		assertEquals(1, call("api/im/pull", "identifier", ME).getJSONArray("data").length());
	}

	/** Feedback chat with the app's team (小秘书 in the contact book): a message sent is stored and listed again on the next open. */
	@Test
	public void feedbackChatSendsAndLists() throws Exception {
		SuperActivity main = signedInMain();
		AppStart.tap(main, R.id.address_index);
		AppStart.tap(main, R.id.rl_hxm);
		HxmActivity hxm = Robolectric.buildActivity(HxmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(await(hxm, () -> hxm.mAdapter != null));// the earlier messages have loaded
		((TextView) hxm.findViewById(R.id.et_msg)).setText("希望增加作业模板");
		AppStart.tap(hxm, R.id.btn_send);
		JSONArray[] got = { null };
		// The server's first page of feedback messages (page 1, size 20) holds exactly the one
		// sent.
		assertTrue(await(hxm, () -> (got[0] = call("api/appnew/usermsglist", "uid", "1001", "page", "1", "pagesize", "20")
				.optJSONArray("data")).length() == 1));
		// A second tap starts a new feedback screen that lists from the server again.
		AppStart.tap(main, R.id.rl_hxm);
		HxmActivity again = Robolectric.buildActivity(HxmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertTrue(screen(again), await(again, () -> screen(again).contains("希望增加作业模板")));
	}

	/** 扫一扫 on the messages tab: the scanned address opens in the in-app browser. */
	@Test
	public void scannedAddressOpensInBrowser() throws Exception {
		// The server serves the page under baseUrl plus files/class.html.
		server.putFile("class.html", "<p>三年级一班</p>".getBytes("UTF-8"));
		SuperActivity main = signedInMain();
		AppStart.tap(main, R.id.btn_scan);
		com.android.hht.superapp.code.CaptureActivity capture = Robolectric.buildActivity(
				com.android.hht.superapp.code.CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// the camera is a device: the decoded text goes in where the scanner hands it on
		capture.handleDecode(new com.google.zxing.Result(server.baseUrl() + "files/class.html", null, null,
				com.google.zxing.BarcodeFormat.QR_CODE));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(capture).getNextStartedActivity()).setup().get();
		assertEquals(server.baseUrl() + "files/class.html", shadowOf((android.webkit.WebView) web.findViewById(R.id.wb_result)).getLastLoadedUrl());
	}

	/** Dragging the feedback chat to its top loads the older messages; the list is laid out while they are read. */
	@Test
	public void feedbackChatLoadsOlderMessagesAtTop() throws Exception {
		// Stores 25 feedback messages on the server first: the first page shows 20, and dragging
		// to the top must load the other 5.
		for (int i = 0; i < 25; i++) {
			com.android.hht.superapp.net.HttpDao.userMsg("1001", "建议" + i);
		}
		SuperActivity main = signedInMain();
		AppStart.tap(main, R.id.address_index);
		AppStart.tap(main, R.id.rl_hxm);
		HxmActivity hxm = Robolectric.buildActivity(HxmActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = (ListView) hxm.findViewById(R.id.lv_chat_items);
		assertTrue(await(hxm, () -> list.getCount() == 20));
		// Up to 20 drags, stopping once the top row is visible; each drag is a down, five moves
		// and an up 500 ms apart, moving 60 px per step (360 px downward in all).
		for (int n = 0; n < 20 && list.getFirstVisiblePosition() > 0; n++) {
			for (int i = 0; i <= 6; i++) {
				int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
				list.dispatchTouchEvent(MotionEvent.obtain(0, i * 500, action, 10, 10 + 60 * i, 0));
			}
			StartAndSignInTest.idle(0);
		}
		// Gives the background load of older messages time to finish.
		Thread.sleep(1000);
		// a layout without a measure checks the adapter against the count the list was last told of
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
		list.requestLayout();
		// All 25 messages are listed after the older page arrives.
		assertTrue(await(hxm, () -> list.getCount() == 25));
		// The oldest message 建议0 ends up at the top.
		assertEquals("建议0", ((com.android.hht.superapp.entity.HxmMsgEntity) list.getAdapter().getItem(0)).msg);
	}

	/** The contact book's row of a class or of a member. */
	static android.view.View row(android.widget.ListView list, String classId, String uid) {
		// A missing row gives -1 and then null instead of an adapter call.
		int i = position(list, classId, uid);
		return i < 0 ? null : list.getAdapter().getView(i, null, list);
	}

	/**
	 * Class rows (itemtype 0) match on class_id and member rows (itemtype 1) on uid; null items
	 * and other types are skipped, so position(list, null, "1002") skips every class row because
	 * class_id.equals(null) is false.
	 */
	static int position(android.widget.ListView list, String classId, String uid) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			com.android.hht.superapp.entity.IMAddressEntity e = (com.android.hht.superapp.entity.IMAddressEntity) list.getAdapter().getItem(i);
			if (e != null && (e.itemtype == 0 ? e.class_id.equals(classId) : e.itemtype == 1 && e.uid.equals(uid)))
				return i;
		}
		return -1;
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text, checking a view before its
	 * children.
	 */
	static android.view.View withText(android.view.View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			android.view.View f = withText(((android.view.ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	/**
	 * Depth-first search for the first view that is an instance of type, starting with v itself.
	 */
	static android.view.View find(android.view.View v, Class<?> type) {
		if (type.isInstance(v))
			return v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), type);
				if (f != null)
					return f;
			}
		return null;
	}

	@Test
	public void classMessagesScreenLeavesNoListenerBehindWhenClosed() throws Exception {
		signedInMain();
		// setup runs the activity through create, start and resume before the teardown.
		org.robolectric.android.controller.ActivityController<ClassMessageActivity> c = Robolectric.buildActivity(ClassMessageActivity.class).setup();
		c.pause().stop().destroy();
		// After destroy, calling the unread-message callback registered under IMMsgView.TAG must
		// report false.
		assertFalse(com.android.hht.superapp.util.CallbackUtils.callCallback(com.android.hht.superapp.view.IMMsgView.TAG,
				com.android.hht.superapp.entity.CallbackBundleType.CALLBACK_UNREAD_MSG, null));
		// No broadcast receiver registered with the destroyed activity as its context may remain.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.context == c.get()));
	}
}
