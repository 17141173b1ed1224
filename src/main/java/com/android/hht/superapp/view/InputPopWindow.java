/*
 * Builds a focusable popup holding a single-line text field above Cancel and OK buttons, shown
 * centred over the activity's window. The caller constructs it with a type, sets the listener,
 * calls initWindowUI to fill the field and then calls showPopWindow. Both buttons go to onClick,
 * which always dismisses the popup and, for OK only, hands the trimmed text to the listener. The
 * context must be an Activity, because showPopWindow casts it to one to reach the decor view.
 */
package com.android.hht.superapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.hht.superapp.R;

/**
 * Popup with one text field for a new or changed name; OK hands the text to the listener.
 * type 0 creates (starts empty), other types rename (start with the old name selected).
 */
public class InputPopWindow implements View.OnClickListener {

	public interface InputPopUpOKListener {
		void inputPopUpOK(String result);
	}

	private Context context;
	private int type;
	private PopupWindow window;
	private EditText input;
	private Button okButton;
	private InputPopUpOKListener listener;

	public InputPopWindow(Context context, int type) {
		this.context = context;
		this.type = type;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		input = new EditText(context);
		input.setSingleLine(true);
		layout.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout buttons = new LinearLayout(context);
		Button cancelButton = new Button(context);
		cancelButton.setText(R.string.str_cancel);
		cancelButton.setOnClickListener(this);
		okButton = new Button(context);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(this);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		// The last argument makes the popup focusable so the field can take the keyboard. A
		// background drawable is set next to outside-touchable so that a touch outside the popup
		// can dismiss it.
		window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		// ADJUST_RESIZE makes the window shrink for the soft keyboard, so the field is not left
		// hidden behind it.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void setInputPopUpOKListener(InputPopUpOKListener listener) {
		this.listener = listener;
	}

	public void initWindowUI(String text) {
		input.setText(text);
		if (type != 0 && text != null) {
			// 重命名时选中扩展名之前的部分
			int dot = text.lastIndexOf('.');
			// For "notes.txt" dot is 5, so "notes" (characters 0 to 5) is selected. With no dot,
			// or a dot only at index 0 as in ".bashrc", the whole text is selected.
			input.setSelection(0, dot > 0 ? dot : text.length());
		}
	}

	public void showPopWindow() {
		View parent = ((Activity) context).getWindow().getDecorView();
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
		input.requestFocus();
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the popup. Only OK, and only with a listener set, reports the text,
		// trimmed, so an entry of only spaces arrives as an empty string.
		window.dismiss();
		if (v == okButton && listener != null) {
			listener.inputPopUpOK(input.getText().toString().trim());
		}
	}
}
