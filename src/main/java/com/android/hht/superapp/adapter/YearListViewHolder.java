/*
 * Keeps the year text view of one dropdown row and the adapter that created it.
 */
package com.android.hht.superapp.adapter;

import android.widget.TextView;

class YearListViewHolder {

    final YearListViewAdpter adapter;

    TextView year_tv;

    YearListViewHolder(YearListViewAdpter adpter) {
        adapter = adpter;
    }
}
