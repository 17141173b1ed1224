/*
 * A holo-light DatePickerDialog for the finish date. It replaces onStop with an empty body, so the
 * superclass's stop handling, which on some platform versions reports the date again, never runs.
 */
package com.android.hht.superapp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

class HomeWorkVideoDetailMyDatePickerDialog extends DatePickerDialog
{
    final HomeWorkVideoDetailActivity activity;
    public HomeWorkVideoDetailMyDatePickerDialog(HomeWorkVideoDetailActivity activity, Context context, DatePickerDialog.OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth)
    {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        this.activity = activity;
    }
    
    @Override
    protected void onStop(){}
}
