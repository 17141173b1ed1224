package com.android.hht.superapp;

class SendTextRunnable implements Runnable{
	
	SendTextRunnable(GroupPhoneActivity groupPhoneActivity, String s) {
		activity = groupPhoneActivity;
		msg = s;
	}
	public void run() {
		activity.sendText(msg);
	}
	private final String msg;
	final GroupPhoneActivity activity;
}
