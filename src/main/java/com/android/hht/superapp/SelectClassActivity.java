/*
 * Lets the user pick one or more classes from a list passed in the Intent and returns the chosen
 * ids and names as the activity result. onCreate reads the single-select flag and class list,
 * initView finds the ListView and wires the buttons, and initClassLV then pre-marks the classes
 * already chosen before building the adapter; that order is needed because initClassLV uses
 * classLV. Confirm returns RESULT_OK only when the adapter reports a non-empty selected id; cancel
 * returns RESULT_CANCELED.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.SelectClassAdapter;
import com.android.hht.superapp.entity.ClassInfo;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级Activity.
 */

public class SelectClassActivity extends RootActivity implements View.OnClickListener {

	/**需要选择的班级列表**/
	private List classInfoList = new ArrayList();
	/**班级ListView**/
	private ListView classLV;
	/**班级列表适配器**/
	private SelectClassAdapter scAdapter = null;
	/**是否单选**/
	private boolean isSingleSelect = false;
	
	/**
	 * 初始化班级列表.
	 */
	private void initClassLV() {
		// haveSelectedID holds the ids already chosen. An id counts as selected only when it
		// appears as a whole id, not inside a longer one, e.g. "12" inside "112".
		Intent intent = getIntent();
		String haveSelectedID = intent.getStringExtra("SelectClassActivity.haveSelectedClass");
		int count = classInfoList.size(); 
		for(int i=0; i<count; i++) {
			ClassInfo classInfo = (ClassInfo) classInfoList.get(i);
			String classID = classInfo.getClassID();
			if(containsID(haveSelectedID, classID)) {
				classInfo.setSelected(true);
			}
		}
		scAdapter = new SelectClassAdapter(this, classInfoList, isSingleSelect);
		classLV.setAdapter(scAdapter);
	}
	
	/**
	 * Whole-id match: "12" in "112,12" is rejected at index 1 because '1' precedes it, then found
	 * at index 4, where ',' precedes it and the string ends, so the result is true. A letter or
	 * digit on either side rejects a hit; an empty id counts as contained.
	 */
	private static boolean containsID(String ids, String id) {
		if(id.isEmpty()) {
			return true;
		}
		int from = 0;
		int idx;
		while((idx = ids.indexOf(id, from)) >= 0) {
			int end = idx + id.length();
			boolean startOk = idx == 0 || !Character.isLetterOrDigit(ids.charAt(idx - 1));
			boolean endOk = end == ids.length() || !Character.isLetterOrDigit(ids.charAt(end));
			if(startOk && endOk) {
				return true;
			}
			// Restarting one past the last hit also finds overlapping occurrences.
			from = idx + 1;
		}
		return false;
	}
	
	/**
	 * 初始化UI组件.
	 */
	private void initView() {
		Button cancelBtn = (Button) findViewById(R.id.id_btn_cancel);
		Button confirmBtn = (Button) findViewById(R.id.id_btn_confirm);
		TextView titleTV = (TextView) findViewById(R.id.id_select_class_title);
		classLV = (ListView) findViewById(R.id.id_select_class_listview);
		
		confirmBtn.setText(R.string.ok);
		// Clearing the drawables leaves the confirm button as plain text.
		confirmBtn.setCompoundDrawables(null, null, null, null);
		titleTV.setText(R.string.please_select_class);
		
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}
	
	/*
	 * 处理点击事件.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.id_btn_cancel:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			case R.id.id_btn_confirm:
				if(scAdapter != null) {
					String className = scAdapter.getSelectClassName();
					String classID = scAdapter.getSelectClassID();
					// Without a non-empty selected id the activity stays open and a toast asks for
					// a class; the break inside the if ends the switch only after a result is set.
					if(!TextUtils.isEmpty(classID)) {
						Intent intent = new Intent();
						intent.putExtra("SelectClassActivity.selectedID", classID);
						intent.putExtra("SelectClassActivity.selectedName", className);
						setResult(Activity.RESULT_OK, intent);
						finish();						
						break;
					}
				}
				AppUtils.showToast(this, R.string.no_class_selected);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_class);
		
		Intent intent = getIntent();
		isSingleSelect = intent.getBooleanExtra("SelectClassActivity.selectedSingleClass", false);
		classInfoList = intent.getParcelableArrayListExtra("SelectClassActivity.allClassInfos");
		initView();
		initClassLV();
	}
}
