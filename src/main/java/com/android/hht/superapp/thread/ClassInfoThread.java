/*
 * Loads a user's class list off the main thread and hands it to a listener. run() starts an
 * AsyncTask on the shared thread pool with uid and type. onPostExecute calls the listener on the
 * main thread, so it must be set before the task ends. Status turns true once the response passes
 * isResultOk, before the entries are parsed.
 */
package com.android.hht.superapp.thread;

import android.os.AsyncTask;

import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClassInfoThread {
	private String uid = null;
	private String type = null;
	/**
	 * Shared by every run of this object, so a second run appends to the entries of the first.
	 */
	List datas = new ArrayList();
	
	onClassInfoListener listener = null;
	 
	
	public ClassInfoThread() {}
	public ClassInfoThread(String uid, String type) {
		this.uid = uid;
		this.type = type;
	}
	
	public void run() {		
		ClassInfoAsyncTask asyncTask = new ClassInfoAsyncTask();
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{uid, type});
	}
	
	public void setOnClassInfoListener(onClassInfoListener listener) {
		this.listener = listener;
	}

	public interface onClassInfoListener {
		public void onClassInfo(boolean status, List datas);
	}

	class ClassInfoAsyncTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean status = false;
			try {
				// params[0] is uid and params[1] is type, in the order run() passes them.
				JSONObject info = HttpDao.getClassinfo(params[0], params[1]);
				// An exception while parsing leaves status as it was, so a failure after
				// isResultOk still reports true with the entries added so far.
				if(null != info && JsonResultParser.isResultOk(info)) {
					status = true;
					JSONArray jsonArray = info.getJSONArray("data");
					if(null != jsonArray){
						for(int index=0; index<jsonArray.length(); ++index){
							JSONObject tmpObject = jsonArray.getJSONObject(index);
							ClassInfo data = new ClassInfo(tmpObject.getString("uid"),
									tmpObject.getString("class_id"),tmpObject.getString("class_name"),
									tmpObject.getString("class_years"),tmpObject.getString("school_id"),
									tmpObject.getString("s_name"));	
							datas.add(data);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return status;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			
			// A failed run gives the listener a null list rather than an empty one.
			if(true == result) {
				listener.onClassInfo(true,datas);
			}else {
				listener.onClassInfo(false,null);
			}
			super.onPostExecute(result);
		}
	}
}
