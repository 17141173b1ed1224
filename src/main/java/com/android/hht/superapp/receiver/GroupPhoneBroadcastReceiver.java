/*
 * Opens the group phone answer screen when a broadcast with this class's own action string
 * arrives, passing the "msg" extra through; NEW_TASK is set because the start comes from a
 * receiver context.
 */
package com.android.hht.superapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.hht.superapp.GroupPhoneAnswerActivity;

public class GroupPhoneBroadcastReceiver extends BroadcastReceiver {

    public final static String ACTION = "com.android.hht.superapp.receiver.GroupPhoneBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION)) {
            String msg = intent.getStringExtra("msg");
            Intent i = new Intent(context, GroupPhoneAnswerActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("msg", msg);
            context.startActivity(i);
        }
    }
}
