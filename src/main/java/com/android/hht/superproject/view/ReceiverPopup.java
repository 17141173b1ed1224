/*
 * Shows two or three checkable recipient names and, on confirm, posts the checked ones as one
 * comma-joined string on the default EventBus. The constructor fills the checkboxes from the first
 * entries of the list. Tapping a checkbox toggles it, the confirm button builds and posts the
 * string, and cancel dismisses. If nothing is checked on confirm, a toast asks for a recipient and
 * the popup stays open.
 */
package com.android.hht.superproject.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;

import com.android.hht.superproject.R;
import com.android.hht.superproject.event.SelectionEvent;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ReceiverPopup extends BasePopup implements View.OnClickListener {

	private Context context;
	private ArrayList receivers;
	private CheckedTextView receiverOne;
	private CheckedTextView receiverTwo;
	private CheckedTextView receiverThree;

	public ReceiverPopup(Context context, ArrayList receivers) {
		this(context, R.layout.receiver_pop_layout, receivers);
	}

	/**
	 * The list needs at least two entries, because items 0 and 1 are read unconditionally. Entries
	 * are cast to CharSequence for display and to String when joined.
	 */
	public ReceiverPopup(Context context, int layoutID, ArrayList receivers) {
		super(context, layoutID);
		this.receivers = receivers;
		this.context = context;
		view.findViewById(R.id.picker_yes).setOnClickListener(this);
		view.findViewById(R.id.picker_cancel).setOnClickListener(this);
		receiverOne = (CheckedTextView) view.findViewById(R.id.receiver_one);
		receiverOne.setText((CharSequence) receivers.get(0));
		receiverOne.setOnClickListener(this);
		receiverTwo = (CheckedTextView) view.findViewById(R.id.receiver_two);
		receiverTwo.setText((CharSequence) receivers.get(1));
		receiverTwo.setOnClickListener(this);
		// The third checkbox is shown and wired only when the list has exactly three entries. With
		// any other size receiverThree stays null, so every later use of it sits behind the same
		// size test.
		if (receivers.size() == 3) {
			receiverThree = (CheckedTextView) view.findViewById(R.id.receiver_three);
			receiverThree.setVisibility(View.VISIBLE);
			receiverThree.setText((CharSequence) receivers.get(2));
			receiverThree.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.receiver_one) {
			receiverOne.toggle();
		}
		if (v.getId() == R.id.receiver_two) {
			receiverTwo.toggle();
		}
		if (receivers.size() == 3) {
			if (v.getId() == R.id.receiver_three) {
				receiverThree.toggle();
			}
		}
		if (v.getId() == R.id.picker_yes) {
			// Checked names are joined in checkbox order, with a comma added only after a
			// non-empty prefix. For example, with the first and third checked the result is "A,C",
			// with no leading comma.
			String receiver = "";
			if (receiverOne.isChecked()) {
				receiver = receiver + (String) receivers.get(0);
			}
			if (receiverTwo.isChecked()) {
				if (!TextUtils.isEmpty(receiver)) {
					receiver = receiver + "," + (String) receivers.get(1);
				} else {
					receiver = receiver + (String) receivers.get(1);
				}
			}
			if (receivers.size() == 3) {
				if (receiverThree.isChecked()) {
					if (!TextUtils.isEmpty(receiver)) {
						receiver = receiver + "," + (String) receivers.get(2);
					} else {
						receiver = receiver + (String) receivers.get(2);
					}
				}
			}
			if (!TextUtils.isEmpty(receiver)) {
				// The two flags sent here are true, false; the wheel picker sends false, true.
				EventBus.getDefault().post(new SelectionEvent(receiver, true, false));
				dismiss();
			} else {
				AppUtils.showToast(context, R.string.select_recipient);
			}
		}
		if (v.getId() == R.id.picker_cancel) {
			dismiss();
		}
	}
}
