/*
 * Keeps a bottom strip of chosen people in step with the ticks in the address list that
 * PersonAddressView supplies. Each strip child carries its IMAddressEntity as its tag, so the
 * strip itself holds the selection: indexOf, getSelectPersonUidList and the confirm button all
 * read it back from the children. Ticks in the list reach the strip through the callback field.
 * Taps on the strip go the other way: they clear bIsCheck and ask the list to update. People
 * passed in as "list" fill the strip before the address list is built.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.IMAddressEntity;
import com.android.hht.superapp.view.PersonAddressView;
import com.android.hht.superproject.update.ImageLoader2;
import com.android.hht.superproject.util.AppUtils;

import java.util.ArrayList;

/**
 * 远程课堂邀请人员：从通讯录勾选人员，已选人员显示在底部，确定后以"result"返回。
 */
public class RemoteClassroomPersonActivity extends RootActivity implements View.OnClickListener {
	Context mContext;
	private ImageLoader2 mImageDownloadThread = new ImageLoader2();
	private PersonAddressView personAddressView;
	LinearLayout mLlBottom;
	HorizontalScrollView mHsvPerson;
	LinearLayout mLlPerson;
	TextView mTvNum;
	TextView editText;

	/** 通讯录勾选变化的回调 */
	public interface PersonSelectCallBack {
		public void callback(IMAddressEntity imAddressEntity);
	}

	/**
	 * Adds a row only when the uid is not already shown, so checking the same person twice still
	 * leaves one row. An uncheck removes the row at the matched index and refreshes the count. An
	 * uncheck for someone not shown does nothing.
	 */
	PersonSelectCallBack callback = new PersonSelectCallBack() {

		@Override
		public void callback(IMAddressEntity imAddressEntity) {
			int index = indexOf(imAddressEntity.uid);
			if (imAddressEntity.bIsCheck) {
				if (index < 0) {
					addAttachmentView(imAddressEntity);
				}
			} else if (index >= 0) {
				mLlPerson.removeViewAt(index);
				updateBottom();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_classroom_person);
		mContext = this;
		initView();
	}

	private void initView() {
		Button back = (Button) findViewById(R.id.buttonLeft);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		editText = (TextView) findViewById(R.id.tvOnlick);
		tvTitle.setText(R.string.remote_person_title);
		editText.setText(R.string.Btn_ok);
		back.setOnClickListener(this);
		editText.setOnClickListener(this);
		mLlBottom = (LinearLayout) findViewById(R.id.mLlBottom);
		mHsvPerson = (HorizontalScrollView) findViewById(R.id.mHsvPerson);
		mLlPerson = (LinearLayout) findViewById(R.id.mLlPerson);
		mTvNum = (TextView) findViewById(R.id.mTvNum);

		// 先放入已选人员，通讯录加载完成后按这些uid勾选
		ArrayList list = (ArrayList) getIntent().getSerializableExtra("list");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				addAttachmentView((IMAddressEntity) list.get(i));
			}
		}
		// Runs even when no list was passed, so the count text is set and an empty bar starts
		// hidden.
		updateBottom();
		// Created after the strip is filled, and given the callback that feeds ticks back into the
		// strip.
		personAddressView = new PersonAddressView(mContext, callback);
		((FrameLayout) findViewById(R.id.fl_person_address)).addView(personAddressView.getView());
	}

	/**
	 * Scans the strip's child tags for the uid and skips children without a tag. It returns the
	 * child position, which is the same position removeViewAt expects, or -1 when the uid is
	 * absent.
	 */
	final int indexOf(String uid) {
		for (int i = 0; i < mLlPerson.getChildCount(); i++) {
			IMAddressEntity entity = (IMAddressEntity) mLlPerson.getChildAt(i).getTag();
			if (entity != null && entity.uid.equals(uid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * With three children, for example, the count text is formatted with 3 and the bar is visible.
	 * Zero hides the whole bottom bar.
	 */
	final void updateBottom() {
		int nCount = mLlPerson.getChildCount();
		mTvNum.setText(String.format(getString(R.string.im_group_select_num), nCount));
		mLlBottom.setVisibility(nCount == 0 ? View.GONE : View.VISIBLE);
	}

	final void addAttachmentView(final IMAddressEntity entity) {
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.item_data_takephoto_add_person_view, null);
		ImageView ivPhoto = (ImageView) rootView.findViewById(R.id.ivAddAttachmentIcon);
		TextView tvName = (TextView) rootView.findViewById(R.id.name);
		rootView.setTag(entity);
		if (!TextUtils.isEmpty(entity.url)) {
			mImageDownloadThread.display(entity.url, ivPhoto, mContext, 102);
		}
		tvName.setText(entity.strRealName);
		mLlPerson.addView(rootView);
		updateBottom();
		// Posted so the scroll runs after the new child is laid out. Scrolling at once would use
		// the old width and stop short of the new row.
		mHsvPerson.post(new Runnable() {

			@Override
			public void run() {
				mHsvPerson.fullScroll(View.FOCUS_RIGHT);
			}
		});
		// 点击已选人员即取消选择
		rootView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLlPerson.removeView(v);
				// Clears the flag on the entity held by this row, then asks the address list to
				// refresh so its tick matches the strip.
				entity.bIsCheck = false;
				updateBottom();
				if (personAddressView != null) {
					personAddressView.update();
				}
			}
		});
	}

	/** 底部已选人员的uid，按显示顺序 */
	public ArrayList<String> getSelectPersonUidList() {
		// Children without a tag are skipped, so the list can be shorter than the child count.
		ArrayList<String> uidList = new ArrayList<String>();
		for (int i = 0; i < mLlPerson.getChildCount(); i++) {
			IMAddressEntity entity = (IMAddressEntity) mLlPerson.getChildAt(i).getTag();
			if (entity != null) {
				uidList.add(entity.uid);
			}
		}
		return uidList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft:
			AppUtils.hideSoftInput(this);
			finish();
			break;
		case R.id.tvOnlick:
			ArrayList<IMAddressEntity> result = new ArrayList<IMAddressEntity>();
			for (int i = 0; i < mLlPerson.getChildCount(); i++) {
				// Untagged children are not filtered here, unlike in getSelectPersonUidList; every
				// child that addAttachmentView adds has its entity as tag.
				result.add((IMAddressEntity) mLlPerson.getChildAt(i).getTag());
			}
			AppUtils.hideSoftInput(this);
			Intent data = new Intent();
			// The entities go into the intent as a Serializable ArrayList, in strip order.
			data.putExtra("result", result);
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
