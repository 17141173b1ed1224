package com.tencent.av.sdk;

// Stand-in for the AV SDK's audio control; there is no audio, the mic state is only kept.
public class AVAudioCtrl {
	private boolean micEnabled = true;

	public boolean enableMic(boolean enable) {
		micEnabled = enable;
		return true;
	}
}
