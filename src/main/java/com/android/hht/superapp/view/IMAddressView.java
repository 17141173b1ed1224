package com.android.hht.superapp.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.hht.superapp.adapter.IMAddressListAdapter;
import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Address book page: the user's classes and, per class, its members, shown through
 * IMAddressListAdapter under a search field.
 */
public class IMAddressView {
	private Context mContext;
	private LinearLayout mView;
	private EditText searchEdit;
	private ListView listView;
	private ArrayList categoryList = new ArrayList();
	private ArrayList friendList = new ArrayList();

	public IMAddressView(Context context) {
		mContext = context;
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		searchEdit = new EditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.setCursorVisible(false);
		mView.addView(searchEdit);
		listView = new ListView(context);
		mView.addView(listView);
		new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public View getView() {
		return mView;
	}

	/** 回到通讯录时显示搜索框光标 */
	public void showCursor() {
		searchEdit.setCursorVisible(true);
		searchEdit.requestFocus();
	}

	class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			String uid = new PreferenceStore(mContext, "UserInfo").getString("user_id", null);
			JSONObject classes = HttpDao.getClassinfo(uid, "1");
			JSONArray data = classes == null ? null : classes.optJSONArray("data");
			for (int i = 0; data != null && i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				IMAddressEntity category = new IMAddressEntity();
				category.itemtype = 0;
				category.category = i;
				category.bIsOpen = false;
				category.class_id = item.optString("class_id");
				category.strGroupName = item.optString("class_name");
				categoryList.add(category);

				ArrayList members = new ArrayList();
				JSONObject users = HttpDao.getActiveusersbyclass(uid, category.class_id);
				JSONArray userData = users == null ? null : users.optJSONArray("data");
				for (int j = 0; userData != null && j < userData.length(); j++) {
					JSONObject u = userData.optJSONObject(j);
					IMAddressEntity member = new IMAddressEntity();
					member.itemtype = 1;
					member.category = i;
					member.strRealName = u.optString("parentname");
					member.strNickName = u.optString("class_nick");
					member.strIMSign = u.optString("imsign");
					member.strPhoneNumber = u.optString("mobile");
					member.uid = u.optString("parent_uid");
					member.url = u.optString("avatar");
					member.usertype = u.optString("class_role");
					members.add(member);
				}
				category.total = members.size();
				friendList.add(members);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			listView.setAdapter(new IMAddressListAdapter(mContext, categoryList, friendList));
		}
	}
}
