/*
 * Runs a one-to-one chat screen: it loads the message history through HttpDao on a worker thread,
 * sends typed messages on another, and applies every result to the list through mHandler on the UI
 * thread. GetMsgListThread always passes the fixed string "1" together with a count equal to the
 * real messages shown plus 20, so each scroll to the top asks for a larger count. On a successful
 * fetch the handler replaces the whole list, and it adds a local placeholder entry whenever the
 * list would otherwise be empty. A sent message joins the list only after the server reports
 * success.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.HxmMsgListAdapter;
import com.android.hht.superapp.entity.HxmMsgEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息聊天界面
 */
public class HxmActivity extends RootActivity implements OnClickListener {

	public final static String TAG = "HxmActivity";

	/**
	 * 发送消息成功
	 */
	private static final int MSG_SEND_MSG_SUCCESS = 100;
	/**
	 * 发送消息失败
	 */
	private static final int MSG_SEND_MSG_FAIL = 200;
	/**
	 * 获取消息列表
	 */
	private static final int MSG_GET_MSGLIST_SUCCESS = 300;
	private static final int MSG_GET_MSGLIST_FAIL = 400;

	ListView mLVChatItems;
	private Button mBtnSendMsg;
	EditText mETMsgInput;
	/**
	 * List backing the adapter; the handler changes it on the UI thread and GetMsgListThread reads
	 * its size to set the next request count.
	 */
	ArrayList mHxmMsgEntityList = null;
	HxmMsgListAdapter mAdapter = null;
	/**
	 * Bumped on each scroll to the top and never reset; it only matters whether it is still 1,
	 * which decides if a failed fetch posts MSG_GET_MSGLIST_FAIL.
	 */
	int curPage = 1;
	String myUid;
	/**
	 * Set by GetMsgListThread: true when the server returned at least as many entries as
	 * requested, which lets a scroll to the top start another fetch.
	 */
	boolean isLoadMore = true;
	/**
	 * Sender name put on outgoing messages, read from the "imsign" preference.
	 */
	private String myName;
	Context mContext;

	/**
	 * 收起键盘
	 */
	private InputMethodManager inputKeyBoard;

	/**
	 * 消息处理
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SEND_MSG_SUCCESS: // 发送成功
				// The entity travels in the message Bundle under "entity" and is appended only now
				// that the server accepted it; the list then scrolls to its last row and the input
				// is cleared.
				HxmMsgEntity entity = (HxmMsgEntity) msg.getData()
						.getSerializable("entity");
				entity.sendStatus = true;
				mHxmMsgEntityList.add(entity);
				// The first load builds the adapter; a send can be answered before it.
				if (mAdapter != null)
					mAdapter.notifyDataSetChanged();
				if (mLVChatItems.getCount() > 1) {
					mLVChatItems.setSelection(mLVChatItems.getCount() - 1);
				}
				mETMsgInput.setText("");
				break;
			case MSG_SEND_MSG_FAIL: // 发送失败
				Toast.makeText(mContext,
						mContext.getString(R.string.send_msg_fail),
						Toast.LENGTH_SHORT).show();

				break;
			case MSG_GET_MSGLIST_SUCCESS: // 获取聊天消息成功
				// The fetched list replaces the shown one here on the UI thread, and that also drops
				// any placeholder.
				mHxmMsgEntityList.clear();
				mHxmMsgEntityList.addAll((ArrayList) msg.obj);
			// Success falls through into this case, so both paths share the placeholder and
			// adapter code below.
			case MSG_GET_MSGLIST_FAIL: // 获取消息失败

				// An empty list, after an empty fetch or a failure, gets one placeholder entry
				// whose text and sender come from the xiaomi_no_msg and xiaomi_name strings;
				// getMaxPageSize leaves it out when counting.
				if (mHxmMsgEntityList.size() == 0) {
					HxmMsgEntity noMsgEntity = new HxmMsgEntity();
					noMsgEntity.msg = mContext.getString(R.string.xiaomi_no_msg);
					noMsgEntity.sender = mContext
							.getString(R.string.xiaomi_name);
					noMsgEntity.sendStatus = true;
					noMsgEntity.time = System.currentTimeMillis() / 1000;
					mHxmMsgEntityList.add(noMsgEntity);
				}

				// The first result creates the adapter and shows the newest row at the bottom;
				// later results come from scrolling to the top, so the list jumps back to row 0.
				if (mAdapter == null) {
					mAdapter = new HxmMsgListAdapter(mContext, mHxmMsgEntityList);
					mLVChatItems.setAdapter(mAdapter);
					if (mLVChatItems.getCount() > 1) {
						mLVChatItems.setSelection(mLVChatItems.getCount() - 1);
					}
				} else {
					mAdapter.notifyDataSetChanged();
					mLVChatItems.setSelection(0);
				}

				break;
			}

			// Returning false also lets the Handler's own handleMessage run, which has no override
			// here.
			return false;
		}
	});

	/**
	 * 隐藏键盘
	 */
	final void hideMsgIputKeyboard() {
		// Nothing is hidden when the window's soft input mode equals SOFT_INPUT_STATE_HIDDEN, or
		// when no view has focus, since the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputKeyBoard.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void initViews() {

		mContext = this;
		// Both values fall back to an empty string when the UserInfo preferences lack them.
		PreferenceStore mStore = new PreferenceStore(mContext, "UserInfo");
		myUid = mStore.getString("user_id", "");
		myName = mStore.getString("imsign", "");

		mLVChatItems = (ListView) findViewById(R.id.lv_chat_items);
		mETMsgInput = (EditText) findViewById(R.id.et_msg);
		mBtnSendMsg = (Button) findViewById(R.id.btn_send);
		mBtnSendMsg.setOnClickListener(this);

		Button mBtnBack = (Button) findViewById(R.id.xzbj_title_back);
		mBtnBack.setOnClickListener(this);

		inputKeyBoard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Returning false leaves the touch to the list, so scrolling still works after the
		// keyboard is hidden.
		mLVChatItems.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMsgIputKeyboard();
				return false;
			}
		});

		mLVChatItems.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:

					// 如果滚动到最顶部，该事件触发
					if (view.getFirstVisiblePosition() == 0 && isLoadMore) {
						curPage++;
						new GetMsgListThread(HxmActivity.this).start();
					}

					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		mHxmMsgEntityList = new ArrayList();

		// Without a network the fail message is posted directly, which still builds the adapter
		// around the placeholder entry.
		if (!AppUtils.isNetworkAvailable(mContext)) {
			mHandler.sendEmptyMessage(MSG_GET_MSGLIST_FAIL);
		} else {
			new GetMsgListThread(this).start();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xzbj);

		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	/**
	 * Empty text is ignored, and text flagged by isIllegalMessage or entered while offline is
	 * rejected with a toast. The time is kept in seconds, for example 1234567 ms becomes 1234.
	 */
	private void sendText(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (AppUtils.isIllegalMessage(text)) {
				Toast.makeText(mContext, mContext.getString(R.string.disable_msg), Toast.LENGTH_SHORT).show();
				return;
			}

			if (!AppUtils.isNetworkAvailable(mContext)) {
				AppUtils.showToast(this, R.string.network_disconnect_global);
				return;
			}

			HxmMsgEntity entity = new HxmMsgEntity();
			entity.msg = text;
			entity.sender = myName;
			entity.sendStatus = true;
			entity.time = System.currentTimeMillis() / 1000;
			new SendMsgThread(this, entity).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xzbj_title_back:
			finish();
			break;
		case R.id.btn_send:
			// The network is checked here and again in sendText, each with a different toast text.
			if (!AppUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, getString(R.string.network_disconnect),
						Toast.LENGTH_SHORT).show();
				return;
			}

			String message = mETMsgInput.getText().toString();
			sendText(message);
			break;
		}
	}


/**
 * 获取聊天内容
 */
static class GetMsgListThread extends Thread {

	final HxmActivity activity;

	 GetMsgListThread(final HxmActivity hxmActivity) {
		activity = hxmActivity;
	}

	@Override
	public void run() {
		super.run();

		try {
			// Example: 35 shown messages with sendStatus true, none matching the placeholder, give
			// a request for 55; a reply of 55 or more keeps isLoadMore true, while 40 sets it
			// false.
			int currentPageSize = getMaxPageSize();
			JSONObject reuslt = HttpDao.userMsgList(activity.myUid, "1",
					currentPageSize+ "");
			if (reuslt != null) {
				LogUtils.e("HxmActivity", "get user msg list result = "
						+ reuslt.toString());
				boolean isSuccess = reuslt.optBoolean("success");
				if (isSuccess) {
					// The entries are built apart from the shown list, which the UI thread replaces.
					ArrayList list = new ArrayList();
					JSONArray data = reuslt.getJSONArray("data");
					int length = data.length();
					for (int i = 0; i < length; i++) {
						JSONObject item = data.getJSONObject(i);
						HxmMsgEntity entity = new HxmMsgEntity();
						entity.msg = item.optString("mes_con");
						entity.sender = item.optString("mes_nickname");
						entity.sendStatus = true;
						// A mes_time that is not a number throws here, and the outer catch then
						// treats the whole fetch as failed.
						entity.time = Long.parseLong(item
								.optString("mes_time"));
						// Inserting at index 0 leaves the entries in the reverse of the server's
						// array order.
						list.add(0, entity);
					}

					if (length >= currentPageSize) {
						activity.isLoadMore = true;
					} else {
						activity.isLoadMore = false;
					}
					// 获取消息列表成功
					activity.mHandler.obtainMessage(MSG_GET_MSGLIST_SUCCESS, list).sendToTarget();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any failure, whether a null reply, success false or an exception, posts
		// MSG_GET_MSGLIST_FAIL only while curPage is 1; a failure after a scroll leaves the list
		// as it is.
		if (1 == activity.curPage) {
			// 获取消息列表失败
			activity.mHandler.sendEmptyMessage(MSG_GET_MSGLIST_FAIL);
		}
	}

	/**
	 * 获取最大的拉取条数
	 */
	private int getMaxPageSize() {
		int length = activity.mHxmMsgEntityList.size();
		int userMsgCount = 0;

		for (int i = 0; i < length; i++) {
			HxmMsgEntity entity = (HxmMsgEntity) activity.mHxmMsgEntityList.get(i);
			if (entity.sendStatus) {
				String noMsgContents = activity.mContext
						.getString(R.string.xiaomi_no_msg);
				String noMsgSender = activity.mContext
						.getString(R.string.xiaomi_name);
				// 占位的提示消息不计数
				if (noMsgContents.equals(entity.msg)
						|| noMsgSender.equals(entity.sender)) {
					continue;
				}

				userMsgCount++;
			}
		}

		return userMsgCount + 20;
	}

}

/**
 * 发送消息
 */
static class SendMsgThread extends Thread {

	HxmMsgEntity mHxmMsgEntity = null;

	final HxmActivity activity;

	public SendMsgThread(final HxmActivity hxmActivity,
			HxmMsgEntity entity) {
		activity = hxmActivity;
		mHxmMsgEntity = entity;
	}

	@Override
	public void run() {
		super.run();

		// The Bundle is built before the request so both outcomes carry the entity, though only
		// the success case reads it.
		Bundle data = new Bundle();
		data.putSerializable("entity", mHxmMsgEntity);
		try {
			// A null reply, success false or any exception falls through to the failure message
			// below.
			JSONObject result = HttpDao.userMsg(activity.myUid, mHxmMsgEntity.msg);
			if (result != null) {
				LogUtils.e("HxmActivity", "send user msg result = "
						+ result.toString());
				boolean isSuccess = result.optBoolean("success");
				if (isSuccess) {
					try {
						// 发送成功
						Message msg = activity.mHandler.obtainMessage(MSG_SEND_MSG_SUCCESS);
						msg.setData(data);
						activity.mHandler.sendMessage(msg);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 发送失败
		try {
			Message msg = activity.mHandler.obtainMessage(MSG_SEND_MSG_FAIL);
			msg.setData(data);
			activity.mHandler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
}
