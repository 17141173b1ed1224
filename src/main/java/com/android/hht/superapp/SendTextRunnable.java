package com.android.hht.superapp;

class SendTextRunnable implements Runnable {
    private final String msg;
    final AvActivity activity;

    SendTextRunnable(final AvActivity activity, final String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Sends the captured text through the activity when run.
        activity.sendText(msg);
    }
}
