package com.android.hht.superapp.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUser;
import com.android.hht.superproject.util.AppUtils;

class RadarResutListAdapter$1 implements View.OnClickListener {
    final RadarResutListAdapter adapter;

    RadarResutListAdapter$1(RadarResutListAdapter owner) {
        adapter = owner;
    }

    public void onClick(View v) {
        TextView textView = (TextView) v;
        // The position comes from the tag that getView refreshes on every bind.
        int position = Integer.parseInt((String) textView.getTag());
        String status = textView.getText().toString().trim();
        IpMsgUser user = (IpMsgUser) adapter.gListData.get(position);
        String ip = user.getIp();
        Bundle bundle = new Bundle();
        bundle.putString("ip", ip);
        bundle.putInt("flag", 0);
        // Sends the same request, with flag 0, whatever status the row shows.
        IpMsgUdpHelper.newInstance(adapter.mContext).sendMessage(
                1090, bundle);
        AppUtils.showMessage(adapter.mContext, adapter.mContext.getString(2131231597));
    }
}
