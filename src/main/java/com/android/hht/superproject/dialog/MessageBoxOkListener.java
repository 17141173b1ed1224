/*
 * Only button of the OK row: closes the message box with result 1.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxOkListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxOkListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.closeWithResult(1);
	}
}
