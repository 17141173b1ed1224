/*
 * Backs a list of group members: each row shows a member's avatar, nickname and type, and tapping
 * a row opens ContactInfoActivity for that member's uid. Rows are recycled through a ViewHolder
 * stored as the row's tag. The holder's position is rewritten on every bind, so the click
 * listener, which is attached only once when a row is inflated, reads the member the row currently
 * shows. The adapter keeps the caller's list itself, so callers change that list and then call
 * refresh.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.ContactInfoActivity;
import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superproject.update.ImageLoader2;

import java.util.ArrayList;

public class IMGroupSettingAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Raw list whose elements are cast to IMGroupMemberEntity on every bind and click; any other
     * element type throws ClassCastException at that moment.
     */
    ArrayList list;

    private static final String TAG = "IMGroupSettingAdapter";

    private LayoutInflater inflater;

    /**
     * One loader instance, created with the adapter, serves every row's avatar.
     */
    private ImageLoader2 mImageDownloadThread = null;

    public IMGroupSettingAdapter(Context context, ArrayList list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(this.mContext);
        mImageDownloadThread = new ImageLoader2();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return list.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.usr_item, null);
            holder = new ViewHolder();
            holder.item = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.username = (TextView) convertView.findViewById(R.id.tv_usr_item_name);
            holder.usertype = (TextView) convertView.findViewById(R.id.tv_usr_msgcontent);

            convertView.setTag(holder);
            // Attached once per inflated row rather than per bind, so it captures no position and
            // depends on holder.position being updated further down.
            holder.item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewHolder holder = (ViewHolder) v.getTag();
                    String uid = ((IMGroupMemberEntity) list.get(holder.position)).uid;
                    Intent intent = new Intent(mContext, ContactInfoActivity.class);
                    intent.putExtra("uid", uid);
                    intent.putExtra("usertype", "3");
                    mContext.startActivity(intent);

                }
            });
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind so a recycled row's listener follows its new member, e.g. a row
        // first bound at 0 and later reused for position 7 opens member 7.
        holder.position = position;
        // A null or empty avatar clears the image; otherwise a recycled row would keep the
        // previous member's picture.
        if (!TextUtils.isEmpty(((IMGroupMemberEntity) list.get(position)).avatar)) {
            mImageDownloadThread.display(((IMGroupMemberEntity) list.get(position)).avatar, holder.head, mContext, 102);
        } else {
            holder.head.setImageDrawable(null);
        }

        holder.username.setText(((IMGroupMemberEntity) list.get(position)).nickname);
        holder.usertype.setText(((IMGroupMemberEntity) list.get(position)).usertype);

        return convertView;
    }

    /**
     * Callers change the shared list and then call this so the visible rows are bound again.
     */
    public void refresh() {
        this.notifyDataSetChanged();
    }

    static class ViewHolder {
        RelativeLayout item;
        ImageView head;
        TextView username;
        TextView usertype;
        int position;
    }
}
