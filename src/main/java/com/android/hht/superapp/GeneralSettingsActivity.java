/*
 * Settings screen with three switches, each stored under its own key as a boolean in the
 * "Settings" preference store, defaulting to false. The switches are filled from the store first
 * and listeners are attached afterwards. Each later toggle writes its key and commits at once.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.hht.superapp.view.SwitchButton;
import com.android.hht.superproject.util.PreferenceStore;

public class GeneralSettingsActivity extends RootActivity implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	private Context mContext = null;
	private SwitchButton wifi_player;
	private SwitchButton wifi_download_update,wifi_download_newapk;
	private PreferenceStore spUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_layout);
		mContext = this;
		spUtil = new PreferenceStore(mContext, "UserInfo");
		// The returned user id is not stored.
		spUtil.getString("user_id", null);
		initView();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.menu_settings);
		Button btn = (Button) findViewById(R.id.back_btn);
		btn.setOnClickListener(this);
		wifi_player=(SwitchButton) findViewById(R.id.wifi_player);
		wifi_download_update=(SwitchButton) findViewById(R.id.wifi_download_update);
		wifi_download_newapk=(SwitchButton) findViewById(R.id.wifi_download_newapk);
		initSwitchButton();
	}
	
	/**
	 * Reads a fresh "Settings" store. Each key is both the preference name and the name of the
	 * matching switch id.
	 */
	private void initSwitchButton(){
		PreferenceStore spUtil = new PreferenceStore(mContext, "Settings");
		boolean autoUpdate=spUtil.getBoolean("wifi_download_update", false);
		wifi_download_update.setChecked(autoUpdate);
		
		boolean autoNewapk=spUtil.getBoolean("wifi_download_newapk", false);
		wifi_download_newapk.setChecked(autoNewapk);
		
		boolean autoPlay=spUtil.getBoolean("wifi_player", false);
		wifi_player.setChecked(autoPlay);
		
		// The listeners are attached only after the stored states are applied, so the setChecked
		// calls above cannot trigger writes back to the store.
		wifi_download_update.setOnCheckedChangeListener(this);
		wifi_download_newapk.setOnCheckedChangeListener(this);
		wifi_player.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		// A new store is opened on every toggle, and each switch id maps to the key of the same
		// name. A commit follows every put, so a change is saved even if the screen is closed
		// right away.
		PreferenceStore settings = new PreferenceStore(mContext, "Settings");
		switch (compoundButton.getId()) {
		case R.id.wifi_player:
			settings.putBoolean("wifi_player", isChecked);
			settings.commit();
			break;
		case R.id.wifi_download_update:
			settings.putBoolean("wifi_download_update", isChecked);
			settings.commit();
			break;
		case R.id.wifi_download_newapk:
			settings.putBoolean("wifi_download_newapk", isChecked);
			settings.commit();
			break;
		default:
			break;
		}

	}
}
