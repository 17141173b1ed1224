package com.android.hht.superapp;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class StartRecordClickListener implements View.OnClickListener {
	
	StartRecordClickListener(GroupPhoneActivity groupPhoneActivity) {
		activity = groupPhoneActivity;
	}

	/**
	 * The filename is copied into the record parameters before the class ID is checked, so it is
	 * set even when the check fails.
	 */
	public void onClick(View v) {
		activity.filename = activity.filenameEditText.getText().toString();
		activity.mRecordParam.setFilename(activity.filename);
		activity.tags = activity.tagEditText.getText().toString();
		activity.classId = activity.classEditText.getText().toString();
		Log.d("GroupPhoneActivity", "onClick classId " + activity.classId);
		// Only an empty class ID is caught here. A non-numeric value makes parseInt throw
		// NumberFormatException.
		if (activity.classId.equals("")) {
			Toast.makeText(activity.getApplicationContext(),
					"classID can not be empty", Toast.LENGTH_LONG).show();
		} else {
			activity.mRecordParam.setClassId(Integer.parseInt(activity.classId));
			activity.mRecordParam.setTransCode(activity.trancodeCheckBox
					.isChecked());
			activity.mRecordParam.setSreenShot(activity.screenshotCheckBox.isChecked());
			activity.mRecordParam.setWaterMark(activity.watermarkCheckBox
					.isChecked());
			activity.mHandler.sendEmptyMessage(262);
			activity.startOrientationListener();
			// The dialog is dismissed only on this branch, so it stays open for the user to fix an
			// empty class ID.
			activity.dialog.dismiss();
		}
	}
	
	final GroupPhoneActivity activity;

}
