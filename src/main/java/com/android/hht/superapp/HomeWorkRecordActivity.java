/*
 * Records a voice note from the microphone into an AAC-encoded file under Constant.PPT_CACHE_DIR
 * and returns its path and length to the caller. Each tap on the record icon toggles the state.
 * Starting creates the file and a MediaRecorder and starts a one-second Timer, whose ticks reach
 * the UI thread as handler message 0. A second tap, or the 300th tick, calls stopRecording; on
 * success the screen finishes with RESULT_OK and the extras "recordpath" and "recordlength" in
 * whole seconds. mbIsRecordStatus, mRecorder and timer are the state these methods share, and the
 * back key only leaves through a confirm dialog that returns RESULT_CANCELED.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.im.Constant;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superproject.dialog.ConfirmDialog;
import com.android.hht.superproject.dialog.ConfirmListener;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录制语音
 * 
 * 
 */
public class HomeWorkRecordActivity extends RootActivity implements View.OnClickListener, ConfirmListener {

	private final static String TAG = "HomeWorkRecordActivity";
	TextView mTvTime;// 时间
	boolean mbIsRecordStatus = false;// 是否正在录音

	// 开始录音和结束录音的图标
	private ImageView mIvRecord;

	// 录音结束要改变的文本
	private TextView mTvTips;
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);

	// PTT文件句柄
	private File mPttFile = null;

	// PTT录音
	private MediaRecorder mRecorder = null;

	// PTT录音时间
	long mPttRecordTime = 0;

	// PTT文件路径
	String mStrRecordFilePath = null;

	// 定时器
	Timer timer = null;
	// 录音时间
	int mIntRecordTime = 0;

	/**
	 * Built with the activity on the UI thread, so ticks sent from the Timer thread are handled
	 * where views may be changed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Ticks still queued after stopTimer has nulled the timer are dropped here instead
				// of counting on.
				if (timer != null) {
					mIntRecordTime++;
					// At one tick per second, 300 ticks caps a recording at five minutes; it is
					// then stopped and returned exactly as a stop tap would do.
					if (mIntRecordTime >= 300) {
						if (stopRecording()) {
							Intent mIntent = new Intent();
							mIntent.putExtra("recordpath", mStrRecordFilePath);
							mIntent.putExtra("recordlength", (int) mPttRecordTime);
							setResult(Activity.RESULT_OK, mIntent);
							HomeWorkRecordActivity.this.finish();
						} else {
							// A failed stop resets the counter and shows 00:00 again so the next
							// tap starts a new recording.
							mbIsRecordStatus = false;
							mIntRecordTime = 0;
							mTvTime.setText((formatTime(mIntRecordTime)));
						}
					} else {
						mTvTime.setText((formatTime(mIntRecordTime)));
					}
				}

				break;
			default:
				break;
			}
		};
	};

	/**
	 * 格式化时间
	 * 
	 * @return String
	 */
	final String formatTime(int ss) {
		// Whole minutes and leftover seconds, each padded to two digits: 125 gives "02:05".
		// Minutes have no upper limit, so 6000 gives "100:00".
		int min = ss / 60;
		int sec = ss % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%1$02d", min)).append(":");
		sb.append(String.format("%1$02d", sec));
		return sb.toString();
	}

	/**
	 * 控件初始化
	 * 
	 */
	private void initView() {
		mTvTime = (TextView) findViewById(R.id.record_time);
		mIvRecord = (ImageView) this.findViewById(R.id.record_status);
		mTvTips = (TextView) this.findViewById(R.id.speak_hint);
		mIvRecord.setOnClickListener(this);
	}

	/**
	 * 开始录音
	 * 
	 */
	private void startRecording() {
		try {
			File mFile = new File(Constant.PPT_CACHE_DIR);
			if (!mFile.exists()) {
				mFile.mkdirs();
			}
			// The name joins a localized label with a timestamp to the second, so each new
			// recording gets its own file unless two start within one second.
			mStrRecordFilePath = Constant.PPT_CACHE_DIR + getString(R.string.homework_newedit_voicerecord)
					+ "-" + formatter.format(new Date()) + ".mp3";
			mPttFile = new File(mStrRecordFilePath);
			mPttFile.createNewFile();
			// The calls follow MediaRecorder's required order: audio source, then output format,
			// then output file and encoder, with prepare last.
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(mPttFile.getAbsolutePath());
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mRecorder.setPreviewDisplay(null);
				mRecorder.prepare();
			}
			// Holds the start time in milliseconds; stopRecording later replaces it with the
			// elapsed time.
			mPttRecordTime = System.currentTimeMillis();
			// On a recorder error, recording is stopped, the screen is reset as after a failed stop
			// and a toast is shown. The result is not returned and the activity stays open.
			mRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					LogUtils.e(TAG, "录音发生错误：error = " + what);
					stopRecording();
					mbIsRecordStatus = false;
					mIntRecordTime = 0;
					mTvTime.setText((formatTime(mIntRecordTime)));
					mIvRecord.setImageResource(R.drawable.icon_recording_start);
					mTvTips.setText(R.string.speak);
					Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.record_erro),
							Toast.LENGTH_SHORT).show();
				}
			});
			// The timer starts only after start() returns, so a failure in prepare or start
			// reaches startFailed with no timer running.
			mRecorder.start();
			startTimer();
		} catch (IOException e) {
			LogUtils.e(TAG, "start record error" + e.getMessage());
			e.printStackTrace();
			startFailed();
		} catch (Exception e) {
			LogUtils.e(TAG, "start record error2" + e.getMessage());
			e.printStackTrace();
			startFailed();
		}

	}

	/**
	 * A recording that could not start shows the start button again with an error toast, so the
	 * screen does not claim to record.
	 */
	private void startFailed() {
		releaseRecorder();
		mbIsRecordStatus = false;
		mIvRecord.setImageResource(R.drawable.icon_recording_start);
		mTvTips.setText(R.string.speak);
		Toast.makeText(this, R.string.record_erro, Toast.LENGTH_SHORT).show();
	}

	/** Releases the recorder, if any, without stopping it first, and stops the timer. */
	private void releaseRecorder() {
		if (mRecorder != null) {
			// The listener is removed before release so a late error callback cannot act on a
			// released recorder.
			mRecorder.setOnErrorListener(null);
			mRecorder.release();
			mRecorder = null;
		}
		stopTimer();
	}

	/**
	 * 开始计时
	 * 
	 */
	private void startTimer() {
		// The counter restarts at zero; the first tick comes after 1000 ms and then every 1000 ms,
		// so the display reads 00:01 after one second.
		mIntRecordTime = 0;
		if (timer == null) {
			timer = new Timer();
		}
		timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				try {
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000, 1000);
	}

	/**
	 * 停止录音
	 * 
	 */
	final boolean stopRecording() {
		try {
			// Delays the stop by half a second on the calling thread, which for a tap or a tick is
			// the UI thread.
			Thread.sleep(500);
		} catch (InterruptedException e2) {
			e2.printStackTrace();
		}
		if (mRecorder != null) {
			mRecorder.setOnErrorListener(null);
			try {
				// If stop throws, the recorder is still released and the timer stopped, and false
				// is returned without the length check below.
				mRecorder.stop();
			} catch (IllegalStateException e) {
				LogUtils.e(TAG, "stop Record error:" + e.getMessage());
				mRecorder.release();
				mRecorder = null;
				stopTimer();
				return false;
			} catch (Exception e) {
				LogUtils.e(TAG, "stop Record Exception:" + e.getMessage());
				mRecorder.release();
				mRecorder = null;
				stopTimer();
				return false;
			}
			mRecorder.release();
			mRecorder = null;
			stopTimer();
		}
		// The elapsed time includes the 500 ms sleep above: a stop tap 3200 ms after start gives
		// 3700 ms.
		mPttRecordTime = System.currentTimeMillis() - mPttRecordTime;
		// 1秒以内的认为是误触发录音，不进行提交。
		if (mPttRecordTime < 1000) {
			Toast.makeText(this, getString(R.string.record_time_short), Toast.LENGTH_SHORT).show();
			return false;
		} else {
			// Truncated to whole seconds, so 3700 ms becomes 3 and anything from 1000 to 1999 ms
			// becomes 1.
			mPttRecordTime = mPttRecordTime / 1000;
			return true;
		}
	}

	/**
	 * 停止计时
	 * 
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Always resets the tick counter, even when no timer was running.
		mIntRecordTime = 0;
	}

	/* 确认返回 */
	@Override
	public void dialogConfrim() {
		// A running recording is stopped before cancelling; whether that stop succeeds does not
		// change the cancel result.
		if (mbIsRecordStatus) {
			stopRecording();
		}
		setResult(Activity.RESULT_CANCELED);
		HomeWorkRecordActivity.this.finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The dialog opens on key down only, but both down and up of the back key are
			// consumed, so back alone never closes this screen.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				ConfirmDialog mDialog = new ConfirmDialog(this);
				mDialog.showContent(R.string.homework_new_hint);
				mDialog.setConfirmListener(this);
			}
			break;
		default:
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.record_status:// 开始、停止录音
			// mbIsRecordStatus decides the tap: stop and return when recording, otherwise switch
			// to the recording look and start.
			if (mbIsRecordStatus) {
				if (stopRecording()) {
					Intent mIntent = new Intent();
					mIntent.putExtra("recordpath", mStrRecordFilePath);
					mIntent.putExtra("recordlength", (int) mPttRecordTime);
					setResult(Activity.RESULT_OK, mIntent);
					HomeWorkRecordActivity.this.finish();
				} else {
					mbIsRecordStatus = false;
					mIntRecordTime = 0;
					mTvTime.setText((formatTime(mIntRecordTime)));
					mIvRecord.setImageResource(R.drawable.icon_recording_start);
					mTvTips.setText(R.string.speak);
				}
			} else {
				// 开始录音
				mbIsRecordStatus = true;
				// 录音的按钮变成停止录音
				mIvRecord.setImageDrawable(getResources().getDrawable(R.drawable.icon_recording_stop));
				mTvTips.setText(getResources().getString(R.string.speak_ending));
				// The state and icon change before startRecording, and startFailed switches them
				// back if the recorder cannot start.
				startRecording();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homework_record);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed while recording frees the microphone.
		releaseRecorder();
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
