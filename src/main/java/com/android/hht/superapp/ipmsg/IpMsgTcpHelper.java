/*
 * Single looper thread that owns the transfer server socket. newInstance creates and starts it
 * once; run builds the Handler and wakes any caller blocked in getHandler. Messages 1000 and 1010
 * open and close the socket on this thread, while acceptSocket, from any thread, opens it lazily
 * and then blocks in accept outside the lock.
 */
package com.android.hht.superapp.ipmsg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.hht.superapp.util.LogUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP side of the transfer: a server socket on port 65532 where the peer connects to fetch the
 * files and directories this device offers. Message 1000 opens it, 1010 closes it and ends the thread.
 */
public class IpMsgTcpHelper extends Thread {

	private static final String TAG = "IpMsgTcpHelper";

	private static IpMsgTcpHelper instance = null;

	private final Object mSync = new Object();
	private Handler mHandler = null;
	private ServerSocket serverSocket = null;

	private IpMsgTcpHelper() {
	}

	public static synchronized IpMsgTcpHelper newInstance() {
		if (instance == null) {
			instance = new IpMsgTcpHelper();
			instance.start();
		}
		return instance;
	}

	public static void destroyInstance() {
		// Only clears the static reference; the thread ends on message 1010, so send that first if
		// it should stop.
		instance = null;
	}

	/**
	 * Waits for the next peer connection.
	 */
	public Socket acceptSocket() throws IOException {
		ServerSocket server;
		// Same monitor as openSocket and closeSocket, so the check and the read of serverSocket
		// happen together.
		synchronized (this) {
			if (serverSocket == null) {
				openSocket();
			}
			server = serverSocket;
		}
		// Still null here means the bind failed in openSocket.
		if (server == null) {
			throw new IOException("TCP port 65532 is not open");
		}
		// Called outside the lock so closeSocket can run meanwhile; closing the socket makes a
		// blocked accept throw.
		return server.accept();
	}

	private synchronized void openSocket() {
		if (serverSocket != null) {
			return;
		}
		try {
			// When no bind address is known, null binds to all local interfaces.
			String bind = IpMsgUdpHelper.bindAddress;
			// Port 65532 with a backlog of 50 pending connections.
			serverSocket = new ServerSocket(65532, 50, bind == null ? null : InetAddress.getByName(bind));
			LogUtils.i(TAG, "绑定TCP端口65532成功");
		} catch (IOException e) {
			e.printStackTrace();
			serverSocket = null;
			LogUtils.e(TAG, "绑定TCP端口65532失败");
		}
	}

	private synchronized void closeSocket() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reset so the next acceptSocket or message 1000 opens a fresh socket.
			serverSocket = null;
		}
	}

	private Handler getHandler() {
		synchronized (mSync) {
			// Loops until run has made the Handler, which also covers wakeups that come before it
			// exists.
			while (mHandler == null) {
				try {
					mSync.wait();
				} catch (InterruptedException e) {
					// The interrupt is swallowed and the wait goes on.
					e.printStackTrace();
				}
			}
			return mHandler;
		}
	}

	public void sendEmptyMessage(int what) {
		getHandler().sendEmptyMessage(what);
	}

	public void run() {
		// Must come before the Handler is built, since the Handler binds to this thread's looper.
		Looper.prepare();
		synchronized (mSync) {
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1000:
						openSocket();
						break;
					case 1010:
						closeSocket();
						// After quit, later messages go nowhere, and sendEmptyMessage still
						// returns this dead handler.
						Looper.myLooper().quit();
						break;
					default:
						break;
					}
				}
			};
			// Releases every caller waiting in getHandler.
			mSync.notifyAll();
		}
		Looper.loop();
		LogUtils.e(TAG, "exit tcp thread!");
	}
}
