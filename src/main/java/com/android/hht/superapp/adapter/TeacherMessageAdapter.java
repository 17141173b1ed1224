/*
 * Lists teacher interaction messages and opens a comment input popup when a row's button is
 * tapped. The constructor flag picks the action label written into each newly inflated row: 0
 * gives "replied to you", 1 gives "forward" and 2 gives "liked you". Any other value leaves the
 * layout's own text. Rows reuse a tagged holder whose position is refreshed on each bind. The
 * popup is built once, on first use, and shown at the bottom of the window, after which the soft
 * keyboard is toggled on a later main-thread turn.
 */
package com.android.hht.superapp.adapter;

import android.app.Service;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.TeacherMessageEntity;

import java.util.ArrayList;

/**
 * 描述:老师互动类的适配器
 */
public class TeacherMessageAdapter extends BaseAdapter implements
		OnClickListener {
	private ArrayList lists;
	private LayoutInflater layoutInflater;
	Context context;
	private PopupWindow popupWindow;
	private EditText inputEdit;
	/**
	 * Left at 0 by the two-argument constructor, so those rows get the reply label.
	 */
	private int flag;
	private Handler handler = new Handler();

	static class ViewHolder {
		ImageView head_pic;
		TextView people_name;

		TextView date;
		TextView time;
		ImageView large_display;
		TextView title_name;
		TextView content_introduction;
		Button follow;
		int position = -1;
	}

	public TeacherMessageAdapter(Context context, ArrayList lists) {
		super();

		this.context = context;
		this.lists = lists;
		this.layoutInflater = LayoutInflater.from(this.context);

	}

	public TeacherMessageAdapter(Context context, ArrayList lists, int flag) {
		super();
		this.context = context;
		this.lists = lists;
		this.flag = flag;
		this.layoutInflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return this.lists.size();
	}

	public ArrayList getData() {
		return this.lists;
	}

	@Override
	public Object getItem(int position) {
		return this.lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.layoutInflater.inflate(R.layout.teacher_comment,
					null);

			holder = new ViewHolder();
			holder.head_pic = (ImageView) convertView
					.findViewById(R.id.comment_head_pic);
			TextView flag_tv = (TextView) convertView.findViewById(R.id.flag_tv);
			holder.people_name = (TextView) convertView
					.findViewById(R.id.student_name);
			holder.large_display = (ImageView) convertView
					.findViewById(R.id.large_display);
			holder.title_name = (TextView) convertView
					.findViewById(R.id.title_name);
			holder.content_introduction = (TextView) convertView
					.findViewById(R.id.content_introduction);

			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.follow = (Button) convertView.findViewById(R.id.comment_follow);

			holder.follow.setOnClickListener(this);
			holder.follow.setTag(holder);
			convertView.setTag(holder);
			// The label is set only at inflation. Because flag is fixed for the adapter's
			// lifetime, recycled rows already carry the right text.
			switch (flag) {
			case 0:
				flag_tv.setText("回复你：");
				break;
			case 1:
				flag_tv.setText("转发");
				break;
			case 2:
				flag_tv.setText("赞了你");
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.position = position;

		TeacherMessageEntity teacherMessageEntity = (TeacherMessageEntity) this.lists
				.get(position);
		// A null entry leaves the recycled row showing its previous content.
		if (teacherMessageEntity != null) {
			// The head and large pictures are drawable resource ids taken from the entity, and
			// they are set as view backgrounds.
			holder.head_pic.setBackgroundResource(teacherMessageEntity
					.getHead_pic());
			holder.large_display.setBackgroundResource(teacherMessageEntity
					.getLarge_display());
			holder.people_name.setText(teacherMessageEntity.getPeople_name());
			holder.title_name.setText(teacherMessageEntity.getTitle_name());
			holder.content_introduction.setText(teacherMessageEntity
					.getContent_introduction());
			holder.date.setText(teacherMessageEntity.getDate());
			holder.time.setText(teacherMessageEntity.getTime());
		}
		return convertView;
	}

	@Override
	public void onClick(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Clicks on the popup's send button also arrive here. That button has no tag, so those
		// clicks return early.
		if (holder == null) {
			return;
		}
		int position = holder.position;
		TeacherMessageEntity teacherMessageEntity = (TeacherMessageEntity) this.lists
				.get(position);

		switch (view.getId()) {
		case R.id.comment_follow:
			inputPopupWindow(view);
			popupInputMethodWindow();
			break;
		}

	}

	private void inputPopupWindow(View v) {
		// The popup, its input field and its button listener are created once, and the same
		// instance is shown on every later tap.
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(context);

			View layout = inflater.inflate(R.layout.info_comment_popupwindow,
					null);
			popupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, true);

			popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
			popupWindow.setOutsideTouchable(false);
			popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 必须要要有背景，否则点击外部不消息
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 软键盘弹出时调整窗口大小

			inputEdit = (EditText) layout
					.findViewById(R.id.info_comment_popupwindow_input);
			Button button = (Button) layout
					.findViewById(R.id.info_comment_popupwindowbtn);
			button.setOnClickListener(this);
		}
		// The clicked view is used only to find the window. The popup appears at the bottom of
		// that window with no offset.
		popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);

	}

	private void popupInputMethodWindow() {
		// A zero delay still defers the toggle until after the current click has been handled, so
		// it runs once the popup show has been processed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Service.INPUT_METHOD_SERVICE);
				// toggleSoftInput hides the keyboard if it is already showing. This relies on the
				// keyboard being hidden when the button is tapped.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 0);
	}

}
