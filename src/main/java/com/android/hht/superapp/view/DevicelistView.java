package com.android.hht.superapp.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.hht.superapp.EnvironmentControlActivity;
import com.android.hht.superapp.R;
import com.android.hht.superproject.util.PreferenceStore;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;

import java.util.ArrayList;
import java.util.List;

/**
 * Device page: the sockets found by the environment control screen. A tap sets the socket as the
 * front or behind light (prefs environmentsetting frontlight/behindlight, the uid), which
 * ScreenView switches. The serial link is static so a network change can release it.
 */
public class DevicelistView {
	public static Serial serial;
	private ListView mView;

	public DevicelistView(final Context context) {
		serial = new Serial();
		serial.setmContext(context);
		final List sockets = EnvironmentControlActivity.socketInfoList;
		List<String> names = new ArrayList<String>();
		for (Object o : sockets) {
			names.add(((DeviceInfo) o).getDeviceName() + " " + ((DeviceInfo) o).getUId());
		}
		mView = new ListView(context);
		mView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		mView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final String uid = String.valueOf(((DeviceInfo) sockets.get(position)).getUId());
				final String[] keys = { "frontlight", "behindlight" };
				String[] labels = { context.getString(R.string.frontlight), context.getString(R.string.behindlight) };
				new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceStore ps = new PreferenceStore(context, "environmentsetting");
						ps.putString(keys[which], uid);
						ps.commit();
					}
				}).show();
			}
		});
	}

	public View getView() {
		return mView;
	}
}
