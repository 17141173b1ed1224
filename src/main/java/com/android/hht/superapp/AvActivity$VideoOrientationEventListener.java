package com.android.hht.superapp;

import android.content.Context;
import android.view.OrientationEventListener;

import com.tencent.av.utils.PhoneStatusTools;

/**
 * Maps the device orientation to one of four rotation steps and pushes it to mQavsdkControl and
 * mRotationAngle.
 */
class AvActivity$VideoOrientationEventListener extends OrientationEventListener
    {
        final AvActivity activity;
        boolean mbIsTablet = false;
        /**
         * Any negative value is treated as 0 on the next real reading.
         */
        int mLastOrientation = -25;
        
        public AvActivity$VideoOrientationEventListener(AvActivity activity, Context context, int rate)
        {
            super(context, rate);
            this.activity = activity;
            mbIsTablet = PhoneStatusTools.isTablet(context);
        }   
        @Override
        public void onOrientationChanged(int orientation) 
        {
            if (orientation == ORIENTATION_UNKNOWN) {
                // Keeps the negative marker so that the next real reading is compared against 0.
                mLastOrientation = orientation;
                return;
            }

            if (mLastOrientation < 0) {
                mLastOrientation = 0;
            }

            // Readings within 20 degrees of the last applied one are ignored. For example, with
            // the last value at 0, a reading of 15 changes nothing.
            if (orientation - mLastOrientation < 20 && orientation - mLastOrientation > -20) {
                // 变化小于20度时忽略
                return;
            }
            // Tablets shift by 90 degrees and wrap into 0..359, so a reading of 30 becomes 300.
            if (mbIsTablet) {
                orientation = orientation - 90;
                if (orientation < 0) {
                    orientation += 360;
                }
            }
            mLastOrientation = orientation;

            // The bands are 45–134 → 90, 135–224 → 180, 225–314 → 270, and everything else → 0.
            if (orientation <= 314 && orientation >= 45) {
                if (orientation > 44 && orientation < 135) {
                    if (activity.mQavsdkControl != null) {
                        activity.mQavsdkControl.setRotation(90);
                    }
                    activity.mRotationAngle = 90;
                } else if (orientation > 134 && orientation < 225) {
                    if (activity.mQavsdkControl != null) {
                        activity.mQavsdkControl.setRotation(180);
                    }
                    activity.mRotationAngle = 180;
                } else {
                    if (activity.mQavsdkControl != null) {
                        activity.mQavsdkControl.setRotation(270);
                    }
                    activity.mRotationAngle = 270;
                }

            } else {
                if (activity.mQavsdkControl != null) {
                    activity.mQavsdkControl.setRotation(0);
                }
                activity.mRotationAngle = 0;
            }
        }
    }
