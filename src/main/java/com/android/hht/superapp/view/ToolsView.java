/*
 * Builds a horizontal bar of four equal-width text buttons at construction, each with a fixed
 * resource id. Every tap is forwarded to the listener as that id, so the caller can switch on it.
 * cloudView and nativeView only change the first button's label and the move button's visibility,
 * so the reported ids are the same in both modes.
 */
package com.android.hht.superapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;

/**
 * Bottom bar of file tools (main action, rename, move, delete); a tap reports the tool's id.
 */
public class ToolsView extends LinearLayout implements View.OnClickListener {

	public interface ToolsClickListener {
		void toolsClickListener(int viewId);
	}

	/**
	 * Kept so cloudView and nativeView can relabel and hide them; the rename and delete tools need
	 * no reference.
	 */
	private TextView mainTool;
	private TextView moveTool;
	private ToolsClickListener toolsClickListener;

	public ToolsView(Context context) {
		super(context);
		init(context);
	}

	public ToolsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		mainTool = addTool(context, R.id.tool_main, R.string.send);
		addTool(context, R.id.tool_rename, R.string.rename);
		moveTool = addTool(context, R.id.tool_move, R.string.move);
		addTool(context, R.id.tool_delete, R.string.delete);
	}

	private TextView addTool(Context context, int id, int text) {
		TextView tool = new TextView(context);
		tool.setId(id);
		tool.setText(text);
		tool.setGravity(Gravity.CENTER);
		tool.setOnClickListener(this);
		// Width 0 with weight 1 shares the bar evenly among the visible tools, so hiding the move
		// tool leaves three equal thirds.
		addView(tool, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return tool;
	}

	public void setToolsClickListener(ToolsClickListener listener) {
		toolsClickListener = listener;
	}

	/** 云盘文件：主按钮下载，可移动 */
	public void cloudView() {
		mainTool.setText(R.string.download);
		moveTool.setVisibility(View.VISIBLE);
	}

	/** 本地文件：主按钮发送，不可移动 */
	public void nativeView() {
		mainTool.setText(R.string.send);
		moveTool.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Taps with no listener set are ignored.
		if (toolsClickListener != null) {
			toolsClickListener.toolsClickListener(v.getId());
		}
	}
}
