/*
 * Runs the final step of a crash exit on the thread that owns this handler: on message 0 it drops
 * the progress dialog, shows an error message box, sends the user to the home screen and then
 * kills the app's own process.
 */
package com.android.hht.superproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.hht.superproject.dialog.MessageBoxDialog;
import com.android.hht.superproject.util.AppUtils;

class ExitHandler extends Handler {
	
	final RootActivity activity;

	ExitHandler(RootActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		// Message codes other than 0 are ignored.
		switch (message.what) {
		case 0:
			AppUtils.dismissProgressDialog();
			MessageBoxDialog dialog = new MessageBoxDialog((Activity) this.activity.context, 129);
			dialog.showMessage(activity.getResources().getString(R.string.dialog_error_exit), activity.getResources().getString(R.string.str_error));
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}

}
