package com.android.hht.superapp;

import java.util.TimerTask;

class AvActivity$VideoTimerTask extends TimerTask {

        final AvActivity activity;

        AvActivity$VideoTimerTask(AvActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the Timer thread, so any UI update goes through mHandler.
            activity.second++;
            
            activity.mHandler.sendEmptyMessage(257);

        }
    };
