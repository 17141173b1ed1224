/*
 * Timer task that calls heartClick on the activity each time it runs, on the Timer's thread.
 */
package com.android.hht.superapp;

import java.util.TimerTask;

class HeartTimerTask extends TimerTask {
    private final AvActivity activity;

    HeartTimerTask(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.heartClick();
    }
}
