// Stand-in for xUtils' HttpHandler: one running download; its state, its callback, pause and cancel.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike xUtils, where HttpHandler is an async task, this stub is a plain Runnable that HttpUtils
 * hands to its own pool.
 */
public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	/**
	 * Progress is posted at most once per this fixed 1000 ms; xUtils reads the interval from the
	 * callback's rate setting, which this stub's RequestCallBack lacks.
	 */
	private static final long LOADING_RATE = 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private volatile RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public void setRequestCallBack(RequestCallBack<T> callBack) {
		this.callBack = callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	// a paused download is stopped like a cancelled one; it goes on later from the file's length
	public void pause() {
		cancel();
	}

	public void cancel() {
		if (cancelled || state == State.SUCCESS || state == State.FAILURE) {
			return;
		}
		cancelled = true;
		state = State.CANCELLED;
		post(State.CANCELLED, null, 0, 0, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		if (cancelled) {
			return;
		}
		post(State.STARTED, null, 0, 0, null);
		HttpURLConnection conn = null;
		try {
			File file = new File(target);
			long have = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) {
				// the file is already complete
				post(State.SUCCESS, new ResponseInfo<T>((T) rename(file, conn), code), have, have, null);
				return;
			}
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			if (code != 206) {
				have = 0;
			}
			long total = conn.getContentLength() < 0 ? 0 : have + conn.getContentLength();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, have > 0);
			long current = have;
			long last = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				post(State.LOADING, null, total, current, null);
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (now - last >= LOADING_RATE) {
						last = now;
						post(State.LOADING, null, total, current, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (cancelled) {
				return;
			}
			post(State.LOADING, null, total, current, null);
			post(State.SUCCESS, new ResponseInfo<T>((T) rename(file, conn), code), total, current, null);
		} catch (Exception e) {
			post(State.FAILURE, null, 0, 0, e instanceof HttpException ? (HttpException) e : new HttpException(e));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	// with autoRename the file takes the name the server gives in Content-Disposition
	private File rename(File file, HttpURLConnection conn) {
		String disposition = conn.getHeaderField("Content-Disposition");
		if (!autoRename || disposition == null) {
			return file;
		}
		Matcher m = Pattern.compile("filename=\"?([^\";]+)").matcher(disposition);
		if (!m.find()) {
			return file;
		}
		File named = new File(file.getParentFile(), m.group(1));
		return !named.exists() && file.renameTo(named) ? named : file;
	}

	private void post(final State newState, final ResponseInfo<T> info, final long total, final long current, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// after cancel only onCancelled is told
				if (cancelled != (newState == State.CANCELLED)) {
					return;
				}
				state = newState;
				RequestCallBack<T> cb = callBack;
				if (cb == null) {
					return;
				}
				switch (newState) {
				case STARTED:
					cb.onStart();
					break;
				case LOADING:
					cb.onLoading(total, current, false);
					break;
				case SUCCESS:
					cb.onSuccess(info);
					break;
				case FAILURE:
					cb.onFailure(error, error.getMessage());
					break;
				case CANCELLED:
					cb.onCancelled();
					break;
				default:
					break;
				}
			}
		});
	}
}
