/*
 * Runs a chat screen for either a one-to-one peer or a class group, picking the layout and peer
 * key from the launching intent and opening the IM SDK conversation for that key. getMessage is
 * the one path that fills the list: it fetches the latest mLoadMsgNum messages and rebuilds
 * listChatEntity for ChatMsgListAdapter. Every send path, the new-message listener, the peer
 * callback, onResume and the member-loading task call it. Sender names in groups come from
 * listTeacher and listParent, which GetGroupMemberAsyncAccessTask fills off the UI thread.
 * Push-to-talk joins MediaRecorder, a Timer and the Handler, and onDestroy undoes the
 * registrations that onInit made.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.GroupSelectPersonActivity.UsernameComparator;
import com.android.hht.superapp.adapter.ChatMsgListAdapter;
import com.android.hht.superapp.adapter.EmojiAdapter;
import com.android.hht.superapp.adapter.IMFaceViewPagerAdapter;
import com.android.hht.superapp.db.ChatDataDao;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.ChatDataEntity;
import com.android.hht.superapp.entity.GroupPhoneInfoEntity;
import com.android.hht.superapp.entity.IMGroupEntity;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.entity.IMMsgDBEntity;
import com.android.hht.superapp.im.EmojiUtil;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.notify.NotifyPacket;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.util.SuperConstants;
import com.android.hht.superproject.PictureClassActivity;
import com.android.hht.superproject.dialog.MessageBoxDialog;
import com.android.hht.superproject.type.SelectFileType;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFileElem;
import com.tencent.TIMGroupTipsElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMImageType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Peer keys used throughout have the shape uid_imsign_usertype, where the last part is "1" for
 * teachers and "3" for parents. For example, uid 42 with sign abc as a parent gives "42_abc_3".
 * mStrPeerName holds that key for one-to-one chats and the group ID for group chats.
 */
public class ChatActivity extends RootActivity implements View.OnClickListener {
	public static final String TAG = "ChatActivity";
	/**
	 * Compared with the "chatType" intent extra; any value other than CHATTYPE_C2C is handled as a
	 * group chat by onCreate and onInit.
	 */
	public static int CHATTYPE_C2C = 0;
	public static int CHATTYPE_GROUP = 1;
	Context mContext;

	/**
	 * Stays null until onInit picks the C2C or Group conversation; getMessage checks it, but
	 * sendFile and sendText do not.
	 */
	TIMConversation conversation;// 聊天对象
	/**
	 * The same list object is handed to ChatMsgListAdapter, so getMessage clears and refills it in
	 * place and then notifies the adapter rather than replacing it.
	 */
	ArrayList listChatEntity = new ArrayList();// 聊天内容列表
	EditText mETMsgInput;// 文本输入框
	ChatMsgListAdapter mAdapter;
	/**
	 * Request codes passed to startActivityForResult and routed by onActivityResult; each picker's
	 * result extra is read only under its own code.
	 */
	private static final int FOR_SELECT_PHOTO = 1;
	private static final int FOR_START_CAMERA = 2;
	private static final int FOR_SELECT_FILE = 3;
	private final static int FOR_SELECT_PERSON = 4;
	private Button mBtnSendPhoto;// 发送图片按钮
	private Button mBtnToolCamera;// 发送照相
	private Button mBtnSendFile;// 选择文件
	private Button mBtnSendPhone;// 发起语音
	private Button mBtnSendWork;// 布置作业
	private Button mBtnSendNotice;// 班级通知
	private Button mBtnSendVote;// 发起投票

	Button mBtnDelRecord;// 删除录音
	Button mBtnSendVoice;// 发送录音
	Button mBtnSendMsg;// 发送文本
	ImageButton mImgBtnVoiceArrow;// 切换
	ImageButton mImgBtnMedioPlus;// 切换
	private Button mBtnVoice;// 语音
	RelativeLayout mRLVoice;// 左滑、按住说话、右滑
	LinearLayout mLLMedia;// 媒体菜单
	private LinearLayout mLLMedia2;
	private LinearLayout mLLPhone;
	TextView mTvRecordInfo;// 松开手指、取消发送、 手指上滑 、按住说话
	TextView mTvRecordTime;
	ListView mLVChatItems;// 聊天内容
	private ImageButton mImgBtnEmoji;
	private LinearLayout mLLemojis;
	private ArrayList emojis;
	ArrayList emojiAdapters;
	ViewPager vpEmoji;
	ArrayList pageViews;
	/**
	 * One dot per emoji page; the pager listener maps pager index p to dot p - 1 because pager
	 * index 0 is a blank page.
	 */
	TextView[] tvIndicator;
	ProgressBar mPBLoadData;

	private String mStrGroupName;
	private String mClassID;
	private String mClassNick;
	private String mStrPeerName;
	private String uid;

	/**
	 * 初始化表情ViewPager
	 */
	private void InitViewPager() {
		// The layout provides exactly four dot views, and the pager listener indexes this array
		// with the emoji page number.
		tvIndicator = new TextView[4];
		tvIndicator[0] = (TextView) findViewById(R.id.textView1);
		tvIndicator[1] = (TextView) findViewById(R.id.textView2);
		tvIndicator[2] = (TextView) findViewById(R.id.textView3);
		tvIndicator[3] = (TextView) findViewById(R.id.textView4);
		EmojiUtil.getInstace();
		emojis = EmojiUtil.mEmojiPageList;
		vpEmoji = (ViewPager) findViewById(R.id.viewpager_faceGV);
		pageViews = new ArrayList();
		// A blank transparent page at each end lets swiping wrap around. pageViews becomes [blank,
		// grid 1..N, blank], and onPageSelected jumps off either blank onto the real page at the
		// other end.
		View view = new View(getBaseContext());
		view.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view);
		emojiAdapters = new ArrayList();
		int length = emojis.size();
		// One GridView and one EmojiAdapter per emoji page from EmojiUtil; emojiAdapters keeps
		// them in page order.
		for (int i = 0; i < length; i++) {
			GridView gridView = new GridView(getBaseContext());
			EmojiAdapter emojiAdapter = new EmojiAdapter(getBaseContext(),
					(List) emojis.get(i));
			gridView.setAdapter(emojiAdapter);
			emojiAdapters.add(emojiAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each grid has its own adapter, so the clicked adapter is read from the
					// parent view instead of from emojiAdapters.
					EmojiAdapter adapter = (EmojiAdapter) parent.getAdapter();
					String emoji = (String) adapter.getItem(position);
					// 如果点击了最后一个回退按钮,则调用删除键事件
					if (EmojiUtil.EMOJI_DELETE_NAME.equals(emoji)
							&& !TextUtils.isEmpty(mETMsgInput.getText())) {
						mETMsgInput.dispatchKeyEvent(new KeyEvent(
								KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

					} else if (!EmojiUtil.EMOJI_DELETE_NAME.equals(emoji)) {
						// 将选中的文字加到输入框中
						mETMsgInput.append(emoji);
					}
				}
			});
			gridView.setBackgroundColor(Color.TRANSPARENT);

			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			// Seven columns per page; the grid fills the width by stretching columns.
			gridView.setNumColumns(7);
			gridView.setHorizontalSpacing(1);
			gridView.setVerticalSpacing(1);
			gridView.setPadding(5, 0, 5, 0);
			gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridView.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			gridView.setGravity(Gravity.CENTER);
			pageViews.add(gridView);
		}
		View view2 = new View(getBaseContext());
		view2.setBackgroundColor(Color.TRANSPARENT);
		pageViews.add(view2);
		vpEmoji.setAdapter(new IMFaceViewPagerAdapter(pageViews));

		// Index 1 is the first real emoji page, since index 0 is the leading blank.
		vpEmoji.setCurrentItem(1);// 设置为中间的一页
		vpEmoji.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int length = pageViews.size();
				// Clears the old dot first, because current is recomputed below after any wrap
				// jump.
				tvIndicator[current].setBackgroundResource(R.drawable.dot1);

				// Wrap example with three emoji pages: length is 5, so landing on blank 0 jumps to
				// page 3 and landing on blank 4 jumps to page 1.
				if (position == 0) {
					vpEmoji.setCurrentItem(length - 2);
					position = length - 2;
				}
				if (position == (length - 1)) {
					vpEmoji.setCurrentItem(1);
					position = 1;
				}
				// Pager index 1 lights dot 0, index 2 lights dot 1, and so on.
				current = position - 1;
				tvIndicator[current].setBackgroundResource(R.drawable.dot2);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Decides whether a message is shown, judged only by its first element; a message without one
	 * is dropped. Custom payloads are decoded as UTF-8 and kept only if AppUtils.isDisplayable
	 * accepts them. In a group, other messages are dropped when the sender is shielded in the
	 * GroupSettings store. In a one-to-one chat they are always kept.
	 */
	final boolean dispatchMsg(TIMMessage msg) {
		boolean bAdd = true;
		TIMElem elem = msg.getElement(0);
		if (elem == null) {
			return false;
		}
		switch (elem.getType()) {
		// Any decode or check failure hides the custom message rather than showing raw bytes.
		case Custom:
			try {
				String strMsg = new String(((TIMCustomElem) elem).getData(),
						"UTF-8");
				bAdd = AppUtils.isDisplayable(strMsg);
			} catch (Exception e) {
				bAdd = false;
				e.printStackTrace();
			}
			break;
		default:
			if (conversation.getType() == TIMConversationType.Group) {
				String groupId = conversation.getPeer();
				String strMsgSender = msg.getSender();
				// Key example: group g1 and sender 42_abc_3 give "g1_42_abc_3", the same shape
				// that showTips builds from the member lists.
				String strKey = groupId + "_" + strMsgSender;// groupId_uid_imsign_usertype
				PreferenceStore store = new PreferenceStore(this,
						"GroupSettings");
				boolean bIsShield = store.getBoolean(strKey, false);
				if (bIsShield)
					bAdd = false;
			}
			break;
		}
		return bAdd;
	}

	/**
	 * Blocking HTTP call, run from GetGroupMemberAsyncAccessTask.doInBackground. It sorts class
	 * members by class_role: "0" or "1" go to teachers, "3" go to parents, and any other role is
	 * skipped. Results are appended to the shared lists, not swapped in. Any exception, including
	 * an unsuccessful or data-less reply, leaves both lists unchanged.
	 */
	final void getMemberList(String strClassID, String uid) {
		try {
			JSONObject joResult = HttpDao.getActiveusersbyclass(uid, strClassID);
			LogUtils.e(TAG, "dev debug getActiveusersbyclass result = "
					+ joResult);
			boolean bSuccess = joResult.optBoolean("success");
			if (bSuccess) {
				JSONArray arr = joResult.optJSONArray("data");
				if (arr != null) {
					final ArrayList<IMGroupMemberEntity> tmpTeacher = new ArrayList<IMGroupMemberEntity>();
					final ArrayList<IMGroupMemberEntity> tmpParent = new ArrayList<IMGroupMemberEntity>();
					for (int i = 0; i < arr.length(); i++) {
						JSONObject tmpObj = arr.optJSONObject(i);
						if (tmpObj != null) {
							IMGroupMemberEntity member = new IMGroupMemberEntity();
							member.nickname = tmpObj.optString("class_nick");
							member.imsign = tmpObj.optString("imsign");
							// The member's uid is taken from parent_uid for both teachers and
							// parents; the sender-key matching in getMessage and showTips uses it
							// with imsign.
							member.uid = tmpObj.optString("parent_uid");
							try {
								member.avatar = tmpObj.optString("avatar");
							} catch (Exception e) {
								member.avatar = null;
								e.printStackTrace();
							}

							String strRole = tmpObj.optString("class_role");
							if ("0".equals(strRole) || "1".equals(strRole)) {
								tmpTeacher.add(member);
							} else if ("3".equals(strRole)) {
								String strTmp = tmpObj
										.optString("studentname");
								// For parents, usertype holds a display label made of the student
								// name plus the localized parent suffix; getMessage shows this
								// label as the sender name.
								strTmp += mContext.getResources().getString(
										R.string.parent);
								member.usertype = strTmp;
								tmpParent.add(member);
							}
						}
					}// for

					// The shared lists are changed on the UI thread because getMessage, showTips
					// and onClick read them there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listTeacher.addAll(tmpTeacher);
							listParent.addAll(tmpParent);
							// Sorting is skipped for zero or one entries; UsernameComparator
							// orders the rest.
							if (listTeacher.size() >= 2)
								Collections.sort(listTeacher,
										new UsernameComparator());
							if (listParent.size() >= 2)
								Collections.sort(listParent,
										new UsernameComparator());
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Number of most recent messages asked for on each reload; the scroll listener raises it by
	 * one per top-of-list drag and stops at MAX_PAGE_NUM.
	 */
	int mLoadMsgNum = 100;
	boolean mBNerverLoadMore = true;

	/**
	 * Asynchronous reload. The SDK callback clears listChatEntity and rebuilds it, turning each
	 * kept element into a ChatDataEntity, then notifies the adapter once. Because the whole list
	 * is rebuilt each time, callers simply call this after any send or incoming message instead of
	 * appending rows themselves.
	 */
	final void getMessage() {
		LogUtils.d(TAG, "getMessage begin");
		if (conversation != null) {
			conversation.getMessage(mLoadMsgNum, null,
					new TIMValueCallBack<List<TIMMessage>>() {
						@Override
						public void onError(int code, String desc) {// 获取消息失败
							LogUtils.e(TAG, "get message failed. code: "
									+ code + " errmsg: " + desc);
						}

						@Override
						public void onSuccess(List<TIMMessage> msgs) {// 获取消息成功
							LogUtils.d(TAG, msgs.size() + " message got"
									+ ":next time to get" + mLoadMsgNum);
							// Clearing happens inside the callback, so a failed fetch leaves the
							// previous rows on screen.
							listChatEntity.clear();
							// Walks the returned list from its last index to its first, so
							// listChatEntity holds the messages in the reverse of the SDK's order.
							for (int i = msgs.size() - 1; i >= 0; --i) {
								TIMMessage msg = msgs.get(i);
								if (!dispatchMsg(msg))
									continue;

								int nCount = msg.getElementCount();
								if (nCount <= 0) {
									continue;
								}

								// At most 500 elements of one message are turned into rows.
								nCount = nCount > 500 ? 500 : nCount;

								for (int j = 0; j < nCount; ++j) {
									if (i > 0 && j > 0) {
										long lLast = msgs.get(i - 1)
												.timestamp();
										if (lLast - msg.timestamp() < 1) {
											break;
										}
									}
									TIMElem elem = msg.getElement(j);

									ChatDataEntity entity = new ChatDataEntity();

									// The SDK timestamp is multiplied by 1000 before storing, so a
									// value of 1234 becomes 1234000 in entity.timestamp.
									long lTimeCurrent = msg.timestamp() * 1000;
									entity.timestamp = lTimeCurrent;
									entity.groupID = conversation.getPeer();
									entity.msgFrom = msg.getSender();
									entity.userNick = msg
											.getSenderNickname();
									entity.msgType = elem.getType();
									// Fallback when the SDK gives no sender nickname. In
									// one-to-one chats the uid is the part of the sender key
									// before the first underscore, so "42_abc_3" gives "42". The
									// name is then the app's real name for that uid, else its
									// nickname.
									if (entity.userNick == null
											|| entity.userNick.isEmpty()) {
										if (mChatType == CHATTYPE_C2C) {
											final String tmpUid = entity.msgFrom
													.substring(
															0,
															entity.msgFrom
															.indexOf("_"));
											String name = MyApplication
													.getInstance()
													.getRealname(tmpUid);
											if (null == name
													|| "".equals(name)) {
												name = MyApplication
														.getInstance()
														.getNickname(tmpUid);
											}

											entity.userNick = name;
										} else {
											// In groups, the user's own key maps to mClassNick.
											// Other senders are matched against teacher keys
											// ending "_1" and parent keys ending "_3". Until the
											// member task has loaded the lists, these names stay
											// empty; its onPostExecute reloads to fill them.
											if (AppUtils.getCurrentUserKey(
													mContext)
													.equals(entity.msgFrom)) {
												if (mClassNick != null) {
													entity.userNick = mClassNick;
												} else
													entity.userNick = "";
											} else {
												for (int k = 0; k < listTeacher
														.size(); k++) {
													IMGroupMemberEntity member = listTeacher
															.get(k);
													String strKey = member.uid
															+ "_"
															+ member.imsign
															+ "_" + "1";
													if (strKey.equals(entity.msgFrom)) {
														entity.userNick = member.nickname;
														break;
													}
												}
												// Both loops run, so a parent match found here
												// overwrites a teacher match from the loop above.
												for (int k = 0; k < listParent
														.size(); k++) {
													IMGroupMemberEntity member = listParent
															.get(k);
													String strKey = member.uid
															+ "_"
															+ member.imsign
															+ "_" + "3";
													if (strKey.equals(entity.msgFrom)) {
														entity.userNick = member.usertype;
														break;
													}
												}
											}
										}
									}
									// Empty text elements produce no row.
									if (elem.getType() == TIMElemType.Text) {
										TIMTextElem textElem = (TIMTextElem) elem;
										entity.msgContent = textElem.getText();
										if (!android.text.TextUtils
												.isEmpty(entity.msgContent)) {
											// If any earlier-index message from the same sender
											// starts with a text element, this row's timestamp is
											// rounded down to a multiple of 100000 ms. For
											// example, 1234567 becomes 1200000.
											if (i > 0) {
												for (int k = i - 1; k >= 0; k--) {
													TIMMessage tmpMsg = msgs
															.get(k);
													TIMElem tmpElem = tmpMsg
															.getElement(0);
													if (tmpElem == null) {
														continue;
													}
													if (msg.getSender()
															.equals(tmpMsg
																	.getSender())) {
														if (TIMElemType.Text == tmpElem
																.getType()) {
															entity.timestamp /= 100000;
															entity.timestamp *= 100000;
															break;
														}
													}
												}
											}

											listChatEntity.add(entity);
										}
									} else if (elem.getType() == TIMElemType.Image) {
										TIMImageElem imageElem = (TIMImageElem) elem;
										entity.dataPath = imageElem.getPath();
										for (int k = 0; k < imageElem
												.getImageList().size(); k++) {
											if (imageElem.getImageList()
													.get(k).getType() == TIMImageType.Large) {
												entity.dataUrl = imageElem
														.getImageList().get(k)
														.getUrl();
												break;
											}
										}
										listChatEntity.add(entity);
									} else if (elem.getType() == TIMElemType.Sound) {
										TIMSoundElem soundElem = (TIMSoundElem) elem;
										entity.pttPlayed = soundElem
												.isPlayed();
										entity.dataLen = soundElem
												.getDuration();
										entity.dataPath = soundElem.getPath();
										entity.dataUrl = soundElem.getUrl();
										listChatEntity.add(entity);
									} else if (elem.getType() == TIMElemType.File) {
										TIMFileElem fileElem = (TIMFileElem) elem;
										entity.dataPath = fileElem.getPath();
										entity.dataUrl = fileElem.getUrl();
										entity.dataLen = fileElem
												.getFileSize();
										entity.msgContent = fileElem
												.getFileName();
										entity.dataText = fileElem
												.getFileName();
										listChatEntity.add(entity);
									}
								}
							}
							// One notify after the full rebuild.
							mAdapter.notifyDataSetChanged();
							mBNerverLoadMore = false;
						}
					});
			// Runs right after the request is queued, not in the callback, so the spinner
			// disappears before results arrive.
			mPBLoadData.setVisibility(View.GONE);
		} else {
			LogUtils.e(TAG, "conversation null");
		}
	}

	public static final int MAX_ROOM_NO = Integer.MIN_VALUE;
	private int mChatType;
	/**
	 * Upper bound for mLoadMsgNum; exceeding it shows the load-finished toast instead of
	 * reloading.
	 */
	private final int MAX_PAGE_NUM = 100;

	/**
	 * Builds a name from an underscore-prefixed date-time pattern plus ".jpg".
	 */
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"_yyyyMMdd_HHmmss", Locale.CHINA);
		return dateFormat.format(date) + ".jpg";
	}

	boolean mIsLoading = false;
	boolean mBMore = true;
	/**
	 * Index of the highlighted emoji dot, updated only by the pager listener.
	 */
	int current = 0;
	private InputMethodManager inputKeyBoard;

	/**
	 * Returns early if the window's soft-input mode is exactly SOFT_INPUT_STATE_HIDDEN; otherwise
	 * hides the keyboard through the focused view's token, and does nothing when no view has
	 * focus.
	 */
	final void hideMsgIputKeyboard() {
		Window window = getWindow();
		if (window.getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		}
		if (getCurrentFocus() != null) {
			inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Asks for the single front task and tests its top activity's class name for the substring
	 * "ChatActivity", so any activity whose name contains it counts as on top.
	 */
	private boolean isTopActivity() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		String cmpNameTemp = runningTaskInfos.get(0).topActivity
				.getClassName();
		if (cmpNameTemp.contains("ChatActivity")) {
			LogUtils.d(TAG, "is Top Activity:" + true);
			return true;
		} else {
			LogUtils.d(TAG, "is Top Activity:" + false);
			return false;
		}
	}

	/**
	 * Always returns false, whatever the batch holds. If this screen is not on top, nothing
	 * happens. Otherwise the first message in the batch whose conversation peer equals
	 * mStrPeerName triggers one full reload, and scanning stops there.
	 */
	final boolean procNewMessages(List receivedMessages) {
		LogUtils
		.d(TAG, "new messge listnener:" + receivedMessages.size());
		if (!isTopActivity()) {
			return false;
		}
		Iterator i = receivedMessages.iterator();
		while (i.hasNext()) {
			TIMMessage msg = (TIMMessage) i.next();
			String peerName = msg.getConversation().getPeer();
			if (mStrPeerName.equals(peerName)) {
				for (int j = 0; j < msg.getElementCount(); ++j) {
					TIMElem elem = msg.getElement(j);
					TIMElemType type = elem.getType();
					if (type == TIMElemType.GroupTips) {
						TIMGroupTipsElem groupTips = (TIMGroupTipsElem) elem;
					}
				}
				// One reload covers the whole batch, because getMessage fetches the latest
				// messages again instead of appending these.
				getMessage();
				return false;
			}
		}
		return false;
	}

	/**
	 * Added in onInit and removed in onDestroy; removal needs this same instance, so the field
	 * must not be reassigned.
	 */
	private TIMMessageListener msgListener = new TIMMessageListener() {
		@Override
		public boolean onNewMessages(List receivedMessages) {
			return procNewMessages(receivedMessages);
		}
	};
	/**
	 * Third part of the one-to-one peer key and passed to ContactInfoActivity; onInit replaces it
	 * from the intent, falling back to "3" when that is empty.
	 */
	private String usertype = "3";// 班级成员默认是家长

	/**
	 * @description 文件选择
	 */
	private void selectFile() {
		// Allows up to nine files with none preselected; paths come back under FOR_SELECT_FILE in
		// the "SelectFileActivity.selectedFilePath" extra.
		Intent intent = new Intent(this, SelectFileActivity.class);
		intent.putExtra("SelectFileActivity.MaxFileNumber", 9);
		intent.putExtra("SelectFileActivity.selectedFileNumber", 0);
		intent.putExtra("type", SelectFileType.IM);
		startActivityForResult(intent, FOR_SELECT_FILE);
	}

	/**
	 * 从相册中选择
	 */
	private void selectPhoto() {
		// Opens the system image picker with the FOR_SELECT_PHOTO code, the same code whose result
		// is read from the "SelectPicturesActivity.selectedPicturePath" extra.
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, FOR_SELECT_PHOTO);
	}

	/**
	 * Created by startTimer, and cancelled and set to null by stopTimer, so a non-null value means
	 * seconds are being counted.
	 */
	Timer timer = null;

	/**
	 * 发送语音、照片等文件
	 */
	private void sendFile(String path, final TIMElemType type) {
		// Sends one local file as a single-element message. Image elements carry only the path;
		// sound and file elements carry the whole file read into memory on the calling thread. An
		// empty path does nothing, and a zero-length file shows a toast and sends nothing.
		if (0 == path.length()) {
			return;
		}
		File file = new File(path);
		String fileName = file.getName();
		LogUtils.d(TAG, "file len:" + file.length());
		if (file.length() == 0) {
			LogUtils.e(TAG, "file empty!");
			Toast.makeText(mContext, mContext.getString(R.string.empty_file),
					Toast.LENGTH_SHORT).show();
			return;
		}
		byte[] data = null;
		if (type != TIMElemType.Image) {
			// The long length is narrowed to int to size one buffer for the whole file.
			int len = (int) file.length();
			try {
				data = new byte[len];
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				// readFully either fills every byte of the buffer or throws; EOFException is an
				// IOException, so a short file ends up in the IOException branch and nothing is
				// sent.
				DataInputStream tickFileDataInput = new DataInputStream(
						new FileInputStream(file));
				tickFileDataInput.readFully(data);
				tickFileDataInput.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		TIMMessage msg = new TIMMessage();
		try {
			if (type == TIMElemType.Image) {
				TIMImageElem elem = new TIMImageElem();
				elem.setPath(path);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				if (msg.addElement(elem) != 0) {
					LogUtils.e(TAG, "add image element error");
					return;
				}
			} else if (type == TIMElemType.Sound) {
				TIMSoundElem elem = new TIMSoundElem();
				elem.setData(data);
				// mPttRecordTime holds whole seconds here only when stopRecording has just
				// returned true, which is the only way the touch handler reaches this branch.
				elem.setDuration(mPttRecordTime);
				LogUtils.d("TAG", "sound  size:" + data.length);
				if (msg.addElement(elem) != 0) {
					LogUtils.e(TAG, "add sound element error");
					return;
				}
			} else if (type == TIMElemType.File) {
				TIMFileElem elem = new TIMFileElem();
				elem.setData(data);
				elem.setFileName(fileName);
				LogUtils.d("TAG", "file  size:" + data.length);
				if (msg.addElement(elem) != 0) {
					LogUtils.e(TAG, "add file element error");
					return;
				}
			}
		} catch (Exception e) {
			// An exception while building elements is only logged; execution still reaches
			// sendMessage with whatever elements were added.
			e.printStackTrace();
		}
		LogUtils.d(TAG, "ready send rich msg:" + type);
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {// 发送消息失败
				// 错误码code和错误描述desc，可用于定位请求失败原因
				LogUtils.e(TAG, "send message failed. code: "
						+ code + " errmsg: " + desc);
			}
			@Override
			public void onSuccess(TIMMessage msg) {// 发送消息成功
				LogUtils.d(TAG, "SendMsg ok");
			}
		});
		// Called right after the send is queued, not from onSuccess; the SDK callbacks only log.
		getMessage();
	}

	/**
	 * 发送多张图片或多个文件
	 */
	private void sendFile(String[] paths, final TIMElemType type) {
		if (0 == paths.length) {
			return;
		}
		if (type != TIMElemType.Image && type != TIMElemType.File) {
			return;
		}
		TIMMessage msg = new TIMMessage();
		try {
			if (TIMElemType.Image == type) {
				for (int i = 0; i < paths.length; i++) {
					TIMImageElem elem = new TIMImageElem();
					elem.setPath(paths[i]);
					if (msg.addElement(elem) != 0) {
						LogUtils.e(TAG, "add image element error");
						return;
					}
				}
			} else {
				for (int i = 0; i < paths.length; i++) {
					TIMFileElem elem = new TIMFileElem();
					File file = new File(paths[i]);
					byte[] data = new byte[(int) file.length()];
					FileInputStream fis = new FileInputStream(file);
					fis.read(data);
					fis.close();
					elem.setData(data);
					elem.setFileName(file.getName());
					if (msg.addElement(elem) != 0) {
						LogUtils.e(TAG, "add image element error");
						return;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.d(TAG, "ready send rich msg:" + type);
		conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {// 发送消息失败
				LogUtils.e(TAG, "send message failed. code: "
						+ code + " errmsg: " + desc);
			}

			@Override
			public void onSuccess(TIMMessage msg) {// 发送消息成功
				LogUtils.e(TAG, type + ": SendMsg ok");
			}
		});
		getMessage();
	}

	/**
	 * 发送多个文件
	 */
	private void sendFiles(String[] paths) {
		// Each path gets its own thread and so its own single-element message; the order in which
		// the threads post back to the UI thread decides the send order.
		if (paths == null || paths.length == 0) {
			return;
		}
		for (int i = 0; i < paths.length; i++) {
			SendFileThread sendFileThread = new SendFileThread(
					this, paths[i]);
			sendFileThread.start();
		}
	}

	/**
	 * 发送文本
	 */
	private void sendText(String str) {
		// An empty string sends nothing; the text is not trimmed, so whitespace-only input is
		// sent. An element-add error is logged and skips both the send and the reload.
		if (0 == str.length()) {
			return;
		}
		TIMMessage msg = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(str);
		int err = msg.addElement(elem);
		if (err != 0) {
			LogUtils.d(TAG, "add element error:" + err);
		} else {
			LogUtils.d(TAG, "ready send text msg");
			conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int code, String desc) {// 发送消息失败
					LogUtils.e(TAG, "send text message failed. code: "
							+ code + " errmsg: " + desc);
				}

				@Override
				public void onSuccess(TIMMessage msg) {// 发送消息成功
					LogUtils.e(TAG, "SendMsg ok");
				}
			});
			getMessage();
		}
	}

	/**
	 * Registered under mStrPeerName for new-chat-message callbacks. It reloads only when the map
	 * carries a "PeerName" key; the key's value is not compared.
	 */
	private CallbackBundle mCallbackBundle = new CallbackBundle() {
		@Override
		public void callback(Object arg) {
			Map paramMap = (Map) arg;
			LogUtils.d(TAG, "new chat msg callback");
			if (paramMap != null && paramMap.containsKey("PeerName")) {
				getMessage();
			}
		}
	};
	/**
	 * Filled by getMemberList on the UI thread and read by getMessage for names, by showTips for
	 * shield checks, and by the group-settings intent.
	 */
	ArrayList<IMGroupMemberEntity> listTeacher = new ArrayList<IMGroupMemberEntity>();
	ArrayList<IMGroupMemberEntity> listParent = new ArrayList<IMGroupMemberEntity>();
	private boolean isHaveGroupPhone = false;
	/**
	 * Message 1 resets the recording hint and hides the seconds counter. Message 2 is the
	 * per-second Timer tick. At tick 60 (counter above 59) recording stops by itself, and the
	 * result is kept in mBAutoStopped so that the later finger release sends without stopping
	 * twice.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 结束语音录制
				mTvRecordInfo.setText(getString(R.string.push_to_talk));
				mTvRecordInfo.setBackgroundResource(R.drawable.pic_toptip);
				mTvRecordTime.setText(mIntRecordTime + "\"");
				mTvRecordTime.setVisibility(View.INVISIBLE);
				break;
			case 2:// 录音计时
				mIntRecordTime++;
				mTvRecordTime.setText(mIntRecordTime + "\"");
				mTvRecordTime.setVisibility(View.VISIBLE);
				if (mIntRecordTime > 60 - 1) {
					mBAutoStopped = stopRecording();
					handler.sendEmptyMessage(1);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Created by startRecording, and always released and set to null by stopRecording or
	 * cancelRecording.
	 */
	private MediaRecorder mRecorder = null;

	/**
	 * Waits half a second on the calling thread, then stops and releases the recorder; a stop
	 * failure returns false and nothing is sent. The duration includes that wait. For example,
	 * holding 600 ms measures about 1100 ms and passes the one-second minimum, while 2750 ms
	 * becomes 2 seconds after the integer division.
	 */
	final boolean stopRecording() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mRecorder != null) {
			mRecorder.setOnErrorListener(null);
			stopTimer();
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				LogUtils.e(TAG, "stop Record error:"
						+ e.getMessage());
				mRecorder.release();
				mRecorder = null;
				return false;
			} catch (Exception e) {
				LogUtils.e(TAG, "stop Record Exception:"
						+ e.getMessage());
				mRecorder.release();
				mRecorder = null;
				return false;
			}
			mRecorder.release();
			mRecorder = null;
		}
		// Until this line mPttRecordTime holds the start time in milliseconds; from here it holds
		// the elapsed time, and after the division below, whole seconds.
		mPttRecordTime = System.currentTimeMillis() - mPttRecordTime;
		if (mPttRecordTime < 1000) {
			Toast.makeText(this, getString(R.string.recorder_short),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		mPttRecordTime /= 1000;
		return true;
	}

	/**
	 * Cancelling the Timer stops further ticks, and the counter is reset so the next recording
	 * starts from zero.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mIntRecordTime = 0;
		mTvRecordTime.setText(mIntRecordTime + "\"");
		mTvRecordTime.setVisibility(View.INVISIBLE);
	}

	/**
	 * Used for gesture cancel and onDestroy. Stop errors are ignored because the recorder is
	 * released either way. The auto-stop flag is cleared so that a later release cannot send a
	 * recording that was discarded.
	 */
	private void cancelRecording() {
		if (mRecorder != null) {
			mRecorder.setOnErrorListener(null);
			try {
				mRecorder.stop();
			} catch (Exception e) {
				LogUtils.e(TAG, "stop Record Exception:" + e.getMessage());
			}
			mRecorder.release();
			mRecorder = null;
		}
		stopTimer();
		mBAutoStopped = false;
	}

	/**
	 * Seconds counted by handler message 2 and shown next to the record button; stopTimer and
	 * startTimer reset it to 0.
	 */
	int mIntRecordTime = 0;

	/**
	 * The task fires on the Timer's own thread, so it only posts message 2 and the Handler updates
	 * views on the UI thread. The first tick comes after one second, then one every second.
	 */
	private void startTimer() {
		mIntRecordTime = 0;
		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(2);
			}
		}, 1000, 1000);
	}

	/**
	 * Temporary output file made by startRecording; its absolute path is what the touch handler
	 * sends as a sound message.
	 */
	File mPttFile;
	private long mPttRecordTime;
	/**
	 * True only after the 60-second limit stopped a recording successfully; the release handler
	 * consumes it and resets it.
	 */
	private boolean mBAutoStopped = false;

	/**
	 * The MediaRecorder setters are called in the order the platform requires: source, output
	 * format, output file, encoder, then prepare. The start time is stored just before start, and
	 * the Timer starts only if start succeeds. Any exception is logged, leaving no timer running.
	 */
	@SuppressWarnings("deprecation")
	final void startRecording() {
		try {
			File tempFile = new File("record_tmp.mp3");
			if (tempFile.exists()) {
				LogUtils.d(TAG, "file exist");
				tempFile.delete();
			}
			// createTempFile gives a new unique name in the default temp directory on each call.
			mPttFile = File.createTempFile("record_tmp", ".mp3");
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(mPttFile.getAbsolutePath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mRecorder.setPreviewDisplay(null);
				mRecorder.prepare();
			}
			mPttRecordTime = System.currentTimeMillis();
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mediaRecorder, int what,
						int extra) {
					LogUtils.e(TAG, "Recorder on Error:" + what);
				}
			});
			mRecorder.start();
			startTimer();
		} catch (IOException e) {
			LogUtils.e(TAG, "start record error" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			LogUtils.e(TAG, "start record error2" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Filled in onInit only for group chats; in one-to-one chats its fields stay at their
	 * defaults.
	 */
	IMGroupEntity mIMGroupEntity = new IMGroupEntity();
	private RelativeLayout mRlTop = null;
	private RelativeLayout mRlTips = null;
	private TextView mTvTopMsg = null;

	/**
	 * @description OnActivityResult
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are dropped. Camera results send the fixed capture file,
		// photo results send all picked images as one message, and file results send each file
		// separately. Person results set up a group voice call.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == FOR_START_CAMERA) {
			sendFile(SuperConstants.DOWNLOAD_IMAGE_PATH + "attachment.jpg",
					TIMElemType.Image);
			return;
		} else if (requestCode == FOR_SELECT_PHOTO) {
			String[] photoPaths = data
					.getStringArrayExtra("SelectPicturesActivity.selectedPicturePath");
			if (photoPaths == null || photoPaths.length == 0) {
				AppUtils.showTip(this, R.string.selectone);
				return;
			}
			sendFile(photoPaths, TIMElemType.Image);
		} else if (requestCode == FOR_SELECT_FILE) {
			String[] filePaths = data
					.getStringArrayExtra("SelectFileActivity.selectedFilePath");
			if (filePaths == null || filePaths.length == 0) {
				return;
			}
			sendFiles(filePaths);
		} else if (requestCode == FOR_SELECT_PERSON) {
			@SuppressWarnings("unchecked")
			ArrayList<IMGroupMemberEntity> listSelectMember = (ArrayList<IMGroupMemberEntity>) data
			.getSerializableExtra("result");
			if (listSelectMember != null && listSelectMember.size() > 0) {
				if (!AppUtils.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, getString(R.string.neterror),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Teachers go straight on. Other users see a message box, and a return value of 7
				// stops the call from being set up.
				if (AppUtils.isTeacher(mContext)) {
				} else {
					MessageBoxDialog box = new MessageBoxDialog(
							(Activity) mContext, 68);
					int nRet = box.showMessage(mContext
							.getString(R.string.strmyeo),
							getString(R.string.onlyteacher));
					if (7 == nRet)
						return;
				}
				PreferenceStore storeUserInfo = new PreferenceStore(
						mContext, "UserInfo");
				// 构造群语音数据bean
				GroupPhoneInfoEntity phoneInfoDT = new GroupPhoneInfoEntity();
				phoneInfoDT.imsign = storeUserInfo.getString("imsign", null);
				phoneInfoDT.uid = storeUserInfo.getString(
						"user_id", null);
				// Looks up the caller's class nickname with the caller's own key ending "_1".
				phoneInfoDT.speaker = MyApplication.getInstance()
						.getClassNickname(mIMGroupEntity.classID,
								phoneInfoDT.uid + "_" + phoneInfoDT.imsign
										+ "_" + "1");
				// Computed in int arithmetic and can wrap around. For example, uid "42" gives
				// -2147483648 - 42, which wraps to 2147483606. A uid that is not a number throws
				// NumberFormatException.
				phoneInfoDT.roomId = (Integer.MIN_VALUE - Integer
						.parseInt(phoneInfoDT.uid))
						+ "";
				phoneInfoDT.classID = mIMGroupEntity.classID;
				phoneInfoDT.relationId = mIMGroupEntity.groupID;
				phoneInfoDT.number = listSelectMember.size() + "";
				phoneInfoDT.limit_time = 0;
				phoneInfoDT.bIsSpeaker = true;
				phoneInfoDT.list = listSelectMember;

				// The call details go to the application object before the broadcast, so a
				// receiver can read them when the broadcast arrives.
				MyApplication.getInstance().setGroupPhoneInfo(
						phoneInfoDT);
				Intent mIntent = new Intent(
						"com.tencent.avsdk.ACTION_CREATE_ROOM_NUM_COMPLETE");
				mContext.sendBroadcast(mIntent);
			}
		}
	}

	/**
	 * @description OnBack
	 */
	public void onBack(View view) {
		LogUtils.d(TAG, "finish:" + mStrPeerName);
		finish();
	}

	/**
	 * @description OnClick
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Every click first shows the media button and hides the send button. The send branch
		// restores them only when it returns early for lack of network; otherwise clearing the
		// input triggers the TextWatcher.
		mImgBtnMedioPlus.setVisibility(View.VISIBLE);
		mBtnSendMsg.setVisibility(View.GONE);

		switch (v.getId()) {
		case R.id.header_lift_iv:// 返回
			finish();
			break;
		case R.id.header_person_number:
			// In one-to-one chats, chatting with oneself opens the user's own info page and anyone
			// else opens the contact page with the peer's usertype. Group chats open the member
			// list.
			if (mChatType == CHATTYPE_C2C) {
				if (uid.equals(AppUtils
								.getUidFromKey(AppUtils
										.getCurrentUserKey(this)))) {
					Intent intent = new Intent(this,
							HxmInfoActivity.class);
					intent.putExtra("uid", this.uid);
					this.startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							ContactInfoActivity.class);
					intent.putExtra("uid", this.uid);
					intent.putExtra("usertype", usertype);
					this.startActivity(intent);
				}
			} else {
				Intent intent = new Intent(mContext,
						GroupMemberActivity.class);
				intent.putExtra("entity", mIMGroupEntity);
				mContext.startActivity(intent);
			}
			break;
		case R.id.ll_top_msg:
			// The pinned-message list opens only if the local chats.db holds at least one entry
			// for this group.
			ArrayList tmpArray = new ChatDataDao(this,
					"chats.db").findAll(mIMGroupEntity.groupID);// 群ID
			if (tmpArray != null && tmpArray.size() > 0) {
				Intent intent = new Intent(this,
						GroupTopMsgActivity.class);
				intent.putExtra("groupID", mIMGroupEntity.groupID);// 群ID
				startActivity(intent);
			}
			break;
		// The voice, emoji and media panels are mutually exclusive. Each branch hides the other
		// two panels and resets their icons.
		case R.id.set_voice:// 语音按钮
			hideMsgIputKeyboard();
			mLLemojis.setVisibility(View.GONE);
			mImgBtnMedioPlus.setVisibility(View.VISIBLE);

			if (mRLVoice.getVisibility() == View.GONE) {
				mRLVoice.setVisibility(View.VISIBLE);
				mBtnVoice
				.setBackgroundResource(R.drawable.im_header_tap_keyboard);
				mImgBtnVoiceArrow.setVisibility(View.VISIBLE);
				mImgBtnVoiceArrow
				.setImageResource(R.drawable.btn_voicemessages_arrow);
				mETMsgInput.setVisibility(View.GONE);
			} else {
				mRLVoice.setVisibility(View.GONE);
				mETMsgInput.setVisibility(View.VISIBLE);
				mImgBtnVoiceArrow.setVisibility(View.GONE);
				mBtnVoice
				.setBackgroundResource(R.drawable.im_header_tap_picture);
			}
			mLLMedia.setVisibility(View.GONE);
			mImgBtnEmoji
			.setImageResource(R.drawable.im_header_tap_expression);
			mImgBtnMedioPlus
			.setImageResource(R.drawable.im_header_tap_media);
			break;
		case R.id.et_input_message:
			mETMsgInput.setVisibility(View.VISIBLE);
			mLLemojis.setVisibility(View.GONE);
			mRLVoice.setVisibility(View.GONE);
			mLLMedia.setVisibility(View.GONE);
			mImgBtnVoiceArrow.setVisibility(View.GONE);
			mImgBtnEmoji
			.setImageResource(R.drawable.im_header_tap_expression);
			mImgBtnMedioPlus
			.setImageResource(R.drawable.im_header_tap_media);
			mBtnVoice
			.setBackgroundResource(R.drawable.im_header_tap_picture);
			break;
		// Only shows or hides the voice panel; the input field and the other panels are left as
		// they are.
		case R.id.btn_voice_arrow:
			if (mRLVoice.getVisibility() == View.VISIBLE) {
				mImgBtnVoiceArrow
				.setImageResource(R.drawable.btn_voicemessages_arrow2);
				mRLVoice.setVisibility(View.GONE);
			} else {
				mImgBtnVoiceArrow
				.setImageResource(R.drawable.btn_voicemessages_arrow);
				mRLVoice.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.ll_emat:// 表情按钮
			hideMsgIputKeyboard();
			if (mLLemojis.getVisibility() == View.GONE) {
				mLLemojis.setVisibility(View.VISIBLE);
				mImgBtnEmoji
				.setImageResource(R.drawable.im_header_tap_keyboard);
			} else {
				mLLemojis.setVisibility(View.GONE);
				mImgBtnEmoji
				.setImageResource(R.drawable.im_header_tap_expression);
			}

			mImgBtnMedioPlus.setImageResource(R.drawable.im_header_tap_media);
			mBtnVoice.setBackgroundResource(R.drawable.im_header_tap_picture);
			mETMsgInput.setVisibility(View.VISIBLE);
			mRLVoice.setVisibility(View.GONE);
			mLLMedia.setVisibility(View.GONE);
			mImgBtnVoiceArrow.setVisibility(View.GONE);
			break;
		case R.id.ll_media:// 更多按钮
			hideMsgIputKeyboard();
			mImgBtnVoiceArrow.setVisibility(View.GONE);
			mLLemojis.setVisibility(View.GONE);
			mRLVoice.setVisibility(View.GONE);
			mETMsgInput.setVisibility(View.VISIBLE);
			if (mLLMedia.getVisibility() == View.GONE) {
				mLLMedia.setVisibility(View.VISIBLE);
				mImgBtnMedioPlus
				.setImageResource(R.drawable.im_header_tap_keyboard);
			} else {
				mLLMedia.setVisibility(View.GONE);
				mImgBtnMedioPlus
				.setImageResource(R.drawable.im_header_tap_media);
			}
			mImgBtnEmoji
			.setImageResource(R.drawable.im_header_tap_expression);
			mBtnVoice
			.setBackgroundResource(R.drawable.im_header_tap_picture);
			break;
		case R.id.btn_send_msg:
			if (!AppUtils
					.isNetworkAvailable(ChatActivity.this)) {
				Toast.makeText(ChatActivity.this,
						getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
				mImgBtnMedioPlus.setVisibility(View.GONE);
				mBtnSendMsg.setVisibility(View.VISIBLE);
				return;
			}
			mImgBtnEmoji
			.setImageResource(R.drawable.im_header_tap_expression);
			mImgBtnMedioPlus.setImageResource(R.drawable.im_header_tap_media);
			mBtnVoice.setBackgroundResource(R.drawable.im_header_tap_picture);

			mLLemojis.setVisibility(View.GONE);
			mRLVoice.setVisibility(View.GONE);
			mLLMedia.setVisibility(View.GONE);
			mImgBtnVoiceArrow.setVisibility(View.GONE);

			// The input is cleared after sending, which fires the TextWatcher and swaps back to
			// the media button.
			sendText(mETMsgInput.getText().toString());
			mETMsgInput.setText("");
			MobclickAgent.onEvent(this, "send_message", "发送消息");
			break;
		case R.id.btn_to_camera:// 拍摄
			if (!AppUtils.isNetworkAvailable(ChatActivity.this)) {
				Toast.makeText(ChatActivity.this,
						getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			doTakePhotoFromFile();
			break;
		case R.id.btn_to_photo:// 照片
			if (!AppUtils.isNetworkAvailable(ChatActivity.this)) {
				Toast.makeText(ChatActivity.this,
						getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(ChatActivity.this,
					PictureClassActivity.class);
			intent.putExtra("bIsWork", false);
			// Up to nine pictures with none preselected; the selection returns as
			// FOR_SELECT_PHOTO.
			intent.putExtra("pic_max_num", 9);
			intent.putExtra("pic_select_num", 0);
			startActivityForResult(intent, FOR_SELECT_PHOTO);
			break;
		case R.id.btnSendFile:// 发送文件
			if (!AppUtils
					.isNetworkAvailable(ChatActivity.this)) {
				Toast.makeText(ChatActivity.this,
						getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			selectFile();
			break;
		case R.id.btn_send_phone:// 发起语音
			if (!AppUtils
					.isNetworkAvailable(ChatActivity.this)) {
				Toast.makeText(ChatActivity.this,
						getString(R.string.neterror),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent personIntent = new Intent(this,
					GroupSelectPersonActivity.class);
			personIntent.putExtra("classID", mIMGroupEntity.classID);
			// Starts with an empty selection; the picked members come back under FOR_SELECT_PERSON
			// as the "result" extra.
			personIntent.putExtra("invite", 0);
			personIntent.putExtra("list", new ArrayList());
			startActivityForResult(personIntent, FOR_SELECT_PERSON);
			break;
		case R.id.btn_send_work:// 布置作业
			startActivity(new Intent(this,
					HomeWorkSelectActivity.class));
			break;
		case R.id.btn_send_notice:// 班级通知
			startActivity(new Intent(this,
					ClassNoticeCreateActivity.class));
			break;
		case R.id.btn_send_vote:// 发起投票
			startActivity(new Intent(this, CLassVoteEditActivity.class));
			break;
		case R.id.header_setting:// 群设置
			Intent settingIntent = new Intent(this, GroupSettingActivity.class);
			settingIntent.putExtra("groupID", mIMGroupEntity.groupID);// 群ID
			// The ArrayList member lists are passed as Serializable extras.
			settingIntent.putExtra("teacher",
					(Serializable) listTeacher);
			settingIntent.putExtra("parent", (Serializable) listParent);
			startActivity(settingIntent);
			break;
		}
	}

	/**
	 * Registered under the fixed key "ChatActivity" only for group chats. It reacts only when the
	 * renamed group is the open one, then updates mClassNick and the adapter's own-nickname label
	 * and redraws the list.
	 */
	private CallbackBundle mCallbackBundleModifyGroupNickname = new CallbackBundle() {
		@Override
		public void callback(Object param) {
			Map paramMap = (Map) param;
			if (paramMap != null && paramMap.containsKey("groupID")) {
				String strGroupID = (String) paramMap.get("groupID");
				if (strGroupID.equals(mStrPeerName)) {
					String strNewNickname = (String) paramMap.get("newNick");
					mClassNick = strNewNickname;
					((ChatMsgListAdapter) (mLVChatItems.getAdapter()))
					.setOwnClassNick(strNewNickname);
					((ChatMsgListAdapter) (mLVChatItems.getAdapter()))
					.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * @description OnCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isHaveGroupPhone is read before onInit. It picks the layout and which menu views are
		// bound, and mBtnSendPhone exists only when it is true: a class group chat has the call.
		isHaveGroupPhone = getIntent().getIntExtra("chatType", CHATTYPE_C2C) != CHATTYPE_C2C;
		if (isHaveGroupPhone) {
			setContentView(R.layout.activity_imchat);
		} else {
			setContentView(R.layout.activity_imchat_no_phone);
		}
		// Analytics event recorded each time the screen is created.
		MobclickAgent.onEvent(this, "secretary_open", "鸿小秘打开");
		onInit();
	}

	/**
	 * @description OnDestroy
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Unregisters with the same keys used in onInit, namely mStrPeerName and the fixed
		// "ChatActivity" key for groups. It also releases any recorder still held.
		LogUtils.d(TAG, "onDestroy:" + mStrPeerName);
		CallbackUtils.unRegisterCallback(mStrPeerName,
				CallbackBundleType.CALLBACK_NEW_CHAT_MSG);
		TIMManager.getInstance().removeMessageListener(msgListener);
		if (mChatType != CHATTYPE_C2C) {
			CallbackUtils.unRegisterCallback("ChatActivity",
					CallbackBundleType.CALLBACK_MODIFY_GROUP_NICKNAME);
		}
		cancelRecording();
		super.onDestroy();
	}

	/**
	 * 初始化界面
	 */
	protected void onInit() {
		// Order matters: views are bound first, then the chat-type branch sets mStrPeerName,
		// conversation and mAdapter. Only then do getMessage and the callback and listener
		// registrations run, since they rely on those fields.
		mContext = this;
		Button returnBtn = (Button) findViewById(R.id.header_lift_iv);
		ImageView header_person_number = (ImageView) findViewById(R.id.header_person_number);

		returnBtn.setOnClickListener(this);
		header_person_number.setOnClickListener(this);

		mTvRecordTime = (TextView) findViewById(R.id.tv_record_time);
		mLVChatItems = (ListView) findViewById(R.id.lv_chatlist);

		mImgBtnEmoji = (ImageButton) findViewById(R.id.ll_emat);
		mImgBtnEmoji.setOnClickListener(this);

		mImgBtnMedioPlus = (ImageButton) findViewById(R.id.ll_media);
		mImgBtnMedioPlus.setOnClickListener(this);

		mETMsgInput = (EditText) findViewById(R.id.et_input_message);
		mETMsgInput.setOnClickListener(this);

		mImgBtnVoiceArrow = (ImageButton) findViewById(R.id.btn_voice_arrow);
		mImgBtnVoiceArrow.setOnClickListener(this);

		mBtnSendMsg = (Button) findViewById(R.id.btn_send_msg);
		mBtnSendMsg.setOnClickListener(this);

		mBtnVoice = (Button) findViewById(R.id.set_voice);
		mBtnVoice.setOnClickListener(this);

		mRLVoice = (RelativeLayout) findViewById(R.id.rl_voice);
		mBtnSendVoice = (Button) findViewById(R.id.btn_send_voice);
		mBtnDelRecord = (Button) findViewById(R.id.btn_del_record);
		mTvRecordInfo = (TextView) findViewById(R.id.tv_input_hint);

		mLLMedia = (LinearLayout) findViewById(R.id.ll_menu_container);
		mLLMedia2 = (LinearLayout) findViewById(R.id.ll_media_menu);
		// The phone menu container has a different ID in each of the two layouts chosen by
		// onCreate.
		if (isHaveGroupPhone) {
			mLLPhone = (LinearLayout) findViewById(R.id.ll_media_menu_6);
		} else {
			mLLPhone = (LinearLayout) findViewById(R.id.ll_media_menu_5);
		}
		
		mBtnSendPhoto = (Button) findViewById(R.id.btn_to_photo);
		mBtnSendPhoto.setOnClickListener(this);
		mBtnToolCamera = (Button) findViewById(R.id.btn_to_camera);
		mBtnToolCamera.setOnClickListener(this);
		mBtnSendFile = (Button) findViewById(R.id.btnSendFile);
		mBtnSendFile.setOnClickListener(this);
		if (isHaveGroupPhone) {
			mBtnSendPhone = (Button) findViewById(R.id.btn_send_phone);
			mBtnSendPhone.setOnClickListener(this);
		}
		mBtnSendWork = (Button) findViewById(R.id.btn_send_work);
		mBtnSendWork.setOnClickListener(this);
		mBtnSendNotice = (Button) findViewById(R.id.btn_send_notice);
		mBtnSendNotice.setOnClickListener(this);
		mBtnSendVote = (Button) findViewById(R.id.btn_send_vote);
		mBtnSendVote.setOnClickListener(this);

		mLLemojis = (LinearLayout) findViewById(R.id.ll_faces_container);
		mPBLoadData = (ProgressBar) findViewById(R.id.pb_load_data);
		mTvRecordTime.setText(mIntRecordTime + "\"");
		mTvRecordTime.setVisibility(View.INVISIBLE);
		inputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the keyboard hidden when the screen opens.
		getWindow()
		.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 设置soft
		mRlTop = (RelativeLayout) findViewById(R.id.rl_top);
		mRlTips = (RelativeLayout) findViewById(R.id.rl_tips);
		mTvTopMsg = (TextView) findViewById(R.id.ll_top_msg);
		mChatType = getIntent().getIntExtra("chatType",
				CHATTYPE_C2C);
		// One-to-one chats hide the group-only menus, pinned bar and tips. The peer key is built
		// from the intent: uid "42", IMSign "s" and no usertype give "42_s_3".
		if (mChatType == CHATTYPE_C2C) {
			mLLMedia2.setVisibility(View.GONE);
			mLLPhone.setVisibility(View.INVISIBLE);
			mRlTop.setVisibility(View.GONE);
			mRlTips.setVisibility(View.GONE);
			uid = getIntent().getStringExtra("uid");
			String userName = getIntent().getStringExtra("userName");
			String strIMSign = getIntent().getStringExtra("IMSign");
			usertype = getIntent().getStringExtra("usertype");
			if(TextUtils.isEmpty(usertype)){
				usertype = "3";
			}
			mStrPeerName = uid + "_" + strIMSign + "_" + usertype;
			// Chatting with oneself shows the passed user name; otherwise the title is
			// "remark(name)" when a real name is stored, else just the name.
			if (mStrPeerName.equals(AppUtils
					.getCurrentUserKey(mContext))) {
				((TextView) findViewById(R.id.header_title))
				.setText(userName);
			} else {
				String remarkName = MyApplication.getInstance()
						.getRealname(uid);
				if (TextUtils.isEmpty(remarkName)) {
					((TextView) findViewById(R.id.header_title))
					.setText(userName);
				} else {
					((TextView) findViewById(R.id.header_title))
					.setText(remarkName + "(" + userName + ")");
				}
			}
			conversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, mStrPeerName);
			NotifyPacket.cancle(this, mStrPeerName);
			String url = getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {

			}

			mAdapter = new ChatMsgListAdapter(this, listChatEntity,
					url, null, mTvTopMsg);
			mLVChatItems.setAdapter(mAdapter);
		} else {
			// Group chats take the group ID as mStrPeerName. The user's own group nickname is read
			// with the key uid_imsign_1. The member task is started here, and its completion
			// reloads the messages so that sender names can be resolved.
			CallbackUtils
			.registerCallback(
					"ChatActivity",
					CallbackBundleType.CALLBACK_MODIFY_GROUP_NICKNAME,
					mCallbackBundleModifyGroupNickname);
			mTvTopMsg.setOnClickListener(this);
			mRlTop.setVisibility(View.VISIBLE);
			mRlTips.setVisibility(View.GONE);
			mClassID = getIntent().getStringExtra("classID");
			mStrPeerName = getIntent().getStringExtra("groupID");// 群ID
			mStrGroupName = getIntent().getStringExtra("groupName");
			PreferenceStore storeUserInfo = new PreferenceStore(mContext,
					"UserInfo");
			String strUid = storeUserInfo.getString("user_id", "");
			String strIMSign = storeUserInfo.getString("imsign", "");
			String strKeyID = strUid + "_" + strIMSign + "_" + "1";
			mClassNick = MyApplication.getInstance().getGroupNickname(
					mStrPeerName, strKeyID);
			mIMGroupEntity.classID = mClassID;
			mIMGroupEntity.groupID = mStrPeerName;
			mIMGroupEntity.groupName = mStrGroupName;
			mIMGroupEntity.classNick = mClassNick;
			new GetGroupMemberAsyncAccessTask(this)
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

			((TextView) findViewById(R.id.header_title))
			.setText(mStrGroupName);
			conversation = TIMManager.getInstance().getConversation(
					TIMConversationType.Group, mStrPeerName);
			NotifyPacket.cancle(this, mStrPeerName);
			LogUtils.d(TAG, "group chat, id:"
					+ mStrGroupName + ":" + mStrPeerName + ":"
					+ conversation);

			mAdapter = new ChatMsgListAdapter(this, listChatEntity,
					"", mIMGroupEntity, mTvTopMsg);
			mLVChatItems.setAdapter(mAdapter);
			((TextView) findViewById(R.id.header_setting))
			.setOnClickListener(this);
		}
		if (mLVChatItems.getCount() > 1) {
			mLVChatItems.setSelection(mLVChatItems.getCount() - 1);
		}

		// The first load starts here; rows appear only when the SDK callback runs later.
		getMessage();
		CallbackUtils.registerCallback(mStrPeerName,
				CallbackBundleType.CALLBACK_NEW_CHAT_MSG, mCallbackBundle);
		TIMManager.getInstance().addMessageListener(msgListener);
		InitViewPager();

		// Shows the send button while the input has text and the media button while it is empty.
		mETMsgInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				if (s.toString().isEmpty()) {
					mImgBtnMedioPlus.setVisibility(View.VISIBLE);
					mBtnSendMsg.setVisibility(View.GONE);
				} else {
					mImgBtnMedioPlus.setVisibility(View.GONE);
					mBtnSendMsg.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Push-to-talk. Press checks the network and starts recording. Move only changes the hint
		// depending on whether the finger has left the button. Release either uses the auto-stop
		// result or stops now, then sends the file or resets the hint. Cancel discards the
		// recording.
		mBtnSendVoice.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {// 按住说话
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP) {
					mTvRecordInfo.setText(getString(R.string.push_to_talk));
					mBtnVoice
					.setBackgroundResource(R.drawable.im_header_tap_picture);
					mBtnSendVoice
					.setBackgroundResource(R.drawable.voice_player_normal);
					// Short-circuit: after an auto-stop, stopRecording is not called a second
					// time.
					boolean bRet = mBAutoStopped || stopRecording();
					mBAutoStopped = false;
					if (!bRet) {
						handler.sendEmptyMessage(1);
					} else {
						sendFile(mPttFile.getAbsolutePath(),
								TIMElemType.Sound);// PTT
					}
				} else if (MotionEvent.ACTION_DOWN == action) {
					if (!AppUtils
							.isNetworkAvailable(ChatActivity.this)) {
						Toast.makeText(ChatActivity.this,
								getString(R.string.neterror),
								Toast.LENGTH_SHORT).show();
						return false;
					}
					mTvRecordInfo.setText("松开发送");
					mBtnVoice
					.setBackgroundResource(R.drawable.im_header_tap_picture);
					mBtnSendVoice
					.setBackgroundResource(R.drawable.voice_player_pressed);

					startRecording();// 开始录音
				} else if (MotionEvent.ACTION_MOVE == action) {
					if (event.getX() < 0
							|| event.getX() > v.getWidth()) {
						mTvRecordInfo.setText("松开结束录音");
					} else if (event.getY() < 0
							|| event.getY() > v.getHeight()) {
						mTvRecordInfo.setText("松开结束录音");
					} else {
						mTvRecordInfo.setText("松开发送");
					}
				} else if (MotionEvent.ACTION_CANCEL == action) {
					mBtnSendVoice
					.setBackgroundResource(R.drawable.voice_player_normal);
					cancelRecording();
					handler.sendEmptyMessage(1);
				}
				// Returning true keeps the rest of the gesture coming to this listener.
				return true;
			}
		});
		// Touching the list collapses every panel and the keyboard. Returning false leaves
		// scrolling and item taps to the list.
		mLVChatItems.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mImgBtnVoiceArrow.setVisibility(View.GONE);
				mLLemojis.setVisibility(View.GONE);
				mRLVoice.setVisibility(View.GONE);
				mLLMedia.setVisibility(View.GONE);
				mBtnVoice
				.setBackgroundResource(R.drawable.im_header_tap_picture);
				mImgBtnEmoji
				.setImageResource(R.drawable.im_header_tap_expression);
				mImgBtnMedioPlus
				.setImageResource(R.drawable.im_header_tap_media);
				mETMsgInput.setVisibility(View.VISIBLE);// 文本输入框
				hideMsgIputKeyboard();
				return false;

			}
		});

		mLVChatItems.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState;

			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				this.scrollState = scrollState;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Loading more happens only during a finger drag that shows item 0. Each such
				// scroll event raises mLoadMsgNum by one and reloads, until the count passes
				// MAX_PAGE_NUM.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					if (firstVisibleItem == 0) {
						mPBLoadData.setVisibility(View.VISIBLE);
						mLoadMsgNum++;
						if (mLoadMsgNum > MAX_PAGE_NUM) {
							mPBLoadData.setVisibility(View.GONE);
							Toast.makeText(
									ChatActivity.this,
									getString(R.string.loaddata_finish),
									Toast.LENGTH_SHORT).show();
							return;
						}
						getMessage();
					}
				}
			}
		});
	}

	/**
	 * @description OnPause
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The adapter's static player is stopped and released when leaving, so voice playback does
		// not continue in the background.
		if (null != ChatMsgListAdapter.mPlayer) {
			ChatMsgListAdapter.mPlayer.stop();
			ChatMsgListAdapter.mPlayer.release();
			ChatMsgListAdapter.mPlayer = null;
		}
	}

	/**
	 * @description OnResume
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The session flag is removed before reloading, so one set flag causes exactly one reload.
		Boolean isNewMsg = (Boolean) Session.getSession().get(
				"isRefreshIMMsgList");
		if (isNewMsg != null && isNewMsg) {
			Session.getSession().remove("isRefreshIMMsgList");
			getMessage();
		}
		// For groups, the pinned bar shows the first stored entry's message, or a placeholder when
		// chats.db has none. The tips bar is then re-evaluated.
		if (mChatType == CHATTYPE_GROUP) {
			ChatDataDao imDs = new ChatDataDao(this, "chats.db");
			ArrayList tmpArray = imDs.findAll(mStrPeerName);// 群ID
			if (tmpArray != null && tmpArray.size() > 0) {
				mTvTopMsg
				.setText(((IMMsgDBEntity) tmpArray.get(0)).message);
			} else {
				mTvTopMsg.setText(getString(R.string.obtainmsg));
			}
			showTips();
		}
	}

	/**
	 * Shows the tips bar when any loaded member of this group is shielded in GroupSettings under
	 * groupID_uid_imsign_role, with role "1" for teachers and "3" for parents. If the member lists
	 * are still empty, the bar stays hidden until a later resume.
	 */
	final void showTips() {
		mRlTips.setVisibility(View.GONE);
		PreferenceStore store = new PreferenceStore(mContext,
				"GroupSettings");
		for (int i = 0; i < listTeacher.size(); i++) {
			String strKeyID = mIMGroupEntity.groupID
					+ "_"
					+ listTeacher.get(i).uid
					+ "_"
					+ listTeacher.get(i).imsign
					+ "_"
					+ "1";
			boolean bIsShield = store.getBoolean(strKeyID, false);
			if (bIsShield) {
				mRlTips.setVisibility(View.VISIBLE);
				return;
			}
		}
		for (int i = 0; i < listParent.size(); i++) {
			String strKeyID = mIMGroupEntity.groupID
					+ "_"
					+ listParent.get(i).uid
					+ "_"
					+ listParent.get(i).imsign
					+ "_"
					+ "3";
			boolean bIsShield = store.getBoolean(strKeyID, false);
			if (bIsShield) {
				mRlTips.setVisibility(View.VISIBLE);
				return;
			}
		}
	}

	/**
	 * 调用系统的拍照功能
	 */
	protected void doTakePhotoFromFile() {
		// The camera app is asked to write to one fixed file, which the FOR_START_CAMERA result
		// then sends, so each capture overwrites the previous one. If no camera app can handle the
		// intent, nothing happens.
		try {
			String filePath = SuperConstants.DOWNLOAD_IMAGE_PATH;
			File file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			String fileName = "attachment.jpg";
			File outPutFile = new File(filePath, fileName);
			Uri uri = Uri.fromFile(outPutFile);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("orientation", 0);
			startActivityForResult(intent, FOR_START_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * 在后台线程读取一个文件后交给界面线程发送：图片按图片消息，其余按文件消息
	 */
	static class SendFileThread extends Thread {
		final ChatActivity activity;
		final String path;

		SendFileThread(ChatActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		@Override
		public void run() {
			// Only the image check runs on this thread; sendFile, including reading the file's
			// bytes, runs on the UI thread.
			final TIMElemType type = FileUtils.isImage(path) ? TIMElemType.Image : TIMElemType.File;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.sendFile(path, type);
				}
			});
		}
	}

	/**
	 * 取班级群成员（老师和家长），用于显示群内昵称
	 */
	static class GetGroupMemberAsyncAccessTask extends AsyncTask<Void, Void, Void> {
		final ChatActivity activity;

		GetGroupMemberAsyncAccessTask(ChatActivity activity) {
			this.activity = activity;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the thread pool and uses an empty user ID when none is stored.
			PreferenceStore store = new PreferenceStore(activity, "UserInfo");
			activity.getMemberList(activity.mClassID, store.getString("user_id", ""));
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The list update that getMemberList posted with runOnUiThread is queued on the main
			// thread before this runs, so the reload sees the filled member lists.
			activity.getMessage();
		}
	}
}
