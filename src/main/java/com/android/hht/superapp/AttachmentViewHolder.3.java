package com.android.hht.superapp;

import android.widget.ImageView;
import android.widget.TextView;

/***
 * 页面显示推荐老师信息显示项holder
 *
 */
class AttachmentViewHolder {
    /**
     * These are the views of one recommended teacher row, filled by addAttachmentView and stored
     * as the row's tag.
     */
    TextView tvName;
    ImageView ivType;
    ImageView ivPhoto;

    final TeacherSearchPageActivity activity;

    AttachmentViewHolder(TeacherSearchPageActivity activity){
        this.activity = activity;
    }


}
