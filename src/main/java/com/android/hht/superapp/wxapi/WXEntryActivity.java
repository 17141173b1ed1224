/*
 * Adds nothing to the Umeng WeChat callback activity; all of its behavior is inherited.
 */
package com.android.hht.superapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
