/*
 * QR code screen. A decoded text goes one of three ways, chosen by the "code_tag" extra: to the
 * connect-computer callback, to a WebViewActivity, or back to the caller as the "result" extra
 * with RESULT_OK. decode turns a Bitmap into zxing input and passes any hit to handleDecode, which
 * then closes the screen.
 */
package com.android.hht.superapp.code;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.WebViewActivity;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superproject.util.AppUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 二维码扫描。code_tag为3时结果交给连接电脑页的回调，为1（首页扫一扫）时在WebViewActivity中打开，
 * 其他情况以"result"返回RESULT_OK。
 * 预览区是相机的替身，图片由decode(Bitmap)识别。
 */
public class CaptureActivity extends RootActivity implements View.OnClickListener {
	/**
	 * code_tag values this screen checks. Any other value, including the default 0, returns the
	 * result with setResult.
	 */
	private static final int TAG_MAIN = 1;
	private static final int TAG_CONNECT_COMPUTER = 3;
	/**
	 * Key passed to CallbackUtils to reach the connect-computer screen's callback.
	 */
	private static final String CONNECT_CALLBACK_KEY = "SelectConnectActivity";
	private int codeTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		codeTag = getIntent().getIntExtra("code_tag", 0);
		Button back = (Button) findViewById(R.id.btn_back);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.capture_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent without "code_tag" keeps the tag already set instead of falling back to 0.
		codeTag = intent.getIntExtra("code_tag", codeTag);
	}

	/** 识别一张图片中的二维码，识别不到返回false */
	public boolean decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel; RGBLuminanceSource reduces them to luminance before
		// HybridBinarizer turns them black or white.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			handleDecode(new MultiFormatReader().decode(binary));
			return true;
		} catch (NotFoundException e) {
			return false;
		}
	}

	/** 处理扫描结果 */
	public void handleDecode(Result result) {
		String text = result.getText();
		// An empty decoded text only shows a toast and leaves the screen open, so no empty result
		// ever leaves this screen.
		if (TextUtils.isEmpty(text)) {
			AppUtils.showToast(this, R.string.capture_failed);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		if (TAG_CONNECT_COMPUTER == codeTag) {
			CallbackUtils.callCallback(CONNECT_CALLBACK_KEY,
					CallbackBundleType.CALLBACK_SCAN_QRCODE_RESULT, bundle);
		} else if (TAG_MAIN == codeTag) {
			startActivity(new Intent(this, WebViewActivity.class).putExtras(bundle));
		} else {
			Intent data = new Intent();
			data.putExtras(bundle);
			setResult(RESULT_OK, data);
		}
		// The screen closes in each of the three non-empty cases, after the result has been handed
		// on.
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
