package com.android.hht.superapp;

import android.content.Intent;
import android.os.AsyncTask;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.parser.ResultParser;
import com.android.hht.superproject.util.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

class JoinClassActivity$JoinClassAsyncTask extends AsyncTask<Void, Void, HashMap> {

	
	final JoinClassActivity activity;

	JoinClassActivity$JoinClassAsyncTask(JoinClassActivity joinclassactivity) {
		super();
	   activity = joinclassactivity;
	}

	@Override
	protected HashMap doInBackground(Void... params) {
		// Runs off the main thread, so no views are touched here.
		JSONObject reslut = HttpDao.joinClass(activity.user_uid, activity.joinClassName,"1");
		if(reslut!=null){
			HashMap record = ResultParser.parseResult(reslut);
			return record;

		}
		// No response gives null. onPostExecute then only dismisses the loading dialog.
		return null;
	}

	@Override
	protected void onPostExecute(HashMap result) {
		AppUtils.dismissLoading();
		if (result != null) {
				// Both values are cast to String, and success must be exactly the text "true".
				String success = (String)result.get("success");
				String message = (String)result.get("message");

				if ("true".equals(success)) {
					AppUtils.showToast(activity.mContext, message);
					// 加入班级成功的结果码
					activity.setResult(500);

					// The broadcast and the result are set before finish so they still go out.
					Intent intent = new Intent("add_class");
					activity.sendBroadcast(intent);
					activity.finish();
				} else {
					AppUtils.showToast(activity.mContext, message);
				}
		}

	}

	@Override
	protected void onPreExecute() {
		AppUtils.showLoading(activity.mContext);
	}

}
