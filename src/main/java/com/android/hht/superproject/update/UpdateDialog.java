package com.android.hht.superproject.update;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superproject.R;
import com.android.hht.superproject.model.UpdateInfo;

/**
 * The Class UpdateDialog.
 */
public class UpdateDialog extends UpdateTask {

	/**
	 * Instantiates a new update dialog.
	 *
	 * @param context
	 *            the context
	 */
	public UpdateDialog(Context context) {
		super(context);
	}

	/** The dialog. */
	private Dialog dialog;
	
	/** The is force. */
	private boolean isForce;
	
	/** The confirm. */
	private TextView confirm;
	
	/** The cancel. */
	private View cancel;
	
	/** The text version. */
	private TextView textVersion;
	
	/** The text update log. */
	private TextView textUpdateLog;
	
	/** The info. */
	private UpdateInfo info;

	/**
	 * Update in dwonload view.
	 */
	private void updateInDwonloadView() {
		// Confirm is greyed out and made unclickable so it cannot start a second download.
		textVersion.setVisibility(View.INVISIBLE);
		confirm.setTextColor(context.getResources().getColor(R.color.gray));
		confirm.setClickable(false);
		textUpdateLog.setText(R.string.str_downloading);
	}

	/**
	 * Update tip view.
	 */
	private void updateTipView() {
		// find_newversion is a format pattern that takes the version string as its argument.
		String text = String.format(context.getResources().getString(R.string.find_newversion), info.getVersion());
		textVersion.setText(text);
		textUpdateLog.setText(info.getUpdateLog());
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel passes index 0 to the listener. If no listener handles it and the update is
		// forced, the app exits.
		if (id == R.id.newfolder_cancel_tv) {
			dialog.dismiss();
			boolean isprocess = false;
			if (listener != null)
				isprocess = listener.onClick(0);
			if (!isprocess && isForce)
				exit();
			return;
		}

		if (id == R.id.newfolder_ok_tv) {
			// A forced update keeps the dialog open in its downloading state rather than closing
			// it.
			if (!isForce) {
				dialog.dismiss();
			} else {
				updateInDwonloadView();
			} 
			boolean isprocess = false;
			if (listener != null){
				isprocess = listener.onClick(1);
			}
			// The built-in download runs only when there is no listener or the listener returns
			// false.
			if (!isprocess) {
				preDownLoad(info.getDownloadUrl(), context.getResources().getString(R.string.update_notification_home));
			}
		}
	}

	/** The listener. */
	protected UpdateListener listener;

	/**
	 * Gets the listener.
	 *
	 * @return the listener
	 */
	public UpdateListener getListener() {
		return listener;
	}

	/**
	 * Sets the listener.
	 *
	 * @param listener
	 *            the new listener
	 */
	public void setListener(UpdateListener listener) {
		this.listener = listener;
	}	
	
	/* (non-Javadoc)
	 * @see UpdateTask#showUpdateInfo(UpdateInfo, boolean)
	 */
	@Override
	public void showUpdateInfo(UpdateInfo info, boolean enableDownload) {
		// The dialog is built and shown only when enableDownload is false. With true, this call does
		// nothing and keeps the earlier info.
		if (!enableDownload) {
			this.info = info;
			dialog = new Dialog(context, R.style.dialog_super);
			dialog.setContentView(R.layout.dialog_update);
			textVersion = (TextView) dialog.findViewById(R.id.update_find_version);
			textUpdateLog = (TextView) dialog.findViewById(R.id.update_contents);
			cancel = dialog.findViewById(R.id.newfolder_cancel_tv);
			confirm = (TextView) dialog.findViewById(R.id.newfolder_ok_tv);
			cancel.setOnClickListener(this);
			confirm.setOnClickListener(this);
			updateTipView();
			
			// a force flag of 1 means the update cannot be skipped
			isForce = info.getForceFlag() == 1;
			// A forced update cannot be closed with back or an outside touch, so only the two
			// buttons can close it.
			if (isForce)
				dialog.setCancelable(false);

			dialog.show();

		}
	}
}
