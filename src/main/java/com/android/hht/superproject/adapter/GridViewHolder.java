/*
 * Holds the thumbnail, checkbox and container views of one grid cell; position stays -1 until
 * PictureGridAdapter.getView binds the cell.
 */
package com.android.hht.superproject.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

class GridViewHolder {

    GridViewHolder(PictureGridAdapter adapter) {
	this.adapter = adapter;
	position = -1;
    }

    int position;
    ImageView image;
    CheckBox checkBox;
    RelativeLayout layout;
    final PictureGridAdapter adapter;
}
