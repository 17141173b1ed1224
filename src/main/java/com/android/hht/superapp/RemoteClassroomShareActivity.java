/*
 * Confirms that a remote classroom course was created or updated, and copies its invitation
 * details to the clipboard. initView reads the "entity" and "isEdit" extras, then showCourseInfo
 * fills the heading, name, speaker, time range and invitation code and wires the copy button.
 * Leaving through the top-bar back button or the hardware back key sets "isUpdateCourseList" in
 * the Session before finishing.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.entity.CourseInfoEntity;
import com.android.hht.superapp.util.Session;
import com.android.hht.superproject.util.AppUtils;

public class RemoteClassroomShareActivity extends RootActivity implements OnClickListener {

	private CourseInfoEntity courseInfoEntity = null;
	/**
	 * The "isEdit" extra picks the "updated" heading over the "created" one.
	 */
	private boolean bIsEdit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom_share);
		initView();
	}
	
	private void initView() {
		Button back = (Button) findViewById(R.id.btn_top_bar_left);
		TextView right = (TextView) findViewById(R.id.btn_top_bar_right);
		TextView topTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		topTitle.setText(R.string.remote_class_course_invite);
		right.setVisibility(View.INVISIBLE);
		back.setOnClickListener(this);

		Intent intent = getIntent();
		courseInfoEntity = (CourseInfoEntity) intent.getSerializableExtra("entity");
		bIsEdit = intent.getBooleanExtra("isEdit", false);
		// Without an entity the share button never gets a listener, so onClick cannot reach the
		// copy branch with a null entity.
		if (courseInfoEntity != null) {
			showCourseInfo(courseInfoEntity);
		}
	}
	
	private void showCourseInfo(CourseInfoEntity infoEntity) {
		TextView title = (TextView) findViewById(R.id.tv_course_share_title);
		TextView name = (TextView) findViewById(R.id.tv_course_report_content_title);
		TextView speaker = (TextView) findViewById(R.id.tv_course_report_content_speaker);
		TextView timeDate = (TextView) findViewById(R.id.tv_course_report_content_datetime);
		TextView courseNumber = (TextView) findViewById(R.id.tv_course_share_number);
		
		if (bIsEdit) {
			title.setText(getString(R.string.remote_course_update));
		} else {
			title.setText(getString(R.string.remote_course_created));
		}
		
		name.setText(infoEntity.title);
		speaker.setText(infoEntity.speaker);
		// Shows the date followed by the start-to-end range, for example date, a space, then start
		// "-" end.
		timeDate.setText(infoEntity.date + " " + infoEntity.startTime + "-" + infoEntity.endTime);
		courseNumber.setText(infoEntity.invitationCode);

		Button shareCourse = (Button) findViewById(R.id.btn_course_share);
		shareCourse.setOnClickListener(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Button button = (Button) findViewById(R.id.btn_top_bar_left);
			button.performClick();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_top_bar_left:
			Session.getSession().put("isUpdateCourseList", true);
			finish();
			break;
		case R.id.btn_course_share:
			// Builds four labelled lines (code, name, speaker, date with time range), each label
			// taken from resources, with no newline after the last.
			String shareKey = "";
			shareKey += getString(R.string.remote_course_share_number);
			shareKey += courseInfoEntity.invitationCode;
			shareKey += "\n";

			shareKey += getString(R.string.remote_course_share_name);
			shareKey += courseInfoEntity.title;
			shareKey += "\n";

			shareKey += getString(R.string.remote_course_share_speaker);
			shareKey += courseInfoEntity.speaker;
			shareKey += "\n";

			shareKey += getString(R.string.remote_course_share_time);
			shareKey += courseInfoEntity.date + " " + courseInfoEntity.startTime + "-" + courseInfoEntity.endTime;
			
			// Hands the text to AppUtils.copyText, and the toast then tells the user it was
			// copied.
			AppUtils.copyText(this, shareKey);
			
			Toast.makeText(this, getString(R.string.remote_course_copy_message), Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
}
