/*
 * Caches a group row's icon and name views so recycled rows skip findViewById.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class IMGroupViewHolder {

	ImageView groupInfo;
	TextView groupName;
	
}
