/*
 * Shows one to four images whose paths arrive in the "listPath" intent extra, and mirrors each
 * viewing step to a remote terminal. A single image opens straight in the large viewer. Two to
 * four images appear as a thumbnail row, and tapping one opens it large and sends an "open"
 * command with the file name through HHRequestProxy. Terminal messages arrive through the callback
 * registered in onResume, go to handler as what 0, and are parsed there to open, restore, close or
 * rotate the picture, toggle annotation, or replay pointer strokes. The large view's path and the
 * rotation field are shared by the tap, button and terminal paths.
 */
package com.android.hht.superapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.entity.HHAppCommandEntity;
import com.android.hht.superapp.entity.HHRequestProxy;
import com.android.hht.superapp.util.CallbackBundle;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.HHImageTools;
import com.android.hht.superapp.whiteboard.WhiteboardView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HHUploadImageAfterActivity extends Activity implements View.OnClickListener {
	/**
	 * Annotation layer; shown, hidden and reset by both local buttons and terminal "command"
	 * messages, and fed synthetic touches by routeAnnoData.
	 */
	WhiteboardView whiteboardView;
	/**
	 * Most recent rotated bitmap shown in the large view; replaced on each rotation and recycled
	 * in onDestroy.
	 */
	Bitmap rawBitmap;
	//等比例压缩所用数值
	private final int thumWBig = 0;
	private final int thumHBig = 0;
	/**
	 * Absolute angle in degrees of the large image, not a running delta: reset to 0 whenever an
	 * image is opened, stepped by 90 by the rotate button, or overwritten by a terminal rotate.
	 */
	int rotation;
	

	// 图片路径列表
	ArrayList<String> listPath = new ArrayList<String>();
	// Image View
	HHPhotoImageView upload_picture_imageV;
	// 照片的LinearLayout
	LinearLayout upload_picture_two_linear;
	LinearLayout upload_picture_three_linear;
	LinearLayout upload_picture_four_linear;

	// 大图Button
	Button comment_btn;
	Button comment_cancel_btn;
	Button return_btn_big_pic;
	private Button picture_close_btn;
	private Button picture_close;
	Button return_btn;
	Button picture_rotation_btn;

	// 图片组件
	ImageView upload_picture_image_one;
	private ImageView upload_picture_image_two_1;
	private ImageView upload_picture_image_two_2;
	private ImageView upload_picture_image_three_1;
	private ImageView upload_picture_image_three_2;
	private ImageView upload_picture_image_three_3;
	private ImageView upload_picture_image_four_1;
	private ImageView upload_picture_image_four_2;
	private ImageView upload_picture_image_four_3;
	private ImageView upload_picture_image_four_4;

	// 处理终端发来的消息
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Only what 0 is handled: msg.obj is the raw JSON text posted by callbackMsgBundle. A
		// missing "type", "action", "data" or "show" key throws JSONException, so the whole
		// message is dropped at the catch below.
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
			case 0:
				String str = (String) msg.obj;
				JSONObject jsStr;
				String type;
				String action;
				try {
					// The picture "rotate" case and the open/close/restore case test the same type
					// and action, and are split into two blocks that both run for every "picture"
					// message.
					jsStr = new JSONObject(str);
					type = jsStr.getString("type");
					action = jsStr.getString("action");

					// A message can match more than one branch below only by type and action, so
					// each branch also checks its own "show" or "flag" value.
					if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(action)) {
						if (type.equals("invokehelper")
								&& action.equals(
										"picture")) {
							jsonObject = jsStr.getJSONObject("data");
							if (jsonObject != null) {
								if (jsonObject
										.getString("show")
										.equals("rotate")) {
									// 翻转角度
									int  angle = jsonObject
											.getInt("rotate");
									// The terminal's angle replaces the local one, so a later
									// press of the rotate button steps from this angle.
									rotation=angle;
									// 图片旋转的工具
									Matrix matrix = new Matrix();
									
									if (angle != 0) {
										matrix.setRotate(angle);
									}
									// 图片
									File f = null;
									// 当listpath大于1 说明有多张图片
									if (listPath != null && listPath.size() > 1) {
										// 得到当前选中的图片路径 根据当前的path旋转
										f = new File(
												upload_picture_imageV.getPath());
									}
									// 当为1 只有一张图片
									if (listPath != null && listPath.size() == 1) {
										// With one image the file comes from the list; with
										// several it comes from the large view's path. Either way
										// f only gates the redraw below.
										f = new File(listPath.get(0));
									}
									// If listPath is null or empty, f stays null and the rotate
									// request is ignored.
									if(f!=null)
									{
										// Decodes from the stored path, not from rawBitmap, so the
										// angle is applied to the original pixels and is absolute
										// rather than added to an earlier turn.
										String filePath=upload_picture_imageV.getPath();
										 rawBitmap=BitmapFactory
										.decodeFile(filePath);
										// Replaces rawBitmap with the rotated copy; the decoded
										// original is not kept.
										rawBitmap=rotateBitmap(rotation,rawBitmap);
									
										upload_picture_imageV
												.setImageBitmap(rawBitmap);
									}
									
								}
							}
						}
						// Pointer data from the terminal is handed over whole to routeAnnoData,
						// which parses it again.
						if (type.equals("system") && action.equals("absmouse")) {
							routeAnnoData(str);
						}
						if (type.equals("invokehelper")
								&& action.equals("command")) {
							jsonObject = jsStr.getJSONObject("data");
							if (jsonObject != null) {
								// flag：1=笔迹批注窗口打开，2=笔迹批注窗口关闭
								int flag = jsonObject.getInt("flag");
								// Both flags reset the whiteboard, so opening or closing
								// annotation from the terminal always starts from an empty layer.
								if (flag == 2) {
									whiteboardView
											.setVisibility(View.GONE);
									whiteboardView.reset();
									comment_cancel_btn.setVisibility(View.GONE);
									comment_btn.setVisibility(View.VISIBLE);
								} else if (flag == 1) {
									// Mirrors the local comment_btn case, but sends nothing back,
									// since the terminal started the change.
									whiteboardView.setVisibility(View.VISIBLE);
									whiteboardView.reset();
									comment_btn.setVisibility(View.GONE);
									comment_cancel_btn.setVisibility(View.VISIBLE);
								}
							}
						}

						// 终端发送照片操作 展示大图
						if (type.equals("invokehelper")
								&& action.equals("picture")) {
							// Handles the "open", "close" and "restore" values of "show"; any
							// other value, including "rotate", does nothing here.
							jsonObject = jsStr.getJSONObject("data");
							if (jsonObject != null) {

								// open restore close
								String operatorType = jsonObject
										.getString("show");

								// 打开图片
								if (operatorType != null
										&& operatorType
												.equals("open")) {
									// The terminal sends only a file name; the path is resolved
									// locally.
									String imagePath = jsonObject
											.getString("name");

									upload_picture_imageV
											.setVisibility(View.VISIBLE);

									// 显示图片
									File sdpath = new File(
											Environment
													.getExternalStorageDirectory(),
											"\u5927\u5c0f\u5c4f\u4e92\u52a8");

									// Default location: the name under a fixed folder in external
									// storage.
									String path = sdpath.getAbsolutePath()
											+ "/" + imagePath;
									// a picture sent from elsewhere (the album) is opened where it lies
									for (String p : listPath != null ? listPath : new ArrayList<String>()) {
										// A list entry with the same file name overrides the
										// default; if several match, the last one wins.
										if (new File(p).getName().equals(imagePath)) {
											path = p;
										}
									}

									// The image is decoded from path before setPath stores it, so
									// both use the same resolved location.
									upload_picture_imageV
											.setImageBitmap(HHImageTools
													.convertToBitmap(path,
															thumWBig, thumHBig));

									// the full path, which rotate decodes
									upload_picture_imageV
											.setPath(path);
									// A freshly opened image is shown unrotated, so the angle
									// starts again from 0.
									rotation=0;

									// 隐藏相应的小图控件
									upload_picture_image_one
											.setVisibility(View.GONE);
									upload_picture_three_linear
											.setVisibility(View.GONE);
									upload_picture_two_linear
											.setVisibility(View.GONE);
									upload_picture_four_linear
											.setVisibility(View.GONE);
									// 显示大图控件
									return_btn_big_pic
											.setVisibility(View.VISIBLE);
									return_btn.setVisibility(View.GONE);
									// 显示旋转控件
									picture_rotation_btn
											.setVisibility(View.VISIBLE);

								}

								// A terminal close ends the activity without sending anything
								// back.
								if (operatorType != null
										&& operatorType
												.equals("close")) {
									// finish() only schedules teardown; the handler returns
									// normally.
									finish();
								}

								// 恢复图片
								if (operatorType != null
										&& operatorType
												.equals("restore")) {
									// 隐藏大图控件
									upload_picture_imageV
											.setVisibility(View.GONE);
									// 隐藏旋转控件
									picture_rotation_btn
											.setVisibility(View.GONE);

									// 判断图片数量
									if (listPath != null
											&& listPath.size() == 2) {
										// Restore shows the layout that matches the image count; a
										// count outside 1 to 4 shows none.
										upload_picture_two_linear
												.setVisibility(View.VISIBLE);
									} else if (listPath != null
											&& listPath.size() == 3) {
										upload_picture_three_linear
												.setVisibility(View.VISIBLE);
									} else if (listPath != null
											&& listPath.size() == 4) {
										upload_picture_four_linear
												.setVisibility(View.VISIBLE);
									} else if (listPath != null
											&& listPath.size() == 1) {
										upload_picture_image_one
												.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is logged and the message ignored; no view is changed for it.
					e.printStackTrace();
				}

				break;
			}

		};
	};

	/**
	 * init
	 */
	private void initView() {
		return_btn = (Button) findViewById(R.id.return_btn);
		return_btn_big_pic = (Button) findViewById(R.id.return_btn_big_pic);

		comment_btn = (Button) findViewById(R.id.comment_btn);
		comment_cancel_btn = (Button) findViewById(R.id.comment_cancel_btn);

		upload_picture_imageV = (HHPhotoImageView) findViewById(R.id.send_image_show);
		upload_picture_imageV.setScaleType(ImageView.ScaleType.FIT_CENTER);

		picture_rotation_btn = (Button) findViewById(R.id.picture_rotation);
		picture_close_btn = (Button) findViewById(R.id.picture_close_btn);
		picture_close = (Button) findViewById(R.id.picture_close);

		return_btn.setOnClickListener(this);
		comment_btn.setOnClickListener(this);
		comment_cancel_btn.setOnClickListener(this);
		return_btn_big_pic.setOnClickListener(this);
		picture_rotation_btn.setOnClickListener(this);
		picture_close_btn.setOnClickListener(this);
		picture_close.setOnClickListener(this);
	}

	/**
	 * Replays the terminal's pointer on the whiteboard: flag 2 is a press, 1 a move, 4 a release,
	 * and any other flag is dropped. x and y come in the 0..65535 range of the mouse commands.
	 */
	final void routeAnnoData(String str) {
		// Parses the message text again to read data.flag, data.x and data.y; a missing key ends
		// in the catch with no event sent.
		try {
			JSONObject jsonObject = new JSONObject(str);
			JSONObject data = jsonObject.getJSONObject("data");
			int flag = data.getInt("flag");
			// Scales into view pixels with integer division. Example: x 32767 on a view 1080 wide
			// gives 32767*1080/65535 = 539. The product stays within int for any real view width.
			int x = data.getInt("x") * whiteboardView.getWidth() / 65535;
			int y = data.getInt("y") * whiteboardView.getHeight() / 65535;

			// Each event gets the current uptime as both down time and event time, and metaState
			// 1, and is passed directly to the whiteboard's onTouchEvent rather than dispatched
			// through the view tree.
			if (flag == 2) {
				MotionEvent eventp = MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_DOWN, x, y, 1);
				whiteboardView.onTouchEvent(eventp);
				// Each obtained MotionEvent is recycled right after use so it can return to the
				// system pool.
				eventp.recycle();
			}

			if (flag == 1) {
				MotionEvent eventt = MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_MOVE, x, y, 1);
				whiteboardView.onTouchEvent(eventt);
				eventt.recycle();
			}

			if (flag == 4) {
				MotionEvent eventt = MotionEvent.obtain(
						SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_UP, x, y, 1);
				whiteboardView.onTouchEvent(eventt);
				eventt.recycle();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles local taps. Thumbnail cases open one image large and tell the terminal to "open" it;
	 * the return and close buttons restore the grid or finish the activity and notify the
	 * terminal; comment buttons toggle annotation; the rotate button turns the large image.
	 */
	@Override
	public void onClick(View v) {
		File f;
		switch (v.getId()) {
		// Each thumbnail case reads the index its own layout fixes (two_2 is index 1, four_4 is
		// index 3), which relies on listPath holding exactly the count of the layout that is
		// visible.
		case R.id.send_image_two_1:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setPath(listPath.get(0));
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(0), thumWBig, thumHBig));
			upload_picture_two_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			// Only the file name goes to the terminal, which is why a terminal "open" looks a name
			// back up in listPath.
			f = new File(listPath.get(0));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));

			picture_rotation_btn.setVisibility(View.VISIBLE);

			// Rotation restarts for each newly opened image, so the rotate button's first press
			// gives 90.
			rotation=0;
			break;
		case R.id.send_image_two_2:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(1), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(1));
			upload_picture_two_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(1));

			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_three_1:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(0), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(0));
			upload_picture_three_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(0));

			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_three_2:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(1), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(1));
			upload_picture_three_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(1));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_three_3:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(2), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(2));
			upload_picture_three_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(2));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_four_1:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(0), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(0));
			upload_picture_four_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(0));

			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_four_2:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(1), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(1));
			upload_picture_four_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(1));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_four_3:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(2), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(2));
			upload_picture_four_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(2));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		case R.id.send_image_four_4:
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setImageBitmap(HHImageTools
					.convertToBitmap(listPath.get(3), thumWBig, thumHBig));
			upload_picture_imageV.setPath(listPath.get(3));
			upload_picture_four_linear.setVisibility(View.GONE);
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			f = new File(listPath.get(3));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(f.getName(),
							"open"));
			picture_rotation_btn.setVisibility(View.VISIBLE);

			rotation=0;
			break;
		// Leaves the activity from the grid and tells the terminal to close with an empty name.
		case R.id.return_btn:
			// finish() does not stop this method, so the close command below is still sent.
			finish();
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand("",
							"close"));
			break;
		case R.id.return_btn_big_pic:
			// 隐藏大图控件
			upload_picture_imageV.setVisibility(View.GONE);

			// Taken before the views change, so the restore command can name the image that was
			// shown.
			File shownFile = new File(upload_picture_imageV.getPath());

			// 根据图片数量 显示相应的控件
			if (listPath != null && listPath.size() == 2) {
				upload_picture_two_linear.setVisibility(View.VISIBLE);
			} else if (listPath != null && listPath.size() == 3) {
				upload_picture_three_linear.setVisibility(View.VISIBLE);
			} else if (listPath != null && listPath.size() == 4) {
				upload_picture_four_linear.setVisibility(View.VISIBLE);
			} else if (listPath != null && listPath.size() == 1) {
				// With one image there is no grid to go back to, so this path closes on the
				// terminal, turns annotation off and finishes.
				HHRequestProxy.getInstance().sendMessage(
						HHAppCommandEntity.getPhotoCommand("",
								"close"));
				// 隐藏对应控件
				return_btn_big_pic.setVisibility(View.GONE);
				return_btn.setVisibility(View.VISIBLE);
				picture_close_btn.setVisibility(View.GONE);
				picture_close.setVisibility(View.VISIBLE);
				comment_cancel_btn.setVisibility(View.GONE);
				whiteboardView.setVisibility(View.GONE);
				comment_btn.setVisibility(View.VISIBLE);
				picture_rotation_btn.setVisibility(View.GONE);

				HHRequestProxy.getInstance().sendMessage(
						HHAppCommandEntity.getAnnoCommand(2));
				// The break inside the if leaves the switch, so the grid-restore steps below run
				// only for two to four images.
				finish();
				break;
			}
			// 隐藏对应控件
			return_btn_big_pic.setVisibility(View.GONE);
			return_btn.setVisibility(View.VISIBLE);
			picture_close_btn.setVisibility(View.GONE);
			picture_close.setVisibility(View.VISIBLE);

			// Unlike picture_close_btn, this restore names the image that was shown.
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand(shownFile.getName(),
							"restore"));
			comment_cancel_btn.setVisibility(View.GONE);
			whiteboardView.setVisibility(View.GONE);
			comment_btn.setVisibility(View.VISIBLE);
			picture_rotation_btn.setVisibility(View.GONE);

			// 关闭批注
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getAnnoCommand(2));

			break;

		// Opens a blank annotation layer locally and sends flag 1, the same flag a terminal uses
		// to open one.
		case R.id.comment_btn:
			// 隐藏对应控件
			comment_btn.setVisibility(View.GONE);
			comment_cancel_btn.setVisibility(View.VISIBLE);
			// 显示批注View
			whiteboardView.setVisibility(View.VISIBLE);
			// Reset clears any strokes left from earlier annotation.
			whiteboardView.reset();
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getAnnoCommand(1));
			break;
		// Hides the layer without resetting it and sends flag 2; the next open resets it.
		case R.id.comment_cancel_btn:
			// 显示对应控制
			comment_cancel_btn.setVisibility(View.GONE);
			whiteboardView.setVisibility(View.GONE);
			comment_btn.setVisibility(View.VISIBLE);
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getAnnoCommand(2));
			break;

		case R.id.picture_rotation:
			// Steps 0, 90, 180, 270, then 360 becomes 0. Example: at 270 a press gives 360, which
			// is set to 0, so the image is redrawn upright.
			rotation = rotation + 90;
			// Only exactly 360 wraps; a value set by a terminal rotate, such as 45, keeps stepping
			// past 360.
			if (rotation == 360) {
				rotation = 0;
			}
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);
			// 得到当前的File
			File currentFile = null;
			if (listPath != null && listPath.size() > 1) {

				currentFile = new File(upload_picture_imageV.getPath());
			}
			if (listPath != null && listPath.size() == 1) {
				currentFile = new File(listPath.get(0));
			}
			if (currentFile != null) {
				// Like the terminal rotate, decodes the stored file again and applies the absolute
				// angle, so repeated presses do not stack rotations.
				rawBitmap = BitmapFactory.decodeFile(upload_picture_imageV
						.getPath());
				rawBitmap = rotateBitmap(rotation, rawBitmap);
				upload_picture_imageV.setImageBitmap(rawBitmap);
				// The terminal gets the file name and the absolute angle, not the 90 degree step.
				HHRequestProxy.getInstance().sendMessage(
						HHAppCommandEntity.getPictureRotation(currentFile.getName(),
								rotation, "rotate"));

			}
			break;
		case R.id.picture_close:
			finish();
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand("",
							"close"));
			break;
		// Same as return_btn_big_pic, except that the picture_close pair is switched directly and
		// the restore command carries an empty name.
		case R.id.picture_close_btn:
			upload_picture_imageV.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.GONE);
			picture_close.setVisibility(View.VISIBLE);

			if (listPath != null && listPath.size() == 2) {
				upload_picture_two_linear.setVisibility(View.VISIBLE);
			} else if (listPath != null && listPath.size() == 3) {
				upload_picture_three_linear.setVisibility(View.VISIBLE);
			} else if (listPath != null && listPath.size() == 4) {
				upload_picture_four_linear.setVisibility(View.VISIBLE);
			} else if (listPath != null && listPath.size() == 1) {
				// One image: close on the terminal, turn annotation off, and finish; the break
				// skips the grid steps.
				HHRequestProxy.getInstance().sendMessage(
						HHAppCommandEntity.getPhotoCommand("",
								"close"));
				// 隐藏对应控件
				return_btn_big_pic.setVisibility(View.GONE);
				return_btn.setVisibility(View.VISIBLE);
				comment_cancel_btn.setVisibility(View.GONE);
				whiteboardView.setVisibility(View.GONE);
				comment_btn.setVisibility(View.VISIBLE);
				picture_rotation_btn.setVisibility(View.GONE);

				HHRequestProxy.getInstance().sendMessage(
						HHAppCommandEntity.getAnnoCommand(2));
				finish();
				break;
			}
			// 隐藏对应控件
			return_btn_big_pic.setVisibility(View.GONE);
			return_btn.setVisibility(View.VISIBLE);

			// The restore sent from this button names no file.
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand("",
							"restore"));
			comment_cancel_btn.setVisibility(View.GONE);
			whiteboardView.setVisibility(View.GONE);
			comment_btn.setVisibility(View.VISIBLE);
			picture_rotation_btn.setVisibility(View.GONE);

			// 关闭批注
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getAnnoCommand(2));

			break;

		// Views with no case, including send_image_one, end here with no action.
		default:
			break;
		}
	}

	/**
	 * Builds the screen from the intent. The views used by onClick and the handler must exist
	 * before any tap or terminal message arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// Replaces the field's initial empty list; this can be null when the extra is missing,
		// which is why every later use checks for null.
		listPath = intent.getStringArrayListExtra("listPath");
		// Must come before any findViewById, which looks only in the layout set here.
		setContentView(R.layout.activity_uoload_picture_after);

		whiteboardView = (WhiteboardView) findViewById(R.id.whiteboardView);

		upload_picture_image_one = (ImageView) findViewById(R.id.send_image_one);

		upload_picture_two_linear = (LinearLayout) findViewById(R.id.send_linear_two);
		upload_picture_image_two_1 = (ImageView) findViewById(R.id.send_image_two_1);
		upload_picture_image_two_2 = (ImageView) findViewById(R.id.send_image_two_2);

		upload_picture_three_linear = (LinearLayout) findViewById(R.id.send_linear_three);
		upload_picture_image_three_1 = (ImageView) findViewById(R.id.send_image_three_1);
		upload_picture_image_three_2 = (ImageView) findViewById(R.id.send_image_three_2);
		upload_picture_image_three_3 = (ImageView) findViewById(R.id.send_image_three_3);

		upload_picture_four_linear = (LinearLayout) findViewById(R.id.send_linear_four);
		upload_picture_image_four_1 = (ImageView) findViewById(R.id.send_image_four_1);
		upload_picture_image_four_2 = (ImageView) findViewById(R.id.send_image_four_2);
		upload_picture_image_four_3 = (ImageView) findViewById(R.id.send_image_four_3);
		upload_picture_image_four_4 = (ImageView) findViewById(R.id.send_image_four_4);

		upload_picture_image_one.setOnClickListener(this);
		upload_picture_image_two_1.setOnClickListener(this);
		upload_picture_image_two_2.setOnClickListener(this);
		upload_picture_image_three_1.setOnClickListener(this);
		upload_picture_image_three_2.setOnClickListener(this);
		upload_picture_image_three_3.setOnClickListener(this);
		upload_picture_image_four_1.setOnClickListener(this);
		upload_picture_image_four_2.setOnClickListener(this);
		upload_picture_image_four_3.setOnClickListener(this);
		upload_picture_image_four_4.setOnClickListener(this);

		// initView finds the large view and the control buttons, so the single-image branch below
		// has to follow it.
		initView();

		// 当只有一张图片的时候 显示大图
		if (listPath != null && listPath.size() == 1) {

			// A single image skips the grid and opens large at once, but sends no "open" command
			// to the terminal.
			upload_picture_imageV.setVisibility(View.VISIBLE);
			upload_picture_imageV.setPath(listPath.get(0));
			upload_picture_imageV
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(0)));
			return_btn_big_pic.setVisibility(View.VISIBLE);
			return_btn.setVisibility(View.GONE);
			picture_close_btn.setVisibility(View.VISIBLE);
			picture_close.setVisibility(View.GONE);

			picture_rotation_btn.setVisibility(View.VISIBLE);
		}
		// Thumbnails use the one-argument convertToBitmap, while the large view uses the thumWBig
		// and thumHBig form.
		if (listPath != null && listPath.size() == 2) {
			upload_picture_two_linear.setVisibility(View.VISIBLE);
			upload_picture_image_two_1
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(0)));
			upload_picture_image_two_2
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(1)));
		}

		if (listPath != null && listPath.size() == 3) {
			upload_picture_three_linear.setVisibility(View.VISIBLE);
			upload_picture_image_three_1
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(0)));
			upload_picture_image_three_2
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(1)));
			upload_picture_image_three_3
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(2)));
		}

		if (listPath != null && listPath.size() == 4) {
			upload_picture_four_linear.setVisibility(View.VISIBLE);
			upload_picture_image_four_1
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(0)));
			upload_picture_image_four_2
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(1)));
			upload_picture_image_four_3
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(2)));
			upload_picture_image_four_4
					.setImageBitmap(HHImageTools.convertToBitmap(listPath
							.get(3)));

		}
	}

	
	/**
	 * Frees the last rotated bitmap's pixels before the activity is torn down; images shown only
	 * through convertToBitmap are not recycled here.
	 */
	@Override
	protected void onDestroy() {
		if(rawBitmap!=null)
		rawBitmap.recycle();
		super.onDestroy();
	}

	/**
	 * Back on first press closes the picture and annotation on the terminal, then finishes;
	 * held-key repeats and other keys take the default path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getPhotoCommand("",
							"close"));
			HHRequestProxy.getInstance().sendMessage(
					HHAppCommandEntity.getAnnoCommand(2));

			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Registers callbackMsgBundle under "HH_SCREEN_INTER_APP" every time the activity becomes
	 * visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		CallbackUtils.registerCallback("HH_SCREEN_INTER_APP", CallbackBundleType.CALLBACK_SCREENINTER_MSG,
				callbackMsgBundle);

	}

	/**
	 * Built when the activity is constructed, so it already exists when onResume registers it.
	 */
	private CallbackBundle callbackMsgBundle = new CallbackBundle() {

		@Override
		public void callback(Bundle bundle) {
			String str = bundle.getString("data");
			// Null or empty payloads are dropped before reaching the handler.
			if (!TextUtils.isEmpty(str)) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = str;
				// Passing the text through handler means parsing and all view changes run on the
				// thread that created the handler, whatever thread calls this callback.
				handler.sendMessage(msg);
			}
		}

		@Override
		public void IMcallback(List data) {
		}
	};

	/**
	 * Returns a new bitmap turned by angle degrees around the origin, sized to hold the rotated
	 * image, with filtering on. bitmap must be non-null, and the input is left as it was.
	 */
	public Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		return Bitmap.createBitmap(bitmap,0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

}
