/*
 * Opens a plain WebView on the text passed in the intent extra "result", which is read as a
 * Serializable and cast to String; the lifecycle overrides only call the base class.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends RootActivity {

	private WebView wb_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		initView();
	}

	private void initView() {
		String result = (String) getIntent().getSerializableExtra("result");
		wb_result = (WebView) findViewById(R.id.wb_result);
		wb_result.loadUrl(result);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
