// Stand-in for Crosswalk's XWalkView: a frame around the platform WebView with the members the app calls.
package org.xwalk.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class XWalkView extends FrameLayout {

	private final WebView webView;
	private final Map<String, Object> interfaces = new LinkedHashMap<String, Object>();
	private XWalkUIClient uiClient;
	private boolean loadFailed;

	public XWalkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setAllowFileAccessFromFileURLs(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loadFailed = false;
				injectInterfaces();
				if (uiClient != null) {
					uiClient.onPageLoadStarted(XWalkView.this, url);
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (request.isForMainFrame()) {
					loadFailed = true;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				injectInterfaces();
				if (uiClient != null) {
					// Only FINISHED or FAILED is reported here, never the CANCELLED that Crosswalk
					// gives for a stopped load.
					uiClient.onPageLoadStopped(XWalkView.this, url,
							loadFailed ? XWalkUIClient.LoadStatus.FAILED : XWalkUIClient.LoadStatus.FINISHED);
				}
			}
		});
	}

	public void load(String url, String content) {
		if (content == null || content.length() == 0) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
		}
	}

	/**
	 * The platform WebView only shows methods carrying its own annotation, so the object is reached
	 * through one bridge method, and each page gets a script object of the given name whose
	 * functions call the methods marked with org.xwalk.core.JavascriptInterface.
	 */
	public void addJavascriptInterface(Object object, String name) {
		interfaces.put(name, object);
		webView.addJavascriptInterface(new Bridge(object), "__xwalk_" + name);
	}

	public void setUIClient(XWalkUIClient client) {
		uiClient = client;
	}

	// file choosers are not offered, so no result is awaited
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onNewIntent(Intent intent) {
		return false;
	}

	public void pauseTimers() {
		webView.pauseTimers();
	}

	public void resumeTimers() {
		webView.resumeTimers();
	}

	public void onHide() {
		webView.onPause();
	}

	public void onShow() {
		webView.onResume();
	}

	public void onDestroy() {
		removeView(webView);
		webView.destroy();
	}

	/**
	 * Crosswalk gives page scripts these objects from the start; here they are added by script
	 * only when a load starts and when it finishes, so code running in between may not find them.
	 */
	private void injectInterfaces() {
		StringBuilder js = new StringBuilder("(function(){");
		for (Map.Entry<String, Object> e : interfaces.entrySet()) {
			String name = JSONObject.quote(e.getKey());
			String bridge = "window[" + JSONObject.quote("__xwalk_" + e.getKey()) + "]";
			js.append("var o=window[").append(name).append("]={};");
			for (Method m : e.getValue().getClass().getMethods()) {
				if (m.getAnnotation(JavascriptInterface.class) != null) {
					String method = JSONObject.quote(m.getName());
					js.append("o[").append(method).append("]=function(){return JSON.parse(").append(bridge)
							.append(".call(").append(method).append(",JSON.stringify(Array.prototype.slice.call(arguments))))[0];};");
				}
			}
		}
		webView.evaluateJavascript(js.append("})()").toString(), null);
	}

	static class Bridge {

		private final Object target;

		Bridge(Object target) {
			this.target = target;
		}

		// arguments (all Strings in this app) come as a JSON array; the result goes back as a one-element JSON array
		@android.webkit.JavascriptInterface
		public String call(String name, String argsJson) throws Exception {
			JSONArray args = new JSONArray(argsJson);
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length()
						&& m.getAnnotation(JavascriptInterface.class) != null) {
					Object[] values = new Object[args.length()];
					for (int i = 0; i < values.length; i++) {
						// Each argument arrives as its string form, so only String parameters
						// work, whereas Crosswalk converts script numbers and booleans to the
						// parameter types.
						values[i] = args.isNull(i) ? null : String.valueOf(args.get(i));
					}
					// the interface classes are often not public
					m.setAccessible(true);
					Object result = m.invoke(target, values);
					return new JSONArray().put(result == null ? JSONObject.NULL : result).toString();
				}
			}
			return "[null]";
		}
	}
}
