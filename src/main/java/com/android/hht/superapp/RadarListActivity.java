/*
 * Lists the computers found by the radar scan and handles the connection answers that arrive while
 * the list is open. It reads the discovered users from IpMsgUdpHelper once, in onCreate, and shows
 * them through RadarResutListAdapter. Answers are handled much as in RadarActivity, but on success
 * or a lost connection this screen also closes RadarActivity by calling the exit callback that
 * RadarActivity registers under its TAG. On status 4 it remembers the computer's IP so that the
 * password entered in PasswordActivity can be sent back to that address with IpMsgUdpHelper.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.adapter.RadarResutListAdapter;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.ipmsg.IpMsgUdpHelper;
import com.android.hht.superapp.ipmsg.IpMsgUser;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadarListActivity extends RootActivity implements
		View.OnClickListener {

	public static final String TAG = "RadarListActivity";

	Context mContext = null;

	/**
	 * Used both to read the discovered users in onCreate and to send the password request in
	 * onActivityResult.
	 */
	private IpMsgUdpHelper mIpMsgUdpHelper = null;
	/** 要求输入密码的电脑IP */
	private String mPasswordIp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radar_result);

		mContext = this;

		// Only the answer and connectivity callbacks are registered here. CALLBACK_EXIT_RADAR is
		// called by this screen, not received by it.
		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY,
				mCallbackBundleAnsentry);

		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_CONNECTIVITY_CHANGE,
				mCallbackBundleChange);

		mIpMsgUdpHelper = IpMsgUdpHelper.newInstance(this);
		TextView tv = (TextView) findViewById(R.id.tvTitle);

		tv.setText(getResources().getString(R.string.beginradarscan));

		TextView tvList = (TextView) findViewById(R.id.tvReturn);

		tvList.setBackgroundResource(R.drawable.titlebar_button_highlight_left);

		tvList.setVisibility(View.VISIBLE);

		Button mButton = (Button) findViewById(R.id.btnBack);
		mButton.setOnClickListener(this);

		tvList.setOnClickListener(this);

		// 设置附近列表数据

		Map<String, IpMsgUser> ipmsguser = mIpMsgUdpHelper.getUsers();

		// A null or empty map returns before an adapter is set, so the list stays empty. The click
		// listeners are wired above this point and still work.
		if (ipmsguser == null)
			return;

		if (ipmsguser.isEmpty())
			return;

		ArrayList<IpMsgUser> list = new ArrayList<IpMsgUser>();

		// The list follows the map's key order.
		for (Object o : ipmsguser.keySet()) {
			IpMsgUser user = ipmsguser.get(o);
			list.add(user);
		}

		ListView listview = (ListView) findViewById(R.id.radar_result_list);

		RadarResutListAdapter adapter = new RadarResutListAdapter(this, list);

		listview.setAdapter(adapter);

	}

	/**
	 * The same status handling as RadarActivity, except that status 1 also closes RadarActivity
	 * and status 4 records the IP to send the password to.
	 */
	private CallbackBundle mCallbackBundleAnsentry = new CallbackBundle() {
		@Override
		public void callback(Bundle bundle) {
			String mac = null;
			int status = 0;
			if (bundle != null) {
				mac = bundle.getString("mac");
				status = bundle.getInt("isConnect");
			}
			AppUtils.dismissProgressDialog();
			final PreferenceStore store = new PreferenceStore(mContext,
					"computer_mac");
			switch (status) {
			case 0:
			    Toast.makeText(mContext, mContext.getResources().getString(R.string.timeoutdisconnect), Toast.LENGTH_LONG).show();
			    // 提示后继续执行断开处理
			case 2:
			    String savemac=store.getString("computer_mac", null);
			    if (!TextUtils.isEmpty(savemac)&&!TextUtils.isEmpty(mac)&&mac.equals(savemac)){
			        store.putString("computer_mac", null);
			        store.commit();
			    }
				break;
			case 1:
				store.putString("computer_mac", mac);
				store.commit();
				IpMsgInterface.sendScreenInfo();

				// A result of true makes RadarActivity finish with RESULT_OK, so both screens
				// close after a successful connection.
				Bundle exitBundle = new Bundle();
				exitBundle.putBoolean("result", true);

				CallbackUtils.callCallback(RadarActivity.TAG,
						CallbackBundleType.CALLBACK_EXIT_RADAR, exitBundle);

				finish();
				break;
			case 3://重连
				store.putString("computer_mac", mac);
				store.commit();
				IpMsgInterface.sendScreenInfo();
				break;
			case 4://密码错误
				store.putString("computer_mac", null);
				store.commit();
				// The bundle is non-null here, because a null bundle leaves status 0 and never
				// reaches this case.
				mPasswordIp = bundle.getString("ip");
				Intent i = new Intent(mContext, PasswordActivity.class);
				startActivityForResult(i, 0);
				break;
			}

		}

		@Override
		public void IMcallback(List list) {

		}

	};

	private CallbackBundle mCallbackBundleChange = new CallbackBundle() {
		@Override
		public void callback(Bundle bundle) {
			Toast.makeText(mContext, mContext.getString(R.string.break_ipmag),
					Toast.LENGTH_LONG).show();

			// The null bundle makes RadarActivity read result false, so it finishes without
			// RESULT_OK.
			CallbackUtils.callCallback(RadarActivity.TAG,
					CallbackBundleType.CALLBACK_EXIT_RADAR, null);
			((Activity) mContext).finish();
		}

		@Override
		public void IMcallback(List list) {
		}
	};

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// tvReturn closes only this list and goes back to the radar screen; btnBack below closes
		// both screens.
		case R.id.tvReturn:
			finish();

			break;
		case R.id.btnBack:
			CallbackUtils.callCallback(RadarActivity.TAG,
					CallbackBundleType.CALLBACK_EXIT_RADAR, null);

			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 密码输入界面返回：带密码重新请求连接
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// The IP comes from mPasswordIp, set on status 4. The code 1090 and flag 0 are passed
			// as they stand.
			Bundle b = new Bundle();
			b.putString("ip", mPasswordIp);
			b.putInt("flag", 0);
			b.putString("password", data.getStringExtra("password"));
			mIpMsgUdpHelper.sendMessage(1090, b);
		}
	}

	@Override
	public void onDestroy() {
		// Only these two types were registered in onCreate.
		super.onDestroy();
		CallbackUtils.unRegisterCallback(TAG,
				CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY);

		CallbackUtils.unRegisterCallback(TAG,
				CallbackBundleType.CALLBACK_CONNECTIVITY_CHANGE);
	}
}
