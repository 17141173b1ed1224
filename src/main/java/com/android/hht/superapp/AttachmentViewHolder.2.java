package com.android.hht.superapp;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one attachment cell's views and is stored as that cell's tag.
 */
class AttachmentViewHolder {
    final TeacherDetailActivity activity;
    
    ImageView ivPhoto;
    TextView tvName;
    
    AttachmentViewHolder(TeacherDetailActivity activity){
        this.activity = activity;
    }
}
