/*
 * Maps sensor orientation in degrees to one of four rotations, stores it in the activity's
 * mRotationAngle and, when the AV control exists, passes it to setRotation.
 */
package com.android.hht.superapp;

import android.content.Context;
import android.view.OrientationEventListener;

import com.tencent.av.utils.PhoneStatusTools;

class VideoOrientationEventListener extends OrientationEventListener {
	final GroupPhoneActivity activity;

	public VideoOrientationEventListener(GroupPhoneActivity groupPhoneActivity, Context listenerContext, int rate) {
		super(listenerContext, rate);
		activity = groupPhoneActivity;
		mbIsTablet = PhoneStatusTools.isTablet(listenerContext);
	}

	boolean mbIsTablet = false;
	int mLastOrientation = -25;
	@Override
	public void onOrientationChanged(int orientation) {
		// The unknown-orientation value is stored so that the next real reading is compared
		// against 0.
		if (orientation == ORIENTATION_UNKNOWN) {
			mLastOrientation = orientation;
			return;
		}
		if (mLastOrientation < 0) {
			mLastOrientation = 0;
		}
		// Only a change of at least 20 degrees either way is acted on; for example, with 30 last
		// accepted, 45 is ignored and 50 is applied.
		if ((orientation - mLastOrientation >= 20) || (orientation - mLastOrientation <= -20)) {
			if (mbIsTablet) {
				// On a tablet the reading is shifted back by 90 degrees, for example 30 becomes
				// -60 and then 300, which falls in the 270 band; the shifted value is what gets
				// stored as the last orientation.
				orientation -= 90;
				if (orientation < 0) {
					orientation += 360;
				}
			}
			mLastOrientation = orientation;
			// The bands are over 314 or under 45 for 0, 45 to 134 for 90, and 135 to 224 for 180,
			// with 225 to 314 falling through to 270.
			if ((orientation > 314) || (orientation < 45)) {
				if (activity.mQavsdkControl != null) {
					activity.mQavsdkControl.setRotation(0);
				}
				activity.mRotationAngle = 0;
				return;
			}
			if ((orientation > 44) && (orientation < 135)) {
				if (activity.mQavsdkControl != null) {
					activity.mQavsdkControl.setRotation(90);
				}
				activity.mRotationAngle = 90;

				return;
			}
			if ((orientation > 134) && (orientation < 225)) {
				if (activity.mQavsdkControl != null) {
					activity.mQavsdkControl.setRotation(180);
				}
				activity.mRotationAngle = 180;
				return;
			}
			if (activity.mQavsdkControl != null) {
				activity.mQavsdkControl.setRotation(270);
			}
			activity.mRotationAngle = 270;

		}

	}
}
