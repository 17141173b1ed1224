package com.android.hht.superapp.adapter;

import android.view.View;

import com.android.hht.superapp.entity.PraiseContentInfo;

class PraiseContentAdapter$1 implements View.OnClickListener {
    final PraiseContentAdapter adapter;

    PraiseContentAdapter$1(PraiseContentAdapter owner) {
        adapter = owner;
    }

    /**
     * Clears only the first selected entry, then selects the tapped one. This keeps a single
     * selection as long as there was at most one before.
     */
    public void onClick(View view) {
        int size = adapter.mDatas.size();

        int i;
        for (i = 0; i < size; ++i) {
            PraiseContentInfo info = (PraiseContentInfo) adapter.mDatas.get(i);
            if (info.isSelected()) {
                info.setSelected(false);
                break;
            }
        }

        i = ((Integer) view.getTag()).intValue();
        ((PraiseContentInfo) adapter.mDatas.get(i)).setSelected(true);
        adapter.notifyDataSetChanged();
    }
}
