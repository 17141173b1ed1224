/*
 * Caches the single image view of one thumbnail row.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;

class SingleImgViewHolder{
	ImageView image;
}
