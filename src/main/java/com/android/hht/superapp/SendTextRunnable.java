/*
 * Runnable that hands its text to sendText on whichever of AvActivity or GroupPhoneActivity built
 * it. The GroupPhoneActivity constructor leaves activity null and sets groupActivity, which run
 * checks first.
 */
package com.android.hht.superapp;

class SendTextRunnable implements Runnable {
    private final String msg;
    final AvActivity activity;

    SendTextRunnable(final AvActivity activity, final String msg) {
        this.activity = activity;
        this.msg = msg;
        groupActivity = null;
    }

    @Override
    public void run() {
        if (groupActivity != null) {
            run(groupActivity);
            return;
        }
        activity.sendText(msg);
    }

	SendTextRunnable(GroupPhoneActivity groupPhoneActivity, String text) {
		activity = null;
		groupActivity = groupPhoneActivity;
		msg = text;
	}
	private void run(GroupPhoneActivity activity) {
		activity.sendText(msg);
	}
	final GroupPhoneActivity groupActivity;
}
