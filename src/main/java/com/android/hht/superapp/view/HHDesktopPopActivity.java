/*
 * Popup activity that shows a grid menu chosen by the int extra "desktop model" (1 to 4 pick one
 * of four HHParamDesktopEntity lists). The result is set to RESULT_CANCELED at start. A tap on an
 * item replaces it with RESULT_OK and the item's id under "item", then the activity closes.
 * MyAdapter reads the datas field directly.
 */
package com.android.hht.superapp.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHParamDesktopEntity;
import com.android.hht.superapp.entity.HHPopupMenuBarEntity;

import java.util.ArrayList;

public class HHDesktopPopActivity extends HHScreenInterBaseActivity implements
		OnItemClickListener {

	/**
	 * Read directly by MyAdapter, so it must be filled before initView installs the adapter.
	 */
	ArrayList datas = null;
	private GridView gridView;
	private MyAdapter adapter;
	private Intent resultIntent;
    private int type = 0;

	private void initDatas() {
	    type = getIntent().getIntExtra("desktop model", 0);
		switch (type) {
		case 1:
			datas = HHParamDesktopEntity.getDestopMenuList(this);
			break;
		case 2:
			datas = HHParamDesktopEntity.getPPTMenuList(this);
			break;
        case 3:
            datas = HHParamDesktopEntity.getHHTMenuList(this);
            break;
        case 4:
            datas = HHParamDesktopEntity.getIMGMenuList(this);
            break;
		default:
		    // finish() does not stop onCreate. initView then returns early because datas is still
		    // null.
		    finish();
			break;
		}

	}

	private void initView() {
		if (datas == null || datas.isEmpty()) {
			return;
		}
		gridView = (GridView) this.findViewById(R.id.view_pop_content);
		adapter = new MyAdapter(this, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hh_desktop_pop_layout);
		initDatas();
		initView();
		resultIntent = new Intent();
		// Setting the cancelled result up front means Back, or an out-of-range tap, returns
		// RESULT_CANCELED with an empty intent.
		setResult(RESULT_CANCELED, resultIntent);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position past the end of the list closes the activity and keeps the cancelled result.
		if (datas == null || datas.size() - 1 < position) {
			this.finish();
			return;
		}

		HHPopupMenuBarEntity sub = (HHPopupMenuBarEntity) datas.get(position);
		resultIntent.putExtra("item", sub.getId());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
