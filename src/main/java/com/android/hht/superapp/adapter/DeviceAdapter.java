/*
 * Lists DeviceInfo entries as rows with the device name and an icon chosen by its type string,
 * reusing inflated rows through a holder stored in each row's tag. setData swaps the backing list
 * and asks the list to redraw.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.DeviceInfo;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * Holds DeviceInfo objects; getView casts each element.
     */
    protected ArrayList mDatas;

    private LayoutInflater inflater;

    public DeviceAdapter(Context context, ArrayList datas) {
        this.mContext = context;
        this.mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceVilewHolder holder;
        // A new row is inflated and its two child views are looked up once; recycled rows get them
        // back from the tag.
        if (convertView == null) {
            holder = new DeviceVilewHolder();
            convertView = inflater.inflate(R.layout.layout_device, null);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.device_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.device_name);
            convertView.setTag(holder);
        } else {
            holder = (DeviceVilewHolder) convertView.getTag();
        }
        DeviceInfo info = (DeviceInfo) mDatas.get(position);
        holder.nameText.setText(info.getDeviceName());
        // Only the type strings panel, visualizer, whiteboard and environment set an icon here,
        // matched exactly and case-sensitively.
        if (info.getDeviceType().equals("panel")) {
            holder.iconImage.setImageResource(R.drawable.ic_panel);
        } else if (info.getDeviceType().equals("visualizer")) {
            holder.iconImage.setImageResource(R.drawable.ic_visualizer);
        } else if (info.getDeviceType().equals("whiteboard")) {
            holder.iconImage.setImageResource(R.drawable.ic_whiteboard);
        } else if (info.getDeviceType().equals("environment")) {
            holder.iconImage.setImageResource(R.drawable.ic_environment);
        }
        return convertView;
    }

    /**
     * The new list replaces the old reference, and notifyDataSetChanged makes the list call
     * getView again.
     */
    public void setData(ArrayList datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    class DeviceVilewHolder {
        ImageView iconImage;
        TextView nameText;
    }

}
