/*
 * Shows a group's members in two grids, teachers and parents, along with the group nickname and a
 * do-not-disturb switch. onCreate reads the IMGroupEntity extra, restores the switch from the
 * "GroupSettings" preferences and starts AsyncAccessTask. That task's background step clears and
 * refills listTeacher and listParent from HttpDao.getActiveusersbyclass, and onPostExecute then
 * sets the header counts and builds rows of four avatar slots. The two lists are filled on a
 * worker thread and later read on the UI thread by the grid builders, by click handlers that pass
 * them to other activities, and by onActivityResult. Each slot's tag holds a member uid, which the
 * click listeners and the nickname refresh read back.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.IMGroupEntity;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.CharacterParser;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.view.SwitchButton;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberActivity extends RootActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "ContactInfoActivity";
	
	Context mContext = null;
	private SwitchButton disturb = null;
	TextView tvTeacher = null;
	TextView tvParent = null;
	private TextView tvNickName = null;
	LinearLayout llContent = null;
	/**
	 * Slots per row; it must match the four contain_, icon_ and tv_iconname_ ids looked up in each
	 * inflated row, since the slot arrays are indexed up to this value.
	 */
	private static final int LINE_MAX_NUMBER = 4;
	/**
	 * Row limit for the parent grid only; with four slots per row it caps that grid at 16 entries.
	 * Teachers get as many rows as they need.
	 */
	private static final int MAX_ROWS = 4;
    LinearLayout llTeacher = null;
    LinearLayout llParent = null;
    
    IMGroupEntity entity = null;
	
	/**
	 * Filled by getMemberList on the worker thread and cleared at the start of each load; read on
	 * the UI thread after onPostExecute and passed whole in intents.
	 */
	ArrayList<IMGroupMemberEntity> listTeacher = new ArrayList<IMGroupMemberEntity>();
	ArrayList<IMGroupMemberEntity> listParent = new ArrayList<IMGroupMemberEntity>();
	
	BitmapUtils mBitmapUtils = null;
	
	/**
	 * Fetches the class's active users and splits them by class_role: "0" and "1" go to
	 * listTeacher, "3" goes to listParent with usertype set to the student's name plus the parents
	 * string, and any other role is dropped. Entries are appended, so callers must clear the lists
	 * first, as doInBackground does. Any exception, including a null result, is printed and
	 * swallowed, leaving whatever was added so far. Runs on the task's worker thread.
	 */
	final void getMemberList(String userid,String classid) {
		try {
			JSONObject result = HttpDao.getActiveusersbyclass(userid, classid);
			
			LogUtils.e(TAG, "wzp debug getActiveusersbyclass result = " + result);
			if (Boolean.valueOf(result.optBoolean("success"))) {
				JSONArray data = result.optJSONArray("data");
				if (data != null) {
					for (int index = 0; index < data.length(); index++) {
						JSONObject item = data.optJSONObject(index);
						if (item != null) {
							IMGroupMemberEntity entity = new IMGroupMemberEntity();
							entity.realname = item.optString("parentname");
							entity.nickname = item.optString("class_nick");
							entity.imsign = item.optString("imsign");
							entity.uid = item.optString("parent_uid");
							try {
								entity.avatar = item.optString("avatar");
							} catch (Exception e) {
								e.printStackTrace();
								entity.avatar = null;
							}
							String type = item.optString("class_role");
							if("0".equals(type) || "1".equals(type)) {
								listTeacher.add(entity);
							} else if("3".equals(type)) {
								String studentname = item.optString("studentname");
								entity.usertype = studentname + mContext.getResources().getString(R.string.parents);
								listParent.add(entity);
							}
						}
					}
					// Sorting is skipped below two entries, where the order cannot change.
					if (listTeacher.size() >= 2) {
						Collections.sort(listTeacher, new UsernameComparator());
					}
					if (listParent.size() >= 2) {
						Collections.sort(listParent, new UsernameComparator());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Orders members by the strings CharacterParser.getSelling returns for their nicknames,
	 * ignoring case. If that throws, the pair compares as equal (0).
	 */
	private class UsernameComparator implements Comparator<IMGroupMemberEntity> {

		@Override
		public int compare(IMGroupMemberEntity entity1, IMGroupMemberEntity entity2) {
			int result = 0;
			try {
				result = CharacterParser.getInstance().getSelling(entity1.nickname)
				    .compareToIgnoreCase(CharacterParser.getInstance().getSelling(entity2.nickname));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
	
	/**
	 * Loads the member lists off the UI thread behind a progress dialog, then fills the header
	 * counts and both grids; onPostExecute hides the progress and shows llContent whatever the
	 * outcome.
	 */
	private class AsyncAccessTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			AppUtils.showProgress(mContext);
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success = true;
			listTeacher.clear();
            listParent.clear();
			PreferenceStore store = new PreferenceStore(mContext, "UserInfo");
			String userid = store.getString("user_id", "");
			// With no stored user id no request is made, so both lists stay empty after the clear
			// above and the headers show zero members.
			if (TextUtils.isEmpty(userid)) {
				success = false;
			} else {
			    getMemberList(userid, entity.classID);
			}
			return success;
		}
		
		/**
		 * Builds teacher rows of LINE_MAX_NUMBER slots each, with no row limit. The row count
		 * rounds up: for size 10, lines = (10 + 3) / 4 = 3 and leftSize = 10 % 4 = 2, so the third
		 * row fills two slots and hides slots 2 and 3. When size is a multiple of four, leftSize
		 * is 0 and no slot is hidden.
		 */
		private void addTeacherView(int size) {
			// Clears earlier rows so a rebuild does not stack duplicates.
			llTeacher.removeAllViews();
			int lines = (size + LINE_MAX_NUMBER - 1) / LINE_MAX_NUMBER;
			int leftSize = size % LINE_MAX_NUMBER;
			int teacherIndex = 0;
			for (int index = 0; index < lines; index++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.im_view_contact_info_item, null);
				llTeacher.addView(view);
				
				LinearLayout[] llArray = new LinearLayout[] {
						(LinearLayout) view.findViewById(R.id.contain_first),
						(LinearLayout) view.findViewById(R.id.contain_second),
						(LinearLayout) view.findViewById(R.id.contain_third),
						(LinearLayout) view.findViewById(R.id.contain_fourth)
				};
				
				ImageView[] ivArray = new ImageView[] {
						(ImageView) view.findViewById(R.id.icon_first),
						(ImageView) view.findViewById(R.id.icon_second),
						(ImageView) view.findViewById(R.id.icon_third),
						(ImageView) view.findViewById(R.id.icon_fourth)
				};
				
				TextView[] tvArray = new TextView[] {
						(TextView) view.findViewById(R.id.tv_iconname_first),
						(TextView) view.findViewById(R.id.tv_iconname_second),
						(TextView) view.findViewById(R.id.tv_iconname_third),
						(TextView) view.findViewById(R.id.tv_iconname_fourth)
				};
				
				// INVISIBLE rather than GONE keeps the empty slots' space, so the last row's
				// filled slots line up with the columns above.
				if (index == lines - 1 && leftSize > 0) {
					for (int invisibleIndex = leftSize; invisibleIndex < LINE_MAX_NUMBER; invisibleIndex++) {
						llArray[invisibleIndex].setVisibility(View.INVISIBLE);
					}
				}
				
				for (int i = 0; i < LINE_MAX_NUMBER; i++) {
					// The uid tag is what the click listener and onActivityResult read back to
					// find this member.
					llArray[i].setTag(listTeacher.get(teacherIndex).uid);
					tvArray[i].setText(listTeacher.get(teacherIndex).nickname);
					
					if (!TextUtils.isEmpty(listTeacher.get(teacherIndex).avatar)) {
						mBitmapUtils.display(ivArray[i], listTeacher.get(teacherIndex).avatar, new BitmapLoadCallBack() {
							@Override
							public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
							}
							@Override
							public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap, BitmapDisplayConfig arg3,
									BitmapLoadFrom arg4) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								// The radius is half the shorter side; a 120 by 100 bitmap gives
								// 50.
								int radius = (width < height ? width : height) / 2;
								((ImageView)arg0).setImageBitmap(AppUtils.toRoundBitmap(bitmap, radius));
							}
						});
					}
					llArray[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String uid = (String) v.getTag();
							Intent intent = new Intent(mContext, ContactInfoActivity.class);
				    		intent.putExtra("uid", uid);
				    		intent.putExtra("usertype", "1");
				    		mContext.startActivity(intent);
						}
					});
					// Breaking after the last member stops the slot loop before listTeacher.get
					// would run past the end on a partly filled row.
					teacherIndex++;
					if (teacherIndex >= size) {
						break;
					}
					
				}
			}
		}
		
		/**
		 * Uses the same row layout as addTeacherView, but caps rows at MAX_ROWS. When capped,
		 * leftSize is forced to 0 so no slot of the last shown row is hidden. For 20 parents,
		 * lines = 5 becomes 4 and 16 slots are built.
		 */
		private void addParentView(int size) {
			llParent.removeAllViews();
			int lines = (size + LINE_MAX_NUMBER - 1) / LINE_MAX_NUMBER;
			int leftSize = size % LINE_MAX_NUMBER;
			int parentIndex = 0;
			if (lines > MAX_ROWS) {
				lines = MAX_ROWS;
				leftSize = 0;
			}
			for (int index = 0; index < lines; index++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.im_view_contact_info_item, null);
				llParent.addView(view);
				
				LinearLayout[] llArray = new LinearLayout[] {
						(LinearLayout) view.findViewById(R.id.contain_first),
						(LinearLayout) view.findViewById(R.id.contain_second),
						(LinearLayout) view.findViewById(R.id.contain_third),
						(LinearLayout) view.findViewById(R.id.contain_fourth)
				};
				
				ImageView[] ivArray = new ImageView[] {
						(ImageView) view.findViewById(R.id.icon_first),
						(ImageView) view.findViewById(R.id.icon_second),
						(ImageView) view.findViewById(R.id.icon_third),
						(ImageView) view.findViewById(R.id.icon_fourth)
				};
				
				TextView[] tvArray = new TextView[] {
						(TextView) view.findViewById(R.id.tv_iconname_first),
						(TextView) view.findViewById(R.id.tv_iconname_second),
						(TextView) view.findViewById(R.id.tv_iconname_third),
						(TextView) view.findViewById(R.id.tv_iconname_fourth)
				};
				
				if (index == lines - 1 && leftSize > 0) {
					for (int invisibleIndex = leftSize; invisibleIndex < LINE_MAX_NUMBER; invisibleIndex++) {
						llArray[invisibleIndex].setVisibility(View.INVISIBLE);
					}
				}
				
				for (int i = 0; i < LINE_MAX_NUMBER; i++) {
					llArray[i].setTag(listParent.get(parentIndex).uid);
					tvArray[i].setText(listParent.get(parentIndex).nickname);
					
					// With more than 16 parents, the 16th slot (index 15) skips the avatar
					// download, since the code below replaces its image with the more button.
					if (!TextUtils.isEmpty(listParent.get(parentIndex).avatar) && !(size > 16 && parentIndex == 15)) {
						mBitmapUtils.display(ivArray[i], listParent.get(parentIndex).avatar, new BitmapLoadCallBack() {
							@Override
							public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
							}
							@Override
							public void onLoadCompleted(View arg0, String arg1, Bitmap bitmap, BitmapDisplayConfig arg3,
									BitmapLoadFrom arg4) {
								int width = bitmap.getWidth();
								int height = bitmap.getHeight();
								int radius = (width < height ? width : height) / 2;
								((ImageView)arg0).setImageBitmap(AppUtils.toRoundBitmap(bitmap, radius));
							}
						});
					}
					
					// The tag is read at click time, so the "-1" written below, after this
					// listener is attached, still routes the click to GroupParentActivity with the
					// full list.
					llArray[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String uid = (String) v.getTag();
							if ("-1".equals(uid)) {
								Intent intent = new Intent(mContext, GroupParentActivity.class);
								intent.putExtra("list", listParent);
								mContext.startActivity(intent);
							} else {
								Intent intent = new Intent(mContext, ContactInfoActivity.class);
				    			intent.putExtra("uid", uid);
				    			intent.putExtra("usertype", "3");
				    			mContext.startActivity(intent);
							}
						}
					});
					parentIndex++;
					// With more than 16 parents the 16th slot becomes a "more" entry tagged "-1"
					if (size > 16 && parentIndex == 16) {
						llArray[i].setTag("-1");
						tvArray[i].setText(mContext.getString(R.string.more_please_click));
						ivArray[i].setImageResource(R.drawable.circle_more_button_selector);
					}
					// Stops at the last parent or at 16 slots, whichever comes first; with 16 or
					// fewer parents the "more" slot is never made.
					if (parentIndex >= size || parentIndex >= 16) {
						break;
					}
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			int teacherNumber = listTeacher.size();
			int parentNumber = listParent.size();
			tvTeacher.setText(String.format(mContext.getString(R.string.group_teacher_title), teacherNumber));
			tvParent.setText(String.format(mContext.getString(R.string.group_parent_title), parentNumber));
			// An empty list skips its builder, so that grid is left untouched.
			if (teacherNumber > 0) {
				addTeacherView(teacherNumber);
			}
			if (parentNumber > 0) {
				addParentView(parentNumber);
			}
			llContent.setVisibility(View.VISIBLE);
			AppUtils.hideProgress();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_activity_group_member);
		mContext = this;
		mBitmapUtils = new BitmapUtils(mContext);
		// Without this serialized entity the activity finishes at once and no load task is
		// started, though the views are still looked up first.
		entity = (IMGroupEntity) getIntent().getSerializableExtra("entity");
		disturb = (SwitchButton) findViewById(R.id.disturb_switch);
		llContent = (LinearLayout) findViewById(R.id.contact_info_content);
		tvTeacher = (TextView) findViewById(R.id.tv_teacher_number);
		tvParent = (TextView) findViewById(R.id.tv_parent_number);
		llTeacher = (LinearLayout) findViewById(R.id.ll_area_first);
        llParent = (LinearLayout) findViewById(R.id.ll_area_second);
		Button btnClose = (Button) findViewById(R.id.btn_top_left);
		btnClose.setOnClickListener(this);
		RelativeLayout rlDetail = (RelativeLayout) findViewById(R.id.rl_detail);
		rlDetail.setOnClickListener(this);
		RelativeLayout rlNickName = (RelativeLayout) findViewById(R.id.rl_nick_name);
		rlNickName.setOnClickListener(this);
		tvNickName = (TextView) findViewById(R.id.tv_nick_name);
		if (null == entity) {
			finish();
		} else {
			if (!TextUtils.isEmpty(entity.classNick)) {
				tvNickName.setText(entity.classNick);
			}
			PreferenceStore store = new PreferenceStore(mContext, "GroupSettings");
			// Do-not-disturb state is keyed by groupID in "GroupSettings" and defaults to on;
			// onCheckedChanged writes the same key. The listener is attached after setChecked, so
			// restoring the state does not write it back.
			disturb.setChecked(store.getBoolean(entity.groupID, true));
			disturb.setOnCheckedChangeListener(this);
			TextView title = (TextView) findViewById(R.id.tv_title);
			title.setText(entity.groupName);
			// The thread pool executor lets this load run alongside other AsyncTasks instead of
			// queueing on the default serial executor.
			new AsyncAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_top_left:
			finish();
			break;
		case R.id.rl_detail:
			Intent intent = new Intent(this, GroupSettingActivity.class);
			intent.putExtra("groupID", entity.groupID);
			// The lists are sent as they stand at click time, so before the load finishes they may
			// be empty or partly filled.
			intent.putExtra("teacher", listTeacher);
			intent.putExtra("parent", listParent);
			startActivity(intent);
			break;
		case R.id.rl_nick_name:
			Intent nickNmaeIntent = new Intent(this, GroupModifyNicknameActivity.class);
			nickNmaeIntent.putExtra("groupID", entity.groupID);
			nickNmaeIntent.putExtra("classID", entity.classID);
			nickNmaeIntent.putExtra("nickname", tvNickName.getText());
			// Request code 100 is the one onActivityResult checks before applying the new
			// nickname.
			startActivityForResult(nickNmaeIntent, 100);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode && 100 == requestCode) {
			if (data != null) {
				entity.classNick = data.getStringExtra("classnick");
				tvNickName.setText(entity.classNick);
				Bundle bundle = new Bundle();
				bundle.putString("classid", entity.classID);
				bundle.putString("classnick", entity.classNick);
				CallbackUtils.callCallback(CallbackBundleType.CALLBACK_MODIFY_GROUP_NICKNAME, bundle);
				int size = listTeacher.size();
				PreferenceStore preferenceStore = new PreferenceStore(mContext, "UserInfo");
				String userId = preferenceStore.getString("user_id", "");
				for(int i = 0; i < size; i ++) {
					if(userId.equals(listTeacher.get(i).uid)) {
						listTeacher.get(i).nickname = entity.classNick;
						break;
					}
				}
				// Rows are updated in place rather than rebuilt, so avatars already loaded stay
				// shown.
				int teachCount = llTeacher.getChildCount();
				for(int x = 0; x < teachCount; x ++) {
					View view = llTeacher.getChildAt(x);
					
					LinearLayout[] llArray = new LinearLayout[] {
							(LinearLayout) view.findViewById(R.id.contain_first),
							(LinearLayout) view.findViewById(R.id.contain_second),
							(LinearLayout) view.findViewById(R.id.contain_third),
							(LinearLayout) view.findViewById(R.id.contain_fourth)
					};
					
					TextView[] tvArray = new TextView[] {
							(TextView) view.findViewById(R.id.tv_iconname_first),
							(TextView) view.findViewById(R.id.tv_iconname_second),
							(TextView) view.findViewById(R.id.tv_iconname_third),
							(TextView) view.findViewById(R.id.tv_iconname_fourth)
					};
					for(int y = 0; y < LINE_MAX_NUMBER; y ++) {
						if(userId.equals((String) llArray[y].getTag())) {
							tvArray[y].setText(entity.classNick);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton v, boolean checked) {
		switch (v.getId()) {
		case R.id.disturb_switch:
			PreferenceStore store = new PreferenceStore(mContext, "GroupSettings");
			store.putBoolean(entity.groupID, checked);
			store.commit();
			break;

		default:
			break;
		}
	}
}
