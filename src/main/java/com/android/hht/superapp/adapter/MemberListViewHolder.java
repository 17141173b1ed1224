/*
 * Caches a member row's icon and name views as the row's tag.
 */
package com.android.hht.superapp.adapter;

import android.widget.TextView;

import com.android.hht.superapp.view.CircularImageButton;

class MemberListViewHolder {
	public CircularImageButton icon;
	public TextView text;
}
