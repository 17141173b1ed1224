// Stand-in for the share SDK's ShareAction: no share client can be reached here, so share() reports an error as when the target app is not installed.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener listener;
	private String text;
	private String title;
	private UMImage media;
	private String targetUrl;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public void share() {
		if (listener != null) {
			listener.onError(platform, new IllegalStateException(platform + " client is not installed"));
		}
	}
}
