/*
 * A holo-light DatePickerDialog that HomeWorkDetailActivity opens with its current my_year,
 * my_month and my_day and a MyOnDateSetListener, so the user can choose a new finish date.
 */
package com.android.hht.superapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

@SuppressLint("InlinedApi")
class MyDatePickerDialog extends DatePickerDialog {

    final HomeWorkDetailActivity activity;
    public MyDatePickerDialog(HomeWorkDetailActivity activity, Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, as in Calendar.
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        this.activity = activity;
    }

    @Override
    protected void onStop() {
        // 空实现，不执行父类的 onStop 逻辑
    }
}
