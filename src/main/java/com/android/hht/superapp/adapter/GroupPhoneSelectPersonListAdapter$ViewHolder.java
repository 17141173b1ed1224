package com.android.hht.superapp.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one row plus the list position the row was built for; -1 until getView assigns it.
 */
class GroupPhoneSelectPersonListAdapter$ViewHolder {
    final GroupPhoneSelectPersonListAdapter outer;
    int position = -1 ;
    RelativeLayout mRlContent = null ;
    ImageView mIvHead = null ;
    TextView mTvUserName = null ;
    TextView mTvUserSchool = null ;
    TextView mTvUserType = null ;
    CheckBox mCbSelect = null ;

    GroupPhoneSelectPersonListAdapter$ViewHolder(GroupPhoneSelectPersonListAdapter parent) {
        outer = parent;
    }
}
