/*
 * Builds the classroom environment panel: an inflated layout with open/close buttons for the
 * curtain, front light and back light, plus one apply button. The open/close buttons only record
 * the wanted state in devicestate (0 or 1 per localized device name) and swap their button
 * backgrounds. Nothing is sent until the apply button is pressed. The apply handler then reads the
 * front and back light uids saved in the "environmentsetting" preferences and matches them against
 * the socket and curtain lists taken from EnvironmentControlActivity. It pushes each recorded
 * state through the static Serial instance.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.android.hht.superapp.EnvironmentControlActivity;
import com.android.hht.superapp.R;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;
import com.fbee.zllctl.DeviceInfo;
import com.fbee.zllctl.Serial;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenView extends View {
	private static final String TAG = ScreenView.class.getSimpleName() ;
	Context mContext = null ;
	private View mView = null ;
	/**
	 * Static, so every ScreenView shares it; each constructor call and each GetDeviceThread run
	 * replaces it with a fresh instance.
	 */
	public static Serial serial;
	/**
	 * Both lists are reassigned in the constructor to the activity's static lists, so these
	 * initial empty lists are discarded.
	 */
	List socketInfoList=new ArrayList();
	List curtainInfoList=new ArrayList();
	/**
	 * Maps the localized names of curtain, front light and back light to the wanted state, 1 or 0.
	 * The apply handler unboxes these values, so all three keys must be present; setDeviceState
	 * puts them in.
	 */
	Map devicestate=new HashMap();
	/**
	 * Both uids are filled from preferences by the apply handler and stay 0 until a press finds
	 * both saved values.
	 */
	int frontlightuid;
	int behindlightuid;
	/**
	 * Set to true once both light uids are found and never set back to false here. If a later
	 * press finds a preference empty, the uids parsed by the earlier press are kept.
	 */
	boolean environmentsetting=false;
	public ScreenView(Context context){
		super(context) ;
		// The listener fields used below are field initializers, which run before this constructor
		// body, so they are already non-null here even though they are declared further down.
		socketInfoList=EnvironmentControlActivity.socketInfoList;
		curtainInfoList=EnvironmentControlActivity.curtainInfoList;
		mContext = context ;
		serial=new Serial();
		serial.setmContext(mContext);
		mView = LayoutInflater.from(mContext).inflate(R.layout.edu_class_screen_layout, null) ;
		curtainbtn_open=(Button)mView.findViewById(R.id.curtainbtn_open);
		curtainbtn_open.setOnClickListener(curtainbtn_openClick);
		curtainbtn_close=(Button)mView.findViewById(R.id.curtainbtn_close);
		curtainbtn_close.setOnClickListener(curtainbtn_closeClick);
		// Backgrounds mirror devicestate: the button for the current state gets off_btn_style and
		// the other gets on_btn_style. For example, the curtain starts at 0, so close is off and
		// open is on; the front light starts at 1, so its pair is reversed.
		curtainbtn_open.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
		curtainbtn_close.setBackground(getResources().getDrawable(R.drawable.off_btn_style));


		frontlightbtn_open=(Button)mView.findViewById(R.id.frontlightbtn_open);
		frontlightbtn_open.setOnClickListener(frontlightbtn_openClick);
		frontlightbtn_close=(Button)mView.findViewById(R.id.frontlightbtn_close);
		frontlightbtn_close.setOnClickListener(frontlightbtn_closeClick);
		frontlightbtn_open.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
		frontlightbtn_close.setBackground(getResources().getDrawable(R.drawable.on_btn_style));


		behindlightbtn_open=(Button)mView.findViewById(R.id.behindlightbtn_open);
		behindlightbtn_open.setOnClickListener(behindlightbtn_openClick);
		behindlightbtn_close=(Button)mView.findViewById(R.id.behindlightbtn_close);
		behindlightbtn_close.setOnClickListener(behindlightbtn_closeClick);
		behindlightbtn_open.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
		behindlightbtn_close.setBackground(getResources().getDrawable(R.drawable.off_btn_style));

		btn_openclass=(Button)mView.findViewById(R.id.btn_openclass);
		btn_openclass.setOnClickListener(btn_openclassClick);
		// These starting states must match the backgrounds set above, since both describe the same
		// initial state.
		setDeviceState();
	}
	private void setDeviceState(){
		devicestate.put(mContext.getString(R.string.curtain_name),0);
		devicestate.put(mContext.getString(R.string.frontlight),1);
		devicestate.put(mContext.getString(R.string.behindlight),0);
	}
	Button curtainbtn_open;
	Button curtainbtn_close;
	Button frontlightbtn_open;
	Button frontlightbtn_close;
	Button behindlightbtn_open;
	Button behindlightbtn_close;
	Button btn_openclass;

	private OnClickListener btn_openclassClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Preferences are re-read on every press, so uids saved after this view was built are
			// picked up.
			PreferenceStore preferenceStore=new PreferenceStore(mContext,"environmentsetting");
			// Both values must be non-empty, and they are then parsed with Integer.parseInt, which
			// throws NumberFormatException for non-numeric text.
			if(!preferenceStore.getString("frontlight","").equals("")&&!preferenceStore.getString("behindlight","").equals("")){
				environmentsetting =true;
				frontlightuid=Integer.parseInt(preferenceStore.getString("frontlight",""));
				behindlightuid=Integer.parseInt(preferenceStore.getString("behindlight",""));
			}

			if(environmentsetting) {
				// For each socket entry whose uid matches a saved light and whose name equals the
				// lighton string, that light's state is sent through serial. The byte state is
				// then written to the entry in this list and to the entry at the same index in
				// EnvironmentControlActivity.socketInfoList.
				for (int i = 0; i < socketInfoList.size(); i++) {
					DeviceInfo deviceinfo = new DeviceInfo();
					deviceinfo = (DeviceInfo) socketInfoList.get(i);
					if (deviceinfo.getUId() == frontlightuid && deviceinfo.getDeviceName().equals(mContext.getString(R.string.lighton))) {
						if ((int) devicestate.get(mContext.getString(R.string.frontlight)) == 1) {
							serial.setDeviceState((DeviceInfo) socketInfoList.get(i), 1);
							((DeviceInfo) socketInfoList.get(i)).setDeviceState((byte) 1);
							((DeviceInfo) EnvironmentControlActivity.socketInfoList.get(i)).setDeviceState((byte) 1);
						}
						if ((int) devicestate.get(mContext.getString(R.string.frontlight)) == 0) {
							serial.setDeviceState((DeviceInfo) socketInfoList.get(i), 0);
							((DeviceInfo) socketInfoList.get(i)).setDeviceState((byte) 0);
							((DeviceInfo) EnvironmentControlActivity.socketInfoList.get(i)).setDeviceState((byte) 0);
						}
					}
					// This check is separate from the front-light check, so if both uids are
					// equal, the same device gets the front state and then the back state, ending
					// with the back one.
					if (deviceinfo.getUId() == behindlightuid && deviceinfo.getDeviceName().equals(mContext.getString(R.string.lighton))) {
						if ((int) devicestate.get(mContext.getString(R.string.behindlight)) == 1) {
							serial.setDeviceState((DeviceInfo) socketInfoList.get(i), 1);
							((DeviceInfo) socketInfoList.get(i)).setDeviceState((byte) 1);
							((DeviceInfo) EnvironmentControlActivity.socketInfoList.get(i)).setDeviceState((byte) 1);
						}
						if ((int) devicestate.get(mContext.getString(R.string.behindlight)) == 0) {
							serial.setDeviceState((DeviceInfo) socketInfoList.get(i), 0);
							((DeviceInfo) socketInfoList.get(i)).setDeviceState((byte) 0);
							((DeviceInfo) EnvironmentControlActivity.socketInfoList.get(i)).setDeviceState((byte) 0);
						}
					}
				}
				// Every curtain entry named curtain_name gets the same state; unlike the sockets,
				// only this list's entry is updated.
				for (int j = 0; j < curtainInfoList.size(); j++) {
					if (((DeviceInfo) curtainInfoList.get(j)).getDeviceName().equals(mContext.getString(R.string.curtain_name))) {
						if ((int) devicestate.get(mContext.getString(R.string.curtain_name)) == 1) {
							serial.setDeviceState((DeviceInfo) curtainInfoList.get(j), 1);
							((DeviceInfo) curtainInfoList.get(j)).setDeviceState((byte) 1);
						}
						if ((int) devicestate.get(mContext.getString(R.string.curtain_name)) == 0) {
							serial.setDeviceState((DeviceInfo) curtainInfoList.get(j), 0);
							((DeviceInfo) curtainInfoList.get(j)).setDeviceState((byte) 0);
						}
					}
				}

			}else{
				// Reached when neither this press nor any earlier one found both light uids.
				AppUtils.showToast(mContext,"请先到设备列表里设置前后排灯！");
			}
		}
	} ;
	/**
	 * Choosing open records 1 and swaps the two backgrounds. This handler sets the apply button's
	 * label to the close string, while the close handler sets it to the open string.
	 */
	private OnClickListener curtainbtn_openClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			curtainbtn_open.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
			curtainbtn_close.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
			devicestate.put(mContext.getString(R.string.curtain_name),1);
			btn_openclass.setText(mContext.getString(R.string.close));
		}
	} ;
	private OnClickListener curtainbtn_closeClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			curtainbtn_close.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
			curtainbtn_open.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
			devicestate.put(mContext.getString(R.string.curtain_name),0);
			btn_openclass.setText(mContext.getString(R.string.open));
		}
	} ;
	/**
	 * The light handlers do the same background swap and state record as the curtain ones but
	 * leave the apply button's label unchanged.
	 */
	private OnClickListener frontlightbtn_openClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			frontlightbtn_open.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
			frontlightbtn_close.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
			devicestate.put(mContext.getString(R.string.frontlight),1);
		}
	} ;

	private OnClickListener frontlightbtn_closeClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			frontlightbtn_close.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
			frontlightbtn_open.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
			devicestate.put(mContext.getString(R.string.frontlight),0);
		}
	} ;

	/**
	 * Returns the inflated layout holding all the buttons, which is what callers place on screen.
	 */
	public View getView(){
		return mView ;
	}

	private OnClickListener behindlightbtn_openClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			behindlightbtn_open.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
			behindlightbtn_close.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
			devicestate.put(mContext.getString(R.string.behindlight),1);
		}
	} ;

	private OnClickListener behindlightbtn_closeClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			behindlightbtn_close.setBackground(getResources().getDrawable(R.drawable.off_btn_style));
			behindlightbtn_open.setBackground(getResources().getDrawable(R.drawable.on_btn_style));
			devicestate.put(mContext.getString(R.string.behindlight),0);
		}
	} ;
	/**
	 * Runnable that replaces the static serial with a new instance, connects on the LAN and
	 * requests the device list.
	 */
	class GetDeviceThread implements Runnable {

		@Override
		public void run() {
			serial = new Serial() ;
			serial.setmContext(mContext);
			int result = serial.connectLANZll() ;
			// A positive result counts as success and is passed on to fetch the gateway ip and box
			// id arrays; only their first entries are used.
			if(result > 0) {
				String[] ips = serial.getGatewayIps(result);
				String[] boxids = serial.getBoxSnids(result);

				result = serial.connectLANZllByIp(ips[0], boxids[0]);
				// getDevices runs only if connecting to that specific gateway also returns a
				// positive value.
				if (result > 0) {
					serial.getDevices();
				}
			}
		}
	}
}
