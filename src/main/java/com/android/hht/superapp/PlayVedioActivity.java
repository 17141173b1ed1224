/*
 * Plays the video at the "url" extra in a VideoView with standard media controls and finishes the
 * activity when playback completes; with no "url" nothing plays and the screen stays open.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 全屏播放"url"指定的视频，播完关闭。
 */
public class PlayVedioActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_vedio);
		String url = getIntent().getStringExtra("url");
		VideoView videoView = (VideoView) findViewById(R.id.vv_play_vedio);
		videoView.setMediaController(new MediaController(this));
		// Closing on completion returns the user to the caller.
		videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				finish();
			}
		});
		if (url != null) {
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
		}
	}
}
