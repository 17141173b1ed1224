/*
 * Lists FileInfo entries as move targets: each row shows the name centered vertically and the
 * file's icon, with the folder subtitle and delete checkbox hidden. CommonAdapter supplies mDatas
 * and mContext, and ViewHolder.get supplies a row view for the layout, which getView fills and
 * returns.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.FileInfo;

import java.util.List;

public class MoveListAdapter extends CommonAdapter {
    public MoveListAdapter(Context context, List<FileInfo> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FileInfo bean = (FileInfo) mDatas.get(position);
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, position, R.layout.my_folder_list_item, parent);
        RelativeLayout.LayoutParams linearLp = (RelativeLayout.LayoutParams) viewHolder.getView(R.id.filetext)
                .getLayoutParams();
        linearLp.addRule(RelativeLayout.CENTER_VERTICAL);
        viewHolder.getView(R.id.filetext).setLayoutParams(linearLp);
        viewHolder.getView(R.id.foltertext).setVisibility(View.GONE);
        viewHolder.setText(R.id.filetext, bean.getName());
        viewHolder.setImageResource(R.id.fileIcon, bean.getImageResId());
        viewHolder.setCheckboxVisible(R.id.deleteCheckBox, View.GONE);
        // Attaching the bean links this row's holder to its FileInfo.
        viewHolder.setFileInfo(bean);
        return viewHolder.getConvertView();
    }
}
