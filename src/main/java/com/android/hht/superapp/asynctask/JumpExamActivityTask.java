/*
 * Fetches a homework code for the stored user on a background thread, then on the UI thread opens
 * ExamActivity with that code, the constructor's uri and the isWork flag. A progress dialog is
 * shown in onPreExecute and dismissed in onPostExecute. The code field is written in
 * doInBackground and read in onPostExecute, so the exam screen opens only after a successful
 * fetch.
 */
package com.android.hht.superapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.android.hht.superapp.ExamActivity;
import com.android.hht.superapp.HomePageActivity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

/**
 * 启动考试,做作业
 */
public class JumpExamActivityTask extends AsyncTask<String, Void, Boolean> {
	private Context mContext = null; // 上下文
	private String uri = ""; // 考试和作业的uri
	/**
	 * Stays empty unless the response's "success" is true; it is then filled with the response's
	 * "data" string.
	 */
	private String code = ""; // 考试和作业的code
	private boolean isWork;

	public JumpExamActivityTask(Context context, String uri, boolean isWork) {
		super();
		this.mContext = context;
		this.uri = uri;
		this.isWork = isWork;
	}

	/**
	 * 异步加载
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// The result is false for a null response, a false or missing "success" (optBoolean
		// defaults to false), or any exception.
		boolean bRet = false;
		try {
			PreferenceStore settings = new PreferenceStore(mContext, "UserInfo");
			String uid = settings.getString("user_id", "");
			JSONObject result = HttpDao.getHworkCode(uid);
			if (result == null) {
				bRet = false;
			} else {
				bRet = result.optBoolean("success");
				if (!bRet) {
					return bRet;
				}
				code = result.optString("data");
			}
		} catch (Exception e) {
			bRet = false;
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * 
	 * 执行之前的操作
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AppUtils.showProgressDialog(mContext);
	}

	/*** 在UI线程中执行 **/
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		AppUtils.dismissProgressDialog();
		// 如果是首页,跳到考试界面就要关闭首页
		if (result && mContext instanceof HomePageActivity) {
			((HomePageActivity) mContext).finish();
		}

		// The launch requires mContext to be an Activity, otherwise the cast below throws
		// ClassCastException.
		if (result) {
			Intent intent = new Intent(mContext, ExamActivity.class);
			// The page url comes from a constant; only uri, code and isWork vary per task.
			intent.putExtra("url", com.android.hht.superapp.util.SuperConstants.HOMEWORK_PAGE_URL);
			intent.putExtra("uri", uri);
			intent.putExtra("code", code);
			intent.putExtra("isWork", isWork);
			((Activity) mContext).startActivity(intent);
		}
	}

}
