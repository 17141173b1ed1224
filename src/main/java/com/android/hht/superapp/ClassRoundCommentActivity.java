/*
 * Lets the user write a comment on one class-round entry and post it. onCreate reads a serialized
 * TeacherRoundEntity from the launching intent. The send button trims the text and rejects it if
 * it is empty or there is no network; otherwise it starts CommnetAsyncTask with the text. The task
 * reads the user id from the "UserInfo" preferences and posts it with the entity id through
 * HttpDao.classComment. On a "true" success it sets RESULT_OK, raises the "isUpdateClassList"
 * session flag and closes the screen.
 */
package com.android.hht.superapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.HashMap;

import org.json.JSONObject;

public class ClassRoundCommentActivity extends Activity implements View.OnClickListener {

	private EditText contentEdit;
	TeacherRoundEntity entity;
	/**
	 * Static task holding an explicit activity reference; doInBackground reads activity.entity, so
	 * the entity must already be set, which onCreate does before any click can arrive.
	 */
	static class CommnetAsyncTask extends AsyncTask<String, Integer, HashMap> {
		final ClassRoundCommentActivity activity;
		CommnetAsyncTask(ClassRoundCommentActivity activity) {
			this.activity = activity;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			AppUtils.showProgressDialog(activity);
		}
		@Override
		protected HashMap doInBackground(String... params) {
			PreferenceStore store = new PreferenceStore(activity,
					"UserInfo");
			String uid = store.getString("user_id", null);
			String classId = activity.entity.id;
			// params[0] is the trimmed text that executeTask passed to execute.
			JSONObject object = HttpDao.classComment(uid, classId, params[0], null);
			if(object != null) {
				return JsonResultParser.parseToMap(object);
			}
			return null;
		}
		@Override
		protected void onPostExecute(HashMap result) {
			super.onPostExecute(result);
			AppUtils.dismissProgressDialog();
			// A null map means HttpDao returned no JSON, so only the generic failure toast is
			// shown.
			if(result == null) {
				AppUtils.showToast(activity, R.string.submit_teacher_work_fail);
			}else{
				
				// Success is compared as the string "true", and the server message is shown
				// whether or not it succeeded; the result code and list-refresh flag are set only
				// on success.
				String success = (String) result.get("success");
				String msg = (String) result.get("message");
				AppUtils.showToastMessage(activity, msg);
				if("true".equals(success)) {
					activity.setResult(Activity.RESULT_OK);
					Session.getSession().put("isUpdateClassList", true);
					activity.finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_round_comment);
		entity = (TeacherRoundEntity) getIntent().getSerializableExtra("entity");
		initView();
	}

	private void initView() {
		Button btnBack = (Button) findViewById(R.id.btn_back);
		TextView btnRight = (TextView) findViewById(R.id.btn_right_name);
		TextView center = (TextView)findViewById(R.id.tv_center_name);
		contentEdit = (EditText) findViewById(R.id.et_content);
		center.setText(R.string.class_round_comment);
		btnRight.setText(R.string.send);
		btnRight.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_right_name:
			executeTask();
			break;

		default:
			break;
		}
	}

	private void executeTask() {
		// Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and triggers
		// the hint toast.
		String content = contentEdit.getText().toString().trim();
		if(TextUtils.isEmpty(content)) {
			AppUtils.showToast(this, R.string.plz_input_comment_content);
			return;
		}
		if(AppUtils.isNetworkAvailable(this)) {
			new CommnetAsyncTask(this).execute(content);
		}else{
			AppUtils.showToast(this, R.string.is_net_not_available);
		}
	}
}
