/*
 * Shows the parent members of a group from the list passed in the "list" intent extra, with a
 * search box that filters them. Each text change runs searchPerson against the full list. The full
 * list, the search results or a no-results tip is then shown, one at a time. A clear icon at the
 * right of the box empties the search, which brings the full list back. The back button just
 * finishes.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.hht.superapp.adapter.IMGroupParentAdapter;
import com.android.hht.superapp.entity.IMGroupMemberEntity;

import java.util.ArrayList;

public class GroupParentActivity extends RootActivity implements View.OnClickListener {

	private static final String TAG = "GroupParentActivity";

	Context mContext = null;

	ListView mLvData = null;

	// 传输进来的数据
	private ArrayList mIMGroupMemberEntityList = null;

	// 搜索框
	EditText searchEdit = null;

	// 搜索结果
	ListView mLvResult = null;

	// 搜索提示
	TextView mTvTips = null;

	// 右侧清除图标，为空表示输入框无内容
	Drawable dRight = null;

	/**
	 * Adapter for the current matches; it is null when the query is empty or nothing matched.
	 */
	IMGroupParentAdapter mAdapterResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_parent);
		mContext = this;

		mIMGroupMemberEntityList = (ArrayList) getIntent().getSerializableExtra("list");

		mLvData = (ListView) findViewById(R.id.im_group_parent_list);

		Button btnBack = (Button) findViewById(R.id.header_bar_btn_back);
		btnBack.setOnClickListener(this);

		IMGroupParentAdapter adapter = new IMGroupParentAdapter(mContext, mIMGroupMemberEntityList);
		mLvData.setAdapter(adapter);
		
		mLvResult = (ListView) findViewById(R.id.im_group_parent_list_search);
		mTvTips = (TextView) findViewById(R.id.im_group_parent_list_noresult);

		searchEdit = (EditText) findViewById(R.id.im_group_parent_search);
		searchEdit.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence seq, int start, int beforeCount, int count) {
				//do nothing
			}

			@Override
			public void onTextChanged(CharSequence seq, int start, int beforeCount, int count) {
				//监听文本框内容变化，按内容搜索
				String content = searchEdit.getText().toString();
				
				ArrayList dataList = null;

				// An empty query keeps only the search icon, clears dRight so the hit test is off,
				// and brings back the full list.
				if (TextUtils.isEmpty(content) || content.length() == 0) {
					searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_search, 0, 0, 0);
					dRight = null;
					mAdapterResult = null;
					mLvData.setVisibility(View.VISIBLE);
					mLvResult.setVisibility(View.GONE);
					mTvTips.setVisibility(View.GONE);
				} else {
					searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_search, 0, R.drawable.login_close, 0);
					dRight = mContext.getResources().getDrawable(R.drawable.login_close);

					dataList = searchPerson(content);

					// If something matched, only the results list is shown; a null or empty result
					// shows only the tip.
					if (dataList != null && dataList.size() != 0) {

						mAdapterResult = new IMGroupParentAdapter(mContext, dataList);
						mLvResult.setAdapter(mAdapterResult);

						mTvTips.setVisibility(View.GONE);
						mLvData.setVisibility(View.GONE);
						mLvResult.setVisibility(View.VISIBLE);

					} else {
						mAdapterResult = null;
						mTvTips.setVisibility(View.VISIBLE);
						mLvData.setVisibility(View.GONE);
						mLvResult.setVisibility(View.GONE);
					}

				}
			}
		});

		// 点击右侧图标清空输入
		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			// 检查右侧图标是否被单击
			private boolean isCheckRight(View v, MotionEvent event) {
				boolean checkOk = false;
				// 控件空指针校验
				if (dRight != null) {
					int eventX = (int) event.getX();
					int eventY = (int) event.getY();

					int right = v.getPaddingRight();
					int bottom = v.getPaddingBottom();

					int iconWidth = dRight.getIntrinsicWidth();
					int iconHeight = dRight.getIntrinsicHeight();

					// Same hit box as the icon: an area the size of the drawable, inside the right
					// and bottom padding.
					if (eventX >= (v.getWidth() - right - iconWidth) && eventX <= (v.getWidth() - right)
							&& eventY >= (v.getHeight() - bottom - iconHeight) && eventY <= (v.getHeight() - bottom)) {
						checkOk = true;
					}
				}
				return checkOk;
			}

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (isCheckRight(v, event)) {
						result = true;
					}

					break;
				case MotionEvent.ACTION_UP:
					if (isCheckRight(v, event)) {
						searchEdit.setText("");
						result = true;
					}

					break;
				default:
					break;
				}
				return result;
			}
		});
	}

	/**
	 * Returns null for an empty query, otherwise a new list of members whose nickname or realname
	 * contains the query. The match is case-sensitive: "li" matches "Li" in neither name, but it
	 * does match "Lily". The else-if adds a member once even when both names match.
	 */
	final ArrayList searchPerson(String content) {

		if (TextUtils.isEmpty(content)) {
			return null;
		}
		ArrayList data = new ArrayList();
		// Without a member list the result is an empty list, so the no-results tip is shown.
		if (mIMGroupMemberEntityList != null) {
			int countSize = mIMGroupMemberEntityList.size();
			for (int i = 0; i < countSize; i++) {
				IMGroupMemberEntity entity = (IMGroupMemberEntity) mIMGroupMemberEntityList.get(i);

				if (!TextUtils.isEmpty(entity.nickname) && entity.nickname.contains(content)) {
					data.add(entity);
				} else if (!TextUtils.isEmpty(entity.realname) && entity.realname.contains(content)) {
					data.add(entity);
				}
			}
		}
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaves without setting a result, since this screen only browses members.
		case R.id.header_bar_btn_back:
			finish();
			break;
		default:
			break;
		}
	}
}
