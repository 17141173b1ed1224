package com.android.hht.superapp;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-member view state, stored as the tag of each child of mLlPerson.
 */
class AvActivity$ViewHolder {
        String uid;
        String realname;
        String imsign;
        String usertype;
        String url;
        TextView tvName;
        ImageView ivPhoto;
        View v;
        boolean isVoice;
        ImageView ivVoice;
        ImageView ivDel;
        ObjectAnimator animator;
    }
