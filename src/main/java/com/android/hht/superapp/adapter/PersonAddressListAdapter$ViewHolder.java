package com.android.hht.superapp.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Remembers which position and itemtype its views were built for. getView compares both before
 * reusing a view.
 */
class PersonAddressListAdapter$ViewHolder {
    /**
     * Starts at -1 so a fresh holder never matches a real row.
     */
    int position = -1;

    int itemtype = -1;

    RelativeLayout mRlGroup = null;

    ImageView mIvOpen = null;

    TextView mTvGroupName = null;

    TextView mTvNum = null;

    RelativeLayout mRlUser = null;

    ImageView mIvHead = null;

    TextView mTvUserName = null;

    TextView mTvUserType = null;

    TextView mTvType = null;

    CheckBox mCbSelect = null;

    final PersonAddressListAdapter adapter;

    PersonAddressListAdapter$ViewHolder(PersonAddressListAdapter owner) {
        adapter = owner;
    }
}
