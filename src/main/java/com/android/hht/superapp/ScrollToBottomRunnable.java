/*
 * Runnable that scrolls the activity's mHsvPerson view all the way to the bottom of its content
 * each time it runs.
 */
package com.android.hht.superapp;

import android.widget.ScrollView;

class ScrollToBottomRunnable implements Runnable {
    final AvActivity activity;

    ScrollToBottomRunnable(final AvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mHsvPerson.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
