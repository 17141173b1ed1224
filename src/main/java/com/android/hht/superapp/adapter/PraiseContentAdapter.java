/*
 * Shows praise texts as single TextView rows with a tick on the selected one. Clicking a row
 * clears the first selected entry, marks the clicked one and redraws; getSelectedContentID returns
 * the first selected entry's ID.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.PraiseContentInfo;

import java.util.List;

public class PraiseContentAdapter extends BaseAdapter {
    private Context mContext;
    List mDatas;
    private LayoutInflater mInflater;

    public PraiseContentAdapter(List datas, Context context) {
        this.mDatas = datas;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return this.mDatas.size();
    }

    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Stops at the first selected entry; returns "" for an empty list or no selection.
     */
    public String getSelectedContentID() {
        String contentID = "";
        int size = this.mDatas.size();

        for (int i = 0; i < size; ++i) {
            PraiseContentInfo info = (PraiseContentInfo) this.mDatas.get(i);
            if (info.isSelected()) {
                contentID = info.getContentID();
                break;
            }
        }

        return contentID;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final PraiseContentInfo info = (PraiseContentInfo) this.mDatas.get(position);
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_praise_content, null);
            // Added once per inflated view; the listener finds its row through the view tag set
            // below.
            convertView.setOnClickListener(new ItemClickListener(this));
        }

        // Set on every bind, because a recycled view may now show another position.
        convertView.setTag(Integer.valueOf(position));
        // The layout's root view must be a TextView, or this cast throws.
        TextView textView = (TextView) convertView;
        textView.setText(info.getContent());
        if (info.isSelected()) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.box_select, 0);
        } else {
            // Removes the tick so a recycled view does not keep it.
            textView.setCompoundDrawables(null, null, null, null);
        }

        return textView;
    }

static class ItemClickListener implements View.OnClickListener {
    final PraiseContentAdapter adapter;

    ItemClickListener(PraiseContentAdapter owner) {
        adapter = owner;
    }

    public void onClick(View view) {
        int size = adapter.mDatas.size();

        int i;
        // Clears only the first selected entry it meets.
        for (i = 0; i < size; ++i) {
            PraiseContentInfo info = (PraiseContentInfo) adapter.mDatas.get(i);
            if (info.isSelected()) {
                info.setSelected(false);
                break;
            }
        }

        // Position written by getView; the clicked entry is then marked even if it was the one
        // just cleared.
        i = ((Integer) view.getTag()).intValue();
        ((PraiseContentInfo) adapter.mDatas.get(i)).setSelected(true);
        adapter.notifyDataSetChanged();
    }
}
}
