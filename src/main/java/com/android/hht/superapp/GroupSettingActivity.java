/*
 * Shows per-member message shielding switches for one group chat, split into a teacher section and
 * a parent section, plus one switch that covers all parents. onCreate removes the signed-in user
 * from the member lists passed in the intent, then builds each non-empty section through addView.
 * addView restores every switch from the "GroupSettings" preferences. Toggles are held in
 * mSelectMap by onCheckedChanged. They are written back only by saveSettings, when the back button
 * (or the hardware Back key routed to it) closes the page.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.IMGroupMemberEntity;
import com.android.hht.superapp.util.Session;
import com.android.hht.superapp.view.SwitchButton;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.PreferenceStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Group setting activity
 * 
 **/
public class GroupSettingActivity extends RootActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** Tag the class **/
	private static final String TAG = "GroupSettingActivity";
	/** Message shielding all parent key **/
	private static final String ALL_PARENT = "AllParent";
	/** Content object */
	private Context mContext = null;
	/** Back button */
	private Button btnBack = null;
	/** The child content layout **/
	private LinearLayout llParent = null;
	/** All blocked state switch button **/
	private SwitchButton sbAllParent = null;
	/** Group id **/
	private String groupID = "";
	/** Teachers list **/
	private ArrayList listTeacher = new ArrayList();
	/** Parents list **/
	private ArrayList listParent = new ArrayList();
	/** Avatar image loader **/
	private ImageLoader2 mImageLoader = null;
	/** Switch tag to checked state key-value pairs **/
	private HashMap mSelectMap = new HashMap();
	
	/**
	 * Add layout to the group
	 * 
	 * @param parent
	 *            The layout is added to the group layout
	 * 
	 * @param groupMember
	 *            Group member list
	 * @param type
	 *            Group member type in teacher or child
	 */
	private void addView(LinearLayout parent, ArrayList groupMember, int type) {
		// Builds one inflated row per member in list order, with a one-pixel divider before every
		// row except the first, so three members give three rows and two dividers; each row's
		// switch gets a preference key and its stored state.
		View mView = null;
		SwitchButton sbHidden = null;
		ImageView ivChildHead = null;
		TextView tvChildName = null;
		boolean hidden;
		String key = "";
		// Opened once per call and used to read every row's state; the all-parents flag is read up
		// front so parent rows can be locked below.
		PreferenceStore ps = new PreferenceStore(mContext, "GroupSettings");
		boolean allParent = ps.getBoolean(ALL_PARENT, false);
		
		for (int index = 0; index < groupMember.size(); index++) {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_group_setting_item, null);
			if (index > 0) {
				// Add the interval
				View viewInterval = new View(mContext);
				viewInterval.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, 1));
				viewInterval.setBackgroundColor(mContext.getResources()
						.getColor(R.color.divider_color));
				parent.addView(viewInterval);
			}
			parent.addView(mView);
			ivChildHead = (ImageView) mView.findViewById(R.id.ivChildHead);
			tvChildName = (TextView) mView.findViewById(R.id.tvChildName);
			sbHidden = (SwitchButton) mView.findViewById(R.id.sbHidden);
			// Key format is groupID_uid_imsign_type, e.g. group g7, uid 42, imsign s1 in the
			// parent section gives "g7_42_s1_3". The same string is the switch tag, the mSelectMap
			// key and the preference key, so changing this format orphans states saved earlier.
			key = groupID
						+ "_"
						+ ((IMGroupMemberEntity) groupMember.get(index)).uid
						+ "_"
						+ ((IMGroupMemberEntity) groupMember.get(index)).imsign
						+ "_" + type;
			sbHidden.setTag(key);
			// The listener is attached before setChecked below, so restoring a stored state may
			// also pass through onCheckedChanged and land in mSelectMap; saving then writes back
			// the same value.
			sbHidden.setOnCheckedChangeListener(this);
			// Rows with an empty or null avatar keep whatever image the item layout defines.
			if (!TextUtils
					.isEmpty(((IMGroupMemberEntity) groupMember.get(index)).avatar)) {
				mImageLoader.display(
						((IMGroupMemberEntity) groupMember.get(index)).avatar,
						ivChildHead, mContext, 102);
			}
			tvChildName
					.setText(((IMGroupMemberEntity) groupMember.get(index)).nickname);
			// Read setting status
			hidden = ps.getBoolean(key, false);
			sbHidden.setChecked(hidden);
			
			// Only parent rows (type 3) are locked while the all-parents switch is on; teacher
			// rows (type 1) stay editable.
			if (type == 3) {
				if (allParent) {
					sbHidden.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Setting parameter storage
	 */
	private void saveSettings() {
		// Writes the all-parents flag plus only the member keys toggled during this visit, so
		// members never touched keep their earlier stored value; nothing is persisted until
		// commit.
		PreferenceStore ps = new PreferenceStore(mContext, "GroupSettings");
		ps.putBoolean(ALL_PARENT, sbAllParent.isChecked());
		Set keyset = mSelectMap.keySet();
		for (Iterator keyIterator = keyset.iterator(); keyIterator.hasNext();) {
			String key = (String) keyIterator.next();
			ps.putBoolean(key, (Boolean) mSelectMap.get(key));
		}
		ps.commit();

		// Raises the isRefreshIMMsgList flag in the shared Session only after the settings have
		// been committed.
		Session.getSession().put("isRefreshIMMsgList", true);
	}
	
	/**
	 * Event response interface
	 * 
	 * @param event
	 *            Keyboard events
	 * @return
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back key down becomes a click on btnBack so the hardware key also saves before
		// finishing; the matching key-up and every other key get the default handling.
		boolean isDis = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				btnBack.performClick();
				isDis = true;
			} else {
				isDis = super.dispatchKeyEvent(event);
			}
			break;
		default:
			isDis = super.dispatchKeyEvent(event);
			break;
		}
		return isDis;
	}
	
	/**
	 * Listening student state is switched individually
	 * 
	 * @param buttonView
	 *            Switch control
	 * @param isChecked
	 *            Switch state
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String tag = "";
		// Member switches and sbAllParent both report here and are told apart by view id; member
		// switches carry their preference key as the tag.
		switch (buttonView.getId()) {
		case R.id.sbHidden:
			tag = (String) buttonView.getTag();
			mSelectMap.put(tag, isChecked);
			break;
		case R.id.sbAllParent:
			// Cascades the all-parents state to every parent row: checking it checks and disables
			// each row, unchecking unchecks and re-enables them, overwriting individual parent
			// choices. Only RelativeLayout children are visited, which skips the plain divider
			// Views that addView puts between rows.
			int count = llParent.getChildCount();
			for (int i = 0; i < count; i++) {
				View view = llParent.getChildAt(i);
				if (view instanceof RelativeLayout) {
					SwitchButton sb = (SwitchButton) view
							.findViewById(R.id.sbHidden);
					sb.setChecked(isChecked);
					sb.setEnabled(!isChecked);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Click events interface
	 * 
	 * @param view
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			saveSettings();
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_setting);
		mContext = this;
		
		Intent intent = getIntent();
		// groupID becomes the prefix of every member preference key; the teacher and parent extras
		// are read as lists of IMGroupMemberEntity.
		groupID = intent.getStringExtra("groupID");
		ArrayList teachers = (ArrayList) intent.getSerializableExtra("teacher");
		ArrayList parents = (ArrayList) intent.getSerializableExtra("parent");
		
		// Remove own information from the list
		PreferenceStore ps = new PreferenceStore(mContext, "UserInfo");
		// Members whose uid exactly equals the stored user_id are dropped, so the user never gets
		// a switch for themselves.
		String userID = ps.getString("user_id", "");
		for (int i = 0; i < teachers.size(); i++) {
			if (!((IMGroupMemberEntity) teachers.get(i)).uid.equals(userID)) {
				listTeacher.add((IMGroupMemberEntity) teachers.get(i));
			}
			
		}
		for (int i = 0; i < parents.size(); i++) {
			if (!((IMGroupMemberEntity) parents.get(i)).uid.equals(userID)) {
				listParent.add((IMGroupMemberEntity) parents.get(i));
			}
		}
		
		RelativeLayout rlAllParent = (RelativeLayout) findViewById(R.id.rlAllParent);
		// Teacher content view
		LinearLayout llTeacher = (LinearLayout) findViewById(R.id.llTeacher);
		// Children show layout
		llParent = (LinearLayout) findViewById(R.id.llParent);
		// Teachers partition
		TextView tvTeacherSeparate = (TextView) findViewById(R.id.tvTeacherSeparate);
		// Child zones
		TextView tvChildSeparate = (TextView) findViewById(R.id.tvChildSeparate);
		btnBack = (Button) findViewById(R.id.btn_back);
		sbAllParent = (SwitchButton) findViewById(R.id.sbAllParent);
		btnBack.setOnClickListener(this);
		mImageLoader = new ImageLoader2();
		
		// Show group teacher
		if (!listTeacher.isEmpty()) {
			addView(llTeacher, listTeacher, 1);
			tvTeacherSeparate.setVisibility(View.VISIBLE);
			llTeacher.setVisibility(View.VISIBLE);
		}
		// Show group children
		if (!listParent.isEmpty()) {
			
			// The stored all-parents state is applied before the listener is attached, so
			// restoring it does not run the cascade in onCheckedChanged; addView disables the
			// parent rows itself when the flag is set.
			PreferenceStore psSwitch = new PreferenceStore(mContext, "GroupSettings");
			boolean allParent = psSwitch.getBoolean(ALL_PARENT, false);
			sbAllParent.setChecked(allParent);
			addView(llParent, listParent, 3);
			tvChildSeparate.setVisibility(View.VISIBLE);
			llParent.setVisibility(View.VISIBLE);
			rlAllParent.setVisibility(View.VISIBLE);
			sbAllParent.setOnCheckedChangeListener(this);
		}
	}
}
