/*
 * Ends MessageBoxDialog's nested loop: any message it receives quits the main looper, which lets
 * showMessage return.
 */
package com.android.hht.superproject.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageBoxHandler extends Handler {

	final MessageBoxDialog dialog;

	MessageBoxHandler(MessageBoxDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		Looper.getMainLooper().quit();
	}
}
