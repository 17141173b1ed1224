/*
 * Lets the user choose a single-choice or multi-choice vote type and, for multi-choice, one of the
 * listed item counts, then returns the choice to the caller as a result code. onCreate reads the
 * current type string and the highest item count from the intent and fills the list with labels
 * numbered from 2 up to that count. initView then restores the checkbox and the list selection
 * from the type string. mutilItem is the shared state: it starts as the incoming type, is
 * overwritten by row taps and mode switches, and is sent back under "multi" when the confirm text
 * is tapped.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.RadioLIstVIewOnlyTextViewAdpter;

import java.util.ArrayList;

public class CLassVoteSelectTypeActivity extends RootActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Button back_btn;
	private CheckBox classvote_selecttype_radio;
	private TextView title_text;
	private ListView classvote_selecttype_layout;
	private CheckBox classvote_selecttype_multiple;
	private TextView title_view;

	/**
	 * Holds either the literal "单选" for single choice or a formatted vote_item label; initView
	 * reads a digit from it whenever it is not "单选", so it must arrive non-null.
	 */
	private String mutilItem;

	/**
	 * Result codes that tell the caller which outcome happened; only MULTI_CHOICE carries an
	 * intent with data.
	 */
	private static final int NO_CHOICE = 200;
	private static final int SINGLE_CHOICE = 300;
	private static final int MULTI_CHOICE = 400;

	/**
	 * Row labels, where row position p holds the label formatted with number p + 2, so position 0
	 * is the label for 2.
	 */
	private ArrayList mDatas = new ArrayList();
	private RadioLIstVIewOnlyTextViewAdpter mAdapter;

	private void initView() {
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		title_view = (TextView) findViewById(R.id.title_view);
		title_view.setText(R.string.class_vote_type);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setOnClickListener(this);
		title_text.setText(R.string.ok);
		title_text.setVisibility(View.VISIBLE);
		classvote_selecttype_radio = (CheckBox) findViewById(R.id.classvote_selecttype_radio);
		classvote_selecttype_multiple = (CheckBox) findViewById(R.id.classvote_selecttype_multiple);
		classvote_selecttype_radio.setOnClickListener(this);
		classvote_selecttype_multiple.setOnClickListener(this);
		classvote_selecttype_layout = (ListView) findViewById(R.id.classvote_selecttype_layout);
		classvote_selecttype_layout.setOnItemClickListener(this);

		// Row position to mark checked; it stays 0 for single choice so the hidden list still has
		// a default row.
		int index = 0;
		if ("单选".equals(mutilItem)) {
			index = 0;
			classvote_selecttype_radio.setChecked(true);
		} else {
			classvote_selecttype_multiple.setChecked(true);
			classvote_selecttype_layout.setVisibility(View.VISIBLE);
			// Reads the single character at index 3 of the type string as a digit and subtracts 2
			// to turn the label number into a row position; a '4' there selects position 2, the
			// row built for i = 4. Only one character is read, so this expects the number at that
			// index and below 10.
			index = Integer.parseInt(mutilItem.substring(3, 4)) - 2;
		}
		// The adapter is set before setItemChecked so the checked position applies to the filled
		// list.
		mAdapter = new RadioLIstVIewOnlyTextViewAdpter(this, mDatas);
		classvote_selecttype_layout.setAdapter(mAdapter);
		classvote_selecttype_layout.setItemChecked(index, true); // 初始时选中一项
	}

	/**
	 * Maps the checkbox state to a result: radio is tested first, multiple adds mutilItem under
	 * "multi", and neither checked gives NO_CHOICE.
	 */
	private void setSelectedData() {
		if (classvote_selecttype_radio.isChecked()) {
			setResult(SINGLE_CHOICE);
		} else if (classvote_selecttype_multiple.isChecked()) {
			Intent intent = new Intent();
			intent.putExtra("multi", mutilItem);
			setResult(MULTI_CHOICE, intent);
		} else {
			setResult(NO_CHOICE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.title_text:
			setSelectedData();
			finish();
			break;
		case R.id.classvote_selecttype_radio:
			// The two boxes act as a pair: checking radio clears multiple and hides the list.
			// Tapping radio again unchecks it, which can leave neither box checked.
			if (classvote_selecttype_multiple.isChecked()) {
				classvote_selecttype_multiple.setChecked(false);
				classvote_selecttype_layout.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.classvote_selecttype_multiple:
			// Tapping multiple clears radio; the list's visibility then follows multiple's own new
			// state, so unchecking it hides the list and leaves neither box checked.
			if (classvote_selecttype_radio.isChecked()) {
				classvote_selecttype_radio.setChecked(false);
			}
			if (classvote_selecttype_multiple.isChecked()) {
				classvote_selecttype_layout.setVisibility(View.VISIBLE);
			} else {
				classvote_selecttype_layout.setVisibility(View.INVISIBLE);
			}
			// Switching modes resets the stored item to the text of the checked row, or of the
			// first list row when none is checked.
			int checked = classvote_selecttype_layout.getCheckedItemPosition();
			mutilItem = String.format(
					getResources().getString(R.string.vote_item),
					checked == ListView.INVALID_POSITION ? 2 : checked + 2);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classvote_selecttype);
		Intent date = getIntent();
		// Defaults to 2, giving one row labelled 2; the loop must finish before initView because
		// the adapter is built from mDatas there.
		int itemCount = date.getIntExtra("nowItemCount", 2);
		mutilItem = date.getStringExtra("type");
		for (int i = 2; i <= itemCount; i++) {
			mDatas.add(String.format(
					getResources().getString(R.string.vote_item), i));

		}
		initView();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Reads the checked state from the row's own text view; only a checked row updates
		// mutilItem, so a tap that leaves the row unchecked keeps the previous value.
		CheckedTextView c = (CheckedTextView) view
				.findViewById(R.id.radiolistview0nlytextview_contenttv);
		if (c.isChecked()) {
			mutilItem = c.getText().toString();
		}
	}

}
