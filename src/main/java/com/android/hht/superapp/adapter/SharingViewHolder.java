package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and title views of one sharing row; it is stored as the row's tag.
 */
class SharingViewHolder{
	ImageView share_picutue;
	TextView share_title;
}
