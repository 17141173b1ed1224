package com.android.hht.superapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stored as the tag of each attachment tile; v is that tile.
 */
class AttachmentViewHolder {

    ImageView ivPhoto;

    TextView  tvName;

    ImageView ivDel;

    View      v;

    TextView  tvTime;

    String    path;

    int       type;

    int       second;
}
