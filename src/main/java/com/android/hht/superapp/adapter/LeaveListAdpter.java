/*
 * Binds a list of LeaveInfo records to list rows in one of two modes fixed at construction: type 0
 * shows agree and disagree buttons for pending leave, and type 1 shows the decided status, plus
 * the teacher's reply when the leave was refused. Each row is inflated once and reused through a
 * ViewHolder kept in the row's tag. The same holder is also tagged on both buttons, so the
 * adapter's single onClick can read the row's current position. Clicks go to an
 * OnAgreeBtnClickListener as the LeaveInfo at that position plus true or false. Head portraits
 * load asynchronously through BitmapUtils and are drawn as circles.
 */
package com.android.hht.superapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.LeaveInfo;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class LeaveListAdpter extends BaseAdapter implements OnClickListener {
	private Context mContext;

	/**
	 * The constructor replaces this list with the caller's list by reference, so changes the
	 * caller makes appear after notifyDataSetChanged.
	 */
	private ArrayList<LeaveInfo> mDatas = new ArrayList<LeaveInfo>();

	private LayoutInflater inflater;
	/*
	 * 区分请假审批和请假状态 type=0:请假需要审批 type=1:请假审批状态
	 */
	private int type;
	/* 设置图片加载 */
	private BitmapUtils bitmapUtils;
	/* 如果同意按钮被点击，则值为true，如果不同意按钮被点击，值为false */
	private boolean isAgree;

	/**
	 * A type other than 0 or 1 makes getView leave the status button, button bar and reason layout
	 * as the layout or the recycled row left them.
	 */
	public LeaveListAdpter(int type, Context context, ArrayList<LeaveInfo> list) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.type = type;
		mDatas = list;
		bitmapUtils = new BitmapUtils(context);
	}

	public interface OnAgreeBtnClickListener {
		void onAgreeBtnClick(LeaveInfo leave, boolean isAgree);
	}

	/**
	 * May be null, in which case agree and disagree clicks are dropped.
	 */
	private OnAgreeBtnClickListener onAgreenListener;

	public void setOnAgreeBtnClickListener(
			OnAgreeBtnClickListener onAgreeBtnClickListener) {
		this.onAgreenListener = onAgreeBtnClickListener;
	}

	/**
	 * 将被点击的请假信息以及是否同意通知给监听者。
	 * */
	private void callAgreeBtnForLeave(boolean isAgree, int position) {
		if (null != onAgreenListener) {
			// position is the holder's value from the row's latest bind, so it names the item the
			// row shows now.
			onAgreenListener.onAgreeBtnClick(mDatas.get(position), isAgree);
		}
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(this);
			TextView tv = new TextView(mContext);
			convertView = inflater.inflate(R.layout.item_leave_items, null);
			holder.ivHeader = (ImageView) convertView
					.findViewById(R.id.rl_teacher_approval_head);
			holder.tvRealname = (TextView) convertView
					.findViewById(R.id.rl_teacher_approval_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.rl_teacher_approval_time);
			holder.leave_item_state = (Button) convertView
					.findViewById(R.id.leave_items_state);
			holder.leave_time_count = (TextView) convertView
					.findViewById(R.id.leave_time_count);
			holder.item_start_time = (TextView) convertView
					.findViewById(R.id.item_start_time);
			holder.item_stop_time = (TextView) convertView
					.findViewById(R.id.item_stop_time);
			/* 结束时间底部对齐 */
			holder.item_stop_time.setGravity(Gravity.BOTTOM);
			holder.reason_for_student = (TextView) convertView
					.findViewById(R.id.reason_for_student);
			holder.ll_agree_btn = (LinearLayout) convertView
					.findViewById(R.id.ll_agree_btn);
			holder.item_agree_btn = (Button) convertView
					.findViewById(R.id.item_agree_btn);
			holder.item_disagree_btn = (Button) convertView
					.findViewById(R.id.item_disagree_btn);
			holder.ll_disagree_reason = (LinearLayout) convertView
					.findViewById(R.id.ll_disagree_reason);
			holder.reason_for_teacher = (TextView) convertView
					.findViewById(R.id.reason_for_teacher);
			// The holder rides on both buttons because onClick receives only the view; a captured
			// final position would go stale once the row is recycled.
			holder.item_agree_btn.setTag(holder);
			holder.item_disagree_btn.setTag(holder);
			convertView.setTag(holder);
			// Listeners are set once per inflated row, and the adapter itself handles both
			// buttons.
			holder.item_agree_btn.setOnClickListener(this);
			holder.item_disagree_btn.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Updated on every bind, including recycled rows, so button clicks report the item shown
		// now.
		holder.position = position;
		// Rows with a null or empty portrait URL skip loading and show the default head, so a
		// recycled row does not keep the previous picture.
		if (!TextUtils.isEmpty(mDatas.get(position).head_portrait)) {
			bitmapUtils.display(holder.ivHeader,
					mDatas.get(position).head_portrait,
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadFailed(ImageView container, String uri,
								Drawable drawable) {
						}

						@Override
						public void onLoadCompleted(ImageView container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// The radius is half the shorter side, e.g. a 120x80 bitmap gives a
							// radius of 40 for toRoundBitmap.
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();

							int minSide = w < h ? w : h;
							int radius = minSide / 2;

							container.setImageBitmap(AppUtils
									.toRoundBitmap(bitmap, radius));
						}
					});
		} else {
			holder.ivHeader.setImageResource(R.drawable.ic_user_default_avatar);
		}
		String n_stime = mDatas.get(position).n_stime;
		String n_etime = mDatas.get(position).n_etime;
		// The list formats the times to the minute already.
		holder.item_start_time.setText(n_stime);
		holder.item_stop_time.setText(n_etime);
		holder.leave_time_count.setText(mDatas.get(position).countTime);
		holder.reason_for_student.setText(mDatas.get(position).n_content);
		holder.reason_for_teacher.setText(mDatas.get(position).n_reply);

		holder.tvRealname.setText(mDatas.get(position).realname);
		holder.tvTime.setText(mDatas.get(position).n_date);
		/* 区分请假审批和请假状态 type=0:请假需要审批 type=1:请假审批状态 */
		if (type == 0) {
			holder.leave_item_state.setVisibility(View.GONE);
			holder.ll_agree_btn.setVisibility(View.VISIBLE);
			holder.ll_disagree_reason.setVisibility(View.GONE);
		} else if (type == 1) {
			holder.leave_item_state.setVisibility(View.VISIBLE);
			holder.ll_agree_btn.setVisibility(View.GONE);

			/*
			 * 如果n_status是2，那么此请假已经通过。 如果n_status是3，那么此请假未获通过。
			 */
			if (Integer.valueOf(mDatas.get(position).n_status) == 2) {
				holder.leave_item_state.setText("同意");
				holder.ll_disagree_reason.setVisibility(View.GONE);
				holder.leave_item_state.setTextColor(mContext.getResources()
						.getColor(R.color.blue));
			} else if (Integer.valueOf(mDatas.get(position).n_status) == 3) {
				holder.leave_item_state.setText("不同意");
				holder.leave_item_state.setTextColor(mContext.getResources()
						.getColor(R.color.red));
				holder.ll_disagree_reason.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// The holder comes from the button's tag, set when the row was inflated.
		ViewHolder holder = (ViewHolder) view.getTag();
		switch (id) {
		case R.id.item_agree_btn:
			// The field only records the latest choice; the value passed on is the one decided
			// here.
			isAgree = true;
			callAgreeBtnForLeave(isAgree, holder.position);
			break;
		case R.id.item_disagree_btn:
			isAgree = false;
			callAgreeBtnForLeave(isAgree, holder.position);
			break;
		}
	}

	static class ViewHolder {
		private final LeaveListAdpter adapter;
		/* 用户头像 */
		ImageView ivHeader;
		/* 请假人名字 */
		TextView tvRealname;
		/* 请假申请时间 */
		TextView tvTime;
		/* 请假项目的状态为同意或不同意 */
		Button leave_item_state;
		/* 请假时间总计 */
		TextView leave_time_count;
		/* 请假开始时间 */
		TextView item_start_time;
		/* 请假结束时间 */
		TextView item_stop_time;
		/* 学生请假理由 */
		TextView reason_for_student;
		/* 同意请假和不同意请假的布局 */
		LinearLayout ll_agree_btn;
		/* 同意请假按钮 */
		Button item_agree_btn;
		/* 不同意请假按钮 */
		Button item_disagree_btn;
		/* 教师的不同意理由的布局 */
		LinearLayout ll_disagree_reason;
		/* 教师不同意理由 */
		TextView reason_for_teacher;
		/* 记录ListView的该项位置 */
		int position;

		ViewHolder(LeaveListAdpter leaveListAdpter) {
			adapter = leaveListAdpter;
			// Stays -1 until the first getView bind assigns a real position.
			position = -1;
		}
	}
}
