/*
 * Receives incoming IM messages and passes the whole list to refreshChat2 only when the activity
 * is on top and has a group ID; otherwise the messages are only counted in the debug log.
 */
package com.android.hht.superapp;

import android.util.Log;

import com.tencent.TIMMessageListener;

import java.util.List;

class NewMessageListener implements TIMMessageListener {
    final AvActivity activity;

    NewMessageListener(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNewMessages(List list) {
        Log.d("AvActivity",
                "onNewMessagesGet  " + list.size());
        if (activity.isTopActivity()) {
            if (activity.groupId != null) {
                activity.refreshChat2(list);
            }

        }
        return false;
    }
}
