/*
 * Shows a preview/review item as a web page inside an XWalkView and lets the teacher assign it as
 * homework. onCreate reads the subject, K_Code and K_Name extras, picks the title and whether the
 * send button shows from isDetail, then loads the page for K_Code with a loading indicator. The
 * send button passes the three values to HomeWorkNewEditActivity under request code 0, and a
 * RESULT_OK from there is passed up to this screen's caller before it closes. The lifecycle
 * callbacks forward pause, resume, destroy and new intents to the web view.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 预习复习作业
 * 
 */
public class HomeWorkPreviewReviewDetailActivity extends RootActivity implements View.OnClickListener {
	private XWalkView mXWalkView = null;
	private String mSubject = null;
	private String K_Code = null;
	private String K_Name = null;

	/* 设置回调 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mXWalkView != null) {
			// Every result goes to the web view before the request code is checked, so results the
			// page itself asked for still reach it.
			mXWalkView.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode) {
		// Request code 0 comes only from the send button in onClick; any other result code keeps
		// this screen open.
		case 0:
			if (Activity.RESULT_OK == resultCode) {
				Intent mIntent = new Intent();
				setResult(resultCode, mIntent);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.title_button_back:// 关闭页面
			finish();
			break;
		case R.id.exam_send:// 布置作业
			Intent intent = new Intent(HomeWorkPreviewReviewDetailActivity.this, HomeWorkNewEditActivity.class);
			intent.putExtra("isPreviewReview", true);
			intent.putExtra("subject", mSubject);
			intent.putExtra("K_Code", K_Code);
			intent.putExtra("K_Name", K_Name);
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_homework_previewreview_detail);
		// A missing isDetail extra counts as false, so the send button shows unless the caller
		// asks for the read-only detail view.
		boolean isDetail = getIntent().getBooleanExtra("isDetail", false);
		mSubject = getIntent().getStringExtra("subject");
		K_Code = getIntent().getStringExtra("K_Code");
		K_Name = getIntent().getStringExtra("K_Name");
		/* 左上角关闭按钮监听 */
		Button closeBtn = (Button) findViewById(R.id.title_button_back);
		closeBtn.setOnClickListener(this);

		Button examSent = (Button) findViewById(R.id.exam_send);
		examSent.setOnClickListener(this);

		TextView mTitleTitle = (TextView) findViewById(R.id.title_title);
		if (isDetail) {
			mTitleTitle.setText(R.string.homework_previewreview_secondtitle);
			examSent.setVisibility(View.GONE);
		} else {
			mTitleTitle.setText(R.string.homework_selecthw_previewreview);
			examSent.setVisibility(View.VISIBLE);
		}

		mXWalkView = (XWalkView) findViewById(R.id.xwalkview_content);
		// K_Code is percent-encoded so characters such as '&' or spaces in it cannot break the
		// query string.
		String uri = "http://a.leleketang.com/cr/service/honghe/stage.php?stage_id=" + Uri.encode(K_Code);
		mXWalkView.load(uri, null);
		// The loading indicator is tied to page loads: shown at each load start and dismissed at
		// each stop, whatever the load status.
		mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				AppUtils.showLoading(HomeWorkPreviewReviewDetailActivity.this);
			}

			@Override
			public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
				AppUtils.dismissLoading();
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mXWalkView != null) {
			mXWalkView.onDestroy();
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		if (mXWalkView != null) {
			mXWalkView.onNewIntent(intent);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (mXWalkView != null) {
			// Pausing the web view's timers and hiding it stops page scripts while the screen is
			// not visible; onResume undoes both in the matching order.
			mXWalkView.pauseTimers();
			mXWalkView.onHide();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mXWalkView != null) {
			mXWalkView.resumeTimers();
			mXWalkView.onShow();
		}

	}

}
