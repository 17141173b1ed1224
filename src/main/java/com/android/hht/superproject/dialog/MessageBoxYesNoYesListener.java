/*
 * Yes button of the Yes/No row: closes the message box with result 6.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxYesNoYesListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxYesNoYesListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		dialog.closeWithResult(6);
	}
}
