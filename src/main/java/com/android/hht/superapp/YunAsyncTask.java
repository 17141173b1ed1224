/*
 * Loads the children of a tapped cloud folder for SearchActivity and shows them in its file list.
 * The background step calls HttpDao.getSon with the user id and folder id. A non-empty result is
 * held in pendingList until onPostExecute copies it into mDatas on the main thread; a JSON error
 * or empty result leaves the list unchanged.
 */
package com.android.hht.superapp;

import android.os.AsyncTask;

import com.android.hht.superapp.adapter.FileListAdapter;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;

import java.util.List;

import org.json.JSONException;

class YunAsyncTask extends AsyncTask<String, Void, Boolean> {

	final SearchActivity activity;
	
	/**
	 * True only when the request returned at least one child; a JSONException leaves it false.
	 */
	boolean flag = false;
	private List pendingList = null;
	YunAsyncTask(SearchActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		List sonList = null;
			try {
				sonList = HttpDao.getSon(params[0], params[1]);
				if(sonList!=null && sonList.size()>0){
					flag = true;
					// mDatas is assigned directly only when it is still null; otherwise the
					// existing list is kept, so an adapter already built over it still shows the
					// new rows after the refill.
					if(activity.mDatas==null){
						 activity.mDatas=sonList;
					}else{
						  // The list contents are replaced in onPostExecute on the main thread,
						  // right before the adapter is notified.
						  pendingList = sonList;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		AppUtils.dismissProgressDialog();
		if(result){
			if(pendingList!=null){
				activity.mDatas.clear();
				activity.mDatas.addAll(pendingList);
			}
			if(activity.mDatas!=null && activity.mDatas.size()>0){
				if(activity.nativeAdapter==null){
				
					activity.nativeAdapter=new FileListAdapter(activity, activity.mDatas, true);
					activity.showLV.setAdapter(activity.nativeAdapter);
				}else{
					activity.nativeAdapter.notifyDataSetChanged();
				}
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		
		AppUtils.showProgressDialog(activity);
		super.onPreExecute();
	}

	

}
