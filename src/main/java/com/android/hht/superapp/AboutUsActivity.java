/*
 * Shows the about screen: onCreate inflates the layout, then initView fills in the title, the
 * version line built from AppUtils.versionName and the build time label, and wires the back button
 * to finish the activity.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;

public class AboutUsActivity extends RootActivity implements View.OnClickListener {

	/**
	 * 版本构建时间标记
	 */
	private String dateTime = "2017-07-25 16:18";

	/**
	 * Must run after setContentView, because every findViewById here looks up views in the
	 * inflated about layout.
	 */
	private void initView() {

		Button btn_back = (Button) findViewById(R.id.btn_back);// 返回
		TextView title = (TextView) findViewById(R.id.tv_title);// 标题
		title.setText(R.string.aboutus_title);

		TextView appversion = (TextView) findViewById(R.id.appversion);
		// The version name is substituted into the format string resource, so that resource needs
		// one string placeholder.
		appversion.setText(String.format(getResources().getString(R.string.about_us_app_version), AppUtils.versionName));

		TextView textTime = (TextView) findViewById(R.id.appversion_buildtime);
		// 根据服务器环境标记给构建时间加上后缀
		if ("net".equals("cn")) {
			textTime.setText(dateTime + "_Beta");
		} else if ("com.cn".equals("cn")) {
			textTime.setText(dateTime + "_Stage");
		} else {
			textTime.setText(dateTime);
		}

		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		initView();

	}

}
