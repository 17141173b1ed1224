/*
 * Plays short notification sounds through one shared static SoundPool. init must run first: it
 * keeps the context, creates the pool and loads ten raw resources under fixed names. play looks up
 * a name and plays it at the current music-stream volume. clear releases the pool, so init must
 * run again before the next play.
 */
package com.android.hht.superapp.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.android.hht.superapp.R;

import java.util.HashMap;

public class PlaySoundPool {
	private static SoundPool soundPool = null;
	/**
	 * Maps each sound name to the sound id that SoundPool.load returned.
	 */
	private static HashMap soundPoolMap = new HashMap();
	private static Context mContext = null;

	public static void clear() {
		soundPool.release();
		soundPoolMap.clear();
		soundPool = null;
	}

	@SuppressLint("InlinedApi")
	public static void init(Context context) {
		mContext = context;
		// The pool allows up to 100 simultaneous streams on the music stream, with quality 0.
		soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 0);
		put("knock", R.raw.knock);
		put("message", R.raw.message);
		put("dingdong", R.raw.dingdong);
		put("finishfile", R.raw.finishfile);
		put("offline", R.raw.offline);
		put("online", R.raw.online);
		put("recvfile", R.raw.recvfile);
		put("send", R.raw.send);
		put("shake", R.raw.shake);
		put("tribe", R.raw.tribe);

	}

	public static void play(String name) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// The volume is the stream's current index step, used as a float for both channels.
		float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent;
		// name must be one registered in init(). Any other name makes get() return null, and the
		// Integer unboxing then throws.
		soundPool.play((Integer) soundPoolMap.get(name), volume, volume, 1, 0,
				1f);
	}

	public static void play(String name, int playcount) {
		AudioManager am = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent;
		// playcount is SoundPool's loop count, where 0 plays once and -1 repeats until stopped.
		// Priority is 1 and the rate is normal.
		soundPool.play((Integer) soundPoolMap.get(name), volume, volume, 1,
				playcount, 1f);
	}

	private static void put(String name, int id) {
		// load works asynchronously, so a play issued right after init may stay silent until
		// loading finishes.
		soundPoolMap.put(name, soundPool.load(mContext, id, 1));
	}
}
