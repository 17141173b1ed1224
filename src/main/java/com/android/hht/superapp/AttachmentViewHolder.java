/*
 * Holds the views and data of one attachment tile so the tile's click handler can read back its
 * path, type and length from the tag. Each constructor leaves at least one of the two screen
 * references null.
 */
package com.android.hht.superapp;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stored as the tag of each attachment tile; tile is that tile view.
 */
class AttachmentViewHolder {

    ImageView ivPhoto;

    TextView  tvName;

    ImageView ivDel;

    View      tile;

    TextView  tvTime;

    String    path;

    /**
     * One of HomeWorkDetailActivity's TYPE_IMAGE, TYPE_RECORD or TYPE_DOC codes; it picks both the
     * thumbnail and the click action.
     */
    int       type;

    /**
     * Recording length in seconds, shown as 12" for a value of 12.
     */
    int       second;

    AttachmentViewHolder() {
        activity = null;
        searchActivity = null;
    }

    final TeacherDetailActivity activity;
    
    AttachmentViewHolder(TeacherDetailActivity activity){
        this.activity = activity;
        searchActivity = null;
    }

    /***
     * 页面显示推荐老师信息显示项holder
     *
     */
    ImageView ivType;

    final TeacherSearchPageActivity searchActivity;

    AttachmentViewHolder(TeacherSearchPageActivity activity){
        this.activity = null;
        searchActivity = activity;
    }
}
