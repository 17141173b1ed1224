/*
 * Lists IpMsgUser entries with a device name and a status button. Each bind reads the stored
 * "computer_mac" value, asks IpMsgUdpHelper for that computer's IP, and shows the row as connected
 * only when it matches the user's IP. Tapping the button sends message 1090 with the row's IP and
 * flag 0, then shows a confirmation, whatever the status text says.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.os.Bundle;

import com.android.hht.superapp.R;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUser;
import com.android.hht.superproject.util.PreferenceStore;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

public class RadarResutListAdapter extends BaseAdapter {
    Context mContext = null;

    /**
     * Kept by reference from the caller and may be null, which getCount turns into 0.
     */
    ArrayList gListData = null;

    public RadarResutListAdapter(Context context,
                                 ArrayList listData) {
        mContext = context;
        gListData = listData;
    }


    /**
     * Reads the preference and looks up the IP on every bind. A null or empty lookup, or a
     * different IP, gives the connect style; only an exact match gives the connected style.
     */
    private void showItem(ViewHolder holder, int position) {
        IpMsgUser user = (IpMsgUser) gListData.get(position);
        holder.mTvHostName.setText(user.getHostName());
        PreferenceStore store = new PreferenceStore(
                mContext, "computer_mac");
        String mac = store.getString("computer_mac", null);
        String ip = IpMsgUdpHelper.newInstance(mContext).getComputerIp(mac);
        if (ip != null && !ip.isEmpty() && ip.equals(user.getIp())) {
            holder.mTvStatus.setText(mContext.getString(R.string.radar_status_connected));
            holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.text_grey));
            holder.mTvStatus.setBackgroundResource(R.drawable.radar_status_connected_bg);
        } else {
            holder.mTvStatus.setText(mContext.getString(R.string.radar_status_connect));
            holder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.title_green));
            holder.mTvStatus.setBackgroundResource(R.drawable.radar_status_unconnected_bg);
        }
    }

    @Override
    public int getCount() {
        return gListData == null ? 0 : gListData.size();
    }

    @Override
    public Object getItem(int position) {
        return gListData == null ? null : gListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return gListData == null ? 0 : position;
    }

    public ArrayList getListData() {
        return gListData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_radar_result, null);
            holder = new ViewHolder(this);
            holder.mTvHostName = (TextView) convertView.findViewById(R.id.tv_devices_name);
            holder.mTvStatus = (TextView) convertView.findViewById(R.id.tv_connected_state);
            // Set only when the view is first inflated and not updated on reuse; clicks take the
            // position from the status view's tag instead.
            holder.position = position;
            convertView.setTag(holder);
            holder.mTvStatus.setOnClickListener(new StatusClickListener(this));
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind so a recycled view acts on the row it now shows.
        holder.mTvStatus.setTag(String.valueOf(position));
        showItem(holder, position);
        return convertView;
    }

    /**
     * Swaps the list without a refresh; the caller must call notifyDataSetChanged.
     */
    public void setListData(ArrayList listData) {
        gListData = listData;
    }


static class StatusClickListener implements View.OnClickListener {
    final RadarResutListAdapter adapter;

    StatusClickListener(RadarResutListAdapter owner) {
        adapter = owner;
    }

    /**
     * Parses the position that getView stored as a String tag, takes that user's IP and sends the
     * request to it.
     */
    public void onClick(View v) {
        TextView textView = (TextView) v;
        int position = Integer.parseInt((String) textView.getTag());
        String status = textView.getText().toString().trim();
        IpMsgUser user = (IpMsgUser) adapter.gListData.get(position);
        String ip = user.getIp();
        Bundle bundle = new Bundle();
        bundle.putString("ip", ip);
        bundle.putInt("flag", 0);
        IpMsgUdpHelper.newInstance(adapter.mContext).sendMessage(
                1090, bundle);
        AppUtils.showMessage(adapter.mContext, adapter.mContext.getString(R.string.radar_connect_request_sent));
    }
}

/**
 * Caches the two text views of one inflated row; the adapter sets position only at inflation.
 */
static class ViewHolder {
    int position = -1;
    TextView mTvHostName = null;
    TextView mTvStatus = null;

    final RadarResutListAdapter adapter;

    ViewHolder(RadarResutListAdapter owner) {
        adapter = owner;
    }
}
}
