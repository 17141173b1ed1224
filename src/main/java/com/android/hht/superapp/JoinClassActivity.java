/*
 * Lets the user join a class by number. The typed number is checked with
 * AppUtils.isInvalidClassNo, and if it is valid and the network is up, JoinClassAsyncTask sends it
 * along with the stored user id to HttpDao.joinClass. The parsed reply decides the outcome: a
 * "success" of "true" shows the server message, sets result code JION_CODE, broadcasts the
 * "add_class" action and finishes, while anything else shows the message and keeps the screen
 * open.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.parser.ResultParser;
import com.android.hht.superapp.net.HttpDao;

import java.util.HashMap;

import org.json.JSONObject;

public class JoinClassActivity extends RootActivity implements OnClickListener {

	/**
	 * Result code the join task passes to setResult when joining succeeds.
	 */
	private static final int JION_CODE = 500;

	private EditText join_class_name;
	String user_uid;
	Context mContext = null;
	/**
	 * Set by verifyClassNo before the task starts; the task reads it from its background thread,
	 * so it has to be assigned first.
	 */
	String joinClassName;

	private void initView() {

		Button back = (Button) findViewById(R.id.ixy_title_back);
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.IJoinClass);
		join_class_name = (EditText) findViewById(R.id.et_joinCalssName);
		Button btn = (Button) findViewById(R.id.btn_join_class);
		back.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ixy_title_back:

			finish();
			break;
		case R.id.btn_join_class:
			verifyClassNo();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_class);
		mContext = this;
		// Null when no user id is stored; it is passed unchanged to the request.
		user_uid = new PreferenceStore(mContext, "UserInfo").getString(
				"user_id", null);
		initView();
	}

	private void joinClassTask() {
		if (AppUtils.isNetworkAvailable(mContext)) {

			new JoinClassAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		} else {
			AppUtils.showToast(mContext,R.string.network_disconnect_global);
		}

	}

	private void verifyClassNo() {
		joinClassName = join_class_name.getText().toString();
		if (AppUtils.isInvalidClassNo(joinClassName)) {
			AppUtils.showToast(mContext, R.string.invaid_class_no);

		} else
			joinClassTask();
	}


static class JoinClassAsyncTask extends AsyncTask<Void, Void, HashMap> {

	
	final JoinClassActivity activity;

	JoinClassAsyncTask(JoinClassActivity joinclassactivity) {
		super();
	   activity = joinclassactivity;
	}

	@Override
	protected HashMap doInBackground(Void... params) {
		// The third argument is the fixed string "1". A null reply yields null, which
		// onPostExecute handles by only dismissing the loading dialog.
		JSONObject reslut = HttpDao.joinClass(activity.user_uid, activity.joinClassName,"1");
		if(reslut!=null){
			return ResultParser.parseResult(reslut);

		}
		return null;
	}

	@Override
	protected void onPostExecute(HashMap result) {
		AppUtils.dismissLoading();
		if (result != null) {
				// Both values are cast to String, so a non-string value under either key would
				// throw here.
				String success = (String)result.get("success");
				String message = (String)result.get("message");

				if ("true".equals(success)) {
					AppUtils.showToast(activity.mContext, message);
					// 加入班级成功的结果码
					activity.setResult(JION_CODE);

					// The result code is set and the broadcast sent before finish, so the caller
					// receives JION_CODE when this screen closes.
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
		// The dialog shown here is dismissed in onPostExecute on every outcome, including a null
		// result.
		AppUtils.showLoading(activity.mContext);
	}

}
}
