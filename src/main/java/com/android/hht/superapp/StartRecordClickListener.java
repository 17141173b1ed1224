package com.android.hht.superapp;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

class StartRecordClickListener implements View.OnClickListener {
    private final AvActivity activity;

    StartRecordClickListener(final AvActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the dialog fields into mRecordParam before anything else reads it.
     */
    @Override
    public void onClick(final View v) {
        activity.filename = activity.filenameEditText.getText().toString();
        activity.mRecordParam.setFilename(activity.filename);
        activity.tags = activity.tagEditText.getText().toString();
        activity.classId = activity.classEditText.getText().toString();
        Log.d("AvActivity",
                "onClick classId " + activity.classId);
        // An empty class ID shows a toast and returns before dismissing, so the dialog stays open
        // for correction.
        if (activity.classId.equals("")) {
            Toast.makeText(activity.getApplicationContext(),
                    "classID can not be empty", Toast.LENGTH_LONG).show();
            return;
        }
        activity.mRecordParam.setClassId(Integer.parseInt(activity.classId));
        activity.mRecordParam.setTransCode(activity.trancodeCheckBox
                .isChecked());
        activity.mRecordParam.setSreenShot(activity.screenshotCheckBox
                .isChecked());
        activity.mRecordParam.setWaterMark(activity.watermarkCheckBox
                .isChecked());
        // Posted only after every parameter is set, so the handler for 262 sees a complete
        // mRecordParam.
        activity.mHandler.sendEmptyMessage(262);
        activity.startOrientationListener();
        activity.dialog.dismiss();
    }
}
