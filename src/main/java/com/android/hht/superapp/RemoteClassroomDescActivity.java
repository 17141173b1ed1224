/*
 * Edits a remote-classroom description and returns it to the caller. The field is prefilled from
 * the "desc" extra, and a counter under it shows the current length against a maximum of 200. Save
 * accepts only 10 to 200 characters and returns the text as "desc" with RESULT_OK. The back
 * button, the hardware back key and the confirm dialog callback all close with RESULT_CANCELED.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superproject.dialog.ConfirmListener;
import com.android.hht.superproject.util.AppUtils;

public class RemoteClassroomDescActivity extends RootActivity implements
		View.OnClickListener, ConfirmListener {
	/**
	 * Both bounds are inclusive and counted in characters of the field's text.
	 */
	private static final int MIN_INPUT_LENGTH = 10;
	private static final int MAX_INPUT_LENGTH = 200;
	EditText descEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_desc);
		initView();
	}

	private void initView() {
		Button leftBtn = (Button) findViewById(R.id.btnBack);
		TextView rightBtn = (TextView) findViewById(R.id.tvReturn);
		TextView title = (TextView) findViewById(R.id.tvTitle);

		title.setText(R.string.remote_room_desc);
		rightBtn.setText(R.string.save);
		rightBtn.setVisibility(View.VISIBLE);

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		descEdit = (EditText) findViewById(R.id.room_desc_input);
		// A missing or empty extra leaves the field blank.
		String desc = getIntent().getStringExtra("desc");
		if (!TextUtils.isEmpty(desc)) {
			descEdit.setText(desc);
		}
		final TextView numTipsText = (TextView) findViewById(R.id.num_tips_text);
		// Updates the counter on every change: 37 characters shows "37/200", and an empty field
		// hides the counter.
		descEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String descInput = descEdit.getText().toString();
				if (TextUtils.isEmpty(descInput) || descInput.length() == 0) {
					numTipsText.setText("");
					numTipsText.setVisibility(View.GONE);
				} else {
					numTipsText.setText(descInput.length() + "/" + MAX_INPUT_LENGTH);
					numTipsText.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnBack:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tvReturn:
			String descInput = descEdit.getText().toString();
			// For example, 9 characters is rejected with a toast and the screen stays open, 10 or
			// 200 is accepted, and 201 is rejected.
			if (TextUtils.isEmpty(descInput) || descInput.length() < MIN_INPUT_LENGTH || descInput.length() > MAX_INPUT_LENGTH) {
				Toast.makeText(RemoteClassroomDescActivity.this,
						getString(R.string.remote_desc_tips),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Closes the soft keyboard before the result is returned and the screen finishes.
			AppUtils.hideSoftKeyboard(this);
			Intent data = new Intent();
			data.putExtra("desc", descInput);
			setResult(RESULT_OK, data);
			finish();
			break;
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is routed to btnBack, so it cancels exactly like the button.
		// The matching key-up goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			((Button) findViewById(R.id.btnBack)).performClick();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * The ConfirmListener callback also closes with RESULT_CANCELED.
	 */
	@Override
	public void dialogConfrim() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
