/*
 * Turns messages posted to the activity's handler into work on the activity. Timers, IM callbacks
 * and runnables post a `what` code, and this callback either calls the matching activity method or
 * updates views itself. Because it is a Handler.Callback, it runs on the thread that owns the
 * handler's looper, which lets code running elsewhere, such as the like request and the send
 * callbacks, change the UI through it. Codes with no case here have no effect.
 */
package com.android.hht.superapp;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class AvHandlerCallback implements Handler.Callback {
    private final AvActivity activity;

    AvHandlerCallback(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AvActivity.UPDAT_WALL_TIME_TIMER_TASK:
                activity.updateWallTime();
                break;
            case AvActivity.IM_HOST_LEAVE:
                activity.onCloseVideo();
                break;
            case AvActivity.UPDAT_MEMBER:
                activity.updateMemberView();
                break;
            case AvActivity.GET_ROOM_INFO:
                activity.getMemberInfo();
                break;
            // MEMBER_EXIT_COMPLETE arrives after the exit message attempt, whether it succeeded or
            // failed.
            case AvActivity.MEMBER_EXIT_COMPLETE:
                activity.sendCloseMsg();
                break;
            // CLOSE_VIDEO follows every text send attempt and closes the video just as
            // IM_HOST_LEAVE does.
            case AvActivity.CLOSE_VIDEO:
                activity.onCloseVideo();
                break;
            case AvActivity.ERROR_MESSAGE_TOO_LONG:
                Toast.makeText(activity.getBaseContext(), "消息太长，发送失败",
                        Toast.LENGTH_SHORT).show();
                break;
            case AvActivity.ERROR_ACCOUNT_NOT_EXIT:
                Toast.makeText(activity.getBaseContext(), "对方账号不存在或未登陆过！",
                        Toast.LENGTH_SHORT).show();
                break;
            case AvActivity.REFRESH_PRAISE:
                // Shows the like count that LikeCourseRunnable has already stored in the course
                // entity. The empty-string prefix turns the int into text, since setText(int)
                // would treat the number as a resource ID.
                activity.mPraiseNum.setText("" + activity.mCourseInfoEntity.cm_likes);

                // A value of 1 means the current user likes the course, so the filled icon is
                // shown and a heart animation starts from the counter's top-left corner. Any other
                // value shows the empty icon.
                if (1 == activity.mCourseInfoEntity.crm_like_it) {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_dianzan, 0, 0);
                    int startx = activity.mPraiseNum.getLeft();

                    int starty = activity.mPraiseNum.getTop();
                    activity.mPeriscopeLayout.setStartPoint(startx, starty);
                    activity.mPeriscopeLayout.addHeart();
                } else {
                    activity.mPraiseNum.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_dianzan_non, 0, 0);

                }
                break;
            case AvActivity.HIDDEN_TOP_BAR:
                activity.mTopBar.setVisibility(View.GONE);
                break;

            case AvActivity.RAISEHAND_PRAISE:
                activity.mRaiseHand.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_icon_shouzhi_non, 0, 0);
                activity.mRaiseHand.setText(activity.mContext.getString(R.string.raise_hand_already));
                // Removing the listener keeps the hand from being raised a second time.
                activity.mRaiseHand.setOnClickListener(null);
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
