package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;

/**
 * Lets the user tick up to four preset reasons and type a free reason, then returns the joined
 * text through the CALLBACK_DISAGREE_LEAVE_REQUEST callback.
 */
public class MakeLeaveActivity extends RootActivity implements
		View.OnClickListener {

	private final static String TAG = "MakeLeaveActivity";
	// 声明标题栏按钮
	private Button titleBarLeftBtn;
	// 声明标题栏按钮
	private Button titleBarRightBtn;
	// 标题
	private TextView title_center_tv;
	// 声明不属实理由 编辑框
	EditText et_reason;
	// 输入的不属实理由
	private String editReason = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_leave);
		// 初始化控件
		initView();
	}

	// 初始化控件
	private void initView() {
		// 标题
		titleBarLeftBtn = (Button) findViewById(R.id.titleBarLeftBtn);
		// 标题
		titleBarRightBtn = (Button) findViewById(R.id.titleBarRightBtn);
		//标题
		title_center_tv = (TextView) findViewById(R.id.title_center_tv);
		//显示输入的汉字长度  (最大输出100字)
		leave_input_count = (TextView) findViewById(R.id.leave_input_count);
		// 设置标题
		title_center_tv.setText(String.format(getResources().getString(R.string.Deny_Leave), getIntent().getStringExtra("realname")));
		// 添加监听事件
		titleBarLeftBtn.setOnClickListener(this);
		titleBarRightBtn.setOnClickListener(this);
		// 不属实理由 编辑框
		et_reason = (EditText) findViewById(R.id.et_reason);
		// 最大输入100字
		et_reason.addTextChangedListener(new TextWatcher() {

			// The counter shows characters left, e.g. 95 typed of 100 shows 5.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//显示剩余汉字个数
				leave_input_count.setText(String.valueOf(inputCharMaxNum - s.length()));

			}
			/**
			 * 编辑框的内容发生改变之前的回调方法
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the text as it was before the edit, so afterTextChanged can compare its
				// length with inputCharMaxNum.
				temp = s;
			}
			/**
			 * 编辑框的内容发改变以后的回调方法
			 */
			@Override
			public void afterTextChanged(Editable s) {
				editStart = et_reason.getSelectionStart();
				editEnd = et_reason.getSelectionEnd();
	            if (temp.length() > inputCharMaxNum) {
	                // Over the limit, removes the character just before the cursor, then resets
	                // the text and puts the cursor back at its old start.
	                s.delete(editStart - 1, editEnd);
	                int tempSelection = editStart;
	                et_reason.setText(s);
	                et_reason.setSelection(tempSelection);
	            }
			}
		});
		// Clears the drawables so both title buttons show text only.
		titleBarLeftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleBarRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		titleBarLeftBtn.setText(R.string.title_bar_left_back);
		titleBarRightBtn.setText(R.string.confirm);
		//四个默认请假理由
		sickleave_default_no1_cb = (CheckBox) findViewById(R.id.sickleave_default_no1_cb);
		sickleave_default_no2_cb = (CheckBox) findViewById(R.id.sickleave_default_no2_cb);
		sickleave_default_no3_cb = (CheckBox) findViewById(R.id.sickleave_default_no3_cb);
		sickleave_default_no4_cb = (CheckBox) findViewById(R.id.sickleave_default_no4_cb);

	}

	private CheckBox sickleave_default_no1_cb;
	private CheckBox sickleave_default_no2_cb;
	private CheckBox sickleave_default_no3_cb;
	private CheckBox sickleave_default_no4_cb;
	TextView leave_input_count;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消当前Activity，返回到上一个Activity
		case R.id.titleBarLeftBtn:
			finish();
			break;
		// 获取不同意的理由并回调
		case R.id.titleBarRightBtn:
			// Reasons are joined in checkbox order, each followed by ";". With boxes 1 and 3
			// ticked and "x" typed, the result is "A;C;x". With no typed text, it ends with ";".
			StringBuffer stringBuffer = new StringBuffer();
			if (sickleave_default_no1_cb.isChecked()) {
				stringBuffer.append(sickleave_default_no1_cb.getText().toString());
				stringBuffer.append(";");
			}
			if (sickleave_default_no2_cb.isChecked()) {
				stringBuffer.append(sickleave_default_no2_cb.getText().toString());
				stringBuffer.append(";");
			}
			if (sickleave_default_no3_cb.isChecked()) {
				stringBuffer.append(sickleave_default_no3_cb.getText().toString());
				stringBuffer.append(";");
			}
			if (sickleave_default_no4_cb.isChecked()) {
				stringBuffer.append(sickleave_default_no4_cb.getText().toString());
				stringBuffer.append(";");
			}
			LogUtils.e(TAG, "拼接的字符串 === "+stringBuffer.toString());
			// 获取编辑框的字符串内容
			editReason = et_reason.getText().toString();
			stringBuffer.append(editReason);
			// 假如为空 显示toast提示
			if (TextUtils.isEmpty(stringBuffer.toString())) {
				Toast.makeText(getApplicationContext(), "不同意的理由为空！",
						Toast.LENGTH_SHORT).show();
			} else {
				Bundle bundle = new Bundle();
				// The receiver of the callback reads the result under "reasonForTeacher".
				bundle.putString("reasonForTeacher", stringBuffer.toString());
				CallbackUtils.callCallback(
						"CALLBACK_DISAGREE_LEAVE_REQUEST",
						CallbackBundleType.CALLBACK_DISAGREE_LEAVE_REQUEST,
						bundle);
				this.finish();
			}
			break;
		}
	}
	int editStart = 0;
	int editEnd = 0;
	CharSequence temp = null;
	//最大输入100个字
	int inputCharMaxNum = 100;
}
