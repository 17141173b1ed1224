package com.android.hht.superapp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

/**
 * Turns handler codes into UI work; unknown codes are ignored, and false is always returned.
 */
class AvHandlerCallback implements Handler.Callback {
    private final AvActivity activity;

    AvHandlerCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 257:
                activity.updateWallTime();
                break;
            case 263:
                activity.onCloseVideo();
                break;
            case 259:
                activity.updateMemberView();
                break;
            case 264:
                activity.getMemberInfo();
                break;
            // 260 arrives after the exit message attempt, whether it succeeded or failed.
            case 260:
                activity.sendCloseMsg();
                break;
            // 261 follows every text send attempt and closes the video just as 263 does.
            case 261:
                activity.onCloseVideo();
                break;
            case 1:
                Toast.makeText(activity.getBaseContext(), "消息太长，发送失败",
                        Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(activity.getBaseContext(), "对方账号不存在或未登陆过！",
                        Toast.LENGTH_SHORT).show();
                break;
            // Shows the count stored by the like request; the heart animation runs only when the
            // flag is now 1.
            case 265:
                activity.mPraiseNum.setText("" + activity.mCourseInfoEntity.cm_likes);

                if (1 == activity.mCourseInfoEntity.crm_like_it) {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_dianzan, 0, 0);
                    // The heart starts from the counter's top-left corner, in the parent's
                    // coordinates.
                    int startx = activity.mPraiseNum.getLeft();

                    int starty = activity.mPraiseNum.getTop();
                    activity.mPeriscopeLayout.setStartPoint(startx, starty);
                    activity.mPeriscopeLayout.addHeart();
                } else {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_dianzan_non, 0, 0);

                }
                break;
            case 266:
                activity.mTopBar.setVisibility(View.GONE);
                break;

            case 267:
                activity.mRaiseHand.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_shouzhi_non, 0, 0);
                activity.mRaiseHand.setText(activity.mContext.getString(R.string.raise_hand_already));
                // Clearing the listener makes raising a hand a one-time action.
                activity.mRaiseHand.setOnClickListener(null);
                break;
        }
        return false;
    }
}
