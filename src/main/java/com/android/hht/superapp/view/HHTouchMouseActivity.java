/*
 * Turns the phone screen into a remote touchpad and keyboard. Drags on iv_touch become relative
 * mouse commands, and a release near the press point adds one more command. The button row sends
 * fixed remote key codes or short key sequences. Text typed into et_text is compared with
 * strOldContent in afterTextChanged, so only inserted characters are sent, and removals go out as
 * presses of key 8. Each command string is built by HHAppCommandEntity and sent through the
 * HHRequestProxy singleton. The screen switches between touch mode and typing mode by swapping
 * which of the keyboard icon, pack-up icon, hint text and text field are visible.
 */
package com.android.hht.superapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.hht.superapp.R;
import com.android.hht.superapp.entity.HHAppCommandEntity;
import com.android.hht.superapp.entity.HHKeyBean;
import com.android.hht.superapp.entity.HHRequestProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces for the shortcut buttons: onTouch sends their key or mouse
 * commands, while onClick handles the views whose action stays on the phone, such as showing or
 * hiding the soft keyboard and leaving the screen.
 */
public class HHTouchMouseActivity extends HHScreenInterBaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	ImageView iv_touch;
	/**
	 * Press point in view pixels, rounded, saved on ACTION_DOWN and compared with upX/upY on
	 * ACTION_UP to decide whether the touch was a tap.
	 */
	int downX;
	int downY;
	int upX;
	int upY;
	/**
	 * Last touch position in view pixels. Each MOVE sends the rounded change from this point and
	 * then advances it by the amount sent, so any unsent remainder carries to the next event.
	 */
	float x = 0, y = 0;
	EditText et_text;
	ImageView keyboard;
	RelativeLayout rl_all;
	/**
	 * Text of et_text as last forwarded. afterTextChanged compares the new text with it and then
	 * replaces it, so null or empty means the next text is sent whole.
	 */
	String strOldContent = null;
	ImageView iv_keycode_pack;
	TextView tv_touch_text;
	private LinearLayout left;


	private void initView() {
		iv_touch = (ImageView) findViewById(R.id.iv_touch);
		left = (LinearLayout) findViewById(R.id.iv_keycode_left);
		LinearLayout right=(LinearLayout) findViewById(R.id.iv_keycode_right);
		ImageView esc = (ImageView) findViewById(R.id.iv_keycode_esc);
		ImageView five = (ImageView) findViewById(R.id.iv_keycode_f);
		ImageView six = (ImageView) findViewById(R.id.iv_keycode_alt_f4);
		ImageView ten = (ImageView) findViewById(R.id.iv_keycode_ctrl_c);
		ImageView del = (ImageView) findViewById(R.id.iv_keycode_del);
		ImageView home = (ImageView) findViewById(R.id.iv_keycode_home);
		ImageView end = (ImageView) findViewById(R.id.iv_keycode_end);
		ImageView one_two = (ImageView) findViewById(R.id.iv_keycode_one_two);
		ImageView insert = (ImageView) findViewById(R.id.iv_keycode_insert);
		ImageView down = (ImageView) findViewById(R.id.iv_keycode_down);
		tv_touch_text = (TextView)findViewById(R.id.tv_touch_text);
		View line=findViewById(R.id.right_line);
		View left_line=findViewById(R.id.left_line);
		View shift_line=findViewById(R.id.shift_line);
		View ctrl_line=findViewById(R.id.ctrl_line);
		keyboard = (ImageView) findViewById(R.id.iv_keyboard);
		rl_all = (RelativeLayout) findViewById(R.id.rl_all);
		et_text = (EditText) findViewById(R.id.et_text);
		et_text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.e("TAG", "00000000000000000 s = " + s);
				Log.e("TAG", "11111111111111111 strOldContent = " + strOldContent);
				if (TextUtils.isEmpty(strOldContent) && s == null) {
					return;
				}

				if (!TextUtils.isEmpty(strOldContent) && s != null) {
					String strNewContent = s.toString();
					String strCommand = null;
					// Example: old "abc", new "abXc": the loop stops at i = 2, and the old tail
					// "c" is last found at 3, so "X" (new text 2..3) is sent. For an append from
					// "ab" to "abc" the loop runs out at i = 2, the tail is empty, lastIndexOf("")
					// returns 3, and "c" is sent.
					if (strNewContent.length() > strOldContent.length()) {
						// send only the characters inserted since the last change
						int i = 0;
						int length = strOldContent.length();
						// The new text is longer than the old here, so position i exists in both
						// strings and neither substring call goes out of range.
						for (i = 0; i < length; i++) {
							String subNew = strNewContent.substring(i, i + 1);
							String subOld = strOldContent.substring(i, i + 1);
							if (!subNew.equals(subOld)) {
								break;
							}
						}

						String temp = strOldContent.substring(i);
						// Searching from the end finds the latest copy of the old tail, so
						// everything typed between the shared prefix and that copy counts as
						// inserted.
						int index = strNewContent.lastIndexOf(temp);
						// When the rest of the old text does not reappear after i, all new text
						// from i is sent.
						if (index < i) {
							index = strNewContent.length();
						}
						String newStr = "";

						if (i == index) {
							newStr = strNewContent.substring(i, index + 1);
						} else {
							newStr = strNewContent.substring(i, index);
						}
						strCommand = HHAppCommandEntity.getKeyCommand(newStr);
					} else {
						// Any change that does not make the text longer is sent as presses and
						// releases of remote key 8, one pair per removed character and at least
						// one. This includes deleting several characters at once and a
						// same-length replacement.
						List<HHKeyBean> keys = new ArrayList<HHKeyBean>();
						// Example: "hello" to "he" gives n = 3, so three down/up pairs are sent;
						// "abc" to "abd" gives n = max(1, 0) = 1.
						for (int n = Math.max(1, strOldContent.length() - strNewContent.length()); n > 0; n--) {
							HHKeyBean key = new HHKeyBean();
							key.setVk(8);
							key.setFlag(KEY_FLAG_DOWN);
							keys.add(key);
							key = new HHKeyBean();
							key.setVk(8);
							key.setFlag(KEY_FLAG_UP);
							keys.add(key);
						}
						strCommand = HHAppCommandEntity.getKeyList(keys);
					}
					// Making the new text the baseline keeps later comparisons relative to what
					// has already been forwarded.
					strOldContent = strNewContent;
					HHRequestProxy.getInstance().sendMessage(strCommand);

				} else if (!TextUtils.isEmpty(strOldContent) && s == null) {
					// Clearing the baseline makes the next non-empty text take the whole-text
					// branch below; this branch sends only a press of key 8.
					strOldContent = null;
					String strCommand = HHAppCommandEntity.getKeyCommand(
							8, KEY_FLAG_DOWN);
					HHRequestProxy.getInstance().sendMessage(strCommand);
				} else if (TextUtils.isEmpty(strOldContent) && s != null) {
					// The first text after an empty baseline is sent in full as one key command
					// and then becomes the baseline.
					strOldContent = s.toString();
					String strCommand = HHAppCommandEntity
							.getKeyCommand(strOldContent);
					HHRequestProxy.getInstance().sendMessage(strCommand);
				}
			}

		});

		iv_keycode_pack = (ImageView) findViewById(R.id.iv_packup);
		Button back_btn = (Button) findViewById(R.id.btn_left);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.touch_mouse);

		iv_touch.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Gestures with more than one finger are not consumed here, so only single-pointer
				// touches move the pointer.
				if (event.getPointerCount() > 1) {
					return false;
				}
				return onMouseMove(event);
			}

			private boolean onMouseMove(MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					// A press on the pad leaves typing mode: the field is hidden, the soft
					// keyboard is closed, and the keyboard icon replaces the pack-up icon.
					et_text.setVisibility(View.GONE);
					tv_touch_text.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(iv_touch.getWindowToken(), 0);
					iv_keycode_pack.setVisibility(View.GONE);
					keyboard.setVisibility(View.VISIBLE);
					// The press point seeds both the move baseline (x, y) and the tap origin
					// (downX, downY).
					x = e.getX();
					y = e.getY();
					downX = Math.round(x);
					downY = Math.round(y);

				} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
					float tem_x = e.getX();
					float tem_y = e.getY();
					// The offset is measured from the point already sent and rounded, so a
					// remainder below half a pixel carries over to the next event.
					float tx = tem_x - x;
					float ty = tem_y - y;

					// Example: with x = 10.0 and a move to 12.7, tx = 2.7 sends 3 and x becomes
					// 13.0. A following move to 13.2 gives tx = 0.2, which rounds to 0, so a zero
					// offset is still sent and x stays 13.0.
					int offx = Math.round(tx);
					int offy = Math.round(ty);

					String strCommand = HHAppCommandEntity.getMouseCommand(1,
							offx, offy);
					HHRequestProxy.getInstance().sendMessage(strCommand);
					x += offx;
					y += offy;
				} else if (e.getAction() == MotionEvent.ACTION_UP) {
					// The release point, not the last point sent, is used for both the tap test
					// and the command coordinates.
					x = e.getX();
					y = e.getY();

					upX = Math.round(x);
					upY = Math.round(y);

					int disX = upX - downX;
					int disY = upY - downY;

					String strCommand;
					// a release close to the press point counts as a click
					if (Math.abs(disX) < 8 && Math.abs(disY) < 8) {
						strCommand = HHAppCommandEntity.getMouseCommand(6,
								upX, upY);
						HHRequestProxy.getInstance().sendMessage(strCommand);
					}
					strCommand = HHAppCommandEntity.getMouseCommand(4, upX, upY);
					HHRequestProxy.getInstance().sendMessage(strCommand);
				}
				// Every single-pointer event is consumed, so after ACTION_DOWN the pad keeps
				// receiving the rest of the gesture.
				return true;
			}

		});
		left.setOnTouchListener(this);
		right.setOnTouchListener(this);
		esc.setOnTouchListener(this);
		five.setOnTouchListener(this);
		six.setOnTouchListener(this);
		ten.setOnTouchListener(this);
		del.setOnTouchListener(this);
		home.setOnTouchListener(this);
		end.setOnTouchListener(this);
		one_two.setOnTouchListener(this);
		down.setOnTouchListener(this);
		insert.setOnTouchListener(this);
		line.setOnTouchListener(this);
		left_line.setOnTouchListener(this);
		shift_line.setOnTouchListener(this);
		ctrl_line.setOnTouchListener(this);

		// Setting a click listener also makes each view clickable. Because onTouch returns false,
		// the view's own touch handling then claims the gesture on ACTION_DOWN, and that keeps
		// ACTION_UP arriving at onTouch for the shortcut buttons.
		left_line.setOnClickListener(this);
		line.setOnClickListener(this);
		shift_line.setOnClickListener(this);
		ctrl_line.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		five.setOnClickListener(this);
		six.setOnClickListener(this);
		ten.setOnClickListener(this);
		esc.setOnClickListener(this);
		del.setOnClickListener(this);
		home.setOnClickListener(this);
		end.setOnClickListener(this);
		one_two.setOnClickListener(this);
		insert.setOnClickListener(this);
		down.setOnClickListener(this);
		keyboard.setOnClickListener(this);
		et_text.setOnClickListener(this);
		iv_keycode_pack.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		rl_all.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Example: a 1920-pixel root with rl_all at 1100 pixels gives 820, which
						// shows the field, while a difference of 60 hides it. This runs after
						// every layout pass, so the visibility it sets can replace what the click
						// and touch handlers set.
						int heightDiff = rl_all.getRootView().getHeight()
								- rl_all.getHeight();
						if (heightDiff > 100) { // if more than 100 pixels, its
												// probably a keyboard...
							et_text.setVisibility(View.VISIBLE);
						} else {
							et_text.setVisibility(View.GONE);
						}
					}
				});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		String strCommand = "";
		// With text present, a delete shrinks the text and the TextWatcher sends the key 8
		// presses. With an empty field a delete changes nothing, so the key is forwarded directly
		// here.
		if (et_text.getText().toString().length() == 0) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
				// remote key code 8 with flag 0 presses, flag 2 releases
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					strCommand = HHAppCommandEntity.getKeyCommand(
							8, KEY_FLAG_DOWN);
					HHRequestProxy.getInstance().sendMessage(strCommand);
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					strCommand = HHAppCommandEntity.getKeyCommand(
							8, KEY_FLAG_UP);
					HHRequestProxy.getInstance().sendMessage(strCommand);
				}
			}
		}
		// Passing the event on keeps normal key handling, so et_text still receives the same key.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_keyboard:
			// Toggling also opens the keyboard when it is closed; focusing et_text afterwards
			// sends typed text through the TextWatcher.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// 得到InputMethodManager的实例
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 关闭软键盘，开启方法相同，这个方法是切换开启与关闭状态的
			et_text.setVisibility(View.VISIBLE);
			et_text.setFocusable(true);
			et_text.setFocusableInTouchMode(true);
			et_text.requestFocus();
			et_text.findFocus();
			// The keyboard icon and the pack-up icon are kept mutually exclusive here, in the
			// iv_packup case below and on a pad press.
			keyboard.setVisibility(View.GONE);
			tv_touch_text.setVisibility(View.GONE);
			iv_keycode_pack.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_packup:
			iv_keycode_pack.setVisibility(View.GONE);
			keyboard.setVisibility(View.VISIBLE);
			tv_touch_text.setVisibility(View.VISIBLE);
			// 隐藏键盘
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(iv_keycode_pack.getWindowToken(),
					0);
			break;

		case R.id.et_text:
			// When the field held text, clearing it fires afterTextChanged, which sends one key-8
			// press and release per character and resets the baseline to empty.
			et_text.setText("");
			break;
		
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// key codes are those of the remote side; flag 0 presses, flag 2 releases
		String strCommand = "";
		List<HHKeyBean> list = null;
		HHKeyBean bean = null;
		switch (v.getId()) {

		case R.id.iv_keycode_esc:
			// Keys handled on both actions send a press on ACTION_DOWN and a release on ACTION_UP,
			// so holding the button holds the remote key.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						27, KEY_FLAG_DOWN);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						27, KEY_FLAG_UP);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}

			break;
		case R.id.iv_keycode_f:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						91, KEY_FLAG_DOWN);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						91, KEY_FLAG_UP);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_alt_f4:
			// This button sends its whole sequence on release as one list: key 91 pressed, key 68
			// pressed and released, then key 91 released.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				list = new ArrayList<HHKeyBean>();
				list.clear();
				bean = new HHKeyBean();
				bean.setVk(91);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(68);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(68);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(91);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				strCommand = HHAppCommandEntity.getKeyList(list);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_ctrl_c:
			// Same release-only pattern, with key 17 held around a press and release of key 88.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				list = new ArrayList<HHKeyBean>();
				list.clear();
				bean = new HHKeyBean();
				bean.setVk(17);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(88);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(88);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(17);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				strCommand = HHAppCommandEntity.getKeyList(list);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_del:
			// Same release-only pattern, with key 17 held around key 67.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				list = new ArrayList<HHKeyBean>();
				list.clear();
				bean = new HHKeyBean();
				bean.setVk(17);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(67);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(67);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(17);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				strCommand = HHAppCommandEntity.getKeyList(list);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_home:
			// Same release-only pattern, with key 17 held around key 86.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				list = new ArrayList<HHKeyBean>();
				list.clear();
				bean = new HHKeyBean();
				bean.setVk(17);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(86);
				bean.setFlag(KEY_FLAG_DOWN);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(86);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				bean = new HHKeyBean();
				bean.setVk(17);
				bean.setFlag(KEY_FLAG_UP);
				list.add(bean);

				strCommand = HHAppCommandEntity.getKeyList(list);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_end:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						37, KEY_FLAG_DOWN);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						37, KEY_FLAG_UP);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_left:			
			// Mouse command 2 on press and 4 on release, both with zero coordinates; the pad also
			// sends command 4 at the end of every touch.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getMouseCommand(2, 0, 0);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getMouseCommand(4, 0, 0);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_right:			
			// Mouse command 8 on press and 16 on release, both with zero coordinates.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getMouseCommand(8, 0, 0);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getMouseCommand(16, 0, 0);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}

			break;
		case R.id.iv_keycode_insert:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						38, KEY_FLAG_DOWN);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						38, KEY_FLAG_UP);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_one_two:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						39, KEY_FLAG_DOWN);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						39, KEY_FLAG_UP);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		case R.id.iv_keycode_down:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						40, KEY_FLAG_DOWN);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				strCommand = HHAppCommandEntity.getKeyCommand(
						40, KEY_FLAG_UP);
				HHRequestProxy.getInstance().sendMessage(strCommand);
			}
			break;
		default:
			break;
		}

		// Returning false lets the view's own click handling run, so these views also reach
		// onClick, where their ids fall to the default case.
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before initView looks up its views.
		setContentView(R.layout.hh_activity_touchmouse_layout);
		initView();
	}

}
