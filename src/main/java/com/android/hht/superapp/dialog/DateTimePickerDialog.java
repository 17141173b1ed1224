/*
 * Alert dialog holding a DatePicker above a TimePicker, both built in code from the values passed
 * in. Pressing OK reads both pickers and hands the values to the listener. Cancel only closes the
 * dialog.
 */
package com.android.hht.superapp.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.android.hht.superapp.R;

/**
 * Dialog with a date picker and a time picker; OK reports both to the listener.
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(DatePicker datePicker, TimePicker timePicker, int year,
				int monthOfYear, int dayOfMonth, int hourOfDay, int minute);
	}

	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final OnDateTimeSetListener callBack;

	public DateTimePickerDialog(Context context, int theme, OnDateTimeSetListener callBack,
			int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, theme);
		this.callBack = callBack;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(context);
		// monthOfYear follows DatePicker's zero-based months, so 0 is January, and the listener
		// gets the same form back.
		datePicker.init(year, monthOfYear, dayOfMonth, null);
		timePicker = new TimePicker(context);
		timePicker.setIs24HourView(is24HourView);
		timePicker.setCurrentHour(hourOfDay);
		timePicker.setCurrentMinute(minute);
		layout.addView(datePicker);
		layout.addView(timePicker);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getText(R.string.ok), this);
		// A null listener on the negative button means Cancel closes the dialog without calling
		// back.
		setButton(BUTTON_NEGATIVE, context.getText(R.string.str_cancel), (OnClickListener) null);
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}

	/**
	 * Only the positive button is wired to this method, so which is always BUTTON_POSITIVE here.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Without a listener, OK simply closes the dialog.
		if (callBack != null) {
			// Clearing focus first makes a value still being typed into a picker field be taken
			// before the values are read.
			datePicker.clearFocus();
			timePicker.clearFocus();
			callBack.onDateTimeSet(datePicker, timePicker, datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth(),
					timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		}
	}
}
