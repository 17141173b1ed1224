/*
 * Lets the user change their nickname within a class group. The group ID, class ID and current
 * nickname arrive as intent extras, and the current nickname is prefilled in an edit box that
 * shows a clear icon while it has text. Confirm checks the text: empty text shows a hint, and an
 * unchanged name finishes with RESULT_CANCELED. Otherwise AsyncAccessTask sends the name to the
 * server on a background thread. On success it also updates the group member name card, returns
 * the name as the "classnick" extra with RESULT_OK and finishes.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.tencent.TIMCallBack;
import com.tencent.TIMGroupManager;

public class GroupModifyNicknameActivity extends RootActivity implements View.OnClickListener, ConfirmListener {

	private static final String TAG = "GroupModifyNicknameActivity";

	Context mContext;

	String groupID = null;

	String classID = null;

	/**
	 * The nickname passed in at launch, kept unchanged so onClick can tell whether the user edited
	 * it.
	 */
	private String nickname = null;

	EditText nicknameEdit = null;

	/**
	 * Non-null only while the edit box has text, and the touch handler reads its intrinsic size to
	 * find the clear icon; null turns off the hit test.
	 */
	Drawable dRight = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_modify_nickname);
		mContext = this;
		initView();

	}

	private void initView() {
		groupID = getIntent().getStringExtra("groupID");
		classID = getIntent().getStringExtra("classID");
		nickname = getIntent().getStringExtra("nickname");
		// 返回Button
		Button back = (Button) findViewById(R.id.modify_nickname_btn_back);

		// 确定button
		TextView ok = (TextView) findViewById(R.id.header_bar_txt_right);

		// 标题
		TextView title = (TextView) findViewById(R.id.header_bar_title);

		title.setText(R.string.r_im_group_nick_name_modify);

		ok.setText(R.string.ac_confirm);
		ok.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		ok.setOnClickListener(this);

		// 昵称
		nicknameEdit = (EditText) findViewById(R.id.r_im_modify_nick_name);

		nicknameEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence seq, int start, int beforeCount, int count) {
				// do nothing
			}

			@Override
			public void onTextChanged(CharSequence seq, int start, int beforeCount, int count) {
				// 监听文本框内容变化，有内容时显示右侧清除图标
				String content = nicknameEdit.getText().toString();

				// When the text is emptied the icon is removed and dRight is cleared, so a touch
				// near the right edge goes back to normal text editing.
				if (TextUtils.isEmpty(content) || content.length() == 0) {
					nicknameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					dRight = null;
				} else {
					nicknameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.login_close, 0);
					dRight = mContext.getResources().getDrawable(R.drawable.login_close);
				}
			}
		});

		nicknameEdit.setOnTouchListener(new View.OnTouchListener() {

			// 检查右侧图标是否被单击
			private boolean isCheckRight(View v, MotionEvent event) {
				boolean checkOk = false;
				// 控件空指针校验
				if (dRight != null) {
					int eventX = (int) event.getX();
					int eventY = (int) event.getY();

					int right = v.getPaddingRight();
					int bottom = v.getPaddingBottom();

					int iconWidth = dRight.getIntrinsicWidth();
					int iconHeight = dRight.getIntrinsicHeight();

					// The hit box is the icon-sized area inside the right and bottom padding; for
					// example, width 300, right padding 10 and icon width 24 accept x from 266 to
					// 290.
					if (eventX >= (v.getWidth() - right - iconWidth) && eventX <= (v.getWidth() - right)
							&& eventY >= (v.getHeight() - bottom - iconHeight)
							&& eventY <= (v.getHeight() - bottom)) {
						checkOk = true;
					}
				}
				return checkOk;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				// A press that starts on the icon is consumed, and the text is cleared only on the
				// release, so both the press and the release must land on the icon.
				case MotionEvent.ACTION_DOWN:
					if (isCheckRight(v, event)) {
						result = true;
					}

					break;
				case MotionEvent.ACTION_UP:
					if (isCheckRight(v, event)) {
						nicknameEdit.setText("");
						result = true;
					}

					break;
				default:
					break;
				}
				return result;
			}
		});

		// Setting the text fires onTextChanged, so a non-empty initial name shows the clear icon
		// at once; the selection then puts the cursor after the last character.
		nicknameEdit.setText(nickname);
		nicknameEdit.setSelection(nickname.length());
	}

	/**
	 * A background request that saves the new class nickname, holding the activity so it can show
	 * progress, read its IDs and finish it with a result.
	 */
	static class AsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		final GroupModifyNicknameActivity activity;

		String classnick = "";

		public AsyncAccessTask(GroupModifyNicknameActivity activity, String classnick) {
			this.activity = activity;
			this.classnick = classnick;
		}

		@Override
		protected void onPreExecute() {
			AppUtils.showProgressDialog(activity.mContext);
		}

		@Override
		protected Boolean doInBackground(Void... args) {
			// The user ID comes from the "UserInfo" preferences; if it is empty the task returns
			// false without sending any request.
			PreferenceStore userStorage = new PreferenceStore(activity.mContext, "UserInfo");
			String userID = userStorage.getString("user_id", "");
			boolean retVal = false;
			if (TextUtils.isEmpty(userID)) {
				return retVal;
			}
			try {
				JSONObject jsonResult = null;
				String role = "1";
				jsonResult = HttpDao.modifyClassNick(userID, role, activity.classID, classnick);
				// optBoolean yields false when "success" is missing, and any exception, including
				// one from a null response, is caught, so every failure reaches onPostExecute as
				// false.
				retVal = jsonResult.optBoolean("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			AppUtils.dismissProgressDialog();
			// The name card update runs asynchronously and its callbacks only log, so the toast
			// and finish happen without waiting for it or depending on its outcome.
			if (result.booleanValue()) {
				// 读取用户的信息
				PreferenceStore userStorage = new PreferenceStore(activity.mContext, "UserInfo");
				String userID = userStorage.getString("user_id", "");
				String userSig = userStorage.getString("imsign", "");
				// The member ID joins the user ID, the stored "imsign" value and "1" with
				// underscores; for example, "u1" and "s9" give "u1_s9_1".
				String managerID = userID + "_" + userSig + "_" + "1";
				TIMGroupManager.getInstance().modifyGroupMemberInfoSetNameCard(activity.groupID, managerID, classnick,
						new TIMCallBack() {
							@Override
							public void onError(int code, String desc) {
								LogUtils.e(TAG, "set name card failed, code: " + code + "|descr: " + desc);
							}

							@Override
							public void onSuccess() {
								LogUtils.e(TAG, "set name card succ");
							}
						});

				Toast.makeText(activity.mContext,
						activity.mContext.getString(R.string.r_im_group_nick_name_modify_succ), Toast.LENGTH_SHORT)
						.show();
				AppUtils.hideSoftInput(activity);
				Intent intent = new Intent();
				intent.putExtra("classnick", classnick);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			} else {
				Toast.makeText(activity.mContext,
						activity.mContext.getString(R.string.r_im_group_nick_name_modify_fail), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A back key press is routed through the back button's click, so the hardware key also
		// hides the keyboard and returns RESULT_CANCELED; the key release goes to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Button back = (Button) findViewById(R.id.modify_nickname_btn_back);
			back.performClick();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_nickname_btn_back:
			AppUtils.hideSoftInput(this);
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.header_bar_txt_right:
			// This local variable shadows the field, and the field (this.nickname) still holds the
			// original name for the comparison below.
			String nickname = nicknameEdit.getText().toString();
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(this, getString(R.string.r_im_group_nick_msg), Toast.LENGTH_SHORT).show();
				break;
			}
			// Saving the same name again skips the request and leaves as if cancelled.
			if (nickname.equals(this.nickname)) {
				AppUtils.hideSoftInput(this);
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			}
			// The thread pool executor lets this task run alongside other AsyncTasks rather than
			// waiting in the default serial queue.
			new AsyncAccessTask(this, nickname).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			break;
		}
	}

	@Override
	public void dialogConfrim() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
}
