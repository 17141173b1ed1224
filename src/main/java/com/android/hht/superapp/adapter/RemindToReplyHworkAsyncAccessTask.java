/*
 * Sends a homework reminder request for one wkc_id off the main thread, using the user id stored
 * in preferences. It shows a short confirmation toast on the main thread when the server reports
 * success. A null response, or a missing or non-boolean success field, counts as failure, and
 * failure shows nothing.
 */
package com.android.hht.superapp.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

class RemindToReplyHworkAsyncAccessTask extends AsyncTask<Void, Void,Boolean> {
	final HomeWorkAdapter homeWorkAdapter;
	
	String wkc_id=null;

	public RemindToReplyHworkAsyncAccessTask(HomeWorkAdapter homeWorkAdapter,String wkc_id) {
		super();
		this.homeWorkAdapter = homeWorkAdapter;
		this.wkc_id =wkc_id;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		PreferenceStore preferenceStore = new PreferenceStore(
				homeWorkAdapter.mContext, "UserInfo");
		// The user id is read from the "user_id" key of the "UserInfo" preferences and is null if
		// that key is absent.
		String userId = preferenceStore.getString("user_id", null);
		JSONObject jsondata =HttpDao.remindToReplyHwork(userId,wkc_id);
		if (jsondata == null) {

		return false;
		}
		// optBoolean yields false when the key is absent or not a boolean, and the string round
		// trip returns the same value.
		String success =  jsondata.optBoolean("success") +"";
		return Boolean.parseBoolean(success);
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			Toast.makeText(homeWorkAdapter.mContext,homeWorkAdapter.mContext.getString(R.string.work_submit_remind_message), Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
}
