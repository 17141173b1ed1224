/*
 * Caches a comment row's icon, name and content views, kept as the row's tag by
 * MyDynamicBottomAdapter.
 */
package com.android.hht.superapp.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MyDynamicBottomViewHolder {
    final MyDynamicBottomAdapter adapter;
    ImageView comment_icon;
    TextView comment_name;
    TextView comment_content;
    TextView comment_time;

    MyDynamicBottomViewHolder(MyDynamicBottomAdapter adapter) {
        this.adapter = adapter;
    }
}
