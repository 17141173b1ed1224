package com.android.hht.superapp.adapter;

import android.widget.TextView;

class RadarResutListAdapter$ViewHolder {
    /**
     * Holds the position the view was inflated for. It is not updated when the view is reused.
     */
    int position = -1;
    TextView mTvHostName = null;
    TextView mTvStatus = null;

    final RadarResutListAdapter adapter;

    RadarResutListAdapter$ViewHolder(RadarResutListAdapter owner) {
        adapter = owner;
    }
}
