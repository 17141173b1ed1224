/*
 * No button of the Yes/No row: closes the message box with result 7.
 */
package com.android.hht.superproject.dialog;

import android.view.View;

class MessageBoxYesNoNoListener implements View.OnClickListener {

	final MessageBoxDialog dialog;

	MessageBoxYesNoNoListener(MessageBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		dialog.closeWithResult(7);
	}
}
