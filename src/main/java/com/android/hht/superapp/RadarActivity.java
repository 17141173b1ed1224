/*
 * Shows the radar scan screen and reacts to the answer for a connection request to a computer.
 * onCreate registers three callbacks with CallbackUtils under TAG, and onDestroy removes them
 * again. The connection-answer callback reads a status code from the bundle and keeps the
 * "computer_mac" preference in step: it closes the screen on success, or opens PasswordActivity on
 * status 4, whose password comes back through onActivityResult to the WaterRipplesView. The scan
 * view reports start and success so the list button can be hidden or shown, and RadarListActivity
 * can close this screen through the exit callback.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.ipmsg.IpMsgInterface;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.view.WaterRipplesView;
import com.android.hht.superapp.view.WaterRipplesView.OnRadarScanResultListener;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.List;

public class RadarActivity extends RootActivity implements
		View.OnClickListener, OnRadarScanResultListener {

	public static final String TAG = "RadarActivity";

	Context mContext = null;
	WaterRipplesView mWaterRipplesView = null;

	/**
	 * Right-hand title-bar button. It starts invisible, is shown only after a scan succeeds and is
	 * hidden again when a new scan starts; tapping it opens RadarListActivity.
	 */
	private TextView tvList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_radar);

		this.mContext = this;

		// Registering under TAG matters: RadarListActivity calls CALLBACK_EXIT_RADAR with
		// RadarActivity.TAG to close this screen from the list.
		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY,
				mCallbackBundleAnsentry);

		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_CONNECTIVITY_CHANGE,
				mCallbackBundleChange);

		CallbackUtils.registerCallback(TAG,
				CallbackBundleType.CALLBACK_EXIT_RADAR, mCallbackBundleExit);

		TextView tv = (TextView) findViewById(R.id.tvTitle);

		tv.setText(getResources().getString(R.string.beginradarscan));

		tvList = (TextView) findViewById(R.id.tvReturn);

		tvList.setBackgroundResource(R.drawable.titlebar_button_highlight_right);

		tvList.setVisibility(View.INVISIBLE);

		mWaterRipplesView = (WaterRipplesView) findViewById(R.id.waterripplesview);
		mWaterRipplesView.setOnRadarScanResultListener(this);
		Button mButtonBack = (Button) findViewById(R.id.btnBack);
		mButtonBack.setOnClickListener(this);
		tvList.setOnClickListener(this);

	}

	/**
	 * Handles the answer to a connection request. A null bundle leaves status 0 and mac null, so
	 * it takes the status-0 path: a toast is shown, and nothing is cleared because mac is empty.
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
			// Dismissed before the switch, so the progress dialog closes whatever the status is,
			// including codes with no case.
			AppUtils.dismissProgressDialog();
			final PreferenceStore store = new PreferenceStore(mContext,
					"computer_mac");
			switch (status) {
			case 0:
			    Toast.makeText(mContext, mContext.getResources().getString(R.string.timeoutdisconnect), Toast.LENGTH_LONG).show();
			    // 提示后继续执行断开处理
			case 2:
			    // The saved address is cleared only when it equals the reported one; for example,
			    // saved "A" with reported "B" leaves "A" stored.
			    String savemac=store.getString("computer_mac", null);
			    if (!TextUtils.isEmpty(savemac)&&!TextUtils.isEmpty(mac)&&mac.equals(savemac)){
			        store.putString("computer_mac", null);
			        store.commit();
			    }
				break;
			// Status 1 remembers the mac, sends screen info, then closes with RESULT_OK so the
			// caller learns a connection was made.
			case 1:
				store.putString("computer_mac", mac);
				store.commit();
				IpMsgInterface.sendScreenInfo();
				
				mWaterRipplesView.postInvalidate();

				setResult(RESULT_OK);
				finish();

				((Activity) mContext).overridePendingTransition(
						R.anim.zoom_enter, R.anim.zoom_exit);

				break;
			// Unlike status 1, this stores the mac and resends screen info but keeps the scan
			// screen open.
			case 3://重连
				store.putString("computer_mac", mac);
				store.commit();
				IpMsgInterface.sendScreenInfo();
				break;
			// The saved mac is cleared before asking for a password; request code 0 is matched in
			// onActivityResult.
			case 4://密码错误
				store.putString("computer_mac", null);
				store.commit();
				Intent i = new Intent(mContext, PasswordActivity.class);
				startActivityForResult(i, 0);
				break;
			}
		}

		@Override
		public void IMcallback(List list) {
		}
	};

	/**
	 * A result of true closes with RESULT_OK. False or a null bundle only finishes, which leaves
	 * the default RESULT_CANCELED for the caller.
	 */
	private CallbackBundle mCallbackBundleExit = new CallbackBundle() {
		@Override
		public void callback(Bundle bundle) {
			boolean result = false;
			if (bundle != null) {
				result = bundle.getBoolean("result");
			}

			if (result) {
				((Activity) mContext).setResult(RESULT_OK);
				((Activity) mContext).finish();

				((Activity) mContext).overridePendingTransition(
						R.anim.zoom_enter, R.anim.zoom_exit);
			} else {
				((Activity) mContext).finish();

				((Activity) mContext).overridePendingTransition(
						R.anim.zoom_enter, R.anim.zoom_exit);
			}
		}

		@Override
		public void IMcallback(List list) {
		}
	};
	
	/**
	 * 网络连接状态变化回调：提示并关闭页面
	 */
	private CallbackBundle mCallbackBundleChange = new CallbackBundle() {
		@Override
		public void callback(Bundle bundle) {
			Toast.makeText(mContext, mContext.getString(R.string.break_ipmag),
					Toast.LENGTH_LONG).show();
			((Activity) mContext).finish();
			((Activity) mContext).overridePendingTransition(R.anim.zoom_enter,
					R.anim.zoom_exit);
		}


		@Override
		public void IMcallback(List list) {
		}
	};

	@Override
	public void onClick(View v) {

		// tvReturn opens the list of found computers on top of this screen, while btnBack closes
		// the radar screen itself.
		switch (v.getId()) {
		case R.id.tvReturn:
			startActivity(new Intent(this, RadarListActivity.class));
			break;
		case R.id.btnBack:
			finish();

			overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			break;
		}

	}

	@Override
	public void onDestroy() {
		// Removes the three registrations made in onCreate, each by the same TAG and type.
		super.onDestroy();
		CallbackUtils.unRegisterCallback(TAG,
				CallbackBundleType.CALLBACK_REQUEST_CONNECTION_ANSENTRY);
		CallbackUtils.unRegisterCallback(TAG,
				CallbackBundleType.CALLBACK_CONNECTIVITY_CHANGE);
		CallbackUtils.unRegisterCallback(TAG,
				CallbackBundleType.CALLBACK_EXIT_RADAR);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	/**
	 * Called by WaterRipplesView through the listener set in onCreate.
	 */
	@Override
	public void onRadarScanSuccess() {
		tvList.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRadarScanStart() {
		tvList.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Only RESULT_OK forwards the password to the ripple view; a cancelled password screen
		// does nothing.
		case 0://密码输入界面返回
			if (Activity.RESULT_OK == resultCode) {
				String password = data.getStringExtra("password");
				mWaterRipplesView.sendConnect(password);
			}
			break;
		default:
			break;
		}

	}
}
