/*
 * Runs a singleton background thread with its own Looper that owns a UDP socket on port 65532 and
 * exchanges IPMSG protocol strings with peers on the local network. Callers post numbered requests
 * through sendMessage or sendEmptyMessage, and run() dispatches them to methods that build an
 * IpMsgProtocol and send it as GBK bytes through sendUdpData; the file and directory variants also
 * start separate send threads. Request 1000 has to come first: connectSocket binds the socket and
 * starts the inner UdpThread, which blocks on receive, switches on the low byte of each command,
 * updates the shared user map, replies, starts receive threads or forwards results through
 * IpMsgInterface and CallbackUtils. Request 1010 closes the socket and quits the Looper, after
 * which run() clears the singleton so that newInstance builds a fresh one.
 */
package com.android.hht.superapp.ipmsg;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.hht.superapp.entity.CallbackBundleType;
import com.android.hht.superapp.util.CallbackUtils;
import com.android.hht.superapp.util.LogUtils;
import com.android.hht.superapp.util.Session;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UDP处理帮助类
 */
public class IpMsgUdpHelper extends Thread {

    private static final String TAG = "IpMsgUdpHelper";
    // UDP接收和发送字节缓存的长度
    private static final int BUFFERLENGTH = 1024 * 10;
    
    /**
     * addUser stores a peer only when its announced group equals this value.
     */
    private static final String friendGroup = "HHTSCreenInteractionPC";// 屏幕互动组
    /**
     * Sent as the group in this device's own online, offline and shake messages.
     */
    private static final String myGroup = "HHTSCreenInteraction";     // 组
    /**
     * The three Build.MODEL copies fill the sender-name, sender-host and user-name fields of every
     * outgoing protocol.
     */
    static final String SenderName = Build.MODEL;//当前设备名称		
    static final String SenderHost = Build.MODEL; //当前设备名称
    static final String myName = Build.MODEL;     //当前设备名称
    /**
     * Evaluated once, when the class is initialised; addUser compares sender addresses with it to
     * recognise packets this device sent itself.
     */
    private static final String myIp = IpMsgUtils.getLocalIpAddress();// 获得本地IP地址
    /**
     * Filled lazily by newInstance from a Context and sent in the online announcement, the online
     * reply and connection requests.
     */
    static String myMac = null;        // 获取本地Mac地址
    // 绑定地址（null为全部地址）和上线广播地址，本机运行时指向回环地址
    public static String bindAddress = null;
    /**
     * noticeOnline and noticeOffline resolve this address for their sends.
     */
    public static String broadcastAddress = "255.255.255.255";

	/**
	 * Set by newInstance and cleared by destroyInstance or at the end of run(), so getInstance
	 * returns null before creation and after the Looper has quit.
	 */
	private static IpMsgUdpHelper instance = null;
    
    /**
     * Volatile so that the listener thread sees stopUpdThread clearing it; the UdpThread loop runs
     * only while it is true.
     */
    volatile boolean onWork = false;
    /**
     * Lock and condition for mHandler: getHandler waits on it until run() has created the handler
     * and called notifyAll.
     */
    private final Object mSync = new Object();
    private Handler mHandler = null;
    
    /**
     * Non-null while a listener thread is running; startUpdThread uses it to avoid starting a
     * second one.
     */
    Thread udpThread = null;
    /**
     * Shared by the helper thread, which sends, and UdpThread, which receives; whichever side hits
     * a failure closes it and sets it to null.
     */
    DatagramSocket udpSocket = null;    
    private DatagramPacket udpSendPacket = null; // 发送给指定地址的UDP数据包
    /**
     * Wraps resBuffer, so the received bytes are read straight from resBuffer, and its length is
     * reset after each packet.
     */
    DatagramPacket udpResPacket = null;  // 用于接收数据的UDP数据包
    
    byte[] resBuffer = new byte[BUFFERLENGTH]; 
    private byte[] sendBuffer = null;
    
    private String mStrComputerIp = null;
    
    /**
     * Online peers keyed by IP string, holding IpMsgUser values; it is read and changed only while
     * the helper's monitor is held.
     */
    private Map mMapUsers = new HashMap(); // 在线用户
    
    /**
     * Private so that instances are obtained only through newInstance, which also starts the
     * thread.
     */
    private IpMsgUdpHelper() {
	}
    
	/**
	 * Only drops the reference: the thread, its Looper and the socket keep running unless request
	 * 1010 is sent.
	 */
	public static void destroyInstance() {
		instance = null;
	}
    
    /**
     * Runs on the listener thread, so the sender IP comes from the packet just received. The
     * additional section is split on NUL as user name, group and MAC. For example
     * "Pad\0HHTSCreenInteractionPC\0m1" gives user name Pad, group friendGroup and MAC m1, and the
     * user is stored under the sender IP. A sender whose IP equals myIp always gets the group 自己,
     * so it is never stored.
     */
    final synchronized void addUser(IpMsgProtocol protocol) {
		String ip = udpResPacket.getAddress().getHostAddress();
		IpMsgUser user = new IpMsgUser();
		user.setAlias(protocol.getSenderName());// 第一个字段用于设置显示的昵称
		// split drops trailing empty strings: a section made only of NULs such as "\0\0" yields
		// length 0 and takes the first branch, while an empty section yields [""], which has
		// length 1.
		String[] additionalArr = protocol.getAdditionalSection().split("\0");
		if (additionalArr.length < 1) {
			user.setUserName(protocol.getSenderName());
			if (ip.equals(myIp))
				user.setGroupName("自己");
			else
				user.setGroupName("对方未分组好友");
		} else if (additionalArr.length == 1) {
			user.setUserName(additionalArr[0]);
			if (ip.equals(myIp))
				user.setGroupName("自己");
			else
				user.setGroupName("对方未分组好友");
		} else {
			user.setUserName(additionalArr[0]);
			if (ip.equals(myIp))
				user.setGroupName("自己");
			else
				user.setGroupName(additionalArr[1]);
		}
		user.setIp(ip);
		user.setHostName(protocol.getSenderHost());
		if (additionalArr.length >= 3)
			user.setMac(additionalArr[2]);
		if (friendGroup.equals(user.getGroupName())) {
			Map mapUsers = this.getUsers();
			mapUsers.put(ip, user);
			LogUtils.i(TAG, "成功添加ip为" + ip + "的用户");
		}
	}
    
    /**
	 * 连接Socket
	 * 
	 * @return
	 */
	final boolean connectSocket() {
		// Binding a port already in use throws SocketException; that path calls disconnectSocket,
		// which also quits this thread's Looper and so ends the helper.
		boolean res = false;
		try {
			if (udpSocket == null) {
				// A null bind address binds the wildcard address, so broadcasts on any interface
				// are received.
				udpSocket = new DatagramSocket(65532, bindAddress == null ? null : InetAddress.getByName(bindAddress)); // 绑定UDP端口				
			}
			if (udpSocket != null && udpResPacket == null) {
				// 参数为接收数据的byte数组及其长度
				udpResPacket = new DatagramPacket(resBuffer, BUFFERLENGTH);
			}
			// 如果Socket已将连接成功，那么启动UDP数据监听线程			
			if (udpSocket != null && udpResPacket != null) {
				LogUtils.e(TAG, "connectSocket()....绑定UDP端口"
						+ 65532 + "成功");
				// startUpdThread does nothing when a listener already exists, so calling
				// connectSocket again does not start a second receive loop.
				startUpdThread();				
				res = true;
			} else {
				LogUtils.e(TAG, "connectSocket()....绑定UDP端口"
						+ 65532 + "失败");
			}
		} catch (SocketException e) {
			e.printStackTrace();
			this.disconnectSocket();
			LogUtils.e(TAG, "connectSocket()....绑定UDP端口"
					+ 65532 + "失败");
		} catch (Exception e) {
			e.printStackTrace();
			this.disconnectSocket();
		}
		return res;
	}
	
	/**
	 * 断开Socket
	 */
	final void disconnectSocket() {
		// Clearing onWork and interrupting are not enough by themselves: the blocked receive in
		// UdpThread ends when the socket is closed below, and the listener then exits through its
		// exception path.
		this.stopUpdThread();
		// While the listener may still reference the receive packet, the packet is left for the
		// listener's own cleanup to clear.
		if (udpResPacket != null && udpThread == null) {
			udpResPacket = null;
		}
		if (udpSocket != null) {
			udpSocket.close();
			udpSocket = null;
		}
		this.udpThread = null;
		// Besides closing the socket, this ends the helper thread, so a later request needs a new
		// instance from newInstance.
		exit();
	}
	
	private void exit() {
		// The runnable runs on the helper thread, so Looper.myLooper() there is the helper's
		// Looper; quitting it returns run() from Looper.loop().
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}			
		});
	}
	
	/**
	 * Blocks the caller until run() has created mHandler. Calls made right after newInstance
	 * therefore wait rather than getting null.
	 */
	private Handler getHandler() {
		synchronized (mSync) {
			if (mHandler == null) {
				try {
					mSync.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return mHandler;
		}
	}
	
	public static IpMsgUdpHelper getInstance() {
		return instance;
	}
	
	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static IpMsgUdpHelper newInstance(Context context) {
		// The thread is started only when a new instance is created; later calls return the same
		// running instance.
		if (instance == null) {
			instance = new IpMsgUdpHelper();
			instance.start();
		}
		if (IpMsgUdpHelper.myMac == null)
			IpMsgUdpHelper.myMac = IpMsgUtils.getLocalMacAddress(context);

		return instance;
	}

	

	/**
	 * Clears the peer map under the same monitor used by addUser and getComputerIp, then
	 * broadcasts command 2 with user name and group. The listener's case 2 on other devices
	 * removes this sender.
	 */
	final void noticeOffline() {
		synchronized (this) {
			this.getUsers().clear();
		}
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion(String.valueOf(1));
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setCommandNo(2L);
		sendProtocol.setAdditionalSection(myName + "\0" + myGroup);
		try {
			InetAddress sendto = InetAddress.getByName(broadcastAddress);// 广播地址为255.255.255.255
			this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto,
					65532);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "noticeOnline()....广播地址有误");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the peer map and broadcasts command 1 as user name, group, MAC and flag. Peers answer
	 * directly with command 3, which the listener feeds to addUser to rebuild the map. For example
	 * a flag of 1 ends the section with "\01".
	 */
	final void noticeOnline(int isHelper) {
		synchronized (this) {
			this.getUsers().clear();
		}
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion(String.valueOf(1));
		sendProtocol.setSenderName(SenderName);		
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setCommandNo(1L);
		// 用户名+分组+mac地址
		sendProtocol.setAdditionalSection(myName + "\0" + myGroup + "\0"
				+ myMac + "\0" + isHelper);
		try {
			InetAddress sendto = InetAddress.getByName(broadcastAddress);
			this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto, 65532);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "noticeOnline()....广播地址有误");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 接收目录
	 * 
	 * @param strHost
	 *            发送者IP、目录信息、发送者名称、数据包号、时间戳
	 */
	final void receiveDir(String strHost[]) {
		// strHost uses the layout built in UdpThread case 32: sender IP, entry list, sender name,
		// packet number, and the first NUL field of the section used as timestamp.
		LogUtils.d(TAG, "receive file from :" + strHost[2] + "(" + strHost[0] + ")");
		LogUtils.d(TAG, "receive file info:" + strHost[1]);
		LogUtils.d(TAG, "receive file timestamp:" + strHost[4]);
		byte[] sparator = {0x07};
		String strDir = new String(sparator);
		// Entries are separated by a single 0x07 byte, the same separator sendDir and sendFiles
		// append after each entry.
		String[] dirs = strHost[1].split(strDir);

		LogUtils.d(TAG, "收到目录传输请求,共有" + dirs.length + "个目录");

		LogUtils.d(TAG, "发送者IP:\t" + strHost[0] + "\n发送者名称:\t"
				+ strHost[2] + "\n目录总数:\t" + dirs.length + "个");
		startAfterListing(new IpMsgDirReceiveThread(strHost[3], strHost[0], dirs, SenderName, SenderHost, strHost[4]));
	}

	/**
	 * Starts a receive thread from the main thread, after the entries of a shake answer (message
	 * 2000, queued before) are listed: the thread's progress updates those entries.
	 */
	private static void startAfterListing(final Thread receiver) {
		// Posting to the main looper places the start after anything the listener already queued
		// there.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				receiver.start();
			}
		});
	}
	
	/**
	 * Same as receiveDir but hands the entries to IpMsgFileReceiveThread; case 32 picks this
	 * method whenever the first entry's type field is not 2.
	 */
	final void receiveFiles(String strHost[]) {
		LogUtils.d(TAG, "receive file from :" + strHost[2] + "(" + strHost[0] + ")");
		LogUtils.d(TAG, "receive file info:" + strHost[1]);
		LogUtils.d(TAG, "receive file timestamp:" + strHost[4]);
		byte[] sparator = {0x07};
		String strDir = new String(sparator);
		String[] files = strHost[1].split(strDir);

		LogUtils.d(TAG, "收到文件传输请求,共有" + files.length + "个文件");

		LogUtils.d(TAG, "发送者IP:\t" + strHost[0] + "\n发送者名称:\t"
				+ strHost[2] + "\n文件总数:\t" + files.length + "个");
		startAfterListing(new IpMsgFileReceiveThread(strHost[3], strHost[0], files, SenderName, SenderHost, strHost[4]));
	}

	
		
	// IPMSG_REFRESH
	final void refreshUsers(int isHelper) {
		// Also clears the peer map through noticeOnline, so peers reappear only as their command 3
		// replies arrive.
		this.noticeOnline(isHelper);// 刷新在线的使用本软件的好友
	}
	
	/**
	 * 释放文件
	 * 
	 * @param ipaddress
	 * @param packetNo
	 * @param filename
	 */
	final void releaseFiles(String ipaddress, String packetNo, String filename) {
		// Sends command 97 carrying the packet number to the given host, then always reports the
		// file name to IpMsgInterface as message 2030.
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion("1");
		sendProtocol.setCommandNo(97L);
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setAdditionalSection(packetNo);
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(ipaddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto,
				65532);
		Bundle bundle = new Bundle();
		bundle.putString("dataname", filename);
		IpMsgInterface.sendMessage(2030, bundle);
	}
	
	/**
	 * The section is MAC, NUL, flag, with NUL and the password appended only when one is given;
	 * with flag 1 and no password it is myMac followed by "\01". Nothing is sent when the host
	 * cannot be resolved.
	 */
	final void requestConnectionr(String ipaddress, int requestConn,
			String password) {
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion(String.valueOf(1));
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setCommandNo(101L);
		if (TextUtils.isEmpty(password))
			sendProtocol.setAdditionalSection(this.myMac + "\0" + requestConn);
		else
			sendProtocol.setAdditionalSection(this.myMac + "\0" + requestConn
					+ "\0" + password);
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(ipaddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto,
					65532);
		}
	}
	
	/**
	 * Sends command 99 with user name and group to one host; the listener's case 100 handles
	 * incoming command 100 messages and forwards them as message 2000.
	 */
	final void requestShakeTransfer(String ipaddress) {
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion(String.valueOf(1));
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setCommandNo(99L);
		// 用户名+分组
		sendProtocol
				.setAdditionalSection(myName + "\0" + myGroup);
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(ipaddress);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto,
					65532);
		}
	}
	
	/**
	 * Sends command 32 with the text as the whole additional section; it carries no 0x200000 flag,
	 * so case 32 on the receiver does not treat it as a transfer.
	 */
	final void sendChatMsg(String strHost, String strMsg) {
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion(String.valueOf(1));
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setCommandNo(32L);
		sendProtocol.setAdditionalSection(strMsg);
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(strHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto,
					65532);
		}
	}
	
	/**
	 * 发送目录到指定的主机
	 * 
	 * @param strHost
	 *            主机
	 * @param strDir
	 *            将要传输的文件夹如/sdcard/AAA/
	 * @param timestamp
	 *            时间戳，主要是唯一标识一次传送
	 */
	final void sendDir(String strHost, String strDir, String timestamp) {
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion("1");
		// 2097184 is 0x200020: its low byte 32 selects case 32 in the listener, and bit 0x200000
		// selects the file and directory branch there.
		sendProtocol.setCommandNo(2097184L);
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		StringBuffer sb = new StringBuffer();
		// 0:temp:61:4bbb5587:1:
		// 0:temp:0:1daa27b7:1:
		File dirFile = new File(strDir);
		long fileLen = 0;
		try {
			// If the size cannot be computed, the header announces 0 bytes and the send thread is
			// also given 0.
			fileLen = IpMsgUtils.getDirSize(dirFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fifth field, 2, marks a directory; the receiver's case 32 reads index 4 of the
		// colon-split entries to choose receiveDir. A 97-byte folder named photos gives
		// "0:photos:61:<hex mtime>:2:".
		sb.append("0:").append(dirFile.getName() + ":")
				.append(Long.toHexString(fileLen) + ":")
				.append(Long.toHexString(dirFile.lastModified()) + ":")
				.append("2:");
		byte[] sparator = {0x07};
		sb.append(new String(sparator));
		// The empty first field is the slot the receiver passes along as the timestamp; the entry
		// list is the second NUL field.
		sendProtocol.setAdditionalSection("" + "\0" + sb.toString() + "\0");
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(strHost);
			LogUtils.e(TAG, "wzp debug 111111111 receiverIp = " + strHost + "      sendto = " + sendto);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString(), sendto, 65532);
		}
		// The send thread starts even when the host could not be resolved and no header went out.
		IpMsgDirSendThread dirSendThread = new IpMsgDirSendThread(strDir,
				fileLen, timestamp);
		dirSendThread.start();
	}
	
	/**
	 * secondDir is the colon-separated list of names from the request bundle's "files" value. Each
	 * name becomes an entry of the JSON array, and the JSON text fills the first NUL field instead
	 * of the empty one sendDir uses. The header entry and send thread are the same as in sendDir.
	 */
	final void sendDir2(String strHost, String secondDir, String strDir, final String timestamp) {
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion("1");
		// 2097256 is 0x200068: bit 0x200000 is set and the low byte is 104, so this switch would
		// route it to case 104, not case 32.
		sendProtocol.setCommandNo(2097256L);
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);

		JSONObject resultJSON = new JSONObject();
		JSONObject dataJSON = new JSONObject();
		JSONArray arr = new JSONArray();

		String[] fileList = secondDir.split(":");
		for (int i = 0; (i < fileList.length); i++) {
			JSONObject temp = new JSONObject();
			try {
				temp.put("name", fileList[i]);
				arr.put(temp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			dataJSON.put("show", "open");
			dataJSON.put("dir", strDir);
			dataJSON.put("name", "");
			dataJSON.put("arr", arr);
			resultJSON.put("type", "invokehelper");
			resultJSON.put("action", "picture");
			resultJSON.put("data", dataJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String fileNameStr = resultJSON.toString();

		StringBuffer sb = new StringBuffer();
		// 0:temp:61:4bbb5587:1:
		// 0:temp:0:1daa27b7:1:
		File dirFile = new File(strDir);
		long fileLen = 0;
		try {
			fileLen = IpMsgUtils.getDirSize(dirFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sb.append("0:").append(dirFile.getName() + ":")
				.append(Long.toHexString(fileLen) + ":")
				.append(Long.toHexString(dirFile.lastModified()) + ":")
				.append("2:");
		byte[] sparator = {0x07};
		sb.append(new String(sparator));
		sendProtocol.setAdditionalSection(fileNameStr + "\0" + sb.toString()
				+ "\0");

		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(strHost);
			LogUtils.e(TAG, "wzp debug 111111111 receiverIp = " + strHost
					+ "      sendto = " + sendto);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString(), sendto, 65532);
		}
		IpMsgDirSendThread dirSendThread = new IpMsgDirSendThread(strDir,
				fileLen, timestamp);
		dirSendThread.start();
	}
	
	/**
	 * 发送文件到指定的主机
	 * 
	 * @param strHost
	 *            主机
	 * @param filePaths
	 *            以\0分隔的文件路径
	 * @param timestamp
	 *            时间戳，主要是唯一标识一次传送
	 */
	final void sendFiles(String strHost, String filePaths, String timestamp) {
		// One path per NUL-separated segment; fileLens holds each file's length in the same order
		// for IpMsgFileSendThread.
		String[] filePathArr = filePaths.split("\0");
		long[] fileLens = new long[filePathArr.length];
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion("1");
		sendProtocol.setCommandNo(2097184L);
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		// 会话中以文件路径为键保存的附加值，取出后即移除
		Integer extra = (Integer) Session.getSession().get(filePaths);
		String strExtra;
		if (extra != null) {
			strExtra = extra.toString();
			Session.getSession().remove(filePaths);
		} else {
			strExtra = "";
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (String filePath : filePathArr) {
			File file = new File(filePath);
			// File.length() returns 0 for a missing file, so a missing path is announced and
			// handed on as an empty file.
			fileLens[i] = file.length();
			// Entries are numbered from 0 and marked type 1; two files a.txt of 10 bytes and b.png
			// give "0:a.txt:a:<mtime>:1:" then 0x07 then "1:b.png:...".
			sb.append(i + ":");
			sb.append(file.getName() + ":");
			sb.append(Long.toHexString(file.length()) + ":");
			sb.append(Long.toHexString(file.lastModified()) + ":");
			sb.append("1:");
			byte[] sparator = {0x07};
			sb.append(new String(sparator));
			i++;
		}
		sendProtocol.setAdditionalSection(strExtra + "\0" + sb.toString() + "\0");
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(strHost);
			LogUtils.e(TAG, "wzp debug 000000000 receiverIp = " + strHost + "      sendto = " + sendto);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString(), sendto, 65532);
		}
		new IpMsgFileSendThread(filePathArr, fileLens, timestamp).start();
	}
	
	/**
	 * Same header as sendFiles but under command 2097256, with a JSON description (action video)
	 * in the first NUL field in place of the session value.
	 */
	final void sendFiles2(String strHost, String filePaths, String timestamp) {
		String[] filePathArr = filePaths.split("\0");
		long[] fileLens = new long[filePathArr.length];
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion("1");
		sendProtocol.setCommandNo(2097256L);
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);

		JSONObject resultJSON = new JSONObject();
		JSONObject dataJSON = new JSONObject();
		JSONArray arr = new JSONArray();

		try {
			dataJSON.put("show", "open");
			dataJSON.put("name", "");
			// The array is attached before it is filled; the names added in the loop still appear
			// because toString is called after the loop on the same JSONArray.
			dataJSON.put("arr", arr);
			resultJSON.put("type", "invokehelper");
			resultJSON.put("action", "video");
			resultJSON.put("data", dataJSON);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (String filePath : filePathArr) {
			File file = new File(filePath);
			JSONObject temp = new JSONObject();
			try {
				temp.put("name", file.getName());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			arr.put(temp);
			fileLens[i] = file.length();
			sb.append(i + ":");
			sb.append(file.getName() + ":");
			sb.append(Long.toHexString(file.length()) + ":");
			sb.append(Long.toHexString(file.lastModified()) + ":");
			sb.append("1:");
			byte[] sparator = {0x07};
			sb.append(new String(sparator));
			i++;
		}
		String fileNameStr = resultJSON.toString();
		sendProtocol.setAdditionalSection(fileNameStr + "\0" + sb.toString()
				+ "\0");

		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(strHost);
			LogUtils.e(TAG, "wzp debug 000000000 receiverIp = " + strHost
					+ "      sendto = " + sendto);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString(), sendto, 65532);
		}
		new IpMsgFileSendThread(filePathArr, fileLens, timestamp).start();
	}
	
	/**
	 * Command 104 with the data as its section; the receiving case 104 passes the first NUL field
	 * to the HH_SCREEN_INTER_APP callback.
	 */
	final void sendScreenInterMsg(String strHost, String strData) {
		IpMsgProtocol sendProtocol = new IpMsgProtocol();
		sendProtocol.setVersion(String.valueOf(1));
		sendProtocol.setSenderName(SenderName);
		sendProtocol.setSenderHost(SenderHost);
		sendProtocol.setCommandNo(104L);
		sendProtocol.setAdditionalSection(strData);
		InetAddress sendto = null;
		try {
			sendto = InetAddress.getByName(strHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			LogUtils.e(TAG, "发送地址有误");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (null != sendto) {
			this.sendUdpData(sendProtocol.getProtocolString() + "\0", sendto,
					65532);
		}
	}
	
	/**
	 * 根据mac地址获取对应用户的ip
	 * 
	 * @param strMac
	 * @return
	 */
	public synchronized String getComputerIp(String strMac) {
		// Returns the IP of the first stored user whose MAC equals strMac, or null for an empty
		// MAC or no match. The values are copied into a list, then searched linearly.
		String ip = null;
		if (TextUtils.isEmpty(strMac))
			return ip;
		Map mapUsers = this.getUsers();
		ArrayList userlist = new ArrayList();
		Set set = mapUsers.keySet();
		Iterator iterator = set.iterator();
		while (iterator.hasNext()) {
			userlist.add(mapUsers.get(iterator.next()));
		}
		for (int i = 0; i < userlist.size(); i++) {
			if (strMac != null)
				if (strMac.equals(((IpMsgUser) userlist.get(i)).getMac())) {

					ip = ((IpMsgUser) userlist.get(i)).getIp();

					break;
				}
		}
		return ip;

	}
	
	/**
	 * 返回Map,保存着所有好友信息
	 * 
	 * @return Map
	 */
	public synchronized Map getUsers() {
		// Returns the live map, not a copy; callers that change it must hold this object's
		// monitor, as noticeOnline and the listener's case 2 do.
		return this.mMapUsers;
	}

	public void run() {
		// The Looper must exist before the Handler below is built, because the Handler binds to
		// the current thread's Looper.
		Looper.prepare();
		synchronized (mSync) {
			// Messages are handled one at a time on this thread, so sends started here never run
			// concurrently with each other, only with replies from UdpThread.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					Bundle bundle = msg.getData();
					switch (msg.what) {
					case 1000:// 打开UDP
						connectSocket();
						break;
					case 1010:// 退出程序
						disconnectSocket();
						break;
					case 1020:// 发送上线信息
						if (bundle != null) {
							int isHelper = bundle.getInt("flag", 0);
							noticeOnline(isHelper);
						} else {							
							noticeOnline(0);
						}
						break;
					case 1030:// 发送下线信息
						noticeOffline();
						break;
					case 1040:
						refreshUsers(0);
						break;
					case 1050: {// 发送聊天消息
						String ip = bundle.getString("ip");
						String chatMsg = bundle.getString("chat");
						sendChatMsg(ip, chatMsg);
						break;
					}
					case 1060: {// 发送文件
						String receiverIp = bundle.getString("ip");
						String filePaths = bundle.getString("filePaths");
						String jsonStr = bundle.getString("files");
						String timestamp = bundle.getString("timestamp");
						// A non-empty "files" value only selects the JSON variant here; its
						// content is not passed on for files.
						if (TextUtils.isEmpty(jsonStr)) {
							sendFiles(receiverIp, filePaths, timestamp);
						} else {
							sendFiles2(receiverIp, filePaths, timestamp);
						}
						break;
					}
					case 1070: {// 发送文件夹
						String receiverIp = bundle.getString("ip");
						String dirPath = bundle.getString("dirPath");
						String jsonStr = bundle.getString("files");
						String timestamp = bundle.getString("timestamp");
						if (TextUtils.isEmpty(jsonStr)) {
							// For directories the "files" value itself is passed as the
							// colon-separated name list for the JSON array.
							sendDir(receiverIp, dirPath, timestamp);
						} else {
							sendDir2(receiverIp, jsonStr,
									dirPath, timestamp);
						}
						break;
					}
					case 1080:
						// 摇一摇测试 发送摇一摇信息
						String strIp = bundle.getString("ip");
						requestShakeTransfer(strIp);						
						break;
					case 1090: // 请求大屏连接
						String ipaddress = bundle.getString("ip");
						int requestConn = bundle.getInt("flag", 0);
						// A missing password gives null, and requestConnectionr then leaves the
						// password field out.
						String password = bundle.getString("password", null);
						requestConnectionr(ipaddress, requestConn, password);
						break;
					case 1100: // 释放文件
						ipaddress = bundle.getString("ip");
						String packetNo = bundle.getString("packetNo");
						String filename = bundle.getString("dataname");
						releaseFiles(ipaddress, packetNo, filename);
						break;
					case 1200:
						String receiverIp = bundle.getString("ip");
						String data = bundle.getString("data");
						sendScreenInterMsg(receiverIp, data);						
						break;
					default:
						break;
					}
				};
			};
			// Wakes every caller blocked in getHandler now that mHandler is set.
			mSync.notifyAll();
		}

		// Blocks until exit() quits the Looper; the lines after it run only after
		// disconnectSocket.
		Looper.loop();
		LogUtils.e(TAG, "exit udp thread!");
		
		// Lets newInstance build and start a new helper, since a Thread cannot be started twice.
		instance = null;
	}
	
	public void sendEmptyMessage(int what) {
		// May block until the helper thread has created its handler.
		getHandler().sendEmptyMessage(what);
	}
	
	/**
	 * The Bundle is attached as the message data, and run() reads request parameters from it by
	 * key.
	 */
	public void sendMessage(int what, Bundle data) {
		Message msg = getHandler().obtainMessage(what);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * 将消息发送到指定的IP主机
	 * 
	 * @param sendStr
	 *            内容
	 * @param sendto
	 *            目标地址
	 * @param port
	 *            端口号
	 */
	final synchronized void sendUdpData(String sendStr, InetAddress sendto,
			int port) {
		try {
			// Synchronized because both the helper thread and UdpThread send, and they share
			// sendBuffer and udpSendPacket. The text is encoded as GBK, matching the decoding in
			// UdpThread. If the socket was never bound, the null socket throws here and the final
			// catch only logs it.
			sendBuffer = sendStr.getBytes("gbk");
			udpSendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, sendto, port);
			udpSocket.send(udpSendPacket);
			// 数据中可能含有连接密码，不记录内容
			LogUtils.i(TAG, "成功向IP为" + sendto.getHostAddress() + "发送UDP数据");
			udpSendPacket = null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			udpSendPacket = null;
			LogUtils.e(TAG, "sendUdpData(String sendStr, int port)....系统不支持GBK编码");
		} catch (IOException e) {
			e.printStackTrace();
			udpSendPacket = null;
			LogUtils.e(TAG, "sendUdpData(String sendStr, int port)....发送UDP数据包失败");
		} catch (Exception e) {
			e.printStackTrace();
			udpSendPacket = null;
			LogUtils.e(TAG, "sendUdpData(String sendStr, int port)....发送UDP数据包失败");
		}
	}

	private void startUpdThread() {
		if (udpThread == null) {
			// onWork is set before start so that the new thread enters its loop.
			onWork = true;
			udpThread = new UdpThread();
			udpThread.start();
			LogUtils.i(TAG, "正在监听UDP数据");
		}
	}
	
	private void stopUpdThread() {
		onWork = false;
		if (udpThread != null) {
			udpThread.interrupt();
		}
		LogUtils.i(TAG, "停止监听UDP数据");
	}
	
	public synchronized void setComputerIp(String strIp) {
		this.mStrComputerIp = strIp;
	}
	
	/**
	 * Receive loop: each packet is decoded from resBuffer, parsed into IpMsgProtocol and
	 * dispatched on command & 0xff, with higher bits used as flags. For example 2097184 & 0xff is
	 * 32, and its 0x200000 bit routes it to file reception.
	 */
	private class UdpThread extends Thread {
		public void run() {
			while (onWork) {
				/**
				 * 监听UDP数据包
				 */
				try {
					// Blocks until a packet arrives; closing the socket from another thread makes
					// it throw, which is how disconnectSocket ends this loop.
					udpSocket.receive(udpResPacket);
				} catch (Exception e) {
					onWork = false;
					if (udpResPacket != null) {
						udpResPacket = null;
					}
					if (udpSocket != null) {
						udpSocket.close();
						udpSocket = null;
					}
					udpThread = null;
					LogUtils.e(TAG, "UDP数据包接收失败！线程停止");
					break;
				}

				// The empty-packet path continues without reaching the length reset at the bottom
				// of the loop.
				if (udpResPacket.getLength() == 0) {
					LogUtils.i(TAG, "无法接收UDP数据或者接收到的UDP数据为空");
					continue;
				}
				/**
				 * 处理接收到的UDP数据包
				 */
				// 读取UDP数据包的内容，并将byte型转换为String型
				String resStr = null;
				try {
					resStr = new String(resBuffer, 0, udpResPacket.getLength(),
							"gbk");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					resStr = "";
					LogUtils.e(TAG, "接收数据时，系统不支持GBK编码");
				} catch (Exception e) {
					e.printStackTrace();
					resStr = "";
				}
				LogUtils.i(TAG, "接收到的UDP数据内容为:" + resStr);

				// 将UDP数据转为IPMSG协议对象
				IpMsgProtocol resProtocol = new IpMsgProtocol(resStr);
				// 获取IPMSG命令
				int ipmsgCmd = (int) resProtocol.getCommandNo();
				// 根据不同的命令采取不同的动作
				IpMsgUser user = null;
				IpMsgProtocol sendProtocol = null;
				// Only the low byte chooses the case, so flag bits such as 0x100 and 0x200000 do
				// not change which case runs.
				switch (ipmsgCmd & 0xff) {
				case 1:
					/**
					 * 如果接收到好友的上线广播<br>
					 * 首先，将该好友添加到在线好友信息中<br>
					 * 然后，把本机信息回复给新上线的好友。
					 */
					addUser(resProtocol);

					/***************************** 回个报文去告诉对方已上线 ****************************/
					sendProtocol = new IpMsgProtocol();
					sendProtocol.setVersion(String.valueOf(1));
					sendProtocol.setSenderName(SenderName);		
					sendProtocol.setSenderHost(SenderHost);					
					sendProtocol.setCommandNo(3L);
					sendProtocol.setAdditionalSection(myName + "\0" + myGroup
							+ "\0" + myMac);
					// The reply goes back to the sender's own address and port, not to the
					// broadcast address.
					sendUdpData(sendProtocol.getProtocolString(),
							udpResPacket.getAddress(), udpResPacket.getPort());
					break;
				case 2:
					// Peers are keyed by IP, so the removal uses the packet's source address
					// rather than anything in the section.
					String ip = udpResPacket.getAddress().getHostAddress();
					Map mapUsers = getUsers();
					String mac = null;
					synchronized (IpMsgUdpHelper.this) {
						user = (IpMsgUser) mapUsers.get(ip);
						if (user != null) {
							if (friendGroup.equals(user.getGroupName())) {
								mac = user.getMac();
							}
							mapUsers.remove(ip);
						}
					}
					LogUtils.i(TAG, "根据下线报文成功删除ip为" + ip + "的用户");

					// Only a removed peer from friendGroup that had a MAC is reported to
					// IpMsgInterface as message 2040.
					if (!TextUtils.isEmpty(mac)) {
						Bundle bundle = new Bundle();
						bundle.putString("mac", mac);
						IpMsgInterface.sendMessage(2040, bundle);
					}
					break;
				case 3:
					// 非广播的一个回复
					addUser(resProtocol);
					break;
				case 32: {// 聊天消息
					String hostAddress = udpResPacket.getAddress().getHostAddress();
					String senderName = resProtocol.getSenderName();
					String additionalSection = resProtocol.getAdditionalSection();
					// When bit 0x100 is set, replies with command 33 carrying the received packet
					// number to the sender's address and port.
					if ((ipmsgCmd & 0x100) == 0x100) {
						sendProtocol = new IpMsgProtocol();
						sendProtocol.setVersion("1");
						sendProtocol.setCommandNo(33L);
						sendProtocol.setSenderName(SenderName);						
						sendProtocol.setSenderHost(SenderHost);
						sendProtocol.setAdditionalSection(resProtocol.getPacketNo() + "\0");
						sendUdpData(sendProtocol.getProtocolString(), 
								udpResPacket.getAddress(), udpResPacket.getPort());
					}
					String[] infoArr = additionalSection.split("\0");
					// 接收文件或目录
					if ((ipmsgCmd & 0x200000) == 0x200000) {
						if (infoArr != null && infoArr.length >= 2) {
							// Field 0 of the section travels as the timestamp, field 1 as the
							// 0x07-separated entry list.
							String[] otherHost = new String[] {	hostAddress, infoArr[1],
									senderName, resProtocol.getPacketNo(), infoArr[0] };
							// The whole entry list is split on colons, so index 4 is the type
							// field of the first entry: "0:photos:61:<mtime>:2:" gives "2" and a
							// directory receive.
							String[] infoTypes = infoArr[1].split(":");
							if (infoTypes != null && infoTypes.length >= 5) {
								int infoType;
								try {
									infoType = Integer.parseInt(infoTypes[4]);
								} catch (NumberFormatException e) {
									// A non-numeric type leaves the switch without starting any
									// receive thread.
									break;
								}
								if (2 == infoType) {
									// 接收文件夹
									receiveDir(otherHost);
								} else {
									// 接收文件
									receiveFiles(otherHost);
								}
							}
						}
					}
					break;
				}

				// 摇一摇信息
				case 100:
					String additionalSection = resProtocol.getAdditionalSection();
					LogUtils.e(TAG, "摇一摇附加信息 strAddition = " + additionalSection);
					String[] infoArr = additionalSection.split("\0");
					Bundle bundle = new Bundle();
					// "\0".split("\0") yields an empty array, so the exact "\0" section takes the
					// no-data branch. A section with fewer than two fields throws on infoArr[1],
					// is caught, and sends message 2000 with isHaveData false.
					if (!"\0".equals(additionalSection) && null != infoArr) {
						for (int i = 0; i < infoArr.length; i++) {
							LogUtils.e(TAG, "摇一摇文件 file[" + i + "] = " + infoArr[i]);
						}
						try {
							bundle.putBoolean("isHaveData", true);
							bundle.putString("timestamp", infoArr[0]);
							bundle.putString("info", infoArr[1]);
						} catch (Exception e) {
							e.printStackTrace();
							bundle.putBoolean("isHaveData", false);
							bundle.putString("timestamp", null);
							bundle.putString("info", null);
						}						
						IpMsgInterface.sendMessage(2000, bundle);
					} else {
						LogUtils.e(TAG, "没有摇一摇文件！");
						bundle.putBoolean("isHaveData", false);
						bundle.putString("timestamp", null);
						bundle.putString("info", null);
						IpMsgInterface.sendMessage(2000, bundle);
					}
					break;
				case 104:
					String[] contents = resProtocol.getAdditionalSection().split("\0");
					// split never returns null and yields [""] for an empty section, so an empty
					// section still reaches the callback as "" data.
					if (null == contents || contents.length == 0) {
						break;
					}					
					Bundle screenBundle = new Bundle();
					screenBundle.putString("data", contents[0]);   //IPMSG_SENDMSG_SENDMSG中也是 0代表data信息						
					CallbackUtils.callCallback("HH_SCREEN_INTER_APP", CallbackBundleType.CALLBACK_SCREENINTER_MSG, screenBundle);	
					break;
				case 102:// 请求大屏连接 应答

					String hostAddress = udpResPacket.getAddress().getHostAddress();
					additionalSection = resProtocol.getAdditionalSection();
					LogUtils.e(TAG, "收到大屏连接应答附加信息 strAddition = "
							+ additionalSection);
					infoArr = additionalSection.split("\0");
					bundle = new Bundle();
					bundle.putString("ip", hostAddress);
					if (!"\0".equals(additionalSection) && null != infoArr) {						
						String strMac = null;
						int isConnect = 0;
						try {
							strMac = infoArr[0];
							// If the flag is missing or not a number, isConnect stays 0, while a
							// MAC already read from field 0 is still reported.
							isConnect = Integer.parseInt(infoArr[1]);
						} catch (Exception e) {
							e.printStackTrace();
						}

						bundle.putString("mac", strMac);
						bundle.putInt("isConnect", isConnect);
						IpMsgInterface.sendMessage(2010, bundle);
					} else {
						LogUtils.e(TAG, "大屏不同意连接！");
						bundle.putString("mac", null);
						bundle.putInt("isConnect", 0);
						IpMsgInterface.sendMessage(2010, bundle);
					}
					break;
				}

				// receive shrinks the packet length to the size of the last packet, so it is reset
				// to the full buffer before the next receive.
				if (udpResPacket != null)
					udpResPacket.setLength(BUFFERLENGTH);
			}

			// 清理资源
			if (udpResPacket != null) {
				// Runs when onWork was cleared between packets; the exception path already did
				// this cleanup and left with break.
				udpResPacket = null;
			}
			if (udpSocket != null) {
				udpSocket.close();
				udpSocket = null;
			}
			udpThread = null;			
		}
	}
	
}
