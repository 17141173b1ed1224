/*
 * Downloads the current user's class groups and each group's members, sorts them by pinyin, and
 * writes every member row with a uid into the contacts database. The same lists can also back an
 * address list adapter. doInBackground calls getCategoryList before getFriendList because the
 * second reads each group's class_id from the first, and mFriendListEntity ends with one list per
 * group in the same order. onPreExecute clears both lists, and onPostExecute, getAdapter and
 * getAllFriends read them after the fetch. When a list view is given, a progress dialog covers the
 * work and an adapter is attached at the end.
 */
package com.android.hht.superapp.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.hht.superapp.MyApplication;
import com.android.hht.superapp.R;
import com.android.hht.superapp.adapter.IMAddressListAdapter;
import com.android.hht.superapp.db.ContactsDataDao;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.entity.IMContactsDBEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.CharacterParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.view.SuperPullRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存通讯录到DB
 */
public class SaveContactsTask extends AsyncTask<String, Void, Boolean> {
	private Context mContext = null;
	private SuperPullRefreshListView mLvData = null;

	/**
	 * Set only by onPostExecute or getAdapter; onPreExecute invalidates it when getAdapter already
	 * ran.
	 */
	private IMAddressListAdapter mAdapter = null;

	/**
	 * Group header rows (itemtype 0); the group at index i owns the member list at index i of
	 * mFriendListEntity.
	 */
	private ArrayList<IMAddressEntity> mCategoryListEntity = new ArrayList<IMAddressEntity>();
	/**
	 * Each inner list holds the teachers, then one divider row (itemtype 2), then the parents.
	 */
	private ArrayList<ArrayList<IMAddressEntity>> mFriendListEntity = new ArrayList<ArrayList<IMAddressEntity>>();

	public SaveContactsTask(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public SaveContactsTask(Context mContext, SuperPullRefreshListView lvData) {
		super();
		this.mContext = mContext;
		this.mLvData = lvData;
	}

	/**
	 * A null response or a missing "data" array leaves the list empty, with the exception only
	 * printed.
	 */
	private void getCategoryList(String user_id) {
		try {
			JSONObject resultJSONObject = HttpDao.getClassinfo(user_id, "1");
			if (Boolean.valueOf(resultJSONObject.optBoolean("success"))) {
				JSONArray dataJSONObjectArray = resultJSONObject.optJSONArray("data");
				if (dataJSONObjectArray != null) {
					for (int i = 0; i < dataJSONObjectArray.length(); ++i) {
						JSONObject dataAt = dataJSONObjectArray.optJSONObject(i);
						if (dataAt == null) {
							continue;
						}
						IMAddressEntity item = new IMAddressEntity();
						item.itemtype = 0;
						// Starts as the array index and is renumbered after sorting, so it always
						// equals the entry's position in the list.
						item.category = i;
						item.bIsOpen = false;

						item.group_id = dataAt.optString("group_id");
						item.class_id = dataAt.optString("class_id");
						item.strGroupName = dataAt.optString("class_name");
						item.onlineCount = 0;
						item.total = 0;

						mCategoryListEntity.add(item);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For example, if the second group sorts first, it moves to index 0 and its category
		// changes from 1 to 0.
		if (mCategoryListEntity.size() >= 2) {
			Collections.sort(mCategoryListEntity, new GroupComparator());

			for (int i = 0; i < mCategoryListEntity.size(); ++i) {
				mCategoryListEntity.get(i).category = i;
			}
		}
	}

	/**
	 * One list is added per group even when its request fails, so both lists keep equal length and
	 * matching indexes.
	 */
	private void getFriendList(String user_id) {
		for (int i = 0; i < mCategoryListEntity.size(); ++i) {
			ArrayList<IMAddressEntity> tmpList = new ArrayList<IMAddressEntity>();
			try {
				JSONObject resultJSONObject = HttpDao.getActiveusersbyclass(user_id,
						mCategoryListEntity.get(i).class_id);
				if (Boolean.valueOf(resultJSONObject.optBoolean("success"))) {
					JSONArray dataJSONObjectArray = resultJSONObject.optJSONArray("data");
					if (dataJSONObjectArray != null) {
						// Counts every returned entry, including null entries and roles other than
						// 0, 1 or 3, which never become rows.
						mCategoryListEntity.get(i).total = dataJSONObjectArray.length();

						ArrayList<IMAddressEntity> teachers = new ArrayList<IMAddressEntity>();
						ArrayList<IMAddressEntity> students = new ArrayList<IMAddressEntity>();

						for (int j = 0; j < dataJSONObjectArray.length(); ++j) {
							JSONObject dataAt = dataJSONObjectArray.optJSONObject(j);
							if (dataAt == null) {
								continue;
							}
							IMAddressEntity item = new IMAddressEntity();
							item.itemtype = 1;
							item.category = i;
							item.bIsOpen = false;

							item.strNickName = dataAt.optString("class_nick");
							item.strRealName = dataAt.optString("parentname");
							item.strIMSign = dataAt.optString("imsign");
							item.strPhoneNumber = dataAt.optString("mobile");
							item.uid = dataAt.optString("parent_uid");
							try {
								item.url = dataAt.optString("avatar");
							} catch (Exception e) {
								item.url = null;
								e.printStackTrace();
							}

							item.usertype = dataAt.optString("class_role");
							// Roles "0" and "1" both become teacher rows with usertype "1"; role
							// "3" becomes a parent row labelled with the student's name; any other
							// role is dropped.
							if ("0".equals(item.usertype)
									|| "1".equals(item.usertype)) {
								item.usertype = "1";
								item.strUserType = mContext.getResources().getString(R.string.used_teacher);
								teachers.add(item);
							} else if ("3".equals(item.usertype)) {
								item.usertype = "3";

								item.strUserType = dataAt.optString("studentname") + mContext.getResources().getString(R.string.used_parent);
								students.add(item);
							}
						}

						if (teachers.size() >= 2) {
							Collections.sort(teachers, new UsernameComparator());
						}
						if (students.size() >= 2) {
							Collections.sort(students, new UsernameComparator());
						}

						tmpList.addAll(teachers);

						// The divider is added even when one side or both are empty, so every
						// group that loaded has at least one row.
						IMAddressEntity divider = new IMAddressEntity();
						divider.itemtype = 2;
						divider.category = i;
						divider.bIsOpen = false;
						divider.strUserType = "10";
						tmpList.add(divider);

						tmpList.addAll(students);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Added outside the try so that a failed request still yields an empty list for this
			// group.
			mFriendListEntity.add(tmpList);
		}
	}

	/**
	 * 异步加载
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		PreferenceStore tmpPreferenceStore = new PreferenceStore(mContext, "UserInfo");
		String user_id = tmpPreferenceStore.getString("user_id", "");

		// Only an empty user id returns false; every other path returns true, even when nothing
		// loaded.
		if (TextUtils.isEmpty(user_id)) {
			return false;
		}

		// 1.获取分组
		getCategoryList(user_id);
		// 2.获取每个分组的好友
		getFriendList(user_id);

		// 3.保存所有好友
		if (!mCategoryListEntity.isEmpty() && !mFriendListEntity.isEmpty()) {
			// The table is cleared only when at least one group loaded, and it is then fully
			// replaced by the fresh rows.
			ContactsDataDao contactsDataDao = new ContactsDataDao(mContext, "contacts.db");
			contactsDataDao.clearTable();

			for (int i = 0; i < mCategoryListEntity.size(); ++i) {
				ArrayList<IMAddressEntity> friends = mFriendListEntity.get(i);
				for (int j = 0; j < friends.size(); ++j) {
					IMContactsDBEntity item = new IMContactsDBEntity();
					// Member rows get their uid from optString, which returns an empty string
					// rather than null for a missing key.
					if (friends.get(j).uid == null) {
						continue;
					}

					item.gid = mCategoryListEntity.get(i).group_id;
					item.cid = mCategoryListEntity.get(i).class_id;
					item.uid = friends.get(j).uid;
					item.realname = friends.get(j).strRealName;
					item.nickname = friends.get(j).strNickName;
					item.imsign = friends.get(j).strIMSign;
					item.usertype = friends.get(j).usertype;
					item.avatar = friends.get(j).url;
					// 保存单个
					contactsDataDao.insert(item);
				}
			}
			contactsDataDao.closeDb();

			// 缓存通讯录
			MyApplication.getInstance().loadIMContactsDB();
		}

		return true;
	}

	/**
	 * 
	 * 执行之前的操作
	 */
	protected void onPreExecute() {
		super.onPreExecute();
		// Only the list-view constructor shows a dialog; the other constructor refreshes the
		// database silently.
		if (mLvData != null) {
			AppUtils.showProgressDialog(mContext);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetInvalidated();
		}

		// Clearing here, before doInBackground runs, keeps results from being appended to lists
		// filled by an earlier call.
		mCategoryListEntity.clear();
		mFriendListEntity.clear();
	}

	/*** 在UI线程中执行 **/
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mLvData != null) {
			// The adapter wraps the same list objects, so it shows empty lists if nothing loaded.
			mAdapter = new IMAddressListAdapter(mContext, mCategoryListEntity, mFriendListEntity);
			mLvData.setAdapter(mAdapter);
			AppUtils.dismissProgressDialog();
		}
	}

	/**
	 * Returns null when either list is empty, so callers must check; otherwise it builds a new
	 * adapter over the current lists.
	 */
	public IMAddressListAdapter getAdapter(Context mContext) {
		if (mCategoryListEntity.size() == 0 || mFriendListEntity.size() == 0) {
			mAdapter = null;
		} else {
			mAdapter = new IMAddressListAdapter(mContext, mCategoryListEntity, mFriendListEntity);
		}

		return mAdapter;
	}

	/**
	 * Flattens all groups in order, including their divider rows.
	 */
	public ArrayList<IMAddressEntity> getAllFriends() {
		ArrayList<IMAddressEntity> result = new ArrayList<IMAddressEntity>();

		for (int i = 0; i < mFriendListEntity.size(); ++i) {
			ArrayList<IMAddressEntity> friends = mFriendListEntity.get(i);
			for (int j = 0; j < friends.size(); ++j) {
				result.add(friends.get(j));
			}
		}

		return result;
	}

	/**
	 * 按分组名拼音排序
	 */
	class GroupComparator implements Comparator<IMAddressEntity> {
		/**
		 * Compares the pinyin forms of group names ignoring case; any exception makes the pair
		 * compare equal.
		 */
		public int compare(IMAddressEntity o1, IMAddressEntity o2) {
			try {
				String Selling1 = CharacterParser.getInstance().getSelling(o1.strGroupName);
				String Selling2 = CharacterParser.getInstance().getSelling(o2.strGroupName);
				return Selling1.compareToIgnoreCase(Selling2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 0;
		}
	}

	/**
	 * 属性比较
	 */
	class UsernameComparator implements Comparator<IMAddressEntity> {
		/**
		 * Same ordering by nickname, applied separately to the teacher and parent lists.
		 */
		public int compare(IMAddressEntity o1, IMAddressEntity o2) {
			try {
				String Selling1 = CharacterParser.getInstance().getSelling(o1.strNickName);
				String Selling2 = CharacterParser.getInstance().getSelling(o2.strNickName);
				return Selling1.compareToIgnoreCase(Selling2);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return 0;
		}
	}
}
