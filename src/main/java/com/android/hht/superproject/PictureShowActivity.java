package com.android.hht.superproject;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 图片预览：左右滑动查看pic_path_list中的图片，从pic_current_index开始。
 * pic_need_delete时可删除当前图片，pic_need_edit时可编辑并确认选择。
 * 返回RESULT_OK，带回pic_path_list；isreturn为false表示直接确认选择。
 */
public class PictureShowActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private static final int REQUEST_EDIT = 11;
	private ViewPager viewPager;
	private PictureShowPagerAdapter pagerAdapter;
	private TextView titleView;
	ArrayList<String> paths;
	private int currentIndex;
	private boolean needDelete;
	private boolean needEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_show);
		Intent intent = getIntent();
		paths = intent.getStringArrayListExtra("pic_path_list");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		currentIndex = intent.getIntExtra("pic_current_index", 0);
		needDelete = intent.getBooleanExtra("pic_need_delete", false);
		needEdit = intent.getBooleanExtra("pic_need_edit", false);
		initViews(intent.getIntExtra("pic_select_num", paths.size()));
	}

	private void initViews(int selectNum) {
		Button backButton = (Button) findViewById(R.id.back_btn);
		TextView deleteView = (TextView) findViewById(R.id.title_text);
		titleView = (TextView) findViewById(R.id.title_view);
		viewPager = (ViewPager) findViewById(R.id.picshow_viewpager);
		backButton.setOnClickListener(this);
		if (needDelete) {
			deleteView.setText(R.string.title_delete);
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(this);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		View bottom = findViewById(R.id.show_pic_bottom_layout);
		if (needEdit) {
			bottom.setVisibility(View.VISIBLE);
			findViewById(R.id.show_pic_edit).setOnClickListener(this);
			findViewById(R.id.show_select_pic_sure).setOnClickListener(this);
			((TextView) findViewById(R.id.show_select_pic_num)).setText(String.valueOf(selectNum));
		} else {
			bottom.setVisibility(View.GONE);
		}
		pagerAdapter = new PictureShowPagerAdapter(this, getSupportFragmentManager(), paths);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		viewPager.setCurrentItem(currentIndex);
		updateTitle();
	}

	private void updateTitle() {
		titleView.setText((paths.isEmpty() ? 0 : currentIndex + 1) + "/" + paths.size());
	}

	final void finishWithResult(boolean isReturn) {
		Intent data = new Intent();
		data.putStringArrayListExtra("pic_path_list", paths);
		data.putExtra("isreturn", isReturn);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.back_btn) {
			finishWithResult(true);
		} else if (viewId == R.id.title_text) {
			confirmDelete();
		} else if (viewId == R.id.show_pic_edit) {
			Intent intent = new Intent(this, PictureCorrectActivity.class);
			intent.putExtra("image_path", paths.get(currentIndex));
			startActivityForResult(intent, REQUEST_EDIT);
		} else if (viewId == R.id.show_select_pic_sure) {
			finishWithResult(false);
		}
	}

	private void confirmDelete() {
		if (paths.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(R.string.dialog_delete_pic)
				.setPositiveButton(R.string.str_sure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						paths.remove(currentIndex);
						// 删完最后一张直接返回
						if (paths.isEmpty()) {
							finishWithResult(true);
							return;
						}
						if (currentIndex >= paths.size()) {
							currentIndex = paths.size() - 1;
						}
						pagerAdapter.notifyDataSetChanged();
						viewPager.setCurrentItem(currentIndex);
						updateTitle();
					}
				}).setNegativeButton(R.string.str_cancel, null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_EDIT == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			// 编辑后的图片替换当前图片
			paths.set(currentIndex, data.getStringExtra("image_path"));
			pagerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithResult(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		updateTitle();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
