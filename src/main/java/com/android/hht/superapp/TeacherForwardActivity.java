/*
 * Screen for writing a forward or a comment about a circle item that arrives in the intent as a
 * serialized entity. onCreate reads the mode and the entity, then initView sets the title, the
 * quote preview and the checkbox label. The publish button checks the content and the network and
 * hands the text to ForwardAsyncTask. That task reads entity, isForward and forwardBox back from
 * this activity and finishes it on success.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.entity.TeacherRoundEntity;
import com.android.hht.superproject.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 空间留言、转发
 */
public class TeacherForwardActivity extends RootActivity implements
		View.OnClickListener {

	// 数据实体
	TeacherRoundEntity entity;
	// 判断是否为转发
	boolean isForward;

	// 同时评论
	private CheckBox classBox;
	private CheckBox wxBox;
	// 转发 或者 评论内容
	private EditText contentEdit;
	// 是否评论
	CheckBox forwardBox;

	// BitmapUtils utils
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_forward);
		// A missing extra defaults to forward mode.
		isForward = getIntent().getBooleanExtra("isForward", true);
		entity = (TeacherRoundEntity) getIntent().getSerializableExtra("entity");
		bitmapUtils = new BitmapUtils(this);
		initView();
	}

	private void initView() {
		Button backButton = (Button) findViewById(R.id.backbtn);
		TextView editForward = (TextView) findViewById(R.id.edit_info);
		TextView titleText = (TextView) findViewById(R.id.title_info);
		Button buttonCancel = (Button) findViewById(R.id.btn_cancel);
		classBox = (CheckBox) findViewById(R.id.cb_forward_class);
		wxBox = (CheckBox) findViewById(R.id.cb_forward_weixi);
		contentEdit = (EditText) findViewById(R.id.et_forward_content);
		LinearLayout lin_se = (LinearLayout) findViewById(R.id.ll_to_other);
		forwardBox = (CheckBox) findViewById(R.id.cb_is_edit);
		ImageView headView = (ImageView) findViewById(R.id.photo_imageview);
		RelativeLayout quoteBody = (RelativeLayout) findViewById(R.id.forward_quote_body);
		TextView senderText = (TextView) findViewById(R.id.sender_nickname);
		TextView quoteContent = (TextView) findViewById(R.id.forward_quote_content);

		editForward.setText(R.string.btn_publish);
		editForward.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		editForward.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

		// Comment mode hides the quoted item and leaves the checkbox unchecked. Forward mode
		// checks it, so the request carries "1" unless the user clears it.
		if (!isForward) {
			titleText.setText(R.string.title_comment);
			quoteBody.setVisibility(View.GONE);
			forwardBox.setText(getString(R.string.is_edit));
		} else {
			titleText.setText(R.string.title_forward);
			forwardBox.setChecked(true);
			forwardBox.setText(getString(R.string.forward_summary));
			String senderName = null;
			// When the item itself quotes a parent, the edit box is prefilled with the item's own
			// name and text and the preview shows the parent; otherwise the item itself is
			// previewed.
			if (entity.parentEntity != null) {
				// 有父类
				contentEdit.setText(getString(R.string.comment)
						+ entity.name + ": " + entity.content);
				senderName = entity.parentEntity.name;
				quoteContent.setText(entity.parentEntity.content);
				displayImg(headView, entity.parentEntity.iconPath);
			} else {
				// 无父类
				senderName = entity.name;
				quoteContent.setText(entity.content);
				displayImg(headView, entity.iconPath);
			}
			// The sender name is HTML-escaped before being wrapped in a colored font tag, so
			// markup in a name shows as text. A null name becomes the text "null" through
			// String.valueOf.
			senderText.setText(Html.fromHtml(getString(R.string.comment)
					+ "<font color=#4497df>" + TextUtils.htmlEncode(String.valueOf(senderName)) + "</font>" + ":"));
		}
	}

	private void displayImg(ImageView view, String url) {
		bitmapUtils.display(view, url, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri,
					Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// 计算较短边的值
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				int shortw = w;
				if (w >= h) {
					shortw = h;
				}
				// The value passed is half the shorter side, e.g. a 100 by 60 bitmap gives shortw
				// 60 and size 30.
				int size = shortw / 2;
				container.setImageBitmap(AppUtils.toRoundBitmap(bitmap, size));
			}

			@Override
			public void onLoadFailed(ImageView container, String uri,
					Drawable drawable) {
				// A failed load shows a fixed drawable instead of the sender's picture.
				container.setImageResource(R.drawable.msg_masking);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.edit_info:
			executeTask();
			break;
		}
	}

	private void executeTask() {
		
		// The text is trimmed first, so input made only of whitespace counts as empty.
		String content = contentEdit.getText().toString().trim();
		// 转发
		if (isForward && TextUtils.isEmpty(content)) {
			content = getResources().getString(R.string.default_forward);
		}
		if (!TextUtils.isEmpty(content)) {
			boolean isCanConnect = AppUtils.isNetworkConnected(this);
			if (isCanConnect) {
				// The trimmed or default text becomes params[0] of the task.
				new ForwardAsyncTask(this).execute(content);
			} else {
				AppUtils.showToast(this, R.string.msg_error_connect_network);
			}
		} else {
			AppUtils.showToast(this, R.string.content_is_null);
		}
	}
}
