/*
 * Shows a wheel of labels in a popup and, on confirm, posts the current selection on the default
 * EventBus; any button click dismisses the popup. The constructor sets up a three-row, non-cycling
 * wheel with grey dividers and labels. It registers a listener that copies every selection into
 * selectedValue, which the confirm handler reads.
 */
package com.android.hht.superproject.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.android.hht.superproject.R;
import com.android.hht.superproject.event.SelectionEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WheelPickerPopup extends BasePopup implements View.OnClickListener {

	private WheelView wheelView;
	String selectedValue;

	public WheelPickerPopup(Context context, ArrayList labels) {
		this(context, R.layout.picker_pop_layout, labels);
	}

	public WheelPickerPopup(Context context, int layoutID, ArrayList labels) {
		super(context, layoutID);
		view.findViewById(R.id.picker_yes).setOnClickListener(this);
		view.findViewById(R.id.picker_cancel).setOnClickListener(this);
		wheelView = (WheelView) view.findViewById(R.id.cycleWheelView2);
		wheelView.setLabels(labels);
		try {
			// setWheelSize can throw WheelException; here it is only printed, so construction goes
			// on.
			wheelView.setWheelSize(3);
		} catch (WheelException e) {
			e.printStackTrace();
		}
		wheelView.setCycleEnable(false);
		wheelView.setSelection(0);
		wheelView.setAlphaGradual(0.6f);
		wheelView.setDivider(Color.GRAY, 2);
		wheelView.setFillColors(-1, -1);
		wheelView.setLabelColor(Color.GRAY);
		wheelView.setLabelSelectColor(Color.BLACK);
		wheelView.setOnWheelItemSelectedListener(new WheelSelectionListener(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.picker_yes) {
			// selectedValue stays null until the wheel reports a selection, so in that case the
			// event carries null.
			EventBus.getDefault().post(new SelectionEvent(selectedValue, false, true));
		}
		dismiss();
	}
}
