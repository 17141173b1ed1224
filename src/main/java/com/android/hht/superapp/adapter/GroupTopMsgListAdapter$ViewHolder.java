package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * itemType records the layout the row was built from, so getView can tell whether it fits.
 */
class GroupTopMsgListAdapter$ViewHolder {
    public int itemType;
    public TextView tvSendTime;
    public TextView tvContent;
    public ImageView ivMsgStatus;
    public ImageView avatar;
    public TextView tvUserName;
}
