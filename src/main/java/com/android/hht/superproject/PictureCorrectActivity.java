/*
 * Lets the user annotate one image and returns the merged result. initBase reads the image path,
 * wires the submit, cancel, pen and rubber controls, places an AnnotateView sized to the screen
 * when the file exists, and starts CorrectImagesTask on the thread pool. Pen and rubber clicks
 * move penMode between none, pen and rubber, switching writing on or off. Submit draws the
 * template image over the annotation screenshot, saves it as a PNG, asks the media scanner to
 * index it and returns its path with RESULT_OK.
 */
package com.android.hht.superproject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.FileUtils;
import com.android.hht.superproject.util.StoragePaths;
import com.android.hht.superproject.write.AnnotateView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @类名：PictureCorrectActivity
 * @描述：批改图片activity
 */
public class PictureCorrectActivity extends RootActivity implements
		View.OnClickListener {

	// 提交、取消
	Context context2 = null;
	private TextView submitTv = null;
	private TextView cancelTv = null;
	// 批注
	private AnnotateView annView = null;
	private Button penBtn = null;
	private Button rubberBtn = null;
	// 模板图片
	ImageView templateImage = null;
	HorizontalScrollView scrollView = null;
	// 模板图片显示列表
	LinearLayout filesLayout = null;
	/**
	 * Builds file names from year, month, day, hour, minute and second, so two saves in the same
	 * second get the same path.
	 */
	private DateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
			Locale.CHINA);
	private String imagePath = null;
	// 画笔模式（0－普通 1－钢笔 2－橡皮擦）
	private int penMode = 0;
	ArrayList<String> imageUrls = new ArrayList<String>();
	ArrayList<String> thumbnailUrls = new ArrayList<String>();

	BitmapUtils bitmapUtils = null;
	int pageIndex = 0;
	/**
	 * 初始化基础组件
	 */
	private void initBase() {
		context2 = this;
		bitmapUtils = new BitmapUtils(this);

		// 获取图片路径
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image_path");
		// 提交、取消
		submitTv = (TextView) findViewById(R.id.tv_submit);
		cancelTv = (TextView) findViewById(R.id.tv_cancel);
		// 画笔、橡皮
		penBtn = (Button) findViewById(R.id.pen);
		rubberBtn = (Button) findViewById(R.id.rubber);
		submitTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		penBtn.setOnClickListener(this);
		rubberBtn.setOnClickListener(this);
		// 模板图片
		templateImage = (ImageView) findViewById(R.id.iv_template);
		scrollView = (HorizontalScrollView) findViewById(R.id.hsv_files);
		// 模板图片显示列表
		filesLayout = (LinearLayout) findViewById(R.id.ll_files);
		/* 批注图片与图片 */
		if (FileUtils.fileExists(imagePath)) {
			// 获取画板高度
			int width = context2.getResources().getDisplayMetrics().widthPixels;
			// Canvas height is the screen height minus 145 dp in pixels minus 1, truncated to an
			// int: at 1920 px and density 2.0 that is 1920 - 290 - 1 = 1629.
			int height = (int) (context2.getResources().getDisplayMetrics().heightPixels
					- 145
					* context2.getResources().getDisplayMetrics().density - 1);
			// 图片
			Bitmap bm = AppUtils.decodeSampledBitmap(imagePath, 1024, 1024);

			// 批注
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
			// The same decoded bitmap is passed as both bitmap arguments, and writing stays off
			// until pen or rubber is chosen.
			annView = new AnnotateView(this, bm, bm, -959965);
			annView.setIsWrite(false);
			annView.setLayoutParams(lp);
			// Any previous child of the picture container is removed so that only this view shows.
			LinearLayout ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
			ll_pic.removeAllViews();
			ll_pic.addView(annView);
		}

		CorrectImagesTask cit = new CorrectImagesTask(this);
		// Running on the thread-pool executor lets this task run in parallel with other AsyncTasks
		// instead of queuing behind them.
		cit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 保存批注后的整体图片
	 */
	private void saveAnnotatedImage() {
		// With no image path or annotate view, submit does nothing and the activity stays open.
		if (imagePath != null && annView != null) {
			// The directory is created when missing; the file name is appended directly to this
			// string, so any separator must already be part of it.
			String path = StoragePaths.correctImageDir;
			File outFile = new File(path);
			if (!outFile.exists())
				outFile.mkdirs();
			String name = df.format(new Date());
			String savePath = path + name + ".png";
			Bitmap bitmap = annView.getScreenshot();

			// A null screenshot leaves the activity open with no result set.
			if (null != bitmap) {
				// 合并模板图片
				templateImage.setDrawingCacheEnabled(true);
				// Turning on the drawing cache briefly lets the template ImageView be copied into
				// a bitmap, which is then drawn at the top-left over the annotation.
				Bitmap templateBitmap = Bitmap.createBitmap(templateImage
						.getDrawingCache());
				templateImage.setDrawingCacheEnabled(false);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(templateBitmap, 0, 0, null);
				AppUtils.saveBitmap(savePath, bitmap);

				File saveFile = new File(savePath);

				Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri contentUri = Uri.fromFile(saveFile);
				mediaScanIntent.setData(contentUri);
				// The media scan broadcast makes the new file known to the media store; the
				// annotation bitmap is recycled only after it has been saved.
				context2.sendBroadcast(mediaScanIntent);
				bitmap.recycle();

				Intent intent = new Intent();
				intent.putExtra("image_path", savePath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.tv_cancel) { // 取消按钮
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (viewId == R.id.tv_submit) { // 提交按钮
			saveAnnotatedImage();
		} else if (viewId == R.id.pen && annView != null) { // 画笔
			boolean bMdofy = false;
			// From none or rubber the pen becomes active, clearing the rubber highlight when
			// needed; pressing the pen again while it is active turns writing off and returns to
			// none.
			switch (penMode) {
			case 0: // 选中
				bMdofy = true;
				break;
			case 1: // 取消画笔
				penMode = 0;
				annView.setIsWrite(false);
				penBtn.setBackgroundResource(R.drawable.pen_normal);
				break;
			case 2: // 从橡皮切换
				rubberBtn.setBackgroundResource(R.drawable.rubber_normal);
				bMdofy = true;
				break;
			}

			if (bMdofy) {
				penMode = 1;
				annView.setCurrentPaintTool(0);
				annView.setIsWrite(true);
				penBtn.setBackgroundResource(R.drawable.pen_select);
			}
		} else if (viewId == R.id.rubber && annView != null) { // 橡皮

			boolean bMdofy = false;
			// Mirrors the pen logic: none or pen switches to the rubber, and a second rubber press
			// turns writing off.
			switch (penMode) {
			case 0: // 选中
				bMdofy = true;
				break;
			case 1: // 钢笔切换
				bMdofy = true;
				penBtn.setBackgroundResource(R.drawable.pen_normal);
				break;
			case 2: // 取消橡皮
				penMode = 0;
				annView.setIsWrite(false);
				rubberBtn.setBackgroundResource(R.drawable.rubber_normal);
				break;
			}

			if (bMdofy) {
				penMode = 2;
				annView.setCurrentPaintTool(6);
				annView.setIsWrite(true);
				rubberBtn.setBackgroundResource(R.drawable.rubber_select);
			}
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		setContentView(R.layout.activity_correct_pic);

		// 初始化基础组件
		initBase();
	}
}
