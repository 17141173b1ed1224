/*
 * Copies recording settings from the dialog's text fields and checkboxes into mRecordParam, posts
 * START_RECORD, then starts the orientation listener and closes the dialog. The owner, AvActivity
 * or GroupPhoneActivity, is chosen by constructor, and both paths run the same steps against that
 * owner's fields. The class ID must be non-empty and parse as an int. When it does not, a toast
 * appears, nothing is posted and the dialog stays open, but the filename, tags and raw classId
 * text have already been copied into the activity.
 */
package com.android.hht.superapp;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class StartRecordClickListener implements View.OnClickListener {
    private final AvActivity activity;

    StartRecordClickListener(final AvActivity activity) {
        this.activity = activity;
        groupActivity = null;
    }

    @Override
    public void onClick(final View v) {
        if (groupActivity != null) {
            onClick(groupActivity, v);
            return;
        }
        activity.filename = activity.filenameEditText.getText().toString();
        // The filename is set on mRecordParam before any validation, so a rejected class ID still
        // leaves the new filename in the parameters.
        activity.mRecordParam.setFilename(activity.filename);
        activity.tags = activity.tagEditText.getText().toString();
        activity.classId = activity.classEditText.getText().toString();
        Log.d("AvActivity",
                "onClick classId " + activity.classId);
        // Empty input is caught here so that it gets its own message; otherwise parseInt would
        // report it as not a number.
        if (activity.classId.equals("")) {
            Toast.makeText(activity.getApplicationContext(),
                    "classID can not be empty", Toast.LENGTH_LONG).show();
            return;
        }
        int parsedClassId;
        // Text beyond int range such as "3000000000", or decimals such as "1.5", throws
        // NumberFormatException and is rejected, while "-7" parses and is accepted.
        try {
            parsedClassId = Integer.parseInt(activity.classId);
        } catch (NumberFormatException e) {
            Toast.makeText(activity.getApplicationContext(),
                    "classID must be a number", Toast.LENGTH_LONG).show();
            return;
        }
        activity.mRecordParam.setClassId(parsedClassId);
        activity.mRecordParam.setTransCode(activity.trancodeCheckBox
                .isChecked());
        activity.mRecordParam.setSreenShot(activity.screenshotCheckBox
                .isChecked());
        activity.mRecordParam.setWaterMark(activity.watermarkCheckBox
                .isChecked());
        // Posted only after every parameter is set, so the handler for START_RECORD sees a complete
        // mRecordParam.
        activity.mHandler.sendEmptyMessage(AvActivity.START_RECORD);
        activity.startOrientationListener();
        activity.dialog.dismiss();
    }
	
	StartRecordClickListener(GroupPhoneActivity groupPhoneActivity) {
		activity = null;
		groupActivity = groupPhoneActivity;
	}

	private void onClick(GroupPhoneActivity activity, View v) {
		activity.filename = activity.filenameEditText.getText().toString();
		activity.mRecordParam.setFilename(activity.filename);
		activity.tags = activity.tagEditText.getText().toString();
		activity.classId = activity.classEditText.getText().toString();
		Log.d("GroupPhoneActivity", "onClick classId " + activity.classId);
		// An empty or non-numeric class ID shows a toast and leaves the dialog open.
		if (activity.classId.equals("")) {
			Toast.makeText(activity.getApplicationContext(),
					"classID can not be empty", Toast.LENGTH_LONG).show();
		} else {
			int parsedClassId;
			try {
				parsedClassId = Integer.parseInt(activity.classId);
			} catch (NumberFormatException e) {
				Toast.makeText(activity.getApplicationContext(),
						"classID must be a number", Toast.LENGTH_LONG).show();
				return;
			}
			activity.mRecordParam.setClassId(parsedClassId);
			activity.mRecordParam.setTransCode(activity.trancodeCheckBox
					.isChecked());
			activity.mRecordParam.setSreenShot(activity.screenshotCheckBox.isChecked());
			activity.mRecordParam.setWaterMark(activity.watermarkCheckBox
					.isChecked());
			// This path posts the GroupPhoneActivity constant to that activity's handler.
			activity.mHandler.sendEmptyMessage(GroupPhoneActivity.START_RECORD);
			activity.startOrientationListener();
			activity.dialog.dismiss();
		}
	}
	
	final GroupPhoneActivity groupActivity;

}
